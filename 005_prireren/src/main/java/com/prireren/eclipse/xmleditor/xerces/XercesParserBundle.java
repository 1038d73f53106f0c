/*
 * Supplies Xerces-backed XML parsers and parser commands as a lazily created shared instance, and
 * offers static helpers for XML Schema namespaces and error messages. registerConfigurations maps
 * three command keys to two parser configurations. createParserCommand turns a parser command type
 * into one of those keys and builds a check command for it. Parsers are created by loading the
 * Xerces factory classes by name. The namespace helpers compare against three XML Schema and
 * schema-instance namespace generations, in which index 0 always holds the 2001 value.
 */
package com.prireren.eclipse.xmleditor.xerces;

import com.prireren.eclipse.xmleditor.XmlPlugin;
import com.prireren.eclipse.xmleditor.jaxp.IParserCommand;
import com.prireren.eclipse.xmleditor.jaxp.JAXPAbstractBundle;
import com.prireren.eclipse.xmleditor.jaxp.JAXPUtils;
import com.prireren.eclipse.xmleditor.jaxp.JAXProcessorConfiguration;
import com.prireren.eclipse.xmleditor.jaxp.ParserFactoryConstants;
import com.prireren.eclipse.xmleditor.schema.CheckDocumentCommand;
import com.prireren.eclipse.xmleditor.schema.CheckDocumentOnFlyCommand;
import com.prireren.eclipse.xmleditor.utils.ObjectHelper;
import com.prireren.eclipse.xmleditor.utils.XmlParserConstants;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import java.util.Arrays;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class XercesParserBundle extends JAXPAbstractBundle {

	/**
	 * Both configurations are built once, at class load, from a parser constant key with an empty
	 * argument array; validation and on-the-fly validation share VALIDATE_CONFIG.
	 */
	protected final static JAXProcessorConfiguration VALIDATE_CONFIG=JAXPUtils.createJAXPConfiguration(XmlParserConstants.XERCES_SAX_VALIDATE,ObjectHelper.EMPTY_OBJECT_ARRAY2);
	protected final static JAXProcessorConfiguration CHECK_CONFIG=JAXPUtils.createJAXPConfiguration(XmlParserConstants.XERCES_SAX_CHECK,ObjectHelper.EMPTY_OBJECT_ARRAY2);

	public final static String DOCUMENT_FACTORY_XERCES="org.apache.xerces.jaxp.DocumentBuilderFactoryImpl";
	protected final static String SAX_PARSER_FACTORY_XERCES="org.apache.xerces.jaxp.SAXParserFactoryImpl";

	/**
	 * Prefix that Xerces puts on its "invalid content" schema errors; translateMessages strips it.
	 */
	private static final String CVC_COMPLEX_TYPE_PREFIX="cvc-complex-type.2.4.a:";
	
	public final static String[] SUPPORTED_SCHEMA_INSTANCE_URI={"http://www.w3.org/2001/XMLSchema-instance","http://www.w3.org/1999/XMLSchema-instance","http://www.w3.org/2000/10/XMLSchema-instance"};
	public final static char[] DEFAULT_SCHEMAINSTANCE_URI_ATTRVAL_ARRAY="\"http://www.w3.org/2001/XMLSchema-instance\"".toCharArray();
	public final static String[] SUPPORTED_SCHEMAINSTANCE_URI={"http://www.w3.org/2001/XMLSchema-instance","http://www.w3.org/1999/XMLSchema-instance","http://www.w3.org/2000/10/XMLSchema-instance"};
	/**
	 * Same namespaces as SUPPORTED_SCHEMA_INSTANCE_URI but wrapped in double quotes, so a search
	 * matches a whole quoted attribute value. updateSchemaInstanceDeclarartion relies on the 2001
	 * value being at index 0.
	 */
	public final static String[] SUPPORTED_SCHEMA_INSTANCE_URI_ATTRVAL={"\"http://www.w3.org/2001/XMLSchema-instance\"","\"http://www.w3.org/1999/XMLSchema-instance\"","\"http://www.w3.org/2000/10/XMLSchema-instance\""};
	public final static String[] SUPPORTED_SCHEMA_URI={"http://www.w3.org/2001/XMLSchema","http://www.w3.org/1999/XMLSchema","http://www.w3.org/2000/10/XMLSchema"};
	public final static char[] DEFAULT_SCHEMA_URI_ATTRVAL_ARRAY="\"http://www.w3.org/2001/XMLSchema\"".toCharArray();
	public final static String[] SUPPORTED_SCHEMA_URI_ATTRVAL={"\"http://www.w3.org/2001/XMLSchema\"","\"http://www.w3.org/1999/XMLSchema\"","\"http://www.w3.org/2000/10/XMLSchema\""};
	
	public static XercesParserBundle getInstance() {
		if (instance==null) instance = new XercesParserBundle ();
		return instance;
	}
	
	/** Bundle initialization hook; nothing to do for Xerces. */
	protected void init() {

	}

	/** Registers the parser configuration used by each command key. */
	protected void registerConfigurations() {
		registerConfiguration("cmd.validate",VALIDATE_CONFIG);
		registerConfiguration("cmd.onfly.validate",VALIDATE_CONFIG);
		registerConfiguration("cmd.check.wellformed",CHECK_CONFIG);
	}

	public IParserCommand createParserCommand(int commandType) {
		switch(commandType) {
			// Each case maps a type to the key under which registerConfigurations stored its
			// configuration, and passes the type on as the command id.
			case ParserFactoryConstants.PARSER_WELLFORMED:		return createCheckCommand("cmd.check.wellformed", ParserFactoryConstants.PARSER_WELLFORMED);
			case ParserFactoryConstants.PARSER_VALIDATE:	return createCheckCommand("cmd.validate",ParserFactoryConstants.PARSER_VALIDATE);
			case ParserFactoryConstants.PARSER_VALIDATE_ON_FLY:	return createCheckCommand("cmd.onfly.validate",ParserFactoryConstants.PARSER_VALIDATE_ON_FLY);
		}	
		// Command types other than PARSER_WELLFORMED, PARSER_VALIDATE and PARSER_VALIDATE_ON_FLY yield null.
		return null;
	}
	
	public DocumentBuilder getDocumentBuilder() {
		try {
			// The factory is loaded by class name, so the Xerces implementation is used instead of
			// the JAXP default lookup.
			DocumentBuilderFactory bf=(DocumentBuilderFactory) Class.forName(DOCUMENT_FACTORY_XERCES).newInstance();
			DocumentBuilder result=bf.newDocumentBuilder();
			// A SAX DefaultHandler ignores errors and warnings and throws only on fatal errors, so
			// a DOM build fails only on malformed input.
			result.setErrorHandler(new DefaultHandler());
			return result;
		}catch(Exception ex){
			// Any failure, such as the Xerces class being absent, yields null without logging.
			return null;
		}
	}

	public XMLReader getSAXParser(int commandType) {
		try {
			// Validation is switched on or off according to the command type; a failure is logged
			// and null is returned.
			return createXMLReader(null,SAX_PARSER_FACTORY_XERCES,isValidatingCommand(commandType));
		}catch(Exception ex){
			EclipseResourceUtils.log(XmlPlugin.getDefault(),ex);
		}
		return null;
	}	

	/** Creates a well-formedness checking reader, optionally with the default error handler. */
	protected XMLReader createCheckReader(boolean withDefaultErrorHandler) {
		try {
			XMLReader result=createXMLReader(null,SAX_PARSER_FACTORY_XERCES,false);
			// CHECK_CONFIG is applied after creation. The default error handler is attached only
			// when withDefaultErrorHandler is true.
			JAXPUtils.applyConfiguration(result,CHECK_CONFIG);
			if(withDefaultErrorHandler)result.setErrorHandler(DEFAULT_ERROR_HANDLER);
			return result;
		}catch(Exception ex){
			EclipseResourceUtils.log(XmlPlugin.getDefault(),ex);
			return null;
		}
	}

	public static String translateMessages(String message){
		// A null message, or one without the prefix, is returned unchanged; otherwise the text
		// after the colon is returned, including any leading space.
		if (message!=null && message.startsWith(CVC_COMPLEX_TYPE_PREFIX)) 
			return message.substring(CVC_COMPLEX_TYPE_PREFIX.length());
		else return message;
	}
	
	/** Replaces older schema-instance namespace values in the given range with the 2001 one, in place. */
	public static char[] updateSchemaInstanceDeclarartion(char[] ch,int start,int length){
		try {
			String s=String.valueOf(ch,start,length);
			// The loop starts at 1 because index 0 is already the target value. Only the first
			// occurrence of each older value is replaced.
			for (int i=1;i<SUPPORTED_SCHEMA_INSTANCE_URI_ATTRVAL.length;i++){
				int uriIdx=s.indexOf(SUPPORTED_SCHEMA_INSTANCE_URI_ATTRVAL[i]);
				if (uriIdx!=-1) {
					uriIdx+=start;
					// The 2000/10 value is three characters longer than the 2001 one, so its
					// region is blanked first and the three characters left after the copy become
					// spaces. The 1999 value has the same length and is overwritten directly.
					if (SUPPORTED_SCHEMA_INSTANCE_URI_ATTRVAL[i].length()!=DEFAULT_SCHEMAINSTANCE_URI_ATTRVAL_ARRAY.length) {
						Arrays.fill(ch,uriIdx,uriIdx+SUPPORTED_SCHEMA_INSTANCE_URI_ATTRVAL[i].length(),' ');
					}
					System.arraycopy(DEFAULT_SCHEMAINSTANCE_URI_ATTRVAL_ARRAY,0,ch,uriIdx,DEFAULT_SCHEMAINSTANCE_URI_ATTRVAL_ARRAY.length);
					// The string is rebuilt so that the next search sees the characters already
					// replaced.
					s=String.valueOf(ch,start,length);
				}
			}
		} catch (Exception e){
			// Errors are logged and the array is still returned, possibly partly updated.
			EclipseResourceUtils.log(XmlPlugin.getDefault(),e);
		}
		return ch;
	}
	
	public static String makeCompartibleNamespace(String ns){
		return ns;
	}
	
	/** Creates the check command for the given key, using the on-the-fly variant where needed. */
	protected CheckDocumentCommand createCheckCommand(String key,int id){
		CheckDocumentCommand result=null;
		// Only the on-the-fly key gets the CheckDocumentOnFlyCommand subclass.
		if (!"cmd.onfly.validate".equals(key))	result=new CheckDocumentCommand(key);
		else result=new CheckDocumentOnFlyCommand(key);
		configureCommand(result,id);
		return result;
	}

	public static boolean isSchemaNamespace(String ns) {
		// Matches any of the three schema namespaces; null and unknown values give false.
		return Arrays.asList(SUPPORTED_SCHEMA_URI).contains(ns);
	}
	
	public static boolean isReservedNamespace(String ns) {
		return Arrays.asList(SUPPORTED_SCHEMA_INSTANCE_URI).contains(ns);
	}

	public static int getSchemaLocationAttributeIndex(Attributes attributes) {
	    // Only the 2001 schema-instance namespace is looked up here; SAX getIndex returns -1 when
	    // the attribute is absent.
	    return attributes.getIndex("http://www.w3.org/2001/XMLSchema-instance", "schemaLocation");
	}

	public static int getNoNamespaceSchemaLocationIndex(Attributes attributes) {
		return attributes.getIndex("http://www.w3.org/2001/XMLSchema-instance", "noNamespaceSchemaLocation");
	}
	
	/**
	 * Filled on the first getInstance call and returned unchanged afterwards.
	 */
	private static XercesParserBundle instance;
}
