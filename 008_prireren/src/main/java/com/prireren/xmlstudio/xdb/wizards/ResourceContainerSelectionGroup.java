package com.prireren.xmlstudio.xdb.wizards;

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
 * Composite that shows a label, an optional path field and a drill-down tree of workspace
 * containers. It reports changes to one listener.
 */
public class ResourceContainerSelectionGroup extends Composite {
    // allows the selection of a text entry
    private boolean allowTextEntry = true;

    // see if custom ResourceContentProvider has been set
    private boolean customProvider = false;

    // will show closed projects
    private boolean showClosedProjects = true;

    // whether containers (folders, projects) may be selected
    private boolean allowFolderSelected = true;

    // listener for text entry
    private Listener listener;

    // selected resource
    private IResource selectedResource;

    // widgets
    private Label label;

    private Text pathText;

    private TreeViewer treeViewer;

    private static final String containerMessage = WorkbenchMessagesProxy.ContainerGroup_message;

    private static final String selectFolderMessage = WorkbenchMessagesProxy.ContainerGroup_selectFolder;

    /**
     * These are size hints in pixels for the tree area.
     */
    private static final int HEIGHT_HINT = 170;

    private static final int WIDTH_HINT = 150;

    /**
     * Creates and returns a new container selection group.
     * 
     * @param parent
     *            the parent composite
     * @param listener
     *            listener for text entry
     * @param allowTextEntry
     *            whether the group will allow the manual entry of a container name
     */
    public ResourceContainerSelectionGroup(Composite parent, Listener listener, boolean allowTextEntry) {
        this(parent, listener, allowTextEntry, null);
    }

    /**
     * Creates and returns a new container selection group.
     * 
     * @param parent
     *            the parent composite
     * @param listener
     *            listener for text entry
     * @param allowTextEntry
     *            whether the group will allow the manual entry of a container name
     * @param message
     *            text label to be shown over the group, or <code>null</code> if default message required.
     */
    public ResourceContainerSelectionGroup(Composite parent, Listener listener, boolean allowTextEntry, String message) {
        this(parent, listener, allowTextEntry, message, true);
    }

    /**
     * Creates and returns a new container selection group.
     * 
     * @param parent
     *            the parent composite
     * @param listener
     *            listener for text entry
     * @param allowTextEntry
     *            whether the group will allow the manual entry of a container name
     * @param message
     *            text label to be shown over the group, or <code>null</code> if default message required.
     * @param showClosedProjects
     *            whether or not to show closed projects
     */
    public ResourceContainerSelectionGroup(Composite parent, Listener listener, boolean allowTextEntry, String message,
            boolean showClosedProjects) {
        this(parent, listener, allowTextEntry, message, showClosedProjects, null);
    }

    public ResourceContainerSelectionGroup(Composite parent, Listener listener, boolean allowTextEntry, String message,
            boolean showClosedProjects, Object customProvider) {
        // group with 1 column.
        super(parent, SWT.NONE);
        FilteredResourceContentProvider contentProvider = null;
        // Only a FilteredResourceContentProvider counts as custom. Any other object is ignored and
        // a default provider is created.
        if (customProvider != null && customProvider instanceof FilteredResourceContentProvider) {
            // A custom provider turns on file display in the tree and a read-only path field.
            this.customProvider = true;
            contentProvider = (FilteredResourceContentProvider) customProvider;

        } else {
            contentProvider = new FilteredResourceContentProvider();
        }

        this.listener = listener;
        this.allowTextEntry = allowTextEntry;
        // These fields must be set before createContents, which reads allowTextEntry,
        // customProvider and showClosedProjects.
        this.showClosedProjects = showClosedProjects;
        setFont(parent.getFont());
        if (message != null) {
            createContents(message, contentProvider);
        } else {
            if (allowTextEntry) {
                createContents(containerMessage, contentProvider);
            } else {
                createContents(selectFolderMessage, contentProvider);
            }
        }
    }

    /**
     * Handles the container tree viewer selection changed event by updating the result and 
     * notifying the client listener. Also updates the path text.
     * 
     * @param container
     *            the current selection
     */
    public void containerSelectionChanged(IResource container) {
        selectedResource = container;

        // pathText exists only under this same condition in createContents.
        if (allowTextEntry || customProvider) {
            // set the selected container resource in the path text field
            if (container != null && (container.getType() == IResource.FILE || allowFolderSelected)) {
                // The path is shown relative to the workspace. For example, "/proj/data" becomes
                // "proj/data".
                pathText.setText(container.getFullPath().makeRelative().toString());
            } else {
                pathText.setText("");//$NON-NLS-1$
            }
        }
        // The listener receives a Selection event with this group as widget even when the
        // selection is null.
        if (listener != null) {
            Event changeEvent = new Event();
            changeEvent.type = SWT.Selection;
            changeEvent.widget = this;
            listener.handleEvent(changeEvent);
        }
    }

    /**
     * Creates the contents of the composite.
     * 
     * @param message
     *            the message to be displayed
     */
    public void createContents(String message, FilteredResourceContentProvider contentProvider) {

        GridLayout layout = new GridLayout();
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        this.setLayout(layout);
        this.setLayoutData(new GridData(GridData.FILL_BOTH));

        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        data.widthHint = WIDTH_HINT;
        data.heightHint = HEIGHT_HINT;

        label = new Label(this, SWT.WRAP);
        label.setText(message);
        label.setFont(this.getFont());

        // The path field is read-only with a custom provider. The path is then set only from tree
        // selections.
        if (allowTextEntry || customProvider) {
            pathText = new Text(this, SWT.SINGLE | SWT.BORDER);
            if (customProvider) {
                pathText.setEditable(false);
            }
            pathText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            if (listener != null) {
                pathText.addListener(SWT.Modify, listener);
            }

        } else {
            // filler
            new Label(this, SWT.NONE);
        }
        createTree(contentProvider);

    }

