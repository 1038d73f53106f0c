package com.prireren.xmlstudio.wsdleditor.dialogs;

import com.prireren.xmlstudio.wsdleditor.pages.WSDLFormToolkit;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

/**
 * createDialog returns a new single-column modal, resizable shell on each call. The caller must
 * fill it and open it.
 */
public class WSDLFormDialog extends Dialog {


	private Shell dialogShell;

	private WSDLFormToolkit toolkit;

	public WSDLFormDialog(Shell shell) {
		super(shell);
	}

	public WSDLFormToolkit getToolkit() {
		return toolkit;
	}

	/**
	 * Makes the toolkit on the dialog's own shell, so its fonts and colors are freed when that
	 * shell closes. It is called right after the shell is made, before any getToolkit.
	 */
	protected void createToolkit(Shell shell) {
		toolkit = new WSDLFormToolkit(shell);
	}

	public Shell createDialog() {
		GridLayout containerLayout = new GridLayout();
		GridData containerGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_FILL);
		containerLayout.marginHeight = 0;
		containerLayout.marginWidth = 0;
		containerLayout.numColumns = 1;
		dialogShell = new Shell(getParentShell().getDisplay(), SWT.DIALOG_TRIM
				| SWT.APPLICATION_MODAL | SWT.RESIZE | SWT.BORDER);
		createToolkit(dialogShell);
		dialogShell.setLayout(containerLayout);
		dialogShell.setLayoutData(containerGridData);
		return dialogShell;
	}
	
	
}
