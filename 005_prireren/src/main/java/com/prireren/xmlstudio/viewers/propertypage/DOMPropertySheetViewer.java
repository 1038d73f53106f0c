/*
 * Shows a tree of property sheet entries in two columns, the display name with its image and the
 * value text, built by EntryContentProvider from the children of a root entry whose values come
 * from the viewer input. Editing goes through ValueEditingSupport, which records the entry's cell
 * editor in activeCellEditor. The column editor's activation listener then reports that editor to
 * the ICellEditorActivationListeners, and on deactivation it clears the field and the status line
 * error. The entry listener refreshes rows when values or children change and forwards error text
 * to the status line, and selection changes show the selected entry's description there.
 * setRootEntry re-sets the current input, so it may be called before or after setInput.
 */
package com.prireren.xmlstudio.viewers.propertypage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationListener;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ColumnViewerEditorDeactivationEvent;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.TreeViewerEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.views.properties.IPropertySheetEntry;
import org.eclipse.ui.views.properties.IPropertySheetEntryListener;

/**
 * Two-column tree (property, value) showing the entries of a root property sheet entry whose
 * values are the viewer input (an array of objects). Values are edited in place with the
 * entries' cell editors; entries can be grouped by category and expert entries filtered out.
 */
public class DOMPropertySheetViewer extends TreeViewer {

	/**
	 * Shared empty result, used when there is no root entry and when the input is null.
	 */
	private static final Object[] NO_ELEMENTS = new Object[0];

	/**
	 * Null until setRootEntry is called; while it is null the content provider yields no rows and
	 * ignores input.
	 */
	private IPropertySheetEntry rootEntry;
	/**
	 * Optional; while it is null, descriptions and error messages are dropped.
	 */
	private IStatusLineManager statusLineManager;
	private final ListenerList activationListeners = new ListenerList();
	/**
	 * Set by ValueEditingSupport.getCellEditor when editing starts and cleared when the editor
	 * closes; getValue also reads it.
	 */
	private CellEditor activeCellEditor;
	/**
	 * Read by getElements on every refresh: when true, entries with a category are grouped under
	 * Category rows.
	 */
	private boolean categoriesShown = true;
	private boolean expertShown = false;
	/**
	 * Set on the first resize that has a usable width, so the 2:3 split is applied only once and
	 * later widths chosen by the user are kept.
	 */
	private boolean columnsSized = false;

	/**
	 * Attached to the root entry and to each child returned by visibleEntries, so a change to any
	 * shown entry refreshes its row, or the whole tree for the root.
	 */
	private final IPropertySheetEntryListener entryListener = new IPropertySheetEntryListener() {
		public void childEntriesChanged(IPropertySheetEntry entry) {
			refreshEntry(entry);
		}

		public void valueChanged(IPropertySheetEntry entry) {
			refreshEntry(entry);
		}

		public void errorMessageChanged(IPropertySheetEntry entry) {
			setErrorMessage(entry.getErrorText());
		}
	};

	public DOMPropertySheetViewer(Composite parent) {
		// SINGLE selection means showDescription's first element is the only one, and
		// FULL_SELECTION lets a click anywhere in a row select it.
		super(parent, SWT.FULL_SELECTION | SWT.SINGLE | SWT.HIDE_SELECTION);
		final Tree tree = getTree();
		tree.setLinesVisible(true);
		tree.setHeaderVisible(true);
		setContentProvider(new EntryContentProvider());
		// Level 2 expands the top-level rows, so category rows open with their entries visible.
		setAutoExpandLevel(2);

		TreeViewerColumn nameColumn = new TreeViewerColumn(this, SWT.LEFT);
		nameColumn.getColumn().setText("Property"); //$NON-NLS-1$
		nameColumn.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				// Category rows have no display name or image, only their category name; any other
				// element is taken to be an entry.
				if (element instanceof Category)
					return ((Category) element).name;
				return ((IPropertySheetEntry) element).getDisplayName();
			}

