/*
 * Builds a wizard form in which the user picks a WSDL location, browses the parsed definition in a
 * tree, names the target project and package, and sets code generation checkboxes. Choosing a
 * source, from the combo or the file dialog, leads to reloadDocument. That resolves the location
 * with getDocumentURI, parses it with the Axis Parser, shows the resulting Definition in the tree,
 * fills default names from a service and calls validate to set page completeness. Checkbox states
 * are restored from dialog settings when the controls are built and written back by
 * saveWidgetValues. The getters read widgets directly, so createControlInternal must have run
 * before any of them.
 */
package com.prireren.xmlstudio.ws.ui.wizards;

import com.prireren.core.utils.io.DataLoader;
import com.prireren.core.utils.io.LocationManager;
import com.prireren.xmlstudio.ide.XmlIDEUtils;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;
import com.prireren.xmlstudio.ide.utils.SelectionUtils;
import com.prireren.xmlstudio.ide.wizards.AbstractXMLDocumentWizardPage;
import com.prireren.xmlstudio.swtutils.ResourceSelectionCombo;
import com.prireren.xmlstudio.swtutils.SWTControlUtils;
import com.prireren.xmlstudio.ws.core.AxisConstants;
import com.prireren.xmlstudio.ws.core.WSDLContentProvider;
import com.prireren.xmlstudio.ws.core.WSDLLabelProvider;
import org.eclipse.ui.ide.dialogs.ResourceTreeAndListGroup;
import com.ibm.wsdl.ServiceImpl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.wsdl.Definition;

import org.apache.axis.wsdl.gen.Parser;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ContainerSelectionDialog;
import org.eclipse.ui.PlatformUI;

/**
 * Wizard page that creates a new project from a WSDL document: it lets the user
 * pick the WSDL source, the destination project and package, and the generation options.
 */

public class NewProjectFromWSDLWizardPage extends AbstractXMLDocumentWizardPage implements Listener {
	/**
	 * Width hint shared by the project name text and the package combo.
	 */
	protected static final int SIZING_TEXT_FIELD_WIDTH = 250;
	private static final int DEFAULT_WIDTH_HINT = 150;
	/**
	 * Maximum number of entries addToHistory keeps.
	 */
	protected static final int COMBO_HISTORY_LENGTH = 5;
	/**
	 * Ids stored as button data by createButton for the select-all and deselect-all buttons.
	 */
	private static final int SELECT_ALL_BUTTON_ID = 100;
	private static final int DESELECT_ALL_BUTTON_ID = 101;
	/**
	 * Each row is a pattern followed by its description, as passed to the file dialog.
	 */
	private static final String[][] FILE_FILTERS = new String[][]{{"*.wsdl", "WSDL files (*.wsdl)"}};
	/**
	 * Dialog settings keys: this one holds an array of source names, and each key below holds one
	 * checkbox state between runs of the wizard.
	 */
	private static final String STORE_SOURCE_NAMES_ID = "NewProjectFromWSDLWizardPage.STORE_SOURCE_NAMES_ID";//$NON-NLS-1$
	private static final String STORE_TESTCASE_ID = "NewProjectFromWSDLWizardPage.STORE_TESTCASE_ID";//$NON-NLS-1$
	private static final String STORE_MAPVERSION_ID = "NewProjectFromWSDLWizardPage.STORE_MAPVERSION_ID";//$NON-NLS-1$
	private static final String STORE_GENALL_ID = "NewProjectFromWSDLWizardPage.STORE_GENALL_ID";//$NON-NLS-1$
	private static final String STORE_NOWRAPPED_ID = "NewProjectFromWSDLWizardPage.STORE_NOWRAPPED_ID";//$NON-NLS-1$
	private static final String STORE_NOIMPORTS_ID = "NewProjectFromWSDLWizardPage.STORE_NOIMPORTS_ID";//$NON-NLS-1$
	private static final String STORE_SERVERSIDE_ID = "NewProjectFromWSDLWizardPage.STORE_SERVERSIDE_ID";//$NON-NLS-1$

