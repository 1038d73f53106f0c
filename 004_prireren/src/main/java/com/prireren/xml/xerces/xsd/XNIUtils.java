/*
 * Converts between Xerces schema objects, DOM nodes and input-source types. toList turns a
 * StringList into a java.util.List. compare, compareNodeWithXS and contains match DOM attributes
 * or elements against schema declarations or attribute uses by local name and namespace. createXIN
 * and is2xin build XMLInputSource objects after decoding their identifiers through
 * LocationManager.decodeURI, and xin2is maps an XMLInputSource back to an InputSource. All methods
 * are static and hold no state beyond the two empty constants.
 */
package com.prireren.xml.xerces.xsd;

import com.prireren.core.utils.io.LocationManager;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.xerces.impl.xs.util.XSObjectListImpl;
import org.apache.xerces.xni.parser.XMLInputSource;
import org.apache.xerces.xs.StringList;
import org.apache.xerces.xs.XSAttributeUse;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSObject;
import org.apache.xerces.xs.XSObjectList;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class XNIUtils {	
	public static List toList(StringList sl){
		// Null and zero-length lists both give the shared immutable empty list, and a one-item
		// list gives an immutable singleton, so callers must not add to the result.
		if(sl == null || sl.getLength() == 0) return Collections.EMPTY_LIST;
		if (sl.getLength()==1)
	        return Collections.singletonList(sl.item(0));

		List l = new ArrayList(sl.getLength());
		for(int i = 0 ; i< sl.getLength(); i++)
		 l.add(sl.item(i));
		return l;
	}
	
	static public final XSObject[] EMPTY_XSOBJECT_ARRAY =
        new XSObject[0];

	/**
	 * Shared empty XSObjectList backed by a zero-length array with length 0.
	 */
	static public final XSObjectList EMPTY_XSOBJECT_LIST =
        new XSObjectListImpl(EMPTY_XSOBJECT_ARRAY, 0);
	
	static public boolean compare(XSObject so, Node dom){
		if(so == null || dom == null) return false;
		
		if(dom.getNodeType()==Node.ATTRIBUTE_NODE && so.getType()==XSConstants.ATTRIBUTE_DECLARATION){
			if(!dom.getLocalName().equals(so.getName())) return false;
			
			String domNsUri = dom.getNamespaceURI();
			String soNsUri = so.getNamespace();
			
			// Identical references match, including both null. A DOM node without a namespace
			// matches any declaration namespace; otherwise string equality decides. For example,
			// DOM null against schema "urn:a" gives true, while DOM "urn:a" against schema null
			// gives false.
			return domNsUri==soNsUri /*catch both nulls*/ || domNsUri ==null || domNsUri.equals(soNsUri);
		}else if(dom.getNodeType()==Node.ELEMENT_NODE && so.getType()==XSConstants.ELEMENT_DECLARATION){
			if(!dom.getLocalName().equals(so.getName())) return false;
			
			String domNsUri = dom.getNamespaceURI();
			String soNsUri = so.getNamespace();
			
			return domNsUri==soNsUri /*catch both nulls*/ || domNsUri ==null || domNsUri.equals(soNsUri);
		}else
			return false;
	}
	
	static public boolean compareNodeWithXS(Node node, XSObject so){
		if(node == null || so == null) 
			return false;
		
		if(node.getNodeType()!=Node.ATTRIBUTE_NODE) 
			return false;
		
  	    if( !(so instanceof XSAttributeUse)) 
  	    	return false;
  	    
  	    XSAttributeUse ause = ((XSAttributeUse)so);
		  
  	    // The attribute use's own name is preferred, and the attribute declaration's name is used
  	    // when it is null; the namespace on the next lookup follows the same rule.
  	    String ausename = ause.getName()==null? ause.getAttrDeclaration().getName():ause.getName();
  	    
  	    if(!node.getLocalName().equals(ausename)) 
  	    	return false;
		
		String domNsUri = node.getNamespaceURI();
		String soNsUri = ause.getNamespace()==null? ause.getAttrDeclaration().getNamespace():ause.getNamespace();
		
		// Unlike compare, a null DOM namespace does not match a non-null schema namespace here;
		// only identical references or equal strings pass.
		if(!(domNsUri==soNsUri /*catch both nulls*/ || (domNsUri !=null && domNsUri.equals(soNsUri))))
			return false;
		
		return true;
	}
	
	static public boolean contains(Node dom, XSObject xsobj){
		// Only element nodes paired with attribute declarations qualify; anything else returns
		// false before the attribute map is read.
		if(dom == null || dom.getNodeType()!=Node.ELEMENT_NODE) return false;
		if(xsobj == null || xsobj.getType()!=XSConstants.ATTRIBUTE_DECLARATION) return false;
		
		NamedNodeMap m = dom.getAttributes();
		if(m==null || m.getLength()==0) return false;

		for (int i = 0; i< m.getLength(); i++)
			if(compare(xsobj, m.item(i))) return true;
		return false;
	}
	
	static public XMLInputSource createXIN(String uri, Reader r){
		if(uri!=null){
			uri = LocationManager.decodeURI(uri);
		}
		// The uri fills the base system id argument, while the public id, literal system id and
		// encoding stay null.
		return new XMLInputSource(null, null, uri,r,null);
	}
	
	static public XMLInputSource is2xin(InputSource is){
		Reader r = null;
		// Ids are decoded in place, so the caller's InputSource is modified as a side effect.
		if(is.getPublicId() != null)
			is.setPublicId(LocationManager.decodeURI(is.getPublicId()));
		
		if(is.getSystemId()!=null){
			is.setSystemId(LocationManager.decodeURI(is.getSystemId()));
		}
		
		// A character stream takes precedence over a byte stream. When neither is set, the source
		// carries only the ids, and the base system id is null in every branch.
		if(is.getCharacterStream()!=null)
			return new XMLInputSource(is.getPublicId(), is.getSystemId(), null,is.getCharacterStream(),is.getEncoding());
		else
			if(is.getByteStream()!=null)
				return new XMLInputSource(is.getPublicId(), is.getSystemId(), null,is.getByteStream(),is.getEncoding());
			else 
				return new XMLInputSource(is.getPublicId(), is.getSystemId(), null);
	}
	
	static public InputSource xin2is(XMLInputSource xin){
		if(xin == null) return null;
		
		InputSource is = null;
		// The character stream wins, but the byte stream is still copied, so both streams are
		// carried over.
		if(xin.getCharacterStream()!=null){
			is = new InputSource(xin.getCharacterStream());
			is.setEncoding(xin.getEncoding());
			is.setPublicId(xin.getPublicId());
			is.setSystemId(xin.getSystemId());
			is.setByteStream(xin.getByteStream());
			return is;
		}else
		if(xin.getByteStream()!=null){
			is = new InputSource(xin.getByteStream());
			is.setEncoding(xin.getEncoding());
			is.setPublicId(xin.getPublicId());
			is.setSystemId(xin.getSystemId());
			is.setByteStream(xin.getByteStream());
			return is;
		}else{
			is = new InputSource(xin.getSystemId());
			is.setPublicId(xin.getPublicId());
			return is;	
		}
	}
}
