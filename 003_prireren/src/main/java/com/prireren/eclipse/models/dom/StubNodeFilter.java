/*
 * filter is true only when the subclass's acceptNode answers FILTER_ACCEPT; skip and reject both
 * give false.
 */
package com.prireren.eclipse.models.dom;

import com.prireren.xml.namespaces.INodeFilter;

import org.w3c.dom.Node;

abstract class StubNodeFilter implements INodeFilter {

	public boolean filter(Node n) {
		return acceptNode(n)==org.w3c.dom.traversal.NodeFilter.FILTER_ACCEPT;
		
	}

}
