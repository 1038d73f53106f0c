/*
 * Builds the element and text tree of an AnnotationItem from the SAX events nested inside it.
 * createComponent2 creates the item and seeds nodeStack with its root node; startElement then adds
 * each new element under the stack top and pushes it, characters adds text under the top, and
 * endElement pops, clearing childUnmarshaller once depth returns to zero.
 */
package com.prireren.schema.reader;

import com.prireren.schema.exception.ModelException;
import com.prireren.schema.model.impl.AnnotationItem;
import com.prireren.schema.model.impl.Component;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AnnotationItemUnmarshaller extends Unmarshaller
{
	/*************************************************************************************************
	 * Protected
	 *************************************************************************************************/

	protected int depth = 0;
	
	/**
	 * Open elements, with the item's root node at the bottom; depth counts the elements pushed
	 * above it.
	 */
	protected Vector nodeStack = new Vector();
	
	/*************************************************************************************************
	 * Public
	 *************************************************************************************************/
	
	public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException
	{
		depth++;
		// childUnmarshaller stays set to this object while any nested element is open.
		childUnmarshaller = this;
		
		AnnotationItem annotationItem = (AnnotationItem) getComponent();
		
		AnnotationItem.AnnotationItemNodeElement nodeElement = (AnnotationItem.AnnotationItemNodeElement) nodeStack.elementAt(nodeStack.size() - 1);
		AnnotationItem.AnnotationItemNodeElement newNodeElement = annotationItem.createNodeElement(qName, localName, uri, attrs);
		nodeElement.addChild(newNodeElement);
		nodeStack.addElement(newNodeElement);
	}
	
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		nodeStack.removeElementAt(nodeStack.size() - 1);
		
		depth--;
		
		if (depth == 0)
		{
			AnnotationItem annotationItem = (AnnotationItem) getComponent();
			childUnmarshaller = null;
		}
	}
	
	/**
	 * Each call makes its own text node, so text a parser delivers in several chunks becomes
	 * several sibling nodes.
	 */
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		AnnotationItem annotationItem = (AnnotationItem) getComponent();
		AnnotationItem.AnnotationItemNodeElement nodeElement = (AnnotationItem.AnnotationItemNodeElement) nodeStack.elementAt(nodeStack.size() - 1);
		AnnotationItem.AnnotationItemNodeText newNode = annotationItem.createNodeText(new String(ch, start, length));
		nodeElement.addChild(newNode);
	}

	protected Component createComponent2(Utils.Attribute[] attrsNew) throws ModelException
	{
		AnnotationItem ai = (AnnotationItem) super.createComponent2(attrsNew);
		
		// Clearing the stack and depth here lets one instance start fresh for each new annotation
		// item.
		nodeStack.clear();
		nodeStack.addElement(ai.getRootNode());
		
		depth = 0;
		
		return ai;
	}
}
