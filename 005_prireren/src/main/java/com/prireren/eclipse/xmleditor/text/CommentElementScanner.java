/*
 * Colours XML comment partitions: with no rules set, the scanner returns one default token whose
 * text attribute uses the "xml_comment_default" colour, and a preference change with that key
 * swaps the token's attribute in place.
 */
package com.prireren.eclipse.xmleditor.text;

import com.prireren.eclipse.xmleditor.viewersupport.IColorManager;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;

/**
 * XML注释扫描
 */
public class CommentElementScanner extends RuleBasedScanner {

  public CommentElementScanner(IColorManager manager) {
    super();
    setDefaultReturnToken(new Token(new TextAttribute(manager
      .getColor("xml_comment_default"))));
  }

  public void adaptToPreferenceChange(IColorManager manager, String property, boolean value) {
    if (property == null)
      return;

    if (property.equals("xml_comment_default")) {
      ((Token) fDefaultReturnToken).setData(new TextAttribute(manager.getColor(property)));
      return;
    }
  }
}
