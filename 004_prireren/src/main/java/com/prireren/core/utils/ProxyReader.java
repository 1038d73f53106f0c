/*
 * Each overridden Reader operation is sent to whatever delegate() returns at that call, so a
 * subclass may supply a different underlying reader over time. The class adds only a closed flag
 * that close() sets and isClosed() reports.
 */
package com.prireren.core.utils;

import java.io.IOException;
import java.io.Reader;

/** Reader that forwards every call to the reader returned by
 * <code>delegate()</code> and remembers whether it was closed.
 */

public abstract class ProxyReader extends Reader {

  public ProxyReader() {}
  
  private boolean closed = false;
  
  public boolean isClosed() { return closed; }

  /**
   * Called anew for every forwarded operation and never cached, so it must not return null.
   */
  protected abstract Reader delegate();
  
  public void close() throws IOException    {
      // The finally sets closed even when the delegate's close throws, so isClosed() is true after
      // a failed close.
      try {
          delegate().close();
      } finally {
          closed = true;
      }
  }

  public void mark(int readAheadLimit)   throws IOException {
      delegate().mark(readAheadLimit);
  }

  public boolean markSupported(){
      return delegate().markSupported();
  }

  public int read() throws IOException {
      return delegate().read();
  }

  public int read(char[] cbuf, int off, int len)  throws IOException  {
      return delegate().read( cbuf, off, len);
  }

  public int read(char[] cbuf) throws IOException   {
      return delegate().read(cbuf);
  }

  public boolean ready()  throws IOException  {
      return delegate().ready();
  }

  public void reset() throws IOException {
      delegate().reset();
  }

  public long skip(long arg0) throws IOException    {
      return delegate().skip( arg0 );
  }
}
