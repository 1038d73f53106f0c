/*
 * Menu action that asks for a file and runs its model command with that file as context. The
 * command comes from setCommand and the window from init, and both are needed for it to run or be
 * enabled.
 */
package com.prireren.xmlstudio.ide.actions;

import com.prireren.eclipse.models.commands.IModelCommand;
import com.prireren.xmlstudio.ide.IDEConstants;
import com.prireren.xmlstudio.ide.editors.MultiPagePartFactory;

import java.io.File;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

class OpenExternalDocumentAction extends Action implements IWorkbenchWindowActionDelegate {
	
	private IModelCommand command;
	private IWorkbenchWindow window;

	public OpenExternalDocumentAction() {
		super();
		
		MultiPagePartFactory.getDefault().initModelAction(this, IDEConstants.XML_DOCUMENT_IMPORT_ACTION_ID);
		
		setEnabled(true);
	}
	

	public void dispose() {
		this.window = null;
		this.command = null;
	}

	public void init(IWorkbenchWindow window) {
		this.window = window;
	}

	public void run(IAction action) {
		run();
	}

	public void selectionChanged(IAction action, ISelection selection) {

	}
	
	
	private File chooseFile() {
		FileDialog dlg = new FileDialog(window.getShell(), SWT.OPEN);
		dlg.setText(command.getTitle());
		String result = dlg.open();
		if (result != null && result.length() > 0) {
			return new File(result);
		}
		return null;
	}

	
	public void run() {
		if (command == null || !command.isValid()) {
			return;
		}
		File choosed = chooseFile();
		// A cancelled dialog, or a path that does not exist, ends the run without executing.
		if (choosed == null || !choosed.exists()) {
			return;
		}
		
		try {
			command.setContext(choosed);
			command.execute();
		} finally {
			// Clearing the context in finally keeps the command from holding the file after
			// execute, even when execute throws.
			command.setContext(null);
		}
	}
	
	
	public boolean isEnabled() {
		boolean value = (window != null && command != null && command.isValid());
		// The inherited flag is set only when it differs, so property-change notifications fire
		// only on real changes.
		if (value != super.isEnabled()) {
			super.setEnabled(value);
		}
		return value;
	}
	
	public void setCommand(IModelCommand command) {
		this.command = command;
		if (command != null) {
			setText(command.getTitle());
		}
	}
}
