package com.prireren.eclipse.xsd.designer.editors.e1.dnd;

import com.prireren.eclipse.xsd.designer.actions.a1.Utils;
import com.prireren.eclipse.xsd.designer.actions.a1.XSObjectsTransfer;
import com.prireren.eclipse.xsd.designer.editors.e1.SchemaGraphicalEditor;
import com.prireren.eclipse.xsd.designer.model.m1.Schema;
import com.prireren.eclipse.xsd.designer.parts.p1.ComponentEditPart;
import com.prireren.eclipse.xsd.designer.view.DragComponent;
import com.prireren.eclipse.xsd.designer.view.SchemaComponent;
import com.prireren.schema.modifier.ExchangeDescriptor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.dnd.AbstractTransferDragSourceListener;
import org.eclipse.swt.dnd.DragSourceEvent;

/**
 * Starts a drag of the selected schema components. The dragged components and their parents are
 * kept for the drop, and copies of their figures follow the pointer over the diagram.
 */
public class DragListener extends AbstractTransferDragSourceListener
{
	/** Components of the drag in progress, null when none. */
	protected static ExchangeDescriptor dragged = null;
	/** Editor the drag in progress started in. */
	protected static SchemaGraphicalEditor source = null;

	public DragListener(EditPartViewer viewer)
	{
		super(viewer, XSObjectsTransfer.getInstance());
	}

	/** Components and parents of the drag in progress, or null. */
	public static ExchangeDescriptor getDragged()
	{
		return dragged;
	}

	/** Editor the drag in progress started in, or null. */
	public static SchemaGraphicalEditor getSource()
	{
		return source;
	}

	protected ComponentEditPart getContents()
	{
		Object contents = getViewer().getContents();
		return (contents instanceof ComponentEditPart) ? (ComponentEditPart) contents : null;
	}

	protected SchemaComponent getSchemaComponent()
	{
		ComponentEditPart contents = getContents();
		if (contents == null || !(contents.getFigure() instanceof SchemaComponent))
			return null;
		return (SchemaComponent) contents.getFigure();
	}

	/**
	 * Refused when nothing but the schema itself is selected, or the diagram is read-only.
	 */
	public void dragStart(DragSourceEvent event)
	{
		dragged = null;
		source = null;
		ComponentEditPart contents = getContents();
		SchemaComponent root = getSchemaComponent();
		if (contents == null || root == null || contents.getEditor() == null || contents.getEditor().isReadOnly())
		{
			event.doit = false;
			return;
		}
		List figures = new ArrayList();
		for (Iterator i = getViewer().getSelectedEditParts().iterator(); i.hasNext();)
		{
			Object part = i.next();
			if (!(part instanceof ComponentEditPart) || ((ComponentEditPart) part).getComponent() instanceof Schema)
				continue;
			IFigure figure = ComponentEditPart.createFigure(null, (ComponentEditPart) part);
			if (figure != null)
				figures.add(figure);
		}
		ExchangeDescriptor descriptor = Utils.createDescriptor(contents.getEditor());
		if (figures.isEmpty() || descriptor == null)
		{
			event.doit = false;
			return;
		}
		dragged = descriptor;
		source = contents.getEditor();
		DragComponent preview = new DragComponent();
		preview.setChilds((IFigure[]) figures.toArray(new IFigure[figures.size()]));
		root.setDragComponent(preview);
	}

	public void dragSetData(DragSourceEvent event)
	{
		event.data = dragged == null ? null : dragged.m_components;
	}

	/**
	 * The drop side has already moved or copied the components, so only the preview goes.
	 */
	public void dragFinished(DragSourceEvent event)
	{
		SchemaComponent root = getSchemaComponent();
		if (root != null)
			root.setDragComponent(null);
		dragged = null;
		source = null;
	}
}
