package com.prireren.schema.model.infoset;

import java.net.MalformedURLException;
import java.net.URL;

/**Helper class that represents an entity
 * can be either document or schema document
 */
public class Source
{
	/**URL*/
	protected URL url = null;
	/**documebt object*/
	protected Object object = null;

	/**Contstructor
	 * @param systemId system ID (file name or URL)
	 */
	protected Source(String systemId)
	{
		try
		{
			// A systemId that parses as a URL is kept as url. Anything else, such as a plain file
			// name, is kept as the raw string in object.
			url = new URL(systemId);
		}
		catch (MalformedURLException e)
		{
			object = systemId;
		}
	}

	/**Contstructor
	 * @param o document object
	 */
	protected Source(Object o)
	{
		object = o;
	}

	/**URL*/
	protected URL getUrl()
	{
		return url;
	}

	/**Compares to string obbjects
	 * @param systemId system ID
	 * @return true if sources are same
	 */
	public boolean equals(String systemId)
	{
		// Without a URL, this falls back to comparing the stored object with the string.
		if (url == null)
			return equals((Object)systemId);
		URL u2;
		try
		{
			u2 = new URL(systemId);
		}
		catch (MalformedURLException e)
		{
			return equals((Object)systemId);
		}
		
		return u2.equals(url);
	}

	/**Compares to document objects
	 * @param obj document object
	 * @return true if sources are same
	 */
	public boolean equals(Object obj)
	{
		// Two sources match when both have equal URLs. Otherwise the stored object is compared
		// with obj.
		if (url != null)
			if (obj instanceof Source)
			{
				Source src2 = (Source)obj;
				if (src2.url != null)
					if (src2.url.equals(url))
						return true;
			}
		if (obj == this)
			return true;
		if (url == null && obj instanceof Source && ((Source)obj).url == null)
			return object != null && object.equals(((Source)obj).object);
		if (object == null)
			return false;
		return object.equals(obj);
	}

	/**Sytem ID
	 * @return System ID
	 */
	public String getSystemID()
	{
		// This only works for sources built from a parseable URL, because url is null otherwise.
		return url.toExternalForm();
	}

	/**document object
	 * @return object
	 */
	public Object getObject()
	{
		return object;
	}
}
