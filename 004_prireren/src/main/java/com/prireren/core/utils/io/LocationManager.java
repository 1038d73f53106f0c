package com.prireren.core.utils.io;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Holds current location-related context, constrains location manipulation 
 * options, performs location conversions.
 * */
public class LocationManager {
		
	public static final char EXT_SEP = '.';

	public static final String LOCAL_PROTOCOL_MASK_2 = "file://";
	public static final String LOCAL_PROTOCOL_MASK_1 = LOCAL_PROTOCOL_MASK_2 + '/';
	public static final String LOCAL_PROTOCOL = "file:";
	/**
	 * @param uri_value a full uri to encode.
	 * @return 'pure' URI-encoded string.
	 */
	public static String encodeURIDirect(String uri_value){
	
		    // URLEncoder also escapes '/' and ':' and turns spaces into '+', so this is used only
		    // as a fallback when encodeURI fails.
		    return uri_value == null ? null : URLEncoder.encode( uri_value );
		  }
		  /**
		 * @param uri_name escaped URI name from some URI
		 * ("%20" sequence instead of ASCII Space symbol for example)
		 * @return a decoded URI value
		 */
		public static String decodeURI(String uri_name) {
		    // '+' and a '%' that does not start an escape are kept as they are.
		    return uri_name == null ? null : URLDecoder.decode( uri_name
		            .replaceAll("%(?![0-9a-fA-F]{2})", "%25").replace("+", "%2B") );
		  }
		
		/**
		 * @return instance of system's LocationManager
		 */
		public static LocationManager getDefault(){
			// The instance is created on the first call and reused afterwards.
			if( instance == null )
				instance = new LocationManager();
			return instance;
		}
		
		/**
		 * @param location a location of some resource
		 * @return location coded in canonical form
		 */
		public String toCanonical( String location ){
			if( location == null  || location.trim().length() == 0 )
				return location;
			// Backslashes become '/' before escapes are decoded; blank input is returned as is.
			String url = location.replace('\\', '/');
			return decodeURI(url);
		}
		
		/**
		 * Compare two locations and returns result
		 */
		public boolean compare( String location1, String location2 ){
			// A null on either side never compares equal, not even two nulls.
			if( location1 == null && location2 == null )
				return false;
			if( location1 == null && location2 != null )
				return false;
			if( location1!=null && location2 == null )
				return false;
			
			if( location1.equals(location2) )
				return true;
			
			// Tries plain equality, then decoded equality, then equality of the file-URI forms.
			location1 = decodeURI(location1);
			location2 = decodeURI(location2);

			if( location1.equals(location2) )
				return true;

			location1 = getCompatibleURI(getURI(location1));
			location2 = getCompatibleURI(getURI(location2));
			
			return location1 != null &&  location1.equals(location2); 
		}
		
		/**
		  * Resolve location to parent java.io.File class instance
		  */
		public File resolveFile(String location){
			if( location == null ){
				return null;
			}
			
			// Only "file:" locations map to a File; anything else yields null.
			location = decodeURI( location );
			if( !location.startsWith(LOCAL_PROTOCOL) )
				return null;
			
			 String path = location.substring(LOCAL_PROTOCOL.length());
			 if( path.startsWith("///") ){
				 path = path.substring(3);
			 }
			 else 
			 if( path.startsWith("/") )
				 path = path.substring(1);
			try{
				return new File('/' + path.replace('/', File.separatorChar));
			}
			catch (Exception e) {
				return null;
			}
		}
		
		/**
		  * Determines location part in specified URI.
		  * For example: if you set as uri parameter value:
		  * http://host.example/temp/resource1.file	- getParent must return value:
		  * http://host.example/temp/					- getParent must return value:
		  * http://host.example/ 
		  */
		public String getParent( String location ){
			location = toCanonical(location);
			if( location == null )
				return null;
			// The trailing '/' is dropped first, so a directory URI yields its own parent.
			if( location.endsWith("/" ) )
				location = location.substring(0, location.length()-1 );
			
			int p = location.lastIndexOf('/' );
			if( p<= 0 )
				return null;
			
			return toEncodedForm( location.substring(0,p) );
		}
		
		public String toEncodedForm( String location ){
			if( location == null )
				return null;
			return location;
		}

		
		public String resolveResourceURI(String document_location,
				String relative_route, boolean reencode) {
				String uri = resolveAgainst( document_location, relative_route );
				
				// The encodeURIDirect fallback also escapes '/' and ':'.
				if( uri != null && reencode )
					try {
						uri = encodeURI(uri);
					}
					catch (Exception e) {
						uri = encodeURIDirect(uri);
					}
				
			return uri;
		}
		
