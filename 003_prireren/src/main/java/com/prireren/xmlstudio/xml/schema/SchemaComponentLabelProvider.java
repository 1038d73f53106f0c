/*
 * Produces display text and icons for schema components, and descriptions of the schema
 * declaration or type behind a DOM node, using the shared PSVIInformationProvider. Element and
 * attribute declarations show their names, wildcards show "Any" or "Any of ..." depending on their
 * namespace constraints, and other objects get null text and no image. One lazily created instance
 * is shared through getDefault.
 */
package com.prireren.xmlstudio.xml.schema;

import com.prireren.xmlstudio.ide.DOMModelImages;

import org.apache.xerces.xs.StringList;
import org.apache.xerces.xs.XSAttributeDeclaration;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSTypeDefinition;
import org.apache.xerces.xs.XSWildcard;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.w3c.dom.Node;

public class SchemaComponentLabelProvider extends LabelProvider
{
	private static SchemaComponentLabelProvider instance;

	public static SchemaComponentLabelProvider getDefault()
	{
		if (instance == null)
		{
			instance = new SchemaComponentLabelProvider();
		}
		return instance;
	}

	public String getText(Object element)
	{
		if (element instanceof XSElementDeclaration)
		{
			return ((XSElementDeclaration) element).getName();
		}
		else if (element instanceof XSAttributeDeclaration)
		{
			return ((XSAttributeDeclaration) element).getName();
		}
		else if (element instanceof XSWildcard)
		{
			XSWildcard wildcardDeclaration = (XSWildcard) element;
			StringList constraintList = wildcardDeclaration.getNsConstraintList();
			// A missing or empty constraint list gives the generic label; any listed namespace
			// gives the second one.
			if (constraintList == null || constraintList.getLength() == 0)
			{
				return "Any";
			}
			else
			{
				return "Any of ...";
			}
		}
		return null;
	}

	public Image getImage(Object element)
	{
		if (element instanceof XSElementDeclaration)
		{
			return DOMModelImages.getXSDDefault().getImageForNode(Node.ELEMENT_NODE);
		}
		else if (element instanceof XSAttributeDeclaration)
		{
			return DOMModelImages.getXSDDefault().getImageForNode(Node.ATTRIBUTE_NODE);
		}
		return null;
	}

	/**
	 * Prefers the declaration attached to the node and falls back to its type definition; e.g. an
	 * element declaration named order in namespace N gives "order from (N)", and a nameless type
	 * without namespace gives "anonymous".
	 */
	public String getNodeTypeDefinitionLabel(Node node)
	{
		Object component = PSVIInformationProvider.getDefault().getPSVIObject(node);
		if (component == null)
		{
			return null;
		}
		String name = null;
		String namespace = null;
		if (component instanceof XSElementDeclaration)
		{
			namespace = ((XSElementDeclaration) component).getNamespace();
			name = ((XSElementDeclaration) component).getName();
		}
		else if (component instanceof XSAttributeDeclaration)
		{
			namespace = ((XSAttributeDeclaration) component).getNamespace();
			name = ((XSAttributeDeclaration) component).getName();
		}
		else
		{
			// Any other PSVI object is replaced by the node's type definition, whose missing name
			// marks an anonymous type.
			component = PSVIInformationProvider.getDefault().getTypeDefinition(node);
			if (component == null)
			{
				return null;
			}
			name = ((XSTypeDefinition) component).getName();
			namespace = ((XSTypeDefinition) component).getNamespace();
		}
		if (name == null)
		{
			name = "anonymous";
		}
		return name + (namespace == null ? "" : (" from (" + namespace + ")"));
	}

	public String getNodeTypeDefinitionClassLabel(Node node)
	{
		XSTypeDefinition typeDefinition = PSVIInformationProvider.getDefault().getTypeDefinition(node);
		if (typeDefinition == null)
		{
			return null;
		}
		// Type categories other than complex or simple fall through to UnknownType.
		switch (typeDefinition.getTypeCategory())
		{
			case XSTypeDefinition.COMPLEX_TYPE:
			{
				return "ComplexType";
			}
			case XSTypeDefinition.SIMPLE_TYPE:
			{
				return "SimpleType";
			}
		}
		return "UnknownType";
	}
}
