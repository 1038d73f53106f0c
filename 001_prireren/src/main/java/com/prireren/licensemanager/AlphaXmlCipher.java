package com.prireren.licensemanager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The AlphaXmlCipher class implements a simple cipher using
 * variable length keys.
 */
class AlphaXmlCipher {
    /**
     * Create an AlphaXmlCipher with the given key.
     *
     * @param key  The string key.
     */
    public AlphaXmlCipher(String key) {
        // Create an initialization array.
        byte[] expanded_key = new byte[KEY_BYTES];

        // Check for a non-null key.
        try {
            if (key != null) {
                // Create a SHA digest for the key.
                MessageDigest sha_digest = MessageDigest.getInstance("SHA");
                sha_digest.update(key.getBytes());
                byte[] digest_data = sha_digest.digest();

                // Use the digest data to generate the key data.
                long seed_key = ByteUtils.readLong(digest_data, 0);

                // Generate the subkeys.
                subkeys = ByteUtils.expandKey(seed_key);
            }
        }
        catch (NoSuchAlgorithmException nsae) {
        }
    }

    /**
     * Encrypt a 64-bit block of memory.
     */
    private final long encryptBlock(long M) {
        /*
         * Performs a 16-round Feistel encryption, using the
         * subkeys.
         */
        /*
         * Get subkeys.
         */
        long[] K = subkeys;
        /*
         * Converts the 64-bit input into two 32-bit words.
         */
        M = ByteUtils.toWords(M);
        int L = (int) (M >>> 32);
        int R = (int) M;
        /*
         * Implement the 16 rounds.
         * We use a common indexing variable for both the keys and
         * rounds, since we have 16 of both.
         */
        int rounds = 16;
        for (int i = 0; i < rounds; ++i) {
            /*
             * Perform the computation.
             */
            int T = ByteUtils.feistel(R, K[i]) ^ L;
            /*
             * Set up for the next round.
             */
            L = R;
            R = T;
        }
        /*
         * Reverses the halves, and returns the encrypted input as
         * a long:
         */
        long L_ = L & 0xFFFFFFFFl;
        long R_ = R & 0xFFFFFFFFl;
        /*
         * Reverse the halves, and reassemble again:
         */
        M = (R_ << 32) | (0xFFFFFFFFl & L_);
        /*
         * Convert the words back into a 64-bit value.
         */
        return ByteUtils.fromWords(M);
    }

    /**
     * Decrypt a 64 bit block of memory.
     */
    private final long decryptBlock(long M) {
        /*
         * Performs a 16-round Feistel decryption, using the
         * subkeys.
         */
        /*
         * Get subkeys.
         */
        long[] K = subkeys;
        /*
         * Converts the 64-bit input into two 32-bit words.
         */
        M = ByteUtils.toWords(M);
        int L = (int) (M >>> 32);
        int R = (int) M;
        /*
         * Implements the 16 rounds.
         * To decrypt, the subkeys are applied in reverse order.
         */
        for (int i = 15; i >= 0; --i) {
            /*
             * Perform the computation.
             */
            int T = ByteUtils.feistel(R, K[i]) ^ L;
            /*
             * Set up for the next round.
             */
            L = R;
            R = T;
        }
        /*
         * Reverses the halves, and returns the decrypted input as a long:
         */
        long L_ = L & 0xFFFFFFFFl;
        long R_ = R & 0xFFFFFFFFl;
        /*
         * Reverses the halves, and reassembles again:
         */
        M = (R_ << 32) | (0xFFFFFFFFl & L_);
        /*
         * Convert the words back into a 64-bit value.
         */
        return ByteUtils.fromWords(M);
    }

    /**
     * Encrypt the given byte array data into the given byte array
     * starting at the indicated index.
     *
     * @param plain_data  Data to encrypt.
     * @param plain_index The input index for the buffer to be encrypted
     * @param enc_data  The array into which the encrypted data
     *           should be written.  The array should be
     *           plain_data.length + 8 or larger.
     * @param enc_index The index in the target array at which to
     *          write the encrypted data.
     */
    private void encryptInto(byte[] plain_data, int plain_index,
                             byte[] enc_data, int enc_index) {
        // Read out the long from the plain text data.
        long plain_text = ByteUtils.readLong(plain_data, plain_index);

        // Encrypt the data.
        long cipher_text = encryptBlock(plain_text);

        // Write out the encrypted data.
        ByteUtils.writeLong(cipher_text, enc_data, enc_index);
    }

