/*
 * Hands out Document2ModelTransformer instances with the same feature answer as
 * Document2ModelTransformerFactory. These transformers advertise DOM as well as stream results and
 * report "text/xml" as their transformer type.
 */
package com.prireren.xml.transformers;

import com.prireren.xml.factories.AbstractTransformerFactory;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;

public class NormalizedNamespaceTransformerFactory extends AbstractTransformerFactory {
    /**
     * @see javax.xml.transform.TransformerFactory#getFeature(String)
     */
    public boolean getFeature(String name) {
            if ("xmlstudio.transformer.version".equals(name )) return  true ;
            return  super.getFeature(name);
    }  
    
    /**
     * 
     * @see javax.xml.transform.TransformerFactory#newTransformer(javax.xml.transform.Source)
     */
    protected Transformer createTransformer(Source source) throws TransformerConfigurationException {
            // A new transformer is created on each call, so parameters set on one never reach
            // another.
            Transformer transformer = new Document2ModelTransformer() ;
            transformer.setParameter("xmlstudio.transformer.input.mimeType", "text/xml");
            transformer.setParameter("xmlstudio.transformer.result.mimeType",  getFirstTransformerType());
            transformer.setParameter("xmlstudio.transformer.output.mimeType", getTransformerTypes());
            // Unlike the other factory, "dom" is listed, matching the DOMResult that the XSD path
            // of transform() fills directly.
            transformer.setParameter("xmlstudio.transformer.result.type","dom,stream,zipstream" );
            return transformer;
    }
      /**
       * @see com.prireren.xml.factories.AbstractTransformerFactory#getTransformerTypes()
       */
      protected String getTransformerTypes() {
          return "text/xml";
      }
}
