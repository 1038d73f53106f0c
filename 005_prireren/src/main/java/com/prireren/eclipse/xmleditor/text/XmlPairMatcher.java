package com.prireren.eclipse.xmleditor.text;

import java.io.IOException;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Region;

/**
 * Helper class for match the brackets
 * 
 *
 */
public class XmlPairMatcher {

  /** character pairs, such as tags in XML case */
  protected char[] brackets;

  /**
   * One reader is reused by every search, so a matcher must not run two searches at once.
   */
  protected XmlCodeReader codeReader;

  /** The current document */
  protected IDocument document;

  /** The offset of the search start */
  protected int offset;

  /** The offset of the start bracket */
  protected int pairStart;

  /** The offset of the end bracket */
  protected int pairEnd;

  /** The anchor */
  protected int anchor;

  public static final int LEFT = 1;

  public static final int RIGHT = 2;

  /**
   * 构造 XmlPairMatcher 对象
   * 
   * @param pairs 标签
   */
  public XmlPairMatcher(char[] pairs) {
    super();
    codeReader = new XmlCodeReader();
    brackets = pairs;
  }

  /**
   * match
   * 
   * @param doc doc
   * @param anOffset 偏移量
   * @return IRegion
   */
  public IRegion match(IDocument doc, int anOffset) {
    offset = anOffset;
    if (offset < 0)
      return null;

    document = doc;

    // The region includes both brackets: '<' at 5 and '>' at 7 gives (5,3). A single-character
    // result is rejected.
    if (findPair() && pairStart != pairEnd)
      return new Region(pairStart, pairEnd - pairStart + 1);

    return null;
  }

  /**
   * getAnchor
   * 
   * @return int
   */
  public int getAnchor() {
    return anchor;
  }

  /**
   * dispose
   */
  public void dispose() {
    // codeReader becomes null, so the matcher cannot be used for matching afterwards.
    document = null;
    if (codeReader != null) {
      try {
        codeReader.close();
      } catch (IOException e) {
      }
      codeReader = null;
    }
  }

  /**
   * findPair
   * 
   * @return true / false
   */
  protected boolean findPair() {
    // brackets holds pairs: an opening character at an even index, its closing partner at the next
    // odd index.
    int iopening = brackets.length;
    int iclosing = brackets.length;
    char prev;
    char curr;

    pairStart = -1;
    pairEnd = -1;
    try {
      // An offset of 0 makes getChar(-1) throw. The exception is caught below and false is
      // returned.
      prev = document.getChar(offset - 1);
      curr = document.getChar(offset);

      // opening brackets are at even indexes
      for (int iprev = 0; iprev < brackets.length; iprev += 2) {
        // For openings, the character at the caret wins over the one before it. A later pair
        // overwrites an earlier one.
        if (curr == brackets[iprev]) {
          pairStart = offset;
          iopening = iprev;
        } else if (prev == brackets[iprev]) // cursor is directly after a
                                            // partition token
        {
          pairStart = offset - 1;
          iopening = iprev;
        }
      }

      // closing brackets are at odd indexes
      for (int icurr = 1; icurr < brackets.length; icurr += 2) {
        // For closings the order is reversed: the character before the caret wins.
        if (prev == brackets[icurr]) {
          pairEnd = offset - 1;
          iclosing = icurr;
        } else if (curr == brackets[icurr]) // cursor is directly before a
                                            // partition token
        {
          pairEnd = offset;
          iclosing = icurr;
        }
      }

      // A closing bracket beside the caret is tried before an opening one. anchor records which
      // side was used.
      if (pairEnd > -1) {
        anchor = RIGHT;
        // iclosing-1 is the opening partner of that closing bracket.
        pairStart = findBackwardMatch(pairEnd, brackets[iclosing - 1], brackets[iclosing], document);
        if (pairStart > -1) {
          return true;
        } else {
          pairEnd = -1;
          return false;
        }

      } else if (pairStart > -1) {
        anchor = LEFT;
        pairEnd = findForwardMatch(pairStart, brackets[iopening], brackets[iopening + 1], document);
        if (pairEnd > -1) {
          return true;
        } else {
          pairStart = -1;
          return false;
        }
      }
    } catch (BadLocationException x) {
    } catch (IOException e) {
    }
    return false;
  }

  /**
   * find forward match
   * 
   * @param startOffset 起始偏移
   * @param openingPeer openingPeer
   * @param closingPeer closingPeer
   * @param document doc
   * @return int
   * @throws IOException
   */
  protected int findForwardMatch(int startOffset, int openingPeer, int closingPeer, IDocument document)
    throws IOException {
    int stack = 1;
    // Starts just after the opening bracket. The reader clamps the length to the document end.
    codeReader.configureForwardReader(document, startOffset + 1, document.getLength(), true, true);
    int character = codeReader.read();
    while (character != XmlCodeReader.EOF) {
      // When both peers are the same character, it counts as closing only.
      if ((character == openingPeer) && (character != closingPeer)) {
        stack++;
      } else if (character == closingPeer) {
        stack--;
      }
      // Zero means the partner is found. Above one means a second opening came first, so nesting
      // gives -1: "<a <b>" from the first '<' fails.
      if (stack == 0)
        return (codeReader.getOffset());
      else if (stack > 1)
        return -1;
      character = codeReader.read();
    }
    return -1;
  }

  /**
   * find backward match
   * 
   * @param startOffset 起始偏移
   * @param openingPeer openingPeer
   * @param closingPeer closingPeer
   * @param document doc
   * @return int
   * @throws IOException
   */
  protected int findBackwardMatch(int startOffset, int openingPeer, int closingPeer, IDocument document)
    throws IOException {
    int stack = 1;
    // The first backward read returns the character before the closing bracket.
    codeReader.configureBackwardReader(document, startOffset, true, true);
    int character = codeReader.read();
    while (character != XmlCodeReader.EOF) {
      if ((character == closingPeer) && (character != openingPeer)) {
        stack++;
      } else if (character == openingPeer) {
        stack--;
      }
      // This mirrors the forward case: a second closing bracket before an opening one gives -1.
      if (stack == 0)
        return codeReader.getOffset();
      else if (stack > 1)
        return -1;
      character = codeReader.read();
    }
    return -1;
  }

  /**
   * 搜索下一个PAIR
   * 
   * @param document doc
   * @param anOffset anOffset
   * @return IRegion
   */
  public IRegion searchForOneOfPair(IDocument document, int anOffset) {
    char prev;
    char curr;

    // Offsets whose neighbours fall outside the document, such as 0, return null.
    try {
      prev = document.getChar(anOffset - 1);
      curr = document.getChar(anOffset);
    } catch (Exception e) {
      return null;
    }

    // searching for either peer character:
    for (int iprev = 0; iprev < brackets.length; ++iprev) {
      if (prev == brackets[iprev]) {
        return new Region(anOffset - 1, 1);
      } else if (curr == brackets[iprev]) // cursor is directly before a
        // partition token
        return new Region(anOffset, 1);
    }
    return null;
  }
}
