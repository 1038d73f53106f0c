package com.prireren.eclipse.models.commands;

import com.prireren.core.utils.log.Debug;
import com.prireren.eclipse.dom.validators.SimpleNodeSelectionValidator;
import com.prireren.eclipse.models.dom.DOMCoreProvider;
import com.prireren.eclipse.models.dom.DOMNodeUpdateProvider;
import com.prireren.xmlstudio.ide.IDEErrorMessages;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.w3c.dom.Node;

/**
 * command which may execute on an number of objects in batch
 * parallel always with the same model command.<br/>
 * To execute an operation on this list we collect all objects and execute
 * the same operation for each of them.
 */
public class SimpleMultipleOpertaionCommand extends AbstractMultipleOperationCommand
{
	private IModelCommand modelCommand;
	private ISelection selection;
	private Node commonNode;
	/**
	 * By default all children are loaded before each item is executed.
	 */
	private boolean loadNode = true;
	
	public SimpleMultipleOpertaionCommand()
	{}

	public void setSelection(Object selectionObject)
	{
		// A single object is wrapped as a one-element selection.
		setSelection(new StructuredSelection(selectionObject));
	}
	
	public void setSelection(ISelection selection)
	{
		this.selection = selection;
	}

	public void setModelCommand(IModelCommand mCmd)
	{
		// Marking the command as a sub command suppresses per-item notifications in commands that
		// check it, such as RemoveNodeCommand. ensureNodeChanged can then notify the common node
		// once.
		this.modelCommand = mCmd;
		
		// is sub command
		if (modelCommand instanceof AbstractModelCommand)
			((AbstractModelCommand)this.modelCommand).setSubCommand(true);
	}
	
	public void execute()
	{
		// Without a command or a selection, execute returns without doing anything.
		if (modelCommand == null) return;
		if (this.selection == null) return;
		
		// execute for all selection 
		this.executeAll(this.selection, modelCommand);
	}
	
	protected void processItem(Object cValue, IModelCommand cCmd)
	{
		// The context always goes to the model command set with setModelCommand.
		modelCommand.setContext(cValue);
	}
	
	public boolean isValid()
	{
		// context
		if (this.selection == null) return false;
		
		// target
		if (modelCommand == null) return false;
		
		return true;
	}
	
	public void resetCommand(IModelCommand modelCommand)
	{
	}
	
	protected int getBatchSize()
	{ return 10; }
	
	protected void prepareSelection(ISelection selection)
	{
		// do nothing
	}

    /**
     * on execute this command load all children
     * to collect all affected model elements.
     */
    public void setLoadNode(boolean loadNode)
    {
        this.loadNode = loadNode;   
    }

    /**
     * executes the command on each item.
     * @param contextItem one item form the selection collection
     */
    protected void executeItem(Object contextItem, IModelCommand command)
    {
        // first load all children to collect all affected items
        if (loadNode && contextItem instanceof Node)
            DOMCoreProvider.getDefault().ensureLoadAllChildren((Node)contextItem);
            
        super.executeItem(contextItem, command);
    }
    
    /**
     * makes sure that the command assigned node will be notified about changed has taken place.
     */
    public void ensureNodeChanged()
    {
        // Without a common node, an error is logged and no notification is sent.
        Node theNode = this.getCommonNode();
        if (theNode == null) {
            Debug.printError(IDEErrorMessages.getErrorMessage(32));
            return;
        }
        DOMNodeUpdateProvider.getDefault().notifyNodeChanges(theNode);
    }

    /**
     * define the common node as the common parent of the selection
     * @param selection any selection (from use menu) 
     */
    public void setCommonNode(ISelection selection)
    {
        // The validator may find no common parent, which leaves the common node null.
        this.commonNode = SimpleNodeSelectionValidator.getDefault().findCommonParent(selection);
    }

    /**
     * node to notify on execution
     */
    public Node getCommonNode()
    {
        return commonNode;
    }

    /**
     * define the node to notify
     */
    public void setCommonNode(Node node)
    {
        this.commonNode = node;
    }
}
