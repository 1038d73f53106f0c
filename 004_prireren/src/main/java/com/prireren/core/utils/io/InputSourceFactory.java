/*
 * Wraps a raw stream in an XmlStreamReader and copies its encoding and the given system id onto a
 * SAX InputSource.
 */
package com.prireren.core.utils.io;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.InputSource;

public class InputSourceFactory {
	 public static InputSource createFromRowStream(String systemId, InputStream is)  throws IOException{
		 XmlStreamReader r = new XmlStreamReader(is);
		 InputSource is_source = new InputSource( r );
		 is_source.setEncoding(r.getEncoding());
		 is_source.setSystemId( systemId );
		 return is_source;
	 }

}
