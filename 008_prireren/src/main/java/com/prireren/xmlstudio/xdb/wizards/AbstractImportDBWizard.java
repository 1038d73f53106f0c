/*
 * Imports database data into two workspace files. A page supplied by a subclass collects the
 * connection and the query, and an output page names the target folder, the data file and the
 * connection file. performFinish resolves both files, then validate asks before overwriting, takes
 * the connection description and the generated data from the import page, and keeps them as
 * in-memory streams in the dataStream and connectionStream fields. writeFiles then runs inside the
 * wizard's progress runnable, writes the two streams into the files and queues opening the data
 * file in an editor on the UI thread. init must store the selection before addPages uses it to
 * pick the starting folder.
 */
package com.prireren.xmlstudio.xdb.wizards;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.wizards.newresource.BasicNewFileResourceWizard;

public abstract class AbstractImportDBWizard extends BasicNewFileResourceWizard implements INewWizard {
    /**
     * Holds the generated bytes between validate and writeFiles, and is replaced on each finish
     * attempt.
     */
    private InputStream dataStream;

    private InputStream connectionStream;

    private ImportDBSelectOutputPage selectOutputPage;

    private AbstractImportXMLDocumentWizardPage importPage;

    private ISelection selection;

    public AbstractImportDBWizard() {
        super();
        setNeedsProgressMonitor(true);
    }

    @Override
    public void addPages() {
        // The starting folder is the first selected resource if that resource is a folder,
        // otherwise its parent.
        IContainer container = null;
        if ((selection != null) && !selection.isEmpty() && (selection instanceof IStructuredSelection)) {

            IStructuredSelection ssel = (IStructuredSelection) selection;

            if (ssel.size() >= 1) {
                Object obj = ssel.getFirstElement();
                if (obj instanceof IResource) {
                    if (obj instanceof IContainer) {
                        container = (IContainer) obj;
                    } else {
                        container = ((IResource) obj).getParent();
                    }
                }
            }
        }

        // With no usable selection, the first workspace project is used, or the workspace root
        // when there are no projects.
        if (container == null) {
            container = ResourcesPlugin.getWorkspace().getRoot();
            if (ResourcesPlugin.getWorkspace().getRoot().getProjects().length > 0) {
                container = ResourcesPlugin.getWorkspace().getRoot().getProjects()[0];
            }
        }

        selectOutputPage = new ImportDBSelectOutputPage(container, selection);
        importPage = createImportPage(container, selection);
        // The import page is added first, so it is shown first, even though the output page was
        // created earlier.
        addPage(importPage);
        addPage(selectOutputPage);

        initializeDefaultPageImageDescriptor();
    }

    protected abstract AbstractImportXMLDocumentWizardPage createImportPage(IContainer container, ISelection selection);

    @Override
    public boolean performFinish() {
        final String containerName = selectOutputPage.getContainerName();
        final IFile dataFile = resolveFile(containerName, selectOutputPage.getFileName());
        final IFile connectionFile = resolveFile(containerName, selectOutputPage.getFileConnectionName());

        // Validation runs here on the UI thread because it opens dialogs and fills the stream
        // fields that the runnable reads.
        if (!validate(dataFile, connectionFile)) {
            return false;
        }

        IRunnableWithProgress op = new IRunnableWithProgress() {
            public void run(IProgressMonitor monitor) throws InvocationTargetException {
                try {
                    writeFiles(dataFile, connectionFile, monitor);
                } catch (CoreException ex) {
                    // CoreException cannot leave run directly, so it is wrapped here and unwrapped
                    // below to show its message.
                    throw new InvocationTargetException(ex);
                } finally {
                    monitor.done();
                }
            }
        };
        try {
            // The runnable is forked so the writing runs off the UI thread, and it cannot be
            // cancelled; a false return keeps the wizard open.
            getContainer().run(true, false, op);
        } catch (InterruptedException exp) {
            return false;
        } catch (InvocationTargetException exp) {
            Throwable realException = exp.getTargetException();
            MessageDialog.openError(getShell(), Messages.getString("WIZARDS.Error"), realException.getMessage());
            return false;
        }
        return true;
    }

    public void dbmappinginfo(String msg) {
    }

