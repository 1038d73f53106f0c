/*
 * Accepts only element nodes and skips everything else, null included, so filter is true just for
 * elements.
 */
package com.prireren.eclipse.models.dom;

import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeFilter;

class SimpleElementFilter extends StubNodeFilter {

	
	public short acceptNode(Node n) {
		if(n==null)return NodeFilter.FILTER_SKIP;
		
		if(n.getNodeType() == Node.ELEMENT_NODE){
			return NodeFilter.FILTER_ACCEPT;
		}
		return NodeFilter.FILTER_SKIP;		
	}

}