    /**
     * Decrypt the given byte array data into the given byte array
     * starting at the indicated index.
     *
     * @param enc_data The encrypted data.
     * @param enc_index The index in the encrypted data array at which
     *                  to start reading encrypted data.
     * @param plain_data  The array to hold the decrypted data.
     * @param plain_index The target index for the
     *                    decrypted data.
     */
    private void decryptInto(byte[] enc_data, int enc_index,
                             byte[] plain_data, int plain_index) {
        // Read out the long from the encrypted data.
        long cipher_text = ByteUtils.readLong(enc_data, enc_index);

        // Decrypt the data.
        long plain_text = decryptBlock(cipher_text);

        // Write out the decrypted data.
        ByteUtils.writeLong(plain_text, plain_data, plain_index);
    }

    /**
     * Return the given 64-bit value with a parity bit in each byte.
     */
    private static long withParity(long nByte) {
        // Generate a mask constant.
        long mask = 0x0101010101010101l;

        // Calculate the parity bit of each byte.
        long parity = nByte >> 1;
        parity = parity ^ (nByte >> 2);
        parity = parity ^ (nByte >> 3);
        parity = parity ^ (nByte >> 4);
        parity = parity ^ (nByte >> 5);
        parity = parity ^ (nByte >> 6);
        parity = parity ^ (nByte >> 7);
        parity = parity & mask;

        // Set all of the parity bits in the input.
        nByte = nByte | mask;

        // Merge in the parity bits.
        nByte = nByte ^ parity;

        // Return the input and parity bits.
        return nByte;
    }

    /**
     * Check if the supplied value has the correct parity bits set.
     * @return boolean indicating if the parity bits are correct.
     */
    private static boolean hasParity(long nByte) {
        return (nByte == withParity(nByte));
    }

    /**
     * Encrypt the given byte data.
     *
     * @param unencrypted_data The unencrypted data to be encrypted.
     * @return The encrypted data bytes.
     */
    public byte[] encrypt(byte[] unencrypted_data)
    throws KeySecurityException {
        // Check the types.
        if (unencrypted_data == null)
            throw new KeySecurityException((short) 4, null);

        // Formulate a byte array with room for the total bytes in the
        // data, plus four bytes for tracking the total bytes.

        // The encrypted data will have two parts.  The first 8 bytes will contain
        // the cipher header.  The rest of the data will contain the expanded data with
        // padding bytes added.
        int plain_text_length = unencrypted_data.length + BLOCK_BYTES / 2;
        byte[] to_encrypt = new byte[plain_text_length];

        // Write the total length to the first four bytes of the
        // to-be-encrypted array.
        ByteUtils.writeInt(plain_text_length, to_encrypt, 0);

        // Write the unencrypted data into the remainder of the array.
        System.arraycopy(unencrypted_data, 0, to_encrypt, BLOCK_BYTES / 2,
            unencrypted_data.length);

        // Write the encrypted data into the encrypted_data array.
        int encrypted_length = (plain_text_length + BLOCK_BYTES - 1)/BLOCK_BYTES;
        byte[] encrypted_data = new byte[BLOCK_BYTES + (encrypted_length * BLOCK_BYTES)];

        // Generate the header for this data.
        MessageDigest sha_hasher;
        try {
            sha_hasher = MessageDigest.getInstance("SHA");
        }
        catch (NoSuchAlgorithmException nsae) {
            throw new KeySecurityException((short) 4, null);
        }

        byte[] sha_digest = sha_hasher.digest(CIPHER_LABEL.getBytes());
        System.arraycopy(sha_digest, 0, encrypted_data, 0, BLOCK_BYTES);

        // Encrypt each of the complete blocks.
        int i;
        for (i = 0; i < plain_text_length - BLOCK_BYTES + 1; i += BLOCK_BYTES) {
            // Encrypt the block.
            encryptInto(to_encrypt, i, encrypted_data, BLOCK_BYTES + i);
        }

        // Pad out the last encrypted block.
        if (i < plain_text_length) {
            byte[] pad_block = new byte[BLOCK_BYTES];
            System.arraycopy(to_encrypt, i, pad_block, 0, plain_text_length - i);

            // Padding.
            ByteUtils.fill(PAD_BYTE, pad_block, plain_text_length - i, BLOCK_BYTES - plain_text_length + i);

            // Encrypt the last block.
            encryptInto(pad_block, 0, encrypted_data, BLOCK_BYTES + i);
        }

        // Finished.  Return the encrypted data.
        return encrypted_data;
    }

