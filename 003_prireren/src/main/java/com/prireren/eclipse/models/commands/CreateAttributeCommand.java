/*
 * Adds attributes to the selected nodes. A NewAttributeDialog lists the attribute definitions
 * PSVIInformationProvider reports for a single selected element. doUpdate then passes the node it
 * receives to copyNodeToSelection, together with a CopyMoveNodeCommand set to copy with the parent
 * relation. isValid defers to SimpleNodeSelectionValidator, and getCommonParent decides which node
 * the schema lookup and the dialog are based on.
 */
package com.prireren.eclipse.models.commands;

import com.prireren.eclipse.dom.validators.SimpleNodeSelectionValidator;
import com.prireren.xml.xerces.xsd.SchemaComponentComparator;
import com.prireren.xmlstudio.ide.IDEConstants;
import com.prireren.xmlstudio.ide.IDEUserResources;
import com.prireren.xmlstudio.ide.editors.MultiPagePartFactory;
import com.prireren.xmlstudio.ide.utils.SelectionUtils;
import com.prireren.xmlstudio.swtutils.NewAttributeDialog;
import com.prireren.xmlstudio.swtutils.NewNodeDialog;
import com.prireren.xmlstudio.xml.schema.PSVIInformationProvider;

import java.util.Collections;
import java.util.List;

import org.eclipse.ui.dialogs.SelectionDialog;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 	Creates a new attribute on the current selection.
 * 
 */


public class CreateAttributeCommand extends CreateNodeCommand {

   public static final String ATTRIBUTE_DIALOG_ID  = "update_attr";
   /**
    * These titles are resolved once, when the class is initialised.
    */
   public static final String  DIALOG_TITLE          = IDEUserResources.getDialogTitle(ATTRIBUTE_DIALOG_ID);
   public static final String  MULTISEL_QUERY_MESSAGE= IDEUserResources.getDialogComponentTitle(ATTRIBUTE_DIALOG_ID, "multi_sel");
   public static final String  SINGESEL_QUERY_MESSAGE= IDEUserResources.getDialogComponentTitle(ATTRIBUTE_DIALOG_ID, "single_sel");
    
    
	public CreateAttributeCommand() {
		super();
	}
	
	protected boolean isValidNodeType(int nodeType) {
		return nodeType == Node.ATTRIBUTE_NODE;
	}
	
	protected String getDialogTitle() {
		return DIALOG_TITLE;
	}
 
	public boolean isValid() {
		return SimpleNodeSelectionValidator.getDefault().isSetAttributesAllowed(getSelection());
	}
	
	protected String getDialogMessage() {
		Node node = (Node) SelectionUtils.toSingletonSelection(getSelection(), Node.class);
		// A single-node selection gets the single-selection text with the node name appended;
		// anything else gets the multi-selection text.
		return node == null ? MULTISEL_QUERY_MESSAGE : SINGESEL_QUERY_MESSAGE+node.getNodeName();
	}
	
	protected SelectionDialog createDialog() {
		
		NewNodeDialog dialog = 
			new NewAttributeDialog(getShell(), 
			getLabelProvider(), 
			getContentProvider());
		
		
		// The base node is the common parent of the whole selection, while grammar support is
		// turned on only when the selection is exactly one element.
		Node    node     = SimpleNodeSelectionValidator.getDefault().findCommonParent(getSelection());
		Node    selected = (Node) SelectionUtils.toSingletonSelection(getSelection(), Element.class);
		dialog.setBaseNode(node);
		dialog.setDocument(node.getOwnerDocument());
		dialog.setUseGrammar(selected != null);
		dialog.setTitle(getDialogTitle());
		dialog.setStatusLineAboveButtons(true);
		dialog.setMessage(this.getDialogMessage());
		dialog.setInput(this.getDialogInput());
		return dialog;
	}

	public String getTitle() {
		return MultiPagePartFactory.getDefault().getActionTitle(IDEConstants.XML_MODEL_SET_ATTR_ACTION_ID);
	}
	
	protected Object getDialogInput() {
		// Passing true looks up only a single selected element, because getCommonParent returns
		// null for any other selection. The definitions are sorted in place before they become the
		// dialog's array input.
		List defs = PSVIInformationProvider.getDefault().getElementAttributes(getCommonParent(true), true);
		Collections.sort(defs, SchemaComponentComparator.getDefault());
		return defs.toArray();
	}
	
	protected void doUpdate(Object object) {
		
		// An update that isAllowed refuses is reported through handleException, and nothing is
		// copied.
		if (!isAllowed()) {
			handleException(new Exception("The document could not be updated during this operation.\n Operation has been aborted."));
			return;
		}
		Node node = (Node) object;
		CopyMoveNodeCommand command = new CopyMoveNodeCommand();
		command.setCommandMode(CopyMoveNodeCommand.COMMAND_MODE_COPY);
		// With COMMAND_RELATED_PARENT, the copy targets the anchor itself at index -1.
		command.setRelatedMode(CopyMoveNodeCommand.COMMAND_RELATED_PARENT);
		copyNodeToSelection(command, node);
	}
	
	/**
	 * An empty selection gives null and a single Element gives that element. For any other
	 * selection, true gives null, while false falls back to the common parent of the selection.
	 */
	public Node getCommonParent(boolean endOmly) {
		if (getSelection().isEmpty()) {
			return null;
		}
		
		Node selected;
		selected = (Node) SelectionUtils.toSingletonSelection(this.getSelection(), Element.class);
		if (selected != null) {
			return selected;
		}
		if (endOmly) {
			return null;
		}
		return SimpleNodeSelectionValidator.getDefault().findCommonParent(this.getSelection());
	}
}
