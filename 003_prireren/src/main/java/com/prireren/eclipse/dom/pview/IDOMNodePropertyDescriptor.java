/*
 * Lets code holding a property descriptor recover the DOM node behind it.
 */
package com.prireren.eclipse.dom.pview;

import org.w3c.dom.Node;

public interface IDOMNodePropertyDescriptor
{
	public Node getNode();
}
