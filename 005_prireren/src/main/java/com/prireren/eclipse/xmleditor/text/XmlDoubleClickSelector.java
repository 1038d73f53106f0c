/*
 * Handles a double click: if the click is on a '<' or '>' whose partner the pair matcher finds,
 * the text between the brackets is selected, otherwise the identifier-like word around the caret.
 */
package com.prireren.eclipse.xmleditor.text;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextDoubleClickStrategy;
import org.eclipse.jface.text.ITextViewer;

/**
 * 双击选择标签内容或单词
 */
public class XmlDoubleClickSelector implements ITextDoubleClickStrategy {

  /** All XML tag delimiters */
  protected static final char[] TAG_DELIMITERS = new char[] { '<', '>' };

  protected XmlPairMatcher pairMatcher = new XmlPairMatcher(TAG_DELIMITERS);

  /**
   * 构造 XmlDoubleClickSelector 对象
   */
  public XmlDoubleClickSelector() {
    super();
  }

  public void doubleClicked(ITextViewer part) {
    int pos = part.getSelectedRange().x;
    if (pos < 0) {
      return;
    }
    IDocument doc = part.getDocument();
    IRegion region = pairMatcher.match(doc, pos);

    // The region includes both brackets, so "<a>" at 0 gives (0,3) and the selection (1,1), just
    // "a".
    if (region == null || region.getLength() < 2)
      selectWord(part, doc, pos);
    else
      part.setSelectedRange(region.getOffset() + 1, region.getLength() - 2);
  }

  protected void selectWord(ITextViewer textViewer, IDocument document, int caretPos) {
    try {
      int startPos, endPos;

      // select whole word
      startPos = caretPos;
      // Each scan stops one past the word; in "ab cd" with the caret at 1, startPos ends at -1 and
      // endPos at 2, selecting (0,2), "ab". A BadLocationException leaves the selection unchanged.
      while (startPos >= 0 && Character.isJavaIdentifierPart(document.getChar(startPos)))
        --startPos;
      endPos = caretPos;
      int len = document.getLength();
      while (endPos < len && Character.isJavaIdentifierPart(document.getChar(endPos)))
        endPos++;

      if (startPos == endPos)
        textViewer.setSelectedRange(startPos, 0);
      else
        textViewer.setSelectedRange(startPos + 1, endPos - startPos - 1);
    } catch (BadLocationException x) {
    }
  }

}
