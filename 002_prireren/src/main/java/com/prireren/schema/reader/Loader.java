/*
 * Parses a schema from an InputSource into an XSSchema and turns parser failures into the
 * project's exceptions. load wires a RootUnmarshaller as content, error and lexical handler and a
 * ReadersPool as entity resolver, disables validation and DTD loading, parses, attaches the shared
 * default schema and lets a Builder post-process the result against the schemas pool. Validation
 * errors get position data from the pool and, where available, from the schema's infoset.
 */
package com.prireren.schema.reader;

import com.prireren.schema.Messages;
import com.prireren.schema.exception.IOException;
import com.prireren.schema.exception.ModelException;
import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.exception.XMLException;
import com.prireren.schema.model.XSSchema;
import com.prireren.schema.model.impl.Component;
import com.prireren.schema.model.impl.Schema;
import com.prireren.schema.model.infoset.Location;
import com.prireren.schema.model.infoset.Storage;
import com.prireren.schema.modifier.Builder;
import com.prireren.schema.writer.Serializer;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

public class Loader
{
	/*************************************************************************************************
	 * Public
	 *************************************************************************************************/
	
	public static final String VALIDATION_FEATURE = "validation";
	
	/**
	 * These prefixes are concatenated with the feature names below to form the full feature URIs.
	 */
	public static final String XERCES_FEATURE_PREFIX = "http://apache.org/xml/features/";
	
	public static final String SAX_FEATURE_PREFIX = "http://xml.org/sax/features/";
	
	public static final String LOAD_DTD_GRAMMAR_FEATURE = "nonvalidating/load-dtd-grammar";
	
	public static final String LOAD_EXTERNAL_DTD_FEATURE = "nonvalidating/load-external-dtd";
		
	/*************************************************************************************************
	 * Protected
	 *************************************************************************************************/

	protected InputSource inputSource = null;
	
	protected ISchemaResolver schemaResolver = null;

	/*************************************************************************************************
	 * Public
	 *************************************************************************************************/
	
	public Loader(InputSource src)
	{
		inputSource = src;
	}
	
	/**
	 * The resolver is handed to the ReadersPool only when load runs, so it must be set before that
	 * call.
	 */
	public void setScemaResolver(ISchemaResolver resolver)
	{
		schemaResolver = resolver;
	}

	/**
	 * Sets the position from the pool's last read point first, then, if the failing object belongs
	 * to a schema whose infoset holds a formed location for it, replaces the system ID and adds
	 * the start tag offset and length; any missing link leaves the pool values.
	 */
	public static void postProcessValidationException(ReadersPool pool, ValidationException ex)
	{
		ex.setSystemID(pool.getLastSystemID());
		ex.setLineNumber(pool.getLastLineNumber());
		ex.setColumnNumber(pool.getLastColumnNumber());
		
		if (ex.getObject() == null)
		{
			return;
		}
		Schema schema = ((Component) ex.getObject()).getRoot();
		
		if (schema == null)
		{
			return;
		}
		
		Storage infoSet = schema.getInfoSet();
		if (infoSet == null)
		{
			return;
		}
		
		Location location = infoSet.getLocation(ex.getObject());
		if (location == null || !location.getFormed())
		{
			return;
		}
		ex.setObjectOffset(location.getStartTagOffset());
		ex.setObjectLength(location.getLength());
		ex.setSystemID(location.getSource().getSystemID());
	}
	
