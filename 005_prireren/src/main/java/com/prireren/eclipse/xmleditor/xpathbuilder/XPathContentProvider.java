/*
 * Feeds a tree viewer with the result of an XPath query on a DOM model. inputChanged takes an
 * XPathQuery, records its model and query string, and subscribes a ViewerContentUpdater to the
 * model's DOM operation events. It then runs the query and refreshes the viewer through a
 * ViewerSafeUpdater. The listener re-runs the query after a model rebuild and clears the results
 * when the model is disposed. Top-level elements are the result nodes, and an element's children
 * also include its attributes. Once dispose has run, inputChanged does nothing.
 */
package com.prireren.eclipse.xmleditor.xpathbuilder;

import com.prireren.eclipse.models.dom.DOMCoreProvider;
import com.prireren.eclipse.models.dom.DOMModelContentProvider;
import com.prireren.xml.dom.events.DOMOperationEvent;
import com.prireren.xml.dom.events.DOMOperationEventListenerAdapter;
import com.prireren.xml.dom.ext.DOMOperations;
import com.prireren.xml.namespaces.DOMNamespacePrefixResolver;
import com.prireren.xmlstudio.swtutils.ViewerSafeUpdater;

import org.eclipse.jface.viewers.Viewer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XPathContentProvider extends DOMModelContentProvider {

	/**
	 * Static nested listener that reaches into the owning provider's private state through the
	 * owner reference.
	 */
	static class ViewerContentUpdater extends DOMOperationEventListenerAdapter {

		private final XPathContentProvider owner;
		
		ViewerContentUpdater(XPathContentProvider owner) {
			this.owner=owner;
		}
		/* (non-Javadoc)
		 * @see com.prireren.xml.dom.events.DOMOperationEventListenerAdapter#else_(com.prireren.xml.dom.events.DOMOperationEvent)
		 */
		protected void onModelDispose(DOMOperationEvent e) {
		
			// Dispose events for models other than the one this provider queries are ignored.
			if (owner.model!=null && e.getOldNode()==owner.model) {
				owner.model=null;
				owner.nodes=null;
				owner.refreshContent();
			}
		}

		/* (non-Javadoc)
		 * @see com.prireren.xml.dom.events.DOMOperationEventListenerAdapter#char_(com.prireren.xml.dom.events.DOMOperationEvent)
		 */
		protected void onRebuildEnd(DOMOperationEvent e) {
			// A rebuild of the model after text changes re-runs the query.
			owner.refreshContent();
		}
		
	}


	/**
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(Viewer, Object, Object)
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		if (disposed) return;

		// Unsubscribes from the previous model unless the new input is that same object; the model
		// field is cleared in either case.
		if (model!=newInput) DOMOperationEvent.uninstall(this.model,contentUpdater,"dom.operation.event");
		this.model=null;
		viewerUpdater.setViewer(viewer);
		this.nodes=null;
		// All query state is reset first, so an input that is not an XPathQuery, or has no model,
		// leaves an empty viewer.
		this.queryString=null;
		if (newInput instanceof XPathQuery) {
			XPathQuery dom=(XPathQuery)newInput; 
		    this.model=dom.getModel();
		    if (this.model!=null) {
		    	this.queryString=dom.getQueryString();
			    DOMOperationEvent.install(this.model,contentUpdater,"dom.operation.event");
				try {
				   	executeQuery();
				   	viewerUpdater.refreshViewer();
				   	return;
				}catch(Exception ex){
					// The listener stays installed and the viewer is not refreshed; only the
					// message of the cause is kept.
					throw new RuntimeException(ex.getMessage());
				}
			}
		}
		// Reached only when there is no model to query.
		viewerUpdater.refreshViewer();
	}
	
	/**
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(Object)
	 */
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof XPathQuery) {
			// For a query input, the elements are the query's result nodes rather than the model's
			// children.
			return DOMOperations.toNodeArray(nodes);
		}
		return super.getElements(inputElement);
	}
	
	protected void executeQuery() throws Exception {
		if (model==null) {
			nodes=null;
		} else {
			// Prefixes are resolved against the model itself, so the model must be a Document or
			// the cast fails.
			nodes=DOMCoreProvider.getDefault().executeXPATH(model,getXPathQueryString(),new DOMNamespacePrefixResolver((Document)model));
		}
	}
	
	public String getXPathQueryString() {
		return queryString;
	}


	/* (non-Javadoc)
	 * @see com.prireren.eclipse.models.dom.DOMModelContentProvider#dispose()
	 */
	public void dispose() {
		try {
			nodes=null;
			if (viewerUpdater!=null) {
				viewerUpdater.dispose();
				viewerUpdater=null;
			}
			DOMOperationEvent.uninstall(this.model,contentUpdater,"dom.operation.event");
			this.model=null;
		}finally {
			// Set in finally, so later calls are ignored even if the uninstall throws.
			disposed=true;
		}
	}


	
	/**
	 * Method getChildren.
	 * @param parentElement
	 * @return Object[]
	 */
	public Object[] getChildren(Object parentElement){
		
		Object[] elements=super.getChildren(parentElement);
		if (parentElement instanceof Element) {
			// Attributes of the element are merged with the ordinary children.
			return DOMOperations.toNodeArray(elements, ((Element)parentElement).getAttributes());
		}
		return elements;
	}

	/**
	 * Method hasChildren.
	 * @param parentElement
	 * @return boolean
	 */
	public boolean hasChildren(Object parentElement){
		// Anything that is not a DOM Node has no children.
		if(!(parentElement instanceof Node)) return false;
		
		return super.hasContent((Node)parentElement);
	}	
	
	
	private boolean disposed;
	private NodeList nodes;
	private String queryString;
	private ViewerContentUpdater contentUpdater=new ViewerContentUpdater(this);
	private ViewerSafeUpdater viewerUpdater=new ViewerSafeUpdater();
	private Node model;

	/**
	 * Re-runs the query and refreshes the viewer; failures are ignored.
	 */
	protected void refreshContent() {
			// If the query throws, nodes keeps its previous value and the viewer is not refreshed;
			// the exception is swallowed so the event listener never fails.
			try {
				executeQuery();
				viewerUpdater.refreshViewer();
			}catch(Exception ex){
			}
	}

}
