/*
 * Copies or moves a DOM node to a place derived from an anchor node held in sourceNode: under the
 * anchor itself for COMMAND_RELATED_PARENT, otherwise in the anchor's parent at the anchor's index
 * or the next one. Both modes must be set to accepted values before execute, because isValid
 * rejects the initial relatedMode of -1. In interactive mode a tree dialog picks the anchor,
 * PreventSelfCopyValidator checks it against the context node, and runUpdate is then called with
 * the context node. The auto-notify parameter adds a change notification on the common parent
 * afterwards.
 */
package com.prireren.eclipse.models.commands;

import com.prireren.core.utils.log.Debug;
import com.prireren.eclipse.dom.validators.SimpleNodeSelectionValidator;
import com.prireren.eclipse.models.dom.DOMModelContentProvider;
import com.prireren.eclipse.models.dom.DOMModelLabelProvider;
import com.prireren.eclipse.models.dom.DOMNodeUpdateProvider;
import com.prireren.xml.dom.ext.DOMOperations;
import com.prireren.xmlstudio.ide.IDEStatusConstants;
import com.prireren.xmlstudio.ide.IDEUserResources;

import java.util.Collections;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;
import org.eclipse.ui.dialogs.SelectionDialog;
import org.w3c.dom.Node;

/** 
 * 	Command to copy or to move the node
 *  The copy operation is performed as:
 *  <LI> <CODE>relatedMode</CODE>	= <CODE>COMMAND_RELATED_PARENT</CODE> - append to target node</LI>
 *  <LI> <CODE>commandMode</CODE>	= <CODE>COMMAND_MODE_COPY</CODE> - copying described</LI>
 * 
 */


public class CopyMoveNodeCommand extends DOMDocumentUpdateCommand {
    
	public static final String DIALOG_ID     = "move";
		
	public static final int    COMMAND_RELATED_PARENT   = 0x0001;
	public static final int    COMMAND_RELATED_PREVIOUS = 0x0002;
	public static final int    COMMAND_RELATED_NEXT     = 0x0003;
	public static final int    COMMAND_RELATED_CONCATENATED_NEXT = 0x0004;
	public static final int    COMMAND_RELATED_CONCATENATED_PREV = 0x0005;
	
	public static final int    COMMAND_MODE_COPY        = 0x0001;
	public static final int    COMMAND_MODE_MOVE        = 0x0002;
	private static final int   COMMAND_MODE_MASK        = 0x000F;
	public static final int    COMMAND_MODE_INTERACTIVE_MODE = 0x0100;
	public static final int    COMMAND_MODE_USE_DOCUMENT = 0x1000;

	/**
	 * <CODE>Boolean</CODE> parameter, that forces a change notification on the common parent
	 * of the target and the processed node after the operation.
	 */
	public static final String COMMAND_PARAMETER_AUTO_NOTIFY = "cmd.property.force.update";

	/**
	 * Equals 0x1102; copyOrMoveNode masks it down to COMMAND_MODE_MOVE, and isInteractive is true
	 * for it.
	 */
	public static final int COMMAND_MODE_DOCUMENT_MOVE = COMMAND_MODE_USE_DOCUMENT | COMMAND_MODE_MOVE | COMMAND_MODE_INTERACTIVE_MODE;
	
	/**
	 * -1 matches no relation constant, so isValid fails until setRelatedMode is called.
	 */
	private int relatedMode = -1;
	private int commandMode = COMMAND_MODE_MOVE;
	private Node sourceNode = null;
	private String description = null;
	/**
	 * A single validator instance serves every dialog and reads the context node at the moment
	 * validate runs.
	 */
	private PreventSelfCopyValidator selfCopyValidator = new PreventSelfCopyValidator();
	private boolean forceUpdate;
	
	public CopyMoveNodeCommand() {
		super();
	}

	protected boolean isInteractive() {
		return (commandMode & COMMAND_MODE_INTERACTIVE_MODE) != 0;
	}
	
	protected Node getSourceNode() {
		return this.sourceNode;
	}
	
	public void setSourceNode(Node node) {
		this.sourceNode = node;
	}
	
	public void setCommandMode(int mode) {
		this.commandMode = mode;
	}
	
	public void setRelatedMode(int related) {
		this.relatedMode = related;
	}
	
	protected boolean isValidNodeType(int nodeType) {
		return true;
	}
	
	protected ILabelProvider getLabelProvider() {
		return DOMModelLabelProvider.getDefault();
	}
	
