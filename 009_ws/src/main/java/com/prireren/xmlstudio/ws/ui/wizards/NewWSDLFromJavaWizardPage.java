/*
 * Builds a wizard page where the user picks a Java source container, package and type, sees the
 * selection in a checkbox tree, and sets a namespace, a WSDL file name and three generation
 * options. Every chooser button passes its result to setSelection. setSelection stores it in
 * currentSelection and calls refreshSelection, which refills the container, package, type, tree,
 * file name and namespace fields from it. validate then decides whether the page is complete.
 * Callers read the results back through the getters once the controls exist, and when JDT is not
 * enabled the choosers are disabled and the page stays incomplete.
 */
package com.prireren.xmlstudio.ws.ui.wizards;

import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;
import com.prireren.xmlstudio.ide.utils.SelectionUtils;
import com.prireren.xmlstudio.ide.wizards.AbstractXMLDocumentWizardPage;
import com.prireren.xmlstudio.swtutils.SWTControlUtils;
import com.prireren.xmlstudio.swtutils.SWTViewerUtils;
import com.prireren.xmlstudio.ws.core.AxisConstants;
import com.prireren.xmlstudio.ws.jdt.JDTUserComponentProvider;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class NewWSDLFromJavaWizardPage extends AbstractXMLDocumentWizardPage{
    private static final int OPTION_LONG = 100;
    private static final int OPTION_VOID = 101;
    private IConfigurationElement configElement;
    private Button lookAllMethodsButton;
    private Button typeMappingButton;
    private Button styleBindButton;
    private CheckboxTreeViewer javaTreeViewer;
    private Text wsdlNameText, containerText, packageText, typeText;
    private Combo namespaceCombo;
    /**
     * Starts as the empty selection and never holds null, because setSelection replaces null with
     * StructuredSelection.EMPTY. Every JDT lookup on this page reads from this value.
     */
    private ISelection currentSelection = StructuredSelection.EMPTY;

    public NewWSDLFromJavaWizardPage(int id, IConfigurationElement configElement) {
        super("page" + id);
        this.configElement = configElement;
        this.setTitle(getMessage("NewWSDLFromJavaWizard.pagetitle"));
        this.setDescription(getMessage("NewWSDLFromJavaWizard.pagedescription"));
    }

    private static String getMessage(String messageKey) {
        return Messages.getString(messageKey);
    }

    /**
     * Without a configuration element, the attribute name is used as a key into the message
     * bundle. A missing attribute comes back wrapped in exclamation marks, so "icon" yields
     * "!icon!".
     */
    private static String getAttributeValue(IConfigurationElement configElement, String attributeName) {
        if (configElement == null)
            return getMessage(attributeName);
        String value = configElement.getAttribute(attributeName);
        return value == null ? "!" + attributeName + "!" : value;
    }

    public void setSelection(ISelection selection) {
        // The selection is stored even when JDT is not enabled. Only the refresh is skipped,
        // because refreshSelection goes through the JDT provider.
        currentSelection = selection == null ? StructuredSelection.EMPTY : selection;
        if (!EclipseResourceUtils.isJDTEnabled())
            return;
        refreshSelection();
    }

    /**
     * Lays out a three-column grid where each input row is a label, a field and a button, and the
     * tree and options group span all three columns. The page is first marked complete and then
     * downgraded. A failed registration check or missing JDT disables the option and name
     * controls, sets an error message and returns early. Only when both checks pass does
     * refreshSelection fill the fields from the current selection.
     */
    protected Control createControlInternal(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        int nColumns = 3;

        GridLayout layout = new GridLayout();
        layout.numColumns = nColumns;
        layout.marginHeight = 2;
        composite.setLayout(layout);
        composite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL));

        createContainerRow(composite);
        createPackageRow(composite);
        createTypeRow(composite);
        createJavaTreeRow(composite);

        // Separator
        WizardComponentToolkit.getDefault().createSeparator(composite, nColumns);
        // "Namespace"
        createNamespaceRow(composite);
        // "Name of created WSDL file"
        createWsdlNameRow(composite);

        createOptionsGroup(composite);

        setPageComplete(true);
        setControl(composite);
        PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(), "com.prireren.xstudio.help.pdf.newwsdl_common");
        // The registration check runs before the JDT check, so an unregistered page shows
        // ERR_MSG_NO_LICENSE even when JDT is missing.
        if (!isRegistered(this, 4)) {
            lookAllMethodsButton.setEnabled(false);
            styleBindButton.setEnabled(false);
            typeMappingButton.setEnabled(false);
            wsdlNameText.setEnabled(false);
            namespaceCombo.setEnabled(false);
            setErrorMessage(ERR_MSG_NO_LICENSE);
            setPageComplete(false);
            return composite;
        }
        if (!EclipseResourceUtils.isJDTEnabled()) {
            lookAllMethodsButton.setEnabled(false);
            styleBindButton.setEnabled(false);
            typeMappingButton.setEnabled(false);
            wsdlNameText.setEnabled(false);
            namespaceCombo.setEnabled(false);
            this.setErrorMessage(AxisConstants.JDT_NOT_INSTALLED_ERROR);
            this.setPageComplete(false);
            return composite;
        }
        refreshSelection();
        return composite;
    }

    protected void updateDocument() {
    }

    private void createContainerRow(Composite parent) {
        WizardComponentToolkit.getDefault().createLabel(parent, SWT.NULL,
                getMessage("NewWSDLFromJavaWizardPage.container.label"));
        containerText = WizardComponentToolkit.getDefault().createText(
                parent, SWT.NULL, 0, 250);
        Button button = WizardComponentToolkit.getDefault().createButton(parent, SWT.NULL,
                GridData.HORIZONTAL_ALIGN_FILL, getMessage("Button.browse"));
        // Without JDT there is no chooser to open, so the button is disabled, the field is made
        // read-only and no listener is attached.
        if (!EclipseResourceUtils.isJDTEnabled()) {
            button.setEnabled(false);
            containerText.setEditable(false);
            return;
        }
        button.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // The chooser starts from the current selection, and its result goes through
                // setSelection so that all dependent fields are refreshed together.
                ISelection selection = JDTUserComponentProvider.getDefault()
                        .chooseSourceContainer(getShell(), getSelection());
                setSelection(selection);
            }
        });
    }

    private void createPackageRow(Composite parent) {
        WizardComponentToolkit.getDefault().createLabel(parent, SWT.NULL,
                getMessage("NewWSDLFromJavaWizardPage.package.label"));
        packageText = WizardComponentToolkit.getDefault().createText(
                parent, SWT.NULL, 0, 250);
        Button button = WizardComponentToolkit.getDefault().createButton(parent, SWT.NULL,
                GridData.HORIZONTAL_ALIGN_FILL,
                getMessage("NewWSDLFromJavaWizardPage.package.button"));
        // Same JDT guard as the container row: a disabled button, a read-only field and no
        // listener.
        if (!EclipseResourceUtils.isJDTEnabled()) {
            button.setEnabled(false);
            packageText.setEditable(false);
            return;
        }
        button.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                setSelection(JDTUserComponentProvider.getDefault()
                        .choosePackage(getShell(), getSelection()));
            }
        });
    }

    private void createTypeRow(Composite parent) {
        WizardComponentToolkit.getDefault().createLabel(parent, SWT.NULL,
                getMessage("NewWSDLFromJavaWizardPage.type.label"));
        typeText = WizardComponentToolkit.getDefault().createText(
                parent, SWT.NULL, 0, 250);
        Button button = WizardComponentToolkit.getDefault().createButton(parent, SWT.NULL,
                GridData.HORIZONTAL_ALIGN_FILL,
                getMessage("NewWSDLFromJavaWizardPage.type.button"));
        if (!EclipseResourceUtils.isJDTEnabled()) {
            button.setEnabled(false);
            typeText.setEditable(false);
            return;
        }
        button.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // Unlike the other choosers, the type chooser also receives the wizard container.
                setSelection(JDTUserComponentProvider.getDefault().chooseJavaType(getShell(),
                        getContainer(), getSelection()));
            }
        });
    }

    /**
     * The tree sits in its own one-column composite that spans the three parent columns, so it can
     * fill both directions. The JDT provider sets up its content only when JDT is enabled.
     */
    private void createJavaTreeRow(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.marginHeight = 2;
        layout.marginWidth = 0;
        composite.setLayout(layout);
        composite.setLayoutData(WizardComponentToolkit.getDefault().createGridData(
                GridData.FILL_HORIZONTAL, 3));
        javaTreeViewer = new CheckboxTreeViewer(composite);
        javaTreeViewer.getTree().setLayoutData(
                WizardComponentToolkit.getDefault().createGridData(
                        GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_FILL
                                | GridData.VERTICAL_ALIGN_FILL, 1));
        if (!EclipseResourceUtils.isJDTEnabled())
            return;
        JDTUserComponentProvider.getDefault().initJavaTreeViewer(javaTreeViewer);
    }

    private void createNamespaceRow(Composite parent) {
        WizardComponentToolkit.getDefault().createLabel(parent, SWT.NULL,
                getMessage("NameSpace.label"));
        namespaceCombo = WizardComponentToolkit.getDefault().createCombo(
                parent, SWT.NULL, 0, 250);
        // The empty label fills the third column so the next row starts again at the first column.
        WizardComponentToolkit.getDefault().createLabel(parent, SWT.NULL, "");
    }

    private void createWsdlNameRow(Composite parent) {
        WizardComponentToolkit.getDefault().createLabel(parent, SWT.NULL,
                getMessage("WSDLName.label"));
        wsdlNameText = WizardComponentToolkit.getDefault().createText(
                parent, SWT.NULL, 0, 250);
        Button button = WizardComponentToolkit.getDefault().createButton(parent, SWT.NULL,
                GridData.HORIZONTAL_ALIGN_FILL, getMessage("Button.browse2"));
        // The name field stays editable without JDT; only its browse button is disabled, since
        // selectWSDLDestination needs the JDT provider.
        if (!EclipseResourceUtils.isJDTEnabled()) {
            button.setEnabled(false);
            return;
        }
        button.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                selectWSDLDestination();
            }
        });
    }

    protected void createOptionsGroup(Composite parent) {
        Group group = new Group(parent, SWT.NONE);
        group.setText(getMessage("Options.label"));

        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        group.setLayout(layout);
        group.setLayoutData(WizardComponentToolkit.getDefault().createGridData(
                GridData.FILL_HORIZONTAL, 3));

        // "Look for all methods"
        lookAllMethodsButton = WizardComponentToolkit.getDefault().createButton(group,
                SWT.CHECK, SWT.NULL, getMessage("lookAllMethods.label"));
        // "Type mapping version"
        typeMappingButton = WizardComponentToolkit.getDefault().createButton(group,
                SWT.CHECK, SWT.NULL, getMessage("typeMappingVersion.label"));

        // "Generate document style/literal bindings"
        styleBindButton = WizardComponentToolkit.getDefault().createButton(group,
                SWT.CHECK, SWT.NULL, getMessage("styleBind.label"));
        // Document style/literal bindings default to on, while the other two options start
        // unchecked.
        styleBindButton.setSelection(true);
    }

    /**
     * Fields are refreshed in order: container, then package, then type names. Type names are
     * looked up only if a package name was found, so a selection without a package clears the type
     * field, the tree input and the file name. The tree receives the parent of the selection as a
     * singleton selection and is fully expanded.
     */
    protected void refreshSelection() {
        String sourceName = JDTUserComponentProvider.getDefault().getPackageFragmentRootName(
                getSelection());
        SWTControlUtils.udpateControlText(containerText, sourceName);

        String packageName = JDTUserComponentProvider.getDefault().getSelectedPackageName(
                currentSelection);
        SWTControlUtils.udpateControlText(packageText, packageName);

        String typeName = packageName == null ? null : JDTUserComponentProvider
                .getDefault().getSelectedTypeName(currentSelection, false);
        String longTypeName = packageName == null ? null : JDTUserComponentProvider
                .getDefault().getSelectedTypeName(currentSelection, true);
        SWTControlUtils.udpateControlText(typeText, typeName);
        if (EclipseResourceUtils.isJDTEnabled()
                && SWTViewerUtils.isViewerValid(javaTreeViewer)) {
            if (longTypeName == null)
                javaTreeViewer.setInput(null);
            else {
                ISelection selection = JDTUserComponentProvider.getDefault()
                        .getParentSelection(currentSelection);
                javaTreeViewer.setInput(SelectionUtils.toSingletonSelection(selection));
                javaTreeViewer.expandAll();
            }
        }
        // The suggested file name is the short type name plus ".wsdl", so type Foo gives
        // "Foo.wsdl".
        if (typeName != null)
            SWTControlUtils.udpateControlText(wsdlNameText, typeName + ".wsdl");
        else
            SWTControlUtils.udpateControlText(wsdlNameText, null);
        if (namespaceCombo != null && !namespaceCombo.isDisposed()) {
            // Each refresh with a type prepends a service address built from the long type name
            // and selects it. The list is trimmed from the end to five entries: with five entries
            // present, the new one makes six and the last is removed.
            if (longTypeName != null) {
                namespaceCombo.add("http://localhost:8080/axis/services/"
                        + longTypeName, 0);
                namespaceCombo.select(0);
                if (namespaceCombo.getItemCount() > 5)
                    namespaceCombo.remove(namespaceCombo.getItemCount() - 1);
            }
        }
        // Runs last so the page state matches the refreshed fields.
        validate();
    }

    /**
     * JDT availability is checked first. After that, the page is complete only when both the type
     * field and the WSDL name field have content, and a passing check clears any earlier error
     * message.
     */
    protected boolean validate() {
        if (!EclipseResourceUtils.isJDTEnabled()) {
            setPageComplete(false);
            setErrorMessage(AxisConstants.JDT_NOT_INSTALLED_ERROR);
            return false;
        }
        if (SWTControlUtils.hasNoContent(typeText)
                || SWTControlUtils.hasNoContent(wsdlNameText)) {
            setPageComplete(false);
            setErrorMessage(Messages.getString("wsdl.error.03"));
            return false;
        } else {
            setPageComplete(true);
            setErrorMessage(null);
        }
        return true;
    }

    /**
     * Joins the trimmed namespace text and the long type name with a slash, so namespace "base "
     * and type "p.Foo" give "base/p.Foo". Returns null when the selection yields no type.
     */
    public String getLocationService() {
        String typeName = JDTUserComponentProvider.getDefault().getSelectedTypeName(
                getSelection(), true);
        return typeName == null ? null : namespaceCombo.getText().trim() + "/"
                + typeName;
    }

    public String getTargetNamespace() {
        String typeName = JDTUserComponentProvider.getDefault().getSelectedTypeName(
                getSelection(), true);
        // The long type name is lowercased behind a "ns:" prefix, so "p.Foo" becomes "ns:p.foo".
        return typeName == null ? null : "ns:" + typeName.toLowerCase();
    }

    /**
     * Opens a save dialog that starts in the selected project's directory when a project is found,
     * prefilled with the current file name. Cancelling leaves the field unchanged. Otherwise the
     * field receives the full chosen path and the page is revalidated.
     */
    protected void selectWSDLDestination() {
        if (!EclipseResourceUtils.isJDTEnabled())
            return;
        FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
        dialog.setText(getMessage("OpenFileDialog.title"));

        IResource iresource = JDTUserComponentProvider.getDefault().getProject(
                getSelection());
        if (iresource != null)
            dialog.setFilterPath(iresource.getLocation().toOSString());

        dialog.setFileName(getWSDLFileName());
        dialog.setFilterExtensions(AxisConstants.FILE_IMPORT_MASK);
        String selectedFile = dialog.open();
        if (selectedFile == null)
            return;
        SWTControlUtils.udpateControlText(wsdlNameText, selectedFile);
        validate();
    }

    /**
     * Reads the widget state directly, so this getter and the two after it work only once
     * createControlInternal has built the options group.
     */
    public boolean isAllMethods() {
        return lookAllMethodsButton.getSelection();
    }

    public boolean IsBindStyle() {
        return styleBindButton.getSelection();
    }

    public boolean isMapVersion() {
        return typeMappingButton.getSelection();
    }

    public ISelection getSelection() {
        return currentSelection;
    }

    /**
     * After a refresh this holds a bare name such as "Foo.wsdl", but after the save dialog it
     * holds the full chosen path.
     */
    public String getWSDLFileName() {
        return wsdlNameText.getText().trim();
    }
}
