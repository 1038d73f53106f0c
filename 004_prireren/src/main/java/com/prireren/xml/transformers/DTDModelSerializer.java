package com.prireren.xml.transformers;

import com.prireren.xml.xerces.types.ElementModelInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URI;
import java.util.Date;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamResult;

/** 
 * DTD Model serializer
 * 
 */
public class DTDModelSerializer extends  AbstractModelSerializer{

    public static final  String    ELEMENT_HEADER     =  "<!ELEMENT";
    public static final  String    ATTLIST_HEADER     =  "<!ATTLIST";
    public static final  String    ATTDECL_FIXED      =  "CDATA #FIXED";
    public static final  String    ATTDECL_IMPLIED    =  "CDATA #IMPLIED";
    public static final  String    ATTDECL_REQUIRED   =  "CDATA #REQUIRED";
    public static final  String    CONTENT_SIMPLE     =  "(#PCDATA)";
    public static final  String    CONTENT_ANY        =  "ANY";
    public static final  String    CONTENT_EMPTY      =  "EMPTY";
    
    /**
     * This can stay null when wrapping the stream fails. write() then discards output and end()
     * does nothing.
     */
    private Writer				writer;
    
    /**
     * True when the writer was opened here from a system id, so end() also closes it.
     */
    private boolean				ownsWriter;
    
    /**
     * Cosntructs an empty model serializer.
     * @param result
     */
    public DTDModelSerializer( StreamResult result){
          super();
          // When a StreamResult has both, the output stream wins over the writer. The stream is
          // encoded as UTF-8.
          if ( result.getOutputStream() != null ){
                try {
              	   writer = new  OutputStreamWriter( result.getOutputStream(),"UTF-8");
                }catch ( Exception  error ){
              
                }
          } else {
               writer = result.getWriter();
               if (( writer == null ) && ( result.getSystemId() != null )){
                    try {
                         writer = new OutputStreamWriter( new FileOutputStream( toFile( result.getSystemId())), "UTF-8");
                         ownsWriter = true;
                    } catch ( Exception  error ){
                    }
               }
          }
    }
    
    /**
     * A file: URI names its file; any other system id is taken as a file path.
     */
    static File toFile( String systemId ){
          try {
               return new File( new URI( systemId ));
          } catch ( Exception  error ){
               return new File( systemId );
          }
    }
    
    /**
     * Cosntructs an empty model serializer.
     */
    public DTDModelSerializer (OutputStream stream){
    				 	super();
    				 	try {
             		writer 	= new OutputStreamWriter( stream, "UTF-8");
            } catch ( IOException  error ){
                  // Falls back to the platform default encoding.
                  writer	=  new OutputStreamWriter( stream );
            }
    }
    
    /**
     * Cosntructs an empty model serializer.
     */
    public DTDModelSerializer (Writer writer){
        	super();
        	this.writer = writer;
    }
    
    protected void writeToken( String token ){
             // A null or empty token writes nothing, not even the leading space, so optional parts
             // leave no double spaces.
             if (( token == null ) || ( token.length() == 0 )) return ;
             write( " ");
             write( token );
    }
    
    protected void write( String string ){
         if (( writer != null ) && ( string != null )){
                try {
                	writer.write( string );
                } catch (IOException e) {
                	// A failed write is printed and skipped, and later writes still run.
                	e.printStackTrace();
                }
         }
    }
    
    /**
     *  Called after serializing;
     */
    public void end(){
        	try{
               // Flushes but never closes, so the caller keeps ownership of the stream or writer.
               // A writer opened here from a system id is closed.
               writer.flush();
               if ( ownsWriter ) writer.close();
            } catch ( Exception  error){
            }
    }
    
    /**
     *  Called before serializing.
     */
    public void start(){
        	// start() must run once before any serializeComponent() call so that the header comes
        	// first.
        	write(new StringBuffer().append("<!-- Generated on  ").append(new Date()).append(" -->\n").toString() );    
            write(     			"<!-- with ADOS XML Studio 2.0.1 Content Generator -->\n");
            write(     			"<!-- Document to DTD Generator ver 0.1.0 -->\n");
            write( 				"\n\n\n");
    }
        
