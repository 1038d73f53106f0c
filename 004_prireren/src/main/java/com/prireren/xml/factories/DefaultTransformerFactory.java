/*
 * Wraps a single JAXP TransformerFactory, created with TransformerFactory.newInstance() when this
 * object is built, and sends every transformer, template and associated-stylesheet request to it.
 */
package com.prireren.xml.factories;

import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;

public class DefaultTransformerFactory extends AbstractTransformerFactory{

	private TransformerFactory factory=TransformerFactory.newInstance();

	/**
	 * A null source yields the JAXP identity transformer, which copies input to output unchanged.
	 */
	protected Transformer createTransformer(Source source) throws TransformerConfigurationException{
		if(source==null){
			return factory.newTransformer();
		}
		return factory.newTransformer(source);
	}

	public Templates newTemplates(Source source)
	throws TransformerConfigurationException{
		return factory.newTemplates(source);
	}

	public Source getAssociatedStylesheet(Source source, String media, String title, String charset)
	throws TransformerConfigurationException{
		return factory.getAssociatedStylesheet(source, media, title, charset);
	}

	/**
	 * Returns null, so no transformer types are advertised to the base class.
	 */
	protected String getTransformerTypes() {
		return null;
	}

}
