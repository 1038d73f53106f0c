/*
 * Hands out Document2ModelTransformer instances preset with the parameters their transform()
 * reads, and answers the xmlstudio.transformer.version feature itself. The result.mimeType
 * parameter picks the output: transform() writes a DTD for "text/dtd" and an XML Schema for
 * "text/xml+xsd", and throws for any other value.
 */
package com.prireren.xml.transformers;

import com.prireren.xml.factories.AbstractTransformer;
import com.prireren.xml.factories.AbstractTransformerFactory;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

public class Document2ModelTransformerFactory extends AbstractTransformerFactory {
    /**
     * @see javax.xml.transform.TransformerFactory#getFeature(String)
     */
    public boolean getFeature(String name) {
            // Only this exact name is answered here; every other name goes to the superclass.
            if ("xmlstudio.transformer.version".equals(name )) return  true ;
            return  super.getFeature(name);
    }  
    
    /**
     * 
     * @see javax.xml.transform.TransformerFactory#newTransformer(javax.xml.transform.Source)
     */
    protected Transformer createTransformer(Source source) throws TransformerConfigurationException {
              	Transformer transformer = new Document2ModelTransformer() ;    
                transformer.setParameter("xmlstudio.transformer.input.mimeType", "text/xml");
                // transform() reads this value to choose between DTD and XSD output; a value that
                // is neither makes it throw a TransformerException.
                transformer.setParameter("xmlstudio.transformer.result.mimeType",  getFirstTransformerType());
                // The output.mimeType parameter receives getTransformerTypes(), "text/xml+xsd;text/dtd", which
                // transform() quotes in its error message.
                transformer.setParameter("xmlstudio.transformer.output.mimeType", getTransformerTypes());
                // Lists the result kinds this factory advertises; transform() accepts a
                // StreamResult for both formats and a DOMResult only for XSD output.
                transformer.setParameter("xmlstudio.transformer.result.type","stream,zipstream" );
              	return transformer;
    }

    static class   NormalizedNamespaceTransformer  extends AbstractTransformer {
           private final Document2ModelTransformerFactory outer;

           NormalizedNamespaceTransformer( Document2ModelTransformerFactory outer){
            super();
            this.outer = outer;
           }
           /* (non-Javadoc)
            * @see javax.xml.transform.Transformer#transform(javax.xml.transform.Source, javax.xml.transform.Result)
            */
           public void transform(Source source, Result result)
              throws TransformerException {
           }
    }

    /**
     * @see com.prireren.xml.factories.AbstractTransformerFactory#getTransformerTypes()
     */
    protected String getTransformerTypes() {
        // The types are separated by ';'.
        return "text/xml+xsd;text/dtd";
    }
}
