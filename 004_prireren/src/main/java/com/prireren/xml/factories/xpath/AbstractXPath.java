/*
 * Base for an XPath that is also its own compiled expression. It stores the namespace context and
 * the function and variable resolvers that callers set, and reset clears all three. Each overload
 * that takes an InputSource or an expression string throws UnsupportedOperationException.
 * Evaluation therefore works only through an instance returned by compile, passing an item to
 * evaluate(item, resultType), which subclasses supply.
 */
package com.prireren.xml.factories.xpath;

import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFunctionResolver;
import javax.xml.xpath.XPathVariableResolver;

import org.xml.sax.InputSource;

public abstract class AbstractXPath implements XPath, XPathExpression {
	private XPathVariableResolver variableResolver;
	private XPathFunctionResolver functionResolver;
	private NamespaceContext namespaceContext;

	public Object evaluate(String expression, InputSource source, QName resultType) throws XPathExpressionException {
		throw new UnsupportedOperationException();
	}

	public String evaluate(String expression, InputSource source) throws XPathExpressionException {
		throw new UnsupportedOperationException();
	}

	public Object evaluate(String expression, Object item, QName resultType) throws XPathExpressionException {
		throw new UnsupportedOperationException();
	}

	public String evaluate(String expression, Object item) throws XPathExpressionException {
		throw new UnsupportedOperationException();
	}

	public NamespaceContext getNamespaceContext(){
		return namespaceContext;
	}
	
	public XPathFunctionResolver getXPathFunctionResolver(){
		return functionResolver;
	}
	
	public XPathVariableResolver getXPathVariableResolver(){
		return variableResolver;
	}

	/**
	 * After reset the getters return null until the values are set again, so XalanXPath then
	 * evaluates without a prefix resolver.
	 */
	public void reset(){
		functionResolver = null;
		variableResolver = null;
		namespaceContext = null;
	}
	
	public void setNamespaceContext(NamespaceContext namespaceContext){
		this.namespaceContext = namespaceContext;
	}
	
	public void setXPathFunctionResolver(XPathFunctionResolver resolver){
		this.functionResolver = resolver;
	}

	public void setXPathVariableResolver(XPathVariableResolver variableResolver){
		this.variableResolver = variableResolver;
	}

	public Object evaluate(InputSource source, QName resultType) throws XPathExpressionException {
		throw new UnsupportedOperationException();
	}

	public String evaluate(InputSource source) throws XPathExpressionException {
		throw new UnsupportedOperationException();
	}
	
	public abstract Object evaluate(Object item, QName resultType) throws XPathExpressionException;

	/**
	 * Delegates with XPathConstants.STRING and casts the result, so a subclass must return a
	 * String for that type or this throws ClassCastException.
	 */
	public String evaluate(Object item) throws XPathExpressionException {
		return (String) evaluate(item, XPathConstants.STRING);
	}	
}
