package com.prireren.xml.xerces.validator;

/**
 * An <code>IXmlElementDescriptor</code> object is used to identify element data in a schema 
 * info grammar. 
 * 
 */
public interface IXmlElementDescriptor {

	/**
	 * The namespace URL in which this element is defined in.
	 */
	public String getNamespace();

	/**
	 * The identifier, w/o any prefixes. 
	 */
    public String getName();
    	
	/**
	 * Is this element <b>required</b> by the declaration that yielded it.
	 */
	public boolean isRequired();

	/**
	 * IXmlAttributeDescriptor extends this interface, so attributes answer every method here as
	 * well.
	 */
	public boolean hasAttributes();

	/**
	 * getName() returns the identifier without this prefix.
	 */
	public String getPrefix();

	public String getQName();
	
	public boolean isValid();

	/**
	 * The underlying object.
	 */
	public Object getObject();
	
	/**
	 * Indicates whether the instance is a qualified reference to a node or not.
	 */
	public boolean isQualified();
	
	/**
	 * Returns true if the <code>IXmlElementDescriptor</code> object has content defined.
	 */
	public boolean hasContent();

	/**
	 * The content as defined within the schema as a <code>String</code>
	 */
	public String getContent();
}
