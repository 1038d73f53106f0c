/*
 * Reads line-based text into maps, lists of trimmed lines, or lists of string arrays built from
 * ';'-separated, optionally quoted fields. It can also read a whole reader into one string. The
 * line loaders decode with the platform charset, skip blank and '#' lines, and leave the stream
 * open. The File and resource-name overloads open and close their own streams.
 */
package com.prireren.core.utils.io;

import com.prireren.core.utils.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataLoader {
	
	/**
	 * Loads list of parameter definitions in format:
	 * param_key <separator> param_data
	 * 
	 * All lines beginig with '#' are ignored.*/
	public static void loadParameterMap( Map map, InputStream is, boolean override, String separator  ) throws IOException{
		// Null arguments or a blank separator leave the map unchanged.
		if( map == null || is == null || separator == null || separator.trim().length() == 0 )
			return;
		
		 BufferedReader br = new BufferedReader( new InputStreamReader(is));
		 String line = null;
		 while((line = br.readLine()) != null) {
			 if( line != null && line.trim().length() != 0 && !line.startsWith("#")  ) {
				 int separatorPos = line.indexOf(separator);
				 if( separatorPos == -1 )
					 continue;
				 
			// The key is trimmed, but the value keeps everything after the first separator, spaces
			// included: with separator '=', the line 'name = a=b' gives key 'name' and value '
			// a=b'.
			Object key = line.substring(0, separatorPos).trim();
			Object res = line.substring(separatorPos + separator.length());
				
				// An existing key keeps its value unless override is true; in that case later
				// lines win.
				if( !map.keySet().contains( key ) || override )
					map.put( key, res );
			 }
		}
	}
	public static void loadStringList( List list, File list_file ) throws IOException{
		if( list == null || list_file == null  )
		 return;
		
		InputStream is = new FileInputStream(list_file);
		try {
			loadStringList( list, is );
		}
		finally {
			// Closed in finally, so the file is released even when reading throws.
			is.close();
		}
	}
	public static void loadStringList( List list, InputStream is ) throws IOException{
		 if( list == null || is == null  )
			 return;
		
		 BufferedReader br = new BufferedReader( new InputStreamReader(is));
		 String line = null;
		 while((line = br.readLine()) != null) {
			 if( line == null )
				 continue;
			 
			 line = line.trim();
			 if( line.length() == 0 || line.startsWith("#") )
				 continue;
			 list.add( line );
		 }
	}
	 /**
	  * Loads list of parameters in format:<br>
	  * param1, param2, 'param 3', param4, param5.<br>
	  * 
	  * The parameters separated by semicolon (';') or by whole row.<br>
	  * The parameter values must be withoin one row and without quotation trick.<br>
	  * Some time you can save '"' characters in parameter values with this method. 
	  * 
	  */
	   
   public static void loadStringArray( List list, String resourse_name, int params_count)  {
	   // The name is turned into a URL string first. Any failure to open or read is swallowed, so
	   // the list may be left partly filled.
	   String url = LocationManager.getDefault().getURI(resourse_name);
	   if( url == null )
		   return;
	   
	   InputStream is = null;
	   try {
		is = new URL(url).openStream();
		loadStringArray( list, is, params_count );
	   }
	   catch (Exception e) {}
	   finally {
		   if( is != null )
			   try { is.close(); } catch (IOException e) {}
	   }
   }
	   public static void loadStringArray( List list, InputStream is,  int params_count) throws IOException{
		 if( list == null || is == null  )
			 return;
		
		 BufferedReader br = new BufferedReader( new InputStreamReader(is));
		 String line = null;
		 while((line = br.readLine()) != null) {
			 if( line == null )
				 continue;
			 
			 line = line.trim();
			 if( line.length() == 0 || line.startsWith("#") )
				 continue;
			 
			 List params = new ArrayList(5);
			 int s = 0;
			 
			 for( int i=0; i<line.length(); ){
				 char c = line.charAt(i);
				 // A quoted field runs to the next quote of the same kind, and text after it up to
				 // the next ';' is dropped. For example, a;'b c';d yields a, b c and d.
				 if( c == '\"' || c == '\''){
					 int e = line.indexOf( c, i+1);
					 // An unclosed quote ends parsing of this line; fields found so far are still
					 // added.
					 if( e == -1)
						 break;
					 s = i+1;
					 i = e;
					 params.add(line.substring(s, e));	

					 int se = line.indexOf(';', i);
					 if( se == -1){
						 s = line.length();
						 i = s;
					 }
					 else{
						 s = se + 1;
						 i = s;
					 }
					 
					 continue;
				 }
				 
				 // Unquoted field: text from s up to the next ';' or the end of the line, not
				 // trimmed.
				 int se = line.indexOf(';', i);
				 if( se == -1)
					 se = line.length();
				 params.add(line.substring(s, se));
				 s = i = se + 1;
			 }
			 // Each non-skipped line adds exactly one entry, built from its fields and
			 // params_count.
			 list.add( StringUtils.toStringArray( params,params_count) );
		 }
	 }	 
	 
	
	 /**
	  * Loads all content of the specified reader at one string. The reader is not closed.
	  */
	 public static String readToString( Reader r ) throws IOException{
		 final int buf_size = 2000;
		 StringBuffer sb = new StringBuffer(buf_size);
		 char[] buf = new char[buf_size];
		 int c = -1;
		 // Reads in 2000-char chunks and appends only the c chars actually read.
		 while((c = r.read(buf, 0, buf_size)) != -1)
			 sb.append(buf, 0, c);
		return sb.toString();
	 }
}
