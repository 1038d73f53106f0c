/*
 * Builds XML parsers, readers and DOM documents, all backed by Xerces. Document builder factories
 * are loaded by reflection from DOCUMENT_FACTORY_XERCES, while SAX factories are instantiated
 * directly. The loading methods parse namespace-aware and non-validating and keep comments and
 * uncoalesced CDATA; loadXMLDocumentFragment is the one that turns namespace awareness off.
 * loadXIncludeFragment builds on loadDocumentFragment: a parse="text" include becomes a text node,
 * and anything else is parsed and its root element returned.
 */
package com.prireren.xml.factories;

import com.prireren.core.utils.StreamUtils;
import com.prireren.core.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.jaxp.SAXParserFactoryImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class JAXPFactoryProvider{

	/**
	 * Plain SAX DefaultHandler: warnings and errors are ignored and only fatal errors throw.
	 */
	public static DefaultHandler DEFAULT_ERROR_HANDLER=new DefaultHandler();

	private static JAXPFactoryProvider instance;

	/**
	 * Lazy creation without synchronization, so two threads racing here can each build an
	 * instance; the last assignment wins.
	 */
	public static JAXPFactoryProvider getDefault(){
		if(instance==null){
			instance=new JAXPFactoryProvider();
		}
		return instance;
	}	

	public DocumentBuilderFactory createDocumentFactory()
	 throws Exception{
		// Any class-loading or instantiation failure propagates as a checked exception.
		return (DocumentBuilderFactory)Class.forName(DOCUMENT_FACTORY_XERCES).newInstance();
	}

	/**
	 * Returns an empty document with no root element.
	 */
	public Document createDOMDocument() throws Exception{
		DocumentBuilderFactory docFactory=createDocumentFactory();
		docFactory.setNamespaceAware(true);
		docFactory.setValidating(false);
		docFactory.setCoalescing(false);
		docFactory.setIgnoringComments(false);
		DocumentBuilder parser=docFactory.newDocumentBuilder();
		return parser.newDocument();
	}

	/**
	 * The second argument is the qualified name of the new root, so ("urn:x", "a:root") creates
	 * root element a:root in namespace urn:x.
	 */
	public Document createDOMDocument(String nsURI, String prefix) throws Exception{
		Document ret=createDOMDocument();
		Element el=ret.createElementNS(nsURI, prefix);
		ret.appendChild(el);		
		return ret;
	}


	public Document loadDocument(InputStream is) throws IOException, SAXException, Exception{
		InputSource source=new InputSource(is);
		return loadDocument(source);
	}

	/**
	 * Every parse failure is swallowed and turned into null. The returned element still belongs to
	 * the freshly parsed document, so a caller must import it before inserting it into baseDoc.
	 */
	public Node loadDocumentFragment(Document baseDoc, InputSource inputSource){
		Node ret=null;
		if(inputSource==null){
			return ret;
		}
		Document fragment=null;
		try{
			fragment=loadDocument(inputSource);
		}catch(Exception e){
			return null;
		}
		if(fragment==null){
			return null;
		}
		if(baseDoc==null){
			return fragment.getDocumentElement();
		}
		ret=fragment.getDocumentElement();
		return ret;
	}

	public Document loadDocument(InputSource is) throws IOException, SAXException, Exception{
		// Takes the factory from the shared default instance rather than from this object.
		JAXPFactoryProvider fact=JAXPFactoryProvider.getDefault();
		DocumentBuilderFactory dbf=fact.createDocumentFactory();
		dbf.setNamespaceAware(true);
		dbf.setValidating(false);
		dbf.setCoalescing(false);
		dbf.setIgnoringComments(false);
		DocumentBuilder db=dbf.newDocumentBuilder();
		return db.parse(is);
	}

	/**
	 * The string is treated as a system id, so the parser fetches and resolves it as a URI.
	 */
	public Document loadDocument(String uri) throws IOException, SAXException, Exception{
		JAXPFactoryProvider fact=JAXPFactoryProvider.getDefault();
		DocumentBuilderFactory dbf=fact.createDocumentFactory();
		dbf.setNamespaceAware(true);
		dbf.setValidating(false);
		dbf.setCoalescing(false);
		dbf.setIgnoringComments(false);
		DocumentBuilder db=dbf.newDocumentBuilder();
		return db.parse(new InputSource(uri));
	}

	/**
	 * With namespace awareness off, a fragment that uses prefixes it never declares still parses.
	 */
	public Document loadXMLDocumentFragment(String content) throws IOException, SAXException, Exception{
		JAXPFactoryProvider fact=JAXPFactoryProvider.getDefault();
		DocumentBuilderFactory dbf=fact.createDocumentFactory();
		dbf.setNamespaceAware(false);		
		dbf.setValidating(false);
		dbf.setCoalescing(false);
		dbf.setIgnoringComments(false);
		DocumentBuilder db=dbf.newDocumentBuilder();
		return db.parse(StringUtils.createInputStream(content));
	}

	/**
	 * Creates a Xerces document directly, bypassing the reflective factory.
	 */
	public Document createDefaultDocument(){
		return new DocumentImpl();
	}

	/**
	 * Setting the system id lets relative references inside the read content resolve against it.
	 */
	public InputSource createInputSource(Reader r, String systemId){
		InputSource ret=new InputSource(r);
		ret.setSystemId(systemId);
		return ret;
	}

	/**
	 * Validation is switched on, so a document with a DTD is checked against it.
	 */
	public SAXParser getXMLParser()
	throws SAXException{
		try {
			SAXParserFactory spf=new SAXParserFactoryImpl();
			spf.setValidating(true);
			spf.setNamespaceAware(true);
			return spf.newSAXParser();			
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		}
	}

	public XMLReader createXMLReader(boolean bValidation)
	throws SAXException{
		try {
			SAXParserFactory spf=new SAXParserFactoryImpl();
			spf.setValidating(bValidation);
			spf.setNamespaceAware(true);
			SAXParser parser=spf.newSAXParser();
			return parser.getXMLReader();
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Replacing the error handler with a DefaultHandler means warnings and errors are dropped
	 * silently and only fatal errors throw. Any setup failure returns null instead of throwing.
	 */
	public DocumentBuilder getDocumentBuilder(){
		try {
			DocumentBuilderFactory fact=createDocumentFactory();
			fact.setNamespaceAware(true);
			fact.setValidating(false);
			DocumentBuilder ret=fact.newDocumentBuilder();
			ret.setErrorHandler(new DefaultHandler());
			return ret;
		}catch(Exception e){
			return null;
		}
	}

	public Node loadXIncludeFragment(Node includeNode, String baseURI, Document baseDocument) throws Exception{
		Node ret=null;
		// With no target URI there is nothing to include, so the result is null.
		if(baseURI==null){
			return ret;
		}

		InputSource xml=null;
		InputStream is=null;
		if(includeNode!=null  && includeNode.getNodeType()==Node.ELEMENT_NODE){
			// The attribute is looked up with no namespace, so parse must be unprefixed on the
			// include element.
			if("text".equals(((Element)includeNode).getAttributeNS(null, "parse"))){ //$NON-NLS-1$
				// Text inclusion needs a document to own the new text node; without one, nothing
				// is included.
				if(baseDocument==null){
					return null;
				}
				String encoding=((Element)includeNode).getAttributeNS(null, "encoding"); //$NON-NLS-1$
				URL url=new URL(baseURI);
				// Opening and immediately closing the stream makes a malformed or unreachable URL
				// throw here, before the content is read.
				is=url.openStream();
				is.close();
				String content=StreamUtils.url2string(baseURI, encoding);
				if(content==null){
					return null;
				}
				return baseDocument.createTextNode(content);
			}
		}

		// Non-text includes are parsed as XML; because loadDocumentFragment swallows failures, a
		// bad target gives null rather than an exception.
		try{
			xml=new InputSource(baseURI);
			return loadDocumentFragment(null, xml);
		}catch(Exception e){
			throw e;
		}
	}
	/**
	 * Class name instantiated reflectively by createDocumentFactory.
	 */
	public static final String DOCUMENT_FACTORY_XERCES="org.apache.xerces.jaxp.DocumentBuilderFactoryImpl";
	protected static final String SAX_PARSER_FACTORY_XERCES="org.apache.xerces.jaxp.SAXParserFactoryImpl"; 

}
