/*
 * Recognises a namespace prefix such as "ns:" in "<ns:tag", carrying a flag from the evaluation at
 * '<' to the next one.
 */
package com.prireren.eclipse.xmleditor.text;

import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;

/**
 * Rule with custom evaluation requirements: must begin directly after a '<'
 * and terminate with a ':'
 * 
 */
public class TagNamespaceRule extends SingleLineRule {

  /**
   * Set at '<'; the next evaluation at any other character clears it, so only the character right
   * after '<' can start a match.
   */
  private boolean namespace_pending = false;

  /**
   * 构造 TagNamespaceRule 对象
   * 
   * @param token token
   */
  public TagNamespaceRule(IToken token) {
    super(" ", " ", token);
  }

  public IToken evaluate(ICharacterScanner scanner, boolean resume) {

    int start = scanner.read();
    if (start == '<') {
      namespace_pending = true;
      scanner.unread();
      return Token.UNDEFINED;
    } else if (!namespace_pending) {
      scanner.unread();
      return Token.UNDEFINED;
    }
    namespace_pending = false;

    int length = 0;
    while (true) {
      int nextch = scanner.read();
      if (nextch == ICharacterScanner.EOF) {
        scanner.unread();
        break;
      } else {
        // the namespace prefix stays consumed as the token
        if (nextch == ':') {
          // From "ns:tag" the first read takes 'n' and this loop 's' and then ':', so the token
          // spans "ns:".
          return fToken;
        }
        ++length;
        // Whitespace, '/', '>' or a quote ends the name without a colon, so the characters read
        // are pushed back and UNDEFINED is returned.
        if (Character.isWhitespace((char) nextch) || nextch == '/' || nextch == '>'
          || nextch == '"' || nextch == '\'' || nextch == '\t' || nextch == '\r') {
          break;
        }
      }
    }

    for (int i = 0; i <= length; ++i)
      scanner.unread();

    return Token.UNDEFINED;

  }
}
