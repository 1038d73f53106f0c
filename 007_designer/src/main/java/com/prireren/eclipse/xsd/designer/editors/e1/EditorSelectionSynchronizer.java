package com.prireren.eclipse.xsd.designer.editors.e1;

import com.prireren.eclipse.xsd.designer.model.m1.ModelComponent;
import com.prireren.eclipse.xsd.designer.model.m1.Schema;
import com.prireren.eclipse.xsd.designer.parts.p1.ComponentTreeEditPart;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.parts.SelectionSynchronizer;
import org.eclipse.gef.ui.parts.TreeViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Selection synchronizer for graphical and tree view
 *
 */
public class EditorSelectionSynchronizer extends SelectionSynchronizer {

/**
* private data
*/
protected boolean selecting = false;
protected List viewers = new ArrayList();

/**
* Add viewer to synchronize
* @param viewer EditPartViewer
*/
public void addViewer(EditPartViewer viewer) {
	// This synchronizer listens to every viewer it keeps in step, so a change in any viewer
	// reaches all the others.
	viewer.addSelectionChangedListener(this);
	this.viewers.add(viewer);
}

/**
* Remove viewer from synchronization
* @param viewer EditPartViewer
*/
public void removeViewer(EditPartViewer viewer) {
	viewer.removeSelectionChangedListener(this);
	this.viewers.remove(viewer);
}

/**
 * Sets the other viewers' selection to match the given selection.
 * @param event SelectionChangedEvent
 */
public void selectionChanged(SelectionChangedEvent event) {
	// Setting the selection on the other viewers fires this listener again. The flag stops those
	// nested events from bouncing back and forth between viewers.
	if (this.selecting) {
		return;
	}
	
	this.selecting = true;
	try	{
		EditPartViewer sender = (EditPartViewer) event.getSelectionProvider();
		ISelection selection = event.getSelection();
		for (int i = 0; i < this.viewers.size(); i++) {
			// The sender is skipped so that its own selection is left as the user made it.
			if (this.viewers.get(i) != sender) {
				syncViewer((EditPartViewer) this.viewers.get(i), selection);
			}
		}
	}
	finally	{
		this.selecting = false;
	}
	
	this.selecting = false;
}

/**
 * reveals a component for the graphical viewer
 * @param viewer ScrollingGraphicalViewerEx
 * @param component ModelComponent
 */
protected void revealInViewer(ScrollingGraphicalViewerEx viewer, ModelComponent component) {

	// найдем путь до компонента
	Vector add = new Vector();
	// Collects the path from the component up to its enclosing Schema, root first. If no Schema
	// ancestor exists, the loop ends on null and nothing is expanded.
	while (component != null) {
		add.add(0, component);
		if (component instanceof Schema) {
			break;
		}
		component = (ModelComponent) component.getParent();
	}
	
	if (component == null) {
		return;
	}
	
	// разворачиваем до нужного элемента
	while (add.size() >= 2) {
		ModelComponent parent = (ModelComponent) add.remove(0);
		ModelComponent child = (ModelComponent) add.elementAt(0);
		
		if (!parent.getExpanded()) {
			parent.setExpanded(true);
		}
		
		boolean expand = false;
		// Children with IDs 4 and 5 also need the parent's expand slot 0 opened, but only under a
		// parent with ID 0. Children with ID 6 need it under any parent.
		switch (child.getID()) {
			case ModelComponent.XT_ATTR_GROUP:
			case ModelComponent.XT_ATTRIBUTE:
			switch (parent.getID()) {
				case ModelComponent.XT_COMPLEX_TYPE:
					expand = true;
					break;
			}
			break;
			
			case ModelComponent.XT_FACET: {
			expand = true;
			break;
			}
		}
		
		if (expand && parent.getComponentExpandSupport(0) && !parent.getComponentExpanded(0)) {
			parent.setComponentExpanded(0, true);
		}
	}
	
	add.clear();
	add = null;
}

/**
 * reveals a component in the tree view
 * @param viewer TreeViewer
 * @param component ModelComponent
 */
protected void revealInTree(TreeViewer viewer, ModelComponent component) {

	// A component that already has a tree edit part needs no expansion.
	Object editPart = viewer.getEditPartRegistry().get(component);
	if (editPart != null) {
		return;
	}
	
	// найдем путь до компонента
	Vector add = new Vector();
	// Climbs to the nearest ancestor that has an edit part, collecting the components without one,
	// topmost first.
	while (component != null && editPart == null) {
		add.add(0, component);
		component = (ModelComponent) component.getParent();
		if (component == null) {
			break;
		}
		
		editPart = viewer.getEditPartRegistry().get(component);
	}
	
	// If no ancestor has an edit part, there is nothing to refresh from.
	if (component == null) {
		return;
	}
	
	// разворачиваем до нужного элемента
	while (add.size() != 0 && editPart != null) {
		((ComponentTreeEditPart) editPart).refresh();
		((ComponentTreeEditPart) editPart).resetDummy();
		// Refreshing an ancestor should create the edit part for the next component on the path.
		// The loop stops at the first one still missing.
		component = (ModelComponent) add.remove(0);
		editPart = viewer.getEditPartRegistry().get(component);
	}
	
	component = null;
	add.clear();
	add = null;
	editPart = null;
}

/**
 * Syncronize 2 viewers
 * @param viewer Viewer
 * @param selection Selection
 */
protected void syncViewer(EditPartViewer viewer, ISelection selection) {
	// Create a list of new selected EditParts
	ArrayList list = new ArrayList();
	// The selection must be structured and hold EditParts whose models are ModelComponents, or
	// these casts throw.
	for (Iterator iterator = ((IStructuredSelection) selection).iterator(); iterator.hasNext();) {
		EditPart toReveal = (EditPart) iterator.next();
		// для древовидной структуры - сразу же разворачиваем до этого место
		if (viewer instanceof TreeViewer) {
			// Expands first so the counterpart edit part exists when convert looks it up;
			// otherwise the part would be dropped from the new selection.
			revealInTree((TreeViewer) viewer, (ModelComponent) toReveal.getModel());
		}
		// для графического представления - сразу же разворачиваем до нужного места
		else if (viewer instanceof ScrollingGraphicalViewerEx) {
			revealInViewer((ScrollingGraphicalViewerEx) viewer, (ModelComponent) toReveal.getModel());
		}

		EditPart part = convert(viewer, toReveal);
		if (part != null) {
			list.add(part);
		}
	}

	// Fire the new selection and reveal the last part in the list (if one
	// exists)
	viewer.setSelection(new StructuredSelection(list));
	// Only the last selected part is scrolled into view.
	if (list.size() > 0) {
		viewer.reveal((EditPart) list.get(list.size() - 1));
	}
}
}
