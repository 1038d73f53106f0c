/*
 * Converts SAX attribute lists into arrays of the inner Attribute holder and builds schema
 * validation errors. Only attributes with no namespace or with the XML Schema namespace are kept.
 * Each throw helper loads a message template by key, replaces the placeholder for the attribute,
 * location or name and then the %element placeholder with the component's text, and throws a
 * ValidationException bound to that component. The helpers never return normally.
 */
package com.prireren.schema.reader;

import com.prireren.schema.Messages;
import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.impl.Component;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class Utils {

	/**
	 * Attribute is a non-static inner class, so every Attribute needs an enclosing Utils object;
	 * this shared instance supplies it to the static entry point.
	 */
	private static Utils instance = new Utils();


	/**
	 * Returns a new array in the same order as the SAX list, minus the filtered attributes. For
	 * example, an xmlns-style attribute carrying another namespace URI is dropped, while name="a"
	 * with an empty URI is kept. An empty list gives an empty array.
	 */
	private Attribute[] parseAttributes(Attributes attrs) {
		ArrayList attributes = new ArrayList();
	    int len = attrs.getLength();
	    for (int i = 0; i < len; i++) {
			String namespace = attrs.getURI(i);

			// keep only unqualified attributes and those of the XML Schema namespace
			if ( namespace!=null && namespace.length()>0 && !namespace.equals("http://www.w3.org/2001/XMLSchema"))
				continue;

	      // The namespace is stored as reported by SAX, so unqualified attributes keep a null or
	      // empty namespace.
	      attributes.add(new Attribute(
	    		  namespace,
	    		  attrs.getLocalName(i),
	    		  attrs.getQName(i),
				  attrs.getValue(i) ));
	    }
		Attribute[] attr = new Attribute[attributes.size()];
		attributes.toArray(attr);
		return attr;
	}

	public static Attribute[] getSchemaAttributesForSchema(Attributes src) {
		return instance.parseAttributes(src);
	}


/**
 * Replaces the five XML special characters with entity references and copies the rest unchanged.
 * For example, a<b&"c" becomes a&lt;b&amp;&quot;c&quot;. A null input yields an empty string.
 */
protected static String escape(String s) {
    StringBuffer str = new StringBuffer();
    int len = (s != null) ? s.length() : 0;
    for (int i = 0; i < len; i++) {
        char ch = s.charAt(i);
        switch (ch) {
        case '<': {
            str.append("&lt;");
            break;
        }
        case '>': {
            str.append("&gt;");
            break;
        }
        case '&': {
            str.append("&amp;");
            break;
        }
        case '"': {
            str.append("&quot;");
            break;
        }
        case '\'': {
            str.append("&apos;");
            break;
        }
        default: {
            str.append(ch);
        }
        }
    }
    return str.toString();

}

	/**
	 * The error text uses the qualified name, so a prefixed attribute is reported as written in
	 * the source.
	 */
	public static void throwUnexpectedAttribute(Component component, Attribute attr) throws ValidationException {
		String doc = Messages.getString("err.attr.unexpected");
		doc = Messages.setInternalVariable(doc, "%attr", attr.m_qname);
		doc = Messages.setInternalVariable(doc, "%element", component.toString());
		throw new ValidationException( component, doc);
	}

	public static void throwNotFoundAttribute(Component component, String  attr) throws ValidationException {
		String doc = Messages.getString("err.attr.required");
		doc = Messages.setInternalVariable(doc, "%attr", attr);
		doc = Messages.setInternalVariable(doc, "%element", component.toString());
		throw new ValidationException( component, doc);
	}

	public static void throwCanNotResolve(Component component, String  location) throws ValidationException {
		String doc = Messages.getString("err.location.resolve");
		doc = Messages.setInternalVariable(doc, "%location", location);
		doc = Messages.setInternalVariable(doc, "%element", component.toString());
		throw new ValidationException( component, doc);
	}

	public static void throwCanNotProcess(Component component, String  name) throws ValidationException {
		String doc = Messages.getString("err.element.process");
		doc = Messages.setInternalVariable(doc, "%name", name);
		doc = Messages.setInternalVariable(doc, "%element", component.toString());
		throw new ValidationException( component, doc);
	}

	/**
	 * Plain holder for one kept attribute; fields are public and mutable, with no copying or
	 * validation.
	 */
	public class Attribute {
		public String m_localname = null;
		public String m_qname = null;
		public String m_namespace = null;
		public String m_value = null;

		public Attribute(String namespace, String localname, String qname, String value) {
			m_localname = localname;
			m_qname = qname;
			m_namespace = namespace;
			m_value = value;
		}
	}
}
