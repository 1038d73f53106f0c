/*
 * Static helpers for the tree model: finding the enclosing Schema, building prefixed names from
 * the schema's namespace declarations, and reading and writing booleans, bytes, shorts, ints and
 * longs most significant byte first for ModelComponent's serialization. Every reader throws the
 * damaged-stream IOException when fewer bytes arrive than expected, and readBoolean also throws
 * when the byte is neither 1 nor 0. The read and write methods share static scratch arrays between
 * calls.
 */
package com.prireren.eclipse.xsd.designer.model.m1;

import com.prireren.schema.model.XSNamed;
import com.prireren.schema.model.XSNamespace;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
	protected static final String	DAMAGED_MESSAGE	= "Stream damaged";
	protected static final byte[]	TRUE_BYTE		= new byte[] { (byte) 1};
	protected static final byte[]	FALSE_BYTE		= new byte[] { (byte) 0};
	protected static byte[]			oneByte			= new byte[1];
	protected static byte[]			fourBytes		= new byte[4];
	protected static byte[]			twoBytes		= new byte[2];

	public static Schema getRoot(Abstract mc) {
		// Climbs parents until a node reports the root id, then casts that node to Schema.
		while (mc.getID() != Abstract.XT_ROOT)
			mc = mc.getParent();
		return (Schema) mc;
	}

	public static String getQName(Abstract mc) {
		if (!(mc.getObject() instanceof XSNamed)) return null;
		XSNamed xn = (XSNamed) mc.getObject();
		String name = xn.getName();
		String ns = xn.getTargetNamespace();
		if (name == null) return null;
		return getQName(mc, name, ns);
	}

	/**
	 * A null namespace returns the bare name. Otherwise the first declared namespace equal to it
	 * supplies the prefix: prefix xs gives xs:string, while an empty or null prefix, or no
	 * matching declaration, leaves the name unprefixed.
	 */
	public static String getQName(Abstract mc, String aName, String aNamespace) {
		if (aNamespace == null) return aName;
		XSNamespace xn[] = getRoot(mc).getSchema().getNamespaces();
		for (int i = 0; i < xn.length; i++)
			if (xn[i].getNamespace().equals(aNamespace)) {
				String prefix = xn[i].getPrefix();
				if ((prefix == null) || (prefix.length() == 0)) return aName;
				return prefix + ":" + aName;
			}
		return aName;
	}

	public static void write(OutputStream os, boolean value)
		throws IOException {
		if (value) {
			os.write(TRUE_BYTE);
		} else
			os.write(FALSE_BYTE);
	}

	/**
	 * Example: 0x01020304 is written as the bytes 01 02 03 04.
	 */
	public static void write(OutputStream os, int value)
		throws IOException {
		fourBytes[0] = (byte) ((value & 0xFF000000) >> 24);
		fourBytes[1] = (byte) ((value & 0x00FF0000) >> 16);
		fourBytes[2] = (byte) ((value & 0x0000FF00) >> 8);
		fourBytes[3] = (byte) ((value & 0x000000FF));
		os.write(fourBytes);
	}

	public static void write(OutputStream os, short value)
		throws IOException {
		twoBytes[0] = (byte) ((value & 0x0000FF00) >> 8);
		twoBytes[1] = (byte) ((value & 0x000000FF));
		os.write(twoBytes);
	}

	public static void write(OutputStream os, byte value)
		throws IOException {
		oneByte[0] = value;
		os.write(oneByte);
	}

	public static void write(OutputStream os, long value)
		throws IOException {
		// The long goes out as two ints, high half first, the order readLong expects.
		int up = (int) ((value & 0xFFFFFFFF00000000L) >> 32);
		int dwn = (int) (value & 0x00000000FFFFFFFFL);
		long t = 0;
		t = t | ((long) up & 0x00000000FFFFFFFFL);
		t = t << 32;
		t = t | ((long) dwn & 0x00000000FFFFFFFFL);
		write(os, up);
		write(os, dwn);
	}

	public static long readLong(InputStream is)
		throws IOException {
		long t = 0;
		// Each int is masked to 32 bits before combining, so a negative low half does not
		// sign-extend over the high half.
		t = t | ((long) (readInt(is)) & 0x00000000FFFFFFFFL);
		t = t << 32;
		t = t | ((long) (readInt(is)) & 0x00000000FFFFFFFFL);
		return t;
	}

	public static boolean readBoolean(InputStream is)
		throws IOException {
		// One read call must fill the buffer; fewer bytes, including end of stream, raise the
		// damaged-stream message.
		if (is.read(oneByte) != 1) throw new IOException(DAMAGED_MESSAGE);
		if (oneByte[0] == TRUE_BYTE[0]) return true;
		if (oneByte[0] == FALSE_BYTE[0]) return false;
		throw new IOException(DAMAGED_MESSAGE);
	}

	public static byte readByte(InputStream is)
		throws IOException {
		if (is.read(oneByte) != 1) throw new IOException(DAMAGED_MESSAGE);
		return oneByte[0];
	}

	public static int readInt(InputStream is)
		throws IOException {
		if (is.read(fourBytes) != 4) throw new IOException(DAMAGED_MESSAGE);
		int t = 0;
		t = t | ((fourBytes[0] & 0x000000FF) << 24);
		t = t | ((fourBytes[1] & 0x000000FF) << 16);
		t = t | ((fourBytes[2] & 0x000000FF) << 8);
		t = t | (fourBytes[3] & 0x000000FF);
		return t;
	}

	public static short readShort(InputStream is)
		throws IOException {
		if (is.read(twoBytes) != 2) throw new IOException(DAMAGED_MESSAGE);
		short t = 0;
		t = (short) (t | ((short) (twoBytes[0] & 0x000000FF) << 8));
		t = (short) (t | ((short) (twoBytes[1] & 0x000000FF)));
		return t;
	}
}
