package com.prireren.schema.net;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * Input stream that can go back to its first byte once the first bytes have been probed, as the
 * encoding detection needs. reset() rewinds to the start while fewer than REWIND_LIMIT bytes
 * have been read.
 */
public class RewindableInputStream extends BufferedInputStream
{
	public static final int REWIND_LIMIT = 64;

	public RewindableInputStream(InputStream input)
	{
		super(input);
		mark(REWIND_LIMIT);
	}
}
