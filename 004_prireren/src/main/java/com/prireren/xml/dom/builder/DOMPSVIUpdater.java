/*
 * Copies schema validation results onto DOM nodes while a DOM tree is replayed as XNI events.
 * startDocument keeps the locator it receives. On each startElement where that locator is a
 * SimpleDOMLocator pointing at an element, the ELEMENT_PSVI augmentation is read, and its element
 * declaration (or its member type definition when there is no declaration) is stored on the node
 * if the node is an XElementImpl. Events arriving with any other locator are ignored.
 */
package com.prireren.xml.dom.builder;

import com.prireren.xml.dom.ext.XElementImpl;

import org.apache.xerces.impl.xs.ElementPSVImpl;
import org.apache.xerces.util.SymbolTable;
import org.apache.xerces.xni.Augmentations;
import org.apache.xerces.xni.NamespaceContext;
import org.apache.xerces.xni.QName;
import org.apache.xerces.xni.XMLAttributes;
import org.apache.xerces.xni.XMLDocumentHandler;
import org.apache.xerces.xni.XMLLocator;
import org.apache.xerces.xni.XNIException;
import org.apache.xerces.xni.parser.XMLComponent;
import org.apache.xerces.xni.parser.XMLComponentManager;
import org.apache.xerces.xni.parser.XMLConfigurationException;
import org.apache.xerces.xni.parser.XMLDocumentFilter;
import org.apache.xerces.xni.parser.XMLDocumentSource;
import org.w3c.dom.Node;

/**
 * This component is responsible for tuning the PSVI information for the document which scanned for StartElement callback.
 */
public class DOMPSVIUpdater extends XmlDocumentHandlerWrapper
	implements XMLComponent, XMLDocumentFilter
{

	private XMLDocumentSource documentSource;
	private XMLDocumentHandler documentHandler;

	public DOMPSVIUpdater()
	{
	}

	public void startDocument(XMLLocator locator, String encoding, NamespaceContext namespaceContext, Augmentations augs) throws XNIException
	{
		this.locator = locator;
	}

	/**
	 * Locator from the current startDocument; it is null after reset, so startElement does nothing
	 * until a document starts.
	 */
	private XMLLocator locator;

	public void startElement(QName elementName, XMLAttributes attrs, Augmentations augs) throws XNIException
	{
		if (!(locator instanceof SimpleDOMLocator))
			return;
		// The node comes from the locator rather than from the event, so this works only when the
		// upstream scanner points the locator at the element being started.
		Node n = ((SimpleDOMLocator) locator).getNode();
		if(n==null)  
			return;
		if(n.getNodeType()!=Node.ELEMENT_NODE) return;
		Object psvi = augs.getItem("ELEMENT_PSVI");
		if (!(psvi instanceof ElementPSVImpl))
			return;
		applyPsvi(n, (ElementPSVImpl) psvi);
	}

	protected void applyPsvi(Node node, ElementPSVImpl psvi)
	{
		Object psviInfo = psvi.getElementDeclaration();
		// The fallback value may itself be null, and it is then stored as null.
		if(psviInfo == null) psviInfo = psvi.getMemberTypeDefinition();
		if (!(node instanceof XElementImpl))
			return;
		((XElementImpl) node).setPSVIInfo(psviInfo);
	}

	/* (non-Javadoc)
	 * @see org.apache.xerces.xni.parser.XMLComponent#getFeatureDefault(java.lang.String)
	 */
	public Boolean getFeatureDefault(String featureId)
	{
		return null;
	}

	/* (non-Javadoc)
	 * @see org.apache.xerces.xni.parser.XMLComponent#getPropertyDefault(java.lang.String)
	 */
	public Object getPropertyDefault(String propertyId)
	{
		return null;
	}

	/* (non-Javadoc)
	 * @see org.apache.xerces.xni.parser.XMLComponent#getRecognizedFeatures()
	 */
	public String[] getRecognizedFeatures()
	{
		// null here means no features or properties are recognized.
		return null;
	}

	/* (non-Javadoc)
	 * @see org.apache.xerces.xni.parser.XMLComponent#getRecognizedProperties()
	 */
	public String[] getRecognizedProperties()
	{
		return null;
	}

	/* (non-Javadoc)
	 * @see org.apache.xerces.xni.parser.XMLComponent#reset(org.apache.xerces.xni.parser.XMLComponentManager)
	 */
	public void reset(XMLComponentManager componentManager) throws XMLConfigurationException
	{
		// Drops the previous document's locator.
		this.locator = null;
	}

	/* (non-Javadoc)
	 * @see org.apache.xerces.xni.parser.XMLComponent#setFeature(java.lang.String, boolean)
	 */
	public void setFeature(String featureId, boolean state) throws XMLConfigurationException
	{
	}

	/* (non-Javadoc)
	 * @see org.apache.xerces.xni.parser.XMLComponent#setProperty(java.lang.String, java.lang.Object)
	 */
	public void setProperty(String propertyId, Object value) throws XMLConfigurationException
	{
	}

	/* (non-Javadoc)
	 * @see org.apache.xerces.xni.parser.XMLDocumentSource#getDocumentHandler()
	 */
	public XMLDocumentHandler getDocumentHandler()
	{
		return documentHandler;
	}

	/* (non-Javadoc)
	 * @see org.apache.xerces.xni.parser.XMLDocumentSource#setDocumentHandler(org.apache.xerces.xni.parser.XMLDocumentHandler)
	 */
	public void setDocumentHandler(XMLDocumentHandler documentHandler)
	{
		this.documentHandler = documentHandler;
	}

	protected SymbolTable getSymbolTable()
	{
		return null;
	}

}
