package com.prireren.eclipse.uml4xsd.actions;

import com.prireren.core.utils.log.Assert;
import com.prireren.eclipse.uml4xsd.UIUtils;
import com.prireren.eclipse.uml4xsd.Uml4XsdPlugin;
import com.prireren.eclipse.uml4xsd.layout.DynamicDiagramLayout;
import com.prireren.eclipse.uml4xsd.utils.ObjectHelper;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import org.eclipse.draw2d.LayoutManager;

/**
 * Applies the named layout when a name is given; without a name it reapplies the figure's current
 * dynamic layout.
 */
public class LayoutDiagramAction extends DiagramAction {

	private String layoutName;

	public LayoutDiagramAction(String layoutName) {
		super();
		Assert.assertNotNull(layoutName);
		this.layoutName = layoutName;
		setText(UIUtils.getLayoutManager().getLayoutTitle(layoutName));
		// The id is unique per layout, e.g. the name "tree" gives
		// com.prireren.eclipse.uml4xsd.actions.layout.tree.
		setId("com.prireren.eclipse.uml4xsd.actions.layout." + layoutName);
	}

	public LayoutDiagramAction() {
		super();
		setText("Layout");
		setId("com.prireren.eclipse.uml4xsd.actions.layout");
	}

	/**
	 * @see com.prireren.eclipse.uml4xsd.actions.DiagramAction#runAsync()
	 */
	public void runAsync() {
		// Runs only through executeAsync, which hands exceptions thrown here to run.
		DynamicDiagramLayout layout = layoutName == null ? getDiagramLayout() : UIUtils.getLayoutManager().createLayoutSafe(layoutName);
		getDiagramEditPart().setLayout(layout, false);
	}

	/**
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		// Errors from the busy-indicator run are logged, and the action then has no effect.
		try {
			executeAsync();
		}
		catch (Exception exc1) {
			EclipseResourceUtils.log(Uml4XsdPlugin.getDefault(), exc1);
		}
	}

	/**
	 * Checks the action when its title matches the current layout.
	 */
	public boolean isValid() {
		// Invalid when the viewer holds no UML diagram figure.
		if (getDiagramFigure() == null)
			return false;

		DynamicDiagramLayout dlayout = getDiagramLayout();
		if (dlayout != null) {
			// The checked state follows the current layout, matched by its title against this
			// action's text.
			setChecked(ObjectHelper.isEqual(dlayout.getLayoutTitle(), getText()));
		}

		return super.isValid();
	}

	/**
	 * @return the diagram figure's layout if it is dynamic, otherwise null
	 */
	protected DynamicDiagramLayout getDiagramLayout() {
		if (getDiagramFigure() == null)
			return null;

		LayoutManager lmanager = getDiagramFigure().getLayoutManager();
		if (!(lmanager instanceof DynamicDiagramLayout))
			return null;
		return (DynamicDiagramLayout) lmanager;
	}
}
