/*
 * Offers the element names the schema allows in place of an element node, shown as prefixed QNames
 * in a property combo box. For any node that is not an element the constructor leaves the
 * component list empty. getValues lists the non-wildcard components sorted by label, and
 * isEditable allows free typing only when a wildcard is among them.
 */
package com.prireren.xmlstudio.xml.schema;

import com.prireren.xml.dom.ext.DOMOperations;
import com.prireren.xml.namespaces.DOMNodeNamespaceResolverProvider;
import com.prireren.xml.namespaces.INamespaceResolver;
import com.prireren.xmlstudio.swtutils.IEditable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSObject;
import org.eclipse.ui.views.properties.ComboBoxLabelProvider;
import org.w3c.dom.Node;

public class SchemaComponentComboBoxProvider extends ComboBoxLabelProvider implements IEditable
{
	private List components = Collections.EMPTY_LIST;

	private INamespaceResolver namespaceResolver = null;
	
	private static final String[] EMPTY_VALUES = new String[0];

	/**
	 * @param source
	 */
	public SchemaComponentComboBoxProvider(Node source)
	{
		super(EMPTY_VALUES);
		this.namespaceResolver = DOMNodeNamespaceResolverProvider.getDefault().createNamespaceResolver(source);
		switch (source.getNodeType())
		{
			case Node.ELEMENT_NODE:
				// Components are looked up through the parent with the element itself passed
				// along; other node types return early with the empty list.
				components = PSVIInformationProvider.getDefault().getElementComponents(source.getParentNode(), source, 1);
				break;
			default:
				return;
		}
	}

	public String[] getValues()
	{
		if (components == null || components.isEmpty())
		{
			return EMPTY_VALUES;
		}
		List values = new ArrayList(components.size());
		for (int i = 0; i < components.size(); i++)
		{
			XSObject object = (XSObject) components.get(i);
			if (object.getType() == XSConstants.WILDCARD)
			{
				continue;
			}
			values.add(getText(object));
		}
		// Sorting works on the QName strings, so names group by prefix, e.g. "a:zeta" sorts before
		// "b:alpha".
		Collections.sort(values);
		return (String[]) values.toArray(new String[values.size()]);
	}

	/**
	 * @see com.prireren.xmlstudio.swtutils.IEditable#isEditable()
	 */
	public boolean isEditable()
	{
		for (int i = 0; i < components.size(); i++)
		{
			XSObject object = (XSObject) components.get(i);
			if (object.getType() == XSConstants.WILDCARD)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * @see org.eclipse.ui.views.properties.ComboBoxLabelProvider#getText(java.lang.Object)
	 */
	public String getText(Object element)
	{
		XSObject object = (XSObject) element;
		// Expects an XSObject; the prefix comes from the resolver built from the source node,
		// looked up by the component's namespace.
		return DOMOperations.createQName(namespaceResolver.getAnyNamespacePrefix(object.getNamespace()), object.getName());
	}
	
}
