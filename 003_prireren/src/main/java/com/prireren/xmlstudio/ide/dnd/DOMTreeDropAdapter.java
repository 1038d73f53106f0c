/*
 * Handles drops onto a structured viewer of DOM nodes. It turns dragged node selections, dropped
 * text or dropped files into model commands. Each drop path wraps a model command in a
 * SimpleMultipleOpertaionCommand together with the dropped selection and a common node, runs
 * execute, then ensureNodeChanged. getCurrentLocation decides placement: before, after or on the
 * target node. Dropped text is first parsed into a node in the target's owner document, then goes
 * through the node-selection path.
 */
package com.prireren.xmlstudio.ide.dnd;

import com.prireren.eclipse.dom.validators.SimpleNodeSelectionValidator;
import com.prireren.eclipse.models.commands.CopyMoveNodeCommand;
import com.prireren.eclipse.models.commands.DocumentUpdateCommand;
import com.prireren.eclipse.models.commands.LoadNodeCommand;
import com.prireren.eclipse.models.commands.SimpleMultipleOpertaionCommand;
import com.prireren.xml.factories.XMLSerializerUtils;
import com.prireren.xmlstudio.ide.utils.SelectionUtils;

import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.dnd.DND;
import org.w3c.dom.Node;

public class DOMTreeDropAdapter extends ExtendedViewerDropAdapter {

	public DOMTreeDropAdapter(StructuredViewer viewer) {
		super(viewer);
	}
	
	/**
	 * Before and after mean a sibling position, so the parent is the node's own parent; on means
	 * the node itself becomes the parent. Example: dropping after <b> inside <a> gives <a>. Any
	 * other location value returns null.
	 */
	public Node getTargetParent(Node node,int position){
		switch (position) {
		case LOCATION_BEFORE:
		case LOCATION_AFTER:
			return node.getParentNode();
		case LOCATION_ON:
			return node;
		}
		return null;
	}

	/**
	 * Loads the selection under the parent resolved from firstNode and getCurrentLocation(). Notification on the
	 * document update command is turned off and the load runs as a sub-command. Always returns
	 * true.
	 */
	protected boolean dropFilesTo(Node firstNode, ISelection selection,int operations, int transferType) {
		SimpleMultipleOpertaionCommand command=new SimpleMultipleOpertaionCommand();
		LoadNodeCommand loadCommand=new LoadNodeCommand();
		loadCommand.getDocumentUpdateCommand().setUseNotifyMode(false);
		loadCommand.setSubCommand(true);
		loadCommand.setLoadableMode(DocumentUpdateCommand.MODE_CLIPBOARD_DELETE_NODE);
		// The same resolved parent is used both as the load command's related node and as the
		// composite command's common node.
		Node targetParent=getTargetParent(firstNode, getCurrentLocation());
		loadCommand.setRelatedNode(targetParent);
		command.setSelection(selection);
		command.setModelCommand(loadCommand);
		command.setCommonNode(targetParent);
		command.execute();
		command.ensureNodeChanged();
		return true;
	}

	/**
	 * Parses the dropped text into a node and transfers it like a node selection.
	 * @param firstNode
	 * @param selection
	 * @param operations
	 * @param transferType
	 * @return false if there is no target document or no text content
	 */
	protected boolean dropTextTo(Node firstNode, ISelection selection,int operations, int transferType) {
		// The owner document is required because the parsed fragment is created for that document.
		if(firstNode==null || firstNode.getOwnerDocument()==null)return false;
		String content=SelectionUtils.getTextSelectionContent(selection);
		Node fragment=XMLSerializerUtils.convert2DOMNodeExt(content,firstNode.getOwnerDocument());
		if(content==null)return false;
		// The single parsed fragment is wrapped as a selection so it follows exactly the same
		// copy/move path as dragged nodes, with operations passed through unchanged.
		ISelection nodeSelection=SelectionUtils.createSelection(fragment);
		return dropSelectionTo(firstNode, nodeSelection, operations, transferType);
	}

	private void logCommand(ISelection selection,int operations){
		String command="Unknown";
		if(getCurrentOperation()==DND.DROP_COPY)command="Copy";
		if(getCurrentOperation()==DND.DROP_MOVE)command="Move";
		Node node=(Node)getCurrentTarget();
		List list=((IStructuredSelection)selection).toList();
		StringBuffer dm=new StringBuffer();
		dm.append("Command: "+command);
		dm.append(" Target: "+node);
		dm.append(" Size: "+list.size());
		dm.append(" Position "+getCurrentLocation());
		System.out.println(dm);
	}
	
	protected boolean dropSelectionTo(Node firstNode, ISelection selection,int operations, int transferType) {
		int relateMode=0;
		int transferMode=0;
		// The comparisons are exact equality, so any other operations value, such as DROP_LINK or
		// a combination of bits, leaves transferMode at 0.
		if(operations==DND.DROP_COPY)transferMode=CopyMoveNodeCommand.COMMAND_MODE_COPY;
		if(operations==DND.DROP_MOVE)transferMode=CopyMoveNodeCommand.COMMAND_MODE_MOVE;
		SimpleMultipleOpertaionCommand command=new SimpleMultipleOpertaionCommand();
		CopyMoveNodeCommand moveCommand=new CopyMoveNodeCommand();
		moveCommand.setCommandMode(transferMode);
		moveCommand.setSourceNode(firstNode);
		command.setSelection(selection);
		command.setModelCommand(moveCommand);
		
		// Location
		switch (getCurrentLocation()) {
		// Before maps to the previous-sibling mode, after to next-sibling, and on to parent. Any
		// other location leaves the related mode unset.
		case LOCATION_BEFORE:
			moveCommand.setRelatedMode(CopyMoveNodeCommand.COMMAND_RELATED_PREVIOUS);
			break;
		case LOCATION_AFTER:
			moveCommand.setRelatedMode(CopyMoveNodeCommand.COMMAND_RELATED_NEXT);
			break;
		case LOCATION_ON:
			moveCommand.setRelatedMode(CopyMoveNodeCommand.COMMAND_RELATED_PARENT);
			break;
		}
		
		// Calculate common node
		switch (operations) {
		// For a copy, the common node is the target common computed from firstNode alone, since
		// the source nodes stay where they are.
		case DND.DROP_COPY:
			Node parent=moveCommand.getTargetCommon(firstNode);
			command.setCommonNode(parent);
			break;
		// For a move, the common node comes from findCommonParent over the target common plus the
		// dragged nodes. This lets it span both the source positions and the target position.
		case DND.DROP_MOVE:
			Node solidParent=moveCommand.getTargetCommon(firstNode);
			ISelection newSelection=SelectionUtils.concatenateSelection(new StructuredSelection(solidParent), selection);
			Node commonParent=SimpleNodeSelectionValidator.getDefault().findCommonParent(newSelection);
			command.setCommonNode(commonParent);
			break;
		}
		
		// execute and ensure selection commands
		command.execute();
		// Called only after execute, so it acts on the tree as it is after the copy or move.
		command.ensureNodeChanged();
		return true;
	}

	/**
	 * Every drop location is accepted.
	 */
	protected boolean validateLocation(int location) {
		return true;
	}
}
