package com.prireren.xml.sax;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

/** 
 * Implementation of a simple buffered input stream scanner.
 * 
 */
public   class StreamScanner {
        private Reader      reader    ;      
        private StringBuffer  buffer    ;
        /**
         * Holds one character of lookahead, and -1 means empty. End of stream is never pushed
         * back, because the scanning methods return before reaching pushback when c is -1.
         */
        private int             pushback  = -1 ;        

        /**
         * Constructs a new StreamScanner from the given <code>Reader</code>.
         * 
         * @param reader Reader
         */
        public StreamScanner ( Reader reader ){
              this.reader   = reader ;
              this.buffer   = new StringBuffer();
              this.pushback = -1 ;
        }
        
        /**
         * Constructs a new StreamScanner from the given input data.
         * 
         * @param input String
         */
        public StreamScanner ( String input ){
            this (  new StringReader( input )  );
        }
        
        /**
         * Gets the next  Char .
         * 
         * @note  This method <b>does not</b> store the scanned char in the buffer.
         * 
         * @return int
         */
        protected int nextChar(){
            int ch = -1 ;
            try{
                 // A pushed-back character is returned before the reader is read again. The
                 // finally block clears it, so it is returned exactly once.
                 ch = pushback != -1 ? pushback : reader.read() ;
            } catch ( IOException error ){
                  // A read error is treated as end of stream, so callers cannot tell the two
                  // apart.
                  ch  = -1 ;
            } finally {
                  pushback  = -1 ;
            }
            
            return ch ;
        }

        /**
         * Reads ( returns) the next char from the reader.
         * 
         * @return int if the end of stream is reached returns -1 .
         */
        public int read(){
               int ch = nextChar();
               if ( ch != -1 ){
                    // End of stream (-1) is never appended to the buffer.
                    appendChar( (char) ch );
               }
               return ch ;
        }

        /**
         * Reads ( stores in the buffer) until reaching the desired <code>char</code>
         * 
         * @param  ch to look for .
         * @return int if the scan fails for some reason -  returns -1 , otherwise
         * returns the number of scanned chars before reaching the <code>char</code>.
         */
        public int gotoChar( int ch ){
            int c = -1 ;
            int count = 0 ;
            // The terminator is not appended. It is pushed back, so the next read() or clearGo()
            // consumes it. For example, "ab=c" with '=' buffers "ab", returns 2 and leaves '='
            // pending.
            while ((( c = nextChar()) != -1) && (c != ch ) ){
                   appendChar((char)c);
                   count ++ ;
            } 
            // When the terminator is never found this returns -1, but the scanned characters stay
            // in the buffer. A count of 0 means the target was the very next character.
            if ( c == -1 ) return -1 ;
            pushback  = c ;
            return count ;           
        }
        
        /**
         * Read ( stores in the buffer) until reaching any whitespace.
         * 
         * @return int if the scan fails for some reason -  returns -1 , otherwise
         * returns the number of scanned chars before reaching the whitespace.
         */
        public int gotoWhitespace(){
            int c =   -1 ;
            int count = 0 ;
            // If the input ends before any whitespace, the result is -1, even though the token is
            // in the buffer.
            while ((( c = nextChar()) != -1) && (!Character.isWhitespace((char)c)) ){
                   appendChar((char)c);
                   count ++ ;
            } 
            if ( c == -1 ) return -1 ;
            pushback  = c ;
            return count ;           
        }

        /**
         * Reads ( stores in the buffer) any white space and returns the next 
         * non-whitespace char.
         * 
         * @return int if the scan fails for some reason -  returns -1 , otherwise
         * returns the next non whitespace char. ( a pushback is made)
         */
        public int gotoNonWhitespace(){
            int c =   -1 ;
            // Returns the character itself rather than a count. That character stays pending for
            // the next read.
            while ((( c = nextChar()) != -1) && (Character.isWhitespace((char)c)) ){
                   appendChar((char)c);
            } 
            if ( c == -1 ) return -1 ;
            pushback  = c ;
            return c;                        
        }
        
        /**
         * Skips one char and clears the buffer. This method helps to skip delimiters
         * that are not meant to be stored in the buffer.
         * 
         */
        public void clearGo(){
           // clearBuffer() drops the whole buffer, not only the character just read.
           read();
           clearBuffer();
        }
        
        /**
         * Appends the char to the buffer
         * @param ch char
         */
        protected void appendChar (char ch){
                  buffer.append(ch );
        }
        /**
         * clears the scan buffer. ( Nearly calls the StringBuffer.setLength(0)
         * 
         */
        public void    clearBuffer(){
                buffer.setLength(0);
        }
        /**
         * Returns the scan buffer contents.
         * 
         * @return java.lang.String
         */
        public String  getBuffer(){
             return  buffer.toString();
        }
        
        /**
         * Returns the trimmed buffer value.
         * @see getBuffer
         * @return java.lang.String
         */
        public String getTrimBuffer(){
             return  buffer.toString().trim();
        }
        
        /**
         * Nothing to do
         */
        public void reset(){
        }
}
