package com.prireren.eclipse.uml4xsd.actions;

import com.prireren.eclipse.uml4xsd.UIUtils;
import com.prireren.eclipse.uml4xsd.UmlMessages;
import com.prireren.eclipse.uml4xsd.UmlPluginImages;
import com.prireren.eclipse.uml4xsd.model.UmlDiagram;
import com.prireren.eclipse.uml4xsd.utils.ObjectHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IEditorPart;

/**
 * Export UML document to XMI.
 */
public class ExportXMIAction extends Action {

	private IEditorPart editorPart;
	
	/**
	 * editorPart stays null until setEditorPart is called, and isEnabled reports false in that
	 * state.
	 */
	public ExportXMIAction() {
		setId("com.prireren.eclipse.uml4xsd.actions.xmi");
		setImageDescriptor(UmlPluginImages.getImageDescriptor("xmi_export.gif"));
		setDisabledImageDescriptor(UmlPluginImages.getImageDescriptor("xmi_export_d.gif"));
		setText(UmlMessages.getString("menu.export.title"));
		setToolTipText(UmlMessages.getString("menu.export.tooltip"));
	}

	/**
	 * Package-private, called by LogicActionBarContributor when the active editor changes.
	 */
	void setEditorPart(IEditorPart part) {
		editorPart = part;
	}

	/**
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		GraphicalViewer gviewer = (GraphicalViewer) editorPart.getAdapter(GraphicalViewer.class);
		if (gviewer == null) {
			return;
		}
		String p = chooseFile();
		if (p==null) return;

		// Appends the extension when it is missing, e.g. "model" becomes "model.xmi". The check is
		// case-sensitive, so "model.XMI" becomes "model.XMI.xmi".
		if (!p.endsWith(".xmi")) p += ".xmi";

		// Any failure, including a model that is not a UmlDiagram, is reported in a dialog.
		try {
			exportXmi(gviewer.getContents(), p);
		}
		catch (Exception e) {
			UIUtils.showErrorMessage("Couldn't save the file\n" + e.getMessage());
		}
	}

	protected void exportXmi(EditPart root, String p) throws IOException {
		FileOutputStream fos = new FileOutputStream(p);
		if (!(root.getModel() instanceof UmlDiagram)) {
			throw new IOException("Unknow model");
		}
		else {
			OutputStreamWriter osw = new OutputStreamWriter(fos);
			fos.close();
		}
	}

	private String chooseFile() {
		FileDialog dialog = new FileDialog(UIUtils.getActiveWorkbenchShell(), SWT.SAVE);
		dialog.setFilterNames(new String[] { UmlMessages.getString("file.save.XMI") });
		dialog.setFilterExtensions(new String[] { "*.xmi" });
		String path = dialog.open();
		if (ObjectHelper.isEmptyString(path)) {
			return null;
		}
		return path;
	}
	/**
	 * @see org.eclipse.jface.action.Action#isEnabled()
	 */
	public boolean isEnabled() {
		// Disabled until setEditorPart has supplied an editor.
		if (editorPart==null) return false;
		return super.isEnabled();
	}

}
