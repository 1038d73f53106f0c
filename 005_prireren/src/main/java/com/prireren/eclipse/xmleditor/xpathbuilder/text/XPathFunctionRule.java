/*
 * Colours a known function name only when the next character is '('. Unknown words and names
 * without a following parenthesis are handed back so later rules can try them.
 */
package com.prireren.eclipse.xmleditor.xpathbuilder.text;

import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WordRule;

public class XPathFunctionRule extends WordRule {
	public XPathFunctionRule() {
		super(new WordDetector());
	}
	
	public XPathFunctionRule(IToken defaultToken) {
		super(new WordDetector(), defaultToken);
	}
	/*
	 * @see IRule#evaluate(ICharacterScanner)
	 */
	public IToken evaluate(ICharacterScanner scanner) {
		IToken token = super.evaluate(scanner);

		if (token == fDefaultToken || token == Token.UNDEFINED) 
			return token; // not our business;
		// a known function name only counts when followed by '('
		int c = scanner.read();
		// Peeks one character and puts it back, so the scanner position stays right after the
		// name.
		scanner.unread();
		if (c != '(') {
			// Pushes the matched word back onto the scanner, so later rules, or the default
			// one-character token, see it again from its start.
			unreadBuffer(scanner);
			return Token.UNDEFINED;
		} 
		return token;
		
	}
}
