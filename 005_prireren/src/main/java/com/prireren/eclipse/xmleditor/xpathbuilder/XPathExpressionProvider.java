/*
 * Builds XPath expression strings from a fixed list of query templates, some constant and some
 * derived from the nodes in an editor selection. Callers show the labels from
 * getAvailableTemplates and pass the chosen position back to generateXPATH as an Integer.
 * generateXPATH returns a constant or hands the selection to one of three builders. Each builder
 * converts the selection to a list of DOM nodes, turns each node into a path or name, and joins
 * the pieces with " | " into a union expression. getDefault creates the shared instance on first
 * use, and it holds no state.
 */
package com.prireren.eclipse.xmleditor.xpathbuilder;

import com.prireren.xml.xpath.XPathEvaluationEngine;
import com.prireren.xmlstudio.ide.utils.SelectionUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.ISelection;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XPathExpressionProvider {

	private static XPathExpressionProvider instance;
	public static final String DEFAULT_QUERY =
		XPathMessages.getString("xpath.query.option.default.text");
	public static final String QUERY_ALL_ELEMENTS =
		XPathMessages.getString("xpath.query.option.01.text");
	public static final String QUERY_ALL_ATTRIBUTES =
		XPathMessages.getString("xpath.query.option.02.text");
	public static final String QUERY_SELECTED_NODES =
		XPathMessages.getString("xpath.query.option.03.text");
	public static final String QUERY_ALL_ELEMENTS_NAME =
		XPathMessages.getString("xpath.query.option.04.text");
	public static final String QUERY_ATTRIBUTES_OF_SELECTED_ELEMENTS =
		XPathMessages.getString("xpath.query.option.05.text");
	/**
	 * Positions in this array are the template numbers that generateXPATH switches on, so
	 * reordering entries changes which expression each label produces.
	 */
	public static final String QUERY_ARRAY[] =
		{
			DEFAULT_QUERY,
			QUERY_ALL_ELEMENTS,
			QUERY_ALL_ATTRIBUTES,
			QUERY_SELECTED_NODES,
			QUERY_ALL_ELEMENTS_NAME,
			QUERY_ATTRIBUTES_OF_SELECTED_ELEMENTS };

	public static XPathExpressionProvider getDefault() {

		if (instance == null)
			instance = new XPathExpressionProvider();

		return instance;
	}
	
	public String[] getAvailableTemplates() {
		return QUERY_ARRAY;
	}

	/**
	 * Position 0, the default label, falls to the default branch and yields null, as does any
	 * non-Integer item or any number above 5.
	 */
	public String generateXPATH(ISelection selection, Object templateItem) {
		if (!(templateItem instanceof Integer))
			return null;
		switch (((Integer) templateItem).intValue()) {
			case 1 : // QUERY_ALL_ELEMENTS
				return "//*";//$NON-NLS-1$
			case 2 : // QUERY_ALL_ATTRIBUTES
				return "//@*";//$NON-NLS-1$
			case 3 : // QUERY_SELECTED_NODES   
				return selectedNodesXPath(selection);
			case 4 : // QUERY_ALL_ELEMENTS_NAME
				return elementNamesXPath(selection);
			case 5 : // QUERY_ATTRIBUTES_OF_SELECTED_ELEMENTS
				return selectedAttributesXPath(selection);
			default :
				return null;
		}
	}

	/**
	 * Appends "/@*" to each node's built path so the union selects every attribute of each
	 * selected node; for paths A and B the result is "A/@* | B/@*". Returns null for an empty
	 * selection but an empty string when every buildXPath call yields null.
	 */
	protected String selectedAttributesXPath(ISelection sel) {
		List nodes =
			SelectionUtils.toList(sel, Node.class, false);
		if (nodes.isEmpty())
			return null;
		StringBuffer buffer = new StringBuffer();
		Node node = null;
		String xpath = null;
		for (int i = 0; i < nodes.size(); i++) {
			node = (Node) nodes.get(i);
			xpath = XPathEvaluationEngine.getDefault().buildXPath(node);
			if (xpath == null)
				continue;
			xpath += "/@*";//$NON-NLS-1$
			// The separator is added only once something is already in the buffer, so the result
			// never starts with " | ".
			if (buffer.length() > 0)
				buffer.append(" | ");//$NON-NLS-1$
			buffer.append(xpath);
		}
		return buffer.toString();
	}

	/**
	 * Uses node names rather than full paths, so the result matches every element with those names
	 * anywhere in the document.
	 */
	protected String elementNamesXPath(ISelection sel) {
		List nodes =
			SelectionUtils.toList(sel, Element.class, false);
		if (nodes.isEmpty())
			return null;
		// Remembers names already written so each appears once: selecting two "item" elements and
		// one "name" element gives "//item | //name".
		Set set = new HashSet(nodes.size());
		StringBuffer buffer = new StringBuffer();
		Node node = null;
		String xpath = null;
		for (int i = 0; i < nodes.size(); i++) {
			node = (Node) nodes.get(i);
			xpath = node.getNodeName();
			if (xpath == null || set.contains(xpath))
				continue;
			set.add(xpath);
			if (buffer.length() > 0)
				buffer.append(" | ");//$NON-NLS-1$
			buffer.append("//" + xpath);//$NON-NLS-1$
		}
		return buffer.toString();
	}

	/**
	 * Joins the built path of each selected node into one union; nodes for which buildXPath
	 * returns null are skipped, and an empty selection gives null.
	 */
	protected String selectedNodesXPath(ISelection sel) {
		List nodes =
			SelectionUtils.toList(sel, Node.class, false);
		if (nodes.isEmpty())
			return null;
		StringBuffer buffer = new StringBuffer();
		Node node = null;
		String xpath = null;
		for (int i = 0; i < nodes.size(); i++) {
			node = (Node) nodes.get(i);
			xpath = XPathEvaluationEngine.getDefault().buildXPath(node);
			if (xpath == null)
				continue;
			if (buffer.length() > 0)
				buffer.append(" | ");//$NON-NLS-1$
			buffer.append(xpath);
		}
		return buffer.toString();
	}
}
