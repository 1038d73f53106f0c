/*
 * Label and color provider for DOM nodes that adds lookups of a node's name, qualified name,
 * prefix and namespace, plus an image chosen by node, by an int type, or by both.
 */
package com.prireren.eclipse.models;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.w3c.dom.Node;

/**
* This label provider provides base information regarding DOM node elements
*/
public interface IXmlDecoratorProvider extends ILabelProvider, IColorProvider {

	String getNodeName(Node node);

	String getNodeImage(Node node, int type);
	
	String getNodeImage(Node node);
	
	String getNodeImage(int type);

	String getNodeQName(Node node);

	String getNodePrefix(Node node);

	String getNodeNamespace(Node node);
	
}