		private String resolveAgainst(String current,
									String relative) {
			
			if( relative == null )
				return null;
			
			// If arg is really URL don't touch it
			boolean absolute = true;
			// Anything java.net.URL accepts is returned untouched, whatever current is.
			try{
				URL u = new URL(relative);
				u = null;
			}catch( MalformedURLException e){
				absolute = false;
			}
			if( absolute )
				return relative;
			
			// arg is not URL: concatenate it with current URL
			String url = relative;
			// Exactly one '/' ends up between current and relative.
			if( current != null && current.length() > 0 )
				if( current.lastIndexOf('/') == current.length() -1 )
					url = current + relative;
				else
					url = current + '/' + relative;			

			try {
				URL u = new URL(url);
				u = null;
				// if no exception occured return url
				return url;
			} catch (MalformedURLException e) {
				// A URL rejected only for an unknown protocol is still returned; this is detected
				// by the exception text "unknown protocol: " followed by the scheme.
				int pos = url.indexOf(':');
				if( pos >=0 ){
					String protocol = url.substring( 0, pos );
					String mess = "unknown protocol: " + protocol;
					if( mess.equals(e.getMessage()))
						return url;
				}
			}
			
			String file_url;
			File resource = new File(relative);
			// An absolute file path in relative ignores current; otherwise the joined string is
			// treated as a file path and made absolute.
			if ( resource.isAbsolute() ) {
				file_url = toFileURI(  resource.getAbsolutePath() );
			} else {
				resource = new File(url);
				file_url = toFileURI( resource.getAbsolutePath() );
			}
			
			// If even the file URI does not parse, the joined string is returned.
			try {
				URL u = new URL(file_url);
				u = null;
			} catch (MalformedURLException e) {
				return url;
			}
			
			return file_url;
		}

		private static String toFileURI(String path) {
			if( path == null )
				return LOCAL_PROTOCOL_MASK_1;

			int capacity = path.length() + LOCAL_PROTOCOL_MASK_1.length();
			StringBuffer res = new StringBuffer(capacity);
			res.append(LOCAL_PROTOCOL_MASK_1);
			char[] str = path.toCharArray();
			for (int i = 0; i < str.length; i++) {
				char c = str[i];
				switch (c) {
					case '\\' : 
						res.append('/');
						break;
					default :
						res.append(c);
						break;
				}
			}
			try{
				return encodeURI(res.toString());
			}
			catch (Exception e) {
				return encodeURIDirect(res.toString());
			}
		}

		public String resolveDocumentBased(String current,
				String relative_route ) {
			
			// A relative_route ending in a separator resolves against current itself; any other
			// resolves against current's parent.
			if( current == null || endsWithSeparator( relative_route) )
				return resolveAgainst( current, relative_route);
			else
				return resolveAgainst( getParent( current ), relative_route);
		}

		public String getURI(String defaultLocation) {

			if (defaultLocation == null)
				return null;
			
			File[] roots = File.listRoots() ;
			if( roots == null || roots.length == 0 )
				return defaultLocation;
			// Root matching ignores case; where the root is "/", every path starting with '/'
			// matches.
			for( int i=0; i<roots.length; i++ ){
				String start_path = roots[i].getAbsolutePath().toLowerCase();
				if( !defaultLocation.toLowerCase().startsWith(start_path)  )
					continue;

					// Example: "C:\docs\a.xml" becomes "file:/C:/docs/a.xml". Input matching no
					// root is returned unchanged.
					String location = defaultLocation.replace('\\', '/');
					if( !location.startsWith("/") )
						location = '/' + location;
					return LOCAL_PROTOCOL + location;
			}
			return defaultLocation;
		}

		public String getURI(String defaultLocation, boolean encoded) {
			defaultLocation = getURI(defaultLocation);
			if( !encoded )
				return defaultLocation;
			try{
				// On encoding failure the unencoded URI is returned.
				return encodeURI(defaultLocation);
			}
			catch (Exception e) {
				return defaultLocation;
			}		
		}

		public boolean isAbsolute( String location ){
			return false;
		}

		
		/**
		 * @return extension of resources file.
		 * */
		public String getResourceTypeExtension( String location )	{
			String res_name = getURIResourceName( location );
			if( res_name == null )
				return null;
			
			 int idx = res_name.lastIndexOf(EXT_SEP);
			 // idx <= 0 also rejects a leading dot, so ".cfg" has no extension. Example:
			 // "a.tar.gz" gives "gz".
			 if( idx <= 0 )
				 return null;
			 
			 return res_name.substring(idx+1);
		}

