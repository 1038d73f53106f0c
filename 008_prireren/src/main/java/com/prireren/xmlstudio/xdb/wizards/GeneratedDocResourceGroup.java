package com.prireren.xmlstudio.xdb.wizards;

import com.prireren.xmlstudio.ide.WorkbenchMessagesProxy;

import java.text.MessageFormat;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Folder part of the import output page: a workspace container tree with its path field, the
 * check of the chosen folder and the check of the generated document's full path. The document
 * name is typed on the page itself, so the field label and resource type are not shown here.
 * Problem type 2 means that the document already exists.
 */
public class GeneratedDocResourceGroup extends Composite implements Listener {
    private static final int PROBLEM_NONE = 0;

    private static final int PROBLEM_RESOURCE_EXIST = 2;

    private static final int PROBLEM_PATH_INVALID = 3;

    private static final int PROBLEM_CONTAINER_EMPTY = 4;

    private static final int PROBLEM_PROJECT_DOES_NOT_EXIST = 5;

    private Listener client;

    private ResourceContainerSelectionGroup containerGroup;

    private boolean allowExistingResources = false;

    private int problemType = PROBLEM_NONE;

    private String problemMessage = ""; //$NON-NLS-1$

    public GeneratedDocResourceGroup(Composite parent, Listener client, String resourceFieldLabel,
            String resourceType, boolean showClosedProjects) {
        super(parent, SWT.NONE);
        this.client = client;
        GridLayout layout = new GridLayout();
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        setLayout(layout);
        setLayoutData(new GridData(GridData.FILL_BOTH));
        containerGroup = new ResourceContainerSelectionGroup(this, this, true, null, showClosedProjects);
        validateControls();
    }

    /**
     * A change of the folder is checked, then handed on to the page.
     */
    public void handleEvent(Event event) {
        validateControls();
        if (client != null) {
            client.handleEvent(event);
        }
    }

    public void setAllowExistingResources(boolean value) {
        allowExistingResources = value;
    }

    /**
     * Selects the given container, or the parent of the given file; an unknown path selects
     * nothing.
     */
    public void setContainerFullPath(IPath path) {
        IResource initial = ResourcesPlugin.getWorkspace().getRoot().findMember(path);
        if (initial != null) {
            if (!(initial instanceof IContainer)) {
                initial = initial.getParent();
            }
            containerGroup.setSelectedContainer(initial);
        }
        validateControls();
    }

    public IPath getContainerFullPath() {
        return containerGroup.getContainerFullPath();
    }

    public boolean areAllValuesValid() {
        return problemType == PROBLEM_NONE;
    }

    public int getProblemType() {
        return problemType;
    }

    public String getProblemMessage() {
        return problemMessage;
    }

    /**
     * The folder must be given, be a valid path and lie in an existing project.
     */
    private boolean validateControls() {
        problemType = PROBLEM_NONE;
        problemMessage = ""; //$NON-NLS-1$
        IPath path = containerGroup.getContainerFullPath();
        if (path == null || path.segmentCount() == 0) {
            return setProblem(PROBLEM_CONTAINER_EMPTY, WorkbenchMessagesProxy.ResourceGroup_folderEmpty);
        }
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        IStatus status = workspace.validatePath(path.toString(), IResource.PROJECT | IResource.FOLDER);
        if (!status.isOK()) {
            return setProblem(PROBLEM_PATH_INVALID, status.getMessage());
        }
        if (!workspace.getRoot().getProject(path.segment(0)).exists()) {
            return setProblem(PROBLEM_PROJECT_DOES_NOT_EXIST,
                    MessageFormat.format(WorkbenchMessagesProxy.ResourceGroup_noProject, path.segment(0)));
        }
        return true;
    }

    /**
     * Checks the full path of the document: a valid file path, and no existing resource unless
     * existing resources are allowed.
     */
    public boolean validateFullResourcePath(IPath resourcePath) {
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        IStatus status = workspace.validatePath(resourcePath.toString(), IResource.FILE);
        if (!status.isOK()) {
            return setProblem(PROBLEM_PATH_INVALID, status.getMessage());
        }
        if (!allowExistingResources && workspace.getRoot().exists(resourcePath)) {
            return setProblem(PROBLEM_RESOURCE_EXIST,
                    MessageFormat.format(WorkbenchMessagesProxy.ResourceGroup_nameExists, resourcePath.lastSegment()));
        }
        return true;
    }

    private boolean setProblem(int type, String message) {
        problemType = type;
        problemMessage = message;
        return false;
    }
}
