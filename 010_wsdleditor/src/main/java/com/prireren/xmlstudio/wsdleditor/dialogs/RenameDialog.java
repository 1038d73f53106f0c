/*
 * Builds and opens a modal box that renames an item on one of five page editors: import, message,
 * port type, binding or service. Each constructor keeps its editor and picks the list widget whose
 * names count as taken; port type and binding choose between their main list and their operation
 * list by listMode. It records a kind code and calls initShell, which creates the shell and
 * toolkit, lays out a status row and a name row, and opens the shell. It then copies the list's
 * selected item into the name field and attaches the Modify listener. The Edit button, once
 * enabled by validateName, sends the new name through applyRename to that kind's rename method and
 * closes the shell.
 */
package com.prireren.xmlstudio.wsdleditor.dialogs;

import com.prireren.xmlstudio.wsdleditor.CommonConstants;
import com.prireren.xmlstudio.wsdleditor.DialogConstants;
import com.prireren.xmlstudio.wsdleditor.pages.BindingPageEditor;
import com.prireren.xmlstudio.wsdleditor.pages.ImportPageEditor;
import com.prireren.xmlstudio.wsdleditor.pages.MessagePageEditor;
import com.prireren.xmlstudio.wsdleditor.pages.PortTypePageEditor;
import com.prireren.xmlstudio.wsdleditor.pages.ServicePageEditor;
import com.prireren.xmlstudio.wsdleditor.pages.WSDLFormToolkit;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Provides the "Rename" dialog
 */
public class RenameDialog extends Dialog {

	private WSDLFormToolkit formToolkit;
	private ImportPageEditor importPageEditor;
	private MessagePageEditor messagePageEditor;
	private PortTypePageEditor portTypePageEditor;
	private BindingPageEditor bindingPageEditor;
	private ServicePageEditor servicePageEditor;
	
	private Shell dialogShell;
	private Color backgroundColor;
	private Text nameText;
	private List itemList;
	private Label statusLabel;
	private Label errorIconLabel;
	private Image renameImage;
	private Image errorImage;
	private Button editButton;
	
	/**
	 * Stays -1 until a constructor sets it; applyRename switches on it to pick the editor call.
	 */
	private int kind = -1;
	/**
	 * Only the port type and binding constructors set it. Any value other than 0 selects the
	 * operation list there, but applyRename acts only on 0 or 1.
	 */
	private int listMode = -1;
    final int kindImport = 0;
    final int kindMessage = 1;
    final int kindPortType = 2;
    final int kindBinding = 3;
    final int kindService = 4;

    /**
     * Set from the selected list item by fillNameFromSelection. It stays null when there is no
     * list or no selection, and then validateName exempts no name from the duplicate check.
     */
    private String originalName;
	
	public RenameDialog(Shell shell, ImportPageEditor importEdit) {
		super(shell);
		
		importPageEditor = importEdit;
		
		itemList = importPageEditor.getImportList();
		kind = kindImport;
		
		initShell();
	}

	public RenameDialog(Shell shell, MessagePageEditor msgPageEdit) {
		super(shell);
		
		messagePageEditor = msgPageEdit;
		
		itemList = messagePageEditor.getMessageList();
		kind = kindMessage;
		
		initShell();
	}
	
	public RenameDialog(Shell shell, PortTypePageEditor ptypePageEdit, int  _listMode) {
		super(shell);
		
		portTypePageEditor = ptypePageEdit;
		
		// Example: with _listMode 0 the new name is checked against port type names and
		// applyRename calls renamePTypeListItem. With 1 it is checked against operation names and
		// renameOpListItem is called.
		if(_listMode == 0) {
			itemList = portTypePageEditor.getPortTypeList();
		} else {
			itemList = portTypePageEditor.getOpList();
		}
		
		kind = kindPortType;
		listMode = _listMode;
	
		initShell();
	}
	
	public RenameDialog(Shell shell, BindingPageEditor bindingPageEdit, int  _listMode) {
		super(shell);
		
		bindingPageEditor = bindingPageEdit;
		
		if(_listMode == 0) {
			itemList = bindingPageEditor.getBindingList();
		} else {
			itemList = bindingPageEditor.getOpList();
		}

		kind = kindBinding;
		listMode = _listMode;

		initShell();
	}

