/*
 * Accepts element, text, CDATA, processing-instruction and comment nodes; null and every other
 * node type are skipped, so this filter never returns FILTER_REJECT.
 */
package com.prireren.eclipse.models.dom;

import org.w3c.dom.Node;

class NodeContentFilter extends StubNodeFilter {

	public short acceptNode(Node node) {
		if (node == null) return FILTER_SKIP;

		switch (node.getNodeType()) {
		case Node.ELEMENT_NODE:
			return FILTER_ACCEPT;

		case Node.TEXT_NODE:
			return FILTER_ACCEPT;

		case Node.CDATA_SECTION_NODE:
			return FILTER_ACCEPT;

		case Node.PROCESSING_INSTRUCTION_NODE:
			return FILTER_ACCEPT;

		case Node.COMMENT_NODE:
			return FILTER_ACCEPT;

		// Entity references, attributes and any other type land here.
		default:
			return FILTER_SKIP;
		}
	}
}
