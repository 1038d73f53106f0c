package com.prireren.xml.xerces.validator;

/**
 * Interactions with the schema-service are done through this API.
 */
public interface ISchemaRequestor {

	/**
	 * Return the element declaration(s) associated with a specific <code>namespace</code>. 
	 * @param namespace a valid URI, normally associated with this schema.
	 * @param refElementConfig the object that references into the target schema grammar. This 
	 * is an architecture specific component and to be used only by the implementing classes 
	 * of this interface.
	 * @param application a given application data reference. It has no special meaning
	 * to the schema requestor and thus it may choose to ignore this param.
	 * @return a set of <code>{@link IXmlElementDescriptor}</code>.
	 */
	public IXmlElementDescriptor[] getSchemaElements(final String namespace, Object refElementConfig, Object application);

	/**
	 * Returns the attributes of an element.
	 * @param agent the element
	 * @param refDOMAttributeConfig the attribute configuration reference
	 * @param isXmlns whether namespace declarations are requested
	 * @return the attribute descriptors
	 */
	public IXmlAttributeDescriptor[] getAttributes(final IXmlElementDescriptor agent, Object refDOMAttributeConfig, boolean isXmlns);
	
	/**
	 * Returns information on a single attribute of an element.
	 * @param agent the element
	 * @param attr the attribute
	 * @param refDOMAttributeConfig the attribute configuration reference
	 * @return the attribute descriptor
	 */
	public IXmlAttributeDescriptor getAttributeInfo(IXmlElementDescriptor agent, IXmlAttributeDescriptor attr, Object refDOMAttributeConfig);

	/**
	 * Indicates whether the <code>ISchemaRequestor</code> impl requires a re-validation of nodes
	 * (content, attributes, referenced element name etc) conformance.
	 * @return <code>true</code> if the current context requires revalidation of relevant subnodes or not. 
	 */
	public boolean isContentDependent();
	
}
