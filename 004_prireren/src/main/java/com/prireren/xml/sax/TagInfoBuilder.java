package com.prireren.xml.sax;

import java.util.HashMap;
import java.util.Map;

/** 
 * Tool that builds / decomposes an xml tag string . The tag name and its 
 * attributes can be easily extracted from the string.
 * 
 */
public class TagInfoBuilder {
        private String    tagName;
        private Map      attributes;
        
        /**
         * Constructs a new tag builder.
         */
        public TagInfoBuilder(){
        }
        
        /**
         * Constructs a new tag builder from the given source.
         * 
         * @param source String
         */
        public TagInfoBuilder( String source ){
            setSource( source );
        }
        
        /**
         * Decomposes the given string data.
         * @param source java.lang.String
         */
        public void setSource( String source ){
            // Resetting first means a null or unparsable source leaves a null name and null
            // attributes instead of the previous tag's values.
            reset();
            if ( source == null ) return  ;
            parse( source );            
        }
        
        /**
         * Parses the internal state of the input tag string. 
         * 
         * @param input String
         */
        protected void parse( String input ){
             StreamScanner scanner	= new StreamScanner( input );
             String				 attName	= null ;
             String         attValue	= null ;
             
             // Text before '<' is skipped. If there is no '<', nothing is parsed.
             int ch = scanner.gotoChar('<');
             if (ch  == -1 ){
             	    return ;
             }
             // Consumes the '<' and discards it together with any text buffered before it.
             scanner.clearGo();
             // The name ends at whitespace. With "<a x='1'>" the name is "a"; "<a>" reaches
             // end of input first, so the name is taken up to '>' or '/'.
             ch = scanner.gotoWhitespace();
             if ( ch == -1 ) {
                 tagName = nameAfterOpen( input );
                 return;
             }
             tagName = scanner.getBuffer();
             
             ch = scanner.gotoNonWhitespace();
             // '>' or '/' ends the attribute list, so both "…>" and "…/>" stop here.
             while (( ch != -1 ) && ( ch != '>')  && ( ch != '/') ){
                  scanner.clearBuffer();
                  // The attribute name is everything up to '=', trimmed. If no '=' follows,
                  // parsing stops.
                  ch = scanner.gotoChar('=');
                  if (ch==-1) break ;
                  // The map is created lazily. It can stay empty when the first value turns out to
                  // be unquoted.
                  if ( attributes == null ) {
                          attributes 	= new HashMap();
                  }
                  attName = scanner.getTrimBuffer();
                  scanner.clearGo();
                  ch = scanner.gotoNonWhitespace();
                  // Only quoted values are accepted. An unquoted value stops parsing without
                  // storing that attribute.
                  if ( ch == '\'' || ch == '"') {
                       scanner.clearGo();
                       // Only the same quote character closes the value, so x="it's" yields it's.
                       ch = scanner.gotoChar( ch );
                       if ( ch == -1 ) break ;
                       attValue = scanner.getBuffer();
                       scanner.clearGo();
                  }  else {
                       break ;
                  }
                  // For a duplicate attribute name, the later value replaces the earlier one.
                  attributes.put( attName , attValue );  
                  ch = scanner.gotoNonWhitespace();
             }
        }
        
        private static String nameAfterOpen( String input ){
            int start = input.indexOf('<') + 1;
            int end = start;
            while ( end < input.length() && !Character.isWhitespace( input.charAt(end) )
                    && input.charAt(end) != '>' && input.charAt(end) != '/' ) end++;
            return ( end > start ) ? input.substring( start , end ) : null ;
        }
        
        /**
         * Returns the tag's name.
         * 
         * @return java.lang.String
         */
        public String getTagName(){
            return   tagName;
        }
        
        /**
         * Returns the value of the attribute . If one is not found , returns
         * <code>null</code>.
         * 
         * @param	attName java.lang.String
         * @return	java.lang.String
         */
        public String getAttributeValue( String attName ){
            if (( attributes == null ) || ( attName == null) ) return null ;
            return ( String ) attributes.get( attName );
        }
        
        /**
         * Returns the value of the attribute.
         * @param attName java.lang.String
         * @param  defaultValue java.lang.String
         * @return java.lang.String
         */
        public String getAdjustedAttributeValue( String attName , String defaultValue ){
            if (( attributes == null ) || ( attName == null )) return defaultValue ;
            String res = ( String ) attributes.get( attName );
            // The default is returned both when there are no attributes and when this name is
            // absent.
            return ( res == null ) ? defaultValue : res ;
                
        }
        
        /**
         * Resets the internal attribute collection of the Tag builder.
         * This should be used everytime when the <code>setSource( ... )</code> method. 
         * This is done automatically.
         */
        public void reset(){
                attributes  = null ;
                tagName     = null ;
        }
        
        public void dumpAttributes( StringBuffer output ){
             if ( attributes == null )   return ;	
             // HashMap order applies, so attributes are not written in source order.
             Object[] keys = attributes.keySet().toArray();
             String		 value = null ;
             for ( int i = 0 ; i < keys.length ; i ++){
                   value = ( String ) attributes.get( keys[i] );     
                   // A space is added only when output already holds text. For example, "<a"
                   // becomes "<a x=\"1\"", while an empty buffer gets no leading space.
                   if (!(output.length() == 0)) output.append(' ');
                   output.append(keys[i]);
                   output.append('=');
                   output.append('"');
                   output.append(value);
                   output.append('"');
             }
        }
        
        public void printDebug(){
             StringBuffer buff = new StringBuffer();
             buff.append("<");
             if ( this.getTagName() != null   ) buff.append( this.getTagName() ) ;
                dumpAttributes(buff) ;        
             buff.append(">");
        }
}
