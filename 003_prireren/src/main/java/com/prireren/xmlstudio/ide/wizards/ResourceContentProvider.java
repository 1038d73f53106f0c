package com.prireren.xmlstudio.ide.wizards;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Feeds a tree whose input is the workspace: projects at the top, then container members. Files
 * and closed projects can be hidden.
 */
public class ResourceContentProvider implements ITreeContentProvider {
	/**
	 * Specifies whether closed projects should be accepted.
	 */
	private boolean showClosedProjects = true;

	/**
	 * Specifies whether file resources should be visible in the tree.
	 */
	private boolean showFiles = false;

	/**
	 * Creates a new instance of the receiver.
	 */
	public ResourceContentProvider() {
	}

	/*
	 * (non-Javadoc) Method declared on IContentProvider.
	 */
	public void dispose() {
	}

	/*
	 * (non-Javadoc) Method declared on ITreeContentProvider.
	 */
	public Object[] getChildren(Object element) {
		// The workspace yields its projects; closed ones are dropped unless showClosedProjects is
		// set.
		if (element instanceof IWorkspace) {
			// check if closed projects should be shown
			IProject[] allProjects = ((IWorkspace) element).getRoot().getProjects();
			if (showClosedProjects) {
				return allProjects;
			}

			ArrayList accessibleProjects = new ArrayList();
			for (int i = 0; i < allProjects.length; i++) {
				if (allProjects[i].isOpen()) {
					accessibleProjects.add(allProjects[i]);
				}
			}

			return accessibleProjects.toArray();
		} else if (element instanceof IContainer) {
			IContainer container = (IContainer) element;
			// Closed projects and missing folders return no children, so they show without an
			// expand arrow.
			if (container.isAccessible()) {
				try {
					List children = new ArrayList();
					IResource[] members = container.members();
					for (int i = 0; i < members.length; i++) {
						if (members[i].getType() == IResource.FILE && !showFiles) {
							// the resource is a file so do not add it to
							// children
						} else {
							children.add(members[i]);
						}
					}

					return children.toArray();
				} catch (CoreException e) {
					// this should never happen because we call #isAccessible
					// before invoking #members
				}
			}
		}
		// Files, null and any other element have no children.
		return new Object[0];
	}

	/*
	 * (non-Javadoc) Method declared on IContentProvider.
	 */
	public Object[] getElements(Object element) {
		// Top-level elements use the same rules, so the workspace input gives its projects.
		return getChildren(element);
	}

	/*
	 * (non-Javadoc) Method declared on ITreeContentProvider.
	 */
	public Object getParent(Object element) {
		if (element instanceof IResource) {
			return ((IResource) element).getParent();
		}
		return null;
	}

	/*
	 * (non-Javadoc) Method declared on ITreeContentProvider.
	 */
	public boolean hasChildren(Object element) {
		// Builds the full child list just to test emptiness, so every call lists the container's
		// members.
		return getChildren(element).length > 0;
	}

	/*
	 * (non-Javadoc) Method declared on IContentProvider.
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	/**
	 * Returns whether the given resource has been deleted.
	 * 
	 * @return <code>true</code>if the resource has been deleted, otherwise
	 *         <code>false</code>.
	 */
	public boolean isDeleted(Object resource) {
		if (resource instanceof IResource) {
			IResource res = (IResource) resource;
			return !res.exists();
		}

		return false;
	}

	/**
	 * Specifies whether closed projects should be shown.
	 */
	public void showClosedProjects(boolean show) {
		// Takes effect on the next fetch; elements already shown only change after a viewer
		// refresh.
		showClosedProjects = show;
	}

	/**
	 * Specifies whether file resources should be visible.
	 */
	public void showFiles(boolean shouldShowFiles) {
		showFiles = shouldShowFiles;
	}

}
