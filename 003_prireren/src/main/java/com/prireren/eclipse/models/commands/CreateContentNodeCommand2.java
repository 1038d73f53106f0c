/*
 * Lets the user pick a node to insert as a child of, or a sibling next to, the selected nodes,
 * then copies the chosen node to each selected node. The mode given to the constructor drives the
 * dialog title and message, the accepted node types, the validator check and how doUpdate
 * positions the copy. createDialog builds a NewContentNodeDialog anchored on the selection's
 * common parent. doUpdate sets up a CopyMoveNodeCommand in copy mode and hands it to the inherited
 * copyNodeToSelection.
 */
package com.prireren.eclipse.models.commands;

import com.prireren.eclipse.dom.validators.SimpleNodeSelectionValidator;
import com.prireren.xml.xerces.xsd.SchemaComponentComparator;
import com.prireren.xmlstudio.ide.IDEConstants;
import com.prireren.xmlstudio.ide.IDEErrorMessages;
import com.prireren.xmlstudio.ide.IDEUserResources;
import com.prireren.xmlstudio.ide.editors.MultiPagePartFactory;
import com.prireren.xmlstudio.ide.utils.SelectionUtils;
import com.prireren.xmlstudio.swtutils.NewContentNodeDialog;
import com.prireren.xmlstudio.swtutils.NewNodeDialog;
import com.prireren.xmlstudio.xml.schema.PSVIInformationProvider;

import java.util.Collections;
import java.util.List;

import org.eclipse.ui.dialogs.SelectionDialog;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Shows a dialog to select a content node to be created.
 */

public class CreateContentNodeCommand2 extends CreateNodeCommand {
	public static final String SIBLING_DIALOG_ID= "create_sibling_content";
	public static final String CHILD_DIALOG_ID	= "create_child_content";
	/**
	 * Fallback message returned by getDialogMessage when the mode is neither child nor sibling.
	 */
	public static final String COMMAND_UINDEFINED_PARAMETERS=IDEErrorMessages.getErrorMessage(18);
	/**
	 * Message prefixes are resolved once, when the class loads, from the dialog ids. The
	 * single-selection forms get the selected node's name appended.
	 */
	public static final String SINGESEL_SIBLING_QUERY_MESSAGE=IDEUserResources.getDialogComponentTitle(SIBLING_DIALOG_ID,"single_sel");
	public static final String MULTISEL_SIBLING_QUERY_MESSAGE=IDEUserResources.getDialogComponentTitle(SIBLING_DIALOG_ID,"multi_sel");	
	public static final String SINGESEL_CHILD_QUERY_MESSAGE=IDEUserResources.getDialogComponentTitle(CHILD_DIALOG_ID,"single_sel");
	public static final String MULTISEL_CHILD_QUERY_MESSAGE=IDEUserResources.getDialogComponentTitle(CHILD_DIALOG_ID,"multi_sel");
	public static final String DIALOG_TITLE_SIBLING			=IDEUserResources.getDialogTitle(SIBLING_DIALOG_ID);
	public static final String DIALOG_TITLE_CHILD			=IDEUserResources.getDialogTitle(CHILD_DIALOG_ID);
	
	protected String getDialogTitle(){
		return commandMode==COMMAND_MODE_SIBLING?DIALOG_TITLE_SIBLING:DIALOG_TITLE_CHILD;
	}
	/**
	 * Elements are accepted in both modes. Text, CDATA, processing instructions and comments are
	 * accepted only in sibling mode, since DOM does not let them hold children, and the document
	 * node only in child mode. Example: TEXT_NODE gives true in sibling mode and false in child
	 * mode.
	 */
	protected boolean isValidNodeType(int nodeType) {
		boolean result=false;
		switch (nodeType) {
		case Node.ELEMENT_NODE:
			result=true;
			break;
		case Node.CDATA_SECTION_NODE:
		case Node.TEXT_NODE:
		case Node.PROCESSING_INSTRUCTION_NODE:
		case Node.COMMENT_NODE:
			if(commandMode==COMMAND_MODE_SIBLING)
				result=true;
			break;
		case Node.DOCUMENT_NODE:
			if(commandMode==COMMAND_MODE_CHILD)
				result=true;
			break;
		default:
			break;
		}
		return result;
	}

	public CreateContentNodeCommand2(int mode) {
		super();
		// The mode overwrites the child-mode default inherited from CreateNodeCommand.
		setCommandMode(mode);
	}
	public void setCommandMode(int mode){
		commandMode=mode;
	}
	protected String getDialogMessage() {
		Node commonParent= 
			(Node) SelectionUtils.toSingletonSelection(getSelection(),Node.class);
		// Example: one selected node named item in child mode gives SINGESEL_CHILD_QUERY_MESSAGE
		// followed by item. When toSingletonSelection yields null, the multi-selection text is
		// used instead.
		if(commandMode==COMMAND_MODE_CHILD)
			return commonParent==null?MULTISEL_CHILD_QUERY_MESSAGE:
								SINGESEL_CHILD_QUERY_MESSAGE+commonParent.getNodeName();
		else if(commandMode==COMMAND_MODE_SIBLING)
			return commonParent==null?MULTISEL_SIBLING_QUERY_MESSAGE:
								SINGESEL_SIBLING_QUERY_MESSAGE+commonParent.getNodeName();
		return COMMAND_UINDEFINED_PARAMETERS;
	}