    /**
     * Creates the container selection tree using the workspace root as the model.
     * 
     * @param contentProvider
     */
    protected void createTree(FilteredResourceContentProvider contentProvider) {
        DrillDownComposite composite = new DrillDownComposite(this, SWT.BORDER);
        final GridData gridData = new GridData(GridData.GRAB_HORIZONTAL | GridData.FILL_BOTH);
        gridData.widthHint = WIDTH_HINT;
        gridData.heightHint = HEIGHT_HINT;
        composite.setLayoutData(gridData);
        treeViewer = new TreeViewer(composite, SWT.NONE);
        composite.setChildTree(treeViewer);
        // The provider is configured here, before setContentProvider and setInput, so the first
        // fill of the tree already uses these settings.
        contentProvider.showClosedProjects(showClosedProjects);

        // The tree shows files only when a custom provider was given.
        contentProvider.showFiles(customProvider);

        treeViewer.setContentProvider(contentProvider);
        treeViewer.setLabelProvider(new WorkbenchLabelProvider());
        // An anonymous default sorter orders the tree nodes by label text.
        treeViewer.setSorter(new ViewerSorter() {
        });
        treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                IStructuredSelection selection = (IStructuredSelection) event.getSelection();
                // An empty selection passes null, which clears the stored resource.
                containerSelectionChanged((IResource) selection.getFirstElement()); // allow null
            }
        });
        treeViewer.addDoubleClickListener(new IDoubleClickListener() {
            public void doubleClick(DoubleClickEvent event) {
                ISelection s = event.getSelection();
                if (s instanceof IStructuredSelection) {
                    Object item = ((IStructuredSelection) s).getFirstElement();
                    // A double-click toggles expansion by one level instead of opening the item.
                    if (treeViewer.getExpandedState(item)) {
                        treeViewer.collapseToLevel(item, 1);
                    } else {
                        treeViewer.expandToLevel(item, 1);
                    }
                }
            }
        });

        // With the workspace as input, the projects become the root nodes.
        treeViewer.setInput(ResourcesPlugin.getWorkspace());

    }

    /**
     * Returns the currently entered container name. Null if the field is empty. Note that the container may not
     * exist yet if the user entered a new container name in the field.
     */
    public IPath getContainerFullPath() {
        // When text entry is allowed, the typed text wins over the tree selection. "proj/data"
        // becomes "/proj/data" and may not exist yet.
        if (allowTextEntry) {
            String pathName = pathText.getText();
            if (pathName == null || pathName.length() < 1) {
                return null;
            }
            //The user may not have made this absolute so do it for them
            return (new Path(pathName)).makeAbsolute();
        }
        if (selectedResource == null) {
            return null;
        }
        return selectedResource.getFullPath();
    }

    /**
     * Returns the uri of the currently selected container resource.
     * 
     * @return the uri to the currently selected container resource, or <code>null</code> if no container is currently
     *         selected
     */
    public String getSelectedContainerURI() {
        try {
            if (selectedResource == null) {
                return null;
            }
            // getLocation can be null for resources without a local location. Any exception here
            // yields null.
            return selectedResource.getLocation().toFile().toURL().toString();

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sets the initial focus for the viewer.
     */
    public void setInitialFocus() {
        if (allowTextEntry) {
            // pathText exists when allowTextEntry is set, so focusing it is valid here.
            pathText.setFocus();
        } else {
            treeViewer.getTree().setFocus();
        }
    }

    /**
     * Sets the selected container resource.
     * 
     * @param container
     *            the container resource to select
     */
    public void setSelectedContainer(IResource container) {
        selectedResource = container;
        List itemsToExpand = new ArrayList();
        // The container must not be null, because its parent is read right away.
        IContainer parent = container.getParent();

        // before trying to find and select the container resource
        // ensure the container's parents are visible and expanded.
        while (parent != null) {
            // Inserting at the front orders the ancestors from the root down. For /p/f/g the list
            // is root, p, f.
            itemsToExpand.add(0, parent);
            parent = parent.getParent();
        }
        treeViewer.setExpandedElements(itemsToExpand.toArray());
        ISelection newSelection = new StructuredSelection(container);
        // Passing true also scrolls the selected item into view.
        treeViewer.setSelection(newSelection, true);
    }

    /**
     * set the filter
     * 
     * @param filter
     */
    public void setFilter(ViewerFilter filter) {
        // This replaces all existing filters. A null filter just clears them.
        treeViewer.resetFilters();
        if (filter != null) {
            treeViewer.addFilter(filter);
        }
    }

    /**
     * Expands all the nodes in the tree.
     */
    public void revealAll() {
        treeViewer.expandAll();
    }

    public void setAllowFolderSelected(boolean value) {
        allowFolderSelected = value;
    }

    /**
     * Sets the selected container resource.
     * 
     * @param containerPath
     *            the workspace path of the container resource to select
     * @return true if element corresponding to container is found, and false otherwise
     */
    public boolean setSelectedContainer(String containerPath) {
        if (containerPath == null) {
            return false;
        }
        IResource selection = ResourcesPlugin.getWorkspace().getRoot().findMember(containerPath);
        if (selection == null) {
            return false;
        }
        // This succeeds only if the viewer already created a tree item for the resource. Nodes
        // under collapsed, never-expanded parents are not found.
        Widget widget = treeViewer.testFindItem(selection);
        if (widget != null && widget instanceof TreeItem) {
            setSelectedContainer(selection);
            return true;
        }
        return false;
    }

    public void setLabel(String newLabel) {
        label.setText(newLabel);

    }

}
