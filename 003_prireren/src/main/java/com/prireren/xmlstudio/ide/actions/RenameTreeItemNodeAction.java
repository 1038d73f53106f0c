/*
 * Specializes node renaming for a Tree. A TreeEditor is attached to the first selected tree item,
 * and names are checked as XSD QName values through a NodeNameValidator. The edit control is a
 * plain Text, or a CCombo filled from SchemaComponentComboBoxProvider when the node carries PSVI
 * information. setSelection and setViewer both re-evaluate enabling through canRun, which checks
 * the stored selection.
 */
package com.prireren.xmlstudio.ide.actions;

import com.prireren.eclipse.dom.validators.NodeNameValidator;
import com.prireren.eclipse.dom.validators.SimpleNodeSelectionValidator;
import com.prireren.eclipse.dom.validators.XSDSimpleTypeValidator;
import com.prireren.xmlstudio.xml.schema.PSVIInformationProvider;
import com.prireren.xmlstudio.xml.schema.SchemaComponentComboBoxProvider;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.ControlEditor;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Node rename Action Class for TreeViewer
 */
public class RenameTreeItemNodeAction extends RenameNodeViewerAction {
	private ISelection selection;

	private int column = 0;

	/**
	 * Constructor with XSDSimpleType Validator
	 */
	public RenameTreeItemNodeAction() {
		super();

		// New names must be valid XSD QName values.
		XSDSimpleTypeValidator xsdSimpleTypeValidator = new XSDSimpleTypeValidator(
				"QName", XSDSimpleTypeValidator.DEFAULT_VALIDATION_CONTEXT);	//$NON-NLS-1$

		setValidator(new NodeNameValidator(xsdSimpleTypeValidator));
	}
	
	/*
	 * @see com.prireren.xmlstudio.ide.actions.RenameNodeViewerAction#disposeEditor()
	 */
	protected void disposeEditor() {
		super.disposeEditor();

		if (getEditorComposite() == null) { return; }

		if (getControlEditor() instanceof TreeEditor) {
			((TreeEditor) getControlEditor()).setEditor(null, null);
		}
	}

	/*
	 * @see com.prireren.xmlstudio.ide.actions.RenameNodeViewerAction#createControlEditor(org.eclipse.swt.widgets.Composite)
	 */
	protected ControlEditor createControlEditor(Composite composite) {
		if (composite instanceof Tree) {
			// Only Tree controls get an editor; a null result makes execute do nothing.
			return new TreeEditor((Tree) composite);
		}
		return null;
	}

	/**
	 * @return editorComposite
	 */
	protected Composite createEditorComposite() {
		Composite tree = getControl();
		// The composite is a child of the tree, so the TreeEditor can position it over an item.
		Composite editorComposite = new Composite(tree, SWT.NONE);

		// Relies on createControlEditor() having created the control editor before beginEdit builds the composite.
		getControlEditor().horizontalAlignment = SWT.LEFT;
		// The editor is left-aligned and stretched to the item's width.
		getControlEditor().grabHorizontal = true;

		if (getControlEditor() instanceof TreeEditor) {
			// The editor is bound to the first of the tree's selected items.
			TreeItem[] items = ((Tree) getControl()).getSelection();

			((TreeEditor) getControlEditor()).setEditor(editorComposite,
					items[0]);

		}

		return editorComposite;
	}
	
	/**
	 * @return true if the current selection can be renamed
	 */
	protected boolean canRun() {
		// Requires a viewer control, a selected object and the validator's approval of the stored
		// selection.
		return (getControl() != null && getSelectedObject() != null	&& SimpleNodeSelectionValidator.getDefault().canBeRenamed(getSelection()));
	}

	/*
	 * @see com.prireren.xmlstudio.ide.actions.RenameNodeViewerAction#createEditorControl(org.eclipse.swt.widgets.Composite, int)
	 */
	protected Control createEditorControl(Composite composite, int opt) {
		// Nodes without PSVI information get a free-text field.
		if (!PSVIInformationProvider.getDefault().containsPSVIInfo(getSelectedNode())) { return new Text(composite, SWT.NONE); }
		
		SchemaComponentComboBoxProvider provider = new SchemaComponentComboBoxProvider(getSelectedNode());

		// A non-editable provider makes the combo read-only, so only listed values can be chosen.
		int options = (provider.isEditable() ? SWT.NONE : SWT.READ_ONLY);
		CCombo combo = new CCombo(composite, options);
		combo.setItems(provider.getValues());

		return combo;
	}

	/**
	 * Sets no label text.
	 */
	protected void initAction() {
	}

	/**
	 * @return the selection, or an empty selection if none is set
	 */
	protected ISelection getSelection() {
		// Never returns null; StructuredSelection.EMPTY stands in until a selection is set.
		return this.selection == null ? StructuredSelection.EMPTY : this.selection;
	}

	public void setSelection(ISelection selection) {
		this.selection = selection;
		setEnabled(canRun());
	}
}
