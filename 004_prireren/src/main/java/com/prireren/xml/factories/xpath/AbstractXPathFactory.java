/*
 * Minimal XPathFactory base that reports no features and no supported object model and ignores
 * setFeature. It keeps the resolvers it is given in private fields and leaves subclasses to create
 * the XPath objects.
 */
package com.prireren.xml.factories.xpath;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;
import javax.xml.xpath.XPathFactoryConfigurationException;
import javax.xml.xpath.XPathFunctionResolver;
import javax.xml.xpath.XPathVariableResolver;

public abstract class AbstractXPathFactory extends XPathFactory {
	private XPathVariableResolver variableResolver;
	private XPathFunctionResolver functionResolver;
	
	public boolean getFeature(String name) throws XPathFactoryConfigurationException {
		return false;
	}

	/**
	 * False for every model means lookups by object model URI will not pick this factory; it is
	 * obtained through a subclass such as XalanXPathFactory.getDefault.
	 */
	public boolean isObjectModelSupported(String objectModel) {
		return false;
	}

	public void setFeature(String name, boolean value) throws XPathFactoryConfigurationException {
	}

	public void setXPathFunctionResolver(XPathFunctionResolver resolver) {
		this.functionResolver = resolver;
	}

	public void setXPathVariableResolver(XPathVariableResolver variableResolver) {
		this.variableResolver = variableResolver;
	}
	
	public abstract XPath newXPath(); 
}
