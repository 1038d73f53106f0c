/*
 * Reads messages from a resource bundle loaded once at class initialization, and replaces every
 * literal occurrence of one substring with another.
 */
package com.prireren.schema;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private final static String bundleName = "com.prireren.schema.messages";

	private final static ResourceBundle bundle = ResourceBundle.getBundle(bundleName);

	private Messages() {
		// thwart instantiation
	}

	public static String getString(String key) {
		try {
			return bundle.getString(key);
		}
		catch (MissingResourceException e) {
			// A missing key yields the key wrapped in exclamation marks, e.g. "!title!", instead
			// of an exception.
			return '!' + key + '!';
		}
	}
	
	public static String setInternalVariable(String src, String source, String target ) {
		StringBuffer s = new StringBuffer();
		int p = 0; // position in src
		while (true) {
			int q = src.indexOf(source,p);
			if (q < 0) {
				s.append( src.substring(p) );
				break;				
			} 
			s.append( src.substring(p,q) );
			s.append( target );
			// Scanning resumes after the match, so inserted target text is never rescanned; "a.b"
			// with "." to "::" gives "a::b".
			p = q + source.length();
		}		
		return s.toString();
	}
}
