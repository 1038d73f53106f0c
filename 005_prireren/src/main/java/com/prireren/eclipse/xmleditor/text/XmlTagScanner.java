/*
 * Colors the inside of an XML tag partition: quoted values in either quote style, namespace
 * portions matched by TagNamespaceRule, and whitespace. Any other text falls back to the scanner's
 * default return token. stringToken and namespaceToken are kept as fields so
 * adaptToPreferenceChange can swap their TextAttribute when a color preference changes, without
 * rebuilding the rules.
 */
package com.prireren.eclipse.xmleditor.text;

import com.prireren.eclipse.xmleditor.viewersupport.IColorManager;

import java.util.Vector;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WhitespaceRule;

public class XmlTagScanner extends RuleBasedScanner {

	private Token stringToken;
	private Token namespaceToken;

	/**
	 * Constructor for XmlTagScanner.
	 */
	public XmlTagScanner(IColorManager manager) {
		super();
		
		stringToken = new Token(new TextAttribute(manager.getColor("xml_string_default")));
		namespaceToken = new Token(new TextAttribute(manager.getColor("xml_tag_namespace")));
		
		Vector rules= new Vector();
		// Add rule for strings.
		rules.add(new MultiLineRule("\"", "\"", stringToken));
		// Single-quoted values share the double-quoted token, so both styles always have the same
		// color. Both rules are multi-line, so a value may span lines.
		rules.add(new MultiLineRule("'", "'", stringToken));


		rules.add(new TagNamespaceRule(namespaceToken));
		// Add generic whitespace rule.
		rules.add(new WhitespaceRule( new XMLWhitespaceDetector() ));

		IRule[] result= new IRule[rules.size()];
		rules.copyInto(result);
		setRules(result);

	}
	/**
	 * Only delegates to the base scanner, with no added behavior.
	 */
	public IToken nextToken() {
		return super.nextToken();
	}
	/**
	 * Three keys are recognized, and each one replaces the data of exactly one token.
	 * "xml_tag_default" recolors the default return token, which covers text that no rule matched.
	 * A null property or any other key leaves everything unchanged.
	 */
	public void adaptToPreferenceChange(IColorManager manager, String property, boolean oldValue) {
		if (property == null)
			return;
		if (property.equals("xml_string_default")) { //$NON-NLS-1$
			stringToken.setData(new TextAttribute(manager.getColor(property)));
			return;
		} else if (property.equals("xml_tag_default")) { //$NON-NLS-1$
			((Token)fDefaultReturnToken).setData(new TextAttribute(manager.getColor(property)));
			return;
		} else if (property.equals("xml_tag_namespace")) { //$NON-NLS-1$
			namespaceToken.setData(new TextAttribute(manager.getColor(property)));
			return;
		}
			
	}

}
