/*
 * Supplies the state-keeping half of a JAXP Transformer, so a subclass only has to implement
 * transform. Output properties, parameters, the URI resolver and the error listener live in
 * fields, and the getters return them unchanged. The parameter map is created on the first
 * setParameter call, so the code that reads it treats a null map as empty. A subclass can call
 * validateSource at the start of transform to reject a null source or one whose class does not
 * match the type name it handles.
 */
package com.prireren.xml.factories;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamSource;

public abstract class AbstractTransformer extends Transformer
{
     protected final static String SOURCE_TYPE_NOT_SUPPORTED = "The source of the given type is not supported by this transformer";
     protected final static String RESULT_NOT_SUPPORTED = "The result object could not be supported by this transformer";
     protected final static String NULL_SOURCE_MESSAGE = "Transformer Source could not been null";
     protected final static String UNSUPPORTED_MIME_TYPE = "Unsupported output mime type.";
     /**
      * Created eagerly and returned directly by getOutputProperties, so a caller that changes the
      * returned object changes this transformer's settings.
      */
     private Properties outputProperties = new Properties();
     /**
      * Raw map from parameter name to value, left null until setParameter is first called.
      */
     private Map parameters;
     private URIResolver uriResolver;
     private ErrorListener errorListener;


     public void clearParameters()
     {
          if (parameters == null) return;
          parameters.clear();
     }

     public ErrorListener getErrorListener()
     {
          return errorListener;
     }

     public Properties getOutputProperties()
     {
          return outputProperties;
     }

     public String getOutputProperty(String name) throws IllegalArgumentException
     {
          if (name == null) return null;

          return outputProperties.getProperty(name);
     }

     public Object getParameter(String name)
     {
          if (parameters == null || name == null) return null;
          return parameters.get(name);
     }

     public URIResolver getURIResolver()
     {
          return uriResolver;
     }

     public void setErrorListener(ErrorListener listener) throws IllegalArgumentException
     {
          this.errorListener = listener;
     }

     public void setOutputProperties(Properties oformat)
     {
          // A null argument resets every output property. Any other argument is merged, so keys it
          // lacks keep their old values: an existing method=xml survives putAll of {indent=yes}.
          if (oformat == null) { outputProperties.clear(); return; }
          outputProperties.putAll(oformat);
     }
     public void setOutputProperty(String name, String value) throws IllegalArgumentException
     {
          outputProperties.setProperty(name, value);
     }

     /**
     * Performs the actual transformation; implemented by subclasses.
     */
     public abstract void transform(Source source, Result result) throws TransformerException;

     public void setParameter(String name,Object value)
     {
          if (parameters == null) parameters = new HashMap();
          parameters.put(name,value);
     }

     public void setURIResolver(URIResolver resolver)
     {
          this.uriResolver = resolver;
     }


     /**
      *  Validates the transform source against the given type name ("dom" or "sax").
      *  A null type name accepts any non-null source.
      */

     protected Source validateSource(Source source,String typeName) throws TransformerException
     {
          if (source == null) throw new TransformerException(NULL_SOURCE_MESSAGE);
          // The null-source check above runs first, so even an untyped call rejects null. A null
          // type name then skips the class check.
          if (typeName == null) return source;
          if ("dom".equals(typeName) && (source instanceof DOMSource)) return source;
          if ("sax".equals(typeName) && (source instanceof SAXSource)) return source;
          // Stream sources count as "sax", so a StreamSource passes with "sax" but falls through
          // to the exception with "dom". Any type name other than "dom" or "sax" always ends in
          // the exception.
          if ("sax".equals(typeName) && (source instanceof StreamSource)) return source;
          throw new TransformerException(SOURCE_TYPE_NOT_SUPPORTED);
     }

}
