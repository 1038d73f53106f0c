/*
 * Gives DTD text a single colour: the scanner has no rules, so everything it scans comes back as
 * the default token coloured by "xml_dtd_element", and nextToken only delegates to the superclass.
 */
package com.prireren.eclipse.xmleditor.text;

import com.prireren.eclipse.xmleditor.viewersupport.IColorManager;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;

public class DTDTagScanner extends RuleBasedScanner {

  /**
   * 构造 DTDTagScanner 对象
   * 
   * @param manager 颜色管理器
   */
  public DTDTagScanner(IColorManager manager) {
    super();

    setDefaultReturnToken(new Token(new TextAttribute(manager
      .getColor("xml_dtd_element"))));
  }

  public IToken nextToken() {
    return super.nextToken();
  }

  public void adaptToPreferenceChange(IColorManager manager, String property, boolean value) {
    if (property == null)
      return;

    // Replacing the existing token's data recolours every holder of that token without rebuilding
    // the scanner; other keys are ignored.
    if (property.equals("xml_dtd_element")) {
      ((Token) fDefaultReturnToken).setData(new TextAttribute(manager.getColor(property)));
      return;
    }
  }

}
