/*
 * Accepts only element nodes that DOMCoreProvider reports as deferred; other elements are
 * rejected, while null and non-element nodes are skipped.
 */
package com.prireren.eclipse.models.dom;

import org.w3c.dom.Node;

class DefferedElementFilter extends StubNodeFilter {

	public short acceptNode(Node node) {
		if (node == null) return FILTER_SKIP;

		if (node.getNodeType() != Node.ELEMENT_NODE) 
			return FILTER_SKIP;

		if (DOMCoreProvider.getDefault().isDefferedNode(node))
			return FILTER_ACCEPT;

		return FILTER_REJECT;
	}
}
