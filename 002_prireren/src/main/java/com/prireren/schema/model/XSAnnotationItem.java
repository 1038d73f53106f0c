package com.prireren.schema.model;

import org.xml.sax.Attributes;

public interface XSAnnotationItem extends XSObject {
	
	public int getItemID();					// XSConstants.APPINFO or DOCUMENTATION
	public String getSource();
	public String getText(); 				// returns string content of root elements
	public XSAnnotationItemNode getRootNode();	  // root of text node hierarchy
	
	/**
	 * Text and element nodes both extend XSAnnotationItemNode, so a walk over getChilds must check
	 * which kind each node is.
	 */
	public interface XSAnnotationItemNodeText extends XSAnnotationItemNode {
		public String getText();
	}
	
	public interface XSAnnotationItemNodeElement extends XSAnnotationItemNode {
		public String getLocalName();
		public String getNamespace();
		public Attributes getAttributes();
	}

	public interface XSAnnotationItemNode {
		/**
		 * Method is spelled getChilds; implementors must keep that name.
		 */
		public XSAnnotationItemNode[] getChilds();
	}
}