	protected ITreeContentProvider getContentProvider() {
		showError("The provider should be set manually");
		return null;
	}

	protected String getMoveDialogTitle() {
		return IDEUserResources.getDialogTitle(DIALOG_ID);
	}
	
	protected Object getTreeRoot() {
		// Tests for any bit of 0x1102, so plain COMMAND_MODE_MOVE (0x0002) already selects the
		// owner document, while COMMAND_MODE_COPY (0x0001) keeps the context node as the root.
		if ((commandMode & COMMAND_MODE_DOCUMENT_MOVE) != 0) {
			return getContextNode().getOwnerDocument();
		}
		return getContextNode();
	}
	
	
	protected SelectionDialog createDialog() {
		Object root = this.getTreeRoot();
		ITreeContentProvider provider = new DOMModelContentProvider((Node)root);
		ElementTreeSelectionDialog dialog = 
			new ElementTreeSelectionDialog(getShell(), getLabelProvider(), provider);
		dialog.setInput(root);
		dialog.setTitle(getMoveDialogTitle());
		dialog.setAllowMultiple(false);
		dialog.setMessage(IDEUserResources.format(IDEUserResources.getDialogHeader(DIALOG_ID), getContextNode().getNodeName()));
		dialog.setStatusLineAboveButtons(true);
		dialog.setAllowMultiple(false);
		dialog.setValidator(this.selfCopyValidator);
		return dialog;
	}
	
	public void execute() {
		// Of the modes isValid accepts, only COMMAND_MODE_DOCUMENT_MOVE has the interactive bit,
		// so the dialog branch below is reached only with that exact value.
		if (!isValid()) {
			this.showError(DOMCommandException.MSG_COMMAND_INVALID);
			return;
		}
		if (this.isInteractive()) {
			this.openSelectionDialog();
			return;
		}
		this.runUpdate(getContextNode());
	}	
	

	protected void openSelectionDialog() {
		SelectionDialog dialog  = this.createDialog();
		if (dialog.open() == SelectionDialog.CANCEL) {
			return;
		}
		// Cancel, an empty result or a non-Node choice ends the command silently, with no update.
		Object[] result = dialog.getResult();
		// NOTE: in dialog may be set only single node. The array contains only single node
		if (result.length != 1 || !(result[0] instanceof Node)) {
			return;
		}
		// The chosen node becomes the anchor, not the node being copied or moved.
		this.setSourceNode((Node) result[0]);
		this.runUpdate(getContextNode());
	}

	public String getTitle() {
		// The comparisons match the whole mode, so combined modes such as
		// COMMAND_MODE_DOCUMENT_MOVE get the unknown-mode text.
		if (this.commandMode == COMMAND_MODE_MOVE) {
			return IDEUserResources.getDialogComponentTitle(DIALOG_ID, "action.move");
		}
		if (this.commandMode == COMMAND_MODE_COPY) {
			return IDEUserResources.getDialogComponentTitle(DIALOG_ID, "action.copy");
		}
		return DOMCommandException.MSG_UNKNOWN_MODE_COMMAND;
	}
	
	protected Object getDialogInput() {
		return this.getSourceNode();
	}
	
	/** Obtains the node related to target node for performing operation.
	 * 
	 */	
	public Node getTargetCommon(Node target) {
		// Every relation other than parent, including the concatenated ones, sends the operation
		// into the anchor's parent.
		if (target == null || this.relatedMode == COMMAND_RELATED_PARENT) {
			return target;
		}
		return target.getParentNode();
	}
	
	private int getTargetIndex(Node target) {
		// An attribute anchor has no child index, so it gives -1, as does the parent relation.
		// Example: an anchor at child index 2 gives 2 for COMMAND_RELATED_PREVIOUS and 3 for
		// COMMAND_RELATED_NEXT.
		if (target == null || target.getNodeType() == Node.ATTRIBUTE_NODE) {
			return -1;
		}
		switch (this.relatedMode) {
			case COMMAND_RELATED_PARENT:
				return -1;
			case COMMAND_RELATED_PREVIOUS:
				return DOMOperations.getNodeIndex(target);
			case COMMAND_RELATED_NEXT:
				return DOMOperations.getNodeIndex(target) + 1;
		}
		return -1;
	}
	
