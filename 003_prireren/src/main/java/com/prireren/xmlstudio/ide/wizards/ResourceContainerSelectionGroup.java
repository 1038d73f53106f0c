package com.prireren.xmlstudio.ide.wizards;

import com.prireren.xmlstudio.ide.WorkbenchMessagesProxy;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.part.DrillDownComposite;

/**
 * A workspace tree for picking a container, or a file when files are shown, with an optional path
 * text field. Every selection change reaches one listener as an SWT.Selection event whose widget
 * is this group.
 */
public class ResourceContainerSelectionGroup extends Composite {
	/**
	 * Listener which is notified when the selection changes.
	 */
	private Listener listener;

	/**
	 * Boolean indicating whether the user can or must enter a new container
	 * name.
	 */
	private boolean allowTextEntry = true;

	/**
	 * Boolean indicating whether files are shown.
	 */
	private boolean showFiles = false;

	/**
	 * Boolean indicating whether the text field is not added.
	 */
	private boolean noTextField = false;

	/**
	 * Boolean indicating whether closed projects should be visible.
	 */
	private boolean showClosedProjects = true;

	/**
	 * Boolean indicating whether a folder may be taken as the selection.
	 */
	private boolean allowFolderSelected = true;

	/**
	 * The selected resource.
	 */
	private IResource selectedResource;

	/**
	 * The message label of the group.
	 */
	private Label label = null;

	private Text pathText = null;

	private TreeViewer treeViewer = null;

	private static final String containerMessage = WorkbenchMessagesProxy.ContainerGroup_message;

	private static final String selectFolderMessage = WorkbenchMessagesProxy.ContainerGroup_selectFolder;

	private static final int HEIGHT_HINT = 170;
	private static final int WIDTH_HINT = 150;

	/**
	 * Creates a new instance of the widget.
	 * 
	 * @param parent
	 *            The parent widget of the group.
	 * @param listener
	 *            A listener to forward events to. Can be null if no listener is
	 *            required.
	 * @param allowNewContainerName
	 *            Specifies whether or not the user can edit the text field to
	 *            put a new folder name in.
	 */
	public ResourceContainerSelectionGroup(Composite parent, Listener listener, boolean allowNewContainerName) {
		// Delegates with no message override, so the default text is chosen from
		// allowNewContainerName.
		this(parent, listener, allowNewContainerName, null);
	}

	/**
	 * Creates a new instance of the widget.
	 * 
	 * @param parent
	 *            The parent widget of the group.
	 * @param listener
	 *            A listener to forward events to. Can be null if no listener is
	 *            required.
	 * @param allowNewContainerName
	 *            Specifies whether or not the user can edit the text field to
	 *            put a new folder name in.
	 * @param message
	 *            A more specific message to override the default message.
	 */
	public ResourceContainerSelectionGroup(Composite parent, Listener listener, boolean allowNewContainerName,
			String message) {
		this(parent, listener, allowNewContainerName, message, true);
	}

	/**
	 * Creates a new instance of the widget.
	 * 
	 * @param parent
	 *            The parent widget of the group.
	 * @param listener
	 *            A listener to forward events to. Can be null if no listener is
	 *            required.
	 * @param allowNewContainerName
	 *            Specifies whether or not the user can edit the text field to
	 *            put a new container name in, or whether a folder should be
	 *            selected.
	 * @param message
	 *            A more specific message to override the default message.
	 * @param showClosedProjects
	 *            indicates whether closed projects should be shown.
	 */
	public ResourceContainerSelectionGroup(Composite parent, Listener listener, boolean allowNewContainerName,
			String message, boolean showClosedProjects) {
		// Delegates with files hidden, the text field present and a newly created content
		// provider.
		this(parent, listener, allowNewContainerName, message, showClosedProjects, false, false, null);
	}

