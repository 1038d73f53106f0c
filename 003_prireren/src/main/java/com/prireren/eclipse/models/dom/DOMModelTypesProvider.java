/*
 * Names DOM node types for display and groups them into fixed lists for choosers. getText accepts
 * either an Integer type code or a Node and maps both through typeTitle to a readable title;
 * images, listeners and label properties are not used. The static lists, shown through the shared
 * content provider from getTypeListContentProvider, say which types belong to each group.
 * createContentNode builds a new node for the simple text-like types, and toNodeTypeID turns the
 * same two kinds of input into a plain type code.
 */
package com.prireren.eclipse.models.dom;

import com.prireren.xmlstudio.viewers.providers.ListArrayContentProvider;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.swt.graphics.Image;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Label provider
 */

public class DOMModelTypesProvider implements ILabelProvider{
  /**
   * Boxed type codes, so they can sit in the lists below and be passed to getText as Integer
   * elements.
   */
  public final static Integer NODE_TYPE_DOCUMENT = new Integer(Node.DOCUMENT_NODE);
  public final static Integer NODE_TYPE_ATTRIBUTE = new Integer(Node.ATTRIBUTE_NODE);
  public final static Integer NODE_TYPE_ELEMENT = new Integer(Node.ELEMENT_NODE);
  public final static Integer NODE_TYPE_TEXT = new Integer(Node.TEXT_NODE);
  public final static Integer NODE_TYPE_CDATA = new Integer(Node.CDATA_SECTION_NODE);
  public final static Integer NODE_TYPE_COMMENT = new Integer(Node.COMMENT_NODE);
  public final static Integer NODE_TYPE_PI = new Integer(Node.PROCESSING_INSTRUCTION_NODE);
  public final static Integer NODE_TYPE_ENTITY = new Integer(Node.ENTITY_NODE);
  public final static Integer NODE_TYPE_ENTITY_REF = new Integer(Node.ENTITY_REFERENCE_NODE);
  public final static Integer NODE_TYPE_NOTATION = new Integer(Node.NOTATION_NODE);
  public final static Integer NODE_TYPE_DOCUMENT_TYPE = new Integer(Node.DOCUMENT_TYPE_NODE);
  public final static Integer NODE_TYPE_DOCUMENT_FRAGMENT = new Integer(Node.DOCUMENT_FRAGMENT_NODE);
  
  
  public final static String TITLE_TYPE_DOCUMENT = "Document";
  public final static String TITLE_TYPE_ATTRIBUTE = "Attribute";
  public final static String TITLE_TYPE_ELEMENT = "Element";
  public final static String TITLE_TYPE_TEXT = "Text Node";
  public final static String TITLE_TYPE_CDATA = "CDATA Section";
  public final static String TITLE_TYPE_COMMENT = "Comment";
  public final static String TITLE_TYPE_PI = "Processing Instruction";
  public final static String TITLE_TYPE_ENTITY = "Entity";
  public final static String TITLE_TYPE_ENTITY_REF = "Entity Reference";
  public final static String TITLE_TYPE_NOTATION ="Notation";
  public final static String TITLE_TYPE_DOCUMENT_TYPE ="Document Type";
  public final static String TITLE_TYPE_DOCUMENT_FRAGMENT ="Document fragment";
  
  private final static Integer [] CONTENT_NODE_TYPES = new Integer [] {
		  NODE_TYPE_ELEMENT,NODE_TYPE_TEXT,NODE_TYPE_COMMENT,NODE_TYPE_PI,NODE_TYPE_ENTITY_REF,NODE_TYPE_CDATA   
  };
  
  /**
   * Every type a user can pick, leaving out the document and document fragment types.
   */
  private final static Integer [] DOM_NODE_TYPES = new Integer [] {
		  NODE_TYPE_ELEMENT,NODE_TYPE_ATTRIBUTE,NODE_TYPE_TEXT,NODE_TYPE_CDATA,
		  NODE_TYPE_COMMENT,NODE_TYPE_PI,NODE_TYPE_ENTITY_REF,NODE_TYPE_NOTATION,
		  NODE_TYPE_ENTITY,NODE_TYPE_DOCUMENT_TYPE
  };
  
  /**
   * The three types that createContentNode can build from a plain string value.
   */
  private final static Integer [] SIMPLE_CONTENT_NODE_TYPES = new Integer [] {
		  NODE_TYPE_TEXT,NODE_TYPE_COMMENT,NODE_TYPE_CDATA   
  };
  
  private final static Integer [] NAMED_NODE_TYPES = new Integer [] {
		  NODE_TYPE_ELEMENT,NODE_TYPE_ATTRIBUTE
  };
  
  /**
   * Arrays.asList gives fixed-size lists backed by the arrays above, so add or remove calls on
   * them throw UnsupportedOperationException.
   */
  public final static List DOM_NODES_LIST = Arrays.asList(DOM_NODE_TYPES); 
  public final static List CONTENT_NODES_LIST = Arrays.asList(CONTENT_NODE_TYPES); 
  public final static List NAMED_NODES_LIST = Arrays.asList(NAMED_NODE_TYPES);
  public final static List SIMPLE_CONTENT_NODES_LIST = Arrays.asList(SIMPLE_CONTENT_NODE_TYPES);
  
