/*
 * Collects a namespace, a name and a value for a new DOM node through three editable combo
 * viewers, and leaves building the node to createResultNode in a subclass. Grammar information
 * looked up for baseNode decides which namespaces are offered and whether each combo is editable.
 * Without grammar, namespaces come from the base node through DOMNamespaceResolver and every field
 * stays editable. A single DialogChangesValidator listens to all three combos: a namespace change
 * cascades into the name combo, a name change cascades into the value combo, and each change ends
 * by revalidating into the status line. setInput fills the combos only once they exist, so
 * createDialogArea calls it again after createFields has built them.
 */
package com.prireren.xmlstudio.swtutils;

import com.prireren.core.utils.CollectionUtils;
import com.prireren.eclipse.dom.validators.NodeNameValidator;
import com.prireren.eclipse.dom.validators.XSDSimpleTypeValidator;
import com.prireren.xml.namespaces.DOMNamespaceResolver;
import com.prireren.xml.namespaces.INamespaceResolver;
import com.prireren.xmlstudio.ide.IDEUserResources;
import com.prireren.xmlstudio.ide.utils.SelectionUtils;
import com.prireren.xmlstudio.viewers.providers.ListContentProvider;
import com.prireren.xmlstudio.xml.schema.PSVIInformationProvider;
import com.prireren.xmlstudio.xml.schema.SchemaNamespaceListProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.SelectionStatusDialog;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public abstract class NewNodeDialog extends SelectionStatusDialog {
	/**
	 * The dialog id, also used as the key for the field titles.
	 */
	public static final String DIALOG_ID = "create_node"; //$NON-NLS-1$

	/**
	 * The status object used to indicate that the dialog can be safely
	 * completed.
	 */
	public static final IStatus DIALOG_OK_STATUS = new Status(IStatus.OK,
			PlatformUI.PLUGIN_ID, IStatus.OK, "", //$NON-NLS-1$
			null);

	private IStatus defaultStatus = new Status(IStatus.OK, PlatformUI.PLUGIN_ID, IStatus.OK, "", //$NON-NLS-1$
			null);

	/**
	 * The document used by this dialog. May be <code>null</code>.
	 */
	private Document document;
	/**
	 * When false, hasGrammar reports no grammar whatever the base node is, so every field stays
	 * editable and namespaces come from the DOM.
	 */
	private boolean useGrammar = true;

	/**
	 * The base node used to resolve namespaces and grammar information.
	 */
	private Node baseNode;
	/**
	 * These stay null until createFields runs, so code that may run earlier checks them with
	 * SWTViewerUtils.isViewerValid first.
	 */
	protected EditableComboViewer namespaceCombo;
	protected EditableComboViewer nameCombo;
	protected EditableComboViewer valueCombo;
	private ILabelProvider labelProvider;
	/**
	 * Passed to SchemaNamespaceListProvider together with the input to compute the namespaces the
	 * grammar allows and whether any namespace or any name is accepted.
	 */
	private ITreeContentProvider contentProvider;
	/**
	 * Installed on the name combo; it asks isSchemaElementSelectable for each candidate, so the
	 * names listed depend on the namespace text currently entered.
	 */
	private ViewerFilter elementFilter;

	/**
	 * Looked up once, when the class loads, from the dialog resources with DIALOG_ID as the key.
	 */
	public static String FIELD_NAMESPACE_LABEL = IDEUserResources
			.getDialogComponentTitle(DIALOG_ID, "namespace"); //$NON-NLS-1$

	public static String FIELD_NAME_LABEL = IDEUserResources
			.getDialogComponentTitle(DIALOG_ID, "name"); //$NON-NLS-1$

	public static String FIELD_VALUE_LABEL = IDEUserResources
			.getDialogComponentTitle(DIALOG_ID, "value"); //$NON-NLS-1$

	/**
	 * Size hints that setFieldLayoutData applies to each combo control.
	 */
	private static final int HEIGHT_HINT = 50;
	private static final int WIDTH_HINT = 340;

	private int dialogWidth;
	private int dialogHeight;

	/**
	 * The candidate entries handed to the name combo; the same object is also the input for the
	 * grammar namespace and editability queries.
	 */
	private Object input;
	/**
	 * One listener serves all three combos; updateInput clears its enabled flag while it
	 * repopulates them, so programmatic changes do not start cascading refreshes.
	 */
	private DialogChangesValidator changesValidator;

	/**
	 * The constructor.
	 * 
	 * @param shell
	 *            the parent shell
	 */
	public NewNodeDialog(Shell shell, ILabelProvider labelProvider,
			ITreeContentProvider contentProvider) {
		super(shell);
		this.elementFilter = new SchemaElementViewerFilter(this);
		this.dialogHeight = 18;
		this.dialogWidth = 120;
		this.labelProvider = labelProvider;
		this.contentProvider = contentProvider;
		// Starts with an empty result list; cancelPressed and a cancelled shell close replace it
		// with null, and computeResult replaces it with one node or null.
		setResult(new ArrayList(0));
		setStatusLineAboveButtons(true);
		// Adds maximize and resize to the inherited shell style.
		setShellStyle(getShellStyle() | SWT.MAX | SWT.RESIZE);
		changesValidator = new DialogChangesValidator();
	}

	public void setDocument(Document doc) {
		this.document = doc;
	}

	public void setBaseNode(Node node) {
		this.baseNode = node;
	}

	/**
	 * If this is called before the fields exist, only the field changes: the viewer checks skip
	 * every combo, and updateStatus returns early because the name combo is not valid.
	 */
	public void setInput(Object nodeArray) {
		this.input = nodeArray;
		updateInput(nodeArray);
	}

	/**
	 * The validator is re-enabled in finally, so an exception while loading still leaves user
	 * edits handled, and updateStatus runs once at the end to reflect the new content.
	 */
	private final void updateInput(Object nodeArray) {
		try {
			if (this.changesValidator != null)
				this.changesValidator.enabled = false;
			if (SWTViewerUtils.isViewerValid(this.nameCombo)) {
				this.nameCombo.setInput(nodeArray);
			}

			if (SWTViewerUtils.isViewerValid(this.namespaceCombo)) {
				getNamespaceList();
				this.namespaceCombo.setInput(getNamespaceList());
				// With a grammar present, the namespace combo is read-only unless the grammar
				// accepts any namespace.
				this.namespaceCombo.setReadOnly(!canEditNamespace());
			}
			// Name and value are refreshed after the namespace because the name filter and the
			// name's editability both read the namespace text.
			refreshNameCombo();
		} finally {
			this.updateStatus();
			if (this.changesValidator != null)
				this.changesValidator.enabled = true;
		}
	}

	/**
	 * Without grammar, returns the namespaces DOMNamespaceResolver reports for baseNode as a list;
	 * with grammar, asks the schema provider for the namespaces allowed for the input.
	 */
	protected List getNamespaceList() {
		if (!hasGrammar()) {
			INamespaceResolver resolver = new DOMNamespaceResolver(baseNode);
			if (resolver == null)
				return new ArrayList();
			return CollectionUtils.toList(resolver.getNamespaces(), true);
		}

		return SchemaNamespaceListProvider.getDefault().getNamespaceList(
				contentProvider, null, getInput());
	}

	/**
	 * refresh reapplies the namespace-dependent element filter, and the value combo is then reset,
	 * since an earlier name may no longer apply.
	 */
	protected final void refreshNameCombo() {
		if (!SWTViewerUtils.isViewerValid(this.nameCombo))
			return;
		this.nameCombo.setReadOnly(!canEditName());
		this.nameCombo.refresh();
		refreshValueCombo();
	}

	/**
	 * Only empties the value options and sets editability; the enumeration values are filled by
	 * updateValueOptions.
	 */
	protected void refreshValueCombo() {
		if (!SWTViewerUtils.isViewerValid(valueCombo)) {
			return;
		}

		this.valueCombo.setInput(Collections.EMPTY_LIST);
		this.valueCombo.setReadOnly(!canEditValue());
	}

	public void setSize(int width, int height) {
		this.dialogWidth = width;
		this.dialogHeight = height;
	}

	/**
	 * Opens the dialog and returns its return code.
	 */
	public int open() {
		super.open();
		return getReturnCode();
	}

	private void createDialog() {
		super.create();
	}

	/**
	 * Clears the result and closes the dialog.
	 */
	protected void cancelPressed() {
		setResult(null);
		super.cancelPressed();
	}

	/**
	 * Returns the document used by this dialog.
	 * 
	 * @return the document, or <code>null</code> if one is not used
	 */
	protected Document getDocument() {
		return document;
	}

	public void create() {
		Runnable runnable = new Runnable() {
			public void run() {
				createDialog();
			}
		};
		// Builds the shell under BusyIndicator.showWhile so a busy cursor shows while the fields
		// and grammar lookups are created; a null display lets BusyIndicator use the current
		// display.
		BusyIndicator.showWhile((Display) null, runnable);
	}

	/**
	 * Creates and returns the contents of the upper part of this dialog (above
	 * the button bar).
	 * 
	 * @param parent
	 *            The parent composite to contain the dialog area
	 * @return the dialog area control
	 */
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		createMessageArea(composite);
		createFields(composite);
		// Reapplies the stored input now that the combos exist, which fills them and computes the
		// first status.
		setInput(this.getInput());
		return composite;
	}

	protected void setFieldLayoutData(Control control) {
		// Fills the row horizontally with a 340 by 50 hint, so all three combos line up in the
		// second grid column.
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.widthHint = WIDTH_HINT;
		gridData.heightHint = HEIGHT_HINT;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		control.setLayoutData(gridData);
	}

	protected void createFields(Composite parent) {
		// Two-column grid: each label takes the first column and its combo the second.
		Composite grandParent = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		grandParent.setLayout(gridLayout);
		grandParent.setLayoutData(SWTControlUtils.createGrabAllLayoutData());

		Label label = new Label(grandParent, SWT.NONE);
		label.setText(FIELD_NAMESPACE_LABEL);
		this.namespaceCombo = new EditableComboViewer(grandParent, SWT.NONE);
		this.namespaceCombo.setContentProvider(ListContentProvider.getDefault());
		this.namespaceCombo.setLabelProvider(ListContentProvider.getListLabelProvider());
		// Both selection and text-modify events are wired, so typed text takes the same cascade as
		// a picked entry.
		this.namespaceCombo.addSelectionChangedListener(changesValidator);
		this.namespaceCombo.getCombo().addModifyListener(changesValidator);
		setFieldLayoutData(this.namespaceCombo.getControl());

		Label nameLabel = new Label(grandParent, SWT.NONE);
		nameLabel.setText(FIELD_NAME_LABEL);
		this.nameCombo = new EditableComboViewer(grandParent, SWT.NONE);
		this.nameCombo.setContentProvider(ListContentProvider.getDefault());

		// Name entries come from the caller's input, so they are drawn with the caller's label
		// provider rather than the list one.
		this.nameCombo.setLabelProvider(this.labelProvider);

		this.nameCombo.addSelectionChangedListener(changesValidator);
		this.nameCombo.getCombo().addModifyListener(changesValidator);
		this.nameCombo.addFilter(this.elementFilter);
		setFieldLayoutData(this.nameCombo.getControl());

		Label valueLabel = new Label(grandParent, SWT.NONE);
		valueLabel.setText(FIELD_VALUE_LABEL);
		this.valueCombo = new EditableComboViewer(grandParent, SWT.NONE);
		setFieldLayoutData(this.valueCombo.getControl());
		this.valueCombo.setContentProvider(ListContentProvider.getDefault());
		this.valueCombo.setLabelProvider(ListContentProvider.getListLabelProvider());
		this.valueCombo.addSelectionChangedListener(changesValidator);
		this.valueCombo.getCombo().addModifyListener(changesValidator);
	}

	/**
	 * Guarantees the result to be the create node or null
	 */
	protected void computeResult() {
		// If the namespace combo is no longer valid, or createResultNode returns null, the result
		// is null; otherwise it is a one-element list.
		if (!SWTViewerUtils.isViewerValid(this.namespaceCombo)) {
			setResult(null);
			return;
		}
		Node result = createResultNode();
		if (result == null) {
			setResult(null);
			return;
		}
		setResult(Collections.singletonList(result));
	}

	protected String getNamespace() {
		if (!SWTViewerUtils.isViewerValid(this.namespaceCombo))
			return null;
		// Trims the combo text and maps both special markers to null, so null means no namespace.
		// An empty text is returned as an empty string, which updateStatus still passes to the URI
		// check.
		String value = this.namespaceCombo.getCombo().getText();
		value = value.trim();
		// special namespace
		if ("<<default>>".equals(value)) {
			value = null;
		}

		if ("<<unqualified>>".equals(value)) {
			value = null;
		}
		return value;
	}

	/**
	 * A null message yields a null status, which updateStatus treats as no error; any other
	 * message is shortened to the dialog area's width and wrapped in an ERROR status.
	 */
	protected IStatus createStatus(String message) {
		if (message == null)
			return null;
		if (getDialogArea() != null)
			message = shortenText(message, getDialogArea());
		return new Status(IStatus.ERROR, PlatformUI.PLUGIN_ID, IStatus.ERROR, message, null);
	}

	/**
	 * A grammar counts as present only when useGrammar is on and the PSVI provider returns an
	 * object for baseNode.
	 */
	protected final boolean hasGrammar() {
		if (!this.useGrammar)
			return false;
		return PSVIInformationProvider.getDefault().getPSVIObject(baseNode) != null;
	}

	/**
	 * Without grammar every field is free text; with grammar, the namespace, name and value fields
	 * are editable only when the schema allows any namespace, any name or text content
	 * respectively.
	 */
	protected boolean canEditNamespace() {
		if (!hasGrammar())
			return true;
		return SchemaNamespaceListProvider.getDefault().isSupportedAnyNamespace(
				this.contentProvider, this.getInput());
	}

	protected boolean canEditName() {
		if (!hasGrammar())
			return true;
		return SchemaNamespaceListProvider.getDefault().isSupportedAnyName(this.contentProvider,
				this.getInput(), this.getNamespace());
	}

	protected boolean canEditValue() {
		if (!hasGrammar())
			return true;
		return PSVIInformationProvider.getDefault().isTextContentPermited(this.getNameSelection());
	}

	/**
	 * Returns the single selected entry of the name combo, or null when nothing is selected.
	 */
	protected Object getNameSelection() {
		if (!SWTViewerUtils.isViewerValid(this.nameCombo))
			return null;
		// get currently selected item
		ISelection currentSelection = this.nameCombo.getSelection();
		if (currentSelection != null && !currentSelection.isEmpty())
			return SelectionUtils.toSingletonSelection(currentSelection);

		return null;
	}

	protected String getValueText() {
		if (!SWTViewerUtils.isViewerValid(valueCombo))
			return null;
		// get currently selected item
		ISelection currentSelection = this.valueCombo.getSelection();
		String insertableValue = null;
		if (currentSelection != null && !currentSelection.isEmpty()) {

			Object selection = SelectionUtils.toSingletonSelection(currentSelection);
			if (selection instanceof String)
				insertableValue = (String) selection;
			else if (selection instanceof String[]) {
				String[] data = (String[]) selection;
				if (data.length > 0)
					insertableValue = data[0];
			}
		} else {
			insertableValue = this.valueCombo.getCombo().getText();
		}
		return insertableValue;
	}

	protected boolean isValidValue(String value) {
		return true;
	}

	/**
	 * When value editing is not allowed, the combo is emptied and locked; otherwise the
	 * enumeration values of the selected name's simple type are collected into data, and the
	 * boolean result becomes the read-only flag.
	 */
	protected final void updateValueOptions() {
		if (!SWTViewerUtils.isViewerValid(this.valueCombo))
			return;
		if (!canEditValue()) {
			this.valueCombo.setInput(Collections.EMPTY_LIST);
			this.valueCombo.setReadOnly(true);
			this.valueCombo.refresh();
			return;
		}
		ArrayList data = new ArrayList();
		boolean isFixedValue = PSVIInformationProvider.getDefault().collectSimpleTypeValueEnum(
				this.getNameSelection(), data, false);
		this.valueCombo.setInput(data);
		this.valueCombo.setReadOnly(isFixedValue);
		this.valueCombo.refresh();
	}

	protected void pressButton(int buttonId) {
		super.buttonPressed(buttonId);
	}

	protected void setResultList(List data) {
		super.setResult(data);
	}

	/**
	 * After a close through the window frame, the result is cleared only when the return code is
	 * CANCEL, matching cancelPressed.
	 */
	protected void handleShellCloseEvent() {
		super.handleShellCloseEvent();
		if (getReturnCode() == Dialog.CANCEL)
			setResult(null);
	}

	/**
	 * Returning null makes computeResult store a null result.
	 */
	protected abstract Node createResultNode();

	/**
	 * Validates the namespace, name and value fields and shows the result in
	 * the status line.
	 */
	protected void updateStatus() {
		// Checks run in the order namespace, name, value, and the first failure is shown: a
		// non-null namespace must be a strict URI, the name text must be a strict namespaced name,
		// and the value is checked against the selected name's simple type only when value editing
		// is allowed and a name is selected. If the name combo is not valid, the status line is
		// left unchanged.
		IStatus status = null;
		if (getNamespace() != null) {
			status = createStatus(NodeNameValidator.URI_VALIDATOR.isStrictValid(getNamespace()));
		}
		if (status == null) {
			if (!SWTViewerUtils.isViewerValid(this.nameCombo)) {
				return;
			}
			String name = this.nameCombo.getCombo().getText();
			status = createStatus(NodeNameValidator.NSNAME_VALIDATOR.isStrictValid(name));
			if (status == null) {
				Object selection = getNameSelection();
				if (!this.canEditValue() || selection == null) {
				} else {
					status = createStatus(new XSDSimpleTypeValidator(selection)
							.isValid(getValueText()));
				}
			}
		}
		if (status == null) {
			status = DIALOG_OK_STATUS;
		}
		super.updateStatus(status);
	}

	public Object getInput() {
		return input;
	}

	public void setUseGrammar(boolean value) {
		this.useGrammar = value;
	}

	/**
	 * Called by SchemaElementViewerFilter for each name candidate, so the namespace text decides
	 * which schema elements are listed.
	 */
	protected boolean isSchemaElementSelectable(Object element) {
		return SchemaNamespaceListProvider.getDefault().filterSchemaElement(element,
				this.getNamespace());
	}

	/**
	 * Turns edits into cascades: a namespace change refreshes the name combo and, through it, the
	 * value combo; a name change refreshes the value combo; and every event handled while enabled
	 * ends in updateStatus.
	 */
	private class DialogChangesValidator implements ISelectionChangedListener, ModifyListener {
		private boolean changing;
		public boolean enabled = true;

		public void selectionChanged(SelectionChangedEvent event) {
			if (!this.enabled)
				return;
			this.changing = true;
			try {
				if (event.getSelectionProvider() == NewNodeDialog.this.namespaceCombo) {
					refreshNameCombo();
				}
				if (event.getSelectionProvider() == NewNodeDialog.this.nameCombo)
					refreshValueCombo();
				updateStatus();
			} finally {
				this.changing = false;
			}
		}

		/**
		 * Typing is forwarded as a selection change with an empty selection from the matching
		 * viewer, so typed text goes down the same path as picking an entry.
		 */
		public void modifyText(ModifyEvent e) {
			if (!this.enabled)
				return;
			if (e.getSource() == NewNodeDialog.this.namespaceCombo.getCombo()) {
				this.selectionChanged(new SelectionChangedEvent(NewNodeDialog.this.namespaceCombo,
						StructuredSelection.EMPTY));
				return;
			}

			if (e.getSource() == NewNodeDialog.this.nameCombo.getCombo()) {
				this.selectionChanged(new SelectionChangedEvent(NewNodeDialog.this.nameCombo,
						StructuredSelection.EMPTY));
				return;
			}

			if (e.getSource() == NewNodeDialog.this.valueCombo.getCombo()) {
				this.selectionChanged(new SelectionChangedEvent(NewNodeDialog.this.valueCombo,
						StructuredSelection.EMPTY));
				return;
			}
		}
	}

	/**
	 * Keeps an explicit reference to the dialog and leaves every decision to
	 * isSchemaElementSelectable, so overriding that method changes the filtering.
	 */
	static class SchemaElementViewerFilter extends ViewerFilter {
		private final NewNodeDialog dialog;

		SchemaElementViewerFilter(NewNodeDialog dialog) {
			this.dialog = dialog;
		}

		public boolean select(Viewer viewer, Object parentElement, Object element) {
			return this.dialog.isSchemaElementSelectable(element);
		}

	}
}
