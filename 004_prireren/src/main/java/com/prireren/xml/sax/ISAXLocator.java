package com.prireren.xml.sax;

import org.xml.sax.Locator;

/**
 * A SAX locator that also tells where the current tag lies in the source text.
 */
public interface ISAXLocator extends Locator
{
	/**
	 * The XPath of the current element, or null when unknown.
	 */
	String getXPathMoniker();

	/**
	 * Offset of the current tag in the source, or -1 when unknown.
	 */
	int getTagStart();

	/**
	 * Length of the current tag, or -1 when unknown.
	 */
	int getTagLength();

	/**
	 * Offset of the locator's line and column in the source, or -1 when unknown.
	 */
	int getAbsolutePosition();
}
