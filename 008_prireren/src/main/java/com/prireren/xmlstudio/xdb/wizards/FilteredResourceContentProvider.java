/*
 * Supplies the tree of workspace resources for a JFace tree viewer whose input is the workspace.
 * At the top level it returns the projects, either all of them or only the open ones. Below that
 * it returns the members of each accessible container, with files included only when enabled. The
 * two flags are set through the setters and are read on every getChildren call, which also backs
 * getElements and hasChildren.
 */
package com.prireren.xmlstudio.xdb.wizards;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class FilteredResourceContentProvider implements ITreeContentProvider {
    private Viewer viewer;

    /**
     * Closed projects are shown and files are hidden by default; the setters below change only
     * what later getChildren calls return and do not refresh the viewer themselves.
     */
    private boolean showClosedProjects = true;

    private boolean showFiles = false;

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.IContentProvider#dispose()
     */
    public void dispose() {
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
     */
    public Object[] getChildren(Object element) {
        if (element instanceof IWorkspace) {
            // check if closed projects should be shown
            IProject[] allProjects = ((IWorkspace) element).getRoot().getProjects();
            // When closed projects are wanted, the root's array is returned as is, with no
            // filtering.
            if (showClosedProjects) {
                return allProjects;
            }

            // Only open projects are kept, so with three projects of which one is closed the
            // result has two elements.
            ArrayList accessibleProjects = new ArrayList();
            for (int i = 0; i < allProjects.length; i++) {
                if (allProjects[i].isOpen()) {
                    accessibleProjects.add(allProjects[i]);
                }
            }
            return accessibleProjects.toArray();
        }

        if (element instanceof IContainer) {
            IContainer container = (IContainer) element;
            // Inaccessible containers, such as closed projects or deleted folders, fall through to
            // the empty array and show no children.
            if (container.isAccessible()) {
                try {
                    List children = new ArrayList();
                    IResource[] members = container.members();
                    for (int i = 0; i < members.length; i++) {
                        // Folders and projects are always kept; files are kept only when showFiles
                        // is set.
                        if (members[i].getType() == IResource.FILE) {
                            if (showFiles) {
                                children.add(members[i]);
                            }
                        } else {
                            children.add(members[i]);
                        }
                    }

                    return children.toArray();
                } catch (CoreException e) {
                    // this should never happen because we call #isAccessible before invoking #members
                }
            }
        }
        // Returned for any element that is not the workspace or a container, for inaccessible
        // containers, and when members() throws.
        return new Object[0];
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
     */
    public Object[] getElements(Object element) {
        // With the workspace as viewer input, the root elements are the projects chosen by
        // getChildren.
        return getChildren(element);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
     */
    public Object getParent(Object element) {
        if (element instanceof IResource) {
            return ((IResource) element).getParent();
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
     */
    public boolean hasChildren(Object element) {
        // Builds the full child list just to test for emptiness, so with files hidden a folder
        // that holds only files shows no expand arrow.
        return getChildren(element).length > 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object,
     *      java.lang.Object)
     */
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        this.viewer = viewer;
    }

    /**
     * True only for a resource that no longer exists in the workspace; any non-resource object
     * gives false.
     */
    public boolean isDeleted(Object o) {
        return (o instanceof IResource) && (!((IResource) o).exists());
    }

    public void showClosedProjects(boolean showClosedProjects) {
        this.showClosedProjects = showClosedProjects;
    }

    public void showFiles(boolean showFiles) {
        this.showFiles = showFiles;
    }
}
