/*
 * Adapts a reader that yields one character per read() call to the Reader API: the bulk read loops
 * over read(), ready always reports true, and getString drains the remaining characters.
 */
package com.prireren.eclipse.xmleditor.text;

import java.io.IOException;
import java.io.Reader;

abstract class SingleCharReader extends Reader {

  public abstract int read() throws IOException;

  public int read(char[] cbuf, int off, int len) throws IOException {
    int end = off + len;
    for (int i = off; i < end; i++) {
      int ch = read();
      if (ch == XmlCodeReader.EOF) {
        // EOF before any character gives -1; otherwise the count so far is returned, e.g. 2
        // characters left with len 5 returns 2.
        if (i == off)
          return XmlCodeReader.EOF;
        return i - off;
      }
      cbuf[i] = (char) ch;
    }
    return len;
  }

  public boolean ready() throws IOException {
    return true;
  }

  public String getString() throws IOException {
    StringBuffer str = new StringBuffer();
    int c;
    while ((c = read()) != -1)
      str.append((char) c);
    return str.toString();
  }
}
