/*
 * Provides in-place renaming of a DOM node shown in a viewer. execute has the subclass create a
 * ControlEditor, and beginEdit builds a composite and a Text or CCombo edit control filled with
 * the node's name. Return or focus loss calls commitRename, and Escape just closes the editor.
 * commitRename runs on the display thread via asyncExec: it checks the name with a
 * NodeNameValidator, renames through DOMNodeUpdateProvider, then disposes the editor and returns
 * focus to the viewer control. Subclasses supply the composite, the control and the control
 * editor.
 */
package com.prireren.xmlstudio.ide.actions;

import com.prireren.eclipse.dom.validators.NodeNameValidator;
import com.prireren.eclipse.models.dom.DOMNodeUpdateProvider;
import com.prireren.xmlstudio.ide.MessageManager;
import com.prireren.xmlstudio.ide.WorkbenchMessagesProxy;

import java.util.Arrays;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.ControlEditor;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Node;

/**
 * RenameNodeViewerAction
 */
public abstract class RenameNodeViewerAction extends AbstractXmlStudioAction {
	/**
	 * Set from the start of commitRename until its deferred runnable finishes, so a second commit
	 * in that time, such as the focus loss that follows Return, is ignored.
	 */
	private boolean committing = false;
	private Viewer viewer;

	private Control editControl;
	private Composite editorComposite;

	private ControlEditor controlEditor;

	/**
	 * Only a NodeNameValidator is consulted; any other validator type accepts every name.
	 */
	private ICellEditorValidator validator;

	public void setViewer(Viewer viewer) {
		this.viewer = viewer;
		// Enabling is recomputed because subclass canRun checks depend on the viewer's control.
		setEnabled(canRun());
	}

	public Viewer getViewer() {
		return this.viewer;
	}

	protected Composite getEditorComposite() {
		return editorComposite;
	}

	/**
	 * Drops the viewer and disposes the composite, the edit control and the control editor, so the
	 * action can be reused. Clearing committing keeps the next commit from being skipped.
	 */
	public void reset() {
		viewer = null;

		committing = false;

		if (getEditorComposite() != null) {
			getEditorComposite().dispose();
			editorComposite = null;
		}

		if (getEditControl() != null && !getEditControl().isDisposed()) {
			getEditControl().dispose();
		}

		editControl = null;

		// The control editor is disposed and cleared only while its editor widget is still alive.
		if (controlEditor != null && !controlEditor.getEditor().isDisposed()) {
			controlEditor.dispose();
			controlEditor = null;
		}
	}

	/**
	 * @return the selected node, or null if the selection is not a node
	 */
	protected Node getSelectedNode() {
		Object selection = getSelectedObject();
		if (!(selection instanceof Node)) { return null; }
		
		return (Node) selection;
	}

	/**
	 * @param msg
	 */
	void showError(String msg) {
		// A null message falls back to the generic internal-error text.
		if (msg == null)
			msg = WorkbenchMessagesProxy.WorkbenchAction_internalError;
		MessageManager.getDefault().showErrorMessage(getProblemsTitle(), msg);
	}
	
	/**
	 * @return problemsTitle
	 */
	protected String getProblemsTitle() {
		return WorkbenchMessagesProxy.WorkspaceAction_problemsTitle;
	}

	/*
	 * Carbon draws its own focus ring, so the editor is drawn with a negative inset there.
	 */
	protected static int getInset(Control control) {
		// Carbon yields -2 unless the no-focus-ring property is set and the shell has no parent
		// shell. Elsewhere the inset is 1, and only a positive inset makes createEditor paint a
		// border.
		if (SWT.getPlatform().equals("carbon")	//$NON-NLS-1$
				&& (System.getProperty("org.eclipse.swt.internal.carbon.noFocusRing") == null || control.getShell().getParent() != null)) { //$NON-NLS-1$
			return -2;
		}
	
		return 1;
	}

