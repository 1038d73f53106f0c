package com.prireren.eclipse.xmleditor.text;

import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.MultiLineRule;

/**
 * This makes up for the deficiencies of MultiLineRule
 * with regards to pattern detection in the XML tag domain
 * 这关注了标签正则与XML定义的算法
 * 
 *
 */
public class TagRule extends MultiLineRule {

  /**
   * 构造 TagRule 对象
   * 
   * @param token token
   */
  public TagRule(IToken token) {
    super("<", ">", token);
  }

  /**
   * On the start sequence, "<?" and "<!" are rejected so PI and DTD rules can take them. The
   * peeked character is unread in those cases.
   */
  protected boolean sequenceDetected(ICharacterScanner scanner, char[] sequence, boolean eofAllowed) {

    int first = scanner.read();    
    //需要查找到第一个尖括号
    if (sequence[0] == '<') {     
      if (first == '?') {        
        scanner.unread();
        return false;
      } else if (first == '!') {       
        scanner.unread();   
        return false;
      }
    }
    //直接向后查找，查到下一个尖括号
    else if (sequence[0] == '>') {    
      // For the end sequence, the peeked character is pushed back before MultiLineRule checks it.
      scanner.unread();
    }

    return super.sequenceDetected(scanner, sequence, eofAllowed);

  }
}