	/**
	 * Creates a new instance of the widget.
	 * 
	 * @param parent
	 *            The parent widget of the group.
	 * @param listener
	 *            A listener to forward events to. Can be null if no listener is
	 *            required.
	 * @param allowNewContainerName
	 *            Specifies whether or not the user can edit the text field to
	 *            put a new container name in, or whether a folder should be
	 *            selected.
	 * @param message
	 *            A more specific message to override the default message.
	 * @param showClosedProjects
	 *            indicates whether closed projects should be shown.
	 * @param showFiles
	 *            indicates whether file resources should be shown.
	 * @param noTextField
	 *            indicates whether the text field should be left out.
	 * @param inputProvider
	 *            a ResourceContentProvider to use; a default one is created
	 *            otherwise.
	 */
	public ResourceContainerSelectionGroup(Composite parent, Listener listener, boolean allowNewContainerName,
			String message, boolean showClosedProjects, boolean showFiles, boolean noTextField, Object inputProvider) {
		super(parent, SWT.NONE);

		// set style
		this.noTextField = noTextField;

		// set provider
		ResourceContentProvider contentProvider;
		// Any inputProvider that is not a ResourceContentProvider, including null, is replaced by
		// a new default provider.
		if (inputProvider instanceof ResourceContentProvider) {
			this.showFiles = showFiles;

			contentProvider = (ResourceContentProvider) inputProvider;
		} else {
			contentProvider = new ResourceContentProvider();
			this.showFiles = showFiles;
		}

		// These fields must be set before createContents, which reads them while building the
		// widgets.
		this.listener = listener;
		this.allowTextEntry = allowNewContainerName;
		this.showClosedProjects = showClosedProjects;

		setFont(parent.getFont());

		// An explicit message wins; otherwise the text depends on whether a new name may be typed.
		if (message != null) {
			createContents(message, contentProvider);
		} else if (allowNewContainerName) {
			createContents(containerMessage, contentProvider);
		} else {
			createContents(selectFolderMessage, contentProvider);
		}
	}

	/**
	 * The container selection has changed in the tree view. Update the
	 * container name field value and notify all listeners.
	 * 
	 * @param container
	 *            The container that changed.
	 */
	public void containerSelectionChanged(IResource container) {
		selectedResource = container; // null if selection is empty

		// The field is only touched when it may exist. It stays null when noTextField was set,
		// hence the null checks.
		if (allowTextEntry || showFiles) {
			// The field is cleared for an empty selection, and for a folder or project when folder
			// selection is disallowed. Files always show their path.
			if (selectedResource == null || (selectedResource.getType() != IResource.FILE && !allowFolderSelected)) {
				if (pathText != null) {
					pathText.setText("");//$NON-NLS-1$
				}
			} else {
				if (pathText != null) {
					// Shows the path without its leading slash, e.g. "/proj/src" becomes
					// "proj/src"; getContainerFullPath adds the slash back.
					pathText.setText(selectedResource.getFullPath().makeRelative().toString());
				}
			}
		}

		// Setting the field above also fires the forwarded SWT.Modify, so the listener can receive
		// two events for one tree selection.
		if (listener != null) {
			Event changeEvent = new Event();
			changeEvent.type = SWT.Selection;
			changeEvent.widget = this;
			listener.handleEvent(changeEvent);
		}
	}

	/*
	 * Creates the container widgets.
	 */
	public void createContents(String text, ResourceContentProvider contentProvider) {
		// Zero margins keep the group flush with its parent's edges.
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);

		GridData gd = new GridData(GridData.FILL_BOTH);
		setLayoutData(gd);

		GridData data = new GridData(GridData.FILL_HORIZONTAL);

		data.widthHint = WIDTH_HINT;
		data.heightHint = HEIGHT_HINT;

		label = new Label(this, SWT.WRAP);
		label.setText(text);
		label.setFont(this.getFont());
		// Without a text field, an empty label takes the row the field would have used.
		if (!(allowTextEntry || showFiles) || noTextField) {
			new Label(this, SWT.NONE);
		} else {
			// Create the path text field

			pathText = new Text(this, SWT.BORDER | SWT.SINGLE);
			// With files shown, the field only mirrors the tree selection and cannot be typed
			// into.
			if (showFiles) {
				pathText.setEditable(false);
			}
			pathText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			if (listener != null) {
				// Typed edits reach the same listener as tree selection changes, as SWT.Modify
				// events.
				pathText.addListener(SWT.Modify, listener);
			}
		}

