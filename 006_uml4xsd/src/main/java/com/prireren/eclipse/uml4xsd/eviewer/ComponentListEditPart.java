/*
 * Shows a model container as a node in a GEF tree viewer, with an icon and a label taken from the
 * component label provider. getModelChildren is always empty here, so the node has no children
 * unless a subclass overrides it. When more than one part is selected, property requests get a
 * dummy source instead of the model's own properties.
 */
package com.prireren.eclipse.uml4xsd.eviewer;

import com.prireren.eclipse.uml4xsd.model.ModelContainer;
import com.prireren.eclipse.uml4xsd.providers.DummyPropertySource;
import com.prireren.eclipse.uml4xsd.providers.XSProviderFactory;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editparts.AbstractTreeEditPart;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.views.properties.IPropertySource;

class ComponentListEditPart extends AbstractTreeEditPart {
	
	public ComponentListEditPart(Object model) {
		super(model);
	}

	protected void createEditPolicies() {
		// Passing null leaves the component role without a policy, and UmlElementListEditPolicy
		// handles the primary drag role.
		installEditPolicy(EditPolicy.COMPONENT_ROLE, null);
		installEditPolicy(
			EditPolicy.PRIMARY_DRAG_ROLE,
			new UmlElementListEditPolicy());
	}
	
	protected ModelContainer getModelContainer() {
		return (ModelContainer)getModel();
	}
	
	/**
	 * Returns an empty list.
	 * @see org.eclipse.gef.editparts.AbstractEditPart#getModelChildren()
	 */
	protected List getModelChildren() {
		return Collections.EMPTY_LIST;
	}

	/**
	 * @see org.eclipse.gef.EditPart#refreshVisuals()
	 */
	protected void refreshVisuals() {

		// The root part's widget is the Tree itself rather than a TreeItem, so there is no item to
		// label and the TreeItem cast below would fail.
		if (getWidget() instanceof Tree) return;
		
		Object modelElement = getModelContainer().getModel();
		Image icon = XSProviderFactory.getComponentLabelProvider().getLabelImage(modelElement);
		TreeItem item = (TreeItem)getWidget();
		// Maps the icon's transparent pixel to the tree's background color so the image blends
		// with the tree.
		if (icon != null) 
			icon.setBackground(item.getParent().getBackground());
		setWidgetImage(icon);
		setWidgetText(XSProviderFactory.getComponentLabelProvider().getTreeViewLabel(getModelContainer()));
	}

	/**
	 * @see org.eclipse.gef.editparts.AbstractEditPart#getAdapter(java.lang.Class)
	 */
	public Object getAdapter(Class adapter) {
		// When more than one part is selected, a dummy source is returned instead of this part's
		// properties.
		if (adapter.equals(IPropertySource.class)
				&& getViewer() != null
				&& getViewer().getSelectedEditParts().size() > 1) {
			return DummyPropertySource.getInstance();
		} else if (adapter.equals(IPropertySource.class) && getModel() instanceof IAdaptable)
			return ((IAdaptable) getModel()).getAdapter(adapter);
		else
			return super.getAdapter(adapter);
	}

}
