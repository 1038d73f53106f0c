/*
 * Base for TransformerFactory implementations that keep the resolver, error listener, attributes
 * and features in fields and leave building the transformer to createTransformer. Both
 * newTransformer overloads end in the final newTransformer(Source), which gives the new
 * transformer the factory's error listener and URI resolver wherever it has none of its own.
 * Attribute and feature maps are created on the first set call, and the getters treat a missing
 * map or name as absent. getFirstTransformerType picks the leading entry of the subclass's
 * ';'-separated type list.
 */
package com.prireren.xml.factories;

import com.prireren.core.utils.StringUtils;

import java.util.HashMap;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;

public abstract  class AbstractTransformerFactory extends TransformerFactory
{
     private URIResolver uriResolver;
     private ErrorListener errorListener;
     private HashMap attributes;
     private HashMap features;

     /**
      *  @return null
      */

     public Source getAssociatedStylesheet(Source source, java.lang.String media,java.lang.String title,java.lang.String charset) throws TransformerConfigurationException
     {
          return null;
     }

     /**
      *  Return the attribute if stored.
      */
     public Object getAttribute(String name)
     {
          if (name == null || attributes == null) return null;
          return attributes.get(name);
     }

     public ErrorListener getErrorListener()
     {
          return errorListener;
     }

     public boolean getFeature(String name)
     {
          if (name == null || features == null) return false;
          // setFeature stores features as Boolean by autoboxing; a name that was never set gives
          // false.
          Boolean value = (Boolean)features.get(name);
          return value != null && value.booleanValue();
     }

     public URIResolver getURIResolver()
     {
          return uriResolver;
     }

     public Transformer newTransformer() throws TransformerConfigurationException
     {
          // The no-argument form is the Source form with null, and createTransformer receives that
          // null.
          return newTransformer(null);
     }

     public final Transformer newTransformer(Source source) throws TransformerConfigurationException
     {
          Transformer transformer = createTransformer(source);
          // A null from createTransformer is returned as is, with no listener or resolver applied.
          if (transformer == null)
               return null;
          // Only fills gaps, so a listener or resolver that createTransformer already set is kept.
          // The factory's own value may be null, which leaves the transformer's unset.
          if (transformer.getErrorListener() == null)
               transformer.setErrorListener(getErrorListener());
          if (transformer.getURIResolver() == null)
               transformer.setURIResolver(getURIResolver());
          return transformer;
     }

     protected abstract Transformer createTransformer(Source source)  throws TransformerConfigurationException;

     public Templates newTemplates(Source source) throws TransformerConfigurationException
     {
          // No compiled templates are produced; callers get null rather than an exception.
          return null;
     }

     /**
      *  Stores an attribute; null names are ignored.
      */

     public void setAttribute(String name,Object value)
     {
          if (name == null) return;
          if (attributes == null) attributes = new HashMap();
          attributes.put(name,value);
     }

     public void setErrorListener(ErrorListener listener)
     {
          errorListener = listener;
     }

     public void setFeature(String name,boolean value) throws TransformerConfigurationException
     {
          if (name == null) return;
          if (features == null) features = new HashMap();
          features.put(name,value);
     }

     public void setURIResolver(URIResolver resolver)
     {
          uriResolver = resolver;
     }

     /**
      *  Returns the transformer types as tokens separated by the ; character.
      */

     protected abstract String getTransformerTypes();

     /**
      *  Returns the first token of getTransformerTypes(), or null if there is none.
      */
     protected String getFirstTransformerType()
     {
          // StringUtils.parseArray splits the type list on ';'. An empty result gives null instead
          // of an index error.
          String[] values = StringUtils.parseArray(getTransformerTypes(),';',true);
          if (values.length == 0)
               return null;
          return values[0];
     }

}
