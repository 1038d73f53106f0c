/*
 * Builds and opens a small modal notice window as soon as one of the three constructors runs, with
 * a warning or error icon, a message and a row of buttons. buildNotice creates the window's own
 * shell and toolkit and then lays out an icon column and a message column above a six-cell button
 * row. The constructors decide whether the message is one wrapping label or a series of
 * 43-character labels, and whether a save-anyway button appears next to the close button. The
 * close button closes the notice's shell; in the constructor that makes its own parent shell, that
 * parent is disposed when the notice is disposed.
 */
package com.prireren.xmlstudio.wsdleditor.dialogs;

import com.prireren.xmlstudio.wsdleditor.DialogConstants;
import com.prireren.xmlstudio.wsdleditor.editor.WsdlEditor;
import com.prireren.xmlstudio.wsdleditor.pages.WSDLFormToolkit;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog to display the errors
 * 
 */
public class NoticeDialog extends Dialog {

	/**
	 * Created by buildNotice on the notice's own shell, so it has to exist before any of the
	 * create methods below run.
	 */
	private WSDLFormToolkit toolkit;
	/**
	 * The notice's own window, which is separate from the parent shell handed to the Dialog
	 * superclass.
	 */
	private Shell shell;
	/**
	 * Stays null unless buildNotice was given a null shell, because only then does createButtonRow
	 * receive a label for it.
	 */
	private Button actionButton;
	private Button closeButton;
	
	/**
	 * Set by the second and third constructors; it stays null when the first constructor is used.
	 */
	private WsdlEditor editor;
	
