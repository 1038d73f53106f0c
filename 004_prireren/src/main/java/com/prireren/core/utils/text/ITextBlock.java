/*
 * Declares a text block readable as a String or char array, with length, substring, multi-line,
 * token and trimmed-content bounds queries.
 */
package com.prireren.core.utils.text;

public interface ITextBlock {
	public abstract boolean isToken();
	public abstract String getAsString();
	public abstract char[] getAsCharArray();
	public abstract boolean hasMultipleLines();
	public abstract String substring(int start, int end);
	public abstract int getLength();
	public abstract String getTrimedContent();
	public abstract int getContentStart();
	public abstract int getContentEnd();
}
