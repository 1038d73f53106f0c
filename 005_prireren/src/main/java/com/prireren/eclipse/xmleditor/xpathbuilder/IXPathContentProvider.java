/*
 * Contract for a provider that is given an XPathQuery through setInput, runs it, and exposes the
 * resulting node list and query string.
 */
package com.prireren.eclipse.xmleditor.xpathbuilder;

import org.eclipse.ui.IEditorPart;
import org.w3c.dom.NodeList;

public interface IXPathContentProvider {

	void refresh() throws Exception;

	NodeList getNodeList();

	String getQueryString();

	void dispose();

	void setInput(XPathQuery dom) throws Exception;

	IEditorPart getEditorPart();

	boolean isValid();

}