  /**
   * This is separate from defaultInstance: getDefault and getDefaultDOMTypesLabelProvider each
   * create their own object on their first call.
   */
  private static ILabelProvider defaultDOMTypesLabelProvider = null;
  
  /**
   * Class constructor.
   */
  public DOMModelTypesProvider() {
    super();
  }

  private static DOMModelTypesProvider defaultInstance=null;
  
  public static DOMModelTypesProvider getDefault(){
	  if (defaultInstance==null){
		  defaultInstance = new DOMModelTypesProvider(); 
	  }
	  return defaultInstance;
  }


public static ILabelProvider getDefaultDOMTypesLabelProvider() {
	if (defaultDOMTypesLabelProvider==null) {
	 defaultDOMTypesLabelProvider = new DOMModelTypesProvider();
	}
	return defaultDOMTypesLabelProvider;
}


  public String getText(Object element) {
    // An Integer is read as a type code directly and a Node by its getNodeType, so Integer 3 and
    // any text node both give Text Node; anything else gives the undefined marker.
    if (element instanceof Integer){
     return typeTitle(((Integer)element).intValue());
    }
    if (element instanceof Node){
        return typeTitle(((Node)element).getNodeType());
       }
    return "<<undefined>>";
  }

  protected String typeTitle(int id){
  switch (id){
    case Node.ATTRIBUTE_NODE: {return TITLE_TYPE_ATTRIBUTE;}
    case Node.ELEMENT_NODE : {return TITLE_TYPE_ELEMENT;}
    case Node.TEXT_NODE : {return TITLE_TYPE_TEXT;}
    case Node.CDATA_SECTION_NODE : {return TITLE_TYPE_CDATA;}
    case Node.COMMENT_NODE : {return TITLE_TYPE_COMMENT;}
    case Node.PROCESSING_INSTRUCTION_NODE: {return TITLE_TYPE_PI;}
    case Node.DOCUMENT_NODE :{ return TITLE_TYPE_DOCUMENT;}
    case Node.DOCUMENT_TYPE_NODE :{ return TITLE_TYPE_DOCUMENT_TYPE;}
    case Node.DOCUMENT_FRAGMENT_NODE :{ return TITLE_TYPE_DOCUMENT_FRAGMENT;}
    case Node.ENTITY_NODE : {return TITLE_TYPE_ENTITY;}
    case Node.ENTITY_REFERENCE_NODE : {return TITLE_TYPE_ENTITY_REF;}
    case Node.NOTATION_NODE : {return TITLE_TYPE_NOTATION;}
  }
  // Codes outside the twelve DOM node types, such as 0 or 13, reach this fallback.
  return "<<undefined typeid>>";
  }

  /*
   * (non-Javadoc)
   * @see org.eclipse.jface.viewers.ILabelProvider#getImage(java.lang.Object)
   */
  public Image getImage(Object element) {
    return null;
  }

  /*
   * (non-Javadoc)
   * @see org.eclipse.jface.viewers.ILabelProviderListener#addListener(org.eclipse.jface.viewers.ILabelProviderListener)
   */
  public void addListener(ILabelProviderListener listener) {
  }

  /*
   * (non-Javadoc)
   * @see org.eclipse.jface.viewers.ILabelProvider#dispose()
   */
  public void dispose() {
  }

  /*
   * (non-Javadoc)
   * @see org.eclipse.jface.viewers.ILabelProvider#isLabelProperty(java.lang.Object, java.lang.String)
   */
  public boolean isLabelProperty(Object element, String property) {
    // Returning false tells viewers that no property change ever needs a label refresh.
    return false;
  }

  /*
   * (non-Javadoc)
   * @see org.eclipse.jface.viewers.ILabelProvider#removeListener(org.eclipse.jface.viewers.ILabelProviderListener)
   */
  public void removeListener(ILabelProviderListener listener) {
  }
  
  public static IStructuredContentProvider getTypeListContentProvider(){
    return ListArrayContentProvider.getDefault();
  }

  public Node createContentNode(int nodeType,String value,Document document){
	// A null document or a negative code, such as -1 from toNodeTypeID, gives null. So does any
	// type other than text, CDATA or comment, for example ELEMENT_NODE.
	if (document==null||nodeType<0){
	  return null;	
	}
	 switch(nodeType){
	   // The value goes in unchanged, and the returned node belongs to the document but is not yet
	   // inserted anywhere in it.
	   case Node.TEXT_NODE:{return document.createTextNode(value);}
	   case Node.CDATA_SECTION_NODE:{return document.createCDATASection(value);}
	   case Node.COMMENT_NODE:{return document.createComment(value);}
	  
	 }
	 return null;
  }
  
  /**
   * Returns -1 for null or for any object that is neither a Node nor an Integer, and
   * createContentNode rejects that negative code.
   */
  public static int toNodeTypeID(Object element) {
	  if (element==null) {
		  return -1;
	  }
	  if (element instanceof Node) {
		  return ((Node)element).getNodeType();
	  }
	  if (element instanceof Integer) {
		  return ((Integer)element).intValue();
	  }
	return -1;
  }
}
