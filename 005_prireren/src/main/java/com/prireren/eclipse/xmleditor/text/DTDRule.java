package com.prireren.eclipse.xmleditor.text;

import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.MultiLineRule;

/**
 * Matches from "<!" to ">". sequenceDetected compares what follows against COMMENT_START and
 * declines when they match.
 */
public class DTDRule extends MultiLineRule {

  static final char[] COMMENT_START = new char[] { '<', '!', '-', '-' };

  /**
   * 构造 DTDRule 对象
   * 
   * @param token token
   */
  public DTDRule(IToken token) {
    super("<!", ">", token);
  }

  /**
   * 序列检测
   */
  protected boolean sequenceDetected(ICharacterScanner scanner, char[] sequence, boolean eofAllowed) {
    boolean isDTD = true;
    boolean secondDash = true;
    int i;
    // Reads up to three characters. Every character read is unread again before returning.
    for (i = 0; i < COMMENT_START.length - 1; ++i) {
      int c = scanner.read();

      // A '>' in this window returns false; end of input counts as a mismatch.
      if (c == '>') {
        isDTD = true;
        secondDash = false;
        break;
      }
      if (c != COMMENT_START[i + 1]) {
        isDTD = false;
        secondDash = false;
        break;
      }
    }

    // After a full match, i is 3 but only 3 characters were read, so it is lowered to make the
    // loop below unread exactly 3. On a break at i, i+1 were read.
    if (secondDash == true)
      --i;

    for (int j = i; j >= 0; --j)
      scanner.unread();

    // Only a mismatch hands detection to MultiLineRule. A full match returns false.
    return isDTD ? false : super.sequenceDetected(scanner, sequence, eofAllowed);
  }
}
