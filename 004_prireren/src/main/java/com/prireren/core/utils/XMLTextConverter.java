package com.prireren.core.utils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

//***************************************************************************************
public class XMLTextConverter
{
    /**
     * Besides letters and digits, these characters may appear inside a reference while xml2unicode
     * scans it.
     */
    public final static String DEFINED_BASIC_ENTITIES = "#x";
    public final static int BLOCK_SIZE = 100;
    /**
     * Probe bytes for isValidEncoding; only whether decoding throws matters.
     */
    public final static byte[] bt = new byte [] { 65 }; // letter A

    //***************************************************************************************
    /**
     * The method replaces characters not supported by the encoding with XML character references.
     * @param str Source string.
     * @param enc The defined encoding.
     *
     * @return The corresponding XML string.
     */
    public static String unicode2xml( String str, String enc )
    {
        // str must be non-null.
        StringBuffer buf = new StringBuffer( str.length() );

        // Works in 100-character blocks; only a block that fails the round trip is re-examined
        // character by character. With 250 characters, the blocks are 0-100, 100-200 and 200-250.
        int end;
        for( int i=0; i<str.length(); i=end)
        {
            end = i + BLOCK_SIZE;
            if( end >= str.length() )
                end = str.length();
            else if( Character.isHighSurrogate( str.charAt( end - 1 ) ) )
                end++;

            String valueBuf = str.substring( i, end );

            try
            {
                byte[] arr = valueBuf.getBytes( enc );

                String s = new String( arr, enc);

                // getBytes substitutes unmappable characters instead of throwing, so the round
                // trip detects them. An unknown encoding name also reaches the catch, and then
                // every character is escaped.
                if( !s.equals( valueBuf ))
                {
                    throw new UnsupportedEncodingException();
                }
            }
            catch ( UnsupportedEncodingException e )
            {
                valueBuf = escapeUnsupportedChars( valueBuf, enc );
            }

            buf.append( valueBuf );
        }
        return buf.toString();
    }

    //***************************************************************************************
    /**
     * This method is used by unicode2xml method.
     * @param str Source string.
     * @param enc The defined encoding.
     * @return The string with unsupported characters escaped.
     */
    private static String escapeUnsupportedChars( String str, String enc )
    {
        StringBuffer buffer = new StringBuffer( str.length() );

        for(int i=0; i<str.length(); i++ )
        {

            int cp = str.codePointAt( i );
            int len = Character.charCount( cp );

            try {
                String value = str.substring( i, i + len );
                byte[] arr = value.getBytes( enc );

                String s = new String( arr, enc);

                if( !value.equals( s ) )
                    throw new UnsupportedEncodingException();

                buffer.append( value );
            }
            catch (UnsupportedEncodingException e)
            {
                // Writes a decimal reference to the code point, e.g. 'é' becomes "&#233;".
                buffer.append( "&#" + String.valueOf( cp ) + ";" );
            }
            i += len - 1;
        }

        return buffer.toString();
    }

    //***************************************************************************************
    /**
     * This method converts XML character references to Unicode characters.
     * @param buf Source buffer.
     * @param enc The defined encoding.
     * @param oneByte Set <code>false</code> to return the source buffer unchanged.
     * @return The converted buffer.
     */
    public static StringBuffer xml2unicode( StringBuffer buf, String enc, boolean oneByte )
    {
        int state = 0;
        int start = -1;
        StringBuffer buffer = null;

        // With oneByte false, the same buffer instance is returned.
        if( ! oneByte )
            return buf;

        buffer = new StringBuffer(buf.length());

        for (int i = 0; i < buf.length(); i++)
        {
            // State 1 means a possible reference is pending, starting at start.
            if (state == 0 && buf.charAt(i) == '&')
            {
                start = i;
                state = 1;
            }
            else if (state == 0)
            {
                buffer.append(buf.charAt(i));
            }
            else if (start != -1 &&
                    buf.charAt(i) == ';')
            {
                    String value = buf.substring(start, i+1 );
                    buffer.append( code2char( value ));
                    start = -1;
                    state = 0;
            }
            else if (i < buf.length() - 1 &&
                    (Character.isLetterOrDigit( buf.charAt(i)) || DEFINED_BASIC_ENTITIES.indexOf( buf.charAt(i) ) != -1))
            {
                // still inside a reference, keep scanning
            }
            else
            {
                // Any other character ends the attempt and copies the pending text, including that
                // character, verbatim: "&a b" is kept as "&a b". A second '&' here does not start
                // a new reference.
                buffer.append(buf.substring(start, i+1));

                start = -1;
                state = 0;
            }
        }

        if (state == 1)
            buffer.append(buf.substring(start));

        return buffer;
    }

    //***************************************************************************************
    /**
     * This method converts an XML character to Unicode one.
     * @param str Source character.
     *
     * @return The corresponding Unicode character.
     */
    public static String code2char( String str )
    {
        int radix = 10;
        int start = 2;

        // Only "&#" references are decoded, e.g. "&#65;" and "&#x41;" both give "A"; anything else
        // is returned unchanged.
        if( str.length() < start || str.charAt( start - 1 ) != '#' )
            return str;

        if( str.charAt( start ) == 'x')
        {
            radix = 16;
            start = 3;
        }

        try
        {
            // The last character, expected to be ';', is dropped before parsing. An empty or
            // malformed number leaves str unchanged.
            int i = Integer.parseInt( str.substring( start, str.length() - 1 ), radix );

            // Only values that fit in one UTF-16 char are converted; larger code points stay as
            // written.
            if( i > Character.MAX_VALUE || i < 0 )
                throw new NumberFormatException();

            return String.valueOf( (char)i );
        }
        catch (Exception e) {
            return str;
        }
    }

    //***************************************************************************************
    /**
     * The method populates content string from the defined stream.
     * @param input Input stream.
     * @param buf Target buffer.
     * @param enc The defined encoding.
     * @return The <code>true</code> if it was successful. Otherwise <code>false</code>.
     */
    public static boolean loadDocumentData( BufferedInputStream input, StringBuffer buf, String enc )
    {
        Reader reader = null;

        try
        {
            // A null enc uses the platform default charset.
            if( enc != null )
                reader = new InputStreamReader( input, enc );
            else
                reader = new InputStreamReader( input );

            char[] buffer = new char[2048];
            int  n  = reader.read(buffer);
            // Reads until end of stream. The reader is not closed here, so the stream stays open
            // for the caller.
            while( n > 0 )
            {
                buf.append( buffer, 0, n );
                n = reader.read(buffer );
            }
        }
        catch ( IOException e)
        {
            // On failure, buf may already hold part of the data.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    //***************************************************************************************
    public static String getDefaultEncoding()
    {
        // A constant that does not depend on the platform charset.
        return "UTF-8";
    }

    //***************************************************************************************
    public static boolean isValidEncoding( String encoding )
    {
        try
        {
            // An unknown name throws UnsupportedEncodingException and a null name throws
            // NullPointerException; both are caught and reported as false.
            new String( bt, encoding );
        }
        catch (Exception e)
        {
            return false;
        }
        return true;

    }
}
