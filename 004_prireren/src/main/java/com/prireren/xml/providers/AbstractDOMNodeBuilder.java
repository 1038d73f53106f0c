package com.prireren.xml.providers;

import com.prireren.xml.dom.ext.DOMOperations;
import com.prireren.xml.dom.serializer.DOMSerializerManager;
import com.prireren.xml.namespaces.DOMNodeNamespaceResolverProvider;
import com.prireren.xml.xerces.xsd.NamespaceElementProvider;
import com.prireren.xml.xerces.xsd.ParticleDescriptor;
import com.prireren.xml.xerces.xsd.XsInternalElementCollector;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSObject;
import org.apache.xerces.xs.XSTypeDefinition;
import org.w3c.dom.Attr;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * Processes data model and inserts necessary elements
 * and attributes to the DOM document
 */
public abstract class AbstractDOMNodeBuilder
{
	private boolean useSematicMode = false;
	
	/**
	 * Comment text inserted where expansion of a required, already nested element is cut off.
	 */
	public static final String
		CHOICE_TEMPLATE = "@x:choice group";
	  
	protected abstract XSInformationProvider xsInformationProvider();

	public void setUseSematicMode(boolean useSematicMode) {
		this.useSematicMode = useSematicMode;
	}

	/**
	 * Creates an element for the given element declaration.
	 * @param xse The element
	 * @param document The target document
	 * @return <code>Element</code>
	 */
	public Element createElement(XSElementDeclaration xse, Document document)
	{
		// createNode returns null for components that are neither elements nor attributes, so the
		// cast then yields null.
		return (Element)createNode(xse, document);
	}
	
	protected XsInternalElementCollector  createElementCollector() {
		return new DOMTreeElementCollector();
	}
	
	/**
	 * Creates an attribute for the given schema component.
	 * @param xse The attribute component
	 * @param document The target document
	 * @return <code>Attr</code>
	 */
	public Attr createAttribute(XSObject xse, Document document)
	{
		return (Attr)createNode(xse, document);
	}

	/**
	 * Builds an element template based on a particle descriptor.
	 * @param rootElement The root element declaration
	 * @param rootDescriptor The descriptor
	 * @param document The target document
	 * @return <code>Element</code>
	 */
	public Node createNodeFromSchema(XSElementDeclaration rootElement,
			ParticleDescriptor rootDescriptor, Document document) 
	{
		// Attributes are added before child particles. rootDescriptor must be non-null.
		Element rootTag = createElement(rootElement, document);
		// Query the root element global attributes
		updateElementWithAttributes(rootElement, document, rootTag);
		// Query the root element sub-components
		// extract the subparticles
		for (int i=0; i < rootDescriptor.getChildrenNumber(); i++)
			appendParticle(rootDescriptor.getDescriptor(i), rootTag, document);
		// ready
		return rootTag;
	}
	
	/**
	 * Adds default element attributes
	 * @param elementNode The DOM node declaring the element
	 * @param element The element for which descriptor  is to be created
	 * @param document The target document
	 * @return Updated/Or Original
	 */
	public Node updateElementWithAttributes(XSElementDeclaration element,
			Document document, Node elementNode) 
	{
		// check
		if (element == null || elementNode == null || elementNode.getNodeType() != Node.ELEMENT_NODE)
			return elementNode;
		Element rootTag = (Element)elementNode;
		addDefaultAttributes(element, rootTag, document);
		return elementNode;
	}	
	
	/**
	 * Updates an existing document node
	 * with default element sub-components
	 * @param elementNode The DOM node declaring the element
	 * @param element The element for which descriptor  is to be created
	 * @param document The target document
	 * @return Updated/Or Original
	 */
	public Node setNodeContent(XSElementDeclaration element, Document document, Node elementNode) 
	{
		// check
		if (element == null || elementNode == null || elementNode.getNodeType() != Node.ELEMENT_NODE)
			return elementNode;
		// convert
		Element rootTag = (Element)elementNode;
		// force to process sub-elements
		NamespaceElementProvider  provider = new NamespaceElementProvider(elementNode.getNamespaceURI());
		// Overridable factory, so subclasses can supply a different collector.
		XsInternalElementCollector collector = this.createElementCollector();
		// start
		provider.loadElementSubTypes(element, collector, 10);
		// root
		ParticleDescriptor particle = collector.getRootParticle();
		// extract the subparticles
		for (int i=0; i < particle.getChildrenNumber(); i++)
			appendParticle(particle.getDescriptor(i), rootTag, document);
		// ready
		return elementNode;
	}

