package com.prireren.core.utils;

import java.io.IOException;
import java.io.Reader;

/**
 * The <code>MultipleStreamReader</code> class provides functionality for
 * reading from a sequence of streams seamlessly. Delegate objects are
 * individual readers whose contents are joined together to provide one global
 * Reader.
 */

public class MultipleStreamReader extends Reader{

    /**
     * Readers are consumed in array order. index moves on only when the current reader reports end
     * of stream.
     */
    private Reader[] readers;
    private int index;

    /**
     * Constructs a new <code>MultipleStreamReader</code> with the specified
     * array of reader objects.
     * 
     * @param new_readers
     *                Array of reader objects to used to construct this
     *                <code>MultipleStreamReader</code>
     */
    public MultipleStreamReader(Reader[] new_readers) {
        readers = new_readers;
        index = 0;
    }

    /**
     * close all readers
     */
    public void close() throws IOException {
        int i;
        for(i = 0; i < readers.length; i++){
            readers[i].close();
        }
        // index goes back to 0 although every reader is now closed.
        index = 0;
    }
    /**
     * Always return <b>false</b> because mark is not supported.
     */
    public boolean markSupported() {
        return false;
    }

    
    /**
     * Reads characters into the specified character buffer at the specified
     * offset and up to the specified length.
     */
    public int read(char[] buf, int offset, int length)
	    throws IOException {
        int totalRead = 0;
        int indexRead = 0;
        boolean bRet = false;
        
        
        while(index < readers.length){     
            // Fills buf across reader boundaries. With length 10 and 4 chars left in the first
            // reader, the next reader supplies the other 6. A short read does not end the call, so
            // it may block until length is reached or all readers end.
            indexRead = readers[index].read(buf, totalRead+offset, length - totalRead);
            if(indexRead == -1)
                index++;        
            else{
                bRet = true;
                totalRead += indexRead;
                if (totalRead == length)
                    break;
            }
        }
        // Gives -1 only when no reader produced a character in this call.
        if (bRet == false)
            totalRead = -1;
        
        return totalRead;
    }
    
    public int read(char[]buf) throws IOException{
        return read(buf, 0, buf.length);        
    }
}
