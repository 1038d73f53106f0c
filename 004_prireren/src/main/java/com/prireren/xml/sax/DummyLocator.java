package com.prireren.xml.sax;

import org.xml.sax.Locator;

/**
 * Locator that knows no position: no ids, line and column -1.
 */
public class DummyLocator implements Locator
{
	public static final Locator DUMMY_LOCATOR = new DummyLocator();

	public String getPublicId()
	{
		return null;
	}

	public String getSystemId()
	{
		return null;
	}

	public int getLineNumber()
	{
		return -1;
	}

	public int getColumnNumber()
	{
		return -1;
	}
}
