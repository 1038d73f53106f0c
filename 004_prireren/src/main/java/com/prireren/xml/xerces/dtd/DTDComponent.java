package com.prireren.xml.xerces.dtd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One declaration of a DTD: an element declaration (kind 1) with its attribute declarations
 * (kind 2) as children. The codes are those of the Xerces DTD grammar: contentType takes the
 * XMLElementDecl types, attributeType and defaultType the XMLSimpleType ones.
 */
public class DTDComponent
{
	public static final int KIND_ELEMENT = 1;

	public static final int KIND_ATTRIBUTE = 2;

	/** 1 element declaration, 2 attribute declaration */
	public int kind;

	/** the qualified name as the DTD writes it */
	public String name;

	/** element content type (XMLElementDecl.TYPE_*) */
	public int contentType = -1;

	/** element content model as the DTD writes it, e.g. "(a,b*)" */
	public String contentModel;

	/** enumerated attribute values, or null */
	public String[] values;

	/** attribute type (XMLSimpleType.TYPE_*) */
	public int attributeType = -1;

	/** attribute default kind (XMLSimpleType.DEFAULT_TYPE_*) */
	public int defaultType = -1;

	/** attribute default or fixed value, or null */
	public String defaultValue;

	/** the attribute declarations of an element */
	public List childComponents = new ArrayList();

	public DTDComponent(int kind, String name)
	{
		this.kind = kind;
		this.name = name;
	}

	public List getChildren()
	{
		return childComponents;
	}

	public boolean isElementDecl()
	{
		return kind == KIND_ELEMENT;
	}

	public boolean isAttributeDecl()
	{
		return kind == KIND_ATTRIBUTE;
	}

	public boolean hasPrefix()
	{
		return getPrefix() != null;
	}

	/**
	 * The part of the name before ':', or null.
	 */
	public String getPrefix()
	{
		int index = name == null ? -1 : name.indexOf(':');
		return index <= 0 ? null : name.substring(0, index);
	}

	public String getLocalName()
	{
		int index = name == null ? -1 : name.indexOf(':');
		return index == -1 ? name : name.substring(index + 1);
	}

	/**
	 * An attribute declaring a namespace: xmlns or xmlns:prefix.
	 */
	public boolean isNamespaceAttribute()
	{
		return isAttributeDecl() && ("xmlns".equals(name) || "xmlns".equals(getPrefix()));
	}

	public boolean hasEnumValues()
	{
		return values != null && values.length > 0;
	}

	/**
	 * Equal in kind and name, and also in every other part of the declaration and in the
	 * declarations of the children.
	 */
	public boolean compareFull(DTDComponent other)
	{
		if (!equals(other))
			return false;
		return contentType == other.contentType
			&& attributeType == other.attributeType
			&& defaultType == other.defaultType
			&& equal(contentModel, other.contentModel)
			&& equal(defaultValue, other.defaultValue)
			&& Arrays.equals(values, other.values)
			&& childrenEqual(other);
	}

	private boolean childrenEqual(DTDComponent other)
	{
		if (childComponents.size() != other.childComponents.size())
			return false;
		for (int i = 0; i < childComponents.size(); i++)
			if (!((DTDComponent)childComponents.get(i)).compareFull((DTDComponent)other.childComponents.get(i)))
				return false;
		return true;
	}

	private static boolean equal(String s1, String s2)
	{
		return s1 == null ? s2 == null : s1.equals(s2);
	}

	/**
	 * Components are equal when they declare the same kind of thing under the same name.
	 */
	public boolean equals(Object object)
	{
		if (!(object instanceof DTDComponent))
			return false;
		DTDComponent other = (DTDComponent)object;
		return kind == other.kind && equal(name, other.name);
	}

	public int hashCode()
	{
		return kind * 31 + (name == null ? 0 : name.hashCode());
	}

	public String toString()
	{
		return (isElementDecl() ? "ELEMENT " : "ATTLIST ") + name;
	}
}