    /**
     *  Builds a DTD description of an <code>element</code>, followed by
     *  its attribute list declaration.
     *
     * @param elementInfo java.lang.Object 
     */
    public void serializeComponent(Object elementInfo) {
    			// Anything other than an ElementModelInfo is ignored.
    			if (!(elementInfo instanceof ElementModelInfo ))	return  ;
    			ElementModelInfo elementDescriptor = (ElementModelInfo ) elementInfo;
    			/*
    			<!ELEMENT SpecialPer (#PCDATA|Font|PName)*>
    		    <!ATTLIST SpecialPer
           				ev  CDATA #FIXED "n"
           				dv  CDATA #IMPLIED
           				Revision CDATA #IMPLIED
              >*/
            write( ELEMENT_HEADER );
            writeToken( elementDescriptor.getOriginalQName() );
            // A simple type gives "<!ELEMENT name (#PCDATA)>", with no trailing star.
            if (elementDescriptor.isSimpleType()){
            	writeToken("(#PCDATA)");
            } else {
                 String content = elementDescriptor.getDTDCompatibleContentDescription(); 
                 content = (content == null) ? "" : content.trim() ;
                 if ( content.length() > 0 ){
                     // Mixed content gives "(#PCDATA|a|b)*", with #PCDATA first as DTD mixed
                     // content requires. Element-only content gives "(a|b)*".
                     if ( elementDescriptor.hasMixedContent()){
                          writeToken("(#PCDATA");
                          write("|");
                     } else {
                          writeToken("(");
                     }
                	 write( content );
                	 write(")*");
                 } else  {
                	 // No child elements: text (beside attributes) gives (#PCDATA), no text gives EMPTY.
                	 writeToken( elementDescriptor.hasMixedContent() ? CONTENT_SIMPLE : CONTENT_EMPTY );
                 }
            }
            write(">\n");
            // Each element's ATTLIST is written directly after its ELEMENT declaration.
            serializeComponentAttributes(elementInfo, elementInfo );
    }
    
    /**
     * Build a DTD representation of the specified <code>ElementModel</code>'s 
     * attributes. This is the representation of the body. 
     * 
     * @param element Object
     * @param elementInfo Object
     */
    public void serializeComponentAttributes(Object element, Object elementInfo) {
         if  (!(element instanceof  ElementModelInfo)) return ;
         ElementModelInfo elementDescriptor = ( ElementModelInfo )element;
         String[] names = elementDescriptor.getAttributeNames( true );
         // An element without attributes gets no ATTLIST at all.
         if ( names.length == 0 ) return ;
         /*
         <!ATTLIST order
              orderDate CDATA #REQUIRED
              ord_tag CDATA #FIXED "first"
              comment CDATA #IMPLIED
         >*/
         write( ATTLIST_HEADER );
         writeToken(elementDescriptor.getOriginalQName());
         for ( int i = 0 ; i < names.length ; i ++ ){
                writeAttributeDecl(elementDescriptor,names[i]);
         }
         write(">\n");
    }
    
    /**
     * Writes a valid attribute decl representation for DTD from the given
     * <code>elementDescriptor</code> and  <code>attributeQName</code>
     * 
     * @param elementDescriptor ElementModelInfo
     * @param attributeQName String
     */
    protected void writeAttributeDecl (ElementModelInfo elementDescriptor, String attributeQName ){
          if (( elementDescriptor == null ) || ( attributeQName == null )) return  ;
          writeToken( attributeQName);
          // xmlns and xmlns:prefix are declared #REQUIRED and every other attribute #IMPLIED, all
          // as CDATA. All declarations go on one line, e.g. "<!ATTLIST p xmlns:x CDATA #REQUIRED a
          // CDATA #IMPLIED>".
          if (XMLConstants.XMLNS_ATTRIBUTE.equals(attributeQName) || attributeQName.startsWith(XMLConstants.XMLNS_ATTRIBUTE+":")){
              writeToken( ATTDECL_REQUIRED );
          } else {
             writeToken( ATTDECL_IMPLIED );
          }
    }
    
    /**
     *  Builds a DTD representation the specified element's content description.
     *
     * @param element Object
     * @param elementInfo Object
     */
    public void serializeComponentContent(Object element, Object elementInfo) {
    }
}