	private IConfigurationElement configurationElement;
	private ResourceSelectionCombo sourceCombo;
	private Text projectNameText;
	private Combo packageCombo;
	private Button browseContainerButton;
	/**
	 * Tree of the parsed WSDL; its root is a Definition after a successful parse and null
	 * otherwise.
	 */
	ResourceTreeAndListGroup resourceTreeGroup;
	private Button testCaseButton;
	private Button mapVersionButton;
	private Button genUnrefsButton;
	private Button noWrappedButton;
	private Button noImportsButton;
	private Button serverSideButton;
	/**
	 * Starting location for the WSDL file dialog.
	 */
	private ISelection selection;


	/**
	 * Sets the wizard page page number (like page1, page2 etc) and the corresponding
	 * configuration element
	 * @param number the wizard page number in the wizard
	 * @param pageConfigElement the wizard page configuration element
	 */
	public NewProjectFromWSDLWizardPage(int number, IConfigurationElement pageConfigElement) {
		// The page name is "page" followed by the number, for example 2 gives "page2".
		super("page" + number); //$NON-NLS-1$

		this.configurationElement = pageConfigElement;

		//Override the default title and description of the page with values from the
		//extension
		setTitle(getElementAttribute(pageConfigElement, "pagetitle")); //$NON-NLS-1$
		setDescription(getElementAttribute(pageConfigElement, "pagedescription")); //$NON-NLS-1$

		// When no selection is held yet, the workspace root is used so the file dialog has a place
		// to start.
		if ((selection == null) || selection.isEmpty()) {
			selection = SelectionUtils.createSelection(ResourcesPlugin.getWorkspace().getRoot());
		}
	}

	/**
	 * Returns the value of the specified attribute of the page element
	 * @param id the name of the attribute
	 * @return the value of the attribute from the extension point. If the attrbute does not exist
	 *         or if it's null the returned value will be !<i>attributeName</i>! for example:
	 *         if id is projectName then the value return will be !projectName! to indicate that
	 *         the attribute is missing from the page configuration element.
	 */
	private String getElementAttribute(IConfigurationElement pageConfigElement, String id) {
		// For example, if id is "pagetitle" and the attribute is absent, the result is
		// "!pagetitle!".
		String val = pageConfigElement.getAttribute(id);
		if (val == null) {
			val = "!" + id + "!"; //$NON-NLS-1$ //$NON-NLS-2$
		}

		return val;
	}

	/**
	 * Returns the configuration element of the page
	 * @return the IConfigurationElement object corresponding the the page configuration element
	 */
	public IConfigurationElement getConfigurationElement() {
		return this.configurationElement;
	}

	/**
	 * Looks up localized text for the labels on this page.
	 */
	private final static String getMessage(String key) {
		return Messages.getString(key);
	}

	/**
	 * Gets the project name for this wizard page.
	 *
	 * @return the project name, or <code>null</code> if the control has no content
	 */

	public final String getProjectName() {

		// Callers must handle null when the field is empty, rather than receiving an empty string.
		if (SWTControlUtils.hasNoContent(projectNameText)) {
			return null;
		}
		return projectNameText.getText();
	}

	/**
	 * Gets the package name for this wizard page.
	 *
	 * @return the package name, or <code>null</code> if the control has no content
	 */
	public final String getPackageName() {
		if (SWTControlUtils.hasNoContent(packageCombo)) {
			return null;
		}
		return packageCombo.getText();
	}

	/**
	 * Like the other Is getters, this reads the checkbox live, so it needs the widgets created by
	 * createControlInternal.
	 */
	public final boolean IsTestCaseOption() {
		return testCaseButton.getSelection();
	}

	public final boolean IsServerSide() {
		return serverSideButton.getSelection();
	}

	public final boolean IsMapVersionOption() {
		return mapVersionButton.getSelection();
	}

	public final boolean IsGenUnrefsOption() {
		return genUnrefsButton.getSelection();
	}

	public final boolean IsNoWrappedOption() {
		return noWrappedButton.getSelection();
	}

	public final boolean IsNoImportsOption() {
		return noImportsButton.getSelection();
	}


