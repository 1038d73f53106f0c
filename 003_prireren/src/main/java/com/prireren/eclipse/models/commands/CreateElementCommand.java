/*
 * Lets the user pick a schema element to create as a child of, or a sibling next to, the selected
 * nodes, then copies the choice to each selected node. The constructor's mode selects titles,
 * messages, accepted node types, the validator check and the copy position. When
 * toSingletonSelection returns an Element, getDialogInput offers that insertion point's element
 * components from the schema, sorted, and the dialog is told to use the grammar. Otherwise the
 * dialog gets an empty list.
 */
package com.prireren.eclipse.models.commands;

import com.prireren.eclipse.dom.validators.SimpleNodeSelectionValidator;
import com.prireren.xml.xerces.xsd.SchemaComponentComparator;
import com.prireren.xmlstudio.ide.IDEConstants;
import com.prireren.xmlstudio.ide.IDEErrorMessages;
import com.prireren.xmlstudio.ide.IDEUserResources;
import com.prireren.xmlstudio.ide.editors.MultiPagePartFactory;
import com.prireren.xmlstudio.ide.utils.SelectionUtils;
import com.prireren.xmlstudio.swtutils.NewElementDialog;
import com.prireren.xmlstudio.swtutils.NewNodeDialog;
import com.prireren.xmlstudio.xml.schema.PSVIInformationProvider;

import java.util.Collections;
import java.util.List;

import org.eclipse.ui.dialogs.SelectionDialog;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CreateElementCommand extends CreateNodeCommand {
	public static final String SIBLING_DIALOG_ID= "create_sibling";
	public static final String CHILD_DIALOG_ID	= "create_child";
	public static final String COMMAND_UINDEFINED_PARAMETERS=IDEErrorMessages.getErrorMessage(18);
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
	 * Elements pass in both modes. Text, CDATA, processing-instruction and comment nodes pass only
	 * in sibling mode, and the document node only in child mode. Each early return ends the check;
	 * every other case falls through to false.
	 */
	protected boolean isValidNodeType(int nodeType) {
		switch (nodeType) {
		case Node.ELEMENT_NODE:
			return true;
		case Node.CDATA_SECTION_NODE:
		case Node.TEXT_NODE:
			if(commandMode==COMMAND_MODE_SIBLING)
				return true;
			break;
		case Node.PROCESSING_INSTRUCTION_NODE:
		case Node.COMMENT_NODE:
			if(commandMode==COMMAND_MODE_SIBLING)
				return true;
			break;
		case Node.DOCUMENT_NODE:
			if(commandMode==COMMAND_MODE_CHILD)
				return true;
			break;
		default:
			break;
		}
		return false;
	}

	public CreateElementCommand(int mode) {
		super();
		// Replaces the child-mode default from CreateNodeCommand with the requested mode.
		setCommandMode(mode);
	}
	public void setCommandMode(int mode){
		commandMode=mode;
	}
	protected String getDialogMessage() {
		Node commonParent= 
			(Node) SelectionUtils.toSingletonSelection(getSelection(),Node.class);
		// Example: a single selected node named row in sibling mode yields
		// SINGESEL_SIBLING_QUERY_MESSAGE plus row. A null single selection falls back to the
		// multi-selection wording.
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
		NewNodeDialog dialog=new NewElementDialog(getShell(),getLabelProvider(), getContentProvider());
		// The common parent anchors the dialog and supplies its document. selectedElement only
		// decides whether the grammar is used.
		Node commonParent=SimpleNodeSelectionValidator.getDefault().findCommonParent(getSelection());
		Node selectedElement= 
			(Node)SelectionUtils.toSingletonSelection(getSelection(),Element.class);

		dialog.setBaseNode(commonParent);
		dialog.setDocument(commonParent.getOwnerDocument());
		// The grammar is used only when one Element is selected, which matches getDialogInput
		// returning an empty list otherwise.
		dialog.setUseGrammar(selectedElement!=null);
		dialog.setTitle(getDialogTitle());
		dialog.setStatusLineAboveButtons(true);
		dialog.setMessage(getDialogMessage());
		dialog.setInput(getDialogInput());

		return dialog;
	}
	public String  getTitle(){
		return commandMode==COMMAND_MODE_SIBLING?
				MultiPagePartFactory.getDefault().getActionTitle(IDEConstants.XML_MODEL_INSERT_SIBLING_ACTION_ID):
				MultiPagePartFactory.getDefault().getActionTitle(IDEConstants.XML_MODEL_ADD_CHILD_ACTION_ID);
	}
	protected Object getDialogInput() {
		Node commonParent= 
			(Node)SelectionUtils.toSingletonSelection(getSelection(),Element.class);
		// Without a single selected element there is no schema position to query, so the dialog
		// receives an empty list.
		if(commonParent==null)
			return Collections.EMPTY_LIST;
		Node afterNode=null;		
		// In sibling mode the lookup is for the slot after the selected element, so its next
		// sibling is passed. Example: selecting b in <a><b/><c/></a> passes c as afterNode and a
		// as parent, while child mode passes b and null.
		if(commandMode==COMMAND_MODE_SIBLING)
			afterNode=commonParent.getNextSibling();
		List emptyParticles = PSVIInformationProvider.getDefault().getElementComponents(getCommonParent(true),afterNode,Node.ELEMENT_NODE);

		// Candidates are sorted with SchemaComponentComparator before being shown.
		Collections.sort(emptyParticles,SchemaComponentComparator.getDefault());
		
		return emptyParticles;
	}

	/**
	 * Aborts with an error when isAllowed() fails; otherwise the chosen node is copied into each
	 * selected node.
	 */
	protected void doUpdate(Object newContent) {
		// A failed isAllowed check is reported through handleException and returns before any copy
		// command is built.
		if(!isAllowed()){
			handleException(new Exception("The document could not be updated during this operation.\n Operation has been aborted."));
			return;
		}
		Node newNode=(Node)newContent;
		CopyMoveNodeCommand copyNodeCommand=new CopyMoveNodeCommand();
		copyNodeCommand.setCommandMode(CopyMoveNodeCommand.COMMAND_MODE_COPY);
		// The related mode tells the copy command where to place the template relative to each
		// selected node: under it in child mode, after it in sibling mode.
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
	 * Empty selection gives null. A single Element gives itself in child mode and its parent in
	 * sibling mode. Otherwise ignoreCommonParent true gives null, and false gives the validator's
	 * common parent of the selection.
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
