package com.prireren.core.utils.io;

/**
 * Base interface to read/overwrite internal session and store buffer.
 */

public interface IBufferReader {
	/**
	 * @return position of reader in session-related data
	 */
	public int next();
    /**
     * @return overposition of reader in session-related data
     */
    public int prev();
}