	public RenameDialog(Shell shell, ServicePageEditor servicePageEdit) {
		super(shell);
		
		servicePageEditor = servicePageEdit;
		
		itemList = servicePageEditor.getServiceList();
		kind = kindService;
		
		initShell();
	}
	
	/**
	 * The toolkit and the images and colour taken from it must exist before createLayout, which
	 * uses them for the status row.
	 */
	private void initShell() {
		GridLayout layout = new GridLayout();
		final GridData layoutData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.numColumns = 1;

		dialogShell = new Shell(getParentShell().getDisplay(), SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);

		formToolkit = new WSDLFormToolkit(dialogShell);
		renameImage = formToolkit.getImage("edit/rename.gif");
		errorImage = formToolkit.getErrorImage();
		backgroundColor = formToolkit.getWhite();
		
		dialogShell.setLayout(layout);
		dialogShell.setLayoutData(layoutData);

		createLayout();
		// Runs before addNameListener, so filling the field here triggers no validation. Edit
		// therefore stays disabled until the user's first edit.
		fillNameFromSelection();
		addNameListener();
	}
	
	private void createLayout() {
		final int xoffset = 200;
		final int headerHeightDenom = 4;
		final int dialogWidth = 380;
		final int dialogHeight = 100;
		// Example: with a 1920x1080 client area, the shell is placed at x = 960 - 200 = 760 and y
		// = 1080 / 4 = 270, sized 380x100.
		int xLocation = dialogShell.getDisplay().getClientArea().width /2 - xoffset;
		int yLocation = dialogShell.getDisplay().getClientArea().height/headerHeightDenom;
		int shellWidth = dialogWidth;
		int shellHeight = dialogHeight;
		dialogShell.setBounds(xLocation, yLocation, shellWidth, shellHeight);
		
		Composite statusComposite = new Composite(dialogShell, SWT.NONE);
		GridLayout statusCompositeLayout = new GridLayout();
		GridData statusCompositeLayoutData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL);
		statusCompositeLayout.marginHeight = 0;
		statusCompositeLayout.marginWidth = 0;
		statusCompositeLayout.numColumns = 2;
		statusComposite.setLayout(statusCompositeLayout);
		statusComposite.setLayoutData(statusCompositeLayoutData);
		statusComposite.setBackground(backgroundColor);
	
		Composite nameComposite = new Composite(dialogShell, SWT.NONE);
		GridLayout  nameCompositeLayout= new GridLayout();
		GridData nameCompositeLayoutData = new GridData(GridData.FILL_BOTH);
		nameCompositeLayout.marginHeight = 12;
		nameCompositeLayout.marginWidth = 8;
		nameCompositeLayout.numColumns = 3;
		nameComposite.setLayout(nameCompositeLayout);
		nameComposite.setLayoutData(nameCompositeLayoutData);
		
		createStatusRow(statusComposite);
		createNameRow(nameComposite);
		
