/*
 * Recognises node and axis words: they start with a letter and may go on with letters, digits and
 * hyphens, so "namespace-uri" is read whole rather than stopping at "namespace".
 */
package com.prireren.eclipse.xmleditor.xpathbuilder.text;

import org.eclipse.jface.text.rules.IWordDetector;

public class SpecialNodeWordDetector implements IWordDetector {
	public boolean isWordPart(char c) {
		return Character.isLetterOrDigit(c) || c == '-';
	}

	public boolean isWordStart(char c) {
		return Character.isLetter(c);
	}
}
