package com.prireren.eclipse.xsd.designer.editors.e1.dnd;

import com.prireren.eclipse.xsd.designer.actions.a1.XSObjectsTransfer;
import com.prireren.eclipse.xsd.designer.editors.e1.SchemaGraphicalEditor;
import com.prireren.eclipse.xsd.designer.parts.p1.ComponentEditPart;
import com.prireren.eclipse.xsd.designer.view.SchemaComponent;
import com.prireren.schema.modifier.ExchangeDescriptor;
import com.prireren.schema.modifier.Operation;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.dnd.AbstractTransferDropTargetListener;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;

/**
 * Drops components dragged inside the same editor onto the component under the pointer: a plain
 * drag moves them, with the copy modifier they are copied, with the link modifier referenced. The
 * work is one exchange operation of the editor's modifier.
 */
public class DropListener extends AbstractTransferDropTargetListener
{
	protected SchemaGraphicalEditor editor;

	public DropListener(SchemaGraphicalEditor editor, EditPartViewer viewer)
	{
		super(viewer, XSObjectsTransfer.getInstance());
		this.editor = editor;
	}

	/** The paste mode for a drop operation of SWT. */
	public static Integer getMode(int detail)
	{
		switch (detail)
		{
			case DND.DROP_COPY:
				return Operation.OP_PASTE_MODE_COPY;
			case DND.DROP_LINK:
				return Operation.OP_PASTE_MODE_LINK;
			default:
				return Operation.OP_PASTE_MODE_MOVE;
		}
	}

	/**
	 * The exchange that puts the dragged components under target in the given mode, or null when
	 * the modifier can not do it.
	 */
	public static Operation createOperation(SchemaGraphicalEditor editor, ExchangeDescriptor dragged, ComponentEditPart target, Integer mode)
	{
		if (editor == null || dragged == null || target == null || editor.getModifier() == null)
			return null;
		ExchangeDescriptor descriptor = new ExchangeDescriptor();
		descriptor.m_component = target.getComponent().getObject();
		descriptor.m_components = dragged.m_components;
		descriptor.m_contexts = dragged.m_contexts;
		descriptor.m_operation = mode;
		Operation operation = editor.getModifier().getExchangeOperation(target, descriptor);
		if (operation == null || operation.getVariantAsObject(0) != mode)
			return null;
		return operation;
	}

	protected SchemaComponent getSchemaComponent()
	{
		Object contents = getViewer().getContents();
		if (!(contents instanceof ComponentEditPart) || !(((ComponentEditPart) contents).getFigure() instanceof SchemaComponent))
			return null;
		return (SchemaComponent) ((ComponentEditPart) contents).getFigure();
	}

	/**
	 * Moves the preview to the pointer and returns the exchange for the component under it.
	 */
	protected Operation track(DropTargetEvent event)
	{
		SchemaComponent root = getSchemaComponent();
		if (root == null)
			return null;
		ComponentEditPart target = root.updateDragComponent(event.x, event.y);
		if (root.getDragComponent() != null)
			root.setDragComponentActive(true);
		if (DragListener.getSource() != editor)
			return null;
		return createOperation(editor, DragListener.getDragged(), target, getMode(event.detail));
	}

	protected void hide()
	{
		SchemaComponent root = getSchemaComponent();
		if (root != null && root.getDragComponent() != null)
			root.setDragComponentActive(false);
	}

	public void dragEnter(DropTargetEvent event)
	{
		dragOver(event);
	}

	public void dragOver(DropTargetEvent event)
	{
		setCurrentEvent(event);
		if (track(event) == null)
			event.detail = DND.DROP_NONE;
	}

	public void dragOperationChanged(DropTargetEvent event)
	{
		dragOver(event);
	}

	public void dragLeave(DropTargetEvent event)
	{
		setCurrentEvent(event);
		hide();
	}

	public void dropAccept(DropTargetEvent event)
	{
		setCurrentEvent(event);
	}

	public void drop(DropTargetEvent event)
	{
		setCurrentEvent(event);
		Operation operation = track(event);
		hide();
		if (operation == null)
		{
			event.detail = DND.DROP_NONE;
			return;
		}
		editor.getModifier().executeOperation(operation);
	}

	protected void updateTargetRequest()
	{
	}
}
