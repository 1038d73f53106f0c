/*
 * Turns DOM nodes into short text labels for JFace viewers, and takes their images from
 * DOMModelImages. getText sends any Node to getNodeName. getNodeName first asks the semantic label
 * provider when IDEParameters.XMLSTUDIO_SEMANTIC is set, and otherwise builds a label by node type
 * through getNodeQName or getTextNode. The per-instance labelStyle decides how much content those
 * labels carry: the brief style gives only a type tag, and other styles add node text or
 * attributes. There are two lazily created shared instances, one in the default brief style and
 * one in full style.
 */
package com.prireren.eclipse.models.dom;

import com.prireren.core.utils.log.Debug;
import com.prireren.eclipse.models.IXmlDecoratorProvider;
import com.prireren.xmlstudio.ide.DOMModelImages;
import com.prireren.xmlstudio.ide.IDEParameters;
import com.prireren.xmlstudio.ide.SemanticNodeLabelProvider;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class DOMModelLabelProvider extends LabelProvider implements IXmlDecoratorProvider{
  public final static String LABEL_MODE_SHORT_ID ="label.short";
  public final static String LABEL_MODE_BRIEF_ID ="label.brief";
  public final static String LABEL_MODE_FULL_ID  ="label.full";
   
  public final static int STYLE_FULL_LABEL_TEXT_LENGTH=30;
  public final static int STYLE_FULL_LABEL=2;
  public final static int STYLE_SHORT_LABEL=1;
  public final static int STYLE_BRIEF_LABEL=0;
  
  /**
   * Created on the first getDefault call and then shared by every caller.
   */
  private static IXmlDecoratorProvider defaultProvider = null;
  private static DOMModelLabelProvider fullStyleProvider=null;
  /**
   * Only STYLE_BRIEF_LABEL is tested in getTextNode and getNodeQName, so STYLE_SHORT_LABEL and
   * STYLE_FULL_LABEL give the same labels there.
   */
  private int labelStyle= STYLE_BRIEF_LABEL;
  
  public static IXmlDecoratorProvider getDefault() {
	  if (defaultProvider==null) {
		  defaultProvider = new DOMModelLabelProvider();
	  }
	  return defaultProvider;
  }
  
  /**
   * This instance is separate from the one getDefault returns and is set to full style once at
   * creation, so its labels and the default instance's labels never affect each other.
   */
  public static IXmlDecoratorProvider getDefaultFullStyle() {
	  if (fullStyleProvider==null) {
		  fullStyleProvider = new DOMModelLabelProvider();
		  fullStyleProvider.setLabelStyle(STYLE_FULL_LABEL);
	  }
	  return fullStyleProvider;
  }
  
  
  /*
   * (non-Javadoc)
   * @see org.eclipse.jface.viewers.ILabelProvider#getImage(java.lang.Object)
   */
  public Image getImage(Object element) {
    return DOMModelImages.getDefault().getImage(element);
  }

  /*
   * (non-Javadoc)
   * @see org.eclipse.jface.viewers.ILabelProvider#getText(java.lang.Object)
   */
  public String getText(Object element) {
    if (element instanceof Node) {
      return getNodeName((Node)element);
    } 
    return "!unsupported";
  }

  public Color getBackground(Object element) {
    return null;
  }
  
  public Color getForeground(Object element) {
	    return null;
	  }


  public void setLabelStyle(int style) {
	  labelStyle=style;
  }
  
  /* (non-Javadoc)
   * Returns name of imagedata from plugin
   */
  public String getNodeImage(int type,int kind) {
    switch (type){
      case Node.ELEMENT_NODE:{ return null; }
      case Node.TEXT_NODE:{ return null; }
      case Node.ATTRIBUTE_NODE:{ return null; }
      case Node.CDATA_SECTION_NODE:{ return null; }
      case Node.COMMENT_NODE:{ return null; }
      case Node.PROCESSING_INSTRUCTION_NODE:{ return null; }
      case Node.DOCUMENT_NODE:{ return null;}
      case Node.DOCUMENT_TYPE_NODE:{return null;}
      case Node.DOCUMENT_FRAGMENT_NODE:{return null;}
      case Node.ENTITY_REFERENCE_NODE:{return null;}
      case Node.NOTATION_NODE:{return null;}
    }
    return null;
  }

  public String getNodeImage(Node node,int kind) {
	  return getNodeImage(node.getNodeType(),kind);  
  }
  
  public String getNodeImage(Node node){
	  return getNodeImage(node.getNodeType(),STYLE_BRIEF_LABEL);  
  }
  public String getNodeImage(int type){
	  return getNodeImage(type,STYLE_BRIEF_LABEL);  
  }
  
  public String getNodeName(Node node) {
	  
	  // A non-null semantic label wins over every per-type label below; a null one falls through
	  // to the switch.
	  if (IDEParameters.XMLSTUDIO_SEMANTIC) {
		  String str = SemanticNodeLabelProvider.getDefault().getText(node);
		  if (str!=null) {
			  return str;
		  }
	  }
	  
    switch (node.getNodeType()) {
      case Node.ELEMENT_NODE:{
       return getNodeQName(node);
      }
      case Node.ATTRIBUTE_NODE:{
         // For example, an attribute named id with value a1 gives id ="a1".
         return node.getNodeName()+" =\""+node.getNodeValue()+"\"";
      }
      case Node.TEXT_NODE:{ return getTextNode(node,"text"); }
      case Node.CDATA_SECTION_NODE:{ return getTextNode(node,"cdata"); }
      
      case Node.PROCESSING_INSTRUCTION_NODE:{ 
            return getTextNode(node,"pi");
      }
      case Node.COMMENT_NODE:{ 
        return getTextNode(node,"comment"); 
       } 
      case Node.NOTATION_NODE:{
        return getTextNode(node,"notation"); 
      }
      case Node.ENTITY_REFERENCE_NODE:{
          // Entity references show only their name, so a reference named amp gives ENTITY {amp}.
          return "ENTITY {"+node.getNodeName()+"}"; 
      }
      case Node.ENTITY_NODE :{ 
         return getTextNode(node,"entity"); 
      }
      
      case Node.DOCUMENT_NODE: { return "#document"; }
      
      // Document type and document fragment nodes also land here, so they are logged and get a
      // null label.
      default:{ reportError("Undefined node type "+node.getNodeType()); break;}
    }
    
    return null;
  }

  
  /**
   * Builds #title {content}. Processing instructions use their target (getNodeName) and other
   * nodes use their value, trimmed. The brief style, a null value or blank text all give empty
   * braces, such as #comment {}.
   */
  public String getTextNode(Node node,String defaultTitle) {
       String text;
         if (node.getNodeType()==Node.PROCESSING_INSTRUCTION_NODE){ 
           text=node.getNodeName(); 
         }
         else{
           text=node.getNodeValue();
         }
         
         if (text!=null){
           text = text.trim();
         }
         StringBuffer textBuffer = new StringBuffer(100);
         textBuffer.append('#');
         textBuffer.append(defaultTitle);
         textBuffer.append(" {");
         
         if (text==null||text.trim().length()==0||labelStyle==STYLE_BRIEF_LABEL){
           textBuffer.append('}');
           return textBuffer.toString();
         }
         
         // Text longer than 30 characters is cut to its first 20 plus three dots, so a
         // 45-character comment shows 20 characters and "...", while a 30-character one is kept
         // whole.
         if (text.length()>STYLE_FULL_LABEL_TEXT_LENGTH){
           text = text.substring(0,20)+"...";
         }
         
         textBuffer.append(text);
         textBuffer.append('}');
         return textBuffer.toString();
  }
  
  
  
  
  public String getNodeNamespace(Node node) {
    return null;
  }

  public String getNodePrefix(Node node) {
    return node.getPrefix();
  }
  
  
  public String getNodeQName(Node node) {
	    // Only elements and attributes get a qualified label; every other node type gets an empty
	    // string.
	    if ((node.getNodeType()!=Node.ELEMENT_NODE )&&
	        (node.getNodeType()!=Node.ATTRIBUTE_NODE )){
	       return "";
	    }
	    // Outside brief style, an element with attributes lists each one after its name: item with
	    // id 1 and lang en gives item id="1" lang="en". Attributes and brief-style elements fall
	    // through to the plain node name.
	    if  ((node.getNodeType()==Node.ELEMENT_NODE )&&
	        (labelStyle!=STYLE_BRIEF_LABEL)&&(node.getAttributes().getLength()!=0) ){
	    	StringBuffer name=new StringBuffer();
	    	name.append(node.getNodeName());
	    	NamedNodeMap attrs=node.getAttributes();
	    	for (int i = 0; i < attrs.getLength(); i++) {
	    		name.append(' ');
	    		name.append(attrs.item(i).getNodeName());
	    		name.append("=\"");
	    		name.append(attrs.item(i).getNodeValue());
	    		name.append("\"");
			}
	    	
	    	return name.toString();
	    }
	    
	    return node.getNodeName();
	  }


  /**
   * The message only goes to the debug log, and callers such as getNodeName carry on and return
   * null afterwards.
   */
  protected void reportError(String message){
    Debug.print(message);
    new RuntimeException(message);
  }
}