		/**
		 * @return name of resource stored at specified uri location 
		 * */
		public static String getURIResourceName(String uri)	{
			if( uri == null )
				return null;
			
			int count = uri.length();
			if( count == 0 )
				return uri;
			
			char c = uri.charAt( count-1 );
			// A single trailing separator is left out of the name.
			int p = c == '/' || c == '\\' ? count-1 : count;
			
			for( int i=p-1; i>=0; i-- ){
				c = uri.charAt(i);
				if( c== '/' || c == '\\' ){
					// Two separators in a row mean the last segment is empty, so there is no name.
					if(i == p-1)
						return null;
					
					if(i > 5) // Volume ?
						if( uri.charAt(i-1) == '/' && !uri.startsWith("file:") )
							return null;	
					
					return  uri.substring(i+1, p);
				}
			}
			
			// With no separator, the whole string minus any trailing separator is the name.
			return uri.substring(0,p);
		}

		
	
		
		/**
		 * 
		 * Finds and returns the embedded into specified java.awt.FileDialog mask extension 
		 * @param mask FileDialog filters
		 * @return found extension in any filter item. If no extensions are found return null.
		 * */
		public static String findFileFilterExtension(String[] mask) {
			if( mask == null || mask.length == 0 )
				return null;
			
			for( int j=0; j<mask.length; j++ ){
				String filter = mask[j];
				// "*.*" filters are skipped; the first filter with a dot that is neither first nor
				// last wins, e.g. "*.txt" gives "txt".
				if( filter == null || filter.endsWith(".*") )
					continue;
				
				int delim = filter.lastIndexOf('.');
				if( delim > 0 && delim+1 < filter.length() )
					return filter.substring( delim+1 );
			}
			
			return null;
		}

		/**
		 * Concatenate given res_full_name and ext. If res_full_name allready combined
		 * to url which ends to '.'+ext then return res_full_name. 
		 * @param res_full_name - combination of resource name with its extension
		 * @param ext - name of resource type extension
		 * @return normalized combination of resource name with its extension*/
		public static String addExtension(String res_full_name, String ext) {
			if( res_full_name == null || ext == null || ext.trim().length() ==0 )
				return res_full_name;
		
			// The match is case-sensitive: ("a.XML", "xml") becomes "a.XML.xml".
			if( !res_full_name.endsWith('.'+ext) )
				return res_full_name + '.' + ext;
			
			return res_full_name;
		}

		/**
		 * @return true if string_to_test allready combined with separator
		 * */
		private static final boolean endsWithSeparator(String string_to_test){
			if( string_to_test == null || string_to_test.length() == 0 )
				return false;
			char c = string_to_test.charAt(string_to_test.length()-1);
			return c == '/' || c == '\\';
		}
		
		/**
		 * Compute a relative url from current url to the target
		 * */
		public static String convertToRelatedURI(String currentURI, String compared_URI, boolean reencode ){
			if( currentURI == null || compared_URI == null )
				return compared_URI;
	
			List current_segments = toSegments( currentURI ); 
			List compared_segments = toSegments( compared_URI );
			
			if( current_segments.isEmpty() || compared_segments.isEmpty() )
				return compared_URI;
	
			// Without a trailing separator, the last current segment is a document name and is
			// dropped.
			if( !endsWithSeparator(currentURI) )
				current_segments.remove(current_segments.size()-1);
			int i = 0;
			for( i=0; i<current_segments.size(); i++ ){
				String s1 = (String) current_segments.get(i);
				if( i < compared_segments.size() ){
					String s2 = (String) compared_segments.get(i);
					if( s1.equals(s2) ){
						// Matched segments are blanked so only the unmatched tail of compared_URI
						// is written.
						compared_segments.set(i, null);
						continue;
					}
				}
				break;
			}
			
			StringBuffer res = new StringBuffer( 100);
			
			for( int j=i; j< current_segments.size(); j++ )
				res.append(".." + "/");
			
			for( i=0; i<compared_segments.size(); i++ ){
				String s = (String) compared_segments.get(i);
				if( s == null ) continue;
				
				res.append(s);
				if( i < compared_segments.size() -1 )
					res.append('/');
			}
	
			if( !reencode )
				return res.toString();
			try {
				return encodeURI(res.toString());
			}
			catch (Exception e) {
				return encodeURIDirect(res.toString());
			}
		}
	
		/**
		 * @return a location of resource defined as resource parameter. Return null on any errors.
		 * */
		public String getLocation( Object resource ) {
			if( resource == null )
				return null;
			if( resource instanceof URL ){
				return ((URL)resource).toString();
			}
			if( resource instanceof String )
				return getURI( (String) resource );
			
			if( !(resource instanceof File ) )
				return null;
			
			File f = (File) resource;
			// Relative files are made absolute against the working directory before conversion.
			if( !f.isAbsolute() )
				f = f.getAbsoluteFile();
						
			return getURI(f.getAbsolutePath());
		}
	
