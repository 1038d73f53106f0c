package com.prireren.xmlstudio.ws.ui;

import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;
import com.prireren.xmlstudio.ws.core.AxisPlugin;
import com.prireren.xmlstudio.ws.core.CommandLine;
import com.prireren.xmlstudio.ws.core.ProcessStatusReport;
import com.prireren.xmlstudio.ws.preferences.AxisPluginPreferencePage;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.internal.resources.File;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.core.CompilationUnit;
import org.eclipse.jdt.internal.core.JavaModel;
import org.eclipse.jdt.internal.core.JavaModelManager;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

/**
 * Deploys a web service: a selected file is sent to the Axis admin client,
 * a selected compilation unit is copied to the server root as a .jws file.
 */
public class DeployWebServiceAction implements IWorkbenchWindowActionDelegate {
  private IWorkbenchWindow window;
  private ISelection selection = null;
  private static final String ADMIN_CLIENT_CLASS = "org.apache.axis.client.AdminClient";
  CommandLine commandLine = new CommandLine();
  AxisPluginPreferencePage.WebServerData webServerData;

  /**
   * The constructor.
   */
  public DeployWebServiceAction() {
  }

  /**
   * The action has been activated. The argument of the method represents the
   * 'real' action sitting in the workbench UI.
   * 
   * @see IWorkbenchWindowActionDelegate#run
   */
  public void run(IAction action) {

    // Nothing is done until the workbench has reported a selection at least once.
    if (selection == null) {
      return;
      }

    // Only the first selected element is deployed. Elements that are neither a File nor a
    // CompilationUnit are ignored.
    Object sel = ((IStructuredSelection) selection).getFirstElement();
    if (sel instanceof File) {
      deployFile((File) sel);
    } else if (sel instanceof CompilationUnit) {
      copyUnit((CompilationUnit) sel);
    } 
  }

  /**
   * Reads from the preferences package's Messages class, not the Messages class in this package.
   */
  String getMessage(String key) {
    return com.prireren.xmlstudio.ws.preferences.Messages.getString(key);

  }

  /**
   * A null store returns false without a dialog. A blank or whitespace-only "approot" shows an
   * error and returns false.
   */
  boolean checkTargetDefined(IPreferenceStore store) {
    if (null == store)
      return false;

    if (store.getString("approot").trim().length() == 0) {

      MessageDialog.openError(PlatformUI.getWorkbench()
          .getActiveWorkbenchWindow().getShell(), getMessage("Deploy.error"),
          getMessage("Deploy.target_notdefined"));
      return false;
    }

    return true;
  }

  private void copyUnit(CompilationUnit unit) {
    IPreferenceStore store = AxisPlugin.getDefault().getPreferenceStore();
    File file;
    if (null == store)
      {  return;  }

    if (!checkTargetDefined(store))
      {      return;       }

    // Cannot be blank here because checkTargetDefined passed.
    String serverRoot = store.getString("approot");

    try {
      file = (File) unit.getCorrespondingResource();
    } catch (JavaModelException e) {
      showError(e);
      return;
    }

    CopyWebServiceOperation copyOperation = new CopyWebServiceOperation(
        serverRoot, file);

    try {
        ProgressMonitorDialog dlg = new ProgressMonitorDialog(PlatformUI
        .getWorkbench().getActiveWorkbenchWindow().getShell());
        // The copy runs forked and can be cancelled. It reports its own failures to the task list
        // instead of throwing.
        dlg.run(true, true, copyOperation);
    } catch (InterruptedException e) {
      showError(e);
    } catch (InvocationTargetException e) {
      showError(e);

    }

  }

  class CopyWebServiceOperation implements IRunnableWithProgress {
    private String serverRoot;
    private File resource;

    /**
     * @param serverRoot
     */
    public CopyWebServiceOperation(String serverRoot, File resource) {
      this.serverRoot = serverRoot;
      this.resource = resource;

    }

    /**
     * given the name of a file with .java and a root directory
     * creates the matching .jws file in that directory and returns
     * a stream to write into it
     */
    private FileOutputStream createJwsStream(String serverRoot, String fileName)
        throws java.io.IOException {
      String strippedName;
      // Only the part before the first ".java" is kept, so "Hello.java" becomes "Hello.jws" in
      // serverRoot. If ".java" is absent or at index 0, the name is just ".jws".
      int javaIndex = fileName.indexOf(".java");
      strippedName = "";

      if (javaIndex > 0) {
        strippedName = fileName.substring(0, javaIndex);
      }
      fileName = strippedName + ".jws";
      String filePath = serverRoot + java.io.File.separator + fileName;
      java.io.File outFile = new java.io.File(filePath);
      // Creates the file if needed. An existing file is truncated by the FileOutputStream.
      outFile.createNewFile();
      return new FileOutputStream(outFile);
    }
    /**
     * copies the input stream into the output stream and closes both
     */
    private void copyStream(FileOutputStream outputStream, InputStream inputStream) throws java.io.IOException {
      // Neither stream is closed when outputStream is null.
      if (outputStream == null)  return;
      byte[] buffer = new byte[8192];
      int readBytes = inputStream.read(buffer);
      while (readBytes > 0) {
        outputStream.write(buffer, 0, readBytes);
        readBytes = inputStream.read(buffer);
      }
      outputStream.close();
      inputStream.close();
    }

