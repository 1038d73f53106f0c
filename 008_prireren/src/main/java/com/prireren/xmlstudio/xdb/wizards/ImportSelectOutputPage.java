/*
 * Wizard page where the user picks the workspace folder and name of the XML document to generate.
 * The document name field starts as the recommended name plus ".xml". The connection file field is
 * recomputed from that name on every validation. Edits in the resource group or the name field run
 * validatePage. It checks, in order, the group's own state, the name rules, the full target path
 * and the xml extension. Only the first failure is shown, and the page is complete only when all
 * checks pass.
 */
package com.prireren.xmlstudio.xdb.wizards;

import com.prireren.xmlstudio.ide.WorkbenchMessagesProxy;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public abstract class ImportSelectOutputPage extends WizardPage implements Listener {
    protected Text documentNameText;

    protected Text connectionText;

    protected ISelection selection;

    protected GeneratedDocResourceGroup docResourceGroup;

    protected IContainer container;

    /**
     * Used until setRecommendedOutputName replaces it; a missing bundle key would give a value
     * wrapped in '!' characters.
     */
    protected String recommendedOutputName = Messages.getString("WIZARDS.noname");

    // for error messages
    private String resourceLabel = WorkbenchMessagesProxy.ResourceGroup_resource;

    abstract protected String getPageTitle();

    abstract protected String getPageDescription();

    /**
     * Rewrites the document name field and revalidates, so it needs the widgets from createControl
     * to exist first.
     */
    public void setRecommendedOutputName(String recommendedOutputName) {
        this.recommendedOutputName = recommendedOutputName;
        updateDocumentName();
    }

    /**
     * getPageTitle and getPageDescription run here, before subclass fields are initialised.
     */
    public ImportSelectOutputPage(IContainer container, ISelection selection) {
        super(Messages.getString("WIZARDS.wizardPage"));
        setTitle(getPageTitle());
        setDescription(getPageDescription());
        this.selection = selection;
        this.container = container;
    }

    /**
     * Receives events from the resource group passed as listener, so a folder or name change there
     * revalidates the page.
     */
    public void handleEvent(Event e) {
        validatePage();
    }

    public void createControl(Composite parent) {
        Composite composite = new Composite(parent, SWT.NULL);
        GridLayout layout = new GridLayout();
        composite.setLayout(layout);
        layout.numColumns = 2;
        layout.verticalSpacing = 4;

        Composite generalGroupHolder = new Composite(composite, SWT.NULL);
        GridLayout geLayout = new GridLayout();
        geLayout.marginWidth = 0;
        generalGroupHolder.setLayout(geLayout);
        GridData geData = new GridData(GridData.FILL_HORIZONTAL);
        geData.horizontalSpan = 2;

        generalGroupHolder.setLayoutData(geData);

        docResourceGroup = new GeneratedDocResourceGroup(generalGroupHolder, // parent
                this, // listener
                Messages.getString("WIZARDS.FileName"), Messages.getString("WIZARDS.XML"), false);
        // Naming an existing resource is reported as a problem by the group.
        docResourceGroup.setAllowExistingResources(false);
        docResourceGroup.setFocus();

        Label label = new Label(composite, SWT.NULL);
        label.setText(Messages.getString("WIZARDS.DocumentName"));

        documentNameText = new Text(composite, SWT.BORDER | SWT.SINGLE);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        documentNameText.setLayoutData(gd);
        documentNameText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                validatePage();
            }
        });

        label = new Label(composite, SWT.NULL);
        label.setText(Messages.getString("WIZARDS.ConnectionFile"));

        // Created before updateDocumentName and validatePage below, since validatePage writes into
        // this field.
        connectionText = new Text(composite, SWT.BORDER | SWT.SINGLE);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        connectionText.setLayoutData(gd);

        updateDocumentName();

        validatePage();

        setControl(composite);

        documentNameText.setFocus();
    }

    private void updateDocumentName() {
        if (container != null) {
            docResourceGroup.setContainerFullPath(container.getFullPath());
        }
        // A recommended name "orders" gives "orders.xml"; setting the text also fires the modify
        // listener, so validation runs here as well as on the next line.
        documentNameText.setText(recommendedOutputName + ".xml"); //$NON-NLS-1$
        validatePage();
    }

    private void validatePage() {
        getContainerName();
        String fileName = getFileName();
        // Derived from the document name each time, so "orders.xml" gives "orders.xml.con" and any
        // manual edit is overwritten on the next validation.
        connectionText.setText(fileName + ".con"); //$NON-NLS-1$

        // A group problem blocks the page unless its problem type is 2, in which case the checks
        // below still run.
        if (!docResourceGroup.areAllValuesValid() && docResourceGroup.getProblemType() != 2) {
            setError(docResourceGroup.getProblemMessage());
            return;
        }

        // Single-element arrays act as out-parameters that validateName fills on failure.
        int[] errorType = new int[1];
        String[] errorMessage = new String[1];
        if (!validateName(errorType, errorMessage)) {
            setError(errorMessage[0]);
            return;
        }

        IPath containerPath = docResourceGroup.getContainerFullPath();
        // The document name is appended to the chosen folder, so folder "/proj/data" and
        // "orders.xml" give "/proj/data/orders.xml" for the group's path check.
        IPath newFilePath = containerPath.append(documentNameText.getText());
        if (!docResourceGroup.validateFullResourcePath(newFilePath)) {
            setError(docResourceGroup.getProblemMessage());
            return;
        }

        // the document name must carry the xml extension
        boolean isXML = false;
        // Only the text after the last dot is compared. "orders.xml", "a.XML" and "a.b.xml" pass,
        // while "orders" fails.
        int pos = fileName.lastIndexOf('.');
        if (pos != -1) {
            isXML = fileName.substring(pos + 1).equalsIgnoreCase("xml"); //$NON-NLS-1$
        }
        if (!isXML) {
            setError(Messages.getString("WIZARDS.FileExtensionbe"));
            return;
        }

        setError(null);
    }

    /**
     * A null message clears the error and completes the page; any other message marks it
     * incomplete.
     */
    private void setError(String message) {
        setErrorMessage(message);
        setPageComplete(message == null);
    }

    public String getContainerName() {
        IPath t = docResourceGroup.getContainerFullPath();
        // An empty container field gives a null path here, which is turned into an empty string.
        if (t == null)
            return "";
        return t.toString();
    }

    public String getFileName() {
        return documentNameText.getText();
    }

    public String getFileConnectionName() {
        return connectionText.getText();
    }

    protected boolean validateName(int[] errorType, String[] errorMessage) {
        String text = documentNameText.getText();
        // check for empty names
        if (text.equals("")) {//$NON-NLS-1$
            // Error type 1 marks an empty name, type 3 a name holding a separator.
            errorType[0] = 1;
            errorMessage[0] = WorkbenchMessagesProxy.formatWorkbenchMessage("ResourceGroup.emptyName",
                    new Object[] { resourceLabel });
            return false;
        }

        // check for names containing a separator character
        if (text.indexOf('/') != -1) {
            errorType[0] = 3;
            errorMessage[0] = WorkbenchMessagesProxy.formatWorkbenchMessage("ResourceGroup.containsSeparator",
                    new Object[] { resourceLabel });
            return false;
        }

        return true;
    }
}