	/**
	 * @param value
	 */
	protected void setEditorValue(Object value) {
		// Both a value and an edit control are required; beginEdit creates the control before it
		// sets the value.
		Assert.isNotNull(value);
		Assert.isNotNull(editControl);

		if (editControl instanceof Text) {
			((Text) editControl).setText((String) value);
		}

		if (editControl instanceof CCombo) {
			// A value found among the combo items selects that item; otherwise it is entered as
			// free text.
			int index = Arrays.binarySearch(((CCombo)editControl).getItems(), value);
			if (index >= 0) {
				((CCombo)editControl).select(index);
			} else {
				((CCombo)editControl).setText((String) value);
			}
		}
	}

	/**
	 * Shows the editor for the given node, filled with its current name.
	 */
	protected void beginEdit(Node node) {
		// The composite is built once and reused until disposeEditor clears it.
		if (editorComposite == null) {
			createEditor(node);
		}

		setEditorValue(node.getNodeName());

		getEditorComposite().setVisible(true);
		Point textSize = getEditControl().computeSize(SWT.DEFAULT, SWT.DEFAULT);
		// Adds the height to the width as extra room: 80x16 text becomes 96 wide.
		textSize.x += textSize.y;

		Point compositeSize = editorComposite.getSize();
		int inset = getInset(editorComposite);
		// The control starts 2 px from the left, its width is capped at the composite width minus
		// 4, and its height is the composite height minus twice the inset. For example, a 200x20
		// composite with inset 1 and a 96-wide text gives bounds (2, 1, 96, 18).
		getEditControl().setBounds(2, inset, Math.min(textSize.x, compositeSize.x - 4), compositeSize.y - 2 * inset);
		editorComposite.redraw();

		// The whole name is selected so that typing replaces it.
		selectAllText();
		getEditControl().setFocus();
	}

	protected void selectAllText() {
		if (this.editControl instanceof Text) {
			((Text) this.editControl).selectAll();
		}
	}

