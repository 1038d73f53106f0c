package com.prireren.xml.xerces.types;

import com.prireren.core.utils.StringUtils;
import com.prireren.xml.dom.ext.DOMOperations;

import java.util.ArrayList;
import java.util.List;

/**
 * What the instances of one element in a document hold: their attributes, child elements and
 * text. Names are kept both as written in the document (original) and as qualified by a namespace
 * resolver (declared). Infos are equal when their declared names are.
 */
public class ElementModelInfo
{
	private String originalQName;

	private String declaredQName;

	/** attributes as String[]{original name, declared name} */
	private List attributes = new ArrayList();

	/** child elements as String[]{original name, declared name} */
	private List children = new ArrayList();

	private boolean textContent;

	public ElementModelInfo(String originalQName, String declaredQName)
	{
		this.originalQName = originalQName;
		this.declaredQName = declaredQName;
	}

	public String getOriginalQName()
	{
		return originalQName;
	}

	public String getDeclaredQName()
	{
		return declaredQName;
	}

	public String getElementLocalName()
	{
		return DOMOperations.getLocalName(declaredQName);
	}

	/**
	 * Records an attribute once; its value is not kept.
	 */
	public void addAttributeDeclaration(String originalName, String declaredName, String value)
	{
		add(attributes, originalName, declaredName);
	}

	/**
	 * Records a child element once.
	 */
	public void addAsElementContent(String originalName, String declaredName)
	{
		add(children, originalName, declaredName);
	}

	/**
	 * Text other than white space makes the content text or mixed.
	 */
	public void addAsTextContent(String text)
	{
		if (text != null && text.trim().length() > 0)
			textContent = true;
	}

	private static void add(List list, String originalName, String declaredName)
	{
		for (int i = 0; i < list.size(); i++)
			if (((String[])list.get(i))[0].equals(originalName))
				return;
		list.add(new String[]{originalName, declaredName});
	}

	/**
	 * @param original true for the names as written in the document, false for the declared ones
	 */
	public String[] getAttributeNames(boolean original)
	{
		String[] names = new String[attributes.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = ((String[])attributes.get(i))[original ? 0 : 1];
		return names;
	}

	/**
	 * No child elements and no attributes other than namespace declarations.
	 */
	public boolean isSimpleType()
	{
		if (!children.isEmpty())
			return false;
		for (int i = 0; i < attributes.size(); i++)
		{
			String name = ((String[])attributes.get(i))[0];
			if (!"xmlns".equals(name) && !name.startsWith("xmlns:"))
				return false;
		}
		return true;
	}

	/**
	 * Text among child elements, or text of an element that is not simple.
	 */
	public boolean hasMixedContent()
	{
		return textContent && !isSimpleType();
	}

	/**
	 * The child element names as written, separated by '|', e.g. "a|b".
	 */
	public String getDTDCompatibleContentDescription()
	{
		return join(0, '|');
	}

	/**
	 * The declared child element names separated by ';'.
	 */
	public String getSchemaCompatibleContentDescription()
	{
		return join(1, ';');
	}

	private String join(int index, char separator)
	{
		String[] names = new String[children.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = ((String[])children.get(i))[index];
		return StringUtils.toStringArray(names, separator);
	}

	public boolean equals(Object object)
	{
		return object instanceof ElementModelInfo
			&& StringUtils.isEqual(declaredQName, ((ElementModelInfo)object).declaredQName);
	}

	public int hashCode()
	{
		return declaredQName == null ? 0 : declaredQName.hashCode();
	}
}
