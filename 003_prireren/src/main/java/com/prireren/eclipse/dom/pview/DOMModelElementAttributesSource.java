/*
 * Lists only the element's attributes, one value descriptor each, in attribute-map order and with
 * no category. A null node, a non-element or an element without attributes gives the shared empty
 * array.
 */
package com.prireren.eclipse.dom.pview;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class DOMModelElementAttributesSource extends com.prireren.eclipse.dom.pview.DOMModelElementPropertiesSource {

	public DOMModelElementAttributesSource(Object source) {
		super(source);
	}

	@Override
	protected IPropertyDescriptor[] createPropertyDescriptors() {
		Node node = getNode();
		if (node != null && node.getNodeType() == Node.ELEMENT_NODE)
		{
			
			NamedNodeMap map = node.getAttributes();

			if (map.getLength() == 0) 
				return EMPTY_ARRAY;

			IPropertyDescriptor[] result = new IPropertyDescriptor[map.getLength()];
			for (int i = 0; i < map.getLength(); i++)
				result[i] = PropertyDescriptorFactory.getDefault()
										.createAttributeValueDescriptorForElement(map.item(i), null);

			return result;
		}

		return EMPTY_ARRAY;
	}

}
