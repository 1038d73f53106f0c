/*
 * Builds and runs a modal SWT window that creates or edits one HTTP binding operation of a WSDL
 * document. The constructor finds any HTTPOperation on the BindingOperation. buildShell then lays
 * out the banner, form and buttons, fills the fields from the existing operation or from new empty
 * input and output bindings, and opens the shell. The request and response tabs get rebuilt pages
 * whenever a type combo changes, and typed values are kept as nameCombo data so a rebuilt page can
 * show them again. Finish hands all field values, with faults flattened into name/documentation
 * pairs, to the page editor's add or edit method, chosen by pendingAction.
 */
package com.prireren.xmlstudio.wsdleditor.dialogs;

import com.prireren.xmlstudio.wsdleditor.CommonConstants;
import com.prireren.xmlstudio.wsdleditor.DialogConstants;
import com.prireren.xmlstudio.wsdleditor.ErrorConstants;
import com.prireren.xmlstudio.wsdleditor.PageConstants;
import com.prireren.xmlstudio.wsdleditor.editor.WsdlEditor;
import com.prireren.xmlstudio.wsdleditor.pages.BindingPage;
import com.prireren.xmlstudio.wsdleditor.pages.BindingPageEditor;
import com.prireren.xmlstudio.wsdleditor.pages.BindingPageViewer;
import com.prireren.xmlstudio.wsdleditor.pages.WSDLFormToolkit;
import com.ibm.wsdl.BindingInputImpl;
import com.ibm.wsdl.BindingOutputImpl;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.wsdl.BindingFault;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.http.HTTPOperation;
import javax.wsdl.extensions.http.HTTPUrlEncoded;
import javax.wsdl.extensions.http.HTTPUrlReplacement;
import javax.wsdl.extensions.mime.MIMEContent;
import javax.wsdl.extensions.mime.MIMEMimeXml;
import javax.wsdl.extensions.mime.MIMEMultipartRelated;
import javax.wsdl.extensions.mime.MIMEPart;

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
import org.w3c.dom.Element;

/**
 * Extends the JFace Dialog but builds and opens its own Shell from the constructor, and
 * Dialog.open is not called in this class. The window is therefore already visible when
 * construction returns.
 */
public class HttpOperationDialog extends Dialog {
    /**
     * Created in buildShell on the dialog's own shell. It supplies every widget, the white banner
     * colour and the images.
     */
    private WSDLFormToolkit toolkit;

    private WsdlEditor wsdlEditor;

    private BindingPageEditor pageEditor;

    private BindingPageViewer viewer;

    /**
     * The binding operation being edited. For a new one, createEmptyBinding gives it input and
     * output bindings, and saveOperation passes this object to the page editor.
     */
    private BindingOperation operation;

    /**
     * Set by the constructor when the operation carries an HTTPOperation extension. Null sends
     * layoutShell down the new-operation path.
     */
    private HTTPOperation httpOperation;

    /**
     * Top-level shell that this class creates and opens itself. Finish and Cancel close it.
     */
    private Shell shell;

    private Color whiteColor;

    private Table operationTable;

    private Table headerTable;

    private Table faultTable;

    private TableColumn nameColumn;

    private TableColumn documentationColumn;

    /**
     * Read-only list of the selected port type's operation names. Through setData it also stores
     * page values between page rebuilds, under the keys reqContentPart, reqContentType,
     * reqMimeXml, reqMultiPart and the matching res keys.
     */
    private Combo nameCombo;

    private Text documentationText;

    private Text locationText;

    private Label descriptionLabel;

    private Label errorLabel;

    private Label requestPartLabel;

    private Label requestMimeTypeLabel;

    private Label responsePartLabel;

    private Label responseMimeTypeLabel;

    private Button finishButton;

    private Button cancelButton;

    private Button addButton;

    private Button deleteButton;

    private TabFolder tabFolder;

    private BindingPage bindingPage;

    private Composite formComposite;

    /**
     * Always the request page built most recently. storePageValues compares widget parents with it
     * so that only fields on the current page are saved.
     */
    private Composite requestComposite;

    private Composite responseComposite;

    /**
     * Exists only on a request page built with index 4. It keeps pointing at an older widget after
     * the page is rebuilt with another type.
     */
    private StyledText requestMultipartText;

    private StyledText responseMultipartText;

    private TabItem requestTab;

    private TabItem responseTab;

    private TabItem faultTab;

    /**
     * Made by createRequestMimeFields and shared by the content and mimeXml pages. On a mimeXml
     * page the MIME type text next to it is created but stays hidden.
     */
    private Text requestPartText;

    private Text requestMimeTypeText;

    private Combo requestTypeCombo;

    private Text responsePartText;

    private Text responseMimeTypeText;

    private Combo responseTypeCombo;

    // 0 new operation, 1 modify existing operation
    private int pendingAction = -1;

    /**
     * Request combo positions when both the HTTP and MIME namespaces are declared: urlEncoded 0,
     * urlReplacement 1, mime:content 2, mimeXml 3 and multipartRelated 4, which the literal 4 in
     * several methods refers to.
     */
    final int MODE_URL_REPLACEMENT = 1;

    final int MODE_MIME_CONTENT = 2;

    final int MODE_MIME_XML = 3;

    // 0 URL Encoded
    final int MODE_URL_ENCODED = 0;

    /**
     * Response combos reuse the same numbers as positions: 0 (MODE_URL_ENCODED) is mime:content, 1
     * (MODE_PLAIN) is mimeXml and 2 is multipartRelated. This is how setupResponseTab and
     * createResponseTypePage use them.
     */
    final int MODE_PLAIN = 1;

    /**
     * Mirrors the rows added through createTableItem, ordered by each call's index. It starts as
     * the shared empty array, so the first insert copies from a length-0 array.
     */
    private TableItem[] faultItems = EMPTY_ITEMS;

    static final TableItem[] EMPTY_ITEMS = new TableItem[0];

    /**
     * Title and logo images, loaded through the toolkit in buildShell before layoutShell builds
     * the banner.
     */
    private Image titleImage;

    private Image logoImage;

    /**
     * All three collaborators come from the BindingPage. Because buildShell runs at the end of the
     * constructor, constructing the dialog builds, fills and opens the window.
     */
    public HttpOperationDialog(BindingOperation operation, BindingPage bindingPage) {
        super(bindingPage.getShell());
        this.bindingPage = bindingPage;
        this.operation = operation;
        this.wsdlEditor = this.bindingPage.getWSDLEditor();
        this.pageEditor = this.bindingPage.getPageEditor();
        this.viewer = this.bindingPage.getViewer();

        // Every element is checked and the loop does not stop early, so when several HTTPOperation
        // elements exist the last one becomes httpOperation.
        List elements = this.operation.getExtensibilityElements();
        if (elements != null) {
            for (int i = 0; i < elements.size(); i++) {
                Object extensibility = elements.get(i);
                if (extensibility instanceof HTTPOperation) {
                    httpOperation = (HTTPOperation) extensibility;
                }
            }
        }
        buildShell();
    }

    /**
     * The layout has one column with no margins, so the banner, form and button composites stack
     * vertically at full width.
     */
    private void buildShell() {
        GridLayout gridLayout = new GridLayout();
        GridData gridData = new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_FILL);
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        gridLayout.numColumns = 1;
        // Created as a top-level shell on the parent's display rather than as a child of the
        // parent shell. APPLICATION_MODAL blocks input to the other windows while it is open.
        shell = new Shell(getParentShell().getDisplay(), SWT.TITLE | SWT.CLOSE | SWT.RESIZE | SWT.APPLICATION_MODAL | SWT.BORDER);
        shell.setLayout(gridLayout);
        shell.setLayoutData(gridData);