	public XSSchema load() throws ModelException
	{
		XMLReader xmlReader = null;
		
		if (inputSource == null)
		{
			throw new IOException(Messages.getString("err.inputsource.null"));
		}
		
		xmlReader = Configuration.createParser();
		
		SchemasPool schemasPool = new SchemasPool();
		ReadersPool readersPool = new ReadersPool();
		readersPool.setScemaResolver(schemaResolver);
		
		Builder builder = new Builder();
		RootUnmarshaller rootUnmarshaller = UnmarshallerFactory.getInstance().createRootUnmarshaller();
		rootUnmarshaller.setSchemasPool(schemasPool);
		rootUnmarshaller.setReadersPool(readersPool);
        rootUnmarshaller.setBuilder(builder);

		xmlReader.setContentHandler(rootUnmarshaller);
		xmlReader.setEntityResolver(readersPool);
        xmlReader.setErrorHandler(rootUnmarshaller);
        // A parser that does not recognize or support a setting keeps its defaults, and the
        // settings after the failing one are skipped because the exception ends this block.
        try
        {
	        xmlReader.setProperty("http://xml.org/sax/properties/lexical-handler", rootUnmarshaller);
	        xmlReader.setFeature(SAX_FEATURE_PREFIX + VALIDATION_FEATURE, false);
	        xmlReader.setFeature(XERCES_FEATURE_PREFIX + LOAD_DTD_GRAMMAR_FEATURE, false);
	        xmlReader.setFeature(XERCES_FEATURE_PREFIX + LOAD_EXTERNAL_DTD_FEATURE, false);
        }
        catch (org.xml.sax.SAXNotRecognizedException ex)
        {
        	// Ignore
        }
        catch (org.xml.sax.SAXNotSupportedException ex2)
        {
		  	// Ignore
        }
        try
        {
	        xmlReader.parse(readersPool.getProxyInputSource(inputSource, null));
	        // DefaultSchema.getInstance caches its result, so only the first load pays for parsing
	        // it; it may return null.
	        rootUnmarshaller.getSchema().setDefaultSchema(DefaultSchema.getInstance());
	        builder.postProcessSchema(schemasPool, rootUnmarshaller.getSchema());
        }
        catch (java.io.IOException ex)
        {
			throw new IOException(ex.getMessage());
        }
        catch (SAXException ex2)
        {
        	// Handler code reports model errors wrapped in SAXException; ValidationException is
        	// tested first so it receives position data before the general ModelException case
        	// rethrows as is.
        	Exception ex3 = ex2.getException();
        	
        	if (ex3 != null && ex3 instanceof ValidationException)
        	{
	        	ValidationException ex4 = (ValidationException) ex3; 
				postProcessValidationException(readersPool, ex4);
				throw ex4;
        	}
        	
        	if (ex3 != null && ex3 instanceof ModelException)
        	{
        		throw (ModelException) ex3;
        	}
        	
        	// Any other SAX failure becomes an XMLException, with line, column and system ID
        	// copied when the parser gave a SAXParseException.
        	XMLException ex5 = new XMLException(ex2.getMessage());
        	if (ex2 instanceof SAXParseException)
        	{
        		SAXParseException pex = (SAXParseException) ex2;
        		ex5.setLineNumber(pex.getLineNumber());
        		ex5.setColumnNumber(pex.getColumnNumber());
        		ex5.setSystemID(pex.getSystemId());
        	}
        	throw ex5;
        }
		catch (ValidationException ex6)
		{
			// A ValidationException thrown directly, outside SAX wrapping, gets the same position
			// data.
			postProcessValidationException(readersPool, ex6);
			throw ex6;
		}

		
        return rootUnmarshaller.getSchema();
	}
	
	/*************************************************************************************************
	 * Tests
	 *************************************************************************************************/
	
    public static void main(String[] args)
    {
    	// Manual test entry point: loads one fixed file, prints OK or the error message, then
    	// exits.
    	String filename = "D:\\eclipse211\\runtime-workspace\\test\\new_schema.xsd";
		InputSource src = new InputSource();
		src.setSystemId(filename);
		Loader loader = new Loader(src);
	    try
	    {
			loader.load();
			
            Serializer serializer = new Serializer();
            System.out.println("OK");
	    }
	    catch (Exception ex)
	    {
	    	System.err.println(ex.getMessage());
	    }
	    System.exit(0);
    }
}