	/**
	 * Uses the given shell both as the dialog parent and as the source of the display, which gives
	 * a warning icon, one wrapping label and only the close button.
	 */
	public NoticeDialog(Shell shell,String Message, String close) {

		super(shell);

		buildNotice(shell,Message, close,false);
	}
	
	
	/**
	 * Passes a null shell to buildNotice, so the window is built without a given display and the
	 * row gets a save-anyway button before the close button.
	 */
	public NoticeDialog(WsdlEditor editor,int flag,String Message, String close) {

		// A new, never-opened shell serves as the parent, because this constructor receives none.
		super(new Shell());

		this.editor = editor;
		
		buildNotice(null,Message, close,false);

		// Captured in a final local so the anonymous listener can reach it; the listener is
		// attached after buildNotice has already opened the notice.
		final Shell parent = getParentShell();
		this.shell.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event) {
				// Disposing the notice also disposes the created parent, so it does not outlive
				// the notice; the isDisposed check skips a parent that is already gone.
				if (parent != null && !parent.isDisposed()) {
					parent.dispose();
				}
			}
		});
	}
	
	
	/**
	 * A true errorNotice gives an error icon and the message split into 43-character lines, and
	 * since the shell is not null only the close button is shown.
	 */
	public NoticeDialog(WsdlEditor editor,Shell shell,String Message, String close) {

		super(shell);

		this.editor = editor;
		
		buildNotice(shell,Message, close,true);
	}

	
	/**
	 * Build up the Dialog
	 * 
	 * @param message error message
	 * @param close content of the close button
	 */
	private void buildNotice(Shell shell,String message, String close,boolean errorNotice) {
		
		GridLayout shellLayout = new GridLayout();			
		GridData shellData = new GridData(GridData.FILL_BOTH);
		shellLayout.marginHeight = 1;
		shellLayout.marginWidth = 8;
		shellLayout.numColumns = 1;		
	
		// The given shell supplies only the display; the notice is made as a top-level shell on
		// that display, not as a child of it.
		if (shell!= null) {
			this.shell = new Shell(shell.getDisplay(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE);
			
		} else {
			this.shell = new Shell(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE);
		}
		
		this.shell.setLayout(shellLayout);
		this.shell.setLayoutData(shellData);
		
		/************** set bound ******************/
		int clientX = this.shell.getDisplay().getClientArea().width;

		int clientY = this.shell.getDisplay().getClientArea().height;	
		
		int boundW = 380;
		
		int boundH = 140;
	
		// The window is offset left of center by 200 pixels and a quarter of the way down; a 1280
		// by 1024 area gives x 440 and y 256 for the 380 by 140 window.
		int boundX = clientX/2-200;
		
		int boundY = clientY/4;
		
		this.shell.setBounds(boundX, boundY, boundW, boundH);
		/************** set bound ******************/
		
		this.shell.setText(DialogConstants.NOTICE);
		
		this.toolkit= new WSDLFormToolkit(this.shell);
	
		Composite compositeBody = new Composite(this.shell, SWT.NULL);
		GridLayout gridCompositeBody = new GridLayout();
			GridData gridDataCompositeBody = new GridData(GridData.VERTICAL_ALIGN_BEGINNING|GridData.FILL_BOTH);
			gridCompositeBody.marginHeight = 8;
			gridCompositeBody.marginWidth = 0;
			// Two columns hold the icon composite and the message composite side by side.
			gridCompositeBody.numColumns = 2;
			gridCompositeBody.verticalSpacing = 1;
			compositeBody.setLayout(gridCompositeBody);
			compositeBody.setLayoutData(gridDataCompositeBody);
	
		Composite compositeIcon = new Composite(compositeBody, SWT.NONE);
		GridLayout compositeIconLayout = new GridLayout();
			GridData compositeIconData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING|GridData.FILL_BOTH);
			compositeIconLayout.marginHeight = 8;
			compositeIconLayout.marginWidth = 0;
			compositeIconLayout.numColumns = 1;
			compositeIconLayout.verticalSpacing = 1;
			compositeIcon.setLayout(compositeIconLayout);
			compositeIcon.setLayoutData(compositeIconData);
			
		Composite compositeMessage = new Composite(compositeBody, SWT.NONE);
		GridLayout compositeMessageLayout = new GridLayout();
			GridData compositeMessageData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING|GridData.FILL_BOTH);
			compositeMessageLayout.marginHeight = 8;
			compositeMessageLayout.marginWidth = 0;
			compositeMessageLayout.numColumns = 1;
			compositeMessageLayout.verticalSpacing = 1;
			compositeMessage.setLayout(compositeMessageLayout);
			compositeMessage.setLayoutData(compositeMessageData);
			
		Composite compositeButton = new Composite(this.shell, SWT.NONE);
		GridLayout compositeButtonLayout = new GridLayout();
			GridData compositeButtonData = new GridData(GridData.FILL_BOTH);
			compositeButtonLayout.marginHeight = 3;
			compositeButtonLayout.marginWidth = 2;
			// Six cells fill exactly one row: four empty labels, then the action button or a fifth
			// empty label, then the close button, so the buttons end up at the right.
			compositeButtonLayout.numColumns = 6;
			compositeButtonLayout.makeColumnsEqualWidth = false;
			compositeButton.setLayout(compositeButtonLayout);
			compositeButton.setLayoutData(compositeButtonData);
			
			// A false errorNotice gives a warning icon with a single label, and a true one gives an
			// error icon with split lines.
			if (!errorNotice) {
				/***************************************** Icon *****************************************/
				createIconLabel(compositeIcon,0);
				/***************************************** Message *****************************************/
				createMessageLabel(compositeMessage,message);
				
			} else {
				/***************************************** Icon *****************************************/
				createIconLabel(compositeIcon,1);
				/***************************************** Message *****************************************/
				createMessageLines(compositeMessage,message);
			}				

			
						
			// The shell is null only when the second constructor is used, and that is the only
			// case that adds the save-anyway button.
			if (shell != null) {
				/***************************************** Button *****************************************/
				createButtonRow(compositeButton,null,close);
			}
			else{
				createButtonRow(compositeButton,DialogConstants.SAVE_ANYWAY,close);
			}

		
		this.shell.open();
	
	}
	
	
	/**
	 * Create the icon label according to type
	 * 
	 * @param compositeIcon
	 * @param iconStyle 0 for warning; 1 for error
	 */
	private void createIconLabel(Composite compositeIcon,int iconStyle) {

		// An iconStyle other than 0 or 1 creates no icon at all, which leaves the icon column
		// empty.
		if(iconStyle == 0){
			
			this.toolkit.createWarningLabel(compositeIcon, SWT.NULL).setLayoutData(new GridData(GridData.VERTICAL_ALIGN_CENTER|GridData.HORIZONTAL_ALIGN_FILL));	
			
		}
		
		if(iconStyle == 1){
			
			this.toolkit.createErrorLabel(compositeIcon, SWT.NULL).setLayoutData(new GridData(GridData.VERTICAL_ALIGN_CENTER|GridData.HORIZONTAL_ALIGN_FILL));	
		}

	}
	
	
	/**
	 * Create the message label
	 * 
	 * @param compositeMessage
	 * @param message
	 */
	private void createMessageLabel(Composite compositeMessage, String message) {
		
		// Create message label
		Label messageLabel = this.toolkit.createDialogLabel(compositeMessage, SWT.WRAP, message);
		GridData messageLabelGridData = new GridData(GridData.VERTICAL_ALIGN_CENTER|GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL);
		messageLabel.setLayoutData(messageLabelGridData);
		// The indent is set after setLayoutData, but the label keeps the same GridData object, so
		// the value still applies at the next layout.
		messageLabelGridData.horizontalIndent = 1;

	}
	
	
	/**
	 * Create the message as a sequence of labels of at most 43 characters each
	 * 
	 * @param compositeMessage
	 * @param message
	 */
	private void createMessageLines(Composite compositeMessage, String message) 
 {
		// Message to split
		if(message == null)
			return ;
		
		// Each call makes one label of the first 43 characters and recurses on the rest, so a
		// 100-character message yields labels of 43, 43 and 14 characters. A message of exactly 43
		// characters yields one label, and a null message yields none.
		int lengthToSplit = 43;
		
		// If message is long
		if(message.length() > lengthToSplit)
		{
			// Get a substring
			String messagePart = message.substring(0, lengthToSplit );
			
			// Make label
			Label messageLabel = this.toolkit.createDialogLabel(compositeMessage, SWT.WRAP, messagePart);
			GridData messageLabelGridData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.FILL_HORIZONTAL);
			messageLabelGridData.horizontalIndent = 0;
			messageLabel.setLayoutData(messageLabelGridData);
			
			// Get the remaining part and request to split again
			createMessageLines(compositeMessage, message.substring(lengthToSplit));
		} else
		{
			// Remaining parts...or the message is short enough
			Label messageLabel = this.toolkit.createDialogLabel(compositeMessage, SWT.WRAP, message);
			GridData messageLabelGridData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING|GridData.FILL_HORIZONTAL);
			messageLabelGridData.horizontalIndent = 0;
			messageLabel.setLayoutData(messageLabelGridData);
		}
	}	
	
	
	/**
	 * Create the buttons
	 * 
	 * @param compositeButton
	 * @param buttonLabel1 the content of button1
	 * @param buttonLabel2 the content of button2
	 */
	private void createButtonRow(Composite compositeButton, String buttonLabel1, String buttonLabel2) {
		
		Label changeLabel1 = this.toolkit.createDialogLabel(compositeButton, SWT.NONE,"");
			GridData changeLabel1Data = new GridData(GridData.FILL_BOTH);		
			changeLabel1.setLayoutData(changeLabel1Data);

		Label changeLabel2 = this.toolkit.createDialogLabel(compositeButton, SWT.NONE,"");
			GridData changeLabel2Data = new GridData(GridData.FILL_BOTH);		
			changeLabel2.setLayoutData(changeLabel2Data);	
			
		Label changeLabel3 = this.toolkit.createDialogLabel(compositeButton, SWT.NONE,"");
			GridData changeLabel3Data = new GridData(GridData.FILL_BOTH);		
			changeLabel3.setLayoutData(changeLabel3Data);

		Label changeLabel4 = this.toolkit.createDialogLabel(compositeButton, SWT.NONE,"");
			GridData changeLabel4Data = new GridData(GridData.FILL_BOTH);		
			changeLabel4.setLayoutData(changeLabel4Data);	

			// A null label puts an empty filler in place of the action button, keeping the row at
			// six cells.
			if (buttonLabel1 != null) {				
				this.actionButton = this.toolkit.createButton(compositeButton, SWT.PUSH, buttonLabel1);
					GridData actionButtonData = new GridData(GridData.VERTICAL_ALIGN_END|GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.FILL_HORIZONTAL);
					actionButtonData.grabExcessHorizontalSpace = true;
					actionButtonData.horizontalIndent = 40;
					this.actionButton.setLayoutData(actionButtonData);
			}
			
			else{
				Label changeLabel5 = this.toolkit.createDialogLabel(compositeButton, SWT.NONE,"");
				GridData changeLabel5Data = new GridData(GridData.FILL_BOTH);		
				changeLabel5.setLayoutData(changeLabel5Data);	
			}
			
			this.closeButton = this.toolkit.createButton(compositeButton, SWT.PUSH, buttonLabel2);
				GridData closeButtonData = new GridData(GridData.VERTICAL_ALIGN_END|GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.FILL_HORIZONTAL);
				closeButtonData.horizontalIndent = 2;
				closeButtonData.grabExcessHorizontalSpace = true;
				this.closeButton.setLayoutData(closeButtonData);
				// The listener closes the notice's shell rather than the dialog's parent; in the
				// second constructor the dispose that follows also disposes the created parent.
				this.closeButton.addListener(SWT.Selection, new Listener() {
					public void handleEvent(Event event) {
						NoticeDialog.this.shell.close();
					}
				});
				// The close button gets keyboard focus when the notice opens, so it is the first
				// control to receive key presses.
				this.closeButton.setFocus();

	}
}