		/**
		 * Ensures that specified directory path finishes with '\\' or '/'; appends '/' otherwise.
		 * @param path normally is Java-specified path of directory or null
		 * */
		public static String convertToDirectoryURI( String path ){
			if( path == null || path.length() == 0 )
				return null;
			
			char c = path.charAt(path.length()-1);
			return c == '/' || c == '\\' ? path : path + '/';
		}
	
	
		/**
		 * Adapt given uri to java.net.URL holder.
		 * Some checks for safety.
		 */
		public static String getCompatibleURI(String uri) {
			if( uri == null )
				return uri;
			
			if( uri.startsWith(LOCAL_PROTOCOL_MASK_1 ) )
				return LOCAL_PROTOCOL + '/' + uri.substring(LOCAL_PROTOCOL_MASK_1.length()).replace('\\', '/');
			
			if( uri.startsWith(LOCAL_PROTOCOL_MASK_2 ) )
				return LOCAL_PROTOCOL + '/' + uri.substring(LOCAL_PROTOCOL_MASK_2.length()).replace('\\', '/');
			
			return uri;
		}	
		
		public static final String encodeURISafe(String uri){
		    try {
		        return encodeURI(uri);
		    } catch (Exception ignore) {
		        return uri;
		    }
		}

		/**
		 * URI friendly encoding: the protocol prefix is kept as is,
		 * the rest is escaped by URLEncodedWriter.
		 */
		public static String encodeURI(String uri) throws UnsupportedEncodingException {
			if( uri == null )
				return null;
			
			uri = uri.trim().replace('\\', '/');

			// Everything up to and including ":/" is copied unescaped; a ":/" at index 0 is not
			// treated as a prefix.
			int protocol_separator = uri.indexOf(":/" );
			int offset = 0;
			StringWriter out = null;
			
			if( protocol_separator > 0){
				offset = protocol_separator +2;
				out = new StringWriter();
				out.write(uri, 0, offset);
			}
			else
				out = new StringWriter();
			
			int length = uri.length() - offset;

			URLEncodedWriter writer1 = new URLEncodedWriter(out);
			try {
				writer1.write(uri, offset, length);
				writer1.close();
				out.close();
			} catch (IOException e) {
				throw new UnsupportedEncodingException(e.getMessage());
			}
			return out.toString();
		}

		public String getDocumentBaseURI(String uri) {
			if( uri == null || uri.length() == 0 )
				return uri;
			
			char c = uri.charAt(uri.length()-1);
			// A trailing separator already marks a directory, so uri is its own base.
			if( c == '/' || c == '\\' )
				return uri;
			
			return getParent(uri);
		}

		/**
		 * @return a string tokens parsed from URI in order ot it's hierarchical placement
		 */
		public static List toSegments(String uri) {
			if( uri == null )
				return Collections.EMPTY_LIST;
			
			// Decoding before splitting makes an escaped '/' split segments too; empty segments
			// from "//" are dropped.
			uri = decodeURI(uri);
			
			StringTokenizer st = new StringTokenizer(uri, "/");
			List segments = new ArrayList();
			while(st.hasMoreElements())
				segments.add( (String)st.nextElement() );
			return segments;
		}
	
		/**
		 * Concatenates base_location with local_name with file separator which has to be used  in current platform
		 * @param base_location - a local url of location
		 * @param local_name - a short name of local object
		 * @return combined local form of full name */
		public String getLocalLocation( String base_location, String local_name ){
			if( base_location == null )
				return base_location;
			if( local_name == null )
				return base_location;
			
			// The platform separator is added only when base_location does not already end in '/'
			// or '\'.
			char c = base_location.length() == 0 ? 0 : base_location.charAt(base_location.length()-1);
			if( c == '/' || c == '\\' )
				return base_location + local_name;
			
			return base_location + File.separatorChar + local_name;
		}

		/**
		 * Returns a normalized form of given local_name
		 * @param local_name
		 * @return decoded normalized canonical definition of given local_name
		 */
		public String normalizeLocalURI(String local_name) {
			if( local_name == null )
				return null;
			
			File f = resolveFile(local_name);
			if( f == null )
				return local_name;
			
			try {
				// The canonical path resolves "." and ".." before the path is turned back into a
				// URI.
				return getURI( f.getCanonicalPath());
			}
			catch (IOException e) {
				return local_name;
			}
			
		}

		

		private static final String FILE_URI_PREFIX = "file:///";
		private static LocationManager instance = null;
		
		
	
}
