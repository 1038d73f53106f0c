/*
 * Builds and runs a modal window for entering an XML namespace prefix and namespace, either as a
 * new declaration or as an edit of the currently selected one. The constructor pulls the page's
 * editor and viewer, then createWidgets picks a layout by mode. Each layout builds a banner, the
 * two text fields and the Finish and Cancel buttons, attaches listeners, opens the shell and runs
 * validateInput once. Every change to either field reruns validateInput, which sets the status
 * text, shows or hides the error marker and enables Finish. Finish passes the field values to the
 * page editor's addNS or editNS and closes the shell.
 */
package com.prireren.xmlstudio.wsdleditor.dialogs;

import com.prireren.xmlstudio.wsdleditor.CommonConstants;
import com.prireren.xmlstudio.wsdleditor.DialogConstants;
import com.prireren.xmlstudio.wsdleditor.ErrorConstants;
import com.prireren.xmlstudio.wsdleditor.PageConstants;
import com.prireren.xmlstudio.wsdleditor.actions.CheckXML;
import com.prireren.xmlstudio.wsdleditor.editor.WsdlEditor;
import com.prireren.xmlstudio.wsdleditor.pages.DefinitionPage;
import com.prireren.xmlstudio.wsdleditor.pages.DefinitionPageEditor;
import com.prireren.xmlstudio.wsdleditor.pages.DefinitionPageViewer;
import com.prireren.xmlstudio.wsdleditor.pages.WSDLFormToolkit;

import java.util.Vector;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * @ description:This dialog is used to define the namespace the WSDL authoring tool
 */
public class DefinitionDialog extends Dialog {

	/**
	 * Bound to this dialog's shell in createWidgets. It supplies the colors, images, labels, text
	 * fields and buttons for every widget built here.
	 */
	private WSDLFormToolkit toolkit;

	//Background color
	private Color background;

	/**
	 * Separate modal top-level shell on the page's display; Finish and Cancel both close it.
	 */
	private Shell shell;

	/**
	 * Editing either field fires Modify, which reruns validateInput.
	 */
	private Text prefixText;
	private Text namespaceText;
	/**
	 * Created disabled; only validateInput turns it on, and only after every check passes.
	 */
	private Button finishButton;
	private Button cancelButton;
	private Label unusedLabel;
	/**
	 * statusLabel shows either the mode's description or the latest validation message, and
	 * errorLabel is made visible alongside any failure message.
	 */
	private Label statusLabel;
	private Label errorLabel;

	private WsdlEditor wsdlEditor;
	/**
	 * page provides the parent shell and the selected prefix and namespace. pageEditor receives
	 * the add or edit, and pageViewer supplies the existing prefixes for the duplicate check.
	 */
	private DefinitionPage page;
	private DefinitionPageEditor pageEditor;
	private DefinitionPageViewer pageViewer;

	/**
	 * originalPrefix and index are passed unchanged to editNS so the editor can find the entry
	 * being changed.
	 */
	private String originalPrefix;
	private int index;
	/**
	 * In the edit layout, a value of 0 or more makes the namespace field read-only. The prefix
	 * field is also locked when it holds "Default_Namespace".
	 */
	private int editIndex = -1;

	/**
	 * Chooses the layout and the Finish action: MODE_NEW (2) adds and MODE_EDIT (1) edits. Any
	 * other value matches no switch case, so no layout is built and the shell is never opened.
	 */
	private int mode;

	/**
	 * These are final ints with constant initialisers, so Java treats them as constant variables,
	 * which lets them serve as switch case labels.
	 */
	final int MODE_UNKNOWN = 0;
	final int MODE_EDIT = 1;
	final int MODE_DEFAULT = 0;
	/**
	 * Equal to MODE_EDIT (1). createWidgets switches on this name while validateInput and the
	 * Finish listener compare against MODE_EDIT, so the two must keep the same value.
	 */
	final int MODE_EDIT_ALT = MODE_EDIT;
	final int MODE_NEW = 2;

	/**
	 * Both images are loaded through the toolkit in createWidgets; titleImage is drawn on the
	 * banner title label.
	 */
	private Image titleImage;
	private Image logoImage;