	/**
	 * @param node
	 */
	protected void createEditor(final Node node) {
		editorComposite = createEditorComposite();
		// The composite stays hidden until beginEdit sizes and shows it.
		editorComposite.setVisible(false);

		final int inset = getInset(editorComposite);
		if (inset > 0) {
			editorComposite.addListener(SWT.Paint, new Listener() {
				public void handleEvent(Event e) {
					Point textSize = getEditControl().getSize();
					Point compSize = editorComposite.getSize();
					// Draws the border 4 px wider than the control, clipped to the composite's
					// width.
					e.gc.drawRectangle(0, 0, Math.min(textSize.x + 4,
							compSize.x - 1), compSize.y - 1);
				}
			});
		}

		editControl = createEditorControl(editorComposite, 0);
		getEditControl().setFont(getFont());
		editorComposite.setBackground(getEditControl().getBackground());

		// Resizes the control on every change with the same arithmetic as beginEdit.
		getEditControl().addListener(SWT.Modify, new Listener() {
			public void handleEvent(Event e) {
				Point textSize = getEditControl().computeSize(SWT.DEFAULT, SWT.DEFAULT);
				textSize.x += textSize.y;
				Point compSize = editorComposite.getSize();
				getEditControl().setBounds(2, inset, Math.min(textSize.x, compSize.x - 4), compSize.y - 2 * inset);
				editorComposite.redraw();
			}
		});

		// register listener
		getEditControl().addListener(SWT.Traverse, new Listener() {
			public void handleEvent(Event e) {
				switch (e.detail) {
				case SWT.TRAVERSE_ESCAPE:
					disposeEditor();
					e.doit = true;
					// Resetting detail to TRAVERSE_NONE means no focus traversal follows the key.
					e.detail = SWT.TRAVERSE_NONE;
					break;
				case SWT.TRAVERSE_RETURN:
					commitRename(node);
					e.doit = true;
					e.detail = SWT.TRAVERSE_NONE;
					break;
				}
			}
		});

		// Clicking elsewhere also commits; the committing flag absorbs this when Return has
		// already committed.
		getEditControl().addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				commitRename(node);
			}
		});
	}
	
	/**
	 * @return editorComposite
	 */
	protected abstract Composite createEditorComposite();

	/**
	 * @param composite
	 * @param opt
	 * @return control
	 */
	protected abstract Control createEditorControl(Composite composite, int opt);

	protected void disposeEditor() {
		if (this.editorComposite != null) {
			editorComposite.dispose();
			editorComposite = null;
			editControl = null;			
		}
	}

	/**
	 * @return font
	 */
	protected Font getFont() {
		// The edit control takes the viewer's font, which is null while no viewer is set.
		return getControl() == null ? null : getControl().getFont();
	}

	/**
	 * @return control
	 */
	protected Composite getControl() {
		return viewer == null ? null : (Composite) viewer.getControl();
	}

	/**
	 * @return the text currently entered in the editor
	 */
	public String getNewValue() {
		// Any other control type yields null.
		if (editControl instanceof Text) {
			return ((Text)editControl).getText();
		} else if (editControl instanceof CCombo) {
			return ((CCombo)editControl).getText();
		}
		
		return null;
	}

	/**
	 * @param node
	 * @param newName
	 * @return an error message, or null if the name is valid
	 */
	protected String validateName(Node node, String newName) {
		// A null result means the name is accepted.
		if (validator == null) { return null; }

		if (validator instanceof NodeNameValidator) {
			return ((NodeNameValidator) validator).isValid(newName, node);
		}

		return null;
	}

	/*
	 * Applies the entered name asynchronously and closes the editor.
	 */
	protected void commitRename(Node node) {
		if (committing) {
			return;
		}
		committing = true;

		final Node editedNode = node;
		// The entered text is read now, before the deferred runnable disposes the editor.
		final String newName = getNewValue();

		Runnable runnable = new Runnable() {
			public void run() {
				try {
					// An unchanged name skips validation and renaming but still closes the editor.
					if (!(newName.equals(editedNode.getNodeName()))) {
						String errorMsg = null;

						if ((errorMsg = validateName(editedNode, newName)) == null) {
							updateNodeName(editedNode, newName);
						} else {
							showError(errorMsg);
						}
					}
				} finally {
					// Runs even if validation or renaming throws, so the editor always closes and
					// the flag is cleared.
					disposeEditor();
					if (getControl() != null && !getControl().isDisposed()) {
						getControl().setFocus();
					}
					committing = false;
				}
			}
		};
		
		// asyncExec defers the commit until the current key or focus event has finished.
		getControl().getShell().getDisplay().asyncExec(runnable);		
	}

	protected abstract ControlEditor createControlEditor(Composite composite);

	/**
	 * @return controlEditor
	 */
	protected ControlEditor getControlEditor() {
		return controlEditor;
	}

	/*
	 * Starts editing the name of the selected node.
	 */
	protected void execute() {
		// Any previous control editor is disposed, and a fresh one is made for the current control
		// on each run.
		if (controlEditor != null) {
			if (controlEditor.getEditor() != null
					&& !controlEditor.getEditor().isDisposed()) {
				controlEditor.dispose();
			}
		}
		controlEditor = createControlEditor(getControl());
		// A null result from the subclass means the control is unsuitable, and nothing is edited.
		if (controlEditor == null)
			return;

		beginEdit(getSelectedNode());
	}

	/**
	 * @return editControl
	 */
	protected Control getEditControl() {
		return editControl;
	}
	
	/**
	 * @param node
	 * @param name
	 */
	protected void updateNodeName(Node node, String name) {
		DOMNodeUpdateProvider.getDefault().renameNode(node, name, false);
	}
	
	/**
	 * @param validator
	 */
	public void setValidator(ICellEditorValidator validator) {
		this.validator = validator;
	}
}
