/*
 * Accepts element and attribute nodes and skips every other type, null included; StubNodeFilter
 * turns that answer into a boolean.
 */
package com.prireren.eclipse.models.dom;

import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeFilter;

class SimpleElementAttributeFilter extends StubNodeFilter {

	public SimpleElementAttributeFilter() {
		super();
	}

	public short acceptNode(Node n) {
		if(n==null)return NodeFilter.FILTER_SKIP;
		
		if(n.getNodeType() == Node.ELEMENT_NODE || n.getNodeType() == Node.ATTRIBUTE_NODE){
			return NodeFilter.FILTER_ACCEPT;
		}
		return NodeFilter.FILTER_SKIP;		
	}

}
