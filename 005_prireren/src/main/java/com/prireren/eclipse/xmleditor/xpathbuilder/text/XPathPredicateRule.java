/*
 * Word rule for axis names. A word found in the added list returns its token at once. Otherwise
 * the rule peeks at the next character and returns the default token only when a ':' follows, and
 * UNDEFINED in every other case.
 */
package com.prireren.eclipse.xmleditor.xpathbuilder.text;

import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WordRule;

public class XPathPredicateRule extends WordRule {

	public XPathPredicateRule(IWordDetector detector) {
		super(detector);
	}
	
	public XPathPredicateRule(IWordDetector detector, IToken defaultToken) {
		super(detector, defaultToken);
	}

	public IToken evaluate(ICharacterScanner scanner) {
		IToken token = super.evaluate(scanner);

		// Known words skip the lookahead.
		if (token != fDefaultToken) 
			return token;
		// an unknown word is only accepted when followed by ':'
		int c = scanner.read();
		scanner.unread();
		if (c != ':') {
			return Token.UNDEFINED;
		} 
		return token;
		
	}
}