    /**
     * Asks before overwriting an existing data file and loads the connection description and the imported data.
     */
    private boolean validate(IFile dataFile, IFile connectionFile) {
        if (dataFile.exists()) {
            String question = Messages.getString("WIZARDS.FilePromt");
            question = Tools.setInternalVariable(question, "%file", dataFile.getName());
            if (!MessageDialog.openQuestion(getShell(), Messages.getString("WIZARDS.Warning"), question)) {
                return false;
            }
        }

        String strConnection = importPage.getConnectionString();
        // The connection description is encoded with the platform's default charset.
        connectionStream = new ByteArrayInputStream(strConnection.getBytes());

        // Load data from databases
        // create stream
        dataStream = new ByteArrayInputStream(new byte[0]);
        // dataStream was just set to an empty stream so it is never null when it is closed on the
        // failure path; the real bytes are written into this buffer.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A one-element array serves as an out-parameter for the import page's error text.
        String[] retError = new String[1];

        // The connection file's name is handed to the import page as its nameFrom argument.
        if (!importPage.getImportedData(out, connectionFile.getName(), retError)) {
            MessageDialog.openError(getShell(), Messages.getString("WIZARDS.Error"), retError[0]);
            try {
                dataStream.close();
                connectionStream.close();
            } catch (IOException e) {
            }
            return false;
        }
        // create new stream on data
        dataStream = new ByteArrayInputStream(out.toByteArray());
        // By this point dataStream holds exactly the bytes the import page wrote.
        return true;
    }

    private InputStream getDataStream() {
        return dataStream;
    }

    private InputStream getConnectionStream() {
        return connectionStream;
    }

    /**
     * Resolves the file name inside the named container, or inside the workspace root if that container does not
     * exist.
     */
    private IFile resolveFile(String conainerName, String fileName) {
        // A null container name becomes an empty path before the lookup.
        if (conainerName == null) {
            conainerName = "";
        }
        IResource resource = null;
        IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
        resource = root.findMember(new Path(conainerName));

        // If the name does not lead to an existing folder, the file is addressed directly under
        // the workspace root instead.
        if ((resource != null) && resource.exists() && (resource instanceof IContainer)) {
            IContainer container = (IContainer) resource;
            return container.getFile(new Path(fileName));
        } else {
            return root.getFile(new Path(fileName));
        }
    }

    /**
     * The worker method. It creates the files if missing or just replaces their contents, and opens the editor on the
     * data file.
     */
    private void writeFiles(final IFile dataFile, IFile connectionFile, IProgressMonitor monitor)
            throws CoreException {
        // The task has two work units: one for writing both files and one for opening the editor.
        monitor.beginTask(Messages.getString("WIZARDS.MonitorCreating") + dataFile.getFullPath().toString(), 2);
        try {
            InputStream stream = getDataStream();
            if (dataFile.exists()) {
                // With force=true and keepHistory=true, the existing contents are replaced and the
                // old version is kept in local history.
                dataFile.setContents(stream, true, true, monitor);
            } else {
                dataFile.create(stream, true, monitor);
            }
            stream.close();

            InputStream connStream = getConnectionStream();
            if (connectionFile.exists()) {
                connectionFile.setContents(connStream, true, true, monitor);
            } else {
                connectionFile.create(connStream, true, monitor);
            }
            connStream.close();
        } catch (IOException e) {
        }
        monitor.worked(1);
        monitor.setTaskName(Messages.getString("WIZARDS.MonitorOpening"));
        // This method runs on the forked thread, so opening the editor is posted to the display
        // thread. Because asyncExec returns at once, the last unit is reported before the editor
        // actually opens.
        getShell().getDisplay().asyncExec(new Runnable() {
            public void run() {
                IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
                try {
                    IDE.openEditor(page, dataFile, true);
                } catch (PartInitException e) {
                }
            }
        });
        monitor.worked(1);
    }

    private void throwCoreError(String message) throws CoreException {
        IStatus status = new Status(IStatus.ERROR, "com.prireren.ide.wizards.xml", IStatus.OK, message, null);
        throw new CoreException(status);
    }

    /**
     * We will accept the selection in the workbench to see if we can initialize from it.
     *
     * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
     */
    public void init(IWorkbench workbench, IStructuredSelection selection) {
        workbench.getActiveWorkbenchWindow();
        // The selection is stored for addPages, which derives the starting folder from it.
        this.selection = selection;
        setWindowTitle(Messages.getString("Import.db.title"));
    }

}
