/*
 * Keeps a JFace viewer in step with changes to a DOM document. init registers the listener on the
 * node's owning document, and release removes it. Each incoming operation event refreshes part of
 * the viewer. For tree viewers only the affected subtree is refreshed; other viewers are refreshed
 * whole. Insert, rename, copy/move and rewrite events then select the node they produced.
 * Subclasses override the onNodeRemoved hook and the individual on* handlers.
 */
package com.prireren.xmlstudio.swtutils;

import com.prireren.eclipse.models.dom.DOMFilterFactory;
import com.prireren.xml.dom.events.DOMOperationEvent;
import com.prireren.xml.dom.events.DOMOperationEventListenerAdapter;
import com.prireren.xml.dom.ext.DOMOperations;
import com.prireren.xml.namespaces.INodeFilter;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.w3c.dom.Attr;
import org.w3c.dom.Node;

/**
 * simple listener for structured viewers
 */
public class StructuredViewerDOMEventListener extends
		DOMOperationEventListenerAdapter {
	/**
	 * Used to decide whether an attribute node is shown on its own or through its owner element.
	 */
	private static final INodeFilter ELEMENT_FILTER = DOMFilterFactory.getElementFilter();
    protected Viewer viewer;
    protected Node node;
    
	/**
	 * With a null node the viewer is stored, but the node field and the DOM registration are left
	 * as they were.
	 */
	public void init(Viewer viewer, Node node){
		this.viewer = viewer;
		if(node==null) return;
		this.node = node.getOwnerDocument();
		// getOwnerDocument returns null for a Document node, so a document passed directly is used
		// as the registration target itself.
		if(node.getNodeType()==Node.DOCUMENT_NODE&&this.node==null)
			this.node = node;
		DOMOperationEvent.install(this.node, this, "dom.operation.event");
	}
	public void release(){
		DOMOperationEvent.uninstall(node, this, "dom.operation.event");
		node = null;
		viewer = null;
	}
	/**
	 * checks the event
	 * @param e
	 * @return
	 */
	protected boolean accepts(DOMOperationEvent e){
        // Handlers are reached only while the viewer and its control are still alive, so they use
        // the viewer without null checks.
        return 
        				super.accepts(e)&& 
        				viewer != null && 
        				viewer.getControl()!=null
        				&&
				        !viewer.getControl().isDisposed(); 
    }		
	/**
	 * refreshes affected node parent and select currently inserted node 
	 * 
	 */
	protected void onRename(DOMOperationEvent e){
		refreshParent(e);
		updateSelection(e);
	}
	/**
	 * refresh parent of the affected node
	 * @param e
	 */
	protected void refreshParent(DOMOperationEvent e){
		refreshNode(e.getAffectedNodeParent());
	}
	/**
	 * refresh a node
	 * @param node
	 */
	protected void refreshNode(Node node){
		// Example: a ListViewer, or a null node, causes a full refresh. A TreeViewer with an
		// element node refreshes only that element's subtree.
		if(!(viewer instanceof TreeViewer)||node==null){
			viewer.refresh();
		}else{
			// When the element filter returns false for an attribute, the attribute's owner
			// element is refreshed instead.
			if(node.getNodeType()==Node.ATTRIBUTE_NODE&&!ELEMENT_FILTER.filter(node))
				 node = ((Attr)node).getOwnerElement();
			((TreeViewer)viewer).refresh(node); 				
		}
	}
	/**
	 * node insert
	 */
	protected void onInsert(DOMOperationEvent e){
		refreshParent(e);
		updateSelection(e);
	}

	/**
	 * node move
	 */
	protected void onCopyOrMove(DOMOperationEvent e){
		refreshParent(e);
		updateSelection(e);
	}
	/**
	 * node replace
	 */
	protected void onRewrite(DOMOperationEvent e) {
		refreshParent(e);
		updateSelection(e);
	}
    /**
     * refresh smart parent
     * @param e
     */
    protected void onContent(DOMOperationEvent e){
    	refreshParent(e);
    	if(!(viewer instanceof TreeViewer))
    		return;
    	// Tree viewers also refresh the smart parent of the changed node's parent, so nodes above
    	// the direct parent are redrawn too.
    	Node smartNode = DOMOperations.getSmartParent(e.getAffectedNodeParent()); 
    	((TreeViewer)viewer).refresh(smartNode); 
    }	
    /**
     * node removal
     */
    protected void onRemove(DOMOperationEvent e) {
    	// The removed node itself is refreshed first. For a non-tree viewer this is a full
    	// refresh, and the method stops there.
    	refreshNode(e.getOldNode());
    	if(!(viewer instanceof TreeViewer)) return;
    	Node smartNode = DOMOperations.getSmartParent(e.getOldNode());
    	((TreeViewer)viewer).refresh(smartNode); 
    	// Called only for tree viewers, after the smart parent has been refreshed.
    	onNodeRemoved(smartNode);
    }
    /**
     * notified whenever node is removed
     * @param smartNode
     */
    protected void onNodeRemoved(Node smartNode) {
    }
    /**
     * updates selection
     * @param e
     */
    protected void updateSelection(DOMOperationEvent e){
    	// Attribute results are mapped to their owner element by the same filter rule as
    	// refreshNode.
    	Node newNode = e.getNewAffectedNode();
		if(newNode!=null&&newNode.getNodeType()==Node.ATTRIBUTE_NODE&&!ELEMENT_FILTER.filter(newNode))
			newNode = ((Attr)newNode).getOwnerElement();
		/*
		 * operations 8 and 9 select the old node
		 */
		if(DOMOperationEvent.DOM_COPY_NODE==e.getOperationID()||
				DOMOperationEvent.DOM_MOVE_NODE==e.getOperationID()){
			// Copy and move select the original node rather than the newly created one.
			viewer.setSelection(new StructuredSelection(e.getOldNode()));
		} else
        	viewer.setSelection(new StructuredSelection(newNode));  
    }
	/**
	 * dispose 
	 */
	public void dispose() {
		// release already clears both fields. The assignments below repeat that.
		release();
		node = null;
		viewer = null;
	}
}
