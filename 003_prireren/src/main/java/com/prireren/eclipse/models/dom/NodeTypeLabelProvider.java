/*
 * Supplies display names for DOM node types to JFace viewers, taking either a Node or a boxed type
 * code from the Node constants. It also publishes two fixed lists of type codes: text-like content
 * only, and that list plus elements. Each list is wrapped in a content provider that returns it
 * whatever input the viewer gets, so a selector viewer can pair one of these providers with this
 * label provider. getDefault hands out one shared instance, created on first call.
 */
package com.prireren.eclipse.models.dom;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.w3c.dom.Node;

public class NodeTypeLabelProvider extends LabelProvider {

	/**
	 * Type codes are boxed so they can be viewer elements; getText unboxes them into the same
	 * switch it uses for Node.getNodeType.
	 */
	public final static Integer NODE_TYPEID_ATTRIBUTE = new Integer(
			Node.ATTRIBUTE_NODE);

	public final static Integer NODE_TYPEID_CDATA = new Integer(
			Node.CDATA_SECTION_NODE);

	public final static Integer NODE_TYPEID_COMMENT = new Integer(
			Node.COMMENT_NODE);

	public final static Integer NODE_TYPEID_DOCUMENT_FRAGMENT = new Integer(
			Node.DOCUMENT_FRAGMENT_NODE);

	public final static Integer NODE_TYPEID_DOCUMENT_TYPE = new Integer(
			Node.DOCUMENT_TYPE_NODE);

	public final static Integer NODE_TYPEID_ELEMENT = new Integer(
			Node.ELEMENT_NODE);
	public final static Integer NODE_TYPEID_ENTITY = new Integer(
			Node.ENTITY_NODE);
	public final static Integer NODE_TYPEID_ENTITY_REFERENCE = new Integer(
			Node.ENTITY_REFERENCE_NODE);

	public final static Integer NODE_TYPEID_NOTATION = new Integer(
			Node.NOTATION_NODE);
	public final static Integer NODE_TYPEID_PI = new Integer(
			Node.PROCESSING_INSTRUCTION_NODE);

	public final static Integer NODE_TYPEID_TEXT = new Integer(Node.TEXT_NODE);

	public final static Integer[] SIMPLE_CONTENT_NODETYPE_LIST = {
			NODE_TYPEID_TEXT, NODE_TYPEID_COMMENT, NODE_TYPEID_CDATA,
			 };

	/**
	 * Same three content types as the simple list with elements added, so its provider offers four
	 * choices.
	 */
	public final static Integer[] FULL_CONTENT_NODETYPE_LIST = {
			NODE_TYPEID_TEXT, NODE_TYPEID_COMMENT, NODE_TYPEID_CDATA,
			NODE_TYPEID_ELEMENT, };

	public final static ListContentProvider SIMPLE_CONTENT_NODETYPE_PROVIDER = new ListContentProvider();

	public final static ListContentProvider FULL_CONTENT_NODETYPE_PROVIDER = new ListContentProvider();

	static {

		// Static initializers run in text order, so both arrays are already built when the
		// providers receive them.
		SIMPLE_CONTENT_NODETYPE_PROVIDER.setElements(SIMPLE_CONTENT_NODETYPE_LIST);
		FULL_CONTENT_NODETYPE_PROVIDER.setElements(FULL_CONTENT_NODETYPE_LIST);
	}

	private static LabelProvider defaultInstance = null;

	public static ILabelProvider getDefault() {
		if (defaultInstance == null)
			defaultInstance = new NodeTypeLabelProvider();
		return defaultInstance;
	}

	@Override
	public String getText(Object element) {
		int code;
		if (element instanceof Node) {
			code = ((Node) element).getNodeType();
		} else if (element instanceof Integer) {
			code = ((Integer) element).intValue();
		} else {
			return "!unsupported object type !" + element;
		}
		
		switch (code) {
		case Node.ATTRIBUTE_NODE:
			return "attribute";
		case Node.CDATA_SECTION_NODE:
			return "CDATA";
		case Node.COMMENT_NODE:
			return "XML comment";
		case Node.DOCUMENT_FRAGMENT_NODE:
			return "Document Fragment";

		case Node.ELEMENT_NODE:
			return "Element";
		case Node.ENTITY_NODE:
			return "Entity";
		case Node.ENTITY_REFERENCE_NODE:
			return "Entity Reference";

		case Node.NOTATION_NODE:
			return "Notation";
		case Node.PROCESSING_INSTRUCTION_NODE:
			return "Processing Instruction";

		case Node.TEXT_NODE:
			return "Text Node";
		case Node.DOCUMENT_TYPE_NODE:
			return "Document Type";
		}
		return "undefined type " + code;
	}

	@Override
	public Image getImage(Object element) {
		// No icons; viewers show the text only.
		return null;
	}


	/**
	 * Content provider of a fixed list of elements, whatever the input.
	 */
	public static class ListContentProvider extends ArrayContentProvider {
		/**
		 * Starts empty so getElements returns no elements until setElements is called.
		 */
		private Object[] elements = new Object[0];

		public void setElements(Object[] elements) {
			this.elements = elements;
		}

		public Object[] getElements(Object input) {
			return elements;
		}
	}
}
