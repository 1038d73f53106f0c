/*
 * Evaluates expressions on DOM nodes through Xalan's XPathAPI and maps the Xalan result to the
 * Java type named by an XPathConstants QName. Any namespace context is wrapped in a new prefix
 * resolver on each call. Because the context is read at evaluation time, a context set on the
 * compiling instance after compile still applies.
 */
package com.prireren.xml.factories.xpath;

import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;
import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.apache.xml.utils.PrefixResolver;
import org.apache.xpath.XPathAPI;
import org.apache.xpath.objects.XObject;
import org.w3c.dom.Node;

/**
 * Holds a single expression string. compile returns a new instance holding the expression, which
 * reads the namespace context of the instance that compiled it.
 */
public class XalanXPath extends AbstractXPath implements XPathExpression {
	private String expression;
	private XalanXPath parent;
	
	public XPathExpression compile(String expression) throws XPathExpressionException {
		// The compiling instance also keeps the last expression, so evaluate called on it directly
		// uses that expression.
		this.expression = expression;
		XalanXPath compiled = new XalanXPath();
		compiled.parent = this;
		compiled.expression = expression;
		return compiled;
	}

	public Object evaluate(Object item, QName resultType) throws XPathExpressionException {
		if(!(item instanceof Node)) {
			throw new XPathExpressionException("The source type should be compartible with org.w3c.dom.Node class.");
		}
		
		try {
			// A compiled child uses its parent's context, and an instance with no parent uses its
			// own; with no context, XPathAPI's own default resolution is used.
			NamespaceContext context = (parent != null ? parent : this).getNamespaceContext();
			XObject result;
			if(context == null) {
				result = XPathAPI.eval((Node) item, expression);
			} else {
				PrefixResolver pr = new XalanPrefixResolver(context);
				result = XPathAPI.eval((Node) item, expression, pr);
			}
			if(XPathConstants.NODESET.equals(resultType)) {
				return result.nodelist();
			} else if(XPathConstants.NODE.equals(resultType)) {
				// Only the first node of the node-set result is returned; NUMBER below is boxed
				// into a Double.
				return result.nodeset().nextNode();
			} else if(XPathConstants.BOOLEAN.equals(resultType)) {
				return result.bool();
			} else if(XPathConstants.NUMBER.equals(resultType)) {
				return new Double(result.num());
			} else if(XPathConstants.STRING.equals(resultType)) {
				return result.str();
			} else {
				// Any other QName lands here, including null, because equals is called on the
				// constants and so a null resultType does not throw NullPointerException.
				throw new XPathExpressionException("Unsupported result type");
			}
		} catch(TransformerException ex) {
			throw new XPathExpressionException(ex);
		}
	}
	
	class XalanPrefixResolver implements PrefixResolver {
		private NamespaceContext namespaceContext;
		
		public XalanPrefixResolver(NamespaceContext namespaceContext) {
			this.namespaceContext = namespaceContext;
		}
		
		public String getBaseIdentifier() {
			return null;
		}

		public String getNamespaceForPrefix(String prefix, Node context) {
			return getNamespaceForPrefix(prefix);
		}

		/**
		 * The node argument of the other overload is ignored, so a prefix resolves the same way
		 * wherever in the document the expression runs.
		 */
		public String getNamespaceForPrefix(String prefix) {
			if(namespaceContext == null) {
				return null;
			} else {
				return namespaceContext.getNamespaceURI(prefix);
			}
		}

		public boolean handlesNullPrefixes() {
			return false;
		}
	}
}
