/*
 * Edits the SOAP binding details of one WSDL binding operation in a modal SWT shell that the
 * constructor builds and opens at once. Loading copies into widgets and tables the operation's
 * soap:operation, its input and output bodies (soap:body or mime:multipartRelated), its
 * soap:header entries with their header faults, and its binding faults with their soap:fault
 * entries; each table row carries its model object as data. Header faults and soap faults added or
 * deleted here are not written into the model: they are kept as Vectors on the add and remove
 * buttons, keyed by the parent row index as a string, and merged or filtered on each reload of the
 * child table. Changing a body type rebuilds both body tabs and restores field values cached on
 * the name combo. Finish hands the dialog to SoapOperationDialogEditor to save and then closes the
 * shell, and the public getters expose the widgets and model objects.
 */
package com.prireren.xmlstudio.wsdleditor.dialogs;

import com.prireren.xmlstudio.wsdleditor.CommonConstants;
import com.prireren.xmlstudio.wsdleditor.DialogConstants;
import com.prireren.xmlstudio.wsdleditor.editor.WsdlEditor;
import com.prireren.xmlstudio.wsdleditor.pages.BindingPage;
import com.prireren.xmlstudio.wsdleditor.pages.BindingPageEditor;
import com.prireren.xmlstudio.wsdleditor.pages.BindingPageViewer;
import com.prireren.xmlstudio.wsdleditor.pages.WSDLFormToolkit;
import com.ibm.wsdl.BindingFaultImpl;
import com.ibm.wsdl.extensions.soap.SOAPFaultImpl;
import com.ibm.wsdl.extensions.soap.SOAPHeaderFaultImpl;
import com.ibm.wsdl.extensions.soap.SOAPHeaderImpl;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.wsdl.BindingFault;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Definition;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.mime.MIMEContent;
import javax.wsdl.extensions.mime.MIMEMimeXml;
import javax.wsdl.extensions.mime.MIMEMultipartRelated;
import javax.wsdl.extensions.mime.MIMEPart;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.extensions.soap.SOAPFault;
import javax.wsdl.extensions.soap.SOAPHeader;
import javax.wsdl.extensions.soap.SOAPHeaderFault;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.xml.namespace.QName;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SoapOperationDialog extends Dialog
{
	/**
	 * Widget factory bound to the dialog shell; every label, text, combo and button in the dialog
	 * is created through it, so it must exist before any section is built.
	 */
	private WSDLFormToolkit toolkit;
    private WsdlEditor wsdlEditor;
    private BindingPage bindingPage;
    private BindingPageEditor pageEditor;
    private BindingPageViewer pageViewer;
    /**
     * The binding operation being edited; every loader reads from it and getOperation hands it out
     * unchanged.
     */
    private BindingOperation operation;
    /**
     * The soap:operation found among the operation's extensibility elements, or null; null makes
     * the dialog start as a new operation, skipping populateFromOperation.
     */
    private SOAPOperation soapOperation;
    private Definition definition;
    /**
     * The editor's DOM document, used only to create documentation elements for faults added in
     * this dialog.
     */
    private Document document;
    private Shell shell;
    private Color background;
    private Composite contentComposite;
    private Composite buttonComposite;
    /**
     * Besides listing names, nameCombo's data map caches body values under keys such as reqPart,
     * reqUse, reqNS, reqEType and reqMultiPart (and the res forms); loading and storeBodyFields
     * write them, and refreshTabs reads them back.
     */
    private Combo nameCombo, typeCombo;
    private Combo reqTypeCombo, resTypeCombo;
    private Combo reqUseCombo, resUseCombo;
    private TabFolder tabFolder;
    private TabItem reqTab, resTab;
    private TabItem reqHeaderTab, resHeaderTab;
    private TabItem faultTab;
    private Text docText;
    private Text actionText;
    private Text reqPartText, reqETypeText, reqNSText;
    private Text resNSText;
    private Text spareText, spareText2;
    private Text resPartText, resETypeText;
    /**
     * errorLabel is shown beside descriptionLabel whenever the description carries a problem
     * rather than a hint.
     */
    private Label descriptionLabel, errorLabel;
    /**
     * Each faultTable row holds a BindingFault as data, and each soapFaultTable row holds a
     * SOAPFault.
     */
    private Table faultTable, soapFaultTable;
    private Table reqHeaderTable, reqHeaderFaultTable;
    private Table resHeaderTable, resHeaderFaultTable;
    /**
     * These handles are reassigned for every table built, so after createTabs each refers to the
     * column of that kind in the last table built with it; a table's own columns are reached only
     * through that table.
     */
    private TableColumn nameColumn, partColumn, useColumn;
    private TableColumn encodingColumn, namespaceColumn;
    private Button finishButton, cancelButton;
    private Button reqHeaderAddButton, reqHeaderRemoveButton;
    /**
     * The data maps of these two buttons hold the per-header Vectors: added header faults on the
     * add button and deleted ones on the remove button, keyed by the request header row index as a
     * string.
     */
    private Button reqHeaderFaultAddButton, reqHeaderFaultRemoveButton;
    private Button resHeaderAddButton, resHeaderRemoveButton;
    private Button resHeaderFaultAddButton, resHeaderFaultRemoveButton;
    private Button faultAddButton, faultRemoveButton;
    /**
     * Same per-row scheme for soap faults, keyed by the binding fault row index in faultTable.
     */
    private Button soapFaultAddButton, soapFaultRemoveButton;
    /**
     * Appended to the no-operation message in updateStatus.
     */
    private String noOpSuffix = "";
    private String targetNamespace = "";
    /**
     * Set to 1 when an existing soap:operation is loaded and to 0 for a new one.
     */
    private int initialTab = -1;
    /**
     * Non-null only while the current request or response page uses the multipart layout;
     * clearBodyFields resets them before each rebuild.
     */
    private StyledText reqMultiPartText, resMultiPartText;
    /**
     * Every TableItem created by the row helpers, across all tables, in the order insertTableItem
     * places them. It starts as the shared empty array so the first insert can copy from it
     * without a null check.
     */
    private TableItem[] tableItems = EMPTY_ITEMS;
    static final TableItem[] EMPTY_ITEMS = new TableItem[0];
    /**
     * Fixed positions of the two body tabs in the folder; refreshTabs re-inserts the tabs at these
     * positions.
     */
    final int REQUEST_TAB_INDEX = 0;
    final int RESPONSE_TAB_INDEX = 1;
    final int FIRST_INDEX = 0;
    final int SECOND_INDEX = 1;
    final int FOURTH_INDEX = 3;
    private Image titleImage;
    private Image logoImage;
    
	/**
	 * Builds, fills and opens the dialog from the constructor itself. The caller gets control back
	 * with the shell already on screen, and all later work runs in the listeners.
	 */
	public SoapOperationDialog(BindingOperation bindingOperation, BindingPage bindingPage)
	{
		// The parent shell comes from the binding page; createDialogShell makes the dialog shell
		// on that shell's display rather than as its child.
		super(bindingPage.getShell());
        this.bindingPage = bindingPage;
        this.pageEditor = this.bindingPage.getPageEditor();
        this.pageViewer = this.bindingPage.getViewer();
        this.wsdlEditor = this.bindingPage.getWSDLEditor();
        this.definition = this.bindingPage.getDefinition();
        this.document = this.wsdlEditor.getDocument();
        this.operation = bindingOperation;
        // Kept for building the message QNames of headers and header faults added in this dialog.
        this.targetNamespace = this.definition.getTargetNamespace();

        // The loop does not stop at a match, so with several soap:operation elements the last one
        // wins; with none, soapOperation stays null.
        if (this.operation.getExtensibilityElements() != null)
        {
            List exList = this.operation.getExtensibilityElements();

            for (int i = 0; i < exList.size(); i++)
            {
                Object ob = exList.get(i);
                if (ob instanceof SOAPOperation)
                    this.soapOperation = (SOAPOperation)ob;
            }
        }

        // Runs last, because building the widgets needs every field set above: editor, document,
        // definition and operation.
        createDialogShell();
	}
	
	/**
	 * Creates the top-level shell with a border, close box, title, application-modal and resizable
	 * style, and a one-column grid so the header, content and button areas stack vertically. It
	 * then loads the banner and window images through the toolkit and runs the layout and fill
	 * sequence.
	 */
	private void createDialogShell()
	{
		GridLayout gridLayout = new GridLayout();
        GridData gridData = new GridData(GridData.VERTICAL_ALIGN_FILL|GridData.HORIZONTAL_ALIGN_FILL);
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        gridLayout.numColumns = 1;

        this.shell = new Shell(getParentShell().getDisplay(), SWT.BORDER|SWT.CLOSE|SWT.TITLE|SWT.APPLICATION_MODAL|SWT.RESIZE);
        this.shell.setLayout(gridLayout);
        this.shell.setLayoutData(gridData);
        // The toolkit is tied to this shell, so it has to exist before any image or widget below
        // is requested.
        this.toolkit = new WSDLFormToolkit(this.shell);
        this.titleImage = this.toolkit.getImage("page/title.gif");
        this.logoImage = this.toolkit.getImage("logo/logo.gif");
        this.background = this.toolkit.getWhite();
        this.shell.setImage(this.logoImage);
        layoutShell(this.shell);
	}
	
	/**
	 * Sizes and places the shell, creates its three stacked areas and then runs the fill sequence.
	 * The order of the calls after the composites matters; the comments below give the reasons.
	 */
	private void layoutShell(Shell shell)
	{
		// Placement uses the display's client area, not the parent window. On a 1920 by 1080 area,
		// x = 960 - 255 = 705 and y = 540/2... more exactly y = 1080/4 - 60 = 270 - 60 = 210,
		// giving a 480 by 500 shell.
		int x = (shell.getDisplay().getClientArea().width/2)-255;
        int y = (shell.getDisplay().getClientArea().height/4)-60;
        int width  = 480;
        int height = 500;
        shell.setBounds(x, y, width, height);

        Composite headerComposite = new Composite(shell, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        gridLayout.numColumns = 2;
        gridLayout.verticalSpacing = 10;
        headerComposite.setLayout(gridLayout);
        headerComposite.setLayoutData(gridData);
        headerComposite.setBackground(this.background);
        headerComposite.setBounds(x, y, width, height/4);

        this.contentComposite = new Composite(shell, SWT.NONE);
        gridLayout = new GridLayout();
        // Only the content area grabs spare vertical space, so resizing the shell gives the extra
        // height to the tab folder inside it.
        gridData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING|GridData.VERTICAL_ALIGN_FILL|GridData.HORIZONTAL_ALIGN_FILL|GridData.GRAB_VERTICAL);
        gridLayout.marginHeight = 7;
        gridLayout.marginWidth = 12;
        gridLayout.numColumns = 2;
        gridLayout.verticalSpacing = 10;
        this.contentComposite.setLayout(gridLayout);
        this.contentComposite.setLayoutData(gridData);
        
        Composite composite = new Composite(shell, SWT.NONE);
        gridLayout = new GridLayout();
        gridData = new GridData(GridData.VERTICAL_ALIGN_FILL|GridData.HORIZONTAL_ALIGN_FILL);
        gridLayout.marginHeight = 8;
        gridLayout.marginWidth = 0;
        gridLayout.makeColumnsEqualWidth = false;
        composite.setLayout(gridLayout);
        composite.setLayoutData(gridData);
        
        // The name section must exist before populateOperationNames fills it, and the names must
        // be loaded before populateFromOperation looks for the operation's name among them.
        createHeaderSection(headerComposite);
        createNameSection(this.contentComposite);
        createButtonSection(composite);
        populateOperationNames();
        // Both branches end up calling createTabs: populateFromOperation calls it after filling
        // the top fields. The type, use and table listeners attached next need those tab widgets
        // to exist.
        if (this.soapOperation != null)  //fill the fields from the existing soap:operation
        {
            populateFromOperation(this.soapOperation);
            setInitialTab(1);
        }
        else
        {
        	createTabs();
            setInitialTab(0);
        }
        // Listeners are attached only after the initial fill, so the setText and select calls made
        // while loading run no handlers.
        attachNameListeners();
        attachDialogListeners();
        attachTypeListeners();
        updateHeaderButtons();
        // open only shows the shell and runs no event loop here, so the constructor returns while
        // the dialog stays up.
        shell.open();
        // Runs after open to set the finish button and the message from the name combo's final
        // state.
        updateStatus();
	}
	
	/**
	 * Fills the white two-column header. A banner title spans both columns; under it the hidden
	 * error label sits beside the description text, and a separator spanning both columns closes
	 * the area.
	 */
	private void createHeaderSection(Composite parent)
	{
		 // create shell title area
        CLabel titleArea = this.toolkit.createBannerCLabel(parent, SWT.NONE, this.titleImage, new StringBuffer().append(" ").append(CommonConstants.WSDL_MODEL_SOAP_OP_TITLE).append("\n").append(" ").toString());
        // The title text is padded with a leading space and a second line holding one space, which
        // gives the banner two lines of text.
        GridData titleData = new GridData(GridData.VERTICAL_ALIGN_END|GridData.HORIZONTAL_ALIGN_FILL);
        titleData.horizontalSpan = 2;
        titleArea.setLayoutData(titleData);

        this.errorLabel = this.toolkit.createErrorLabel(parent);
        GridData errorData = new GridData(GridData.VERTICAL_ALIGN_END|GridData.HORIZONTAL_ALIGN_FILL);
        errorData.horizontalIndent = 2;
        this.errorLabel.setLayoutData(errorData);
        // Stays hidden until updateStatus or a body type check reports a problem.
        this.errorLabel.setVisible(false);

        this.descriptionLabel = this.toolkit.createLabel(parent, SWT.NONE, DialogConstants.NS_EDIT_DES);
        GridData descriptionData = new GridData(GridData.VERTICAL_ALIGN_END|GridData.HORIZONTAL_ALIGN_FILL);
        descriptionData.horizontalSpan = 1;
        descriptionData.horizontalIndent = 0;
        this.descriptionLabel.setBackground(this.background);
        this.descriptionLabel.setLayoutData(descriptionData);

        // create title bar bottom
        Label titleBottom = this.toolkit.createLabel(parent, SWT.SEPARATOR|SWT.HORIZONTAL|SWT.SHADOW_ETCHED_OUT, "");
        GridData bottomData = new GridData(GridData.FILL_HORIZONTAL|GridData.VERTICAL_ALIGN_END);
        bottomData.horizontalSpan = 2;
        titleBottom.setLayoutData(bottomData);
	}
	
	/**
	 * Adds label and field pairs to the two-column content grid, one pair per row. Below them sits
	 * a tab folder spanning both columns, into which createTabs later inserts the body, header and
	 * fault pages.
	 */
	private void createNameSection(Composite parent)
	{
		 //name
         Label nameLabel = this.toolkit.createDialogLabel(parent, SWT.NONE, new StringBuffer().append(CommonConstants.WSDL_MODEL_NAME_TITLE).append(":").toString());
        nameLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL));
        // Read-only, so the name can only be one of the port type's operations that
        // populateOperationNames lists.
        this.nameCombo = this.toolkit.createCombo(parent, SWT.READ_ONLY);
        GridData nameFieldData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL|GridData.GRAB_HORIZONTAL);
        this.nameCombo.setLayoutData(nameFieldData);

        //soap action
        Label actionLabel = this.toolkit.createDialogLabel(parent, SWT.NONE, new StringBuffer().append(CommonConstants.WSDL_MODEL_SOAP_ACTION_TITLE).append(":").toString());
        actionLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL));
        this.actionText = this.toolkit.createText(parent, SWT.BORDER);
        GridData actionFieldData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL|GridData.GRAB_HORIZONTAL);
        this.actionText.setLayoutData(actionFieldData);

        //type
        Label typeLabel = this.toolkit.createDialogLabel(parent, SWT.NONE, new StringBuffer().append(CommonConstants.WSDL_MODEL_TYPE_TITLE).append(":").toString());
        typeLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL));
        this.typeCombo = this.toolkit.createCombo(parent, SWT.READ_ONLY);
        GridData typeFieldData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL);
        this.typeCombo.setLayoutData(typeFieldData);

        //documentation
        Label docLabel = this.toolkit.createDialogLabel(parent, SWT.NONE, new StringBuffer().append(CommonConstants.WSDL_MODEL_DOCUMENTATION_TITLE).append(":").toString());
        docLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL));
        this.docText = this.toolkit.createText(parent, SWT.BORDER);
        GridData docFieldData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL|GridData.GRAB_HORIZONTAL);
        this.docText.setLayoutData(docFieldData);
        
        // create tab folder
        this.tabFolder = new TabFolder(parent, SWT.NONE);
        GridData tabData = new GridData(GridData.VERTICAL_ALIGN_FILL|GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL|GridData.GRAB_VERTICAL);
        tabData.horizontalSpan = 2;
        this.tabFolder.setLayoutData(tabData);

        // The item order fixes the indices that populateFromOperation matches by text; an
        // operation without a style selects index 0, document.
        this.typeCombo.add("document", 0);
        this.typeCombo.add("rpc", 1);
        this.typeCombo.add("rpc|document", 2);
	}
	
	/**
	 * Adds a separator and a two-column bar holding Finish and Cancel, each with a width hint of
	 * 79; the listeners on them are attached later by attachDialogListeners.
	 */
	private void createButtonSection(Composite parent)
	{
		// create button bar top
        Label buttonTop = toolkit.createDialogLabel(parent, SWT.SEPARATOR|SWT.HORIZONTAL|SWT.SHADOW_ETCHED_OUT, "");
        GridData topData = new GridData(GridData.FILL_HORIZONTAL|GridData.VERTICAL_ALIGN_END);
        buttonTop.setLayoutData(topData);

        // create button bar
        this.buttonComposite = new Composite(parent, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        GridData gridData = new GridData(GridData.VERTICAL_ALIGN_CENTER|GridData.HORIZONTAL_ALIGN_END|GridData.HORIZONTAL_ALIGN_FILL);
        gridLayout.numColumns = 2;
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 12;
        this.buttonComposite.setLayout(gridLayout);
        this.buttonComposite.setLayoutData(gridData);

        this.finishButton = this.toolkit.createButton(buttonComposite, SWT.PUSH, IDialogConstants.FINISH_LABEL);
        GridData finishData = new GridData(GridData.VERTICAL_ALIGN_END|GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL|GridData.GRAB_HORIZONTAL);
        finishData.grabExcessHorizontalSpace = true;
        finishData.widthHint = 79;
        this.finishButton.setLayoutData(finishData);
        // Stays disabled until updateStatus finds a selected operation name.
        this.finishButton.setEnabled(false);

        this.cancelButton = this.toolkit.createButton(buttonComposite, SWT.PUSH, IDialogConstants.CANCEL_LABEL);
        GridData cancelData = new GridData(GridData.VERTICAL_ALIGN_END|GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL|GridData.GRAB_HORIZONTAL);
        cancelData.horizontalIndent = 4;
        cancelData.widthHint = 79;
        this.cancelButton.setLayoutData(cancelData);
	}
	
	/**
	 * Copies the operation name, documentation, soapAction and style into the top fields, then
	 * builds the tabs. The name is selected only if it is among the names populateOperationNames
	 * loaded; otherwise nothing is selected and updateStatus reports the missing name.
	 */
	private void populateFromOperation(SOAPOperation soapOperation)
    {
        if (this.operation.getName() != null)
        {
            String name = this.operation.getName();

            for (int i = 0; i < this.nameCombo.getItemCount(); i++)
            {
                if (name.equals(this.nameCombo.getItem(i)))
                    this.nameCombo.select(i);
            }
        }

        //get operation docstring
        if (this.operation.getDocumentationElement() != null)
        {
            Element docElement = this.operation.getDocumentationElement();

            // Only the first child node's value is taken, so documentation split over several
            // nodes shows just its first text node.
            if (docElement.getChildNodes() != null && docElement.getChildNodes().item(0) != null && docElement.getChildNodes().item(0).getNodeValue() != null)
                this.docText.setText((docElement.getChildNodes().item(0).getNodeValue()));
        }

        if (soapOperation.getSoapActionURI() != null)
            this.actionText.setText(soapOperation.getSoapActionURI());

        if (soapOperation.getStyle() != null)
        {
        	// The style is lowercased before it is compared, so a style of RPC matches the rpc
        	// item.
        	String style = this.wsdlEditor.stringTrim(soapOperation.getStyle().toLowerCase());

            // The loop selects the matching index and calls setText with the style on every other
            // index. A read-only SWT combo's setText only acts on text that is in the list, so a
            // known style ends selected: for rpc, index 0 sets it, index 1 selects it and index 2
            // sets it again.
            for (int i = 0; i < this.typeCombo.getItemCount(); i++)
            {
                if (style.equals(this.typeCombo.getItem(i)))
                    this.typeCombo.select(i);
                else
                    this.typeCombo.setText(style);
            }
        }
        else
            this.typeCombo.select(0);

        this.tabFolder.setSelection(0);
        createTabs();
    }
	
	/**
	 * Inserts the five tabs at fixed positions: request and response bodies at 0 and 1, then
	 * request headers, response headers and faults at 2 to 4. Each tab is filled from the
	 * operation. The body pages are attached by loadRequestInput and loadResponseOutput
	 * themselves, because their layout depends on what the model holds.
	 */
	private void createTabs()
	{
		 this.reqTab = new TabItem(this.tabFolder, SWT.NONE, REQUEST_TAB_INDEX);
	     this.reqTab.setText(DialogConstants.REQUEST);
	     loadRequestInput(this.operation.getBindingInput());
	        
	     this.resTab = new TabItem(this.tabFolder, SWT.NONE, RESPONSE_TAB_INDEX);
	     this.resTab.setText(DialogConstants.RESPONSE);
	     loadResponseOutput(this.operation.getBindingOutput());
	        
	     this.reqHeaderTab = new TabItem(this.tabFolder, SWT.NONE, 2);
	     this.reqHeaderTab.setText(DialogConstants.REQ_HEADER);
	     this.reqHeaderTab.setControl(createRequestHeaderTab());
	     // Must follow setControl, since the loader writes into reqHeaderTable, which
	     // createRequestHeaderTab has just made.
	     loadRequestHeaders();
	        
	     this.resHeaderTab = new TabItem(this.tabFolder, SWT.NONE, 3);
	     this.resHeaderTab.setText(DialogConstants.RES_HEADER);
	     this.resHeaderTab.setControl(createResponseHeaderTab());
	     loadResponseHeaders();
	        
	     this.faultTab = new TabItem(this.tabFolder, SWT.NONE, 4);
	     this.faultTab.setText(DialogConstants.FAULT);
	     this.faultTab.setControl(createFaultTab());
	     loadFaults();
	}
	
	/**
	 * Builds a request body page whose layout is picked by the index i into the type combo: 0 adds
	 * the part, use, namespace and encoding fields, 1 adds the multipart text area, and any other
	 * index adds only the type row. The items come from populateBindingStyles; with both
	 * namespaces declared they are soap:body, mime:multipartRelated and the empty item, so i = 2
	 * selects the empty item and shows no body fields. Each call replaces the request field
	 * references with the new page's widgets.
	 */
	private Composite createRequestBodyTab(int i)
    {
        // create body composite
        Composite bodyComposite = new Composite(this.tabFolder, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        GridData gridData = new GridData(GridData.FILL_BOTH);
        gridData.horizontalSpan = 2;
        gridLayout.numColumns = 2;
        gridLayout.marginHeight = 12;
        gridLayout.marginWidth = 12;
        gridLayout.verticalSpacing = 7;
        bodyComposite.setLayout(gridLayout);
        bodyComposite.setLayoutData(gridData);

        //type
        Label typeLabel = this.toolkit.createDialogLabel(bodyComposite, SWT.NONE, new StringBuffer().append(CommonConstants.WSDL_MODEL_TYPE_TITLE).append(":").toString());
        typeLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL));
        this.reqTypeCombo = this.toolkit.createCombo(bodyComposite, SWT.READ_ONLY);
        GridData typeFieldData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL|GridData.GRAB_HORIZONTAL);
        this.reqTypeCombo.setLayoutData(typeFieldData);

        populateBindingStyles(this.reqTypeCombo);

        // An index of -1, or one beyond the items, leaves the combo unselected and the page with
        // only the type row; this is what an operation without input gets.
        if (this.reqTypeCombo.getItemCount() > i)
        {
            this.reqTypeCombo.select(i);

            if (i == 0)
            {
                //parts
                Label partLabel = this.toolkit.createDialogLabel(bodyComposite, SWT.NONE, "Parts :");
                partLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL));
                this.reqPartText = this.toolkit.createText(bodyComposite, SWT.BORDER);
                GridData partFieldData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL|GridData.GRAB_HORIZONTAL);
                this.reqPartText.setLayoutData(partFieldData);

                //use
                Label useLabel = this.toolkit.createDialogLabel(bodyComposite, SWT.NONE, "Use :");
                useLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL));
                this.reqUseCombo = this.toolkit.createCombo(bodyComposite, SWT.READ_ONLY);
                GridData useFieldData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL|GridData.GRAB_HORIZONTAL);
                this.reqUseCombo.setLayoutData(useFieldData);

                //namespace
                Label nsLabel = this.toolkit.createDialogLabel(bodyComposite, SWT.NONE, new StringBuffer().append(CommonConstants.NS_LABEL).append(":").toString());
                nsLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL));
                this.reqNSText = this.toolkit.createText(bodyComposite, SWT.BORDER);
                GridData nsFieldData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL|GridData.GRAB_HORIZONTAL);
                this.reqNSText.setLayoutData(nsFieldData);

                //encoding
                Label encodingLabel = this.toolkit.createDialogLabel(bodyComposite, SWT.NONE, "Encoding Style :");
                encodingLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL));
                this.reqETypeText = this.toolkit.createText(bodyComposite, SWT.BORDER);
                GridData encodingFieldData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL|GridData.GRAB_HORIZONTAL);
                this.reqETypeText.setLayoutData(encodingFieldData);

                // Use values are matched against these texts after lowercasing, by
                // loadRequestInput and by refreshTabs.
                this.reqUseCombo.add("encoded", 0);
                this.reqUseCombo.add("literal", 1);
                this.reqUseCombo.add("encoded|literal", 2);
            }

            if (i == 1)
                this.reqMultiPartText = createMultiPartText(bodyComposite);

        }

        return bodyComposite;
    }
	
	/**
	 * Response counterpart of createRequestBodyTab, with the same index rules; it writes the res
	 * field references instead of the req ones.
	 */
	private Composite createResponseBodyTab(int i)
    {
        // create body composite
        Composite bodyComposite = new Composite(this.tabFolder, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        GridData gridData = new GridData(GridData.FILL_BOTH);
        gridData.horizontalSpan = 2;
        gridLayout.numColumns = 2;
        gridLayout.marginHeight = 12;
        gridLayout.marginWidth = 12;
        gridLayout.verticalSpacing = 7;
        bodyComposite.setLayout(gridLayout);
        bodyComposite.setLayoutData(gridData);

        //type
        Label typeLabel = this.toolkit.createDialogLabel(bodyComposite, SWT.NONE, new StringBuffer().append(CommonConstants.WSDL_MODEL_TYPE_TITLE).append(":").toString());
        typeLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL));
        this.resTypeCombo = this.toolkit.createCombo(bodyComposite, SWT.READ_ONLY);
        GridData typeFieldData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL|GridData.GRAB_HORIZONTAL);
        this.resTypeCombo.setLayoutData(typeFieldData);

        populateBindingStyles(this.resTypeCombo);

        if (this.resTypeCombo.getItemCount() > i)
        {
            this.resTypeCombo.select(i);

            if (i == 0)
            {
                //parts
                Label partLabel = this.toolkit.createDialogLabel(bodyComposite, SWT.NONE, "Parts :");
                partLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL));
                this.resPartText = this.toolkit.createText(bodyComposite, SWT.BORDER);
                GridData partFieldData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL|GridData.GRAB_HORIZONTAL);
                this.resPartText.setLayoutData(partFieldData);

                //use
                Label useLabel = this.toolkit.createDialogLabel(bodyComposite, SWT.NONE, "Use :");
                useLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL));
                this.resUseCombo = this.toolkit.createCombo(bodyComposite, SWT.READ_ONLY);
                GridData useFieldData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL|GridData.GRAB_HORIZONTAL);
                this.resUseCombo.setLayoutData(useFieldData);

                //namespace
                Label nsLabel = this.toolkit.createDialogLabel(bodyComposite, SWT.NONE, new StringBuffer().append(CommonConstants.NS_LABEL).append(":").toString());
                nsLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL));
                this.resNSText = this.toolkit.createText(bodyComposite, SWT.BORDER);
                GridData nsFieldData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL|GridData.GRAB_HORIZONTAL);
                this.resNSText.setLayoutData(nsFieldData);

                //encoding
                Label encodingLabel = this.toolkit.createDialogLabel(bodyComposite, SWT.NONE, "Encoding Style :");
                encodingLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL));
                this.resETypeText = this.toolkit.createText(bodyComposite, SWT.BORDER);
                GridData encodingFieldData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL|GridData.GRAB_HORIZONTAL);
                this.resETypeText.setLayoutData(encodingFieldData);

                this.resUseCombo.add("encoded", 0);
                this.resUseCombo.add("literal", 1);
                this.resUseCombo.add("encoded|literal", 2);
            }

            if (i == 1)
                this.resMultiPartText = createMultiPartText(bodyComposite);

        }

        return bodyComposite;
    }
	
	/**
	 * Builds the request header page: a headers table with Add and Delete beside it, and below it
	 * a header fault table with its own pair. Each table spans two grid rows next to its stacked
	 * buttons. Selecting a header reloads the fault table for that header, and the fault buttons
	 * keep the per-header added and deleted Vectors that the load methods merge.
	 */
	private Composite createRequestHeaderTab()
    {
        // create header composite
        Composite headerComposite = new Composite(this.tabFolder, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        GridData gridData = new GridData(GridData.FILL_BOTH);
        gridData.horizontalSpan = 2;
        gridLayout.numColumns = 2;
        gridLayout.marginHeight = 12;
        gridLayout.marginWidth = 12;
        gridLayout.verticalSpacing = 5;
        headerComposite.setLayout(gridLayout);
        headerComposite.setLayoutData(gridData);

        Label headerLabel = this.toolkit.createDialogLabel(headerComposite, SWT.NONE, new StringBuffer().append(DialogConstants.HEADER).append(":").toString());
        GridData headerData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL);
        headerData.horizontalSpan = 2;
        headerLabel.setLayoutData(headerData);
        this.reqHeaderTable = new Table(headerComposite, SWT.FULL_SELECTION|SWT.BORDER|SWT.V_SCROLL|SWT.H_SCROLL);
        GridData fieldData = new GridData(GridData.VERTICAL_ALIGN_FILL|GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL);
        fieldData.grabExcessHorizontalSpace = true;
        fieldData.grabExcessVerticalSpace = true;
        fieldData.verticalSpan = 2;
        this.reqHeaderTable.setLayoutData(fieldData);
        this.reqHeaderTable.setHeaderVisible(true);
        this.reqHeaderTable.setLinesVisible(true);
        // The nominal width of 360 is set only to derive the column widths: the first four get
        // 360/5 = 72 each, and the fifth gets 360 - 4*72 = 72. Any rounding remainder therefore
        // lands in the last column.
        this.reqHeaderTable.setSize(360, 0);
        // Reloading the faults before updating the buttons matters, because the fault add button's
        // state depends on which header is now selected.
        this.reqHeaderTable.addListener(SWT.Selection, new Listener(){
            public void handleEvent(Event e)
            {
            	SoapOperationDialog.this.loadRequestHeaderFaults();
                updateHeaderButtons();
            }
        });
        // These fields are overwritten again by every later table built here, so they are not a
        // stable way to reach this table's columns.
        this.nameColumn = new TableColumn(this.reqHeaderTable, SWT.NONE, 0);
        this.partColumn = new TableColumn(this.reqHeaderTable, SWT.NONE, 1);
        this.useColumn = new TableColumn(this.reqHeaderTable, SWT.NONE, 2);
        this.encodingColumn = new TableColumn(this.reqHeaderTable, SWT.NONE, 3);
        this.namespaceColumn = new TableColumn(this.reqHeaderTable, SWT.NONE, 4);
        this.nameColumn.setWidth(this.reqHeaderTable.getSize().x/5);
        this.partColumn.setWidth(this.reqHeaderTable.getSize().x/5);
        this.useColumn.setWidth(this.reqHeaderTable.getSize().x/5);
        this.encodingColumn.setWidth(this.reqHeaderTable.getSize().x/5);
        this.namespaceColumn.setWidth(this.reqHeaderTable.getSize().x - this.nameColumn.getWidth() - this.partColumn.getWidth() - this.useColumn.getWidth() - this.encodingColumn.getWidth());
        this.nameColumn.setText(DialogConstants.MESSAGE);
        this.partColumn.setText("Part ");
        this.useColumn.setText("Use ");
        this.encodingColumn.setText("Encoding Style ");
        this.namespaceColumn.setText(CommonConstants.NS_LABEL);

        this.reqHeaderAddButton = this.toolkit.createButton(headerComposite, SWT.PUSH, CommonConstants.ADD_BUTTON);
        GridData addButtonData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL);
        addButtonData.widthHint = 47;
        this.reqHeaderAddButton.setLayoutData(addButtonData);
        this.reqHeaderAddButton.addListener(SWT.Selection, new Listener(){
            public void handleEvent(Event e)
            {
            	// The target table is passed along; addHeaderFault takes the same table and
            	// decides from it whether a header or a header fault is being added.
            	SoapOperationDialog.this.openAddHeaderDialog(SoapOperationDialog.this.reqHeaderTable);
            }
        });

        this.reqHeaderRemoveButton = this.toolkit.createButton(headerComposite, SWT.PUSH, CommonConstants.DELETE_BUTTON);
        GridData removeButtonData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL);
        removeButtonData.widthHint = 47;
        this.reqHeaderRemoveButton.setLayoutData(removeButtonData);
        this.reqHeaderRemoveButton.addListener(SWT.Selection, new Listener(){
            public void handleEvent(Event e)
            {
            	// Header rows are removed from the table outright, not recorded as deleted;
            	// removeSelectedRow realigns the per-row fault Vectors behind them.
            	SoapOperationDialog.this.removeSelectedRow(SoapOperationDialog.this.reqHeaderTable);
            }
        });

        Label headerFaultLabel = this.toolkit.createDialogLabel(headerComposite, SWT.NONE, new StringBuffer().append(DialogConstants.HEADER_FAULT).append(":").toString());
        GridData headerFaultData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL);
        headerFaultData.horizontalSpan = 2;
        headerFaultLabel.setLayoutData(headerFaultData);
        this.reqHeaderFaultTable = new Table(headerComposite, SWT.FULL_SELECTION|SWT.BORDER|SWT.V_SCROLL|SWT.H_SCROLL);
        GridData faultFieldData = new GridData(GridData.VERTICAL_ALIGN_FILL|GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL);
        faultFieldData.grabExcessHorizontalSpace = true;
        faultFieldData.grabExcessVerticalSpace = true;
        faultFieldData.verticalSpan = 2;
        this.reqHeaderFaultTable.setLayoutData(faultFieldData);
        this.reqHeaderFaultTable.setHeaderVisible(true);
        this.reqHeaderFaultTable.setLinesVisible(true);
        this.reqHeaderFaultTable.setSize(360, 0);
        this.reqHeaderFaultTable.addListener(SWT.Selection, new Listener(){
            public void handleEvent(Event e)
            {
            	SoapOperationDialog.this.updateHeaderButtons();
            }
        });
        this.nameColumn = new TableColumn(this.reqHeaderFaultTable, SWT.NONE, 0);
        this.partColumn = new TableColumn(this.reqHeaderFaultTable, SWT.NONE, 1);
        this.useColumn = new TableColumn(this.reqHeaderFaultTable, SWT.NONE, 2);
        this.encodingColumn = new TableColumn(this.reqHeaderFaultTable, SWT.NONE, 3);
        this.namespaceColumn = new TableColumn(this.reqHeaderFaultTable, SWT.NONE, 4);
        this.nameColumn.setWidth(this.reqHeaderFaultTable.getSize().x/5);
        this.partColumn.setWidth(this.reqHeaderFaultTable.getSize().x/5);
        this.useColumn.setWidth(this.reqHeaderFaultTable.getSize().x/5);
        this.encodingColumn.setWidth(this.reqHeaderFaultTable.getSize().x/5);
        this.namespaceColumn.setWidth(this.reqHeaderFaultTable.getSize().x - this.nameColumn.getWidth() - this.partColumn.getWidth() - this.useColumn.getWidth() - this.encodingColumn.getWidth());
        this.nameColumn.setText(DialogConstants.MESSAGE);
        this.partColumn.setText("Part ");
        this.useColumn.setText("Use ");
        this.encodingColumn.setText("Encoding Style ");
        this.namespaceColumn.setText(CommonConstants.NS_LABEL);

        this.reqHeaderFaultAddButton = this.toolkit.createButton(headerComposite, SWT.PUSH, CommonConstants.ADD_BUTTON);
        GridData faultAddButtonData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL);
        faultAddButtonData.widthHint = 47;
        this.reqHeaderFaultAddButton.setLayoutData(faultAddButtonData);
        this.reqHeaderFaultAddButton.addListener(SWT.Selection, new Listener(){
            public void handleEvent(Event e)
            {
            	SoapOperationDialog.this.openAddHeaderFaultDialog(SoapOperationDialog.this.reqHeaderFaultTable);
            }
        });

        this.reqHeaderFaultRemoveButton = this.toolkit.createButton(headerComposite, SWT.PUSH, CommonConstants.DELETE_BUTTON);
        GridData faultRemoveButtonData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL);
        faultRemoveButtonData.widthHint = 47;
        this.reqHeaderFaultRemoveButton.setLayoutData(faultRemoveButtonData);
        this.reqHeaderFaultRemoveButton.addListener(SWT.Selection, new Listener(){
            public void handleEvent(Event e)
            {
            	// 0 selects the request bookkeeping in moveRowToDeleted. The row is hidden and its
            	// fault recorded as deleted for the selected header; the model header is not
            	// changed.
            	SoapOperationDialog.this.moveRowToDeleted(0, SoapOperationDialog.this.reqHeaderFaultTable);
            }
        });

        return headerComposite;
    }
	
	/**
	 * Same page as createRequestHeaderTab, built for the response: it uses the res tables and
	 * buttons and a vertical spacing of 7 instead of 5.
	 */
	private Composite createResponseHeaderTab()
    {
        // create header composite
        Composite headerComposite = new Composite(this.tabFolder, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        GridData gridData = new GridData(GridData.FILL_BOTH);
        gridData.horizontalSpan = 2;
        gridLayout.numColumns = 2;
        gridLayout.marginHeight = 12;
        gridLayout.marginWidth = 12;
        gridLayout.verticalSpacing = 7;
        headerComposite.setLayout(gridLayout);
        headerComposite.setLayoutData(gridData);

        Label headerLabel = this.toolkit.createDialogLabel(headerComposite, SWT.NONE, new StringBuffer().append(DialogConstants.HEADER).append(":").toString());
        GridData headerData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL);
        headerData.horizontalSpan = 2;
        headerLabel.setLayoutData(headerData);
        this.resHeaderTable = new Table(headerComposite, SWT.FULL_SELECTION|SWT.BORDER|SWT.V_SCROLL|SWT.H_SCROLL);
        GridData fieldData = new GridData(GridData.VERTICAL_ALIGN_FILL|GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL);
        fieldData.grabExcessHorizontalSpace = true;
        fieldData.grabExcessVerticalSpace = true;
        fieldData.verticalSpan = 2;
        this.resHeaderTable.setLayoutData(fieldData);
        this.resHeaderTable.setHeaderVisible(true);
        this.resHeaderTable.setLinesVisible(true);
        this.resHeaderTable.setSize(360, 0);
        this.resHeaderTable.addListener(SWT.Selection, new Listener(){
            public void handleEvent(Event e)
            {
            	SoapOperationDialog.this.loadResponseHeaderFaults();
                updateHeaderButtons();
            }
        });
        this.nameColumn = new TableColumn(this.resHeaderTable, SWT.NONE, 0);
        this.partColumn = new TableColumn(this.resHeaderTable, SWT.NONE, 1);
        this.useColumn = new TableColumn(this.resHeaderTable, SWT.NONE, 2);
        this.encodingColumn = new TableColumn(this.resHeaderTable, SWT.NONE, 3);
        this.namespaceColumn = new TableColumn(this.resHeaderTable, SWT.NONE, 4);
        this.nameColumn.setWidth(this.resHeaderTable.getSize().x/5);
        this.partColumn.setWidth(this.resHeaderTable.getSize().x/5);
        this.useColumn.setWidth(this.resHeaderTable.getSize().x/5);
        this.encodingColumn.setWidth(this.resHeaderTable.getSize().x/5);
        this.namespaceColumn.setWidth(this.resHeaderTable.getSize().x - this.nameColumn.getWidth() - this.partColumn.getWidth() - this.useColumn.getWidth() - this.encodingColumn.getWidth());
        this.nameColumn.setText(DialogConstants.MESSAGE);
        this.partColumn.setText("Part ");
        this.useColumn.setText("Use ");
        this.encodingColumn.setText("Encoding Style ");
        this.namespaceColumn.setText(CommonConstants.NS_LABEL);

        this.resHeaderAddButton = this.toolkit.createButton(headerComposite, SWT.PUSH, CommonConstants.ADD_BUTTON);
        GridData addButtonData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL);
        addButtonData.widthHint = 47;
        this.resHeaderAddButton.setLayoutData(addButtonData);
        this.resHeaderAddButton.addListener(SWT.Selection, new Listener(){
            public void handleEvent(Event e)
            {
            	SoapOperationDialog.this.openAddHeaderDialog(SoapOperationDialog.this.resHeaderTable);
            }
        });

        this.resHeaderRemoveButton = this.toolkit.createButton(headerComposite, SWT.PUSH, CommonConstants.DELETE_BUTTON);
        GridData removeButtonData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL);
        removeButtonData.widthHint = 47;
        this.resHeaderRemoveButton.setLayoutData(removeButtonData);
        this.resHeaderRemoveButton.addListener(SWT.Selection, new Listener(){
            public void handleEvent(Event e)
            {
            	SoapOperationDialog.this.removeSelectedRow(SoapOperationDialog.this.resHeaderTable);
            }
        });

        Label headerFaultLabel = this.toolkit.createDialogLabel(headerComposite, SWT.NONE, new StringBuffer().append(DialogConstants.HEADER_FAULT).append(":").toString());
        GridData headerFaultData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL);
        headerFaultData.horizontalSpan = 2;
        headerFaultLabel.setLayoutData(headerFaultData);
        this.resHeaderFaultTable = new Table(headerComposite, SWT.FULL_SELECTION|SWT.BORDER|SWT.V_SCROLL|SWT.H_SCROLL);
        GridData faultFieldData = new GridData(GridData.VERTICAL_ALIGN_FILL|GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL);
        faultFieldData.grabExcessHorizontalSpace = true;
        faultFieldData.grabExcessVerticalSpace = true;
        faultFieldData.verticalSpan = 2;
        this.resHeaderFaultTable.setLayoutData(faultFieldData);
        this.resHeaderFaultTable.setHeaderVisible(true);
        this.resHeaderFaultTable.setLinesVisible(true);
        this.resHeaderFaultTable.setSize(360, 0);
        this.resHeaderFaultTable.addListener(SWT.Selection, new Listener(){
            public void handleEvent(Event e)
            {
            	SoapOperationDialog.this.updateHeaderButtons();
            }
        });
        this.nameColumn = new TableColumn(this.resHeaderFaultTable, SWT.NONE, 0);
        this.partColumn = new TableColumn(this.resHeaderFaultTable, SWT.NONE, 1);
        this.useColumn = new TableColumn(this.resHeaderFaultTable, SWT.NONE, 2);
        this.encodingColumn = new TableColumn(this.resHeaderFaultTable, SWT.NONE, 3);
        this.namespaceColumn = new TableColumn(this.resHeaderFaultTable, SWT.NONE, 4);
        this.nameColumn.setWidth(this.resHeaderFaultTable.getSize().x/5);
        this.partColumn.setWidth(this.resHeaderFaultTable.getSize().x/5);
        this.useColumn.setWidth(this.resHeaderFaultTable.getSize().x/5);
        this.encodingColumn.setWidth(this.resHeaderFaultTable.getSize().x/5);
        this.namespaceColumn.setWidth(this.resHeaderFaultTable.getSize().x - this.nameColumn.getWidth() - this.partColumn.getWidth() - this.useColumn.getWidth() - this.encodingColumn.getWidth());
        this.nameColumn.setText(DialogConstants.MESSAGE);
        this.partColumn.setText("Part ");
        this.useColumn.setText("Use ");
        this.encodingColumn.setText("Encoding Style ");
        this.namespaceColumn.setText(CommonConstants.NS_LABEL);

        this.resHeaderFaultAddButton = this.toolkit.createButton(headerComposite, SWT.PUSH, CommonConstants.ADD_BUTTON);
        GridData faultAddButtonData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL);
        faultAddButtonData.widthHint = 47;
        this.resHeaderFaultAddButton.setLayoutData(faultAddButtonData);
        this.resHeaderFaultAddButton.addListener(SWT.Selection, new Listener(){
            public void handleEvent(Event e)
            {
            	SoapOperationDialog.this.openAddHeaderFaultDialog(SoapOperationDialog.this.resHeaderFaultTable);
            }
        });

        this.resHeaderFaultRemoveButton = this.toolkit.createButton(headerComposite, SWT.PUSH, CommonConstants.DELETE_BUTTON);
        GridData faultRemoveButtonData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL);
        faultRemoveButtonData.widthHint = 47;
        this.resHeaderFaultRemoveButton.setLayoutData(faultRemoveButtonData);
        this.resHeaderFaultRemoveButton.addListener(SWT.Selection, new Listener(){
            public void handleEvent(Event e)
            {
            	// 1 selects the response side of moveRowToDeleted.
            	SoapOperationDialog.this.moveRowToDeleted(1, SoapOperationDialog.this.resHeaderFaultTable);
            }
        });

        return headerComposite;
    }
	
	/**
	 * Builds the fault page. At the top is a two-column binding fault table (name and
	 * documentation) with Add and Delete; below it is a four-column soap:fault table for the
	 * selected fault. Selecting a fault row reloads the soap:fault table from that fault's own
	 * elements plus the soap faults added under its row index.
	 */
	private Composite createFaultTab()
    {
        Composite faultComposite = new Composite(this.tabFolder, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        GridData gridData = new GridData(GridData.FILL_BOTH);
        gridData.horizontalSpan = 2;
        gridLayout.numColumns = 2;
        gridLayout.marginHeight = 12;
        gridLayout.marginWidth = 12;
        gridLayout.verticalSpacing = 5;
        faultComposite.setLayout(gridLayout);
        faultComposite.setLayoutData(gridData);

        Label faultLabel = this.toolkit.createDialogLabel(faultComposite, SWT.NONE, new StringBuffer().append(DialogConstants.FAULT).append(":").toString());
        GridData faultData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL);
        faultData.horizontalSpan = 2;
        faultLabel.setLayoutData(faultData);
        this.faultTable = new Table(faultComposite, SWT.FULL_SELECTION|SWT.BORDER|SWT.V_SCROLL|SWT.H_SCROLL);
        GridData fieldData = new GridData(GridData.VERTICAL_ALIGN_FILL|GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL);
        fieldData.grabExcessHorizontalSpace = true;
        fieldData.grabExcessVerticalSpace = true;
        fieldData.verticalSpan = 2;
        this.faultTable.setLayoutData(fieldData);
        this.faultTable.setHeaderVisible(true);
        this.faultTable.setLinesVisible(true);
        this.faultTable.setSize(360, 0);
        // Reload first, then refresh the buttons: soapFaultAddButton is enabled only while a fault
        // row is selected.
        this.faultTable.addListener(SWT.Selection, new Listener(){
            public void handleEvent(Event e)
            {
            	SoapOperationDialog.this.loadSoapFaults();
                updateHeaderButtons();
            }
        });
        this.nameColumn = new TableColumn(this.faultTable, SWT.NONE, 0);
        this.partColumn = new TableColumn(this.faultTable, SWT.NONE, 1);
        // Two columns of 360/2 = 180 each; the second takes whatever the first leaves.
        this.nameColumn.setWidth(this.faultTable.getSize().x/2);
        this.partColumn.setWidth(this.faultTable.getSize().x - this.nameColumn.getWidth());
        this.nameColumn.setText(CommonConstants.WSDL_MODEL_NAME_TITLE);
        this.partColumn.setText(CommonConstants.WSDL_MODEL_DOCUMENTATION_TITLE);

        this.faultAddButton = this.toolkit.createButton(faultComposite, SWT.PUSH, CommonConstants.ADD_BUTTON);
        GridData addButtonData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL);
        addButtonData.widthHint = 47;
        this.faultAddButton.setLayoutData(addButtonData);
        this.faultAddButton.addListener(SWT.Selection, new Listener(){
            public void handleEvent(Event e)
            {
            	SoapOperationDialog.this.openAddFaultDialog();
            }
        });

        this.faultRemoveButton = this.toolkit.createButton(faultComposite, SWT.PUSH, CommonConstants.DELETE_BUTTON);
        GridData removeButtonData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL);
        removeButtonData.widthHint = 47;
        this.faultRemoveButton.setLayoutData(removeButtonData);
        this.faultRemoveButton.addListener(SWT.Selection, new Listener(){
            public void handleEvent(Event e)
            {
            	SoapOperationDialog.this.removeFaultRow();
            }
        });

        Label soapFaultLabel = this.toolkit.createDialogLabel(faultComposite, SWT.NONE, "<soap:fault> :");
        GridData soapFaultData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL);
        soapFaultData.horizontalSpan = 2;
        soapFaultLabel.setLayoutData(soapFaultData);
        this.soapFaultTable = new Table(faultComposite, SWT.FULL_SELECTION|SWT.BORDER|SWT.V_SCROLL|SWT.H_SCROLL);
        GridData faultFieldData = new GridData(GridData.VERTICAL_ALIGN_FILL|GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL);
        faultFieldData.grabExcessHorizontalSpace = true;
        faultFieldData.grabExcessVerticalSpace = true;
        faultFieldData.verticalSpan = 2;
        this.soapFaultTable.setLayoutData(faultFieldData);
        this.soapFaultTable.setHeaderVisible(true);
        this.soapFaultTable.setLinesVisible(true);
        this.soapFaultTable.setSize(360, 0);
        this.soapFaultTable.addListener(SWT.Selection, new Listener(){
            public void handleEvent(Event e)
            {
            	SoapOperationDialog.this.updateHeaderButtons();
            }
        });
        this.nameColumn = new TableColumn(this.soapFaultTable, SWT.NONE, 0);
        this.partColumn = new TableColumn(this.soapFaultTable, SWT.NONE, 1);
        this.useColumn = new TableColumn(this.soapFaultTable, SWT.NONE, 2);
        this.encodingColumn = new TableColumn(this.soapFaultTable, SWT.NONE, 3);
        // Four columns at 360/4 = 90, the last taking the rest. The captions set below read name,
        // use, encoding style and namespace, in the order addSoapFaultRow writes its texts.
        this.nameColumn.setWidth(this.soapFaultTable.getSize().x/4);
        this.partColumn.setWidth(this.soapFaultTable.getSize().x/4);
        this.useColumn.setWidth(this.soapFaultTable.getSize().x/4);
        this.encodingColumn.setWidth(this.soapFaultTable.getSize().x - this.nameColumn.getWidth() - this.partColumn.getWidth() - this.useColumn.getWidth());
        this.nameColumn.setText(CommonConstants.WSDL_MODEL_NAME_TITLE);
        this.partColumn.setText("Use ");
        this.useColumn.setText("Encoding Style ");
        this.encodingColumn.setText(CommonConstants.NS_LABEL);

        this.soapFaultAddButton = this.toolkit.createButton(faultComposite, SWT.PUSH, CommonConstants.ADD_BUTTON);
        GridData soapFaultAddButtonData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL);
        soapFaultAddButtonData.widthHint = 47;
        this.soapFaultAddButton.setLayoutData(soapFaultAddButtonData);
        this.soapFaultAddButton.addListener(SWT.Selection, new Listener(){
            public void handleEvent(Event e)
            {
            	SoapOperationDialog.this.openAddSoapFaultDialog();
            }
        });

        this.soapFaultRemoveButton = this.toolkit.createButton(faultComposite, SWT.PUSH, CommonConstants.DELETE_BUTTON);
        GridData soapFaultRemoveButtonData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL);
        soapFaultRemoveButtonData.widthHint = 47;
        this.soapFaultRemoveButton.setLayoutData(soapFaultRemoveButtonData);
        this.soapFaultRemoveButton.addListener(SWT.Selection, new Listener(){
            public void handleEvent(Event e)
            {
            	SoapOperationDialog.this.moveSoapFaultToDeleted();
            }
        });

        return faultComposite;
    }
	
	/**
	 * Lists the operations of the port type tied to the binding currently selected in the page
	 * editor. The selected item's text is the key into the data of the binding page's port type
	 * combo; that data gives the port type name, and the name gives the operation Vector. With no
	 * selection, no data for the key or no Vector, the combo stays empty, and updateStatus reports
	 * that as no operation.
	 */
	private void populateOperationNames()
    {
        this.nameCombo.removeAll();

        if (this.pageEditor.getSelectedItem() == null)
        {
            this.nameCombo.removeAll();
            return;
        }

        String selectedItem = this.pageEditor.getSelectedItem();
        Combo pTypeCombo = this.bindingPage.getPTypeCombo();
        Vector opVector = null;
        Object ob = pTypeCombo.getData(selectedItem);

        if (ob != null)
        {
            String pTypeName = ob.toString();
            opVector = this.bindingPage.getPTypeOperations(pTypeName);
        }

        if (opVector == null)
            return;

        for (int i = 0; i < opVector.size(); i++)
            this.nameCombo.add(opVector.get(i).toString());
    }
	
	/**
	 * Adds the body types the definition can use: soap:body only if the SOAP binding namespace is
	 * declared, mime:multipartRelated only if the MIME namespace is, and always a final empty
	 * item. With both declared the indices are 0 soap:body, 1 mime:multipartRelated and 2 empty,
	 * which matches the layouts the body tab builders pick by index.
	 */
	private void populateBindingStyles(Combo combo)
    {
        if (this.pageViewer.isNSExist("http://schemas.xmlsoap.org/wsdl/soap/"))
            combo.add("soap:body");

        if (this.pageViewer.isNSExist("http://schemas.xmlsoap.org/wsdl/mime/"))
            combo.add("mime:multipartRelated");

        combo.add("");
    }
	
	/**
	 * Sets the description, error marker and finish button from the name combo alone. No items
	 * gives the no-operation message with noOpSuffix; items with no selection give the no-name
	 * message; a selection clears the error and enables Finish. Because only the name is checked,
	 * calling this after a type error clears that error whenever a name is selected.
	 */
	private void updateStatus()
    {
        //if op does not exist prevent dialog completion
        if (this.nameCombo.getSelectionIndex() < 0)
        {
            if (this.nameCombo.getItemCount() == 0)
            {
                this.descriptionLabel.setText(new StringBuffer().append(DialogConstants.NO_OP).append(this.noOpSuffix).toString());
                this.errorLabel.setVisible(true);
                this.finishButton.setEnabled(false);
                return;
            }
            else
            {
                this.descriptionLabel.setText(DialogConstants.NO_NAME);
                this.errorLabel.setVisible(true);
                this.finishButton.setEnabled(false);
                return;
            }
        }

        this.descriptionLabel.setText(DialogConstants.BINDING_OP_DES);
        this.errorLabel.setVisible(false);
        this.finishButton.setEnabled(true);
    }
	
	/**
	 * Records a row in tableItems by copying the array into one a slot longer, with the item at
	 * index. The index may run from 0 to the current length inclusive: with a length of 3, index 3
	 * appends and index 4 throws SWTError with ERROR_INVALID_ARGUMENT. The array is shared by all
	 * tables and only grows, so each reload adds its rows again.
	 */
	private void insertTableItem(TableItem item,int index)
    {
        if (index < 0 || index > this.tableItems.length)
            throw new SWTError(SWT.ERROR_INVALID_ARGUMENT);

        TableItem[] newTable = new TableItem[this.tableItems.length + 1];

        // Copies the first index entries, places the item, then shifts the rest up one slot:
        // inserting at 1 into [a, b] gives [a, item, b].
        System.arraycopy(this.tableItems, 0, newTable, 0, index);
        newTable[index] = item;
        System.arraycopy(this.tableItems, index, newTable, index + 1, this.tableItems.length - index);
        this.tableItems = newTable;
    }
	
	/**
	 * Attaches the request body page that matches the input's extensibility elements, and fills
	 * it. A soap:body gives layout 0 with its values; a mime:multipartRelated gives layout 1 with
	 * its parts as text. Values read are also cached on nameCombo so refreshTabs can restore them.
	 * An input holding neither element leaves the tab without a page, and reqTypeCombo keeps its
	 * earlier value.
	 */
	private void loadRequestInput(BindingInput bindingInput)
    {
        String messageType = "";
        String documentationString = "";
        int typeCheck = -1;
        if (bindingInput == null)
        {
        	// typeCheck is still -1 here, so the page has only the unselected type combo.
        	this.reqTab.setControl(createRequestBodyTab(typeCheck));
            return;
        }

        if (bindingInput.getExtensibilityElements() != null)
        {
            List exList = bindingInput.getExtensibilityElements();

            for (Object ob : exList)
            {
                if (ob != null)
                {
                    // Each soap:body found builds a new page and fills it, so with several
                    // soap:body elements the last one is what remains shown.
                    if (ob instanceof SOAPBody)
                    {
                    	this.reqTab.setControl(createRequestBodyTab(0));
                        SOAPBody soapBody = (SOAPBody)ob;

                        if (soapBody.getParts() != null)
                        {
                            List partList = soapBody.getParts();
                            StringBuffer parts = new StringBuffer("");

                            if (partList != null)
                            {
                                // Parts are joined with no separator, so parts a and b show and
                                // are cached as ab.
                                for (int j = 0; j < partList.size(); j++)
                                    parts.append(partList.get(j));

                                this.reqPartText.setText(parts.toString());
                                this.nameCombo.setData("reqPart", parts.toString());
                            }
                        }

                        if (soapBody.getUse() != null)
                        {
                            String use = this.wsdlEditor.stringTrim(soapBody.getUse().toLowerCase());

                            // Only an exact match of the lowercased use selects an item and is
                            // cached; an unknown use leaves the combo empty and reqUse uncached.
                            for (int j = 0; j < this.reqUseCombo.getItemCount(); j++)
                            {
                                if (use.equals(this.reqUseCombo.getItem(j)))
                                {
                                    this.reqUseCombo.select(j);
                                    this.nameCombo.setData("reqUse", this.reqUseCombo.getItem(j));
                                }
                            }
                        }

                        if (soapBody.getNamespaceURI() != null)
                        {
                            this.reqNSText.setText(soapBody.getNamespaceURI());
                            this.nameCombo.setData("reqNS", soapBody.getNamespaceURI());
                        }

                        if (soapBody.getEncodingStyles() != null)
                        {
                            List eList = soapBody.getEncodingStyles();
                            StringBuffer eStylesString = new StringBuffer("");

                            if (eList != null)
                            {
                                for (int j = 0; j < eList.size(); j++)
                                    eStylesString.append(eList.get(j));

                                this.reqETypeText.setText(eStylesString.toString());
                                this.nameCombo.setData("reqEType", eStylesString.toString());
                            }
                        }
                    }

                    if (ob instanceof MIMEMultipartRelated)
                    {
                    	// storeMimeParts attaches its own fresh multipart page before writing, so
                    	// reqMultiPartText ends up pointing at that page.
                    	this.reqTab.setControl(createRequestBodyTab(1));
                        storeMimeParts(0, ob);
                    }
                }
            }
        }
    }
	
	/**
	 * Rebuilds the request header table from the input's soap:header elements, one row per header
	 * in list order with the SOAPHeader as row data. It then shows the faults of the selected or
	 * first header. An operation without input leaves both tables empty.
	 */
	private void loadRequestHeaders()
    {
        this.reqHeaderTable.removeAll();

        if (this.operation.getBindingInput() == null)
            return;

        BindingInput bindingInput = this.operation.getBindingInput();
        String targetNamespace = "";
        int counter = -1;

        if (bindingInput.getExtensibilityElements() != null)
        {
            List extensibils = bindingInput.getExtensibilityElements();

            for (Object ob : extensibils)
            {
                if (ob != null && ob instanceof SOAPHeader)
                {
                    counter++;
                    SOAPHeader header = (SOAPHeader)ob;
                    addRequestHeaderRow(header);
                }
            }

            loadRequestHeaderFaults();
        }
    }
	
	/**
	 * Turns one SOAPHeader into table texts. The message shows only the QName's local part, so its
	 * namespace is not displayed; encoding styles are joined with no separator; absent values
	 * become empty strings. The row goes after the existing rows.
	 */
	private void addRequestHeaderRow(SOAPHeader header)
    {
        String message = "";
        String part = "";
        String use = "";
        String encodingStrings = "";
        String nsURI = "";

        if (header.getMessage() != null)
        {
            QName messageName = header.getMessage();

            if (messageName.getLocalPart() != null)
                message = messageName.getLocalPart();

        }

        if (header.getPart() != null)
            part = header.getPart();

        if (header.getUse() != null)
            use = header.getUse();

        if (header.getEncodingStyles() != null)
        {
            List eStyleList = header.getEncodingStyles();
            StringBuffer encodingStylesString = new StringBuffer("");

            if (eStyleList != null)
            {
                for (int i = 0; i < eStyleList.size(); i++)
                    encodingStylesString.append(eStyleList.get(i));
            }

            encodingStrings = encodingStylesString.toString();
        }

        if (header.getNamespaceURI() != null)
            nsURI = header.getNamespaceURI();

        // The item count is read before the row exists, so it equals the new row's position.
        addHeaderRow(this.reqHeaderTable, message, part, use, encodingStrings, nsURI, this.reqHeaderTable.getItemCount(), header);
    }
	
	/**
	 * Refills the header fault table for the selected request header, or for the first header when
	 * none is selected. The header's model faults come first, then the ones added in this dialog
	 * under the row key, such as "0" for the first header. Each fault passes through the deleted
	 * filter in addRequestHeaderFaultRow.
	 */
	private void loadRequestHeaderFaults()
    {
        this.reqHeaderFaultTable.removeAll();

        if (this.reqHeaderTable.getItemCount() <= 0)
            return;
        
        int counter = -1;
        int selectionIndex;

        if (this.reqHeaderTable.getSelectionIndex() < 0)
            selectionIndex = 0;
        else
            selectionIndex = this.reqHeaderTable.getSelectionIndex();

        // This row index, as a string, is the key for both the added and the deleted Vector of the
        // header.
        String index = String.valueOf(selectionIndex);
        SOAPHeader selectedHeader = null;

        if (this.reqHeaderTable.getItem(selectionIndex) != null)
        {
            TableItem item = this.reqHeaderTable.getItem(selectionIndex);

            if (item.getData() != null)
                selectedHeader = (SOAPHeader)item.getData();
        }

        if (selectedHeader == null)
            return;

        if (selectedHeader.getSOAPHeaderFaults() != null)
        {
            List headerFaults = selectedHeader.getSOAPHeaderFaults();

            for (Object ob : headerFaults)
            {
                if (ob != null)
                {
                    SOAPHeaderFault headerFault = (SOAPHeaderFault)ob;
                    addRequestHeaderFaultRow(headerFault, index);
                }
            }
        }

        if (this.reqHeaderFaultAddButton.getData(index) != null)
        {
            Vector v = (Vector)this.reqHeaderFaultAddButton.getData(index);

            // Faults added in this dialog follow the model faults, in the order they were added.
            for (int i = 0; i < v.size(); i++)
            {
                SOAPHeaderFault headerFault = (SOAPHeaderFault)v.get(i);
                addRequestHeaderFaultRow(headerFault, index);
            }
        }
    }
	
	/**
	 * Builds the texts the same way addRequestHeaderRow does, and appends the row unless the fault
	 * is in the deleted Vector kept on the remove button under the same header key.
	 * Vector.contains compares with equals.
	 */
	private void addRequestHeaderFaultRow(SOAPHeaderFault fault,String index)
    {
        String message = "";
        String part = "";
        String use = "";
        String encodingStrings = "";
        String nsURI = "";

        if (fault.getMessage() != null)
        {
            QName messageName = fault.getMessage();

            if (messageName.getLocalPart() != null)
                message = messageName.getLocalPart();
        }

        if (fault.getPart() != null)
            part = fault.getPart();

        if (fault.getUse() != null)
            use = fault.getUse();

        if (fault.getEncodingStyles() != null)
        {
            List eStyleList = fault.getEncodingStyles();
            StringBuffer encodingStylesString = new StringBuffer("");

            if (eStyleList != null)
            {
                for (int i = 0; i < eStyleList.size(); i++)
                    encodingStylesString.append(eStyleList.get(i));
            }

            encodingStrings = encodingStylesString.toString();
        }

        if (fault.getNamespaceURI() != null)
            nsURI = fault.getNamespaceURI();

        if (this.reqHeaderFaultRemoveButton.getData(index) != null)
        {
            Vector deleted = (Vector)this.reqHeaderFaultRemoveButton.getData(index);

            if (!deleted.contains(fault))
                addHeaderFaultRow(this.reqHeaderFaultTable, message, part, use, encodingStrings, nsURI, this.reqHeaderFaultTable.getItemCount(), fault);

        }
        else
            addHeaderFaultRow(this.reqHeaderFaultTable, message, part, use, encodingStrings, nsURI, this.reqHeaderFaultTable.getItemCount(), fault);

    }
	
	/**
	 * Response counterpart of loadRequestHeaders: it reads the output's soap:header elements into
	 * resHeaderTable and then loads the faults of the selected or first response header.
	 */
	private void loadResponseHeaders()
    {
        this.resHeaderTable.removeAll();

        if (this.operation.getBindingOutput() == null)
            return;

        BindingOutput bindingOutput = this.operation.getBindingOutput();
        String targetNamespace = "";
        int counter = -1;

        if (bindingOutput.getExtensibilityElements() != null)
        {
            List extensibils = bindingOutput.getExtensibilityElements();

            for (Object ob : extensibils)
            {
                if (ob != null && ob instanceof SOAPHeader)
                {
                    counter++;
                    SOAPHeader header = (SOAPHeader)ob;
                    addResponseHeaderRow(header);
                }
            }

            loadResponseHeaderFaults();
        }
    }
	
	/**
	 * Response counterpart of addRequestHeaderRow, with the same text rules, writing to
	 * resHeaderTable.
	 */
	private void addResponseHeaderRow(SOAPHeader header)
    {
        String message = "";
        String part = "";
        String use = "";
        String encodingStrings = "";
        String nsURI = "";

        if (header.getMessage() != null)
        {
            QName messageName = header.getMessage();

            if (messageName.getLocalPart() != null)
                message = messageName.getLocalPart();
        }

        if (header.getPart() != null)
            part = header.getPart();

        if (header.getUse() != null)
            use = header.getUse();

        if (header.getEncodingStyles() != null)
        {
            List eStyleList = header.getEncodingStyles();
            StringBuffer encodingStylesString = new StringBuffer("");

            if (eStyleList != null)
            {
                for (int i = 0; i < eStyleList.size(); i++)
                    encodingStylesString.append(eStyleList.get(i));
            }

            encodingStrings = encodingStylesString.toString();

        }

        if (header.getNamespaceURI() != null)
            nsURI = header.getNamespaceURI();

        addHeaderRow(this.resHeaderTable, message, part, use, encodingStrings, nsURI, this.resHeaderTable.getItemCount(), header);
    }
	
	/**
	 * Response counterpart of loadRequestHeaderFaults, using the response header table, the res
	 * fault buttons and the same string row keys.
	 */
	private void loadResponseHeaderFaults()
    {
        this.resHeaderFaultTable.removeAll();

        if (this.resHeaderTable.getItemCount() <= 0)
            return;
        
        int counter = -1;
        int selectionIndex;

        if (this.resHeaderTable.getSelectionIndex() < 0)
            selectionIndex = 0;
        else
            selectionIndex = this.resHeaderTable.getSelectionIndex();

        String index = String.valueOf(selectionIndex);
        SOAPHeader selectedHeader = null;

        if (this.resHeaderTable.getItem(selectionIndex) != null)
        {
            TableItem item = this.resHeaderTable.getItem(selectionIndex);

            if (item.getData() != null)
                selectedHeader = (SOAPHeader)item.getData();
        }

        if (selectedHeader == null)
            return;
        
        if (selectedHeader.getSOAPHeaderFaults() != null)
        {
            List headerFaults = selectedHeader.getSOAPHeaderFaults();
            for (Object ob : headerFaults)
            {
                if (ob == null)
                    return;

                SOAPHeaderFault headerFault = (SOAPHeaderFault)ob;
                addResponseHeaderFaultRow(headerFault, index);
            }
        }

        if (this.resHeaderFaultAddButton.getData(index) != null)
        {
            Vector v = (Vector)this.resHeaderFaultAddButton.getData(index);

            for (int i = 0; i < v.size(); i++)
            {
                SOAPHeaderFault headerFault = (SOAPHeaderFault)v.get(i);
                addResponseHeaderFaultRow(headerFault, index);
            }
        }
    }
	
	/**
	 * Response counterpart of addRequestHeaderFaultRow; it filters against the deleted Vector on
	 * resHeaderFaultRemoveButton.
	 */
	private void addResponseHeaderFaultRow(SOAPHeaderFault fault,String index)
    {
        String message = "";
        String part = "";
        String use = "";
        String encodingStrings = "";
        String nsURI = "";

        if (fault.getMessage() != null)
        {
            QName messageName = fault.getMessage();

            if (messageName.getLocalPart() != null)
                message = messageName.getLocalPart();
        }

        if (fault.getPart() != null)
            part = fault.getPart();

        if (fault.getUse() != null)
            use = fault.getUse();

        if (fault.getEncodingStyles() != null)
        {
            List eStyleList = fault.getEncodingStyles();
            StringBuffer encodingStylesString = new StringBuffer("");

            if (eStyleList != null)
            {
                for (int i = 0; i < eStyleList.size(); i++)
                    encodingStylesString.append(eStyleList.get(i));
            }

            encodingStrings = encodingStylesString.toString();
        }

        if (fault.getNamespaceURI() != null)
            nsURI = fault.getNamespaceURI();

        if (this.resHeaderFaultRemoveButton.getData(index) != null)
        {
            Vector deleted = (Vector)this.resHeaderFaultRemoveButton.getData(index);

            if (!deleted.contains(fault))
                addHeaderFaultRow(this.resHeaderFaultTable, message, part, use, encodingStrings, nsURI, this.resHeaderFaultTable.getItemCount(), fault);
        }
        else
            addHeaderFaultRow(this.resHeaderFaultTable, message, part, use, encodingStrings, nsURI, this.resHeaderFaultTable.getItemCount(), fault);
    }
	
	/**
	 * For a Shell, getShell returns the shell itself, so this is the dialog's own shell, not its
	 * parent.
	 */
	public Shell getDialogShell()
	{
		return this.shell.getShell();
	}
	
	/**
	 * Response counterpart of loadRequestInput. It caches under resPart, resUse, resNS and
	 * resEType and renders multipart content through storeMimeParts with index 1.
	 */
	private void loadResponseOutput(BindingOutput bindingOutput)
    {
        String messageType = "";
        String documentationString = "";
        String targetNamespace = "";
        int typeCheck = -1;

        if (bindingOutput == null)
        {
            this.resTab.setControl(createResponseBodyTab(typeCheck));
            return;
        }

        if (bindingOutput.getExtensibilityElements() != null)
        {
            List exList = bindingOutput.getExtensibilityElements();

            for (Object ob : exList)
            {
                if (ob != null)
                {
                    if (ob instanceof SOAPBody)
                    {
                        this.resTab.setControl(createResponseBodyTab(0));
                        SOAPBody soapBody = (SOAPBody)ob;

                        if (soapBody.getParts() != null)
                        {
                            List partList = soapBody.getParts();
                            StringBuffer parts = new StringBuffer("");

                            if (partList != null)
                            {
                                for (int j = 0; j < partList.size(); j++)
                                    parts.append(partList.get(j));

                                this.resPartText.setText(parts.toString());
                                this.nameCombo.setData("resPart", parts.toString());
                            }
                        }

                        if (soapBody.getUse() != null)
                        {
                            String use = this.wsdlEditor.stringTrim(soapBody.getUse().toLowerCase());

                            for (int j = 0; j < this.resUseCombo.getItemCount(); j++)
                            {
                                if (use.equals(this.resUseCombo.getItem(j)))
                                {
                                    this.resUseCombo.select(j);
                                    this.nameCombo.setData("resUse", this.resUseCombo.getItem(j));
                                }
                            }
                        }

                        if (soapBody.getNamespaceURI() != null)
                        {
                            this.resNSText.setText(soapBody.getNamespaceURI());
                            this.nameCombo.setData("resNS", soapBody.getNamespaceURI());
                        }

                        if (soapBody.getEncodingStyles() != null)
                        {
                            List encodeList = soapBody.getEncodingStyles();
                            StringBuffer eStylesString = new StringBuffer("");

                            if (encodeList != null)
                            {
                                for (int j = 0; j < encodeList.size(); j++)
                                    eStylesString.append(encodeList.get(j));

                                this.resETypeText.setText(eStylesString.toString());
                                this.nameCombo.setData("resEType", eStylesString.toString());
                            }
                        }
                    }

                    if (ob instanceof MIMEMultipartRelated)
                    {
                        this.resTab.setControl(createResponseBodyTab(1));
                        storeMimeParts(1, ob);
                    }
                }
            }
        }
    }
	
	/**
	 * Fills the fault table with one row per binding fault of the operation, in the key order of
	 * the map the operation returns. It reloads the soap:fault table after each row, so the table
	 * ends up showing the faults of the selected or first row. A null key is looked up as null.
	 */
	private void loadFaults()
    {
        this.faultTable.removeAll();

        if (this.operation.getBindingFaults() != null)
        {
            for (Object key : this.operation.getBindingFaults().keySet())
            {
                if (key != null)
                {
                    String bName = "";

                    // Faults are looked up by the key's string form.
                    if (this.operation.getBindingFault(key.toString()) != null)
                    {
                        addFaultRow(this.operation.getBindingFault(key.toString()));
                        loadSoapFaults();
                    }
                }
                else
                {
                    if (this.operation.getBindingFault(null) != null)
                    {
                        addFaultRow(this.operation.getBindingFault(null));
                        loadSoapFaults();
                    }
                }
            }
        }
    }
	
	/**
	 * Shows a binding fault's name and the value of the first child node of its documentation
	 * element; a null name or missing text becomes an empty string. A null fault adds nothing.
	 */
	private void addFaultRow(BindingFault bindingFault)
    {
        if (bindingFault == null)
            return;

        String name = "";
        String docString = "";

        if (bindingFault.getName() != null)
            name = bindingFault.getName();

        if (bindingFault.getDocumentationElement() != null)
        {
            Element docElement = bindingFault.getDocumentationElement();

            if (docElement.getChildNodes() != null)
            {
                if (docElement.getChildNodes().item(0) != null && docElement.getChildNodes().item(0).getNodeValue() != null)
                    docString = docElement.getChildNodes().item(0).getNodeValue();
            }
        }

        addBindingFaultRow(this.faultTable, name, docString, bindingFault);
    }

	/**
	 * Refills the soap:fault table for the selected binding fault, or the first one, from that
	 * fault's soap:fault elements and then from those added under its row key on
	 * soapFaultAddButton. loadSoapFault drops any fault found in the deleted Vector on
	 * soapFaultRemoveButton.
	 */
	private void loadSoapFaults()
    {
        this.soapFaultTable.removeAll();

        // With no fault rows there is no parent whose soap faults could be listed.
        if (this.faultTable.getItemCount() <= 0)
            return;

        int counter = -1;
        int selectionIndex;

        if (this.faultTable.getSelectionIndex() < 0)
            selectionIndex = 0;
        else
            selectionIndex = this.faultTable.getSelectionIndex();

        String index = String.valueOf(selectionIndex);

        if (this.faultTable.getItem(selectionIndex) == null)
            return;

        TableItem item = this.faultTable.getItem(selectionIndex);

        if (item.getData() == null)
            return;

        BindingFault bindingFault = (BindingFault)item.getData();

        if (bindingFault != null)
        {
            List exList = bindingFault.getExtensibilityElements();

            for (Object ob : exList)
            {
                if (ob != null && ob instanceof SOAPFault)
                {
                    SOAPFault soapFault = (SOAPFault)ob;
                    loadSoapFault(soapFault, index);
                }
            }
        }

        if (this.soapFaultAddButton.getData(index) != null)
        {
            Vector v = (Vector)this.soapFaultAddButton.getData(index);

            for (int i = 0; i < v.size(); i++)
            {
                SOAPFault soapFault = (SOAPFault)v.get(i);
                loadSoapFault(soapFault, index);
            }
        }
    }
	
	/**
	 * Turns a SOAPFault into name, use, joined encoding styles and namespace, using empty strings
	 * for absent values. It appends the row unless the fault is in the deleted Vector for the same
	 * fault row key.
	 */
	private void loadSoapFault(SOAPFault soapFault,String index)
    {
        if (soapFault == null)
            return;

        String namespace = "";
        String name = "";
        String use = "";
        String encodingStyle = "";
        String nsURI = "";

        if (soapFault.getName() != null)
            name = soapFault.getName();
        else
            name = "";

        if (soapFault.getUse() != null)
            use = soapFault.getUse();

        if (soapFault.getEncodingStyles() != null)
        {
            List eList = soapFault.getEncodingStyles();
            StringBuffer encodingStylesString = new StringBuffer("");

            if (eList != null)
            {
                for (int j = 0; j < eList.size(); j++)
                    encodingStylesString.append(eList.get(j));
            }

            encodingStyle = encodingStylesString.toString();
        }

        if (soapFault.getNamespaceURI() != null)
            nsURI = soapFault.getNamespaceURI();

        if (this.soapFaultRemoveButton.getData(index) != null)
        {
            Vector deleted = (Vector)this.soapFaultRemoveButton.getData(index);

            if (!deleted.contains(soapFault))
                addSoapFaultRow(this.soapFaultTable, name, use, encodingStyle, nsURI, soapFault);
        }
        else
            addSoapFaultRow(this.soapFaultTable, name, use, encodingStyle, nsURI, soapFault);
    }

	/**
	 * Appends a five-column row (message, part, use, encoding and namespace) with the SOAPHeader
	 * as data. The item is also recorded in tableItems at counter, which callers pass as the
	 * table's row count taken before the append.
	 */
	private void addHeaderRow(Table headerTable,String message,String part,String use,String encodingStrings,String nsURI,int counter,SOAPHeader soapHeader)
    {
        TableItem item = new TableItem(headerTable, SWT.NONE);
        item.setText(0, message);
        item.setText(1, part);
        item.setText(2, use);
        item.setText(3, encodingStrings);
        item.setText(4, nsURI);
        item.setData(soapHeader);
        insertTableItem(item, counter);
    }
	/**
	 * Same as addHeaderRow for header faults, except that the row's data is set only for a
	 * non-null fault.
	 */
	private void addHeaderFaultRow(Table headerFaultTable,String message,String part,String use,String encodingStrings,String nsURI,int counter,SOAPHeaderFault soapHeaderFault)
    {
        TableItem item = new TableItem(headerFaultTable, SWT.NONE);
        item.setText(0, message);
        item.setText(1, part);
        item.setText(2, use);
        item.setText(3, encodingStrings);
        item.setText(4, nsURI);

        if (soapHeaderFault != null)
            item.setData(soapHeaderFault);

        insertTableItem(item, counter);
    }
	
	/**
	 * Two-column row with the fault as data. The index passed to insertTableItem is read after the
	 * item exists, so it is the new row's position, for example 2 when two rows were already
	 * present.
	 */
	private void addBindingFaultRow(Table faultTable,String name,String docString,BindingFault bindingFault)
    {
        TableItem item = new TableItem(faultTable, SWT.NONE);
        item.setText(0, name);
        item.setText(1, docString);
        item.setData(bindingFault);
        insertTableItem(item, this.faultTable.getItemCount() - 1);
    }
	
	/**
	 * Writes the four texts in the order name, use, encoding style and namespace, matching the
	 * captions of soapFaultTable, and records the item like addBindingFaultRow does.
	 */
	private void addSoapFaultRow(Table faultTable,String name,String use,String encodingStyle,String nsURI,SOAPFault soapFault)
    {
        TableItem item = new TableItem(faultTable, SWT.NONE);
        item.setText(0, name);
        item.setText(1, use);
        item.setText(2, encodingStyle);
        item.setText(3, nsURI);
        item.setData(soapFault);
        insertTableItem(item, this.soapFaultTable.getItemCount() - 1);
    }
	
	/**
	 * Wrapping text area with a vertical scroll bar that spans both grid columns and takes the
	 * spare space; it holds the raw mime:multipartRelated markup.
	 */
	private StyledText createMultiPartText(Composite parent)
    {
        StyledText multiPartText = new StyledText(parent, SWT.WRAP|SWT.V_SCROLL|SWT.BORDER);
        GridData gridData = new GridData(GridData.VERTICAL_ALIGN_FILL|GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.HORIZONTAL_ALIGN_FILL|GridData.GRAB_VERTICAL|GridData.GRAB_HORIZONTAL);
        gridData.horizontalSpan = 2;
        multiPartText.setLayoutData(gridData);

        return multiPartText;
    }
	
	private void setInitialTab(int index)
    {
        this.initialTab = index;
    }
    
	/**
	 * Wires Finish and Cancel. Both close the shell, and only Finish saves.
	 */
	private void attachDialogListeners()
    {
        this.finishButton.addListener(SWT.Selection, new Listener(){
            public void handleEvent(Event e)
            {
            	// Saving runs first, while the widgets still exist; close then disposes the shell
            	// and all its children.
            	SoapOperationDialog.this.openEditor();
                SoapOperationDialog.this.shell.close();
            }
        });

        this.cancelButton.addListener(SWT.Selection, new Listener(){
            public void handleEvent(Event e)
            {
            	// Cancel only closes the shell. The handlers shown keep additions and deletions in
            	// the tables and in button data, not in the operation.
            	SoapOperationDialog.this.shell.close();
            }
        });
    }
	
	/**
	 * Both Selection and Modify run updateStatus, so the finish button follows the name choice
	 * however it changes.
	 */
	private void attachNameListeners()
    {
        this.nameCombo.addListener(SWT.Selection, new Listener(){
            public void handleEvent(Event e)
            {
                updateStatus();
            }
        });

        this.nameCombo.addListener(SWT.Modify, new Listener(){
            public void handleEvent(Event e)
            {
                updateStatus();
            }
        });
    }
	
	/**
	 * Hooks the body type and use combos. It returns early unless both type combos exist, and
	 * refreshTabs calls it again for each rebuilt pair, since the new pages carry new combos. Use
	 * combos exist only on soap:body pages, hence the null checks. Selection and Modify on a type
	 * combo both lead to refreshTabs; Modify goes through the text match in onRequestTypeChanged
	 * or onResponseTypeChanged first.
	 */
	private void attachTypeListeners()
    {
        if (this.reqTypeCombo == null || this.resTypeCombo == null)
            return;

        this.reqTypeCombo.addListener(SWT.Selection, new Listener(){
            public void handleEvent(Event e)
            {
            	SoapOperationDialog.this.updateStatus();
            	// The combo's new index picks the layout of the rebuilt request page; this handler
            	// runs inside an event from a combo on the very page that gets replaced.
            	SoapOperationDialog.this.refreshTabs(0,SoapOperationDialog.this.reqTypeCombo.getSelectionIndex());
            }
        });

        this.reqTypeCombo.addListener(SWT.Modify, new Listener(){
            public void handleEvent(Event e)
            {
            	SoapOperationDialog.this.onRequestTypeChanged();
            }
        });

        this.resTypeCombo.addListener(SWT.Selection, new Listener(){
            public void handleEvent(Event e)
            {
            	SoapOperationDialog.this.updateStatus();
            	SoapOperationDialog.this.refreshTabs(1, SoapOperationDialog.this.resTypeCombo.getSelectionIndex());
            }
        });

        this.resTypeCombo.addListener(SWT.Modify, new Listener(){
            public void handleEvent(Event e)
            {
            	SoapOperationDialog.this.onResponseTypeChanged();
            }
        });

        if (this.reqUseCombo != null)
        {
            this.reqUseCombo.addListener(SWT.Selection, new Listener(){
                public void handleEvent(Event e)
                {
                    updateStatus();
                }
            });

            this.reqUseCombo.addListener(SWT.Modify, new Listener(){
                public void handleEvent(Event e)
                {
                    updateStatus();
                }
            });
        }

        if (this.resUseCombo != null)
        {
            this.resUseCombo.addListener(SWT.Selection, new Listener(){
                public void handleEvent(Event e)
                {
                    updateStatus();
                }
            });

            this.resUseCombo.addListener(SWT.Modify, new Listener(){
                public void handleEvent(Event e)
                {
                    updateStatus();
                }
            });
        }
    }
	
	/**
	 * Rebuilds both body pages after a type change. tabIndex says which side changed (0 request, 1
	 * response) and selectedId is its new combo index; the other side keeps its current selection
	 * index. Both items are re-inserted at their fixed positions so the header and fault tabs keep
	 * theirs. Field values come back from the cache on nameCombo, which is filled while loading
	 * from the model and, before each rebuild, from the fields as the user left them. With no
	 * cached multipart text, an empty mime:multipartRelated skeleton is shown. The method ends on
	 * the changed side's tab.
	 */
	private void refreshTabs(int tabIndex,int selectedId)
    {
        // Cache first: the field references are cleared below, and the values typed by the user
        // would otherwise be lost.
        storeBodyFields();

        if (this.reqTab != null)
        {
            disposeLater(this.reqTab.getControl());
            this.reqTab.dispose();
        }

        if (this.resTab != null)
        {
            disposeLater(this.resTab.getControl());
            this.resTab.dispose();
        }

        // From here the field references stay null until the new pages set them, so the fill below
        // only touches widgets on the rebuilt pages.
        clearBodyFields();

        int reqTabId = -1;
        int resTabId = -1;

        // The old pages stay alive until the queued dispose runs, so the other side's selection
        // index is still readable from its replaced combo. Example: the user picks 1 on the
        // request side while the response shows 0, which gives reqTabId 1 and resTabId 0.
        if (tabIndex == 0)
        {
            reqTabId = selectedId;
            resTabId = this.resTypeCombo.getSelectionIndex();
        }
        else
        {
            resTabId = selectedId;
            reqTabId = this.reqTypeCombo.getSelectionIndex();
        }

        this.reqTab = new TabItem(this.tabFolder, SWT.NONE, REQUEST_TAB_INDEX);
        this.reqTab.setText(DialogConstants.REQUEST);
        this.reqTab.setControl(createRequestBodyTab(reqTabId));
        
        this.resTab = new TabItem(this.tabFolder, SWT.NONE, RESPONSE_TAB_INDEX);
        this.resTab.setText(DialogConstants.RESPONSE);
        this.resTab.setControl(createResponseBodyTab(resTabId));
        // The rebuilt pages hold new combos, so the listeners are attached again; the replaced
        // combos stop firing once they are disposed.
        attachTypeListeners();

        if (reqTabId == 0)
        {
            if (this.nameCombo.getData("reqPart") != null)
                this.reqPartText.setText(this.nameCombo.getData("reqPart").toString());
            else
                this.reqPartText.setText("");

            if (this.nameCombo.getData("reqUse") != null)
            {
            	String use = this.nameCombo.getData("reqUse").toString();

                for (int i = 0; i < this.reqUseCombo.getItemCount(); i++)
                {
                    if (use.equals(this.reqUseCombo.getItem(i)))
                        this.reqUseCombo.select(i);
                }
            }
            else
                this.reqUseCombo.select(-1);

            if (this.nameCombo.getData("reqNS") != null)
                this.reqNSText.setText(this.nameCombo.getData("reqNS").toString());
            else
                this.reqNSText.setText("");

            if (this.nameCombo.getData("reqEType") != null)
                this.reqETypeText.setText(this.nameCombo.getData("reqEType").toString());
            else
                this.reqETypeText.setText("");
        }

        if (reqTabId == 1)
        {
            if (this.nameCombo.getData("reqMultiPart") != null)
                this.reqMultiPartText.setText(this.nameCombo.getData("reqMultiPart").toString());
            else
            {
            	this.reqMultiPartText.append("<mime:multipartRelated>");
            	this.reqMultiPartText.append("\n");
            	this.reqMultiPartText.append("</mime:multipartRelated>");
            }
        }

        if (resTabId == 0)
        {
            if (this.nameCombo.getData("resPart") != null)
                this.resPartText.setText(this.nameCombo.getData("resPart").toString());
            else
                this.resPartText.setText("");

            if (this.nameCombo.getData("resUse") != null)
            {
            	String use = this.nameCombo.getData("resUse").toString();

                for (int i = 0; i < this.resUseCombo.getItemCount(); i++)
                {
                    if (use.equals(this.resUseCombo.getItem(i)))
                        this.resUseCombo.select(i);
                }
            }
            else
                this.resUseCombo.select(-1);

            if (this.nameCombo.getData("resNS") != null)
                this.resNSText.setText(this.nameCombo.getData("resNS").toString());
            else
                this.resNSText.setText("");

            if (this.nameCombo.getData("resEType") != null)
                this.resETypeText.setText(this.nameCombo.getData("resEType").toString());
            else
                this.resETypeText.setText("");
        }

        if (resTabId == 1)
        {
            if (this.nameCombo.getData("resMultiPart") != null)
                this.resMultiPartText.setText(this.nameCombo.getData("resMultiPart").toString());
            else
            {
            	this.resMultiPartText.append("<mime:multipartRelated>");
            	this.resMultiPartText.append("\n");
            	this.resMultiPartText.append("</mime:multipartRelated>");
            }
        }

        // tabIndex 0 and 1 coincide with the request and response positions, so the changed side
        // is shown.
        this.tabFolder.setSelection(tabIndex);
    }
	
	/**
	 * Caches what the body fields built last hold, under the keys loading from the model uses.
	 */
	private void storeBodyFields()
    {
        // reqPartText being set implies the use, namespace and encoding fields are set too,
        // because the soap:body layout creates all four and clearBodyFields clears all four.
        if (this.reqPartText != null)
        {
            this.nameCombo.setData("reqPart", this.reqPartText.getText());
            // The text of a read-only combo is stored, which is the empty string when nothing is
            // selected; refreshTabs then matches no item and leaves the use unselected.
            this.nameCombo.setData("reqUse", this.reqUseCombo.getText());
            this.nameCombo.setData("reqNS", this.reqNSText.getText());
            this.nameCombo.setData("reqEType", this.reqETypeText.getText());
        }

        if (this.resPartText != null)
        {
            this.nameCombo.setData("resPart", this.resPartText.getText());
            this.nameCombo.setData("resUse", this.resUseCombo.getText());
            this.nameCombo.setData("resNS", this.resNSText.getText());
            this.nameCombo.setData("resEType", this.resETypeText.getText());
        }

        if (this.reqMultiPartText != null)
            this.nameCombo.setData("reqMultiPart", this.reqMultiPartText.getText());

        if (this.resMultiPartText != null)
            this.nameCombo.setData("resMultiPart", this.resMultiPartText.getText());
    }
	
	/**
	 * Disposes a replaced body page once the current event is handled: the type combo that sent
	 * it sits on that page. HttpOperationDialog replaces its pages the same way.
	 */
	static void disposeLater(final Control control)
    {
        // A null control, as for a tab that never got a page, is skipped.
        if (control != null)
            control.getDisplay().asyncExec(new Runnable(){
                public void run()
                {
                    control.dispose();
                }
            });
    }
	
	/**
	 * Drops the references to body fields whose pages have been replaced; the rebuild sets them
	 * again for the layouts it creates.
	 */
	private void clearBodyFields()
    {
        this.reqPartText = null;
        this.reqUseCombo = null;
        this.reqNSText = null;
        this.reqETypeText = null;
        this.reqMultiPartText = null;
        this.resPartText = null;
        this.resUseCombo = null;
        this.resNSText = null;
        this.resETypeText = null;
        this.resMultiPartText = null;
    }

	/**
	 * Compares the type combo's text with its items on each Modify. A match selects that item,
	 * refreshes the status and rebuilds the body tabs for it. Text matching no item shows the
	 * request type error and disables Finish.
	 */
	private void onRequestTypeChanged()
    {
        String type = this.reqTypeCombo.getText();
        boolean invalid = true;

        for (int i = 0; i < this.reqTypeCombo.getItemCount(); i++)
        {
            if (type.equals(this.reqTypeCombo.getItem(i)))
            {
                invalid = false;
                this.reqTypeCombo.select(i);
                updateStatus();
                refreshTabs(0, i);
                return;
            }
        }

        if (invalid)
        {
            this.descriptionLabel.setText(new StringBuffer().append(DialogConstants.NO_MESSAGE_TYPE_1).append(DialogConstants.REQUEST).append(" type").toString());
            this.errorLabel.setVisible(true);
            this.finishButton.setEnabled(false);
        }
    }
	
	/**
	 * Response counterpart of onRequestTypeChanged; it rebuilds with tabIndex 1 and names the
	 * response in its error message.
	 */
	private void onResponseTypeChanged()
    {
        String type = this.resTypeCombo.getText();
        boolean invalid = true;

        for (int i = 0; i < this.resTypeCombo.getItemCount(); i++)
        {
            if (type.equals(this.resTypeCombo.getItem(i)))
            {
                invalid = false;
                this.resTypeCombo.select(i);
                updateStatus();
                refreshTabs(1, i);
                return;
            }
        }

        if (invalid)
        {
            this.descriptionLabel.setText(new StringBuffer().append(DialogConstants.NO_MESSAGE_TYPE_1).append(DialogConstants.RESPONSE).append(" type").toString());
            this.errorLabel.setVisible(true);
            this.finishButton.setEnabled(false);
            return;
        }

        this.descriptionLabel.setText(DialogConstants.OP_DES);
        this.errorLabel.setVisible(false);
        this.finishButton.setEnabled(true);
    }
	
	/**
	 * Attaches a fresh multipart page to the side given by bodyIndex (0 request, 1 response),
	 * writes the multipart element into it as indented markup, and caches the text. For example,
	 * one part holding a mime:content with part a and type text/xml renders as five lines:
	 * <mime:multipartRelated>, then tab <mime:part>, then two tabs <mime:content part="a"
	 * type="text/xml"/>, then tab </mime:part>, then </mime:multipartRelated>.
	 */
	private void storeMimeParts(int bodyIndex,Object ob)
    {
        if (bodyIndex == 0)
        {
            MIMEMultipartRelated mimeRelated = (MIMEMultipartRelated)ob;
            this.reqTab.setControl(createRequestBodyTab(1));

            // Null entries among the MIME parts are skipped and leave no output.
            Iterator iterator = mimeRelated.getMIMEParts().iterator();
            Object partOb;
            MIMEPart mimePart;

            this.reqMultiPartText.setText("");
            this.reqMultiPartText.append("<mime:multipartRelated>");
            this.reqMultiPartText.append("\n");

            while (iterator.hasNext())
            {
                partOb = iterator.next();

                if (partOb != null)
                {
                    mimePart = (MIMEPart)partOb;
                    this.reqMultiPartText.append("\t<mime:part>");

                    if (mimePart.getExtensibilityElements() != null)
                    {
                        List exList = mimePart.getExtensibilityElements();

                        if (!exList.isEmpty())
                        {
                            // Only the first extensibility element of each part is rendered; a
                            // part with none gives an empty mime:part.
                            ExtensibilityElement exElement = (ExtensibilityElement)exList.get(0);

                            if (exElement instanceof MIMEContent)
                            {
                                MIMEContent mimeContent = (MIMEContent)exElement;
                                this.reqMultiPartText.append("\n\t\t<mime:content");

                                if (mimeContent.getPart() != null)
                                    this.reqMultiPartText.append(new StringBuffer().append(" part=\"").append(mimeContent.getPart()).append("\"").toString());

                                if (mimeContent.getType() != null)
                                    this.reqMultiPartText.append(new StringBuffer().append(" type=\"").append(mimeContent.getType()).append("\"").toString());

                                this.reqMultiPartText.append("/>");
                            }

                            if (exElement instanceof MIMEMimeXml)
                            {
                                MIMEMimeXml mimeXml = (MIMEMimeXml)exElement;
                                this.reqMultiPartText.append("\n\t\t<mime:mimeXml");

                                if (mimeXml.getPart() != null)
                                    this.reqMultiPartText.append(new StringBuffer().append(" part=\"").append(mimeXml.getPart()).append("\"").toString());

                                this.reqMultiPartText.append("/>");
                            }

                            if (exElement instanceof SOAPBody)
                            {
                                SOAPBody soapBody = (SOAPBody)exElement;
                                this.reqMultiPartText.append("\n\t\t<soap:body");

                                if (soapBody.getParts() != null)
                                {
                                    List soapList = soapBody.getParts();

                                    // Only the first part name and the first encoding style appear
                                    // in the rendered soap:body.
                                    if (!soapList.isEmpty() && soapList.get(0) != null)
                                        this.reqMultiPartText.append(new StringBuffer().append(" parts=\"").append(soapList.get(0)).append("\"").toString());
                                }

                                if (soapBody.getUse() != null)
                                    this.reqMultiPartText.append(new StringBuffer().append(" use=\"").append(soapBody.getUse()).append("\"").toString());

                                if (soapBody.getEncodingStyles() != null)
                                {
                                    List soapList = soapBody.getEncodingStyles();

                                    if (!soapList.isEmpty() && soapList.get(0) != null)
                                        this.reqMultiPartText.append(new StringBuffer().append(" encodingStyle=\"").append(soapList.get(0)).append("\"").toString());
                                }

                                if (soapBody.getNamespaceURI() != null)
                                    this.reqMultiPartText.append(new StringBuffer().append(" namespace=\"").append(soapBody.getNamespaceURI()).append("\"").toString());

                                this.reqMultiPartText.append("/>");
                            }
                        }
                    }

                    this.reqMultiPartText.append("\n\t</mime:part>");
                    this.reqMultiPartText.append("\n");
                }
            }

            this.reqMultiPartText.append("</mime:multipartRelated>");
            // Cached under the same key refreshTabs reads, so switching the response type back and
            // forth keeps this text.
            this.nameCombo.setData("reqMultiPart", this.reqMultiPartText.getText());
        }

        if (bodyIndex == 1)
        {
            MIMEMultipartRelated mimeRelated = (MIMEMultipartRelated)ob;
            this.resTab.setControl(createResponseBodyTab(1));

            Iterator iterator = mimeRelated.getMIMEParts().iterator();
            Object partOb;
            MIMEPart mimePart;

            this.resMultiPartText.setText("");
            this.resMultiPartText.append("<mime:multipartRelated>");
            this.resMultiPartText.append("\n");

            while (iterator.hasNext())
            {
                partOb = iterator.next();

                if (partOb != null)
                {
                    mimePart = (MIMEPart)partOb;
                    this.resMultiPartText.append("\t<mime:part>");

                    if (mimePart.getExtensibilityElements() != null)
                    {
                        List exList = mimePart.getExtensibilityElements();

                        if (!exList.isEmpty())
                        {
                            ExtensibilityElement exElement = (ExtensibilityElement)exList.get(0);

                            if (exElement instanceof MIMEContent)
                            {
                                MIMEContent mimeContent = (MIMEContent)exElement;
                                this.resMultiPartText.append("\n\t\t<mime:content");

                                if (mimeContent.getPart() != null)
                                    this.resMultiPartText.append(new StringBuffer().append(" part=\"").append(mimeContent.getPart()).append("\"").toString());

                                if (mimeContent.getType() != null)
                                    this.resMultiPartText.append(new StringBuffer().append(" type=\"").append(mimeContent.getType()).append("\"").toString());

                                this.resMultiPartText.append("/>");
                            }

                            if (exElement instanceof MIMEMimeXml)
                            {
                                MIMEMimeXml mimeXml = (MIMEMimeXml)exElement;
                                this.resMultiPartText.append("\n\t\t<mime:mimeXml");

                                if (mimeXml.getPart() != null)
                                    this.resMultiPartText.append(new StringBuffer().append(" part=\"").append(mimeXml.getPart()).append("\"").toString());

                                this.resMultiPartText.append("/>");
                            }
                        }
                    }

                    this.resMultiPartText.append("\n\t</mime:part>");
                    this.resMultiPartText.append("\n");
                }
            }

            this.resMultiPartText.append("</mime:multipartRelated>");
            this.nameCombo.setData("resMultiPart", this.resMultiPartText.getText());
        }
    }
	
	/**
	 * Enables each remove button only when its table has a selected row. The header fault add
	 * buttons and the soap fault add button need a selected parent row, since added children are
	 * stored under the parent's row key.
	 */
	private void updateHeaderButtons()
    {
        if (this.reqHeaderTable.getSelectionIndex() < 0)
        {
            this.reqHeaderRemoveButton.setEnabled(false);
            this.reqHeaderFaultAddButton.setEnabled(false);
            this.reqHeaderFaultRemoveButton.setEnabled(false);
        }
        else
        {
            this.reqHeaderRemoveButton.setEnabled(true);
            this.reqHeaderFaultAddButton.setEnabled(true);
        }

        // This check overwrites the fault remove state set just above, so a selected fault row
        // keeps its remove button enabled even when no header is selected.
        if (this.reqHeaderFaultTable.getSelectionIndex() < 0)
            this.reqHeaderFaultRemoveButton.setEnabled(false);
        else
            this.reqHeaderFaultRemoveButton.setEnabled(true);

        if (this.resHeaderTable.getSelectionIndex() < 0)
        {
            this.resHeaderRemoveButton.setEnabled(false);
            this.resHeaderFaultAddButton.setEnabled(false);
            this.resHeaderFaultRemoveButton.setEnabled(false);
        }
        else
        {
            this.resHeaderRemoveButton.setEnabled(true);
            this.resHeaderFaultAddButton.setEnabled(true);
        }
        if (this.resHeaderFaultTable.getSelectionIndex() < 0)
            this.resHeaderFaultRemoveButton.setEnabled(false);
        else
            this.resHeaderFaultRemoveButton.setEnabled(true);

        if (this.faultTable.getSelectionIndex() < 0)
        {
            this.faultRemoveButton.setEnabled(false);
            this.soapFaultAddButton.setEnabled(false);
        }
        else
        {
            this.faultRemoveButton.setEnabled(true);
            this.soapFaultAddButton.setEnabled(true);
        }

        if (this.soapFaultTable.getSelectionIndex() < 0)
            this.soapFaultRemoveButton.setEnabled(false);
        else
            this.soapFaultRemoveButton.setEnabled(true);
    }
	
	/**
	 * Deletes the selected header row. For the request or response header table it also shifts the
	 * per-row added and deleted fault Vectors, so each Vector stays with its header. The fault
	 * table is emptied rather than reloaded and the selection is cleared, so faults appear again
	 * only once a header is selected.
	 */
	private void removeSelectedRow(Table headerTable)
    {
        if (headerTable.getSelectionIndex() < 0)
            return;

        int removedIndex = headerTable.getSelectionIndex();
        // shiftRowData expects the count taken before the removal.
        int rowCount = headerTable.getItemCount();

        headerTable.remove(headerTable.getSelectionIndex());
        headerTable.deselectAll();

        if (headerTable == this.reqHeaderTable)
        {
            shiftRowData(this.reqHeaderFaultAddButton, removedIndex, rowCount);
            shiftRowData(this.reqHeaderFaultRemoveButton, removedIndex, rowCount);
            this.reqHeaderFaultTable.removeAll();
        }

        if (headerTable == this.resHeaderTable)
        {
            shiftRowData(this.resHeaderFaultAddButton, removedIndex, rowCount);
            shiftRowData(this.resHeaderFaultRemoveButton, removedIndex, rowCount);
            this.resHeaderFaultTable.removeAll();
        }
        
        updateHeaderButtons();
    }
	
	/**
	 * Hides the selected header fault row and records its fault object in the deleted Vector on
	 * the fault remove button. The key is the selected header's row index, or "0" when no header
	 * is selected, which is the same row the load methods default to. The filter in the header
	 * fault row methods then keeps the fault out of every reload, whether it came from the model
	 * or was added here.
	 */
	private void moveRowToDeleted(int index,Table headerFaultTable)
    {
        if (headerFaultTable.getSelectionIndex() < 0)
            return;

        int selectionIndex = headerFaultTable.getSelectionIndex();

        if (index == 0)
        {
            int serverIndex = -1;
            int headerIndex;

            if (this.reqHeaderTable.getSelectionIndex() < 0)
                headerIndex = 0;
            else 
                headerIndex = this.reqHeaderTable.getSelectionIndex();
            

            String tableKey = String.valueOf(headerIndex);
            Vector deleted;

            if (this.reqHeaderFaultRemoveButton.getData(tableKey) == null)
                deleted = new Vector();
            else
                deleted = (Vector)this.reqHeaderFaultRemoveButton.getData(tableKey);

            TableItem item = headerFaultTable.getItem(selectionIndex);

            if (item.getData() != null)
                deleted.add(item.getData());

            this.reqHeaderFaultRemoveButton.setData(tableKey, deleted);
        }

        if (index == 1)
        {
            int serverIndex = -1;
            int headerIndex;

            if (this.resHeaderTable.getSelectionIndex() < 0)
                headerIndex = 0;
            else
                headerIndex = this.resHeaderTable.getSelectionIndex();

            String tableKey = String.valueOf(headerIndex);
            Vector deleted;

            if (this.resHeaderFaultRemoveButton.getData(tableKey) == null)
                deleted = new Vector();
            else
                deleted = (Vector)this.resHeaderFaultRemoveButton.getData(tableKey);

            TableItem item = headerFaultTable.getItem(selectionIndex);

            if (item.getData() != null)
                deleted.add(item.getData());
            
            this.resHeaderFaultRemoveButton.setData(tableKey, deleted);
        }

        // The row is removed only after the bookkeeping, because its data is read from the item
        // first.
        headerFaultTable.remove(selectionIndex);
    }
	
	/**
	 * Deletes the selected binding fault row and empties the soap:fault table. It then moves the
	 * per-row soap fault Vectors down, so the faults after it keep theirs, and refreshes the
	 * buttons.
	 */
	private void removeFaultRow()
    {
        if (this.faultTable.getSelectionIndex() < 0)
            return;

        int selectionIndex = this.faultTable.getSelectionIndex();
        int rowCount = this.faultTable.getItemCount();

        this.faultTable.remove(selectionIndex);
        this.faultTable.deselectAll();
        this.soapFaultTable.removeAll();
        shiftRowData(this.soapFaultAddButton, selectionIndex, rowCount);
        shiftRowData(this.soapFaultRemoveButton, selectionIndex, rowCount);

        updateHeaderButtons();
    }
	
	/**
	 * Moves the vectors kept under the row keys after removedIndex down by one, so they stay with
	 * their rows, and drops the removed row's vector. rowCount is the row count before removal.
	 */
	private void shiftRowData(Button button,int removedIndex,int rowCount)
    {
        // For example, with four rows and row 1 removed: key 1 takes key 2's Vector, key 2 takes
        // key 3's, and key 3 is cleared. Removing the last row only clears its own key.
        for (int i = removedIndex; i < rowCount - 1; i++)
            button.setData(String.valueOf(i), button.getData(String.valueOf(i + 1)));

        button.setData(String.valueOf(rowCount - 1), null);
    }
	
	/**
	 * Same scheme as moveRowToDeleted, applied to soap faults. The key is the selected binding
	 * fault row, or "0" when none is selected, and the fault object goes into the deleted Vector
	 * on soapFaultRemoveButton.
	 */
	private void moveSoapFaultToDeleted()
    {
        int selectionIndex = this.soapFaultTable.getSelectionIndex();

        if (selectionIndex < 0)
            return;

        if (this.soapFaultTable.getItem(selectionIndex) == null)
            return;
            
        int serverIndex = -1;
        int faultIndex;

        if (this.faultTable.getSelectionIndex() < 0)
            faultIndex = 0;
        else
            faultIndex = this.faultTable.getSelectionIndex();

        String tableKey = String.valueOf(faultIndex);
        Vector deleted;

        if (this.soapFaultRemoveButton.getData(tableKey) == null)
            deleted = new Vector();
        else
            deleted = (Vector)this.soapFaultRemoveButton.getData(tableKey);

        TableItem item = this.soapFaultTable.getItem(selectionIndex);

        if (item.getData() != null)
            deleted.add(item.getData());

        this.soapFaultRemoveButton.setData(tableKey, deleted);
        this.soapFaultTable.remove(selectionIndex);
    }
	
	/**
	 * The same third argument, 0, is passed for header and header fault tables; the table itself
	 * tells addHeaderFault which kind of entry to make.
	 */
	private void openAddHeaderDialog(Table headerTable)
    {
        new FaultDialog(this, headerTable, 0);
    }
	
	private void openAddHeaderFaultDialog(Table headerFaultTable)
    {
        new FaultDialog(this, headerFaultTable, 0);
    }
	
	/**
	 * Opens the entry dialog for a new binding fault; its values are added by addFault.
	 */
	private void openAddFaultDialog()
    {
        new FaultDialog(this, this.faultTable, 1);
    }
	
	/**
	 * Opens the entry dialog for a soap fault of the selected binding fault; addSoapFault ignores
	 * the entry when no fault row is selected.
	 */
	private void openAddSoapFaultDialog()
    {
        new FaultDialog(this, this.soapFaultTable, 3);
    }
	
	/**
	 * Creates a new SOAPHeader for the request or response header table. Its message QName is in
	 * the definition's target namespace, and it has one encoding style, which may be empty. The
	 * header is appended as a row and lives only in that row's data; no existing model object
	 * changes here.
	 */
	private void addHeaderEntry(Table headerTable,String message,String part,String use,String encoding,String nsURI)
    {
        if (headerTable == this.reqHeaderTable)
        {
            SOAPHeaderImpl soapHeader = new SOAPHeaderImpl();
            soapHeader.setMessage(new QName(this.targetNamespace,message));
            soapHeader.setPart(part);
            soapHeader.setUse(use);
            soapHeader.setNamespaceURI(nsURI);
            Vector encodings = new Vector();
            encodings.add(encoding);
            soapHeader.setEncodingStyles(encodings);
            addHeaderRow(this.reqHeaderTable, message, part, use, encoding, nsURI, this.reqHeaderTable.getItemCount(), soapHeader);
        }

        if (headerTable == this.resHeaderTable)
        {
            SOAPHeaderImpl soapHeader = new SOAPHeaderImpl();
            soapHeader.setMessage(new QName(this.targetNamespace,message));
            soapHeader.setPart(part);
            soapHeader.setUse(use);
            soapHeader.setNamespaceURI(nsURI);
            Vector encodings = new Vector();
            encodings.add(encoding);
            soapHeader.setEncodingStyles(encodings);
            addHeaderRow(this.resHeaderTable, message, part, use, encoding, nsURI, this.resHeaderTable.getItemCount(), soapHeader);
        }
    }
	
	/**
	 * Takes a table and the entered values. A header table gets a new header row through
	 * addHeaderEntry. A header fault table gets a new SOAPHeaderFault stored in the add button's
	 * Vector for the selected header, or header 0, and is then reloaded. Any other table is
	 * ignored.
	 */
	public void addHeaderFault(Table headerFaultTable,String message,String part,String use,String encoding,String nsURI)
    {
        if (headerFaultTable == this.reqHeaderTable || headerFaultTable == this.resHeaderTable)
            addHeaderEntry(headerFaultTable, message, part, use, encoding, nsURI);

        if (headerFaultTable == this.reqHeaderFaultTable)
        {
            int serverIndex = -1;
            int headerIndex;

            // No selection maps to header 0, the same default loadRequestHeaderFaults shows, so
            // the new fault appears in the list the user sees.
            if (this.reqHeaderTable.getSelectionIndex() < 0)
                headerIndex = 0;
            else
                headerIndex = this.reqHeaderTable.getSelectionIndex();

            String tableKey = String.valueOf(headerIndex);
            Vector faults;

            if (this.reqHeaderFaultAddButton.getData(tableKey) == null)
                faults = new Vector();
            else
                faults = (Vector)this.reqHeaderFaultAddButton.getData(tableKey);

            SOAPHeaderFaultImpl headerFault = new SOAPHeaderFaultImpl();
            headerFault.setMessage(new QName(this.targetNamespace,message));
            headerFault.setPart(part);
            headerFault.setUse(use);
            headerFault.setNamespaceURI(nsURI);
            Vector encodings = new Vector();
            encodings.add(encoding);
            headerFault.setEncodingStyles(encodings);
            faults.add(headerFault);
            this.reqHeaderFaultAddButton.setData(tableKey, faults);
            // Reloading rather than appending a row keeps the table in the same order as the model
            // faults followed by the Vector.
            loadRequestHeaderFaults();
        }

        if (headerFaultTable == this.resHeaderFaultTable)
        {
            int serverIndex = -1;
            int headerIndex;

            if (this.resHeaderTable.getSelectionIndex() < 0)
                headerIndex = 0;
            else
                headerIndex = this.resHeaderTable.getSelectionIndex();

            String tableKey = String.valueOf(headerIndex);
            Vector faults;

            if (this.resHeaderFaultAddButton.getData(tableKey) == null)
                faults = new Vector();
            else
                faults = (Vector)this.resHeaderFaultAddButton.getData(tableKey);

            SOAPHeaderFaultImpl headerFault = new SOAPHeaderFaultImpl();
            headerFault.setMessage(new QName(this.targetNamespace,message));
            headerFault.setPart(part);
            headerFault.setUse(use);
            headerFault.setNamespaceURI(nsURI);
            Vector encodings = new Vector();
            encodings.add(encoding);
            headerFault.setEncodingStyles(encodings);
            faults.add(headerFault);
            this.resHeaderFaultAddButton.setData(tableKey, faults);
            loadResponseHeaderFaults();
        }
    }
	
	/**
	 * Creates a binding fault with the given name and, when docString is non-empty, a
	 * documentation element; docString must not be null. The new row is selected as the last one
	 * and the soap:fault table reloaded for it, so soap faults added next go under that row's key.
	 */
	public void addFault(String name,String docString)
    {
        BindingFaultImpl bindingFault = new BindingFaultImpl();
        bindingFault.setName(name);

        if (docString.length() > 0)
        {
            Element element = createDocumentationElement(docString);

            if (element != null)
                bindingFault.setDocumentationElement(element);
        }

        addBindingFaultRow(this.faultTable, name, docString, bindingFault);
        this.faultTable.deselectAll();
        // deselectAll followed by select leaves exactly the new row selected. A programmatic
        // select fires no Selection event, so loadSoapFaults is called directly.
        this.faultTable.select(this.faultTable.getItemCount() - 1);
        loadSoapFaults();
    }
	
	/**
	 * Creates a documentation element in the editor's DOM document with the text as its only
	 * child; the element is attached only to the new fault, not inserted into the document tree.
	 */
	private Element createDocumentationElement(String docString)
    {
        Element element = this.document.createElementNS("", "documentation");
        element.appendChild(this.document.createTextNode(docString));

        return element;
    }
	
	/**
	 * Adds a SOAPFault to the Vector kept for the selected binding fault row and reloads the
	 * table.
	 */
	public void addSoapFault(String name,String use,String encoding,String nsURI)
    {
        if (this.faultTable.getSelectionIndex() < 0)
            return;

        // There is no fallback to row 0 here; the early return above already requires a selected
        // fault row.
        String tableKey = String.valueOf(this.faultTable.getSelectionIndex());
        Vector faults;

        if (this.soapFaultAddButton.getData(tableKey) == null)
            faults = new Vector();
        else
            faults = (Vector)this.soapFaultAddButton.getData(tableKey);

        SOAPFaultImpl soapFault = new SOAPFaultImpl();
        soapFault.setName(name);
        soapFault.setUse(use);
        soapFault.setNamespaceURI(nsURI);
        Vector encodings = new Vector();
        encodings.add(encoding);
        soapFault.setEncodingStyles(encodings);
        faults.add(soapFault);
        this.soapFaultAddButton.setData(tableKey, faults);
        loadSoapFaults();
    }
	
	/**
	 * Saving is delegated entirely: the editor object receives the whole dialog.
	 */
	private void openEditor()
    {
        SoapOperationDialogEditor soapDialogEditor = new SoapOperationDialogEditor(this);

        soapDialogEditor.saveOperation();
    }
	
	/**
	 * Reads the editor from the binding page again rather than returning the wsdlEditor field,
	 * which came from the same call in the constructor.
	 */
	public WsdlEditor getEditor()
    {
        return this.bindingPage.getWSDLEditor();
    }
	
	public Definition getDefinition()
    {
        return this.definition;
    }
	
	public BindingPageEditor getPageEditor()
    {
        return this.pageEditor;
    }
	
	public BindingOperation getOperation()
    {
        return this.operation;
    }
	
	/**
	 * Null when the operation had no soap:operation when the dialog opened.
	 */
	public SOAPOperation getSoapOperation()
    {
        return this.soapOperation;
    }
	
	/**
	 * Rows carry SOAPHeader objects as data, either model headers or ones created by
	 * addHeaderEntry.
	 */
	public Table getReqHeaderTable()
    {
        return this.reqHeaderTable;
    }
	
	public Table getResHeaderTable()
    {
        return this.resHeaderTable;
    }
	
	/**
	 * Rows carry BindingFault data; the soap faults added or removed for a row sit on the soap
	 * fault buttons under that row's index.
	 */
	public Table getFaultTable()
    {
        return this.faultTable;
    }
	
	public Table getSoapFaultTable()
    {
        return this.soapFaultTable;
    }
	
	/**
	 * Besides the names, its data carries the cached body values under reqPart, reqUse, reqNS,
	 * reqEType and reqMultiPart, and their res counterparts.
	 */
	public Combo getNameCombo()
    {
        return this.nameCombo;
    }
	
	public Combo getTypeCombo()
    {
        return this.typeCombo;
    }
	
	/**
	 * Refers to the combo on the current request page; refreshTabs replaces it on each type
	 * change, so a reference held elsewhere can outlive its page.
	 */
	public Combo getReqTypeCombo()
    {
        return this.reqTypeCombo;
    }
	
	public Combo getResTypeCombo()
    {
        return this.resTypeCombo;
    }
	
	/**
	 * Set only by the soap:body layout, and null after a rebuild to any other layout.
	 */
	public Combo getReqUseCombo()
    {
        return this.reqUseCombo;
    }
	
	public Combo getResUseCombo()
    {
        return this.resUseCombo;
    }
	
	/**
	 * Its data holds, under each request header row index as a string, the Vector of header faults
	 * added in this dialog.
	 */
	public Button getReqHeaderFaultAdd()
    {
        return this.reqHeaderFaultAddButton;
    }
	
	public Button getResHeaderFaultAdd()
    {
        return this.resHeaderFaultAddButton;
    }
	
	/**
	 * Its data holds, per request header row key, the Vector of header faults deleted in this
	 * dialog.
	 */
	public Button getReqHeaderFaultRemove()
    {
        return this.reqHeaderFaultRemoveButton;
    }
	
	/**
	 * Response counterpart of getReqHeaderFaultRemove, with keys taken from resHeaderTable rows.
	 */
	public Button getResHeaderFaultRevmoe()
    {
        return this.resHeaderFaultRemoveButton;
    }
	
	/**
	 * Its data holds, per binding fault row key, the Vector of soap faults added in this dialog.
	 */
	public Button getSoapFaultAdd()
    {
        return this.soapFaultAddButton;
    }
	
	/**
	 * Its data holds, per binding fault row key, the Vector of soap faults deleted in this dialog.
	 */
	public Button getSoapFaultRemove()
    {
        return this.soapFaultRemoveButton;
    }
	
	public Text getActionText()
    {
        return this.actionText;
    }
	
	public Text getDocText()
    {
        return this.docText;
    }
	
	/**
	 * Null when no request page was built with the soap:body layout since the last rebuild;
	 * otherwise it refers to the newest such page's field.
	 */
	public Text getReqPartText()
    {
        return this.reqPartText;
    }
	
	/**
	 * Follows the same lifetime rule as getReqPartText, for the response page.
	 */
	public Text getResPartText()
    {
        return this.resPartText;
    }
	
	/**
	 * Holds the encoding styles as one joined string, as loaded, or what the user typed since.
	 */
	public Text getReqETypeText()
    {
        return this.reqETypeText;
    }
	
	public Text getResETypeText()
    {
        return this.resETypeText;
    }
	
	public Text getReqNSText()
    {
        return this.reqNSText;
    }
	
	public Text getResNSText()
    {
        return this.resNSText;
    }
	
	/**
	 * Null unless a request page was built with the multipart layout since the last rebuild.
	 */
	public StyledText getReqMultiPartText()
    {
        return this.reqMultiPartText;
    }
	
	/**
	 * Non-null only while the response page uses the multipart layout.
	 */
	public StyledText getResMultiPartText()
    {
        return this.resMultiPartText;
    }
}
