/*
 * Reads an IDocument one character at a time, forward up to an end offset or backward toward
 * offset 0, behind the Reader interface. A configure method must run before read to choose
 * direction and start; document errors from reads surface as IOException.
 */
package com.prireren.eclipse.xmleditor.text;

import java.io.IOException;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;

/**
 * Provides a sequential character stream, allowing forward and backward reading
 * of a <code>IDocument</code>.
 * 
 *
 */
class XmlCodeReader extends SingleCharReader {

  /**
   * Returned by read at either end; it matches the -1 that getString stops on.
   */
  public static final int EOF = -1;

  private IDocument document;

  private int offset;

  private int endOffset = -1;

  private boolean forward;

  private boolean skipComments = false;

  private boolean skipStrings = false;

  private int startLine = -1;

  private int mark = -1;

  /**
   * 构造 XmlCodeReader 对象
   */
  public XmlCodeReader() {
    super();
    forward = false;
  }

  /**
   * getOffset
   * 
   * @return int
   */
  public int getOffset() {
    // Forward reads leave offset one past the character just returned, backward reads leave it on
    // it; e.g. forward from 5, one read gives offset 6 and this returns 5.
    return forward ? offset - 1 : offset;
  }

  /**
   * 配置
   */
  public void configureForwardReader(IDocument newDocument, int newOffset, int length,
    boolean newSkipComments, boolean newSkipStrings) throws IOException {
    document = newDocument;
    offset = newOffset;
    skipComments = newSkipComments;
    skipStrings = newSkipStrings;
    forward = true;
    // Clipped to the document length: offset 4 and length 10 on a 10-character document give
    // endOffset 10.
    endOffset = Math.min(document.getLength(), offset + length);
  }

  public void configureBackwardReader(IDocument newDocument, int newOffset, boolean newSkipComments,
    boolean newSkipStrings) throws IOException {
    document = newDocument;
    offset = newOffset;
    skipComments = newSkipComments;
    skipStrings = newSkipStrings;
    forward = false;
    try {
      // An offset outside the document makes this throw, reported as IOException.
      startLine = document.getLineOfOffset(offset);
    } catch (BadLocationException e) {
      throw new IOException(e.getMessage());
    }
  }

  /*
   * @see Reader#close()
   */
  public void close() throws IOException {
    // Only drops the document reference; a configure call sets it again.
    document = null;
  }

  /*
   * @see Reader#read()
   */
  public int read() throws IOException {
    try {
      return (forward ? readForward() : readBackward());
    } catch (BadLocationException e) {
      throw new IOException(e.getMessage());
    }
  }

  private void skipForwardTo(char end) throws BadLocationException {
    char current;
    while (offset < endOffset) {
      current = document.getChar(offset++);
      if (current == '\\') // masked value check
      { // skip the next char
        ++offset;
        continue;
      } else if (current == end) // end reached
      {
        return;
      }
    }
  }

  private void moveToNextLine() throws BadLocationException {
    int line = document.getLineOfOffset(offset);
    offset = document.getLineOffset(line + 1);
  }

  private int readForward() throws BadLocationException {
    if (offset < endOffset) {
      return document.getChar(offset++);
    } else {
      return EOF;
    }
  }

  private void skipBackwardTo(char end) throws BadLocationException {
    char current;
    while (0 < offset) {
      current = document.getChar(offset);
      if ((current == end) && ((0 > offset) || (document.getChar(offset - 1) != '\\')))
        return;
      --offset;
    }
  }

  private int readBackward() throws BadLocationException {
    if (0 < offset) {
      // Decrements before reading, so starting at offset 3 returns the character at 2 first, and
      // offset 0 gives EOF.
      --offset;
      return document.getChar(offset);
    } else {
      return EOF;
    }
  }
}