	/*
	 * Constructor
	 */
	public DefinitionDialog(DefinitionPage definitionPage, String originalPrefix, int index, int mode, int editIndex) {

		// The dialog's parent is the page's shell; the page's display is later used to create the
		// dialog's own shell.
		super(definitionPage.getShell());
		this.page = definitionPage;
		this.wsdlEditor = page.getWSDLEditor();
		this.pageEditor = page.getDefinitionPageEditor();
		this.pageViewer = page.getDefinitionPageViewer();
		// All constructor arguments are stored before createWidgets, because the layout and
		// validation code read mode, editIndex, index and originalPrefix.
		this.index = index;
		this.originalPrefix = originalPrefix;
		this.mode = mode;
		this.editIndex = editIndex;

		this.createWidgets();
	}

	/**
	 * The toolkit has to exist before the images are loaded and before either layout runs, since
	 * every widget is created through it.
	 */
	private void createWidgets() {
		GridLayout gridLayout = new GridLayout();
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.numColumns = 1;

		// Modal, closable, titled, bordered and resizable. The shell is given a one-column grid,
		// so the banner, form and button composites stack top to bottom.
		shell = new Shell(page.getShell().getDisplay(),SWT.APPLICATION_MODAL | SWT.CLOSE | SWT.TITLE | SWT.BORDER | SWT.RESIZE);
		shell.setLayout(gridLayout);
		shell.setLayoutData(gridData);

		toolkit=new WSDLFormToolkit(shell);
		this.background = toolkit.getWhite();

		this.titleImage = toolkit.getImage("page\\title.gif");
		this.logoImage = toolkit.getImage("logo\\logo.gif");

		// Edit mode is reached through MODE_EDIT_ALT, which has the same value as MODE_EDIT.
		switch (mode) {
			case MODE_NEW :
				buildNewLayout(shell);
			break;
			case MODE_EDIT_ALT :
				buildEditLayout(shell);
			break;
		}

	}

	private void buildNewLayout(Shell secondShell) {
		// Roughly centres the 450 x 400 window horizontally and places it a quarter of the way
		// down. On a 1280 x 1024 client area, x = 640 - 200 = 440 and y = 1024 / 4 = 256.
		int xPos = secondShell.getDisplay().getClientArea().width / 2 - 200;
		int yPos = secondShell.getDisplay().getClientArea().height / 4;
		int argWidth = 450;
		int argHeight = 400;
		secondShell.setBounds( xPos, yPos, argWidth, argHeight );

		Composite bannerComposite = new Composite(secondShell, SWT.NONE);
		GridLayout bannerLayout = new GridLayout();
		GridData bannerGridData = new GridData(GridData.FILL_HORIZONTAL );

		bannerLayout.marginHeight = 0;
		bannerLayout.marginWidth = 0;
		bannerLayout.numColumns = 2;
		bannerLayout.verticalSpacing = 10;
		bannerComposite.setLayout(bannerLayout);
		bannerComposite.setLayoutData(bannerGridData);
		bannerComposite.setBackground(background);
		bannerComposite.setBounds(xPos,yPos,argWidth,argHeight/4);

		// The two-column form area places each label in the first column and its text field in the
		// second.
		Composite secondComposite = new Composite(secondShell, SWT.NONE);
		GridLayout secondLayout = new GridLayout();
		GridData secondGridData = new GridData( GridData.FILL_VERTICAL | GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING );
		secondLayout.marginHeight = 7;
		secondLayout.marginWidth = 12;
		secondLayout.numColumns = 2;
		secondLayout.verticalSpacing = 10;
		secondComposite.setLayout(secondLayout);
		secondComposite.setLayoutData(secondGridData);

		Composite buttonComposite = new Composite(secondShell, SWT.NONE);
		GridLayout buttonLayout = new GridLayout();
		GridData buttonGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);

		buttonLayout.marginHeight = 8;
		buttonLayout.marginWidth = 0;
		buttonLayout.makeColumnsEqualWidth = false;
		buttonComposite.setLayout(buttonLayout);
		buttonComposite.setLayoutData(buttonGridData);

		// The banner is built first because validateInput writes to statusLabel and errorLabel.
		// The buttons and text fields must exist before their listeners are attached.
		addBannerLabel(bannerComposite, DialogConstants.NS_NEW_TITLE ,  DialogConstants.NS_NEW_DES );
		addPrefixAndNamespaceFields(secondComposite);
		addActionButtons(buttonComposite);
		addButtonListeners();
		addTextListeners();

