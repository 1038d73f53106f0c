package com.prireren.core.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Conversed stream helper class:
 * bytes written to <code>getInputStream()</code> can be read back from
 * <code>getOutputStream()</code>, both streams share one buffer.
 */
public class StreamPumper
{
    /**
     * Written bytes must stay within 1,048,576. ByteArrayOutputStream replaces buf with a larger
     * copy on overflow, and the reader keeps the original array.
     */
    private int bufferSize = 1024*1024;
    private byte[] buffer;
    private volatile InternalInputStream input;
    private InternalOutputStream output;
    private boolean disposed;
    
    public StreamPumper()
    {
    	buffer = new byte[this.bufferSize];
        input = new InternalInputStream( this );
        // Both streams wrap the same array. Writes go through getInputStream() and reads through
        // getOutputStream().
        output = new InternalOutputStream( this, this.buffer );
    }
    
    /** stream to read the pumped bytes from
     */
    public InputStream getOutputStream()
    {
        return output;
    }
    
    /** stream to write the bytes to pump into
     */
    public OutputStream getInputStream()
    {
        return input;
    }
    public void closeInputStream()
    {
    	input.close();
    }
    
    /**
     * Closes both streams and releases the buffer
     */
    public void dispose()
    {
        if (disposed)
            return;
        try
        {
            input.close();
            output.close();
        }
        catch (Exception e)
        { /* do nothing, just cut open utility streams */ } 
        finally
        {
            // A null input ends the blocking read with -1. disposed ends the single-byte read.
            buffer = null;
            input = null;
            output = null;
            disposed = true;
        }
    }

    static class InternalInputStream extends ByteArrayOutputStream
    {
        private final StreamPumper owner;

        protected boolean closed;
        
        public InternalInputStream(StreamPumper owner)
        {
            super();
            this.owner = owner;
            buf = owner.buffer;
            closed = false;
        }

        protected int getCount()
        {
            return count;
        }
        
        public void write(byte[] buf, int offset, int length)
        {
            super.write(buf, offset, length);
        }
        
        public void write(byte[] buf)
        {
            write(buf, 0, buf.length);
        }
        
        public void close()
        {
            closed = true;
        }
        
        public boolean isClosed()
        {
            return closed;
        }
    }

    static class InternalOutputStream extends ByteArrayInputStream
    {
        private final StreamPumper owner;
        
        /**
         * State used by the single byte <code>read()</code> when no data is at hand.
         */
        int counter;

        public InternalOutputStream(StreamPumper owner, byte[] buf)
        {
            super(buf);
            this.owner = owner;
            counter = 0;
            this.buf = owner.buffer;
        }

        /**
         * Waits until some bytes are written, returns -1 once the pumper is disposed
         */
        public int read(byte[] buf, int off, int len)
        {
            // Polls every 100 ms until bytes are written. Closing the writer does not end this
            // loop; only dispose does. An interrupt returns 0.
            for(InternalInputStream in; (in = owner.input) != null; )
            {
                // len is clipped to the bytes written but not yet read, because the inherited
                // count covers the whole array.
                int avail = in.getCount() - pos;
                if (len > avail)
                    len = avail;
                if (avail > 0)
                    return super.read(buf, off, len);
                try
                {
                    Thread.sleep(100);
                }
                catch (InterruptedException e)
                {
                    return 0;
                }
            }

            return -1;
        }

        /**
         * Returns the next byte, or filler bytes ('0' and then '\n')
         * when no data is at hand.
         */
        public int read()
        {
            if (owner.disposed)
                return -1;
            if (pos < owner.input.getCount())
                return super.read();
            // Fillers alternate. After a '0' the counter is 48, so the next call gives '\n' (10)
            // and sets 13, which gives '0' again.
            if (counter > 30)
            {
                counter = 13;
                return 10;
            }
            counter = 48;
            return 48;
        }

        public int available()
        {
            int avail = owner.input.getCount() - pos;
            // Unread byte count if any, otherwise 1 while the writer is open, and 0 once it is
            // closed and drained.
            return avail != 0 || !owner.input.isClosed() ? ((avail != 0)?avail:1) : 0;
        }
    } 
}
