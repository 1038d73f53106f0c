/*
 * Colors text in the default XML partition: entity references such as "&amp;" get one color, runs
 * of whitespace are grouped, and every other character gets the plain text color. Each token
 * carries a TextAttribute built from a color the IColorManager looks up by key. tokenTable links
 * preference keys to the tokens they drive. adaptToPreferenceChange walks that table and replaces
 * a token's data in place, so the existing rules pick up the new color without being rebuilt.
 */
package com.prireren.eclipse.xmleditor.text;

import com.prireren.eclipse.xmleditor.viewersupport.IColorManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WhitespaceRule;

public class XmlScanner extends RuleBasedScanner {
	/**
	 * Each row pairs a color preference key with the token it colors. The token column stays null
	 * until the constructor fills it.
	 */
	private final Object[][] tokenTable= new Object[][] {
				{ "xml_entity", null},
				{ "xml_text", null},
	};

	/**
	 * Constructor for XmlScanner.
	 */
	public XmlScanner(IColorManager manager) {
		super();
		
		List rules= new ArrayList();

		// RuleBasedScanner returns this token for any character no rule matches, so it sets the
		// color of ordinary text.
		fDefaultReturnToken =
			new Token(
				new TextAttribute(
					manager.getColor("xml_text")));
					
		Token procInstr=
			new Token(
				new TextAttribute(
					manager.getColor("xml_proc_instr")));
		Token entity=
			new Token(
				new TextAttribute(
					manager.getColor("xml_entity")));
		Token reserved0=
			new Token(
				new TextAttribute(
					manager.getColor("xml_dtd_element")));
		Token reserved1=
			new Token(
				new TextAttribute(
					manager.getColor("xml_dtd_element")));
		Token reserved2=
			new Token(
				new TextAttribute(
					manager.getColor("xml_dtd_element")));
		Token reserved3=
			new Token(
				new TextAttribute(
					manager.getColor("xml_dtd_element")));
		Token comment=
			new Token(
				new TextAttribute(
					manager.getColor("xml_comment_default")));
		Token reserved5=
			new Token(
				new TextAttribute(
					manager.getColor("xml_dtd_element")));

		// The table is filled only after the tokens exist. adaptToPreferenceChange skips rows
		// whose token is still null.
		tokenTable[0][1] = entity;
		tokenTable[1][1] = fDefaultReturnToken;
				
		// An entity reference must close on the same line, e.g. "&amp;".
		rules.add(new SingleLineRule("&", ";", entity)); //$NON-NLS-2$ //$NON-NLS-1$
					
		// Consecutive whitespace comes back as one token rather than one per character.
		rules.add(new WhitespaceRule(new XMLWhitespaceDetector()));

		IRule[] result= new IRule[rules.size()];
		rules.toArray(result);
		setRules(result);
	}

	/**
	 * A null property returns at once. Otherwise only rows whose key equals the property are
	 * updated. Example: "xml_entity" gives the entity token a new TextAttribute, and any key not
	 * in the table is ignored.
	 */
	public void adaptToPreferenceChange(IColorManager manager, String property, boolean oldValue) {
		if (property == null)
			return;
		
		for (int i= 0; i < tokenTable.length; i++) {
			if (property.equals(tokenTable[i][0])) {
					if(tokenTable[i][1] != null) {
					 ((Token)tokenTable[i][1]).setData(new TextAttribute(manager.getColor(property)));
					}
			}
		}
	}

}
