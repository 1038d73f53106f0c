/*
 * Accepts text, CDATA and comment nodes, the same types as the simple content list in
 * NodeTypeLabelProvider, and skips all others and null.
 */
package com.prireren.eclipse.models.dom;

import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeFilter;

class SourceContentFilter extends StubNodeFilter {

	
	public short acceptNode(Node n) {
		if(n==null)return NodeFilter.FILTER_SKIP;
	
		switch (n.getNodeType()) {
		case Node.TEXT_NODE:
			return NodeFilter.FILTER_ACCEPT;
		case Node.CDATA_SECTION_NODE:
			return NodeFilter.FILTER_ACCEPT;
		case Node.COMMENT_NODE:
			return NodeFilter.FILTER_ACCEPT;
		
		}
		return NodeFilter.FILTER_SKIP;
	}

}