	protected void doUpdate(Object object) {
		// assume that the Dialog returns one selected item
		if (!(object instanceof Node)) {
			return;
		}
		Node node       = (Node) object;
		Node target     = this.getTargetCommon(this.getSourceNode());
		Node affectedParent = null;
		
		// Found before the copy or move, so it reflects where both nodes were beforehand; a null
		// result skips the notification.
		if (this.forceUpdate) {
			affectedParent = SimpleNodeSelectionValidator.getDefault().findCommonParent(target, node);
		}
		
		this.copyOrMoveNode(node);
		
		if (this.forceUpdate && affectedParent != null) {
			DOMNodeUpdateProvider.getDefault().notifyNodeChanges(affectedParent);
		}

	}
	
	private void copyOrMoveNode(Node object) {
		Node source = this.getSourceNode(); 
		Node target = this.getTargetCommon(source);
		int targetIndex = this.getTargetIndex(source);
		
		// Only the low four bits choose the operation, so the interactive and document flags do
		// not affect it. The last argument is false whenever this runs as a sub-command.
		switch (this.commandMode & COMMAND_MODE_MASK) {
			case COMMAND_MODE_COPY:
				Debug.print("COPY " + object +  " TO " + target + " WITH " + this.commandMode+"   " + !this.isSubCommand());
				DOMNodeUpdateProvider.getDefault().copyNode(target, object, targetIndex, !this.isSubCommand());
				break;
			case COMMAND_MODE_MOVE:
				Debug.print("MOVE " + object +  " TO " + target + " WITH " + this.commandMode+"  "+ !this.isSubCommand());
				DOMNodeUpdateProvider.getDefault().moveNode(target, object, targetIndex, !this.isSubCommand());
				break;
			default:
				showError("Unsupported Copy/Move Command mode");
		}
	}

	public boolean isValid() {
		// The mode and the relation must each equal one accepted constant exactly, so
		// COMMAND_RELATED_CONCATENATED_NEXT and _PREV fail here.
		if (commandMode != COMMAND_MODE_COPY && commandMode != COMMAND_MODE_MOVE && COMMAND_MODE_DOCUMENT_MOVE != commandMode) {
			return false;
		}
		if (relatedMode != COMMAND_RELATED_PARENT && relatedMode != COMMAND_RELATED_NEXT && relatedMode != COMMAND_RELATED_PREVIOUS) {
			return false;
		}
		// A copy needs only the inherited check; every other accepted mode also requires
		// isValidNode to be false for the node getTargetCommon derives from the context node.
		return super.isValid() && (this.commandMode == COMMAND_MODE_COPY || !isValidNode(getTargetCommon(getContextNode())));
	}
	
	public String toString() {
		if (commandMode == COMMAND_MODE_COPY) {
			return "COMMAND: NodeCopy  target: " + getContextNode() + " Target relations: " + relatedMode;
		}
		if (commandMode == COMMAND_MODE_MOVE) {
			return "COMMAND: NodeMove  target: " + getContextNode() + " Target relations: " + relatedMode;
		}
		return "COMMAND: NodeCopyMove !!!Unknown Mode!!!";
	}

	/** 
	 * 	Implements a validator which checks to move a parent node to an own child node.
	 */		
	
	class PreventSelfCopyValidator implements ISelectionStatusValidator {

		/**
		 * Anything other than exactly one selected item is rejected. The choice is OK only when
		 * the selected node accepts the context node as content and checkNodeDependencies returns
		 * false for the pair; the non-short-circuit & evaluates both checks every time.
		 */
		public IStatus validate(Object[] selection) {
			if (selection.length != 1) {
				return IDEStatusConstants.SINGLE_SELECTION_ERROR_STATUS;
			}
			StructuredSelection moveAction = new StructuredSelection(getContextNode());
            StructuredSelection target     = new StructuredSelection(selection[0]);
            boolean contentAllowed = SimpleNodeSelectionValidator.getDefault().
                    allowInsertContent((Node) selection[0], Collections.singletonList(getContextNode()), -1);
			// check if the selected node(s) are not the children (including subrees)
			return contentAllowed
            & !SimpleNodeSelectionValidator.getDefault().checkNodeDependencies(moveAction, target)?
					IDEStatusConstants.OK_STATUS : 
					IDEStatusConstants.CYCLING_ERROR_STATUS;
		}
	}

	public void setParameter(Object feature, Object value) {
		if (COMMAND_PARAMETER_AUTO_NOTIFY.equals(feature)) {
			// The value must be a non-null Boolean.
			this.forceUpdate = ((Boolean) value).booleanValue(); 
		}
		super.setParameter(feature, value);
	}
	
}
