/*
 * Recognises attribute references for highlighting: a word must start with '@' and continues over
 * letters and digits, so a hyphen ends it and "@data-id" is matched only as "@data".
 */
package com.prireren.eclipse.xmleditor.xpathbuilder.text;

public class AttributeWordDetector extends WordDetector {
	public boolean isWordPart(char c) {
		return Character.isLetterOrDigit(c);
	}

	public boolean isWordStart(char c) {
		return c=='@';
	}
}
