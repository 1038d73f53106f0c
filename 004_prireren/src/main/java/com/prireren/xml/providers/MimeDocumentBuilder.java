package com.prireren.xml.providers;

import com.prireren.core.utils.TypeDataUtils;
import com.prireren.smartnode.mimetypes.DocumentTypeDescriptor;
import com.prireren.smartnode.mimetypes.MimeTypeDescriptor;
import com.prireren.smartnode.mimetypes.MimeTypeRegistry;
import com.prireren.smartnode.mimetypes.XMLMimeDescriptor;
import com.prireren.xml.dom.ext.DOMOperations;
import com.prireren.xml.factories.JAXPFactoryProvider;
import com.prireren.xml.xerces.validator.XMLGrammarManager;

import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Create DOM Documents for XML compliant mime types.
 */
public class MimeDocumentBuilder
{
	/** Default root Element name used to create the file. */
	public static String DEFAULT_ELEMENT_NAME = "root";
	
	/**
	 * Created lazily without synchronization, so concurrent first calls may each build an
	 * instance.
	 */
	private static MimeDocumentBuilder instance;
	public static MimeDocumentBuilder getDefault()
	{
		if( instance == null ) { instance = new MimeDocumentBuilder(); }
		return instance;
	}
	
	/***
	 * Create a new Document for the specified mime type if the mime type is XML compliant.
	 * 
	 * @param mimeType Name of the mime type to generate.
	 * @param name name of the DocumentType.
	 * This string may be null. If a valid DocumentTypeDescriptor is registered for 
	 * the specified name the System ID and Public ID information is used from it.
	 * 
	 * @return the generated Document, or null if the mime type is not XML compliant or an error occurs.
	 * The Document has one top level element with the namespace prefix declarations.
	 */
	public Node createXMLNatureDocument(String mimeType,String name)
	{
		if( mimeType == null ) { return null; }
		DocumentTypeDescriptor dt = MimeTypeRegistry.getDefault().getDocumentTypeDescriptor(name);
		// A mime type without XML content yields null. One with XML content must be an
		// XMLMimeDescriptor, as the cast below requires.
		MimeTypeDescriptor mimeDescriptor = MimeTypeRegistry.getDefault().getMimeTypeDescriptor(mimeType, true, true);
		   
		if( !mimeDescriptor.hasXMLContent() )
		{		
			return null;
		}
		
		String docURI = null;
		String systemID = null;  
		String publicID = null;
		String docSchemaName = null;			
		XMLMimeDescriptor descriptor = (XMLMimeDescriptor)mimeDescriptor;
		docSchemaName = descriptor.getRootElementName();
		docURI = descriptor.getNamespaceURI(); 
		systemID = descriptor.getSystemID();
		publicID = descriptor.getPublicID();
		// Values from a registered document type are passed in with the mime descriptor's values
		// as the defaults.
		if( dt != null )
		{
			systemID = TypeDataUtils.toStringValue(dt.getDefaultSystemID(),systemID);
			publicID = TypeDataUtils.toStringValue(dt.getDefaultPublicID(),publicID);						
			docSchemaName = TypeDataUtils.toStringValue(dt.getDefaultElementName(),docSchemaName);
		}
		String[] declaredNamespaces = descriptor.getDeclaredNamespaces();
		// DEFAULT_ELEMENT_NAME is public and non-final, so changing it affects every later
		// document.
		if( docSchemaName == null ) { docSchemaName = DEFAULT_ELEMENT_NAME; }
		
		String qName = descriptor.createQName(MimeTypeRegistry.getDefault().getXMLPrefix(docURI), docSchemaName);
		try
		{
			Document doc = JAXPFactoryProvider.getDefault().createDOMDocument();
			// A doctype is added only when a system or public ID exists. It is appended first, so
			// it precedes the comment and the root element.
			if( systemID != null || publicID != null ) 
			{				
				DocumentType  documentType = XMLGrammarManager.getDefault().createDocumentType(doc, docSchemaName, publicID, systemID);
				if( documentType != null )
				{
					doc.appendChild(documentType); 
				}
			}
				
			doc.appendChild(createHeaderComment(doc));			
			Element element = DOMOperations.createElement(doc,docURI,qName);
			// The element's own namespace is declared on it, then each extra namespace that has a
			// registered prefix. Namespaces without a prefix are skipped.
			DOMOperations.declareNamespaceAttribute(element, element); // declare the main namespace.			
			for( int i = 0;i < declaredNamespaces.length;i++ )
			{
				String prefix = MimeTypeRegistry.getDefault().getXMLPrefix(declaredNamespaces[i]);
				if( prefix == null ) continue;	
				DOMOperations.declareNamespaceAttribute(element,declaredNamespaces[i],prefix);						
			}
			element.appendChild(doc.createComment("document content"));			
			// The root element is appended last, after its declarations and content are built.
			doc.appendChild(element);
			return doc;
		}
		catch(Exception ex)
		{
			// Any failure is printed and returned as null.
			ex.printStackTrace();
			return null;	
		}		
	}	

	/**
	 * Create a Header Comment that can be used inside a XML document root context.
	 * @param doc
	 * @return the header comment node.
	 */
	protected Node createHeaderComment(Document doc)
	{	
		// The comment embeds the current date, so the generated text changes from run to run.
		return doc.createComment("\n Sample Editor 2.0.1  Document Generator \n" + 
				                 " This file has been generated with Sample Editor 2.0.1\n" +
				                 " " + new Date() + "\n"
				                );
				
	}
}