		createTree(contentProvider);
	}

	/**
	 * Create the directory tree part of the group.
	 * 
	 * @param contentProvider
	 *            a ResourceContentProvider which has the set input
	 */
	protected void createTree(ResourceContentProvider contentProvider) {

		// Create a DrillDownComposite to work as the selection widget
		DrillDownComposite drillDown = new DrillDownComposite(this, SWT.BORDER);
		GridData spec = new GridData(GridData.FILL_BOTH);
		spec.widthHint = WIDTH_HINT;
		spec.heightHint = HEIGHT_HINT;
		drillDown.setLayoutData(spec);

		// Create the tree viewer.
		treeViewer = new TreeViewer(drillDown, SWT.NONE);
		drillDown.setChildTree(treeViewer);

		// Flags reach the provider before setContentProvider and setInput, so the first fetch of
		// children already honours them.
		contentProvider.showClosedProjects(showClosedProjects);
		contentProvider.showFiles(showFiles);
		treeViewer.setContentProvider(contentProvider);

		treeViewer.setLabelProvider(new WorkbenchLabelProvider());

		// An empty ViewerSorter subclass sorts siblings by their label text.
		treeViewer.setSorter(new ViewerSorter() {
		});

		// Add a selection changed listener to the viewer.
		treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				// An empty selection gives null here, which clears the stored selection and the
				// path field.
				containerSelectionChanged((IResource) selection.getFirstElement());
			}
		});

		// Add a double click listener to the viewer.
		treeViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				ISelection selection = event.getSelection();
				if (selection instanceof IStructuredSelection) {
					Object item = ((IStructuredSelection) selection).getFirstElement();
					// Double-click toggles a single level, so deeper nodes keep their own expanded
					// state.
					if (treeViewer.getExpandedState(item)) {
						treeViewer.collapseToLevel(item, 1);
					} else {
						treeViewer.expandToLevel(item, 1);
					}
				}
			}
		});

		// Set the input to the root of the workbench.
		treeViewer.setInput(ResourcesPlugin.getWorkspace());
	}

	/**
	 * Returns The full path of the currently selected container. Return
	 * <code>null</code>if there is no current selection.
	 * 
	 * @return an IPath or <code>null</code> if no container is selected.
	 */
	public IPath getContainerFullPath() {
		// With text entry allowed, the typed text wins over the tree selection, and an empty field
		// gives null.
		if (allowTextEntry && pathText != null) {
			String pathName = pathText.getText();
			if (pathName == null || pathName.length() < 1) {
				return null;
			}
			// The user may not have made this absolute so do it for them
			return (new Path(pathName)).makeAbsolute();
		}
		if (selectedResource == null) {
			return null;
		}

		// Without text entry, this is the full workspace path of the tree selection, e.g.
		// "/proj/src".
		return selectedResource.getFullPath();
	}

	/**
	 * Returns the URL of the selected resource's location. Returns null if
	 * nothing is selected or the URL cannot be built.
	 * 
	 * @return The URL of the selected resource.
	 */
	public String getSelectedContainerURI() {
		// Any exception, including one from a null location, yields null.
		try {
			if (selectedResource == null) {
				return null;
			}

			return selectedResource.getLocation().toFile().toURL().toString();
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Gives focus to one of the widgets in the group, as determined by the
	 * group.
	 */
	public void setInitialFocus() {
		if (allowTextEntry && pathText != null) {
			pathText.setFocus();
		} else {
			treeViewer.getTree().setFocus();
		}
	}

	/**
	 * Sets the selected container resource. Expands the tree to ensure the
	 * container is visible.
	 * 
	 * @param container
	 */
	public void setSelectedContainer(IResource container) {
		// container must not be null. setSelection below fires the viewer's selection listener,
		// which runs containerSelectionChanged and notifies the listener.
		selectedResource = container;
		List itemsToExpand = new ArrayList();
		IContainer parent = container.getParent();
		while (parent != null) {
			// Ancestors are inserted at the front, so the list runs outermost first, e.g. for
			// /proj/src/a.xml: workspace root, proj, src.
			itemsToExpand.add(0, parent);
			parent = parent.getParent();
		}

		treeViewer.setExpandedElements(itemsToExpand.toArray());
		treeViewer.setSelection(new StructuredSelection(container), true);
	}

	/**
	 * Sets filter for the tree viewer, null to clear
	 */
	public void setFilter(ViewerFilter filter) {
		// Removes every filter on the viewer, not only one set through this method, before adding
		// the new one.
		treeViewer.resetFilters();
		if (filter != null) {
			treeViewer.addFilter(filter);
		}
	}

	public void revealAll() {
		treeViewer.expandAll();
	}

	public void setAllowFolderSelected(boolean allowed) {
		allowFolderSelected = allowed;
	}

	/**
	 * Returns false for null, for a path with no workspace member, or for a resource that has no
	 * item in the tree.
	 */
	public boolean setSelectedContainer(String fpath) {
		if (fpath == null) {
			return false;
		}

		// generate resource for the provided path
		IResource resource = ResourcesPlugin.getWorkspace().getRoot().findMember(fpath);

		if (resource == null) {
			return false;
		}

		// check if resource exist within the tree
		Widget item = treeViewer.testFindItem(resource);

		if (item == null || !(item instanceof TreeItem)) {
			return false;
		}

		// focus on that item
		setSelectedContainer(resource);

		return true;
	}

	public void setLabel(String label) {
		this.label.setText(label);
	}

	/**
	 * Goes through getContainerFullPath, so with text entry the result follows the typed path and
	 * is null when no such member exists.
	 */
	public IResource getSelectedResource() {
		IPath path = getContainerFullPath();

		if (path == null) {
			return null;
		}

		return ResourcesPlugin.getWorkspace().getRoot().findMember(path);
	}
}
