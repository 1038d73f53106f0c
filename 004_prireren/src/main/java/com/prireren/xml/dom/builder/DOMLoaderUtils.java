package com.prireren.xml.dom.builder;

import com.prireren.xml.dom.ext.ExternalElementMoniker;

import org.w3c.dom.Node;

public class DOMLoaderUtils
{
	/**
	 * Static helper that wraps a DOM node and a child-sharing flag in a new
	 * ExternalElementMoniker.
	 */
	public static ExternalElementMoniker createMoniker(Node node,
			boolean shareChildNodes)
	{
		return new ExternalElementMoniker(node, shareChildNodes);
	}

}
