/*
 * Handles import, include and redefine elements: after the base class creates the link component,
 * it resolves schemaLocation against the directory of the current document and attaches the
 * referenced Schema. A Schema already in the shared SchemasPool under that location is reused.
 * Otherwise the document is parsed with a new parser and a new RootUnmarshaller that share the
 * same pools and builder, so nested links resolve recursively. SchemaUnmarshaller adds each schema
 * to the pool as soon as its schema element is created, so a link back to a document that is still
 * being read finds it when both locations resolve to the same URL. Failures of the nested parse
 * are rethrown as this module's exceptions.
 */
package com.prireren.schema.reader;

import com.prireren.schema.exception.ConfigurationException;
import com.prireren.schema.exception.ModelException;
import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.exception.XMLException;
import com.prireren.schema.model.impl.Component;
import com.prireren.schema.model.impl.Schema;
import com.prireren.schema.net.URILocation;
import com.prireren.schema.net.URIResolver;

import java.io.IOException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

public class SchemaLink extends Unmarshaller {
		
	protected Component createComponent2(Utils.Attribute[] a) throws ModelException {
		com.prireren.schema.model.impl.SchemaLink sl = (com.prireren.schema.model.impl.SchemaLink)super.createComponent2(a);
		String schemaLocation = sl.getSchemaLocation();
		// A link without schemaLocation is kept as is, with no schema attached.
		if (schemaLocation == null) {
			return(sl);
		}
		// Backslashes become slashes so that Windows-style paths resolve like URL paths.
		schemaLocation = schemaLocation.replace('\\','/');
		String context = null;
		if (locator != null && locator.getSystemId() != null) {
			context = locator.getSystemId().replace('\\','/');
		}
		// The context is cut back to its directory, for example "file:/a/b/main.xsd" becomes
		// "file:/a/b/", so the location resolves relative to that folder.
		if (context != null && !context.endsWith("/")) {
			context = context.substring(0,context.lastIndexOf('/')+1);
		}
		URILocation location = new URIResolver().resolve(schemaLocation,context);
		if (location == null) {
			Utils.throwCanNotResolve(sl,schemaLocation);
		}
		// Two steps up is the RootUnmarshaller only when the link is a direct child of the schema
		// element; in any other position the cast fails.
		SchemasPool schemasPool = ((RootUnmarshaller)getParent().getParent()).getSchemasPool();
		ReadersPool readersPool = ((RootUnmarshaller)getParent().getParent()).getReadersPool();
		
		Schema s = schemasPool.get(location);
		if (s == null) {
			XMLReader xr = null;
			try {
				xr = Configuration.createParser();
			}
			catch(ConfigurationException e) {
				//Can not create XMLReader
				throw new XMLException(e.getMessage());
			}
			RootUnmarshaller unm = UnmarshallerFactory.getInstance().createRootUnmarshaller();
			unm.setSchemasPool(schemasPool);
			unm.setReadersPool(readersPool);
			unm.setBuilder(getBuilder());
			xr.setContentHandler(unm);
			xr.setEntityResolver(readersPool);
			xr.setErrorHandler(unm);
			// External general entities, parameter entities and the external DTD are switched off
			// for the nested parse wherever the parser supports these features.
			setParserFeature(xr, "http://xml.org/sax/features/external-general-entities", false);
			setParserFeature(xr, "http://xml.org/sax/features/external-parameter-entities", false);
			setParserFeature(xr, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			try {
				InputSource inputSource = new InputSource();
		    	inputSource.setSystemId(location.getAbsoluteURI());
		    	// Going through the readers pool registers the new document's reader under its
		    	// system id, so markTag can find it while the nested document is read.
		    	xr.parse(readersPool.getProxyInputSource(inputSource,schemaLocation));
                unm.getSchema().setDefaultSchema(DefaultSchema.getInstance());
			}
			catch(IOException e) {
				throw new com.prireren.schema.exception.IOException(e.getMessage());
			}
			catch(SAXException e) {
				// Handlers wrap model exceptions in SAXException, so the nested exception is
				// unwrapped and rethrown; validation errors first get their position filled in
				// from the readers pool.
				Exception nestedException = e.getException();
				if (nestedException != null && nestedException instanceof ValidationException) {
					ValidationException ve = (ValidationException)nestedException;
					Loader.postProcessValidationException(readersPool, ve);
					throw ve;
				}
				if (nestedException != null && nestedException instanceof ModelException) {
					throw (ModelException)nestedException;
				}
				else {
					// Any other parser error becomes an XMLException, carrying the line, column
					// and system id when the parser reports them.
					XMLException xe = new XMLException(e.getMessage());
					if (e instanceof SAXParseException) {
						SAXParseException spe = (SAXParseException)e;
						xe.setLineNumber(spe.getLineNumber());
						xe.setColumnNumber(spe.getColumnNumber());
						xe.setSystemID(spe.getSystemId());
					}                        
					throw xe;
				}
			}
			catch(ValidationException ve) {
				Loader.postProcessValidationException(readersPool, ve);
				throw ve;
			}
			s = unm.getSchema();
		}
		// The link always receives a Schema, either the pooled one or the one just parsed.
		sl.setSchema(s);
		return(sl);
	}

	/**
	 * A parser that does not support a feature keeps its default behaviour instead of failing the
	 * load.
	 */
	private static void setParserFeature(XMLReader xr, String name, boolean value) {
		try {
			xr.setFeature(name, value);
		}
		catch(SAXException e) {
			//Feature is not supported by this parser
		}
	}
}