	public boolean isValid() {
		boolean result=false;
		//check if it's possible to do the operation with multiple Nodes		
		switch (commandMode) {
			case COMMAND_MODE_CHILD:
				result=SimpleNodeSelectionValidator.getDefault().isAddChildrenAllowed(getSelection());
				break;
			case COMMAND_MODE_SIBLING:
				result=SimpleNodeSelectionValidator.getDefault().isInsertSiblingToAllowed(getSelection());
				break;
			default:
				break;
			}
	
		return result;
	}

	protected SelectionDialog createDialog() {

		NewNodeDialog dialog=new NewContentNodeDialog(getShell(),getLabelProvider(), getContentProvider());
		// The dialog's base node and document come from the common parent of the whole selection,
		// not from a single selected node.
		Node commonParent=SimpleNodeSelectionValidator.getDefault().findCommonParent(getSelection());

		dialog.setBaseNode(commonParent);
		dialog.setDocument(commonParent.getOwnerDocument());
		dialog.setTitle(getDialogTitle());
		dialog.setStatusLineAboveButtons(true);
		dialog.setMessage(getDialogMessage());
		// Here the input is the selection itself, not the schema candidates from getDialogInput.
		dialog.setInput(SelectionUtils.toSingletonSelection(getSelection()));

		return dialog;
	}
	public String  getTitle(){
		return commandMode==COMMAND_MODE_SIBLING?
				MultiPagePartFactory.getDefault().getActionTitle(IDEConstants.XML_MODEL_INSERT_SIBLING_CONTENT_ACTION_ID):
				MultiPagePartFactory.getDefault().getActionTitle(IDEConstants.XML_MODEL_ADD_CHILD_CONTENT_ACTION_ID);
	}
	/**
	 * Builds a list of schema element components for the insertion point and sorts it with
	 * SchemaComponentComparator. In sibling mode the selected element itself is passed as
	 * afterNode. getCommonParent(true) supplies the element in child mode and its parent in
	 * sibling mode.
	 */
	protected Object getDialogInput() {
		Node commonParent= 
			(Node)SelectionUtils.toSingletonSelection(getSelection(),Element.class);

		Node afterNode=null;		
		if(commandMode==COMMAND_MODE_SIBLING)
			afterNode=commonParent;
		List elements = PSVIInformationProvider.getDefault().getElementComponents(getCommonParent(true),afterNode,Node.ELEMENT_NODE);
		
		Collections.sort(elements,SchemaComponentComparator.getDefault());
		return elements;
	}

	/**
	 * Aborts with an error when isAllowed() fails. A mode outside child and sibling leaves the related
	 * mode unset before copying.
	 */
	protected void doUpdate(Object newContent) {
		// isAllowed comes from the superclass, and a failed check is reported through
		// handleException before any copy is made.
		if(!isAllowed()){
			handleException(new Exception("The document could not be updated during this operation.\n Operation has been aborted."));
			return;
		}
		Node newNode=(Node)newContent;
		CopyMoveNodeCommand copyNodeCommand=new CopyMoveNodeCommand();
		copyNodeCommand.setCommandMode(CopyMoveNodeCommand.COMMAND_MODE_COPY);
		// Child mode relates each copy to the selected node as COMMAND_RELATED_PARENT, and sibling
		// mode uses COMMAND_RELATED_NEXT.
		switch (commandMode) {
			case COMMAND_MODE_CHILD:
				copyNodeCommand.setRelatedMode(CopyMoveNodeCommand.COMMAND_RELATED_PARENT);
				break;
			case COMMAND_MODE_SIBLING:
				copyNodeCommand.setRelatedMode(CopyMoveNodeCommand.COMMAND_RELATED_NEXT);				
				break;
			default:
				break;
			}

		copyNodeToSelection(copyNodeCommand,newNode);
	}

	/**
	 * An empty selection gives null. A single selected Element gives itself in child mode and its
	 * parent in sibling mode. Otherwise the result is null when ignoreCommonParent is true, or
	 * else the validator's common parent of the whole selection.
	 */
	public Node getCommonParent(boolean ignoreCommonParent){
		if(getSelection().isEmpty())
			return null;
		Node commonParent= 
			(Node)SelectionUtils.toSingletonSelection(getSelection(),Element.class);

		if(commonParent!=null){
			if(commandMode==COMMAND_MODE_CHILD)
				return commonParent;
			return commonParent.getParentNode();
		}
		else if(ignoreCommonParent)
			return null;
		return SimpleNodeSelectionValidator.getDefault().findCommonParent(getSelection());
	}

}