	/**
	 * Groups are built top to bottom in display order, and restoreWidgetValues has to run after
	 * createOptionsGroup because it writes to those checkboxes.
	 */
	protected Control createControlInternal(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL));
		composite.setSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		createSourceWSDLGroup(composite);
		createWSDLExploreGroup(composite);
		createDestProjectGroup(composite);
		createDestPackageGroup(composite);
		createOptionsGroup(composite);

		// Restore widget values to the previous ones
		restoreWidgetValues();

		setControl(composite);
		// Focus starts on the source combo, since a WSDL location is the first thing validate
		// requires.
		sourceCombo.getCombo().setFocus();
		PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(), "com.prireren.xstudio.help.pdf.newproject_common");

		// If the licence check fails, the whole page is disabled and left incomplete, and it
		// returns early, so source names are not loaded and validate is never run.
		int licenceType = 4;
		if (!isRegistered(this, licenceType)) {
			composite.setEnabled(false);
			setErrorMessage(ERR_MSG_NO_LICENSE);
			setPageComplete(false);
			return composite;
		}

		// Without JDT the page is disabled in the same way, and the rest of the setup is skipped.
		if (!EclipseResourceUtils.isJDTEnabled()) {
			composite.setEnabled(false);
			setPageComplete(false);
			setErrorMessage(AxisConstants.JDT_NOT_INSTALLED_ERROR);
			return composite;
		}

		// This overrides any test case state restored from settings, so the box always starts
		// unchecked here and is greyed out when JUnit is unavailable.
		testCaseButton.setSelection(false);
		if (!EclipseResourceUtils.isJUnitEnabled()) {
			testCaseButton.setEnabled(false);
		}

		// Fills the combo with predefined WSDL locations.
		loadSourceNames(); //fill in combo with resource names

		// On a fresh page the combo is usually empty, so the page starts incomplete with the
		// missing location message.
		validate();

		return composite;
	}

	////////////////////////////////////////////////////////////////////////////////////////
	// Life of the page

	protected void updateDocument() {
		// Do nothing
	}

	protected void createSourceWSDLGroup(Composite parent) {
		// The combo's browse button is routed to handleEvent through this page as listener, while
		// picking an entry in the combo reparses the document at once.
		this.sourceCombo = new ResourceSelectionCombo(parent, SWT.NONE);
		this.sourceCombo.setLabelText(getMessage("Source.label")); //$NON-NLS-1$
		this.sourceCombo.setButtonLabel(getMessage("Button.browse")); //$NON-NLS-1$
		this.sourceCombo.getButton().addListener(SWT.Selection, this);
		this.sourceCombo.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				reloadDocument();
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		sourceCombo.pack(true);
	}

	protected void createWSDLExploreGroup(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// The tree and list sides both use the WSDL providers, and no root is set until
		// reloadDocument supplies a Definition.
		this.resourceTreeGroup = new ResourceTreeAndListGroup(composite,
			null,
			new WSDLContentProvider(), new WSDLLabelProvider(),
			new WSDLContentProvider(), new WSDLLabelProvider(), SWT.NONE, true);

		// All entries start selected.
		resourceTreeGroup.setAllSelections(true);
	}

	protected void createDestProjectGroup(final Composite parent) {
		Composite composite = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		// Three columns hold the label, the text field and the browse button on one row.
		layout.numColumns = 3;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Label label = new Label(composite, SWT.NULL);
		label.setText(getMessage("Projectname.label"));

		this.projectNameText = new Text(composite, SWT.SINGLE | SWT.BORDER);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = SIZING_TEXT_FIELD_WIDTH;
		projectNameText.setLayoutData(data);
		browseContainerButton = new Button(composite, SWT.PUSH);
		browseContainerButton.setText(getMessage("Button.browse2"));
		browseContainerButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));

		browseContainerButton.addListener(SWT.Selection, this);
	}

	protected void createDestPackageGroup(final Composite parent) {
		Composite composite = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL));

		Label label = new Label(composite, SWT.NULL);
		label.setText(getMessage("PackageName.label"));

		// The package combo is free text; its Modify listener does nothing, so typing does not
		// trigger validation.
		this.packageCombo = new Combo(composite, SWT.BORDER);		
		packageCombo.addListener(SWT.Modify,  new Listener() {
			public void handleEvent(Event e) {
			}
		});
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = SIZING_TEXT_FIELD_WIDTH;
		this.packageCombo.setLayoutData(data);
	}

	/**
	 * The layout starts with zero columns and createButton adds one per button, so the two buttons
	 * end up in two columns of equal width.
	 */
	protected final void createButtonsGroup(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 0;
		layout.makeColumnsEqualWidth = true;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL));

		Button selectAll = createButton(composite, SELECT_ALL_BUTTON_ID, getMessage("Button.selectAll"), false);
		selectAll.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						resourceTreeGroup.setAllSelections(true);
					}
				});

		Button deselectAll = createButton(composite, DESELECT_ALL_BUTTON_ID, getMessage("Button.deselectAll"), false);
		deselectAll.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						resourceTreeGroup.setAllSelections(false);
					}
				});
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
	 */
	public void handleEvent(Event evt) {
		// Events are dispatched by the identity of the source widget; the two checks are
		// independent, and any other widget is ignored.
		if (evt.widget == sourceCombo.getButton()) {
			handleSourceBrowseButtonPressed();
		}
		if (evt.widget == browseContainerButton) {
			handleContainerBrowseButtonPressed();
		}
	}

	protected void createOptionsGroup(Composite parent) {
		Group composite = new Group(parent, SWT.None);
		GridLayout layout = new GridLayout();
		// Two columns place the six checkboxes in three rows.
		layout.numColumns = 2;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		composite.setText(getMessage("Options.label"));

		testCaseButton = new Button(composite, SWT.CHECK);
		testCaseButton.setText(getMessage("testCase.label"));
		// This initial check is later replaced by the restored setting and then forced off in
		// createControlInternal.
		testCaseButton.setSelection(true);

		mapVersionButton = new Button(composite, SWT.CHECK);
		mapVersionButton.setText(getMessage("typeMappingVersion.label"));

		serverSideButton = new Button(composite, SWT.CHECK);
		serverSideButton.setText(getMessage("serverSide.label"));

		genUnrefsButton = new Button(composite, SWT.CHECK);
		genUnrefsButton.setText(getMessage("generateAll.label"));

		noWrappedButton = new Button(composite, SWT.CHECK);
		noWrappedButton.setText(getMessage("noWrapped.label"));

		noImportsButton = new Button(composite, SWT.CHECK);
		noImportsButton.setText(getMessage("noImports.label"));
	}

	protected void handleSourceBrowseButtonPressed() {
		// A cancelled dialog returns null and leaves the source and the tree unchanged.
		File file = XmlIDEUtils.openFileDialog(SWT.OPEN, getMessage("OpenFileDialog.title"),
			FILE_FILTERS, selection);
		if (file == null) {
			return;
		}

		// The absolute path is stored before reloadDocument so that getDocumentURI reads the new
		// value.
		sourceCombo.setLocationValue(file.getAbsolutePath());
		resourceTreeGroup.setFocus();
		reloadDocument();
	}

	/**
	 * Ensures that the WSDL source location is set.
	 */

	protected boolean validate() {
		// The finally block runs even on the early return, so setPageComplete(false) is applied
		// together with the error, and the error message is cleared only when validation passes.
		boolean ret = true;

		try {

			// verify we have wsdl location URI
			if (sourceCombo.isEmpty()) {
				ret = false;
				setErrorMessage(Messages.getString("wsdl.error.01")); //$NON-NLS-1$

				return false;
			}

		} finally {
			setPageComplete(ret);
			if (ret) {
				setErrorMessage(null);
			}
		}

		return ret;
	}

	/**
	 * Sets the default names for project and the package.
	 * @param def The WSDL definition.
	 */
	protected void setDefaultNames(Definition def) {
		// Takes the first element of the services map's values, so with several services the
		// chosen one depends on the map's order, and with none both fields are left as they are.
		Object[] services = def.getServices().values().toArray();

		if (services.length > 0) {
			ServiceImpl service = (ServiceImpl)services[0];

			// For a service whose local name is StockQuote, the project becomes "StockQuote" and
			// the package becomes "ws.stockquote".
			String serviceName = service.getQName().getLocalPart();

			this.projectNameText.setText(serviceName);
			this.packageCombo.setText("ws." + serviceName.toLowerCase()); //$NON-NLS-1$
		}
	}

	protected String getDocumentURI() {
		String value = sourceCombo.getValue();
		// A combo with no value gives null, which reloadDocument reports as a wrong location.
		if (value == null) return null;

		// Resolve workspace-relative URIs; an existing file's absolute path (which starts with "/"
		// too on Unix) is a local file
		if (value.startsWith("/") && !new File(value).isFile()) { //$NON-NLS-1$
			return EclipseResourceUtils.resolveResourceURI(value, true);
		} else {
			String locURI;
			return locURI = LocationManager.getDefault().getURI(value);
		}
	}

	protected void reloadDocument() {
		// Parsing runs on the UI thread under a busy cursor, so the UI waits until the document is
		// parsed or has failed.
		final String documentUri = getDocumentURI();

		if (documentUri == null) {
			setErrorMessage("Select the correct location of the document.");
			this.resourceTreeGroup.setRoot(null);
		} else {
			final Shell shell = getShell();
			BusyIndicator.showWhile(shell.getDisplay(), new Runnable() {
						public void run() {
							try {
								Parser parser = new Parser();

								// Parser.run takes the resolved URI, and the definition is read
								// back from the parser afterwards.
								parser.run(documentUri);

								Definition definition = parser.getCurrentDefinition();

								NewProjectFromWSDLWizardPage.this.resourceTreeGroup.setRoot(definition);
								NewProjectFromWSDLWizardPage.this.resourceTreeGroup.expandAll();

								// Default names are set before validate, so validate sees the page
								// after the new names are in place.
								setDefaultNames(definition);

								validate();
							} catch (Exception e) {
								// Any parse failure is shown both in the page header and in a
								// dialog, clears the tree and leaves the page incomplete.
								setErrorMessage(e.getMessage());
								MessageDialog.openError(getShell(), "WSDL Parser", e.getMessage());
								NewProjectFromWSDLWizardPage.this.resourceTreeGroup.setRoot(null);
								NewProjectFromWSDLWizardPage.this.setPageComplete(false);
							}
						}
					});
		}
	}

	protected IPath queryForContainer() {
		// The dialog opens at the container named by the current project text, if that container
		// exists.
		ContainerSelectionDialog dialog = new ContainerSelectionDialog(getControl().getShell(), getSpecifiedContainer(), true, null);

		dialog.showClosedProjects(true);
		dialog.open();

		Object[] results = dialog.getResult();
		// Only a single chosen path is accepted; cancel or any other number of results gives null.
		if ((results != null) && (results.length == 1)) {
			return (IPath)results[0];
		}
		return null;
	}

	protected void handleContainerBrowseButtonPressed() {
		IPath dir = queryForContainer();
		if (dir != null) {
			// makeRelative drops the leading slash, so "/Proj" is shown as "Proj".
			this.projectNameText.setText(dir.makeRelative().toString());
		}
	}

	protected IContainer getSpecifiedContainer() {
		IWorkspace ws = ResourcesPlugin.getWorkspace();
		String projName = projectNameText.getText();
		// An empty name stays an empty relative path, while "Proj" becomes "/Proj" before
		// validation.
		IPath pPath = (projName.length() == 0) ? new Path(projName) : new Path(projName).makeAbsolute();
		// The path must be valid as a project or folder path, and only an existing workspace
		// member is returned; otherwise the result is null.
		pPath = ws.validatePath(pPath.toString(), IResource.PROJECT | IResource.FOLDER).isOK() ? pPath : null;
		return (pPath != null && ws.getRoot().exists(pPath)) ? (IContainer)ws.getRoot().findMember(pPath) : null;
	}

	/**
	 * The parent must use a GridLayout, because each call adds a column so the buttons sit in one
	 * row.
	 */
	protected Button createButton(Composite parent, int id, String label, boolean defaultButton) {
		((GridLayout)parent.getLayout()).numColumns++;

		Button button = new Button(parent, SWT.PUSH);
		button.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// The button id is stored as widget data so a button can be matched back to its id.
		button.setData(new Integer(id));
		button.setText(label);
		// A default button is also registered with the shell and gets focus, so Enter activates
		// it.
		if (defaultButton) {
			Shell shell = parent.getShell();

			if (shell != null) {
				shell.setDefaultButton(button);
			}
			button.setFocus();
		}
		return button;
	}

	private void loadSourceNames() {
		// The list is read from wsresources.dat, found next to AxisConstants by class resource
		// lookup and loaded one string per entry by DataLoader.
		ArrayList ctnt = new ArrayList();
		try {
			// The resource list is read relative to that class's package.
			Class clazz = AxisConstants.class;
			InputStream stream = clazz.getResource("wsresources.dat").openStream();
			DataLoader.loadStringList(ctnt, stream);
			stream.close();
		} catch (IOException ioEx) {
			// a missing resource list leaves the combo without predefined values
		}
		
		// After a read failure the list may be empty, and the combo is filled with whatever
		// entries were read.
		sourceCombo.fillValues(ctnt, -1);
	}

	protected void restoreWidgetValues() {
		// getBoolean gives false for a key that was never stored, so on a first run every restored
		// checkbox is unchecked.
		IDialogSettings settings = getDialogSettings();

		if (settings != null) {
			testCaseButton.setSelection(settings.getBoolean(STORE_TESTCASE_ID));
			serverSideButton.setSelection(settings.getBoolean(STORE_SERVERSIDE_ID));
			mapVersionButton.setSelection(settings.getBoolean(STORE_MAPVERSION_ID));
			genUnrefsButton.setSelection(settings.getBoolean(STORE_GENALL_ID));
			noWrappedButton.setSelection(settings.getBoolean(STORE_NOWRAPPED_ID));
			noImportsButton.setSelection(settings.getBoolean(STORE_NOIMPORTS_ID));
		}
	}

	protected void saveWidgetValues() {
		IDialogSettings settings = getDialogSettings();
		if (settings != null) {
			// The stored source names are written back unchanged, or as an empty array when none
			// were stored yet.
			String[] names = settings.getArray(STORE_SOURCE_NAMES_ID);
			if (names == null) names = new String[0];
			settings.put(STORE_SOURCE_NAMES_ID, names);

			// Each checkbox state is stored under the same key that restoreWidgetValues reads.
			settings.put(STORE_TESTCASE_ID, testCaseButton.getSelection());
			settings.put(STORE_SERVERSIDE_ID, serverSideButton.getSelection());
			settings.put(STORE_MAPVERSION_ID, mapVersionButton.getSelection());
			settings.put(STORE_GENALL_ID, genUnrefsButton.getSelection());
			settings.put(STORE_NOWRAPPED_ID, noWrappedButton.getSelection());
			settings.put(STORE_NOIMPORTS_ID, noImportsButton.getSelection());
		}
	}

	protected String[] addToHistory(String[] history, String newEntry) {
		// The copy lets the list be changed without touching the caller's array.
		ArrayList l = new ArrayList(Arrays.asList(history));

		// Removing an existing copy first moves a repeated entry to the front instead of listing
		// it twice: [a,b,c] with "c" gives [c,a,b].
		l.remove(newEntry);
		l.add(0, newEntry);

		int length = l.size();
		// Only one entry, at index five, is dropped: [a,b,c,d,e] with "f" becomes [f,a,b,c,d,e]
		// and then [f,a,b,c,d].
		if (length > COMBO_HISTORY_LENGTH) {
			l.remove(COMBO_HISTORY_LENGTH);
		}

		String[] res = new String[l.size()];
		l.toArray(res);

		return res;
	}
	
}
