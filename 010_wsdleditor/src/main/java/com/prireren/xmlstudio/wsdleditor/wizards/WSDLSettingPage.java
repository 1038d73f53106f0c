/*
 * Second wizard page, where the user gives the definitions name and target namespace and chooses
 * which WSDL sections to generate. Every text edit and check-box change goes straight into the
 * owning NewWSDLWizard through its setters, so the wizard holds the current choices when Finish
 * runs. Validation requires only a non-empty target namespace. The check boxes form a chain: the
 * port type box gates binding and service, and the binding box gates service.
 */
package com.prireren.xmlstudio.wsdleditor.wizards;

import com.prireren.xmlstudio.ide.wizards.AbstractXMLDocumentWizardPage;
import com.prireren.xmlstudio.wsdleditor.CommonConstants;
import com.prireren.xmlstudio.wsdleditor.PageConstants;
import com.prireren.xmlstudio.wsdleditor.PluginImages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Wizard page for the WSDL model name, target namespace and generation
 * options.
 */

public class WSDLSettingPage extends AbstractXMLDocumentWizardPage {

    /**
     * Put into the namespace field after its listener is attached, so the wizard's target
     * namespace starts with this value as well.
     */
    public static final String DEFAULT_NAMESPACE = "http://new.webservice.namespace";

    // main text fields
    private Text modelNameText;

    private Text namespaceText;

    private Button addTypesButton;

    private Button addPortTypeButton;

    private Button addBindingButton;

    private Button addServiceButton;

    /**
     * WSDLSettingPage Constructor
     */
    public WSDLSettingPage() {
        super("wsdlSettingPage");
        setImageDescriptor(PluginImages.getDefault().getImageDescriptor(
                "wizard/newfile_wiz.gif"));
        setTitle(WizardConstants.SETTING_TITLE);
        setDescription(WizardConstants.SET_DESCRIPTION);
    }

    protected Control createControlInternal(Composite parent) {
        Composite c = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        c.setLayout(layout);
        layout.marginHeight = 12;
        layout.numColumns = 2;
        layout.verticalSpacing = 8;

        Label label = new Label(c, SWT.NULL);
        label.setText(CommonConstants.WSDL_MODEL_NAME_TITLE + ":");

        modelNameText = new Text(c, SWT.BORDER | SWT.SINGLE);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        modelNameText.setLayoutData(gd);
        // Each edit revalidates and copies the text to the wizard. The name field is never filled
        // in, so the wizard keeps an empty name until the user types.
        modelNameText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                validatePage();
                getWSDLDocumentWizrad().setServiceName(
                        modelNameText.getText());
            }
        });
        modelNameText.setFocus();

        label = new Label(c, SWT.NULL);
        label.setText(CommonConstants.WSDL_MODEL_TARGET_NAMESPACE_TITLE + ":");

        namespaceText = new Text(c, SWT.BORDER | SWT.SINGLE);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        namespaceText.setLayoutData(gd);
        namespaceText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                validatePage();
                getWSDLDocumentWizrad().setTargetNamespace(
                        namespaceText.getText());
            }
        });

        Label blank = new Label(c, SWT.NULL);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 2;
        blank.setLayoutData(gd);

        createOptionsGroup(c);

        // Validating before the default is set first reports the missing namespace. The setText
        // below fires the modify listener, which revalidates, clears that error and passes the
        // default to the wizard.
        validatePage();
        PlatformUI.getWorkbench().getHelpSystem().setHelp(c, "com.prireren.xstudio.help.pdf.wsdl_newfile");

        namespaceText.setText(DEFAULT_NAMESPACE);

        modelNameText.setFocus();

        return c;
    }

    protected void updateDocument() {
        // do nothing
    }

    private void createOptionsGroup(Composite parent) {
        Group optionGroup = new Group(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.marginHeight = 6;
        layout.verticalSpacing = 6;
        GridData gd = new GridData(GridData.FILL_HORIZONTAL
                | GridData.HORIZONTAL_ALIGN_BEGINNING);
        gd.horizontalSpan = 2;
        optionGroup.setLayout(layout);
        optionGroup.setLayoutData(gd);

        optionGroup.setText(WizardConstants.WSDL_GEN_OPTION);

        // Each box starts checked, matching the wizard's flags, which all default to true.
        addTypesButton = new Button(optionGroup, SWT.CHECK);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        addTypesButton.setLayoutData(gd);
        addTypesButton.setText(WizardConstants.ADD_TYPES);
        addTypesButton.addSelectionListener(getSelectionListener());
        addTypesButton.setSelection(true);

        addPortTypeButton = new Button(optionGroup, SWT.CHECK);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        addPortTypeButton.setLayoutData(gd);
        addPortTypeButton.setText(WizardConstants.ADD_PTYPE);
        addPortTypeButton.addSelectionListener(getSelectionListener());
        addPortTypeButton.setSelection(true);

        addBindingButton = new Button(optionGroup, SWT.CHECK);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        addBindingButton.setLayoutData(gd);
        addBindingButton.setText(WizardConstants.ADD_BINDING);
        addBindingButton.addSelectionListener(getSelectionListener());
        addBindingButton.setSelection(true);

        addServiceButton = new Button(optionGroup, SWT.CHECK);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        addServiceButton.setLayoutData(gd);
        addServiceButton.setText(WizardConstants.ADD_SERVICE);
        addServiceButton.addSelectionListener(getSelectionListener());
        addServiceButton.setSelection(true);
    }

    protected void handleControlSelection(SelectionEvent e) {
        // getWizard is null until the page belongs to a wizard, so events before then are ignored.
        if (getWSDLDocumentWizrad() == null) {
            return;
        }
        if (e.widget == addTypesButton) {
            getWSDLDocumentWizrad().setAddTypes(
                    addTypesButton.getSelection());
            return;
        }
        // Unchecking port type disables the binding and service boxes and turns off both flags
        // without changing their checked state. Checking it again re-enables them and sets both
        // flags to true.
        if (e.widget == addPortTypeButton) {
            boolean enable = addPortTypeButton.getSelection();
            getWSDLDocumentWizrad().setAddPortTypes(enable);
            addBindingButton.setEnabled(enable);
            addServiceButton.setEnabled(enable);
            getWSDLDocumentWizrad().setAddBinding(enable);
            getWSDLDocumentWizrad().setAddService(enable);
            return;
        }
        // The binding box gates only the service, in the same way.
        if (e.widget == addBindingButton) {
            boolean enable = addBindingButton.getSelection();
            getWSDLDocumentWizrad().setAddBinding(enable);
            addServiceButton.setEnabled(enable);
            getWSDLDocumentWizrad().setAddService(enable);
            return;
        }
        if (e.widget == addServiceButton) {
            getWSDLDocumentWizrad().setAddService(
                    addServiceButton.getSelection());
            return;
        }

    }

    /**
     * The cast requires this page to be added to a NewWSDLWizard, as NewWSDLWizard.addPages does.
     */
    protected NewWSDLWizard getWSDLDocumentWizrad() {
        return (NewWSDLWizard) getWizard();
    }

    /**
     * Only the target namespace is required; an empty model name is accepted and just leaves the
     * name attribute out.
     */
    private void validatePage() {
        // check targetNamespace is completed

        if (namespaceText.getText().length() == 0) {
            updateStatus(PageConstants.NO_TNS);
            return;
        }

        updateStatus(null);
    }

    /**
     * A null message clears the error and completes the page; NewWSDLWizard.canFinish reads that
     * completion.
     */
    private void updateStatus(String message) {
        setErrorMessage(message);
        setPageComplete(message == null);
    }
}
