/*
 * Lets the user edit the attached viewer's FlexibleViewerFilter in a dialog and refreshes the
 * viewer unless the dialog returns cancel, so the viewer re-applies the filter passed to the
 * dialog.
 */
package com.prireren.xmlstudio.ide.actions.viewer;

import com.prireren.xmlstudio.ide.IDEConstants;
import com.prireren.xmlstudio.ide.editors.MultiPagePartFactory;
import com.prireren.xmlstudio.ide.utils.SelectionUtils;
import com.prireren.xmlstudio.swtutils.DOMNodeFilterDialog;
import com.prireren.xmlstudio.swtutils.SWTViewerUtils;
import com.prireren.xmlstudio.viewers.providers.FlexibleViewerFilter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;


public class UpdateDOMViewerFilterAction
  extends AbstractStructuredViewerAction {

  public UpdateDOMViewerFilterAction() {
    super();
    setId(IDEConstants.XML_VIEWER_SET_FILTER_ACTION_ID);
    MultiPagePartFactory.getDefault().initModelAction(this,
      IDEConstants.XML_VIEWER_SET_FILTER_ACTION_ID);
  }

  protected void execute() {
    // The filter is chosen from the viewer's filters by SelectionUtils restricted to
    // FlexibleViewerFilter. With no match, or with no shell to parent the dialog, nothing opens.
    FlexibleViewerFilter filter = (FlexibleViewerFilter) SelectionUtils.
        getLastSelectedObject(SWTViewerUtils.getViewerFilters(getViewer()), FlexibleViewerFilter.class);
    if (filter == null)
      return;
    Shell shell = SWTViewerUtils.getViewerShell(getViewer());
    if (shell == null)
      return;
    DOMNodeFilterDialog dlg = new DOMNodeFilterDialog(shell, filter);
    if (dlg.open() == SWT.CANCEL)
      return;
    getViewer().refresh();
  }

}