			public Image getImage(Object element) {
				return element instanceof IPropertySheetEntry ? ((IPropertySheetEntry) element).getImage() : null;
			}
		});
		TreeViewerColumn valueColumn = new TreeViewerColumn(this, SWT.LEFT);
		valueColumn.getColumn().setText("Value"); //$NON-NLS-1$
		valueColumn.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				// Category rows leave the value cell empty.
				return element instanceof IPropertySheetEntry ? ((IPropertySheetEntry) element).getValueAsString() : ""; //$NON-NLS-1$
			}
		});
		valueColumn.setEditingSupport(new ValueEditingSupport());
		TreeViewerEditor.create(this, new ColumnViewerEditorActivationStrategy(this), ColumnViewerEditor.DEFAULT);
		getColumnViewerEditor().addEditorActivationListener(new ColumnViewerEditorActivationListener() {
			public void beforeEditorActivated(ColumnViewerEditorActivationEvent event) {
			}

			public void afterEditorActivated(ColumnViewerEditorActivationEvent event) {
				// An activation for which getCellEditor recorded no editor is not reported.
				if (activeCellEditor == null)
					return;
				Object[] listeners = activationListeners.getListeners();
				for (int i = 0; i < listeners.length; i++)
					((ICellEditorActivationListener) listeners[i]).cellEditorActivated(activeCellEditor);
			}

			public void beforeEditorDeactivated(ColumnViewerEditorDeactivationEvent event) {
			}

			public void afterEditorDeactivated(ColumnViewerEditorDeactivationEvent event) {
				// The field is cleared before the listeners run, so getActiveCellEditor already
				// returns null inside cellEditorDeactivated.
				CellEditor editor = activeCellEditor;
				activeCellEditor = null;
				// The error is cleared even when no editor was recorded.
				setErrorMessage(null);
				if (editor == null)
					return;
				Object[] listeners = activationListeners.getListeners();
				for (int i = 0; i < listeners.length; i++)
					((ICellEditorActivationListener) listeners[i]).cellEditorDeactivated(editor);
			}
		});
		// both columns share the width until the user resizes them
		tree.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				// Example: a width of 501 gives 200 to the property column and 301 to the value
				// column; taking the remainder loses no pixel to rounding. A width of 0 or 1 is
				// skipped, and the split waits for a later resize.
				int width = tree.getClientArea().width;
				if (columnsSized || width <= 1)
					return;
				columnsSized = true;
				tree.getColumn(0).setWidth(width * 2 / 5);
				tree.getColumn(1).setWidth(width - width * 2 / 5);
			}
		});
		addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				// A TreeViewer's selection is structured, so the cast holds.
				showDescription((IStructuredSelection) event.getSelection());
			}
		});
	}

	/**
	 * The root entry takes the input objects as its values; its children are the rows.
	 */
	public void setRootEntry(IPropertySheetEntry root) {
		// The old root loses the listener, so its later changes no longer refresh this tree.
		if (rootEntry != null)
			rootEntry.removePropertySheetEntryListener(entryListener);
		rootEntry = root;
		if (rootEntry != null)
			rootEntry.addPropertySheetEntryListener(entryListener);
		// Re-setting the current input makes inputChanged pass the values to the new root and
		// rebuilds the rows.
		setInput(getInput());
	}

	public IPropertySheetEntry getRootEntry() {
		return rootEntry;
	}

	public void addActivationListener(ICellEditorActivationListener listener) {
		activationListeners.add(listener);
	}

	public void removeActivationListener(ICellEditorActivationListener listener) {
		activationListeners.remove(listener);
	}

	/**
	 * Returns the cell editor being used, or null.
	 */
	public CellEditor getActiveCellEditor() {
		return activeCellEditor;
	}

	/**
	 * Closes the open cell editor without applying its value.
	 */
	public void deactivateCellEditor() {
		// cancelEditing closes the editor without applying it; the clearing below also covers the
		// case where no editor was open.
		if (isCellEditorActive())
			cancelEditing();
		activeCellEditor = null;
		setErrorMessage(null);
	}

	/**
	 * Sets the header text of a column: 0 is the property column, 1 the value column.
	 */
	public void setHeader(String text, int column) {
		// Only 0 and 1 are valid, because the tree has exactly two columns.
		getTree().getColumn(column).setText(text);
	}

	public void setStatusLineManager(IStatusLineManager manager) {
		statusLineManager = manager;
	}

	public void showCategories() {
		categoriesShown = true;
		// refresh asks the content provider again, so the grouping changes at once.
		refresh();
	}

	public void hideCategories() {
		categoriesShown = false;
		refresh();
	}

	public void showExpert() {
		expertShown = true;
		refresh();
	}

	public void hideExpert() {
		expertShown = false;
		refresh();
	}

	private void refreshEntry(IPropertySheetEntry entry) {
		// Entry events can arrive after the tree is disposed; they are then ignored.
		if (getControl() == null || getControl().isDisposed())
			return;
		// The root entry is never a row, so a change to it needs a full refresh.
		if (entry == rootEntry)
			refresh();
		else
			refresh(entry);
	}

	private void showDescription(IStructuredSelection selection) {
		if (statusLineManager == null)
			return;
		Object element = selection.getFirstElement();
		// A category row or an empty selection clears the message by passing null.
		statusLineManager.setMessage(element instanceof IPropertySheetEntry ? ((IPropertySheetEntry) element).getDescription() : null);
	}

	private void setErrorMessage(String message) {
		if (statusLineManager != null)
			statusLineManager.setErrorMessage(message);
	}

	/**
	 * The shown child entries of an entry: all of them, or those without the expert filter.
	 */
	private List visibleEntries(IPropertySheetEntry entry) {
		List result = new ArrayList();
		IPropertySheetEntry[] children = entry.getChildEntries();
		for (int i = 0; children != null && i < children.length; i++) {
			String[] filters = children[i].getFilters();
			// A child is hidden only when experts are hidden and its filters contain
			// FILTER_ID_EXPERT; null filters keep it.
			if (!expertShown && filters != null && Arrays.asList(filters).contains(IPropertySheetEntry.FILTER_ID_EXPERT))
				continue;
			// Every shown child gets the entry listener, so a change to its value refreshes its
			// row.
			children[i].addPropertySheetEntryListener(entryListener);
			result.add(children[i]);
		}
		return result;
	}

	/**
	 * A category row; equal by name so that the tree keeps its state across refreshes.
	 */
	static class Category {
		final String name;
		final List entries = new ArrayList();

		Category(String name) {
			this.name = name;
		}

		/**
		 * Two Category objects rebuilt with the same name are equal, so expansion and selection
		 * survive refresh.
		 */
		public boolean equals(Object o) {
			return o instanceof Category && ((Category) o).name.equals(name);
		}

		public int hashCode() {
			return name.hashCode();
		}
	}

	class EntryContentProvider implements ITreeContentProvider {

		public Object[] getElements(Object input) {
			if (rootEntry == null)
				return NO_ELEMENTS;
			List entries = visibleEntries(rootEntry);
			if (!categoriesShown)
				return entries.toArray();
			// categorized entries go under their category rows, the others stay on top
			Map categories = new LinkedHashMap();
			List elements = new ArrayList();
			for (int i = 0; i < entries.size(); i++) {
				IPropertySheetEntry entry = (IPropertySheetEntry) entries.get(i);
				String name = entry.getCategory();
				if (name == null) {
					elements.add(entry);
					continue;
				}
				// The LinkedHashMap keeps the categories in the order of their first entry.
				Category category = (Category) categories.get(name);
				if (category == null) {
					category = new Category(name);
					categories.put(name, category);
				}
				category.entries.add(entry);
			}
			// Inserting at index 0 puts the category rows before uncategorized entries. Example: a
			// (no category), b (X), c (Y), d (X) give rows X, Y, a, with X holding b and d.
			elements.addAll(0, categories.values());
			return elements.toArray();
		}

		public Object[] getChildren(Object parent) {
			// A category's children are the entries collected by the last getElements call, not
			// filtered again.
			if (parent instanceof Category)
				return ((Category) parent).entries.toArray();
			return visibleEntries((IPropertySheetEntry) parent).toArray();
		}

		public Object getParent(Object element) {
			return null;
		}

		public boolean hasChildren(Object element) {
			// A category is only created with at least one entry, so it always has children.
			if (element instanceof Category)
				return true;
			return ((IPropertySheetEntry) element).hasChildEntries();
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			if (rootEntry == null)
				return;
			// Example: a null input gives no values, a single object becomes a one-element array,
			// and an Object[] is passed on unchanged.
			Object[] values = NO_ELEMENTS;
			if (newInput instanceof Object[])
				values = (Object[]) newInput;
			else if (newInput != null)
				values = new Object[] { newInput };
			// The root's children, as visibleEntries reads them, become the top-level rows.
			rootEntry.setValues(values);
		}

		public void dispose() {
		}
	}

	/**
	 * Edits the value column with the entry's own cell editor; the entry applies the value when
	 * its editor does.
	 */
	class ValueEditingSupport extends EditingSupport {

		ValueEditingSupport() {
			super(DOMPropertySheetViewer.this);
		}

		protected boolean canEdit(Object element) {
			// Category rows and entries that supply no editor for the tree cannot be edited.
			return element instanceof IPropertySheetEntry && ((IPropertySheetEntry) element).getEditor(getTree()) != null;
		}

		protected CellEditor getCellEditor(Object element) {
			// The editor is recorded here so that the activation listener and getValue can reach
			// it.
			activeCellEditor = ((IPropertySheetEntry) element).getEditor(getTree());
			return activeCellEditor;
		}

		protected Object getValue(Object element) {
			// The value is read from the recorded editor rather than from the element, and is null
			// when none is recorded.
			return activeCellEditor == null ? null : activeCellEditor.getValue();
		}

		protected void setValue(Object element, Object value) {
		}
	}
}
