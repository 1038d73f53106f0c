package com.prireren.xmlstudio.viewers.content;

import com.prireren.eclipse.models.dom.DOMModelTypesProvider;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.source.IOverviewRuler;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Node;

/**
 * Smallest and most simple implementation of the {@linkplain AbstractContentNodeViewer} abstract viewer.
 * <p>This version allows only the selection of {@linkplain DOMModelTypesProvider#SIMPLE_CONTENT_NODES_LIST} text-based nodes.
 * Any other types are filtered, from the node content list.</p>
 * Use it as a wrapper for any kind of text-based XML nodes.
 * 
 *
 */
public class SimpleDOMContentViewer extends AbstractContentNodeViewer {

	/**
	 * @see AbstractContentNodeViewer#AbstractContentNodeViewer(Composite, int)
	 */
	public SimpleDOMContentViewer(Composite parent, int styles) {
		super(parent, styles);
		// Runs after the parent constructor so the document is installed on a fully created
		// viewer.
		initViewer();
	}

	
	/**
	 * @see AbstractContentNodeViewer#AbstractContentNodeViewer(Composite, IVerticalRuler, IOverviewRuler, boolean, int)
	 */
	public SimpleDOMContentViewer(
			Composite parent, 
			IVerticalRuler verticalRuler, 
			IOverviewRuler overviewRuler, 
			boolean showsAnnotationOverview, 
			int styles) {
				
		super(parent, verticalRuler, overviewRuler, showsAnnotationOverview, styles);
		initViewer();
	}


	protected void initViewer() {
		//install document
		setDocument(new Document());
		// Attached only after setDocument, because attaching is a no-op without a document.
		attachDocumentListener(true);
	}
	
	protected boolean isControlEnabled(String controlID) {
		// Keeps the node type combo enabled in refreshToolbar and setXMLInput, unlike the base
		// default.
		if (NODE_CLASS_CONTROL_ID.equals(controlID)) return true;
		return super.isControlEnabled(controlID);
	}
	
	
	/**
	 * Returns {@linkplain DOMModelTypesProvider#SIMPLE_CONTENT_NODES_LIST}.
	 */
	protected Object getTypeListInput() {
		return DOMModelTypesProvider.SIMPLE_CONTENT_NODES_LIST;
	}
	
	
	/**
	 * Overrides parent's value list node setting.
	 * <p>
	 * Does nothing. Use {@linkplain #installContentValidatorNode(Node)}
	 * instead.
	 * </p>
	 */
	protected void setValueListNode(Node selectedNode) {
	}
	
	
	/**
	 * Installs a target node as a content validator.
	 * @param targetNode
	 */
	public void installContentValidatorNode(Node targetNode) {
		// Calls the parent's version directly, bypassing the empty override above; a null node
		// clears the value list and the validation node.
		super.setValueListNode(targetNode);
	}
}
