/*
 * Works out, for the children a tree content provider lists under a parent, which namespaces to
 * offer and which schema components match a chosen namespace. getNamespaceList collects the
 * namespaces of those components through PSVIInformationProvider, the two isSupported methods
 * inspect wildcards to decide whether any namespace or any name may be entered, and the filter
 * methods keep components whose namespace matches the selection while excluding the XML, xmlns and
 * schema instance namespaces for elements. One lazily created instance is shared through
 * getDefault.
 */
package com.prireren.xmlstudio.xml.schema;

import com.prireren.core.utils.CollectionUtils;
import com.prireren.xml.dom.ext.DOMOperations;
import com.prireren.xml.namespaces.DOMNamespaceResolver;
import com.prireren.xml.namespaces.INamespaceResolver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.xerces.impl.xs.XSElementDecl;
import org.apache.xerces.impl.xs.XSWildcardDecl;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSObject;
import org.apache.xerces.xs.XSWildcard;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.w3c.dom.Node;

public class SchemaNamespaceListProvider
{
	private static SchemaNamespaceListProvider instance;

	public static SchemaNamespaceListProvider getDefault()
	{
		if (instance == null)
		{
			instance = new SchemaNamespaceListProvider();
		}
		return instance;
	}

	public List getNamespaceList(ITreeContentProvider contentProvider, Node contextNode, Object parent)
	{
		List namespacesList = new ArrayList(5);
		Object[] elements = CollectionUtils.EMPTY;
		// Without a context node no resolver exists; namespaces are still collected but a default
		// entry is never removed.
		INamespaceResolver namespaceResolver = contextNode == null ? null : new DOMNamespaceResolver(contextNode);
		if (contentProvider != null)
		{
			List elementList = CollectionUtils.toList(contentProvider.getElements(parent));
			PSVIInformationProvider.getDefault().resolveXONamespaces(elementList, namespacesList, namespaceResolver);
		}
		// Drops a <<default>> entry, if present, when the resolver returns a namespace for the
		// null prefix; sorting afterwards gives an alphabetical list.
		if (namespaceResolver != null && namespaceResolver.getNamespace(null) != null)
		{
			namespacesList.remove("<<default>>");
		}
		Collections.sort(namespacesList);

		return namespacesList;
	}

	public boolean isSupportedAnyNamespace(ITreeContentProvider contentProvider, Object parent)
	{
		// With no provider or no children nothing constrains input, so any namespace counts as
		// allowed.
		if (contentProvider == null)
		{
			return true;
		}
		Object[] elements = contentProvider.getElements(parent);
		if (elements == null || elements.length == 0)
		{
			return true;
		}
		// Only the first wildcard found decides: the result is true when its constraint type is 1 or 2.
		for (int i = 0; i < elements.length; i++)
		{
			if (elements[i] instanceof XSWildcardDecl)
			{
				XSWildcardDecl wildcard = (XSWildcardDecl) elements[i];
				return wildcard.getConstraintType() == XSWildcard.NSCONSTRAINT_ANY || wildcard.getConstraintType() == XSWildcard.NSCONSTRAINT_NOT;
			}
		}
		return false;
	}

	public boolean isSupportedAnyName(ITreeContentProvider contentProvider, Object parent, String nsUri)
	{
		if (contentProvider == null)
		{
			return true;
		}
		Object[] elements = contentProvider.getElements(parent);
		if (elements == null || elements.length == 0)
		{
			return true;
		}
		// Unlike isSupportedAnyNamespace, every wildcard is checked and one that allows nsUri is
		// enough; children without any wildcard give false.
		for (int i = 0; i < elements.length; i++)
		{
			if (elements[i] instanceof XSWildcardDecl)
			{
				XSWildcardDecl wildcard = (XSWildcardDecl) elements[i];
				if (PSVIInformationProvider.getDefault().allowAnyNameFor(wildcard, nsUri))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * @param selected
	 * @param selectedNamespaceUri
	 * @return
	 */
	public boolean filterSchemaElement(Object selected, String selectedNamespaceUri)
	{
		// Wildcards and non-schema objects never match; element declarations go through the
		// overload that resolves their namespace, other components compare getNamespace directly.
		if (!(selected instanceof XSObject) || (selected instanceof XSWildcardDecl))
		{
			return false;
		}
		if (selected instanceof XSElementDecl)
		{
			return filterSchemaElement((XSElementDecl) selected, selectedNamespaceUri);
		}
		String namespaceUri = ((XSObject) selected).getNamespace();
		// The reference check covers two nulls, so a null selection matches only components
		// without a namespace.
		return selectedNamespaceUri == namespaceUri || (selectedNamespaceUri != null && selectedNamespaceUri.equals(namespaceUri));
	}

	/**
	 * @param selected
	 * @param selectedNamespaceUri
	 * @return
	 */
	public boolean filterSchemaElementForElement(Object selected, String selectedNamespaceUri)
	{
		// The general match runs first; the three namespaces also removed by
		// filterElementNamespaces are then rejected.
		if (!filterSchemaElement(selected, selectedNamespaceUri))
		{
			return false;
		}
		if ("http://www.w3.org/2001/XMLSchema-instance".equals(selectedNamespaceUri))
		{
			return false;
		}
		if (DOMOperations.XML_URI.equals(selectedNamespaceUri))
		{
			return false;
		}
		if (DOMOperations.XMLNS_URI.equals(selectedNamespaceUri))
		{
			return false;
		}
		return true;
	}

	/**
	 * @param namespacesList
	 */
	public void filterElementNamespaces(List namespacesList)
	{
		// Changes the given list in place; List.remove drops only the first occurrence of each
		// URI.
		namespacesList.remove("http://www.w3.org/2001/XMLSchema-instance");
		namespacesList.remove(DOMOperations.XML_URI);
		namespacesList.remove(DOMOperations.XMLNS_URI);
	}

	/**
	 * @param namespacesList
	 */
	public void filterAttributesNamespaces(List namespacesList)
	{
	}

	/**
	 * @param decl
	 * @param selectedNamespaceUri
	 * @return
	 */
	public boolean filterSchemaElement(XSElementDeclaration decl, String selectedNamespaceUri)
	{
		// The namespace comes from resolveComponentNamespace rather than decl.getNamespace(), and
		// is compared with the same null-aware test as the Object overload.
		String namespace = PSVIInformationProvider.getDefault().resolveComponentNamespace(decl);
		return selectedNamespaceUri == namespace || (selectedNamespaceUri != null && selectedNamespaceUri.equals(namespace));
	}
}