		// The validation runs after opening. With both fields empty in new mode, it shows the
		// missing-prefix message and leaves Finish disabled.
		secondShell.open();
		validateInput();
	}

	/**
	 * Fills the two-column banner: a title spanning both columns, then a row with the error marker
	 * and the status label, then a separator spanning both columns. It also assigns the errorLabel
	 * and statusLabel fields that validateInput updates.
	 */
	private void addBannerLabel(Composite bannerComposite,String title,String message) {
		// The title gets a leading space and a trailing newline, and is shown beside titleImage.
		CLabel titleLabel = toolkit.createBannerCLabel(bannerComposite,SWT.NULL,titleImage,(" " + title + "\n" + ""));
		GridData titleLabelGridData = new GridData(GridData.FILL_HORIZONTAL);
		titleLabelGridData.horizontalSpan = 2;
  		titleLabelGridData.horizontalIndent = 0;
		titleLabelGridData.grabExcessHorizontalSpace = true;
  		titleLabel.setLayoutData(titleLabelGridData);

		errorLabel=toolkit.createErrorLabel(bannerComposite);
  		GridData errorLabelGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL|GridData.VERTICAL_ALIGN_END);
  		errorLabelGridData.horizontalIndent =2;
  		errorLabel.setLayoutData(errorLabelGridData);
  		// The marker stays hidden until validateInput finds a problem.
  		errorLabel.setVisible(false);

        // Starts with the mode's description text; validateInput later replaces it with errors or
        // restores the description.
        statusLabel = toolkit.createLabel(bannerComposite,SWT.NULL, message);
        GridData statusLabelGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL|GridData.VERTICAL_ALIGN_END);
		statusLabelGridData.horizontalSpan = 1;
		statusLabelGridData.horizontalIndent = 0;
		statusLabel.setBackground(background);
		statusLabel.setLayoutData(statusLabelGridData);

		Label line1 = toolkit.createLabel(bannerComposite, SWT.HORIZONTAL|SWT.SEPARATOR|SWT.WRAP, "");
		GridData data1 = new GridData(GridData.FILL_HORIZONTAL |GridData.VERTICAL_ALIGN_END) ;
		data1.horizontalSpan = 2;
		line1.setLayoutData(data1);
	}

	private void addPrefixAndNamespaceFields(Composite argComposite) {

		Label prefixLabel = toolkit.createDialogLabel(argComposite,SWT.NULL,PageConstants.PREFIX+":");
		GridData prefixLabelDataGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL|GridData.HORIZONTAL_ALIGN_BEGINNING);
		prefixLabel.setLayoutData(prefixLabelDataGridData);

		prefixText = toolkit.createText(argComposite, SWT.BORDER);
		GridData prefixtextDataGridData = new GridData(GridData.FILL_HORIZONTAL|GridData.HORIZONTAL_ALIGN_BEGINNING);
		prefixText.setLayoutData(prefixtextDataGridData);

		Label namespaceLabel = toolkit.createDialogLabel(argComposite,SWT.NULL,CommonConstants.NS_LABEL+":");
		GridData namespaceLabelGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL|GridData.HORIZONTAL_ALIGN_BEGINNING);
		namespaceLabel.setLayoutData(namespaceLabelGridData);

		// The namespace field is multi-line; its contents are passed to the editor exactly as
		// typed.
		namespaceText = toolkit.createText(argComposite, SWT.MULTI|SWT.BORDER);
		GridData namespacetextDataGridData = new GridData(GridData.FILL_HORIZONTAL|GridData.HORIZONTAL_ALIGN_BEGINNING);
		namespaceText.setLayoutData(namespacetextDataGridData);
	}

	private void addActionButtons(Composite argComposite) {

		// A separator sits above a nested two-column composite holding Finish and Cancel side by
		// side, each 79 pixels wide.
		Label buttonLabel=toolkit.createDialogLabel(argComposite, SWT.HORIZONTAL|SWT.SEPARATOR|SWT.WRAP,"");
		GridData buttonLabelGridData = new GridData(GridData.FILL_HORIZONTAL|GridData.VERTICAL_ALIGN_END);
		buttonLabel.setLayoutData(buttonLabelGridData);

		Composite buttonComposite = new Composite(argComposite, SWT.NULL);
		GridLayout buttonCompositeGridLayout = new GridLayout();
		buttonCompositeGridLayout.numColumns = 2;
		buttonCompositeGridLayout.marginHeight = 0;
		buttonCompositeGridLayout.marginWidth = 12;
		GridData buttonCompositeGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL|GridData.HORIZONTAL_ALIGN_END|GridData.VERTICAL_ALIGN_CENTER);
		buttonComposite.setLayout(buttonCompositeGridLayout);
		buttonComposite.setLayoutData(buttonCompositeGridData);

		finishButton = toolkit.createButton(buttonComposite,SWT.PUSH,IDialogConstants.FINISH_LABEL);
		GridData finishButtonGridData = new GridData(GridData.FILL_HORIZONTAL|GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.VERTICAL_ALIGN_END);
		finishButtonGridData.widthHint = 79;
		finishButtonGridData.grabExcessHorizontalSpace = true;
  		finishButton.setLayoutData(finishButtonGridData);
		finishButton.setEnabled(false);

		cancelButton = toolkit.createButton(buttonComposite, SWT.PUSH, IDialogConstants.CANCEL_LABEL);
		GridData cancelButtonGridData = new GridData(GridData.FILL_HORIZONTAL|GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.VERTICAL_ALIGN_END);
		cancelButtonGridData.widthHint = 79;
		cancelButtonGridData.horizontalIndent = 4;
  		cancelButton.setLayoutData(cancelButtonGridData);
	}

	/**
	 * The checks run in a fixed order and the first failure wins: empty prefix, bad first
	 * character, invalid prefix, duplicate prefix (new mode only), then empty namespace. Each
	 * failure sets its message, shows the error marker and disables Finish. Only when all checks
	 * pass does the status return to the mode's description and Finish become enabled.
	 */
	private void validateInput(){

		if (prefixText.getText().length() <= 0) {
			statusLabel.setText(DialogConstants.NO_PREFIX);
			errorLabel.setVisible(true);
			finishButton.setEnabled(false);
		} else {
			if (!CheckXML.isPrefixStartValid(prefixText.getText())) {
				statusLabel.setText(ErrorConstants.INVALID_START);
				errorLabel.setVisible(true);
				//Invalid start of the prefix
				finishButton.setEnabled(false);
			} else {
				if (!CheckXML.isValidPrefix(prefixText.getText())) {
					statusLabel.setText(ErrorConstants.INVALID_PREFIX);
					errorLabel.setVisible(true);
					finishButton.setEnabled(false);
				} else {

					// The duplicate check runs only in new mode, so an edit may keep its own
					// prefix. Matching is exact and case-sensitive against each viewer prefix's
					// toString.
					if(mode == MODE_NEW)
					{
						Vector prefixes = pageViewer.getPrefixes();
						String prefix = prefixText.getText();
						boolean isDuplicated = false;

						for (int i = 0; i < prefixes.size(); i++)
						{
							if (prefix.equals(prefixes.get(i).toString()))
							{
								isDuplicated = true;
								statusLabel.setText(PageConstants.DUPLICATED_PREFIX);
								errorLabel.setVisible(true);
								finishButton.setEnabled(false);
								break;
							}
						}

						// Returning here stops the namespace check from overwriting the duplicate
						// message. For example, typing "tns" when the viewer already lists "tns"
						// shows the duplicate-prefix message and leaves Finish off.
						if (isDuplicated)
							return;
					}

					if (namespaceText.getText().length() <= 0) {
						statusLabel.setText(PageConstants.NO_NS);
						errorLabel.setVisible(true);
						finishButton.setEnabled(false);
					} else {
						if (mode == MODE_NEW) {
							statusLabel.setText(DialogConstants.NS_NEW_DES);
						}

						if (mode == MODE_EDIT) {
							statusLabel.setText(DialogConstants.NS_EDIT_DES);
						}
						errorLabel.setVisible(false);
						finishButton.setEnabled(true);
					}
				}
			}
		}
	}

	/**
	 * Builds the same window as buildNewLayout but with the edit title and description. It then
	 * fills the fields from the page's selection and may lock them before opening.
	 */
	private void buildEditLayout(Shell secondShell) {
		int xPos = secondShell.getDisplay().getClientArea().width / 2 - 200;
		int yPos = secondShell.getDisplay().getClientArea().height / 4;
		int argWidth = 450;
		int argHeight = 400;
		secondShell.setBounds( xPos, yPos, argWidth, argHeight );

		Composite bannerComposite = new Composite(secondShell, SWT.NONE);
		GridLayout bannerLayout = new GridLayout();
		GridData bannerGridData = new GridData(GridData.FILL_HORIZONTAL );

		bannerLayout.marginHeight = 0;
		bannerLayout.marginWidth = 0;
		bannerLayout.numColumns = 2;
		bannerLayout.verticalSpacing = 10;
		bannerComposite.setLayout(bannerLayout);
		bannerComposite.setLayoutData(bannerGridData);
		bannerComposite.setBackground(background);
		bannerComposite.setBounds(xPos,yPos,argWidth,argHeight/4);

		Composite secondComposite = new Composite(secondShell, SWT.NONE);
		GridLayout secondLayout = new GridLayout();
		GridData secondGridData = new GridData( GridData.FILL_VERTICAL | GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING );
		secondLayout.marginHeight = 7;
		secondLayout.marginWidth = 12;
		secondLayout.numColumns = 2;
		secondLayout.verticalSpacing = 10;
		secondComposite.setLayout(secondLayout);
		secondComposite.setLayoutData(secondGridData);

		Composite buttonComposite = new Composite(secondShell, SWT.NONE);
		GridLayout buttonLayout = new GridLayout();
		GridData buttonGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);

		buttonLayout.marginHeight = 8;
		buttonLayout.marginWidth = 0;
		buttonLayout.makeColumnsEqualWidth = false;
		buttonComposite.setLayout(buttonLayout);
		buttonComposite.setLayoutData(buttonGridData);

		addBannerLabel(bannerComposite, DialogConstants.NS_EDIT_TITLE , DialogConstants.NS_EDIT_DES );
		addPrefixAndNamespaceFields(secondComposite);
		addActionButtons(buttonComposite);
		addButtonListeners();
		addTextListeners();

		// The listeners are already attached, so setText fires Modify and validateInput while
		// loading. The explicit call after open then sets the final state.
		loadSelectedValues();

		// To disable the user from updating the namespace text
		if(editIndex >= 0){
			// Only the exact prefix "Default_Namespace" is locked; any other prefix stays editable
			// while the namespace does not.
			if(prefixText.getText().equals("Default_Namespace"))
				prefixText.setEditable(false);

			namespaceText.setEditable(false);
		}

		secondShell.open();
		validateInput();
	}

	/**
	 * A null selection leaves that field empty, which validation then reports.
	 */
	private void loadSelectedValues() {
		String prefix = page.getSelectedPrefix();
		String ns = page.getSelectedNamespace();

		if (prefix != null)
			prefixText.setText(prefix);
		if (ns != null)
			namespaceText.setText(ns);
	}

	/**
	 * Passes the current field texts to the page editor as a new prefix and namespace; an empty
	 * field is passed as "".
	 */
	private void addNamespaceFromFields() {
		String prefix = "";
		String ns = "";

		if (prefixText.getText() != null) {
			if (prefixText.getText().length() > 0)
				prefix = prefixText.getText();
			else
				prefix = "";
		}

		if (namespaceText.getText() != null) {
			if (namespaceText.getText().length() > 0)
				ns = namespaceText.getText();
			else
				ns = "";
		}

        pageEditor.addNS(prefix, ns);
	}

	/**
	 * Same field handling as addNamespaceFromFields. The entry's original prefix and index are
	 * also passed, so the editor can replace that entry with the new values.
	 */
	private void editNamespaceFromFields() {
		String prefix = "";
		String ns = "";

		if (prefixText.getText() != null) {
			if (prefixText.getText().length() > 0)
				prefix = prefixText.getText();
			else
				prefix = "";
		}

		if (namespaceText.getText() != null) {
			if (namespaceText.getText().length() > 0)
				ns = namespaceText.getText();
			else
				ns = "";
		}

		pageEditor.editNS(originalPrefix, prefix, ns, index);
	}

	private void addButtonListeners() {
		// Finish applies the add or the edit according to mode, then closes the shell. Because
		// Finish is enabled only after validation passes, the values passed on have already been
		// checked.
		finishButton.addListener(SWT.Selection,new Listener() {
			public void handleEvent(Event event) {
				if (mode == MODE_NEW)
				addNamespaceFromFields();

				if (mode == MODE_EDIT)
				editNamespaceFromFields();

				shell.close();
			}
		});

        cancelButton.addListener(SWT.Selection,new Listener() {
            public void handleEvent(Event event){
				shell.close();
            }
        });
	}

	/**
	 * Both fields rerun the whole validation on every change, so the status and Finish state
	 * always reflect both fields together.
	 */
	private void addTextListeners() {
		prefixText.addListener(SWT.Modify,new Listener() {
			public void handleEvent(Event event) {
				validateInput();
			}
		});

		namespaceText.addListener(SWT.Modify,new Listener() {
			public void handleEvent(Event event) {
				validateInput();
			}
		});
	}
}
