/*
 * Parses the "default.xsd" resource found beside this class once and caches the resulting Schema
 * for all callers. getInstance is synchronized, so concurrent first calls parse only once; the
 * parser comes from Configuration, the RootUnmarshaller fills the schema, and the Builder then
 * post-processes it without a schemas pool.
 */
package com.prireren.schema.reader;

import com.prireren.schema.exception.ConfigurationException;
import com.prireren.schema.exception.IOException;
import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.exception.XMLException;
import com.prireren.schema.model.impl.Schema;
import com.prireren.schema.modifier.Builder;

import java.io.InputStream;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class DefaultSchema
{
	/*************************************************************************************************
	 * Protected
	 *************************************************************************************************/
	
	protected static Schema instance = null;

	/*************************************************************************************************
	 * Public
	 *************************************************************************************************/
	
	public synchronized static Schema getInstance() throws IOException, ValidationException, XMLException
	{
		if (instance == null)
		{
			XMLReader xmlReader = null;
			try
			{
				xmlReader = Configuration.createParser();
			}
			catch (ConfigurationException ex)
			{
				// A parser configuration failure returns null without caching anything, so a later
				// call tries again.
				return null;
			}
			InputStream schemaStream = DefaultSchema.class.getResourceAsStream("default.xsd");
			
			InputSource schemaSource = new InputSource();
	        schemaSource.setByteStream(schemaStream);
	        
			Builder builder = new Builder();
			RootUnmarshaller rootUnmarshaller = UnmarshallerFactory.getInstance().createRootUnmarshaller();
	        rootUnmarshaller.setBuilder(builder);
			xmlReader.setContentHandler(rootUnmarshaller);
	        try
	        {
		        xmlReader.parse(schemaSource);
		        // Post-processing runs before the schema is cached, so a failure here leaves
		        // instance null for the next call.
		        builder.postProcessSchema(null, rootUnmarshaller.getSchema());
	        }
	        catch (java.io.IOException ex)
	        {
				// Library IO and SAX errors are rethrown as the project's own IOException and
				// XMLException, keeping only the message.
				throw new IOException(ex.getMessage());
	        }
	        catch (SAXException ex)
	        {
				throw new XMLException(ex.getMessage());
	        }
	        finally
	        {
				if (schemaStream != null)
				{
					try
					{
						schemaStream.close();
					}
					catch (java.io.IOException ex)
					{
						// Nothing more can be done if closing the resource stream fails.
					}
				}
	        }
	        
	        instance = rootUnmarshaller.getSchema();
		}
		
		return instance;
	}
}
