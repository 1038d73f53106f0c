/*
 * Colours XPath expressions with an ordered list of rules. Attribute references starting with '@'
 * are tried first, then axis names, then function names that are followed by '('. After those come
 * quoted strings and whitespace. Text that no rule matches falls back to the default blue token.
 */
package com.prireren.eclipse.xmleditor.xpathbuilder.text;

import com.prireren.eclipse.xmleditor.text.XMLWhitespaceDetector;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WhitespaceRule;
import org.eclipse.jface.text.rules.WordRule;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class XPathExprScanner extends RuleBasedScanner {
	/**
	 * Created once at class load from the current thread's display, which is null off the UI
	 * thread. They are shared by all scanner instances and by XPathViewerConfiguration, which
	 * reuses stringColor.
	 */
	static final Color defaultColor = new Color(Display.getCurrent(), 0, 0, 255); 
	static final Color stringColor = new Color(Display.getCurrent(), 0, 120, 0);
	static final Color functionColor = new Color(Display.getCurrent(), 255, 120, 0); 
	static final Color nodeColor = new Color(Display.getCurrent(), 5, 80, 80); 
	static final Color attributeColor = new Color(Display.getCurrent(), 240, 0, 240);

	public XPathExprScanner() {
		List rules= new ArrayList();
		fDefaultReturnToken= new Token( new TextAttribute(defaultColor)); // default
		Token tstring= new Token(new TextAttribute(stringColor));
		Token tnode= new Token(new TextAttribute(nodeColor));
		Token tfunction= new Token(new TextAttribute(functionColor));
		Token tattribute= new Token(new TextAttribute(attributeColor));

		WordRule functionRule= new XPathFunctionRule();
		WordRule nodeRule= new XPathPredicateRule ( new SpecialNodeWordDetector());
		WordRule attrRule= new WordRule (new AttributeWordDetector(),tattribute);

		for (int i=0,c= IXPathVacabluary.XPATH_FUNCTIONS.length;i<c;i++)
			functionRule.addWord(IXPathVacabluary.XPATH_FUNCTIONS[i].toString(),tfunction);
		for (int i=0,c= IXPathVacabluary.NODE_PREDICATES.length;i<c;i++)
				nodeRule.addWord(IXPathVacabluary.NODE_PREDICATES[i].toString(),tnode);

		// Order matters: the axis rule runs before the function rule. "namespace" alone gets node
		// colour, while "namespace-uri" is read whole by the hyphen-accepting node detector, is
		// not in the axis list, and so reaches the function rule. In "count(@id)", "count" gets
		// function colour, "@id" attribute colour, and the parentheses the default colour.
		rules.add(attrRule);
		rules.add(nodeRule);
		rules.add(functionRule);

		// A string opened with a quote but not closed on the same line is not coloured as a
		// string.
		rules.add(new SingleLineRule("'", "'", tstring));
		rules.add(new SingleLineRule("\"", "\"", tstring));

		// Add generic whitespace rule.
		rules.add(new WhitespaceRule(new XMLWhitespaceDetector()));
		IRule[] result= new IRule[rules.size()];
		rules.toArray(result);
		setRules(result);
	}		
}