	/**
	 * Adds default attributes to the target element
	 * @param target The target element
	 * @param document The owner document
	 */
	protected void addDefaultAttributes(XSElementDeclaration rootElement, Element target, Document document)
	{
		// check
		if (rootElement == null || target == null || document == null)
			return;
		// attributes
		List attributes = new ArrayList();
		this.xsInformationProvider().collectElementAttributes(rootElement, null, attributes, false);
		// no attributes
		if (attributes == null || attributes.isEmpty())
			return;
		// has attributes
		for (int j=0; j < attributes.size(); j++)
		{
			// att
			XSObject schemaAttribute = (XSObject)attributes.get(j);
			// entry empty ?
			if (schemaAttribute == null || (schemaAttribute.getType() != XSConstants.ATTRIBUTE_USE &&
					schemaAttribute.getType() != XSConstants.ATTRIBUTE_DECLARATION))
				continue;
			// otherwise
			if (this.xsInformationProvider().hasRequiredValue(schemaAttribute) == false)
				continue;
			// default
			String sAttributeValue = this.xsInformationProvider().getAttributeDefaultValue(schemaAttribute);
			// A required attribute without a default still appears, with an empty value.
			if (sAttributeValue == null)
				sAttributeValue = "";
			// new attribute
			Attr att = createAttribute(schemaAttribute, document);
			if (att != null)
			{
				// set a default value
				att.setValue(sAttributeValue);
				// Replaces any existing attribute with the same namespace and local name.
				target.setAttributeNodeNS(att);
			}
		}	
	}		
	
	public XSElementDeclaration getElementFromParticle(ParticleDescriptor descriptor)
	{
		if (descriptor == null)
			return null;
		// Compositors and other non-element terms yield null. The descriptor's particle must be
		// non-null.
		if (!(descriptor.getParticle().getTerm() instanceof XSElementDeclaration))
			return null;
		// convert
		return (XSElementDeclaration)descriptor.getParticle().getTerm();
	}
	
	protected void addDefaultContent(XSElementDeclaration element, Element target, Document document) {
		// check
		if (element == null || target == null || document == null)
			return;
		// content
		XSTypeDefinition type = this.xsInformationProvider().getContentTypeDefinition(element);
		// bail out
		if (type == null || type.getTypeCategory() != XSTypeDefinition.SIMPLE_TYPE)
			return;
		// has simple content?
		String defaultContent = this.xsInformationProvider().getElementDefaultContent(element);
		// append
		if (defaultContent == null)
			return;
		// create text
		Text valueNode = document.createTextNode(defaultContent);
		// add
		target.appendChild(valueNode);
	}
	
