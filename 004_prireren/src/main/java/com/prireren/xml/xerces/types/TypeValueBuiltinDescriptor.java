package com.prireren.xml.xerces.types;

import org.apache.xerces.xs.XSSimpleTypeDefinition;

/**
 * Descriptor of a built-in simple type of XML Schema.
 */
public class TypeValueBuiltinDescriptor extends AbstractTypeValueDescriptor
{
	public TypeValueBuiltinDescriptor(XSSimpleTypeDefinition type)
	{
		super(type);
	}
}
