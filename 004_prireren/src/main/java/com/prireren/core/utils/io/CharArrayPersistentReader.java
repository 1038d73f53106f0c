/*
 * Rewinds instead of closing on close(), so the same characters can be read again; close(boolean)
 * really closes.
 */
package com.prireren.core.utils.io;

import java.io.CharArrayReader;
import java.io.IOException;

public class CharArrayPersistentReader extends CharArrayReader {

	public CharArrayPersistentReader(char[] buf) {
		super(buf);
	}
	
	public void close(){
		try {
			reset();
		} catch (IOException ignore) {
		}
	}
	
	public void close(boolean Wirklich) throws IOException{
		super.close();
	}
}
