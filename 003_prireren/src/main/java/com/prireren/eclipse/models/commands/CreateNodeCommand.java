/*
 * Serves as the base for commands that let the user pick a node in a dialog and insert it relative
 * to the selected nodes. It keeps the context as a structured selection of nodes, defaults to
 * child mode and a list content provider, and has execute run selectFromDialog. Subclasses supply
 * the dialog, its input, the title, the common-parent lookup and doUpdate. doUpdate can call
 * copyNodeToSelection to apply the choice to every selected node.
 */
package com.prireren.eclipse.models.commands;

import com.prireren.eclipse.dom.validators.SimpleNodeSelectionValidator;
import com.prireren.xml.namespaces.DOMNodeNamespaceResolverProvider;
import com.prireren.xmlstudio.ide.utils.SelectionUtils;
import com.prireren.xmlstudio.viewers.providers.ListContentProvider;

import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.dialogs.SelectionDialog;
import org.w3c.dom.Node;

/**
 * 	Command which shows "create node" dialog and allows to create element or other node.
 * 	
 */
public abstract class CreateNodeCommand extends DOMDocumentUpdateCommand{
	public final static int COMMAND_MODE_CHILD	 		=1;
	public final static int COMMAND_MODE_SIBLING 		=2;
	/**
	 * Holds COMMAND_MODE_CHILD or COMMAND_MODE_SIBLING. Subclasses set it through their
	 * constructors.
	 */
	protected int commandMode=COMMAND_MODE_CHILD;
	private ISelection selection;
	private String title;
	
	protected ITreeContentProvider getContentProvider(){
		return ListContentProvider.getDefault();
	}

	protected boolean isValidNodeType(int nodeType) {
		return nodeType==Node.ELEMENT_NODE;
	}

    protected String getDialogMessage() { return null; }

	protected abstract SelectionDialog createDialog();

	public void execute() {
		selectFromDialog();
	}

	public abstract String getTitle();
	protected abstract Object getDialogInput();

	protected abstract void doUpdate(Object content);
	protected void copyNodeToSelection(CopyMoveNodeCommand copyNodeCommand,Node sourceNode){
		SimpleMultipleOpertaionCommand multiCommand=new SimpleMultipleOpertaionCommand();
		// The chosen node is deep-cloned, so it is never inserted itself and every copy is made
		// from this one template.
		Node templateNode=sourceNode.cloneNode(true);
		Node contextNode=SimpleNodeSelectionValidator.getDefault().findCommonParent(getSelection());
		// Only nodes that are not simple content get a prefix, resolved against the common parent
		// of the selection.
		if(!SimpleNodeSelectionValidator.getDefault().isSimpleContentNode(templateNode))
			templateNode.setPrefix(DOMNodeNamespaceResolverProvider.getDefault().resolveNamespacePrefix(contextNode,templateNode));
		multiCommand.setModelCommand(copyNodeCommand);
		// The multi-command is configured once with the template, the common parent and the copy
		// command, and it is then reused for every selected node.
		multiCommand.setSelection(templateNode);
		multiCommand.setCommonNode(contextNode);
		//we refresh viewers only once for all processed nodes
		List selectedElements=SelectionUtils.toList(selection);
		// Each selected node becomes the copy command's source node in turn, and the same
		// multi-command runs once per node. ensureNodeChanged is called only after the loop.
		for(int i=0;i<selectedElements.size();i++){			
			Node node=(Node)selectedElements.get(i);
			copyNodeCommand.setSourceNode(node);
		
			multiCommand.execute();
		}
		
		multiCommand.ensureNodeChanged();
	}

	protected String getDialogTitle() { return null; }

	protected ISelection getSelection() {
		// Never returns null: before setContext is called an empty selection is returned, so
		// callers can call isEmpty directly.
		return selection==null?StructuredSelection.EMPTY:selection;
	}

	public void setContext(Object selection) {
		// The raw context is converted with Node.class as the element type before it is stored.
		this.selection = SelectionUtils.toStructuredSelection(selection,Node.class);
	}
	/**
	 * 
	 * @return node to which new node has to be associated
	 * @param ignoreCommonParent - commonParent lookup may be skipped if given  node is selected and called method
	 * can consume this node  
	 */
	protected abstract Node getCommonParent(boolean ignoreCommonParent);
}
