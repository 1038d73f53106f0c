/*
 * Callback a Loader hands to its ReadersPool, taking an input source and a URI and returning a
 * Reader.
 */
package com.prireren.schema.reader;

import java.io.Reader;

import org.xml.sax.InputSource;

public interface ISchemaResolver
{
	/*************************************************************************************************
	 * Public
	 *************************************************************************************************/

	Reader resolve(InputSource src, String uri);
	
}