		dialogShell.open();		
	}
	
	private void createStatusRow(Composite statusComposite) {
		errorIconLabel = formToolkit.createErrorLabel(statusComposite);
		GridData errorLabelLayoutData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_END);
		errorLabelLayoutData.horizontalIndent = 2;
		errorIconLabel.setLayoutData(errorLabelLayoutData);
		// The icon label normally shows the rename image; validateName swaps in the error image
		// while the name clashes and restores this one afterwards.
		errorIconLabel.setImage(renameImage);
		
		statusLabel = formToolkit.createLabel(statusComposite, SWT.NONE, DialogConstants.RENAME_TITLE);
		GridData statusLabelLayoutData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_END);
		statusLabelLayoutData.horizontalSpan= 1;
		statusLabelLayoutData.horizontalIndent = 0;
		statusLabel.setBackground(backgroundColor);
		statusLabel.setLayoutData(statusLabelLayoutData);
		
		Label separator = formToolkit.createLabel(statusComposite,SWT.SEPARATOR | SWT.HORIZONTAL | SWT.WRAP, "");
		GridData headerSeparatorLayoutData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_END);
		headerSeparatorLayoutData.horizontalSpan = 2;
		separator.setLayoutData(headerSeparatorLayoutData);
	}
	
	private void createNameRow(Composite nameComposite) {
		Label nameLabel = formToolkit.createDialogLabel(nameComposite, SWT.NONE , DialogConstants.NEW_NAME + ":");
		GridData nameLabelLayoutData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | 
									GridData.VERTICAL_ALIGN_CENTER);
		nameLabel.setLayoutData(nameLabelLayoutData);
		
		nameText = formToolkit.createText(nameComposite,SWT.BORDER);
		GridData nameTextLayoutData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER);
		nameText.setLayoutData(nameTextLayoutData);
		
		editButton = formToolkit.createButton(nameComposite, SWT.PUSH, CommonConstants.EDIT_BUTTON);
		GridData editButtonLayoutData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_CENTER);
		editButtonLayoutData.widthHint = 61;
		editButtonLayoutData.horizontalIndent = 4;
		editButton.setLayoutData(editButtonLayoutData);
		
		editButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				// The rename is applied before close because closing the shell disposes nameText,
				// whose text applyRename reads.
				applyRename();
				dialogShell.close();
		}});
		
		// Disabled until the first Modify event runs validateName.
		editButton.setEnabled(false);
	}
	
	private void addNameListener() {
		nameText.addListener(SWT.Modify, new Listener() {
			public void handleEvent(Event e) {
				validateName();
			}});
	}
	/**
	 * Checks that the entered name does not clash with another item of the list,
	 * and updates the status line and the edit button accordingly.
	 */
	
	private void validateName() {
		// Without a list there is nothing to compare against, so any text enables Edit, including
		// an empty one.
		if(itemList == null) {
			editButton.setEnabled(true);
			return;
		}
		
		String name = nameText.getText();
		
		for (int i = 0; i < itemList.getItemCount(); i++) {
			String temp = itemList.getItem(i);
			// The original name is exempt, so keeping or retyping it is accepted even though it is
			// in the list. Example: with originalName "OrderMsg" and items "OrderMsg" and "Other",
			// typing "Other" is rejected and "OrderMsg" is allowed. There is no emptiness check,
			// so an empty name passes unless the list holds an empty item.
			if(!name.equals(originalName) && temp.equals(name)) {
				errorIconLabel.setImage(errorImage);
				statusLabel.setText(DialogConstants.DUPLICATED_NAME);
				editButton.setEnabled(false);
				return;
			}	
		}
		
		errorIconLabel.setImage(renameImage);
		statusLabel.setText(DialogConstants.RENAME_TITLE);
		editButton.setEnabled(true);
		return;
	}
	
	/**
	 * Each case calls only the editor its constructor stored. For port type and binding, a
	 * listMode other than 0 or 1 matches neither test and nothing is renamed.
	 */
	private void applyRename() {
		switch(kind) {
		case kindImport:
			importPageEditor.renameImport( nameText.getText());
			break;
		case kindMessage:
			messagePageEditor.renameMessage(nameText.getText());
			break;
		case kindPortType:
			if(listMode == 0)
				portTypePageEditor.renamePTypeListItem(nameText.getText());
			if(listMode == 1)
				portTypePageEditor.renameOpListItem(nameText.getText());
			break;
		case kindBinding:
			if(listMode == 0)
				bindingPageEditor.renameBindingListItem(nameText.getText());
			if(listMode == 1)
				bindingPageEditor.renameOpListItem(nameText.getText());
			break;
		case kindService:
			servicePageEditor.renameService(nameText.getText());
			break;
		}
	}
	
	/**
	 * Leaves the field empty and originalName null when there is no list or nothing is selected
	 * (index -1).
	 */
	private void fillNameFromSelection() {
		if(itemList == null)
			return;
		
		int selection = itemList.getSelectionIndex();
		if(selection < 0)
			return;
		
		originalName = itemList.getItem(selection);
		nameText.setText(originalName);
		// Selects the whole prefilled name so that typing replaces it instead of appending to it.
		nameText.setSelection(0, originalName.length());
	}
}
