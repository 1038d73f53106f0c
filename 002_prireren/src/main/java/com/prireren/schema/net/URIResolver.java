/*
 * Turns a system ID and an optional base into a URILocation, first deciding whether the ID is
 * absolute and, if not, folding leading "./" and "../" segments into the base; any
 * RuntimeException from the URILocation constructor yields null instead.
 */
package com.prireren.schema.net;

import java.io.File;

public final class URIResolver
{
	/*************************************************************************************************
	 * Private
	 *************************************************************************************************/
	
	/** http prefix */
	private static final String HTTP_PREFIX = "http:";
	
	/** file prefix */
	private static final String FILE_PREFIX = "file:";

	/*************************************************************************************************
	 * Public
	 *************************************************************************************************/
	
	public URILocation resolve(String systemId, String baseSystemId)
	{
		URILocation result = null;
		
		// A backslash separator marks Windows, where a leading "//" counts as absolute; elsewhere
		// three leading slashes are required.
		boolean isWindows = java.io.File.separatorChar == '\\';
		boolean isAbsolute = false;
		
		if (systemId.startsWith(HTTP_PREFIX) || systemId.startsWith(FILE_PREFIX))
		{
			isAbsolute = true;
		}
		
		if (!isAbsolute)
		{
			if (isWindows)
			{
				if (systemId.startsWith("//"))
				{
					isAbsolute = true;
				}
			}
			else
			{
				if (systemId.startsWith("///"))
				{
					isAbsolute = true;
				}
			}
		}
		
		if (!isAbsolute)
		{
			if (systemId.startsWith("./"))
			{
				systemId = systemId.substring(2);
			}
			if (baseSystemId != null)
			{
				// Each "../" drops one directory from the base: base "a/b/c/" with "../x.xsd"
				// gives base "a/b/" and ID "x.xsd"; a base with no slash at all returns null.
				while (systemId.startsWith("../"))
				{
					systemId = systemId.substring(3);
					int lastSlash = baseSystemId.lastIndexOf('/');
					if (lastSlash < 0)
					{
						return null;
					}
					String parentBase = baseSystemId.substring(0, lastSlash);
					baseSystemId = parentBase.substring(0, parentBase.lastIndexOf('/') + 1);
				}
			}
		}
		
		try
		{
			result = new URILocation(systemId, baseSystemId);
		}
		catch (RuntimeException ex)
		{
			// Ignore
		}
		
		return result;
	}

}