    /**
     * Decrypt the given byte data.
     *
     * @param encrypted_data The encrypted data to be decrypted.
     * @return The decrypted data bytes.
     */
    public byte[] decrypt(byte[] encrypted_data)
    throws KeySecurityException {
        byte[] data_seed = null;

        // Verify the header.
        if (verifyHeader(encrypted_data) == false)
            throw new KeySecurityException((short) 1, null);

        // Check the types.
        if (encrypted_data == null)
            throw new KeySecurityException((short) 2, null);

        // Check for buffer integrity.
        if ((encrypted_data.length - BLOCK_BYTES) / BLOCK_BYTES * BLOCK_BYTES !=
                encrypted_data.length - BLOCK_BYTES)
            throw new KeySecurityException((short) 2, null);

        // Number of bytes to be decrypted.
        int block_count = encrypted_data.length - BLOCK_BYTES;

        // Decrypt each of the complete blocks.
        byte[] decrypted_data = new byte[block_count];

        int i;
        for (i = 0; (i + BLOCK_BYTES) < encrypted_data.length; i += BLOCK_BYTES) {
            // Decrypt the block.
            decryptInto(encrypted_data, i + BLOCK_BYTES, decrypted_data, i);
        }

        // Get the first four bytes of the decrypted data to determine the
        // original data length.  This value includes the four length bytes.
        int enc_length = ByteUtils.readInt(decrypted_data, 0);
        if ((enc_length - BLOCK_BYTES / 2 >= 0) &&
                (decrypted_data.length >= enc_length - BLOCK_BYTES / 2)) {
            byte[] plain_bytes = new byte[enc_length - BLOCK_BYTES / 2];
            System.arraycopy(decrypted_data, BLOCK_BYTES / 2, plain_bytes, 0, enc_length - BLOCK_BYTES / 2);
            decrypted_data = plain_bytes;
        }
        else
            throw new KeySecurityException((short) 3, null);

        // Finished.  Return the decrypted data.
        return decrypted_data;
    }

    /**
     * Verify the given encrypted data buffer's integrity.
     *
     * @param encrypted_data The encrypted data being verified.
     * @return True if the header was successfully verified.
     */
    public boolean verifyHeader(byte[] encrypted_data) {
        byte[] enc_seed = new byte[BLOCK_BYTES];
        byte[] int_seed = new byte[BLOCK_BYTES];

        if (encrypted_data == null || encrypted_data.length < BLOCK_BYTES)
            return false;

        // Copy the seed out of the encrypted data.
        System.arraycopy(encrypted_data, 0, enc_seed, 0, BLOCK_BYTES);

        // Generate the internal seed.
        try {
            MessageDigest sha_hasher = MessageDigest.getInstance("SHA");

            byte[] sha_digest = sha_hasher.digest(CIPHER_LABEL.getBytes());
            System.arraycopy(sha_digest, 0, int_seed, 0, BLOCK_BYTES);

            // Test the internal against the external.
            return MessageDigest.isEqual(enc_seed, int_seed);
        }
        catch (NoSuchAlgorithmException nsae) {
            return false;
        }
    }

    /**
     * The block size for the Alpha cipher.
     */
    private final static int BLOCK_BYTES = 8;

    /**
     * The key length in bytes.
     */
    private final static int KEY_BYTES = 8;

    /**
     * The padding byte (0x55) used to round out
     * lattice values that were not originally full
     * 8-byte lattices.
     */
    private final static byte PAD_BYTE = 0x55;

    /**
     * The cipher header.
     */
    private final static String CIPHER_LABEL = "Alpha XML Cipher 1.0";

    /**
     * The subkeys used to perform encryption and
     * decryption.
     */
    private long[] subkeys;
}
