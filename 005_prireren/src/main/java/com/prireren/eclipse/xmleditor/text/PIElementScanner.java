/*
 * Colours processing-instruction partitions with one default token built from the "xml_proc_instr"
 * colour; the scanner has no rules, so that token covers all its text.
 */
package com.prireren.eclipse.xmleditor.text;

import com.prireren.eclipse.xmleditor.viewersupport.IColorManager;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;

public class PIElementScanner extends RuleBasedScanner {

  /**
   * 构造 PIElementScanner 对象
   * 
   * @param manager 颜色管理器
   */
  public PIElementScanner(IColorManager manager) {
    super();
    setDefaultReturnToken(new Token(new TextAttribute(manager
      .getColor("xml_proc_instr"))));
  }

  public void adaptToPreferenceChange(IColorManager manager, String property, boolean value) {
    if (property == null)
      return;

    // Only this key matters; the token object is kept and its data replaced, so existing
    // references pick up the new colour.
    if (property.equals("xml_proc_instr")) {
      ((Token) fDefaultReturnToken).setData(new TextAttribute(manager.getColor(property)));
      return;
    }
  }

}
