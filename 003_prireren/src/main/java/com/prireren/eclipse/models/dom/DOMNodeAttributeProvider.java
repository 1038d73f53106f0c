/*
 * Labels an element for viewers by the value of one attribute, chosen by namespace URI and local
 * name.
 */
package com.prireren.eclipse.models.dom;

import org.eclipse.jface.viewers.LabelProvider;
import org.w3c.dom.Element;

public class DOMNodeAttributeProvider extends LabelProvider{

	private String localName = null;
	private String defaultText = "<<>>";
	private String namespaceURI;
	
	public DOMNodeAttributeProvider(String namespaceURI,String local) {
		this.localName = local;
		this.namespaceURI = namespaceURI;
	}
	
	public String getText(Object element) {
	   	  if (localName==null){
	   		  return defaultText;
	   	  }
	   	  if (!(element instanceof Element)){
	   		  return defaultText;
	   	  }
	   	  String value= ((Element)element).getAttributeNS(namespaceURI, localName);
	   	  // A missing or blank attribute, a non-element and a null local name all show the same
	   	  // placeholder text.
	   	  if (value==null||value.trim().length()==0){
	   		  return defaultText;
	   	  }
		  return value;
	}

}
