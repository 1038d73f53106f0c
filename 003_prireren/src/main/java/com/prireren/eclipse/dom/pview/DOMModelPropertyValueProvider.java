/*
 * Maps the four generic ids for name, namespace, qualified name and value to the matching DOM
 * getter. A null node or any other id gives null, so callers fall through to their own lookups.
 */
package com.prireren.eclipse.dom.pview;

import org.w3c.dom.Node;

public class DOMModelPropertyValueProvider
{
	private static DOMModelPropertyValueProvider instance;
	
	public static DOMModelPropertyValueProvider getDefault()
	{
		if (instance == null)
		{
			instance = new DOMModelPropertyValueProvider();
		}
		
		return instance;
	}
	

	public String  getValueByID(Object id, Node node)
	{
		if (node == null) return null;
		
		if ("prop1.name".equals(id)) {
			return node.getLocalName();
		}
		else
    	if ("prop3.namespace".equals(id)) {
    		return node.getNamespaceURI();
    	}
    	else
    	if ("prop2.qname".equals(id)) {
    		return node.getNodeName();
    	}
    	else
    	if ("prop4.value".equals(id)) {
    		return node.getNodeValue();
    	}
    	
    	return null;
	}
}
