/*
 * Pastes clipboard nodes, or clipboard text turned into a node, under each selected element.
 * getClipboardSelection reads the clipboard, canExecute combines it with the selection rules, and
 * executeAction copies the clipboard selection for the first selected node and then runs one
 * shared CopyMoveNodeCommand per selected element through a SimpleMultipleOpertaionCommand.
 */
package com.prireren.xmlstudio.ide.actions;

import com.prireren.eclipse.dom.validators.SimpleNodeSelectionValidator;
import com.prireren.eclipse.models.commands.CommandRuntimeException;
import com.prireren.eclipse.models.commands.CopyMoveNodeCommand;
import com.prireren.eclipse.models.commands.DocumentUpdateCommand;
import com.prireren.eclipse.models.commands.SimpleMultipleOpertaionCommand;
import com.prireren.xml.dom.ext.DOMOperations;
import com.prireren.xmlstudio.ide.XmlIDEUtils;
import com.prireren.xmlstudio.ide.dnd.DOMNodeLocalSelectionTransfer;
import com.prireren.xmlstudio.ide.editors.MultiPagePartFactory;
import com.prireren.xmlstudio.ide.utils.SelectionUtils;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.ui.actions.ActionFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * <li>
 * <b>Selection： </b>
 * 编辑器中的树/文档内容当前状态的选择，被认为是当前空间插入/创建/粘贴节点的位置；
 * 如果未选中任何节点，不执行粘贴；
 * 如果选中多个节点，对每个选中的节点执行粘贴。
 * <li>
 * <b>剪切板：</b>&nbsp;
 * 剪切或复制的节点将被存储在剪切板中等待粘贴动作发生.
 * （Eclipse剪切板直接支持的数据对象）
 * <li>
 * <b>插入模式：</b>&nbsp;
 * 只有当选中的节点都是元素节点时，粘贴动作才可用。
 * @see org.eclipse.swt.dnd.Clipboard
 * @see TextTransfer 
 * @see DOMNodeLocalSelectionTransfer
 * @see SimpleMultipleOpertaionCommand
 */
public class NodePasteAction extends NodeClipboardAction {
	
	private CopyMoveNodeCommand copyMoveCommand;
	
	public NodePasteAction() {
		super();
		copyMoveCommand = new CopyMoveNodeCommand();
		// The shared command is configured once here; executeAction changes only its source node
		// for each target.
		copyMoveCommand.setRelatedMode(CopyMoveNodeCommand.COMMAND_RELATED_PARENT);
		copyMoveCommand.setCommandMode(CopyMoveNodeCommand.COMMAND_MODE_COPY);
		this.setModelCommand(copyMoveCommand);
		
		// Binding to the standard paste command id lets the workbench paste key binding trigger
		// this action.
		this.setActionDefinitionId("org.eclipse.ui.edit.paste");
	}

	protected void initAction() {
		MultiPagePartFactory.getDefault().initModelAction(this, ActionFactory.PASTE.getId());	
		setActionMode(DocumentUpdateCommand.MODE_CLIPBOARD_PASTE_NODE);
	}

	protected void execute() {
		executeAction();
	}
	
 /*
  * Execute paste function.
  */
	protected void executeAction() {
		if (!canExecute()) {
			handleException(new CommandRuntimeException(50));
			return;
		}
		
		// The first selected node is only the reference for reading and copying the clipboard; the
		// paste itself goes to every selected node.
		Node targetNode = (Node) SelectionUtils.getFirstSelectedObject(getSelection());
		if (targetNode == null) {
			return;
		}
		
		IStructuredSelection clipboardSelection = getClipboardSelection(targetNode);
		
		if (clipboardSelection.isEmpty()) {
			return;
		}
		// The command receives the result of SelectionUtils.copyNodeSelection for targetNode, not
		// the clipboard selection itself.
		clipboardSelection = SelectionUtils.copyNodeSelection(clipboardSelection, targetNode);

		SimpleMultipleOpertaionCommand mCmd = new SimpleMultipleOpertaionCommand();
		mCmd.setModelCommand(copyMoveCommand);
		mCmd.setSelection(clipboardSelection);
		mCmd.setCommonNode(SimpleNodeSelectionValidator.getDefault().findCommonParent(getSelection()));
		
		List targetParents = SelectionUtils.toList(getSelection());
		Node targetParentNode;
		// The same mCmd and copyMoveCommand are reused, each pass changing only the source node:
		// with two selected elements and one clipboard node the command executes twice, and
		// ensureNodeChanged runs once afterwards.
		for (int i = 0; i < targetParents.size(); i ++) {
			targetParentNode = (Node)targetParents.get(i);
			copyMoveCommand.setSourceNode(targetParentNode);
			mCmd.execute();
		}
		
		mCmd.ensureNodeChanged();
	}
	
 /*
  * Return whether the clipboard content can be pasted on the current selection.
  */
	protected boolean canExecute() {
		Node target = (Node) SelectionUtils.getFirstSelectedObject(getSelection());
		// The clipboard is read before the base checks, so every selection change reads the
		// clipboard.
		IStructuredSelection clipboardSelection = getClipboardSelection(target);
		if (!super.canExecute() || clipboardSelection.isEmpty()) {
			return false;
		}
		
		// A true result from checkNodeDependencies between the clipboard nodes and the selection
		// disables paste.
		if (SimpleNodeSelectionValidator.getDefault().checkNodeDependencies(clipboardSelection, getStructuredSelection())) {
			return false;
		}
		
		// The final rule is that the selection is homogeneous in Element.
		return SelectionUtils.hasHomogenousSelection(getSelection(), Element.class);
	}

	
	/**
	 * 得到剪切板中节点集 或者 剪切板中的文本内容集
	 */
	protected IStructuredSelection getClipboardSelection(Node referenceNode) {
		// No clipboard, or a disposed one, gives EMPTY, which disables paste.
		if (clipboard == null || clipboard.isDisposed()) {
			return StructuredSelection.EMPTY;
		}
		
		/* 1.得到剪切板中内容， 并且判断内容集 */
		Object cbObject = clipboard.getContents(DOMNodeLocalSelectionTransfer.getInstance());
		// Text is tried only when the clipboard holds no node selection and the reference node
		// yields a document in which to create a text node.
		if ((!(cbObject instanceof IStructuredSelection)) && DOMOperations.toDocument(referenceNode) != null) { 
			
			cbObject = clipboard.getContents(TextTransfer.getInstance());
			if (!(cbObject instanceof String)) {
				return StructuredSelection.EMPTY; 
			}
			
			Node clipboardNode = XmlIDEUtils.getClipboardNodeFromText();
			// A node from XmlIDEUtils.getClipboardNodeFromText is preferred; otherwise the raw
			// string becomes a single text node of the reference document.
			cbObject = SelectionUtils.createSelection((clipboardNode != null) ? clipboardNode : DOMOperations.toDocument(referenceNode).createTextNode((String)cbObject));
		}
		
		
		/* 2.判断异构 */
		IStructuredSelection clipboardSelection = (IStructuredSelection)cbObject;
		// Content that is not all Node gives EMPTY rather than a partial selection.
		if (!SelectionUtils.hasHomogenousSelection(clipboardSelection, Node.class)) {
			return StructuredSelection.EMPTY;
		}
		
		return clipboardSelection;
	}


}