	/**
	 * Particles with maxOccurs 0 are never emitted.
	 */
	protected void appendParticle(ParticleDescriptor particle , Element parentElement, Document document) 
	{
		// check
		if (particle.getParticle().getMaxOccurs() == 0)
			return;
		// element ?
		XSElementDeclaration element = getElementFromParticle(particle);
		// if this is a compositor we don't run into element definition check
		if (particle.getParticleType() == ParticleDescriptor.PARTICLE_CHOCIE_GROUP &&
				element != null && 
				this.xsInformationProvider().hasComplexContent(element)) 
		{
			// walk up to the parent hierarchy and try locate an ancestor element
			// with the same name - e.g. <element1><element1/></element1> recursion
			Node sameParent = DOMOperations.findParentElement(parentElement, 
					this.xsInformationProvider().resolveComponentName(element),
					this.xsInformationProvider().resolveComponentNamespace(element));
			// has same parent
			if (sameParent != null)
			{
				// if the same parent exists and the MinOccurs is greater then 0
				// add a comment to indicate a choice
				if (particle.getParticle().getMinOccurs() > 0)
				{
					Comment comment = document.createComment(CHOICE_TEMPLATE);
					parentElement.appendChild(comment);
				}
				// bail out
				return;
			}
		}
		
		// node is hosting default values?
		Element elementNode = null;
		
		// -- create the element
		if (element != null) {
			// Built once with defaults, attached before its children are added, and further copies
			// are clones of it.
			elementNode = createElement(element, document);
			addDefaultAttributes(element, elementNode, document);
			addDefaultContent(element, elementNode, document);
			parentElement.appendChild(elementNode);
		}
		// processing container
		Element processingContainer = element == null ? parentElement : elementNode;
		// go deeper (if it exists)
		// walk to other desciptors recursively
		for (int i=0; i < particle.getChildrenNumber(); i++)
			appendParticle(particle.getDescriptor(i), processingContainer, document);
		// bail out
		if (element == null)
			return;
		// -- since particles may have a maxOccurs of Integer.MAX_VALUE,
		//    the output is limited to minOccurs copies, at least one
		int iMaxOccurs = particle.getParticle().getMinOccurs() < 2 ? 1 : particle.getParticle().getMinOccurs();
		for (int i=1; i < iMaxOccurs; i++)
		{
			// A deep clone, so each copy carries its own attributes, default text and children.
			Node cloned = elementNode.cloneNode(true);
			parentElement.appendChild(cloned);
		}
	}
	
	protected Node createNode(XSObject schemaNode, Document document) 
	{
		// check
		if (schemaNode == null || document == null)
			return null;
		String prefix = null;
		// -- namespace
		String namespace = this.xsInformationProvider().resolveComponentNamespace(schemaNode);		 
		// -- name
		String nodeName = this.xsInformationProvider().resolveComponentName(schemaNode);
		// -- output node
		Node node = null;
		// create attribute or element
		switch (schemaNode.getType()) {
		case XSConstants.ATTRIBUTE_DECLARATION:
		case XSConstants.ATTRIBUTE_USE:
			// A null namespace creates a node in no namespace. The resolved name is used as the
			// qualified name.
			node = document.createAttributeNS(namespace, nodeName);
			break;
		case XSConstants.ELEMENT_DECLARATION:
			node = document.createElementNS(namespace, nodeName);
			break;
		// Other component types produce no node. Callers either cast the null or check for it.
		default:
			node = null;
			return null;
		}

		// Hook, empty here, for subclasses to adjust each new node before it is returned.
		this.configureNode(schemaNode, node);
		return node; 
	}
	
	protected void configureNode(XSObject object, Node node) {
	}

	/**
	 * Builds an element template with attributes and content
	 * @param element The element declaration
	 * @param documentNode A node of the input document
	 * @param sourceAttributes The node used to update the element prefix, or <code>null</code>
	 * @return <code>Element</code>
	 */
	public Element createElementTemplate(XSElementDeclaration element, Node documentNode, Node sourceAttributes)
	{
		// input ?
		Document document = DOMOperations.toDocument(documentNode);
		// No owning document means no template is built.
		if (document == null)
			return null;
		// element
		Element rootElement = createElement(element, document);
		// update with attributes
		updateElementWithAttributes(element, document, rootElement);
		// update content
		setNodeContent(element, document, rootElement);
		// attributes?
		if (sourceAttributes != null)
			DOMNodeNamespaceResolverProvider.getDefault().updateDocumentNodePrefix(rootElement, sourceAttributes);
		// ready
		return rootElement;
	}

	/**
	 * Builds an element template with attributes and content
	 * @param element The element declaration
	 * @param documentNode A node of the input document
	 * @param sourceAttributes The node used to update the element prefix, or <code>null</code>
	 * @param depth Passed to the serializer
	 * @return <code>String</code>
	 */
	public String createElementTemplate(XSElementDeclaration element, Node documentNode, Node sourceAttributes, int depth)
		throws IOException
	{
		// build the element
		Element rootTag = this.createElementTemplate(element, documentNode, sourceAttributes);
		// bail out
		if (rootTag == null)
			return null;
		// output
		return DOMSerializerManager.getDefault().buildNodeContent(rootTag, depth, null);
	}
}
