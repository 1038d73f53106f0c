/*
 * Base detector for function names: it accepts words that start with a letter and go on with
 * letters and hyphens only, so a digit ends the word.
 */
package com.prireren.eclipse.xmleditor.xpathbuilder.text;

import org.eclipse.jface.text.rules.IWordDetector;

class WordDetector implements IWordDetector {
		public boolean isWordPart(char c) {
			return Character.isLetter(c) || c == '-';
		}

		public boolean isWordStart(char c) {
			return Character.isLetter(c);
		}
	}