    public void run(IProgressMonitor monitor) {
      if (monitor == null)
        monitor = new NullProgressMonitor();

      try {
        monitor.beginTask("Deploying to " + serverRoot, 1);
        // The name comes from the workspace resource, but the .jws file is written outside the
        // workspace under serverRoot.
        FileOutputStream fileStream = createJwsStream(serverRoot, resource.getName());
        copyStream(fileStream, resource.getContents());
        monitor.worked(1);
        ProcessStatusReport.outputToTasks(true, "Deploy status is OK  to " + serverRoot, resource);
      } catch (CoreException ce) {
        reportError(ce);
        return;
      } catch (java.io.IOException ioe) {
        reportError(ioe);
        return;
      } finally {
        // Ends the task whether the copy succeeded or failed.
        monitor.done();
      }

    }
    private void reportError(Throwable ex) {
      ProcessStatusReport.outputToTasks(false, ex.getMessage(), resource);
    }

  }

  void showError(Throwable ex) {
    MessageDialog.openError(null, "Operation Error", ex.getMessage());
    EclipseResourceUtils.log(AxisPlugin.getDefault(), ex);
  }
  /**
   * Returns the OS path of the workspace root.
   */ 
  String getWorkspacePath() {
    return ResourcesPlugin.getWorkspace().getRoot().getLocation()
        .toOSString();
  }

  IJavaProject findJavaProject(IProject project) {
    JavaModelManager manager = JavaModelManager.getJavaModelManager();
    JavaModel javaModel = manager.getJavaModel();
    return javaModel.getJavaProject(project);
  }

  private void deployFile(File file) {
    webServerData = AxisPluginPreferencePage.getWebServerData();
    // The same CommandLine is reused on every run, so earlier arguments must be cleared first.
    commandLine.reset();
    // Argument order: "java", then the classpath, then the controller class, the server's host
    // and port, then the file's OS path.
    commandLine.addArgument("java");
    try {
      commandLine.addClassPathEntries(getWorkspacePath(),
          findJavaProject(file.getProject()));
    } catch (JavaModelException e) {
      showError(e);
      return;

    }

    // webServerData is kept in a field because the operation later reads its URL.
    commandLine.addArgument(webServerData.controller);
    // The admin client sends to the host and port of the Axis preferences.
    commandLine.addArgument("-h", webServerData.host);
    commandLine.addArgument("-p", webServerData.port);
    commandLine.addArgument(file.getLocation().toOSString());
    // The operation executes whatever commandLine holds when it runs, so the command must be
    // complete before this point.
    DeployWebServiceOperation deployOperation = new DeployWebServiceOperation(
        file);
    try {
      ProgressMonitorDialog dlg = new ProgressMonitorDialog(PlatformUI
          .getWorkbench().getActiveWorkbenchWindow().getShell());
      dlg.run(true, true, deployOperation);
    } catch (InterruptedException e) {
      showError(e);
    } catch (InvocationTargetException e) {
      showError(e);
    }
  }
  
  class DeployWebServiceOperation implements IRunnableWithProgress {
    IResource file;

    public DeployWebServiceOperation(IResource file) {
      this.file = file;
    }

    public void run(IProgressMonitor monitor) {
      if (monitor == null)
        monitor = new NullProgressMonitor();

      Runtime runtime = Runtime.getRuntime();
      try {
        monitor.beginTask("Connecting to " + webServerData.getURL(), 2);
        Process process = runtime.exec(commandLine.getCommand());
        monitor.worked(1);

        // Blocks until the external process exits, so the status report below sees its final
        // state.
        process.waitFor();
        monitor.worked(2);
        // Unlike the copy operation, this report is given the process itself rather than a fixed
        // message.
        ProcessStatusReport.outputToTasks("Web Services :", file, process);

      } catch (InterruptedException e) {
        showError(e);
      } catch (IOException e) {
        showError(e);
      } finally {
        monitor.done();
      }

    }

  }

  /**
   * Selection in the workbench has been changed. We can change the state of the
   * 'real' action here if we want, but this can only happen after the delegate
   * has been created.
   * 
   * @see IWorkbenchWindowActionDelegate#selectionChanged
   */
  public void selectionChanged(IAction action, ISelection selection) {
    this.selection = selection;
  }

  /**
   * We can use this method to dispose of any system resources we previously
   * allocated.
   * 
   * @see IWorkbenchWindowActionDelegate#dispose
   */
  public void dispose() {
  }

  /**
   * Caches the workbench window.
   * 
   * @see IWorkbenchWindowActionDelegate#init
   */
  public void init(IWorkbenchWindow window) {
    this.window = window;
  }
}
