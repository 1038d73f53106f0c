/*
 * Carries one XPath query: the expression text, the editor part it runs against and a source
 * string. The text document and DOM model are not stored but fetched from the editor part through
 * XmlEditorUtils on each call, so they follow the editor's current content.
 */
package com.prireren.eclipse.xmleditor.xpathbuilder;

import com.prireren.eclipse.xmleditor.editor.XmlEditorUtils;

import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IEditorPart;
import org.w3c.dom.Document;

public class XPathQuery {

	private String queryString;
	private IEditorPart editorPart;
	private String source;

	public XPathQuery(String xpathQuery, IEditorPart part, String query) {
		setQueryString(xpathQuery);
		this.editorPart = part;
		this.source = query;
	}

	public String getQueryString() {
		return queryString;
	}

	public IDocument getDocument() {
		return XmlEditorUtils.getDocument(getEditorPart());
	}

	public String getSource() {
		return source;
	}

	public void setQueryString(String queryString) {
		this.queryString = queryString;
	}

	/**
	 * Always false, so no normalisation step is requested for the document.
	 */
	public boolean needNormalizeDocument() {
		return false;
	}

	public IEditorPart getEditorPart() {
		return editorPart;
	}

	public Document getModel() {
		return XmlEditorUtils.getDOMModel(getEditorPart());
	}
}
