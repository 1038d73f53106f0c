package com.prireren.xmlstudio.xml.schema;

import com.prireren.xml.dom.ext.XmlModelException;
import com.prireren.xml.providers.XSInformationProvider;
import com.prireren.xmlstudio.ide.IDEErrorMessages;

public final class PSVIInformationProvider extends XSInformationProvider
{
	private static PSVIInformationProvider instance = null;

	/**
	 * Shared instance, created on first call and returned unchanged afterwards.
	 */
	public static XSInformationProvider getDefault()
	{
		if (instance == null)
		{
			instance = new PSVIInformationProvider();
		}
		return instance;
	}

	// reports an internal error with the given detail message
	protected void logError(String msg)
	{
		throw new XmlModelException(getMessage(4) + "\n" + msg);
	}

	// resolves the message text for an error code
	protected String getMessage(int code)
	{
		return IDEErrorMessages.getErrorMessage(code);
	}
}
