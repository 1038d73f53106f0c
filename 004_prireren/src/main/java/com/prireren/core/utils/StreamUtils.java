package com.prireren.core.utils;

import java.io.CharArrayReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Stream IO procedures
 */
public class StreamUtils {
	
	public final static String DEFAULT_ENCODING = "UTF-8";

	/** write some text from string to file
	 * 
	 * @param text
	 * @param file
	 */
	public static void writeText( String text, File file ) throws UnsupportedEncodingException, IOException
	{
		// The file is created or truncated before the text check, so null or empty text leaves an
		// empty file.
		FileOutputStream fo = new FileOutputStream( file );
		try
		{
			writeText( text, fo );
			fo.flush();
		}
		finally
		{
			fo.close();
		}
	}
	
	/**
	 * Write some text from string to stream
	   PrintWriter: Print formatted representations of objects to a text-output stream.
	 * 
	 */
	public static void writeText( String text, OutputStream os ) 
	throws UnsupportedEncodingException, IOException
	{
		if( (text == null) || (text.length() == 0) )
			return;
		
		// The PrintWriter is flushed but not closed, so os stays open for the caller.
		PrintWriter  pw = new PrintWriter(new OutputStreamWriter( os, DEFAULT_ENCODING ) );
		pw.print( text );
		pw.flush();
	}
	
    /** open url from string, get stream from url
     * @param url The URL to retrieve
     * @return string with contents from url
     * @param encoding stream encoding (for reader), can be null or blank. By default it is UTF-8
     */
    public static String url2string( String url, String encoding)
    throws IOException
    {
        if ( url == null )
        	return null;
        InputStream in = null;
        try
        {
            // A null or blank encoding falls back to UTF-8.
            if ( encoding == null || encoding.trim().length() == 0 )
                encoding = DEFAULT_ENCODING;
            in = new URL( url ).openStream();
            Reader rd = new InputStreamReader( in, encoding );
            // reader2text swallows read errors, so a broken connection yields a shortened string
            // instead of an exception.
            return reader2text( rd );
        }
        finally
        {
            if( in != null)
                in.close();
        }
    }
    
	/** read a stream to a string using the platform default encoding
     * 
     * @param stream InputStream to read
     * @return text if any
     * 
     */
    public static String stream2text( InputStream stream )
    throws Exception
    {
		// Each chunk is copied to its exact length before buf is reused. A read of 0 bytes adds
		// nothing. The stream is not closed here.
		byte[] buf = new byte[2048];
		int nread = 0;
		List vect = new ArrayList();
		while( (nread = stream.read( buf )) > -1 )
		{
			if( nread == 0 )
				continue;
			byte[] nabuf = new byte[nread];
			System.arraycopy(buf, 0, nabuf, 0, nread);
			vect.add( nabuf );
		}
		
		byte [] abuf = CollectionUtils.toByteArray( vect );
        // Decodes with the platform default charset, not DEFAULT_ENCODING.
        return new String( abuf );
    }
    
	/** 
	 * Reads the whole reader into a string, a read error ends the text early
	 * @param rd reader to read
	 * @return string 
	 */
	public static String reader2text( Reader rd )
	{
		final int BUFFLEN = 2000;
		char cbuf[] = new char[BUFFLEN];
		StringBuffer text = new StringBuffer(BUFFLEN);
		int len = 0;
		try
		{
			// Stops on a read of 0 as well as at end of stream. The reader is not closed.
			while( (len = rd.read( cbuf ) ) > 0 )
				text.append( cbuf, 0, len );
		}
		catch( IOException e )
		{
		}			
		return text.toString();
	}
	
	/** read & ignore data from reader
	 * 
	 * @param rd
	 */
	public static void reader2null( Reader rd )
	{
		final int BUFFLEN = 2048;
		char cbuf[] = new char[BUFFLEN];
		int len = 0;
		// Drains until end of stream. A read error stops draining and is only printed.
		try
		{
			while( (len = rd.read( cbuf , 0, BUFFLEN) ) >= 0);
		}
		catch( IOException e )
		{
			e.printStackTrace();
		}			
	}
	
	/** converts some objects into Reader.
	 * @param o
	 * @return Reader from <code>o</code> or null
	 * 	if cannot convert.
	 */
    public static Reader toReader( Object o )
    {
        // A Reader is returned as is. An InputStream is decoded with the platform default charset.
        // String and StringBuffer are copied at call time, so later changes are not seen.
        if( o == null )
            return null;
        if( o instanceof Reader )
            return (Reader) o;
        else if( o instanceof InputStream )
            return new InputStreamReader( (InputStream) o );
        else if( o instanceof char[] )
            return new CharArrayReader( (char[]) o );
        else if( (o instanceof String) || (o instanceof StringBuffer) )
            return new CharArrayReader( o.toString().toCharArray() );
        else
            return null;
    }
    
	/** 
	 * closes the stream quietly, null is ignored
	 * @param is 
	 */
    public static void closeStream( java.io.InputStream is )
    {
		if( is == null )
			return;
    	// Close errors are swallowed.
    	try{ is.close(); } catch(IOException e ){}
    }     
    
	/** 
	 * closes the stream quietly, null is ignored
	 * @param os 
	 */
    public static void closeStream( java.io.OutputStream os )
    {
		if( os == null )
			return;
    	try{ os.close(); } catch(IOException e ){}
    }     
        
    /**
     * opens a stream from a File or URL
     * @param url File or URL
     * @return stream, or null for other objects
     * @throws IOException 
     */
    public static java.io.InputStream toInputStream( Object url)
    throws IOException
    {
        // Any other type, including a String path, gives null instead of an exception.
        if( url == null )
            return null;
        else if( url instanceof File )
            return new FileInputStream( (File) url );
        else if( url instanceof URL )
            return ((URL) url).openStream();
        else
            return null;
    }
    
    /**
     * copies the file contents to the stream
     * @param f1
     * @param os
     * @throws IOException 
     */
	public static void copy( java.io.File f1, OutputStream os)
	 throws IOException
	{
		// Only the file stream is closed, even on error. os stays open and is flushed after every
		// chunk of up to 2048 bytes.
		FileInputStream fis = new FileInputStream( f1 );
		try
		{
			byte[] buf = new byte[ 2048 ];
			int len = -1;
			while( (len = fis.read( buf )) != -1)
			{
				os.write( buf, 0, len );
				os.flush();
			}
		}
		finally
		{ 
			fis.close();
		}
	}
 
}
