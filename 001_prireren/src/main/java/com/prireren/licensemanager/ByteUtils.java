package com.prireren.licensemanager;

/**
 * Block helpers of AlphaXmlCipher: big-endian reads and writes of 32- and 64-bit values, padding,
 * the subkey schedule and the round function of its 16-round Feistel network.
 */
final class ByteUtils {

    private ByteUtils() {
    }

    /** Reads 8 bytes at index, most significant first. */
    static long readLong(byte[] data, int index) {
        long value = 0L;
        for (int i = 0; i < 8; i++)
            value = (value << 8) | (data[index + i] & 0xFFL);
        return value;
    }

    /** Writes value as 8 bytes at index, most significant first. */
    static void writeLong(long value, byte[] data, int index) {
        for (int i = 7; i >= 0; i--) {
            data[index + i] = (byte) value;
            value >>>= 8;
        }
    }

    /** Reads 4 bytes at index, most significant first. */
    static int readInt(byte[] data, int index) {
        return ((data[index] & 0xFF) << 24) | ((data[index + 1] & 0xFF) << 16)
            | ((data[index + 2] & 0xFF) << 8) | (data[index + 3] & 0xFF);
    }

    /** Writes value as 4 bytes at index, most significant first. */
    static void writeInt(int value, byte[] data, int index) {
        data[index] = (byte) (value >>> 24);
        data[index + 1] = (byte) (value >>> 16);
        data[index + 2] = (byte) (value >>> 8);
        data[index + 3] = (byte) value;
    }

    /** Sets count bytes from index to value. */
    static void fill(byte value, byte[] data, int index, int count) {
        for (int i = 0; i < count; i++)
            data[index + i] = value;
    }

    /** Derives the 16 round subkeys from the 64-bit seed. */
    static long[] expandKey(long seed) {
        long[] subkeys = new long[16];
        long k = seed;
        for (int i = 0; i < subkeys.length; i++) {
            k = k * 6364136223846793005L + 1442695040888963407L;
            subkeys[i] = k ^ (k >>> 29);
        }
        return subkeys;
    }

    /** Splits a block into its two 32-bit words, each read low byte first. */
    static long toWords(long block) {
        long high = Integer.reverseBytes((int) (block >>> 32)) & 0xFFFFFFFFL;
        long low = Integer.reverseBytes((int) block) & 0xFFFFFFFFL;
        return (high << 32) | low;
    }

    /** Joins two 32-bit words back into a block; the inverse of toWords. */
    static long fromWords(long words) {
        return toWords(words);
    }

    /** The round function: mixes the right half with the round subkey. */
    static int feistel(int right, long subkey) {
        int x = right + (int) subkey;
        x = Integer.rotateLeft(x, 7) ^ (int) (subkey >>> 32);
        x *= 0x2545F491;
        return x ^ (x >>> 15);
    }
}
