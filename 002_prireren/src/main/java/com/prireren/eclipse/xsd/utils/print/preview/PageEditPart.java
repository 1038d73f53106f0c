/*
 * One edit part class serves all three preview levels, chosen by the model's class. A ViewerDlg
 * gives the top RootLayout, whose children come from getRootModel. A RootModel gives a RootFigure
 * whose children are the dialog's page models, and a PageModel gives a leaf PageFigure.
 */
package com.prireren.eclipse.xsd.utils.print.preview;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

public class PageEditPart extends AbstractGraphicalEditPart {

	protected EditPart parentPart = null;

	protected Object model = null;

	public PageEditPart(EditPart parent, Object model) {
		this.parentPart = parent;
		this.model = model;
		// Each part hands itself to the dialog through the register method matching its model
		// type.
		if (this.model instanceof ViewerDlg){
			((ViewerDlg) this.model).registerProxy(this);
		}
		if (this.model instanceof PageModel){
			((PageModel)this.model).getDlg().registerPage(this);
		}
		if (this.model instanceof RootModel){
			((RootModel)this.model).getDlg().registerRoot(this);
		}
	}

	protected void createEditPolicies() {
		
	}

	protected IFigure createFigure() {
		if (model instanceof ViewerDlg) {
			return new RootLayout();
		}
		if (model instanceof RootModel) {
			RootModel rm = (RootModel) model;
			return new RootFigure(rm.getDlg().getScanner());
		}
		// Any model other than ViewerDlg or RootModel is cast to PageModel, so other types throw
		// ClassCastException.
		PageModel pageModel = (PageModel) model;
		return new PageFigure(pageModel);
	}

	public List getModelChildren() {
		if (model instanceof ViewerDlg) {
			return ((ViewerDlg)model).getRootModel();
		}
		if (model instanceof RootModel) {
			RootModel rm = (RootModel) model;
			return rm.getDlg().getPageModel();
		}
		// Pages get the inherited default, which in GEF is an empty list, so they are leaves.
		return super.getModelChildren();
	}

}
