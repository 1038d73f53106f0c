/*
 * Empty abstract base implementing IDOMContentWalker, adding no state or behavior.
 */
package com.prireren.xml.dom.builder;

public abstract class AbstractDOMContentWalker
	implements IDOMContentWalker
{

	public AbstractDOMContentWalker()
	{
	}
}