        toolkit = new WSDLFormToolkit(shell);
        whiteColor = toolkit.getWhite();

        titleImage = toolkit.getImage("page/title.gif");
        logoImage = toolkit.getImage("logo/logo.gif");
        shell.setImage(logoImage);

        // layoutShell has to run first because it creates the request and response combos that
        // addTypeListeners attaches to. The final validateInput repeats the one at the end of
        // layoutShell.
        layoutShell(shell);
        addTypeListeners();
        validateInput();
    }

    private void layoutShell(Shell shell) {
        // Places the window relative to the display's client area. For a 1920x1080 area, left =
        // 960 - 255 = 705 and top = 270 - 60 = 210, giving a 480x500 window at (705, 210).
        int left = shell.getDisplay().getClientArea().width / 2 - 255;
        int top = shell.getDisplay().getClientArea().height / 4 - 60;
        int width = 480;
        int height = 500;
        shell.setBounds(left, top, width, height);

        Composite bannerComposite = new Composite(shell, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        gridLayout.numColumns = 2;
        gridLayout.verticalSpacing = 10;
        bannerComposite.setLayout(gridLayout);
        bannerComposite.setLayoutData(gridData);
        bannerComposite.setBackground(whiteColor);
        bannerComposite.setBounds(left, top, width, height / 4);

        formComposite = new Composite(shell, SWT.NONE);
        gridLayout = new GridLayout();
        gridData = new GridData(GridData.FILL_VERTICAL | GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING);
        gridLayout.marginHeight = 7;
        gridLayout.marginWidth = 12;
        gridLayout.numColumns = 2;
        gridLayout.verticalSpacing = 10;
        formComposite.setLayout(gridLayout);
        formComposite.setLayoutData(gridData);

        Composite buttonComposite = new Composite(shell, SWT.NONE);
        gridLayout = new GridLayout();
        gridData = new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_FILL);
        gridLayout.marginHeight = 8;
        gridLayout.marginWidth = 0;
        gridLayout.makeColumnsEqualWidth = false;
        buttonComposite.setLayout(gridLayout);
        buttonComposite.setLayoutData(gridData);

        // The banner has to exist before the form is filled because validateInput writes into
        // descriptionLabel and errorLabel, and the buttons have to exist because it also toggles
        // finishButton.
        createBanner(bannerComposite);
        createOperationFields(formComposite);
        createDialogButtons(buttonComposite);
        // Operation names are loaded before populateFromOperation so that its nameCombo.setText
        // can match an entry in the read-only combo.
        if (httpOperation != null) {
            populateOperationNames();
            populateFromOperation(httpOperation);
            setPendingAction(1);
        } else {
            populateOperationNames();
            // A new operation gets fresh input and output bindings and all three tabs, with both
            // type combos left without a selection.
            createEmptyBinding();
            setPendingAction(0);
        }
        // Listeners are added only after the fields are filled, so the initial setText calls do
        // not fire validation. The shell is then opened and validated once to set the message and
        // the Finish button.
        addValidationListeners();
        addButtonListeners();
        shell.open();
        validateInput();
    }

    /**
     * The banner uses two grid columns: the title spans both, then the hidden error label and the
     * description label share a row, then a separator spans both. validateInput later reuses the
     * description label for error messages.
     */
    private void createBanner(Composite composite) {
        CLabel titleLabel = toolkit.createBannerCLabel(composite, SWT.NONE, titleImage, new StringBuffer(" ").append(
            CommonConstants.WSDL_MODEL_HTTP_OP_TITLE).append("\n").append(" ").toString());
        GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_END);
        gridData.horizontalSpan = 2;
        titleLabel.setLayoutData(gridData);

        // Hidden at first. validateInput and the type-change handlers show or hide it together
        // with the description text.
        errorLabel = toolkit.createErrorLabel(composite);
        gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_END);
        gridData.horizontalIndent = 2;
        errorLabel.setLayoutData(gridData);
        errorLabel.setVisible(false);

        descriptionLabel = toolkit.createLabel(composite, SWT.NONE, DialogConstants.BINDING_OP_DES);
        gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_END);
        gridData.horizontalSpan = 1;
        gridData.horizontalIndent = 0;
        descriptionLabel.setBackground(whiteColor);
        descriptionLabel.setLayoutData(gridData);

        Label label = toolkit.createLabel(composite, SWT.SEPARATOR | SWT.HORIZONTAL | SWT.SHADOW_ETCHED_OUT, "");
        gridData = new GridData(GridData.VERTICAL_ALIGN_END | GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL);
        gridData.horizontalSpan = 2;
        label.setLayoutData(gridData);
    }

    /**
     * Builds label/field pairs in the form's two-column grid. The tab folder spans both columns
     * and stays empty until the populate path adds the request (0), response (1) and fault (2)
     * tabs.
     */
    private void createOperationFields(Composite composite) {
        Label nameLabel = toolkit.createDialogLabel(composite, SWT.NONE, new StringBuffer(CommonConstants.WSDL_MODEL_NAME_TITLE)
            .append(":").toString());
        GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        nameLabel.setLayoutData(gridData);
        nameCombo = toolkit.createCombo(composite, SWT.READ_ONLY);
        gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        nameCombo.setLayoutData(gridData);

        Label locationLabel = toolkit.createDialogLabel(composite, SWT.NONE, new StringBuffer(PageConstants.LOCATION_LABEL)
            .append(":").toString());
        gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        locationLabel.setLayoutData(gridData);
        locationText = toolkit.createText(composite, SWT.BORDER);
        gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        locationText.setLayoutData(gridData);

        Label documentationLabel = toolkit.createDialogLabel(composite, SWT.NONE, new StringBuffer(
            CommonConstants.WSDL_MODEL_DOCUMENTATION_TITLE).append(":").toString());
        gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        documentationLabel.setLayoutData(gridData);
        documentationText = toolkit.createText(composite, SWT.BORDER);
        gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        documentationText.setLayoutData(gridData);

        tabFolder = new TabFolder(composite, SWT.NONE);
        gridData = new GridData(GridData.FILL_VERTICAL | GridData.HORIZONTAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridData.horizontalSpan = 2;
        tabFolder.setLayoutData(gridData);
    }

    private void createDialogButtons(Composite composite) {
        Label label = toolkit.createDialogLabel(composite, SWT.SEPARATOR | SWT.HORIZONTAL | SWT.SHADOW_ETCHED_OUT, "");
        GridData gridData = new GridData(GridData.VERTICAL_ALIGN_END | GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL);
        label.setLayoutData(gridData);

        Composite buttonComposite = new Composite(composite, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 2;
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 12;
        gridData = new GridData(GridData.VERTICAL_ALIGN_CENTER | GridData.HORIZONTAL_ALIGN_END | GridData.HORIZONTAL_ALIGN_FILL);
        buttonComposite.setLayout(gridLayout);
        buttonComposite.setLayoutData(gridData);

        finishButton = toolkit.createButton(buttonComposite, SWT.PUSH, IDialogConstants.FINISH_LABEL);
        gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_END);
        gridData.grabExcessHorizontalSpace = true;
        gridData.widthHint = 79;
        finishButton.setLayoutData(gridData);
        // Starts disabled and is enabled only by validateInput once a name is selected and the
        // location is non-empty.
        finishButton.setEnabled(false);

        cancelButton = toolkit.createButton(buttonComposite, SWT.PUSH, IDialogConstants.CANCEL_LABEL);
        gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_END);
        gridData.horizontalIndent = 4;
        gridData.widthHint = 79;
        cancelButton.setLayoutData(gridData);
    }

    /**
     * Copies the operation's name, documentation and location into the form, then builds the
     * request, response and fault tabs from the operation's bindings.
     */
    private void populateFromOperation(HTTPOperation httpOperation) {
        try {
            String operationName = operation.getName();
            if (operationName != null) {
                nameCombo.setText(operationName);
            }

            // Only the value of the first child node is used. A documentation element with the
            // text "Gets a quote" fills the field, but one whose first child is an element has a
            // null node value and leaves the field empty.
            if (operation.getDocumentationElement() != null) {
                Element elem = operation.getDocumentationElement();
                if (elem.getChildNodes() != null) {
                    if (elem.getChildNodes().item(0) != null && elem.getChildNodes().item(0).getNodeValue() != null) {
                        documentationText.setText(elem.getChildNodes().item(0).getNodeValue());
                    }
                }
            }

            if (httpOperation.getLocationURI() != null) {
                locationText.setText(httpOperation.getLocationURI());
            }

            // Message Request Part
            if (operation.getBindingInput() != null) {
                // The input binding's first recognised extension decides the request page type;
                // see setupRequestTab.
                BindingInput input = operation.getBindingInput();

                requestTab = new TabItem(tabFolder, SWT.NONE, 0);
                requestTab.setText(DialogConstants.REQUEST);

                setupRequestTab(input);
            } else {
                // input is null
                requestTab = new TabItem(tabFolder, SWT.NONE, 0);
                // With no input binding, the page gets index -1. SWT ignores an out-of-range
                // select, so the type combo shows no selection.
                requestTab.setText(DialogConstants.REQUEST);
                requestTab.setControl(createRequestTypePage(-1));
            }

            // Message Response Part
            if (operation.getBindingOutput() != null) {
                // Mirrors the request branch: the response tab is inserted at position 1, after
                // the request tab.
                BindingOutput output = operation.getBindingOutput();

                responseTab = new TabItem(tabFolder, SWT.NONE, 1);
                responseTab.setText(DialogConstants.RESPONSE);

                setupResponseTab(output);
            } else {
                // output is null
                responseTab = new TabItem(tabFolder, SWT.NONE, 1);
                responseTab.setText(DialogConstants.RESPONSE);
                responseTab.setControl(createResponseTypePage(-1));
            }

            // The fault tab has to be built before populateFaults, because addFaultRow writes into
            // the faultTable that createFaultPage creates.
            faultTab = new TabItem(tabFolder, SWT.NONE, 2);
            faultTab.setText(DialogConstants.FAULT);
            faultTab.setControl(createFaultPage());

            populateFaults(operation);

        } catch (Exception e) {
            // Any exception is only printed. The dialog stays open with whatever tabs were built
            // before the failure.
            e.printStackTrace();
        }
    }

    private void createEmptyBinding() {
        // The empty bindings are set on operation immediately, before Finish is pressed, and the
        // pages are built from them.
        BindingInput bind_req = new BindingInputImpl();
        operation.setBindingInput(bind_req);
        BindingOutput bind_res = new BindingOutputImpl();
        operation.setBindingOutput(bind_res);
        requestTab = new TabItem(tabFolder, SWT.NONE, 0);
        requestTab.setText(DialogConstants.REQUEST);
        // The new bindings carry no recognised extension, so setupRequestTab and setupResponseTab
        // end with pages that have no type selected. If an extension list is null, the tab gets no
        // page at all.
        setupRequestTab(bind_req);

        responseTab = new TabItem(tabFolder, SWT.NONE, 1);
        responseTab.setText(DialogConstants.RESPONSE);
        setupResponseTab(bind_res);

        // Operation Fault Part
        faultTab = new TabItem(tabFolder, SWT.NONE, 2);
        faultTab.setText(DialogConstants.FAULT);
        faultTab.setControl(createFaultPage());
    }

    /**
     * Fills a type combo according to the namespaces the document declares. With both namespaces
     * the request list is urlEncoded, urlReplacement, content, mimeXml, multipartRelated. With
     * MIME only it is content, mimeXml, multipartRelated, so positions 0 to 2 then mean other
     * types.
     */
    private void populateTypeCombo(Combo parent) {
        if (parent == requestTypeCombo) {
            if (viewer.isNSExist("http://schemas.xmlsoap.org/wsdl/http/")) {
                parent.add("http:urlEncoded");
                parent.add("http:urlReplacement");
                if (viewer.isNSExist("http://schemas.xmlsoap.org/wsdl/mime/")) {
                    parent.add("mime:content");
                    parent.add("mime:mimeXml");
                    parent.add("mime:multipartRelated");
                }
            } else {
                if (viewer.isNSExist("http://schemas.xmlsoap.org/wsdl/mime/")) {
                    parent.add("mime:content");
                    parent.add("mime:mimeXml");
                    parent.add("mime:multipartRelated");
                }
            }
        }

        // Response combos offer only MIME types, at positions 0 content, 1 mimeXml and 2
        // multipartRelated.
        if (parent == responseTypeCombo) {
            if (viewer.isNSExist("http://schemas.xmlsoap.org/wsdl/mime/")) {
                parent.add("mime:content");
                parent.add("mime:mimeXml");
                parent.add("mime:multipartRelated");
            } else {
                // Without the MIME namespace no type is added and the combo text is set to the
                // NO_ENABLE_TYPE message instead.
                parent.setText(ErrorConstants.NO_ENABLE_TYPE);
            }
        }
        // Every type combo ends with an empty item. With the full request list that item is
        // position 5, and with the MIME-only response list it is position 3.
        parent.add("");
    }

    /**
     * Rebuilds the name list from the Binding page. The selected port type name is a data key on
     * that page's port type combo, and the stored object's text is used to fetch the operation
     * names.
     */
    private void populateOperationNames() {
        nameCombo.removeAll();
        if (this.pageEditor.getSelectedItem() == null) {
            nameCombo.removeAll();
            return;
        }

        String portTypeName = this.pageEditor.getSelectedItem();
        Combo pTypeCombo = bindingPage.getPTypeCombo();
        Vector names = null;
        Object obj = pTypeCombo.getData(portTypeName);
        if (obj != null) {
            String operationtName = obj.toString();
            names = bindingPage.getPTypeOperations(operationtName);
        }

        // With no stored data or no names the combo stays empty, so validateInput keeps Finish
        // disabled and shows the missing-name message.
        if (names == null) {
            return;
        }

        for (int k = 0; k < names.size(); k++) {
            nameCombo.add(names.get(k).toString());
        }
    }

    /**
     * Chooses the request page from the first recognised extension in the input binding. Null and
     * unrecognised elements are skipped. If none match, the loop ends at the page with no type,
     * and a null extension list leaves the tab without a page.
     */
    private void setupRequestTab(BindingInput bindInput) {
        if (bindInput.getExtensibilityElements() != null) {
            Iterator extElement = bindInput.getExtensibilityElements().iterator();

            while (extElement.hasNext()) {
                Object tmp_obj = extElement.next();
                if (tmp_obj != null) {
                    // urlencoded
                    if (tmp_obj instanceof HTTPUrlEncoded) {
                        requestTab.setControl(createRequestTypePage(MODE_URL_ENCODED));
                        return;
                    } else if (tmp_obj instanceof HTTPUrlReplacement) { // urlreplacement
                        requestTab.setControl(createRequestTypePage(MODE_URL_REPLACEMENT));
                        return;
                    } else if (tmp_obj instanceof MIMEContent) { // mimecontent
                        MIMEContent mimeContent = (MIMEContent) tmp_obj;
                        requestTab.setControl(createRequestTypePage(MODE_MIME_CONTENT));
                        if (mimeContent.getPart() != null) {
                            requestPartText.setText(mimeContent.getPart());
                            // Values are also stored on nameCombo so that switching the type away
                            // and back restores them through switchMessageType.
                            nameCombo.setData("reqContentPart", mimeContent.getPart());
                        }
                        if (mimeContent.getType() != null) {
                            requestMimeTypeText.setText(mimeContent.getType());
                            nameCombo.setData("reqContentType", mimeContent.getType());
                        }
                        return;
                    } else if (tmp_obj instanceof MIMEMimeXml) { // mimexml
                        MIMEMimeXml mimeXml = (MIMEMimeXml) tmp_obj;
                        requestTab.setControl(createRequestTypePage(MODE_MIME_XML));
                        if (mimeXml.getPart() != null) {
                            requestPartText.setText(mimeXml.getPart());
                            nameCombo.setData("reqMimeXml", mimeXml.getPart());
                        }
                        return;
                    } else if (tmp_obj instanceof MIMEMultipartRelated) { // multipartrelated
                        // Here the value 0 (MODE_URL_ENCODED) tells populateMultipart to fill the
                        // request side.
                        populateMultipart(MODE_URL_ENCODED, tmp_obj);
                        return;
                    }
                }
            }
            requestTab.setControl(createRequestTypePage(-1));
        }
    }

    /**
     * Only MIME extensions are recognised for the response. As on the request side, the first
     * match decides, and with no match the page has no type selected.
     */
    private void setupResponseTab(BindingOutput bindOutput) {
        if (bindOutput.getExtensibilityElements() != null) {
            Iterator extElement = bindOutput.getExtensibilityElements().iterator();

            while (extElement.hasNext()) {
                Object tmp_obj = extElement.next();
                if (tmp_obj instanceof MIMEContent) {
                    MIMEContent mimeContent = (MIMEContent) tmp_obj;
                    // 0 is passed as the response combo position of mime:content, not as a
                    // URL-encoded mode.
                    responseTab.setControl(createResponseTypePage(MODE_URL_ENCODED));
                    if (mimeContent.getPart() != null) {
                        responsePartText.setText(mimeContent.getPart());
                        nameCombo.setData("resContentPart", mimeContent.getPart());
                    }
                    if (mimeContent.getType() != null) {
                        responseMimeTypeText.setText(mimeContent.getType());
                        nameCombo.setData("resContentType", mimeContent.getType());
                    }
                    return;
                } else if (tmp_obj instanceof MIMEMimeXml) {
                    MIMEMimeXml mimeXml = (MIMEMimeXml) tmp_obj;
                    responseTab.setControl(createResponseTypePage(MODE_PLAIN));
                    if (mimeXml.getPart() != null) {
                        responsePartText.setText(mimeXml.getPart());
                        nameCombo.setData("resMimeXml", mimeXml.getPart());
                    }
                    return;
                } else if (tmp_obj instanceof MIMEMultipartRelated) {
                    // Here the value 1 (MODE_PLAIN) tells populateMultipart to fill the response
                    // side.
                    populateMultipart(MODE_PLAIN, tmp_obj);
                    return;
                }
            }
            responseTab.setControl(createResponseTypePage(-1));
        }
    }

    /**
     * Adds one fault row per entry of the operation's binding fault map, in the order the key set
     * returns. A null operation or map adds nothing.
     */
    private void populateFaults(BindingOperation bindOperation) {
        if (bindOperation == null) {
            return;
        }
        Map bindFaults = bindOperation.getBindingFaults();
        BindingFault fault;
        if (bindFaults == null) {
            return;
        }
        // Each key is looked up again through getBindingFault using its string form. Null keys are
        // skipped, and a lookup that returns null is dropped by addFaultRow.
        Iterator it = bindFaults.keySet().iterator();
        while (it.hasNext()) {
            Object obj = it.next();
            if (obj != null) {
                fault = bindOperation.getBindingFault(obj.toString());
                addFaultRow(fault);
            }
        }
    }

    /**
     * A missing name becomes an empty string. The documentation follows the same first-child rule
     * as the operation's documentation, so a fault without documentation gets an empty second
     * column.
     */
    private void addFaultRow(BindingFault fault) {
        if (fault == null) {
            return;
        }
        String faultName = "";
        String faultDocumentation = "";
        if (fault.getName() != null) {
            faultName = fault.getName();
        }

        Element fault_elem = fault.getDocumentationElement();
        if (fault_elem != null) {
            if (fault_elem.getChildNodes() != null) {
                if (fault_elem.getChildNodes().item(0) != null && fault_elem.getChildNodes().item(0).getNodeValue() != null) {
                    faultDocumentation = fault_elem.getChildNodes().item(0).getNodeValue();
                } else {
                    faultDocumentation = "";
                }
            } else {
                faultDocumentation = "";
            }
        }
        // Passing the current row count as the index appends the row at the end of both the table
        // and faultItems.
        createTableItem(faultName, faultDocumentation, faultTable.getItemCount());
    }

    /**
     * Every call creates a new composite and overwrites requestComposite. Disposing the previous
     * page is left to the caller, such as switchMessageType.
     */
    private Composite createRequestTypePage(int index) {
        requestComposite = new Composite(tabFolder, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        GridData gridData = new GridData(GridData.FILL_BOTH);
        gridData.horizontalSpan = 2;
        gridLayout.numColumns = 2;
        gridLayout.marginHeight = 12;
        gridLayout.marginWidth = 12;
        gridLayout.verticalSpacing = 7;
        requestComposite.setLayout(gridLayout);
        requestComposite.setLayoutData(gridData);

        Label typeLabel = toolkit.createDialogLabel(requestComposite, SWT.NONE, new StringBuffer(CommonConstants.WSDL_MODEL_TYPE_TITLE).append(":").toString());
        GridData typeLabelData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        typeLabel.setLayoutData(typeLabelData);
        requestTypeCombo = toolkit.createCombo(requestComposite, SWT.READ_ONLY);
        GridData requestTypeComboData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_FILL);
        requestTypeCombo.setLayoutData(requestTypeComboData);
        populateTypeCombo(requestTypeCombo);

        // Index -1 passes this test because the item count is never negative, and select(-1) is
        // ignored. With only the MIME namespace the combo holds 4 items, so index 4 fails the test
        // and gives a page with no selection and no extra fields.
        if (requestTypeCombo.getItemCount() > index) {
            requestTypeCombo.select(index);

            // The content type shows the part and MIME type fields, mimeXml shows only the part
            // field, and index 4 adds the multipart text area.
            if (index == MODE_MIME_CONTENT) {
                createRequestMimeFields();
                requestPartLabel.setVisible(true);
                requestPartText.setVisible(true);
                requestMimeTypeLabel.setVisible(true);
                requestMimeTypeText.setVisible(true);
            }
            if (index == MODE_MIME_XML) {
                createRequestMimeFields();
                requestPartLabel.setVisible(true);
                requestPartText.setVisible(true);
            }
            if (index == 4) {
                requestMultipartText = createMultipartText(requestComposite);
            }
            return requestComposite;
        } else {
            return requestComposite;
        }
    }

    /**
     * Mirrors createRequestTypePage using the response positions: 0 adds the part and MIME type
     * fields, 1 adds only the part field, and 2 adds the multipart area.
     */
    private Composite createResponseTypePage(int index) {
        responseComposite = new Composite(tabFolder, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        GridData gridData = new GridData(GridData.FILL_BOTH);
        gridData.horizontalSpan = 2;
        gridLayout.numColumns = 2;
        gridLayout.marginHeight = 12;
        gridLayout.marginWidth = 12;
        gridLayout.verticalSpacing = 7;
        responseComposite.setLayout(gridLayout);
        responseComposite.setLayoutData(gridData);

        Label typeLabel = toolkit.createDialogLabel(responseComposite, SWT.NONE, new StringBuffer(
            CommonConstants.WSDL_MODEL_TYPE_TITLE).append(":").toString());
        GridData typeLabelData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        typeLabel.setLayoutData(typeLabelData);

        // la combo de type
        responseTypeCombo = toolkit.createCombo(responseComposite, SWT.READ_ONLY);
        GridData responseTypeComboData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_FILL);
        responseTypeCombo.setLayoutData(responseTypeComboData);
        populateTypeCombo(responseTypeCombo);

        // Without the MIME namespace the combo holds only the empty item. Index 0 then selects
        // that empty item but still builds the part and MIME type fields, while index 1 or 2 fails
        // the test.
        if (responseTypeCombo.getItemCount() > index) {
            responseTypeCombo.select(index);

            if (index == MODE_URL_ENCODED) {
                createResponseMimeFields();
                responsePartLabel.setVisible(true);
                responsePartText.setVisible(true);
                responseMimeTypeLabel.setVisible(true);
                responseMimeTypeText.setVisible(true);
            }
            if (index == MODE_PLAIN) {
                createResponseMimeFields();
                responsePartLabel.setVisible(true);
                responsePartText.setVisible(true);
            }
            if (index == 2) {
                responseMultipartText = createMultipartText(responseComposite);
            }
            return responseComposite;
        } else {
            return responseComposite;
        }
    }

    /**
     * The fault table sits in the left column and spans two rows, with the Add and Delete buttons
     * stacked in the right column beside it.
     */
    private Composite createFaultPage() {
        Composite composite = new Composite(tabFolder, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        GridData gridData = new GridData(GridData.FILL_BOTH);
        gridData.horizontalSpan = 2;
        gridLayout.numColumns = 2;
        gridLayout.marginHeight = 12;
        gridLayout.marginWidth = 12;
        gridLayout.verticalSpacing = 5;
        composite.setLayout(gridLayout);
        composite.setLayoutData(gridData);
        Label faultLabel = toolkit.createDialogLabel(composite, SWT.NONE, new StringBuffer(DialogConstants.FAULT).append(":")
            .toString());
        gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridData.horizontalSpan = 2;
        faultLabel.setLayoutData(gridData);

        // faultTable
        faultTable = new Table(composite, SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
        gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_BEGINNING
            | GridData.VERTICAL_ALIGN_FILL);
        gridData.grabExcessHorizontalSpace = true;
        gridData.grabExcessVerticalSpace = true;
        gridData.verticalSpan = 2;
        faultTable.setLayoutData(gridData);
        faultTable.setHeaderVisible(true);
        faultTable.setLinesVisible(true);
        // Giving the table a width before layout lets the column widths below be computed: 360 / 2
        // = 180 for the name column and 360 - 180 = 180 for the documentation column.
        faultTable.setSize(360, 0);

        // Each selection change updates the Delete button through updateFaultButtons.
        faultTable.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event e) {
                updateFaultButtons();
            }
        });

        nameColumn = new TableColumn(faultTable, SWT.NONE, 0);
        documentationColumn = new TableColumn(faultTable, SWT.NONE, 1);

        nameColumn.setWidth(faultTable.getSize().x / 2);
        documentationColumn.setWidth(faultTable.getSize().x - nameColumn.getWidth());
        nameColumn.setText(CommonConstants.WSDL_MODEL_NAME_TITLE);
        documentationColumn.setText(CommonConstants.WSDL_MODEL_DOCUMENTATION_TITLE);

        addButton = toolkit.createButton(composite, SWT.PUSH, CommonConstants.ADD_BUTTON);
        GridData buttonData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING);
        buttonData.widthHint = 47;
        addButton.setLayoutData(buttonData);
        // Add opens a FaultDialog on this dialog. The public addFault method is the entry point
        // for appending a row.
        addButton.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event e) {
                openFaultDialog();
            }
        });

        deleteButton = toolkit.createButton(composite, SWT.PUSH, CommonConstants.DELETE_BUTTON);
        buttonData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING);
        buttonData.widthHint = 47;
        deleteButton.setLayoutData(buttonData);
        deleteButton.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event e) {
                deleteFault();
            }
        });

        return composite;
    }

    /**
     * Delete is enabled only while a row is selected. Before the first selection event the button
     * keeps its initial state.
     */
    private void updateFaultButtons() {
        if (faultTable.getSelectionIndex() >= 0) {
            deleteButton.setEnabled(true);
        } else {
            deleteButton.setEnabled(false);
        }
    }

    /**
     * Inserts into the faultItems copy at index, which must lie from 0 to the current length
     * inclusive. For example, with [a, b] and index 1, a is copied, the new item is placed, and b
     * is shifted, giving [a, new, b].
     */
    public void addTableItem(TableItem tableItem, int index) {
        if (index < 0 || index > faultItems.length) {
            throw new SWTError(SWT.ERROR_INVALID_ARGUMENT);
        }
        TableItem[] newItems1 = new TableItem[faultItems.length + 1];
        System.arraycopy(faultItems, 0, newItems1, 0, index);
        newItems1[index] = tableItem;
        System.arraycopy(faultItems, index, newItems1, index + 1, faultItems.length - index);
        faultItems = newItems1;
    }

    /**
     * The TableItem constructor always appends the row at the end of the table, so index only
     * positions the entry in faultItems. Both callers pass the row count, which keeps the two in
     * the same order.
     */
    public void createTableItem(String name, String documentation, int index) {
        TableItem tableItem = new TableItem(faultTable, SWT.NONE);
        tableItem.setText(0, name);
        tableItem.setText(1, documentation);
        addTableItem(tableItem, index);
    }

    /**
     * The name is checked before the location, and only the first failure is reported. A location
     * of a single space counts as present because it has length 1.
     */
    private void validateInput() {
        try {
            if (nameCombo.getSelectionIndex() < 0) {
                descriptionLabel.setText(DialogConstants.NO_NAME);
                errorLabel.setVisible(true);
                finishButton.setEnabled(false);
                return;
            } else if (locationText.getText().length() <= 0) {
                descriptionLabel.setText(DialogConstants.NO_LOCATION);
                errorLabel.setVisible(true);
                finishButton.setEnabled(false);
                return;
            } else {
                descriptionLabel.setText(DialogConstants.BINDING_OP_DES);
                errorLabel.setVisible(false);
                finishButton.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches the combo text against the items, selects the first match and rebuilds both pages.
     * If nothing matches, the message is built from NO_MESSAGE_TYPE_1, REQUEST and " type", and
     * Finish is disabled.
     */
    private void onRequestTypeChanged() {
        String newType = requestTypeCombo.getText();
        boolean found = false;

        for (int i = 0; i < requestTypeCombo.getItemCount(); i++) {
            if (newType.equals(requestTypeCombo.getItem(i))) {
                found = true;
                requestTypeCombo.select(i);
                switchMessageType(0, i);
                return;
            }
        }
        if (!found) {
            descriptionLabel.setText(new StringBuffer(DialogConstants.NO_MESSAGE_TYPE_1).append(DialogConstants.REQUEST).append(" type").toString());
            errorLabel.setVisible(true);
            finishButton.setEnabled(false);
            return;
        }
    }

    /**
     * The response counterpart of onRequestTypeChanged. The match branch and the no-match branch
     * both return.
     */
    private void onResponseTypeChanged() {
        String newType = responseTypeCombo.getText();
        boolean found = false;

        for (int i = 0; i < responseTypeCombo.getItemCount(); i++) {
            if (newType.equals(responseTypeCombo.getItem(i))) {
                found = true;
                responseTypeCombo.select(i);
                switchMessageType(1, i);
                return;
            }
        }
        if (!found) {
            // response type
            descriptionLabel.setText(new StringBuffer(DialogConstants.NO_MESSAGE_TYPE_1).append(DialogConstants.RESPONSE).append(" type").toString());
            errorLabel.setVisible(true);
            finishButton.setEnabled(false);
            return;
        }
        descriptionLabel.setText(DialogConstants.OP_DES);
        errorLabel.setVisible(false);
        finishButton.setEnabled(true);
    }

    /**
     * @param bind_index
     *            0 request; 1 response
     * @param selected_index
     *            the selected type index of the changed combo
     */
    private void switchMessageType(int bind_index, int selected_index) {
        // Both tabs are disposed and rebuilt even when only one combo changed, because the pages
        // are recreated at fixed positions 0 and 1, in front of the fault tab. Each rebuild makes
        // new text fields, so the values shown are first stored under the nameCombo data keys and
        // taken back from them below.
        storePageValues();
        if (requestTab != null) {
            SoapOperationDialog.disposeLater(requestTab.getControl());
            requestTab.dispose();
        }
        if (responseTab != null) {
            SoapOperationDialog.disposeLater(responseTab.getControl());
            responseTab.dispose();
        }

        // The changed side takes its index from the argument. The other side keeps its combo's
        // current selection, which is -1 when nothing is selected.
        int index_req = -1;
        int index_res = -1;
        if (bind_index == 0) {
            index_req = selected_index;
            index_res = responseTypeCombo.getSelectionIndex();
        } else {
            index_res = selected_index;
            index_req = requestTypeCombo.getSelectionIndex();
        }

        // Inserting at 0 and 1 places the new tabs in front of the fault tab. The fault tab is
        // never rebuilt, so its rows survive the switch.
        requestTab = new TabItem(tabFolder, SWT.NONE, 0);
        requestTab.setText(DialogConstants.REQUEST);
        requestTab.setControl(createRequestTypePage(index_req));

        responseTab = new TabItem(tabFolder, SWT.NONE, 1);
        responseTab.setText(DialogConstants.RESPONSE);
        responseTab.setControl(createResponseTypePage(index_res));

        // to show its previous content
        if (index_req == MODE_MIME_CONTENT) {
            if (nameCombo.getData("reqContentPart") != null) {
                requestPartText.setText(nameCombo.getData("reqContentPart").toString());
            } else {
                requestPartText.setText("");
            }
            if (nameCombo.getData("reqContentType") != null) {
                requestMimeTypeText.setText(nameCombo.getData("reqContentType").toString());
            } else {
                requestMimeTypeText.setText("");
            }
        }
        if (index_req == MODE_MIME_XML) {
            if (nameCombo.getData("reqMimeXml") != null) {
                requestPartText.setText(nameCombo.getData("reqMimeXml").toString());
            } else {
                requestPartText.setText("");
            }
        }
        // When no multipart text has been stored, an empty multipartRelated element with a blank
        // line between its tags is written as a starting point.
        if (index_req == 4) {
            // multipart
            if (nameCombo.getData("reqMultiPart") != null) {
                requestMultipartText.setText(nameCombo.getData("reqMultiPart").toString());
            } else {
                requestMultipartText.append("<mime:multipartRelated>");
                requestMultipartText.append("\n");
                requestMultipartText.append("</mime:multipartRelated>");
            }
        }
        // The literals 0, 1 and 2 here are the response combo positions of mime:content, mimeXml
        // and multipartRelated.
        if (index_res == 0) {
            if (nameCombo.getData("resContentPart") != null) {
                responsePartText.setText(nameCombo.getData("resContentPart").toString());
            } else {
                responsePartText.setText("");
            }
            if (nameCombo.getData("resContentType") != null) {
                responseMimeTypeText.setText(nameCombo.getData("resContentType").toString());
            } else {
                responseMimeTypeText.setText("");
            }
        }
        if (index_res == 1) {
            if (nameCombo.getData("resMimeXml") != null) {
                responsePartText.setText(nameCombo.getData("resMimeXml").toString());
            } else {
                responsePartText.setText("");
            }
        }
        if (index_res == 2) {
            // multipart
            if (nameCombo.getData("resMultiPart") != null) {
                responseMultipartText.setText(nameCombo.getData("resMultiPart").toString());
            } else {
                responseMultipartText.append("<mime:multipartRelated>");
                responseMultipartText.append("\n");
                responseMultipartText.append("</mime:multipartRelated>");
            }
        }

        // Selects tab 0 after a request change or tab 1 after a response change. The new combos
        // have no listeners yet, so they are attached again right after this.
        tabFolder.setSelection(bind_index);
        /*
         * Set listener
         */
        addTypeListeners();
    }

    /**
     * Saves what the current pages show before they are replaced. Checking the parent skips
     * widgets left over from older pages. The hidden MIME type field tells a mimeXml page apart
     * from a content page, so the part text goes under the matching key.
     */
    private void storePageValues() {
        if (requestPartText != null && !requestPartText.isDisposed() && requestPartText.getParent() == requestComposite) {
            if (requestMimeTypeText.getVisible()) {
                nameCombo.setData("reqContentPart", requestPartText.getText());
                nameCombo.setData("reqContentType", requestMimeTypeText.getText());
            } else {
                nameCombo.setData("reqMimeXml", requestPartText.getText());
            }
        }
        // The multipart text is saved only if it belongs to the live request page. Text from an
        // older page was saved when that page was replaced.
        if (requestMultipartText != null && !requestMultipartText.isDisposed() && requestMultipartText.getParent() == requestComposite) {
            nameCombo.setData("reqMultiPart", requestMultipartText.getText());
        }
        if (responsePartText != null && !responsePartText.isDisposed() && responsePartText.getParent() == responseComposite) {
            if (responseMimeTypeText.getVisible()) {
                nameCombo.setData("resContentPart", responsePartText.getText());
                nameCombo.setData("resContentType", responseMimeTypeText.getText());
            } else {
                nameCombo.setData("resMimeXml", responsePartText.getText());
            }
        }
        if (responseMultipartText != null && !responseMultipartText.isDisposed() && responseMultipartText.getParent() == responseComposite) {
            nameCombo.setData("resMultiPart", responseMultipartText.getText());
        }
    }

    /**
     * Makes a wrapping, bordered, scrollable text area that spans both grid columns and fills the
     * rest of the page.
     */
    private StyledText createMultipartText(Composite composite) {
        StyledText multipart = new StyledText(composite, SWT.WRAP | SWT.BORDER | SWT.V_SCROLL);
        GridData gridData = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridData.horizontalSpan = 2;
        multipart.setLayoutData(gridData);
        return multipart;
    }

    /**
     * Creates the part and MIME type label/text pairs on the current request page, all hidden. The
     * caller shows the ones its type needs, and storePageValues relies on the MIME type text
     * existing even when it stays hidden.
     */
    private void createRequestMimeFields() {
        requestPartLabel = toolkit.createDialogLabel(requestComposite, SWT.NONE, "Part :");
        GridData requestPartLabelData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        requestPartLabel.setLayoutData(requestPartLabelData);
        requestPartLabel.setVisible(false);
        requestPartText = toolkit.createText(requestComposite, SWT.BORDER);
        GridData requestPartTextData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        requestPartText.setLayoutData(requestPartTextData);
        requestPartText.setVisible(false);

        requestMimeTypeLabel = toolkit.createDialogLabel(requestComposite, SWT.NONE, "MIME Type :");
        GridData requestMimeTypeLabelData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        requestMimeTypeLabel.setLayoutData(requestMimeTypeLabelData);
        requestMimeTypeLabel.setVisible(false);
        requestMimeTypeText = toolkit.createText(requestComposite, SWT.BORDER);
        GridData requestMimeTypeTextData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        requestMimeTypeText.setLayoutData(requestMimeTypeTextData);
        requestMimeTypeText.setVisible(false);
    }

    /**
     * The response counterpart of createRequestMimeFields, always building on the current
     * responseComposite.
     */
    private void createResponseMimeFields() {
        responsePartLabel = toolkit.createDialogLabel(responseComposite, SWT.NONE, "Part :");
        GridData responsePartLabelData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        responsePartLabel.setLayoutData(responsePartLabelData);
        responsePartLabel.setVisible(false);
        responsePartText = toolkit.createText(responseComposite, SWT.BORDER);
        GridData responsePartTextData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        responsePartText.setLayoutData(responsePartTextData);
        responsePartText.setVisible(false);

        responseMimeTypeLabel = toolkit.createDialogLabel(responseComposite, SWT.NONE, "MIME Type :");
        GridData responseMimeTypeLabelData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        responseMimeTypeLabel.setLayoutData(responseMimeTypeLabelData);
        responseMimeTypeLabel.setVisible(false);
        responseMimeTypeText = toolkit.createText(responseComposite, SWT.BORDER);
        GridData responseMimeTypeTextData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        responseMimeTypeText.setLayoutData(responseMimeTypeTextData);
        responseMimeTypeText.setVisible(false);

    }

    /**
     * Each type combo gets two listeners. Selection validates and rebuilds the pages from the
     * selected index. Modify matches the combo text against the items through onRequestTypeChanged
     * or onResponseTypeChanged. Null combos are skipped.
     */
    private void addTypeListeners() {
        // combo of request
        if (requestTypeCombo != null) {
            requestTypeCombo.addListener(SWT.Selection, new Listener() {
                public void handleEvent(Event event) {
                    validateInput();
                    switchMessageType(0, requestTypeCombo.getSelectionIndex());
                }
            });
            requestTypeCombo.addListener(SWT.Modify, new Listener() {
                public void handleEvent(Event event) {
                    onRequestTypeChanged();
                }
            });
        }
        // combo of response
        if (responseTypeCombo != null) {
            responseTypeCombo.addListener(SWT.Selection, new Listener() {
                public void handleEvent(Event event) {
                    validateInput();
                    switchMessageType(1, responseTypeCombo.getSelectionIndex());
                }
            });
            responseTypeCombo.addListener(SWT.Modify, new Listener() {
                public void handleEvent(Event event) {
                    onResponseTypeChanged();
                }
            });
        }
    }

    /**
     * Only the name and the location take part in validation. Type combos and the documentation
     * text never enable or disable Finish through these listeners.
     */
    private void addValidationListeners() {
        nameCombo.addListener(SWT.Modify, new Listener() {
            public void handleEvent(Event event) {
                validateInput();
            }
        });
        locationText.addListener(SWT.Modify, new Listener() {
            public void handleEvent(Event event) {
                validateInput();
            }
        });
    }

    /**
     * Finish saves a new operation when pendingAction is 0 and edits an existing one when it is 1,
     * closing the shell in both cases. With -1 it does nothing. Cancel closes without calling the
     * page editor.
     */
    private void addButtonListeners() {
        finishButton.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                if (pendingAction == 0) {
                    saveOperation();
                    shell.close();
                }
                if (pendingAction == 1) {
                    collectOperationState();
                    shell.close();
                }
            }
        });

        cancelButton.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                shell.close();
            }
        });
    }

    /**
     * Collects every field for an existing operation and passes it to the page editor's edit
     * method. The value fields left unused by the chosen types stay empty strings.
     */
    private void collectOperationState() {
        String orig_operationName = "";
        String opName = nameCombo.getText();
        String opLocation = locationText.getText();
        String opDocumentation = documentationText.getText();
        String reqType = requestTypeCombo.getText();
        String resType = responseTypeCombo.getText();
        String reqPart = "";
        String reqMime = "";
        String reqMultiPart = "";
        String resPart = "";
        String resMime = "";
        String resMultiPart = "";
        Vector faults = new Vector();
        int request_index = -1;
        int response_index = -1;

        // The name the operation had when the dialog opened is passed along with the name chosen
        // in the combo. An unnamed operation passes an empty string.
        if (operation.getName() != null) {
            orig_operationName = operation.getName();
        }

        // request type index
        for (int i = 0; i < requestTypeCombo.getItemCount(); i++) {
            if (reqType.equals(requestTypeCombo.getItem(i))) {
                request_index = i;
            }
        }
        // response type index
        for (int i = 0; i < responseTypeCombo.getItemCount(); i++) {
            if (resType.equals(responseTypeCombo.getItem(i))) {
                response_index = i;
            }
        }
        // get request value according to the diff request type
        switch (request_index) {
        case MODE_URL_ENCODED:// urlencoded
            break;
        case MODE_URL_REPLACEMENT:// urlreplacement
            break;
        case MODE_MIME_CONTENT:// mimecontent
            reqPart = requestPartText.getText();
            reqMime = requestMimeTypeText.getText();
            break;
        case MODE_MIME_XML:// mimexml
            reqPart = requestPartText.getText();
            break;
        case 4:
            reqMultiPart = requestMultipartText.getText();
        default:
            break;
        }
        // get response value according to the diff response type
        switch (response_index) {
        case 0:// mimecontent
            resPart = responsePartText.getText();
            resMime = responseMimeTypeText.getText();
            break;
        case 1:// mimexml
            resPart = responsePartText.getText();
            break;
        case 2:// multipart
            resMultiPart = responseMultipartText.getText();
            break;
        default:
            break;
        }

        // Get faults value from Fault Table
        for (int i = 0; i < faultTable.getItemCount(); i++) {
            TableItem item = faultTable.getItem(i);
            if (item != null) {
                String faultName = item.getText(0);
                String faultDoc = item.getText(1);
                faults.add(faultName);
                faults.add(faultDoc);
            }
        }

        pageEditor.editHttpOperaton(orig_operationName, opName, opLocation, opDocumentation, reqType, resType, reqPart,
            reqMime, reqMultiPart, resPart, resMime, resMultiPart, faults);
    }

    /**
     * Collects the same values as collectOperationState but passes the operation object itself to
     * the page editor's add method.
     */
    private void saveOperation() {
        try {
            String opName = nameCombo.getText();
            String opLocation = locationText.getText();
            String opDocumentation = documentationText.getText();
            String reqType = requestTypeCombo.getText();
            String resType = responseTypeCombo.getText();
            String reqMime = "";
            String reqPart = "";
            String resMime = "";
            String resPart = "";
            String reqMultiPart = "";
            String resMultiPart = "";
            Vector faults = new Vector();
            int request_index = -1;
            int response_index = -1;
            // get request type index
            for (int i = 0; i < requestTypeCombo.getItemCount(); i++) {
                if (reqType.equals(requestTypeCombo.getItem(i))) {
                    request_index = i;
                }
            }
            // get response type index
            for (int i = 0; i < responseTypeCombo.getItemCount(); i++) {
                if (resType.equals(responseTypeCombo.getItem(i))) {
                    response_index = i;
                }
            }
            // get request value differenet type has different value
            switch (request_index) {
            case MODE_URL_ENCODED:// urlencoded
                break;
            case MODE_URL_REPLACEMENT:// urlreplacement
                break;
            case MODE_MIME_CONTENT:// mimeccontent
                reqPart = requestPartText.getText();
                reqMime = requestMimeTypeText.getText();
                break;
            case MODE_MIME_XML:// mimexml
                reqPart = requestPartText.getText();
                break;
            case 4:// multipart
                reqMultiPart = requestMultipartText.getText();
            default:
                break;
            }
            // get response value according to the diff response type
            switch (response_index) {
            case 0:// mimecontent
                resPart = responsePartText.getText();
                resMime = responseMimeTypeText.getText();
                break;
            case 1:// mimexml
                resPart = responsePartText.getText();
                break;
            case 2:// multipart
                resMultiPart = responseMultipartText.getText();
                break;
            default:
                break;
            }

            // Get faults value from Fault Table
            for (int i = 0; i < faultTable.getItemCount(); i++) {
                TableItem item = faultTable.getItem(i);
                if (item != null) {
                    String faultName = item.getText(0);
                    String faultDoc = item.getText(1);
                    faults.add(faultName);
                    faults.add(faultDoc);
                }
            }
            // The BindingOperation passed to the constructor goes to the editor, with the input
            // and output bindings that createEmptyBinding set on it.
            pageEditor.addHttpOperaton(operation, opName, opLocation, opDocumentation, reqType, resType, reqPart, reqMime,
                reqMultiPart, resPart, resMime, resMultiPart, faults);
        } catch (Exception e) {
            // Failures are only printed. The Finish listener still closes the shell afterwards.
            e.printStackTrace();
        }
    }

    private void openFaultDialog() {
        new FaultDialog(this);
    }

    /**
     * Public entry for adding a fault row. It appends the row at the end of the table and of
     * faultItems.
     */
    public void addFault(String name, String documentation) {
        createTableItem(name, documentation, faultTable.getItemCount());
    }

    /**
     * Removes only the selected table row. With no selection nothing happens, and Finish reads the
     * faults from the table rows.
     */
    private void deleteFault() {
        int index = faultTable.getSelectionIndex();
        if (index < 0) {
            return;
        }
        faultTable.remove(index);
    }

    /**
     * Builds the multipart page on one side (0 request, 1 response) and writes the
     * MIMEMultipartRelated back out as editable XML text. The result is stored on nameCombo so
     * that switching types keeps it.
     */
    private void populateMultipart(int regPart, Object tmp_obj) {
        if (regPart == 0) {
            MIMEMultipartRelated multiRequest = (MIMEMultipartRelated) tmp_obj;
            requestTab.setControl(createRequestTypePage(4));
            // One part with content part="body" and type="text/xml" renders as a tab-indented
            // mime:part element enclosing a mime:content element with those two attributes,
            // followed by a newline.
            Iterator it = multiRequest.getMIMEParts().iterator();
            requestMultipartText.setText("");
            requestMultipartText.append("<mime:multipartRelated>");
            requestMultipartText.append("\n");
            while (it.hasNext()) {
                Object tmp = it.next();
                if (tmp != null) {
                    // Each non-null entry is cast to MIMEPart without a type check.
                    MIMEPart part = (MIMEPart) tmp;
                    requestMultipartText.append("\t<mime:part>");
                    if (part.getExtensibilityElements() != null) {
                        List elements = part.getExtensibilityElements();
                        if (!elements.isEmpty()) {
                            // Only the first extensibility element of each part is written. An
                            // element that is neither content nor mimeXml leaves an empty
                            // mime:part.
                            ExtensibilityElement extElement = (ExtensibilityElement) elements.get(0);
                            if (extElement instanceof MIMEContent) {
                                MIMEContent mimeContent = (MIMEContent) extElement;
                                requestMultipartText.append("\n\t\t<mime:content");
                                if (mimeContent.getPart() != null) {
                                    requestMultipartText.append(new StringBuffer(" part=\"").append(mimeContent.getPart()).append("\"").toString());
                                }
                                if (mimeContent.getType() != null) {
                                    requestMultipartText.append(new StringBuffer(" type=\"").append(mimeContent.getType()).append("\"").toString());
                                }
                                requestMultipartText.append("/>");
                            }
                            if (extElement instanceof MIMEMimeXml) {
                                MIMEMimeXml mimeXml = (MIMEMimeXml) extElement;
                                requestMultipartText.append("\n\t\t<mime:mimeXml");
                                if (mimeXml.getPart() != null) {
                                    requestMultipartText.append(new StringBuffer(" part=\"").append(mimeXml.getPart()).append("\"").toString());
                                }
                                requestMultipartText.append("/>");
                            }
                        }
                    }
                    requestMultipartText.append("\n\t</mime:part>");
                    requestMultipartText.append("\n");
                }
            }
            requestMultipartText.append("</mime:multipartRelated>");
            // Stored under reqMultiPart so that a later switchMessageType can restore the text if
            // the page is rebuilt.
            nameCombo.setData("reqMultiPart", requestMultipartText.getText());
        }
        if (regPart == 1) {
            MIMEMultipartRelated multiResponse = (MIMEMultipartRelated) tmp_obj;
            // The response side uses position 2, the multipartRelated entry of a response combo,
            // and repeats the same rendering.
            responseTab.setControl(createResponseTypePage(2));
            Iterator it = multiResponse.getMIMEParts().iterator();
            responseMultipartText.setText("");
            responseMultipartText.append("<mime:multipartRelated>");
            responseMultipartText.append("\n");
            while (it.hasNext()) {
                Object tmp = it.next();
                if (tmp != null) {
                    MIMEPart part = (MIMEPart) tmp;
                    responseMultipartText.append("\t<mime:part>");
                    if (part.getExtensibilityElements() != null) {
                        List elements = part.getExtensibilityElements();
                        if (!elements.isEmpty()) {
                            ExtensibilityElement extElement = (ExtensibilityElement) elements.get(0);
                            if (extElement instanceof MIMEContent) {
                                MIMEContent mimeContent = (MIMEContent) extElement;
                                responseMultipartText.append("\n\t\t<mime:content");
                                if (mimeContent.getPart() != null) {
                                    responseMultipartText.append(new StringBuffer(" part=\"").append(mimeContent.getPart()).append("\"").toString());
                                }
                                if (mimeContent.getType() != null) {
                                    responseMultipartText.append(new StringBuffer(" type=\"").append(mimeContent.getType()).append("\"").toString());
                                }
                                responseMultipartText.append("/>");
                            }
                            if (extElement instanceof MIMEMimeXml) {
                                MIMEMimeXml mimeXml = (MIMEMimeXml) extElement;
                                responseMultipartText.append("\n\t\t<mime:mimeXml");
                                if (mimeXml.getPart() != null) {
                                    responseMultipartText.append(new StringBuffer(" part=\"").append(mimeXml.getPart()).append("\"").toString());
                                }
                                responseMultipartText.append("/>");
                            }
                        }
                    }
                    responseMultipartText.append("\n\t</mime:part>");
                    responseMultipartText.append("\n");
                }
            }
            responseMultipartText.append("</mime:multipartRelated>");
            // Stored under resMultiPart for the same restore path.
            nameCombo.setData("resMultiPart", responseMultipartText.getText());
        }
    }

    private void setPendingAction(int state) {
        // Set once by layoutShell: 0 for a new operation and 1 for an existing one. The Finish
        // listener reads it.
        pendingAction = state;
    }

    public Shell getDialogShell() {
        // Returns the dialog's own shell, not the parent shell given to the JFace constructor.
        return shell.getShell();
    }

    /**
     * Returns the editor.
     *
     * @return The editor field.
     */
    public WsdlEditor getEditor() {
        // Returns the editor taken from the Binding page in the constructor.
        return wsdlEditor;
    }
}
