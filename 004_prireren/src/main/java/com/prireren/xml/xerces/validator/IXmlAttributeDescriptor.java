package com.prireren.xml.xerces.validator;

import com.prireren.xml.xerces.types.ITypeValueDescriptor;

/**
 * An <code>IXmlAttributeDescriptor</code> object is used to identify attribute data in a schema 
 * info grammar.
 * 
 */
public interface IXmlAttributeDescriptor extends IXmlElementDescriptor {

	/**
	 * Get the value of the attribute as it is identified in the document model. Note that <code>
	 * {@link IXmlElementDescriptor#getName()}</code> will return the name without any prefixes etc.
	 */
	public String getValue();
	
	/**
	 * Get the default value of this attribute.
	 */
	public String getDefaultValue();

	/**
	 * Answer if the attribute is of the fixed type.
	 */
	public boolean isFixed();

	/**
	 * Answers if the attribute has a value defined by the current model.
	 */
	public boolean isDefault();

	/**
	 * Return an object that provides information on the values this attribute may have.
	 *  
	 * @return the {@link ITypeValueDescriptor} of this attribute.
	 */
	public ITypeValueDescriptor getTypeValueDescriptor();
	
}
