/*
 * Modal dialog that lets the user pick a character encoding through an EncodingGroup and keeps the
 * choice after it closes. A caller sets the starting encoding with setEncoding, opens the dialog
 * and reads getEncoding afterwards. While the group widget is alive, getEncoding answers from it;
 * okPressed copies that value into the encoding field before closing so it survives disposal. OK
 * is enabled only while XmlEncodingUtils.checkValidEncoding accepts the current choice, and this
 * is rechecked on every selection or text change.
 */
package com.prireren.eclipse.xmleditor.utils;

import com.prireren.eclipse.xmleditor.XmlUIHelper;
import com.prireren.eclipse.xmleditor.XmlUIMessages;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class EncodingDialog extends Dialog {

	public	EncodingDialog(Shell parentShell) {
		
		super(parentShell);
	}
	
	protected void	configureShell(Shell newShell) {
		
		super.configureShell(newShell);
		
		newShell.setText(caption);
	}

	
	protected	void	createButtonsForButtonBar(Composite parent) {

		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);

		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);

		// Runs the validity check as soon as the OK button exists, so the initial encoding decides
		// whether OK starts enabled.
		updateOkButton();
	}


	public	void	cancelPressed() {
		
		// Closes without copying the group's value, so getEncoding afterwards returns whatever was
		// set before opening.
		close();
	}
	
	protected	Control	createDialogArea(Composite parent) {
		
		Composite dialogArea = (Composite)super.createDialogArea(parent);

		XmlUIHelper.setHELPContext(parent, "com.prireren.xmlstudio.xmleditor.help.encoding_context");
		
		GridLayout layout = new GridLayout();
		
		layout.numColumns = 2;
		
		dialogArea.setLayout(layout);
		
		dialogArea.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		createEncodingGroup(dialogArea);	
		
		return dialogArea; 
	}
	
	protected	final void	createEncodingGroup(Composite parent) {
		
		Composite	groupComp = new Composite(parent, SWT.NONE);

		GridLayout	layout = new GridLayout();
		
		layout.numColumns = 1;
		
		groupComp.setLayout(layout);
		
		groupComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	
		encodingGroup = new EncodingGroup(groupComp);

		XmlUIHelper.setHELPContext(encodingGroup, "com.prireren.xmlstudio.xmleditor.help.encoding_context");
		
		// Applies an encoding given to setEncoding before the dialog area was built; the listener
		// is added after this, so this call does not touch the OK button.
		encodingGroup.setEncoding(encoding);
		
		encodingGroup.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				updateOkButton();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				updateOkButton();
			}
		});

	}
	
	protected	void	okPressed() {
		
		this.encoding = getEncoding();
		
		close();
	}
	
	private	void	updateOkButton() {

		Button	okButton = getButton(IDialogConstants.OK_ID); 
		
		// getButton yields null until the button bar has been created, and the button may already
		// be disposed.
		if (okButton != null && !okButton.isDisposed())
			okButton.setEnabled(XmlEncodingUtils.checkValidEncoding(getEncoding()));
	}
	
	
	public	String	getEncoding() {

		// After close disposes the widgets, the stored field answers instead of the combo.
		if(encodingGroup == null || encodingGroup.isDisposed()) return this.encoding;
		
		return encodingGroup.getEncoding();
	}
	
	public	void	setEncoding(String encoding) {
	
		this.encoding = encoding;
		
		if(encodingGroup != null) {
			
			encodingGroup.setEncoding(encoding);
		}
	}
	
	
	private	String		encoding;
	
	private	EncodingGroup encodingGroup;
	
	private static final String			caption = XmlUIMessages.getDialogString("encoding.caption");
}
