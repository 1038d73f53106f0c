package com.prireren.eclipse.models.commands;

import com.prireren.eclipse.dom.validators.SimpleNodeSelectionValidator;
import com.prireren.xmlstudio.ide.IDEErrorMessages;
import com.prireren.xmlstudio.ide.editors.EditorModelProvider;
import com.prireren.xmlstudio.xml.schema.SchemaComponentLabelProvider;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.ui.dialogs.SelectionDialog;
import org.w3c.dom.Node;

/**
 * Document update command
 */
public abstract class DOMDocumentUpdateCommand extends DocumentUpdateCommand
{
	public final static String UPDATE_ERROR_MESSAGE = "The document could not be updated during this operation.\n Operation has been aborted.";

	private Node contextNode;
	private boolean notifyMode = true;

	/**
	 * runUpdate calls this from its finally block, so the editor model is synchronized with the
	 * context node after failed updates too.
	 */
	protected void afterUpdate()
	{
		EditorModelProvider.getDefault().ensureSynchronized(this.getContextNode());
	}
	
	/**
	 * define whether notifying is or not
	 */
	public boolean useNotifyMode() {return notifyMode;}
        
	/**
	 * define whether notifying is or not
	 */
	public void setUseNotifyMode(boolean use_notify) {notifyMode = use_notify;}
	
	/**
	 * get the label provider used to display the node
	 * @return a label provider
	 */
	protected ILabelProvider getLabelProvider()
	{
		return SchemaComponentLabelProvider.getDefault();
	}
    
	/**
	 * get the content provider used to display the node
	 * @return a content provider
	 */
	abstract protected ITreeContentProvider getContentProvider();
    
	/**
	 * valid when the context node belongs to a document and has a valid type
	 */
	public boolean isValid()
	{
		// Document nodes have no owner document, so they never pass. Only attached element or
		// attribute nodes are valid.
		return (this.getContextNode() != null && this.getContextNode().getOwnerDocument() != null ) && 
			this.isValidNodeType(this.getContextNode().getNodeType());
	}

	/**
	 * check whether the node is read only
	 * @return true or false
	 */
    protected boolean isValidNode(Node node) 
    {
        // The result is the validator's read-only check for the node.
        return SimpleNodeSelectionValidator.getDefault().isReadOnlyNode(node);
    }

	/**
	 * the node used in this context
	 * @return a node 
	 * @see Node
	 */
	protected Node getContextNode()
	{
		return contextNode;
	}
	
	/**
	 * flag showing whether the context node
	 * is really the document element or not
	 */
	protected boolean isDocumentElement()
	{ return (contextNode.getOwnerDocument() != null && contextNode.getOwnerDocument().getDocumentElement() == this.getContextNode()); }
    
	public void setContext(Object context)
	{
		// The node is cleared first, so a rejected context leaves no node behind rather than the
		// previous one.
		this.contextNode = null;
		
		if ((context instanceof Node) == false) return;
		
		if (this.isValidNodeType(((Node)context).getNodeType()) == false) return;
		
		// dispatch the node as model 
		this.contextNode = (Node)context;
		
		// The parent receives the context only after the type check has passed. Rejected values
		// never reach it.
		super.setContext(context);
	}
    
	/**
	 * check for valid type
	 */
	protected boolean isValidNodeType(int type)
	{ return (type == Node.ELEMENT_NODE || type == Node.ATTRIBUTE_NODE); }
    
	/** 
	 * select a single item from the dialog 
	 * and run the update with it
	 */
	protected void selectFromDialog()
	{
		SelectionDialog dialog = createDialog(); 
		int status = dialog.open();
            
		if (status == Dialog.CANCEL) {
			return; // nothing has happened
		}
            
		// Only exactly one result triggers the update. Empty or multiple results are dropped
		// without a message.
		Object[] result = dialog.getResult();
            
		// single selection mode 
		if (result.length != 1) {
			return;
		}
            
		// call update with result
		this.runUpdate(result[0]);
	}

	/**
	 * create a selection dialog with default settings
	 * @return the dialog
	 */
	protected SelectionDialog createDialog()
	{
		// showError throws CommandRuntimeException, so this null is not returned. Subclasses that
		// call selectFromDialog must override this method.
		this.showError(IDEErrorMessages.getErrorMessage(28));
		return null;
	}
	
	/**
	 * data the dialog receives as input
	 */
	abstract protected Object getDialogInput();
	
}
