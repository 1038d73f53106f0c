/*
 * Copies a node into a preset target node of a DOM document, either through an element-only tree
 * dialog over the context node or by running the update directly on the document's root element.
 * setParameter supplies the target node and the dialog switch, and reset clears the target and
 * context so the command can be reused.
 */
package com.prireren.eclipse.models.commands;

import com.prireren.eclipse.models.dom.DOMModelContentProvider;
import com.prireren.eclipse.models.dom.DOMModelLabelProvider;
import com.prireren.eclipse.models.dom.DOMNodeUpdateProvider;
import com.prireren.xml.dom.ext.DOMOperations;
import com.prireren.xmlstudio.ide.IDEErrorMessages;
import com.prireren.xmlstudio.ide.IDEUserResources;
import com.prireren.xmlstudio.swtutils.DOMElementTreeSelectionDialog;
import com.prireren.xmlstudio.viewers.providers.SimpleDOMViewerFilter;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.ui.dialogs.SelectionDialog;
import org.w3c.dom.Node;

class AppendElementCommand extends DOMDocumentUpdateCommand {
    
	public static final String PROP_USE_SELECTION = "cmd.prop.useselection";
	public static final String PROP_TARGET_NODE   = "cmd.prop.target";
	private boolean useSelection;
	private String description = null;
	private Node targetNode = null;
		
	public AppendElementCommand() {
		super();
	}

	protected boolean isValidNodeType(int nodeType) {
		return nodeType == Node.ELEMENT_NODE;
	}
	
	protected ILabelProvider getLabelProvider() {
		return DOMModelLabelProvider.getDefault();
	}
	
	protected ITreeContentProvider getContentProvider() {
		// The dialog's provider is built in createDialog around the context node, so this accessor
		// only reports an error.
		showError(IDEErrorMessages.getErrorMessage(13));
		return null;
	}

	protected SelectionDialog createDialog() {
		DOMModelContentProvider provider = new DOMModelContentProvider(getContextNode());
		// The root node is shown, with the proxy root node as input, so the document element
		// itself can be chosen; single selection plus the element-only filter limit the result to
		// one element.
		provider.setShowRootNode(true);
		DOMElementTreeSelectionDialog dialog = new DOMElementTreeSelectionDialog(getShell(), getLabelProvider(), provider);
		dialog.setInput(DOMModelContentProvider.ROOT_PROXY_NODE);
		dialog.setTitle(getDialogTitle());
		dialog.setMessage(IDEUserResources.getDialogComponentTitle("import_dialog", "query"));
		dialog.setStatusLineAboveButtons(true);
		dialog.setAllowMultiple(false);
		dialog.addFilter(SimpleDOMViewerFilter.getElementOnlyFilter());
		return dialog;
	}
	
	public void execute() {
		if (this.useSelection) {
			this.selectFromDialog();
			return;
		}
		// Without the dialog, the update runs on the root element derived from the context node,
		// and a null root is reported as an error.
		Node root = DOMOperations.toRootElement(getContextNode());
		if (root == null) {
			this.showError(IDEErrorMessages.getErrorMessage(14));
			return;
		}
		runUpdate(root);
	}

	public String getTitle() {
		return IDEUserResources.getDialogHeader("import_dialog");
	}
	
	protected Object getDialogInput() {
		return getContextNode();
	}
	
	protected void doUpdate(Object object) {
		if (!(object instanceof Node)) {
			return;
		}
		Node data = (Node) object;
		// Index -1 is what CopyMoveNodeCommand passes for COMMAND_RELATED_PARENT, which its class
		// comment describes as appending to the target node.
		DOMNodeUpdateProvider.getDefault().copyNode(this.targetNode, data, -1, this.useNotifyMode());
	}

	protected String getDialogTitle() {
		return IDEUserResources.getDialogTitle("import_dialog");
	}

	public void setParameter(Object feature, Object value) {
		if (PROP_USE_SELECTION.equals(feature)) {
			// The value must be a non-null Boolean, and both keys are still forwarded to the
			// superclass.
			this.useSelection = ((Boolean) value).booleanValue(); 
		}
		if (PROP_TARGET_NODE.equals(feature)) {
			this.targetNode = (Node) value; 
		}

		super.setParameter(feature, value);

	}

	/**
	 * useSelection is not cleared here and keeps its last value.
	 */
	public void reset() {
		this.targetNode = null;
		this.setContext(null);
		this.description = null;
		super.reset();
	}
}
