package com.prireren.xml.namespaces;

import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeFilter;

/**
 * A DOM node filter that also answers with a plain boolean.
 */
public interface INodeFilter extends NodeFilter
{
	/**
	 * True when the node is accepted.
	 */
	boolean filter(Node node);
}
