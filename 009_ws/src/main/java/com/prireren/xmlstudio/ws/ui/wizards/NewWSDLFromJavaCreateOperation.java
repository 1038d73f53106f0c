/*
 * Builds a command line for the Axis Java2WSDL tool from the first wizard page's settings and runs
 * the tool in a separate JVM from the default VM install. It polls until the process ends and
 * turns a non-zero exit into a WSDLGeneratorException carrying the tool's error output. The result
 * is recorded through report as a task entry on the most specific existing resource: project,
 * package folder or source file. run wraps generateWsdl in progress reporting, and generateWsdl
 * calls runJava2Wsdl, then report, then refreshes the project. Pages must be supplied through the
 * two-argument constructor before run is called.
 */
package com.prireren.xmlstudio.ws.ui.wizards;

import com.prireren.core.utils.StringUtils;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;
import com.prireren.xmlstudio.ws.core.AxisPlugin;
import com.prireren.xmlstudio.ws.core.ProcessStatusReport;
import com.prireren.xmlstudio.ws.jdt.JDTUserComponentProvider;
import com.prireren.xmlstudio.ws.jdt.JavaToolUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.Launch;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IStreamMonitor;
import org.eclipse.debug.core.model.IStreamsProxy;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.core.JavaProject;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.IVMRunner;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jdt.launching.VMRunnerConfiguration;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.dialogs.IOverwriteQuery;

/**
 * Generates a WSDL file from a Java class by running the Axis Java2WSDL tool.
 */
public class NewWSDLFromJavaCreateOperation implements IRunnableWithProgress {
	/**
	 * Fixed texts for reports and exceptions; unknownErrorMessage is also used when a failed
	 * process leaves nothing on its error stream.
	 */
	protected final String unknownErrorMessage = "Unknown error";
	protected final String errorTitle = "Error";
	protected final String successMessage = "Generate WSDL OK.";
	protected final String failureMessagePrefix = "Generate WSDL FAIL: ";
	
	private IOverwriteQuery overwriteQuery;
	private NewWSDLFromJavaWizardPage[] pages;
	/**
     * Execute the launch
     */
    protected void runJava2Wsdl(String mainType, String[] classPath, String[] vmArguments, String[] jt_args) throws WSDLGeneratorException {
        // Use the default VM install
        IVMInstall install= JavaRuntime.getDefaultVMInstall();
        // Without a default JVM, or without a runner for run mode, nothing can be launched, so the
        // generator fails with the generic message.
        if (install==null) throw new WSDLGeneratorException(unknownErrorMessage);
        IVMRunner runner= install.getVMRunner(ILaunchManager.RUN_MODE);
        if (runner==null) throw new WSDLGeneratorException(unknownErrorMessage);
        
        runner.toString();
        try{
            // Setup arguments for the runner
            VMRunnerConfiguration config= new VMRunnerConfiguration(
                    mainType,
                    classPath);
            config.setVMArguments(vmArguments);
            config.setProgramArguments(jt_args);
            
            // Launch the configuration
            Launch launch= new Launch(null, null, null);
            // The runner registers the started process on the launch; no monitor is passed, so the
            // launch itself cannot be cancelled from here.
            runner.run(config, launch, null);

            // Wait for completion and collect result
            while (!launch.getProcesses()[0].isTerminated())
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    throw new WSDLGeneratorException(e.getMessage());
                }
            IProcess p= launch.getProcesses()[0];
            // A non-zero exit fails, using the captured error-stream text when the streams proxy
            // and monitor exist; an empty text falls back to unknownErrorMessage.
            if (p.getExitValue()!=0) {
                String errorMessage= "";
                IStreamsProxy sp= p.getStreamsProxy();
                if (sp!=null) {
                    IStreamMonitor em= sp.getErrorStreamMonitor();
                    if (em!=null)
                        errorMessage= em.getContents();
                }
                if (errorMessage.length()==0) {
                    errorMessage= unknownErrorMessage;
                }
                throw new WSDLGeneratorException(errorMessage);
            }
        } catch(CoreException e) {
            // Launch failures reported by the runner surface as the same exception type, so the
            // caller handles a single failure path.
            throw new WSDLGeneratorException(e.getMessage());
        }
    }
	/**
	 * Creates a new operation without pages.
	 */
	public NewWSDLFromJavaCreateOperation() {
		// Leaves pages null; run reads pages[0], so this instance needs pages before it can
		// generate.
		super();
	}
	/**
	 * Creates a new operation and initializes it from the parameters.
	 * 
	 * @param pages the wizard pages holding the generation settings
	 * @param overwriteQuery the query used to confirm overwriting resources
	 */
	public NewWSDLFromJavaCreateOperation(NewWSDLFromJavaWizardPage[] pages, IOverwriteQuery overwriteQuery) {
		this.pages = pages;
		this.overwriteQuery = overwriteQuery;
	}
	/* (non-Javadoc)
	 * @see IRunnableWithProgress#run(IProgressMonitor)
	 */
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		// Callers may pass null; a NullProgressMonitor keeps the later monitor calls valid.
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		try {			
			// The single unit of work is reported before generation starts, so the bar is already
			// full while the external tool runs.
			monitor.beginTask(Messages.getString("NewWSDLFromJavaOperation.op_desc"), 1); //$NON-NLS-1$
			monitor.worked(1);
			generateWsdl(pages, monitor);
		} finally {
			// Runs even when generation throws, so the task is always closed.
			monitor.done();
		}
	}
	
	/**
	 * Log the exception.
	 */
	void logException(Exception exception){
		// Writes the exception both to the plugin log and to standard error.
		EclipseResourceUtils.log(AxisPlugin.getDefault(), exception);
		exception.printStackTrace();
		
	}
	
	/**
	 * Generate the WSDL
	 * 
	 * @param monitor IProgressMonitor
	 */
	private void generateWsdl(NewWSDLFromJavaWizardPage[] pages, IProgressMonitor monitor) throws InterruptedException {
		// Only the first page's settings are read; any further pages are ignored.
		NewWSDLFromJavaWizardPage page = pages[0];
		IPackageFragmentRoot root = JDTUserComponentProvider.getDefault().getPackageFragmentRoot(pages[0].getSelection());
		JavaProject jproj = (JavaProject)root.getJavaProject();
		
		// A plain file name goes in the project: workspace location + workspace-relative project
		// path + file name, e.g. "/ws" + "/proj" + "/" + "Svc.wsdl" gives "/ws/proj/Svc.wsdl"; a
		// full path (as Browse... puts it in the field) is used as it is.
		String projLoc = ResourcesPlugin.getWorkspace().getRoot().getLocation().toOSString();
		String projName = jproj.getPath().toOSString();
		
		String[] vmargs = StringUtils.EMPTY_ARRAY;
		// The project's resolved class path comes first and the Axis libraries are appended, so
		// the tool sees both the user class and its own runtime.
		String[] classPath = StringUtils.concatenate(JavaToolUtils.resolveClassPath(projLoc, jproj), JavaToolUtils.resolveAxisLibraries());
		
		// Order of arguments: -o output file, -n namespace, -l service location, the optional
		// flags, and finally the class name.
		List args = new ArrayList(15);
		args.add("-o");
		String wsdlName = page.getWSDLFileName();
		args.add(new File(wsdlName).isAbsolute() ? wsdlName : projLoc + projName + File.separator + wsdlName);
		
		args.add("-n");
		args.add(page.getTargetNamespace());
		
		args.add("-l");
		args.add(page.getLocationService());
		
		// Each optional flag is added only when the matching page setting is on.
		if(page.isAllMethods()){
			args.add("-a");
		}
		if(page.IsBindStyle()){
			args.add("-yRPC");
		}
		if(page.isMapVersion()){
			args.add("-T1.2");
		}
		// focus source file
		String html = JDTUserComponentProvider.getDefault().getSelectedTypeName(pages[0].getSelection(), true);
		String type = JDTUserComponentProvider.getDefault().getSelectedTypeName(pages[0].getSelection(), false);
		String packageName = JDTUserComponentProvider.getDefault().getSelectedPackageName(pages[0].getSelection());
		args.add(html);
		
		String[] jt_args = StringUtils.toStringArray(args);
		
		// The marker target starts at the workspace root and is narrowed in turn to the project,
		// the package folder and the source file, each only if it exists; the last existing one
		// wins.
		IResource outputResource = ResourcesPlugin.getWorkspace().getRoot();
		try{
			IProject project = JDTUserComponentProvider.getDefault().getProject(pages[0].getSelection());
			if( project.exists()){
				outputResource = project;
			}
			// Dots in the package name become path separators, e.g. "com.acme" gives "com/acme" on
			// Unix, resolved under the package fragment root's folder.
			IFolder folder = ((IContainer) root.getResource()).getFolder(IPath.fromOSString(( packageName).replace('.',File.separatorChar)));			
			if( folder.exists()){
				outputResource = folder;
			}
			IFile file = folder.getFile( type + ".java");
			if( file.exists()){
				outputResource = file;
			}
		}catch(Throwable t){
			//can't do anything about this...
		}
		if( outputResource == null ){
			outputResource = ResourcesPlugin.getWorkspace().getRoot();
		}
		try {
			runJava2Wsdl("org.apache.axis.wsdl.Java2WSDL",classPath, vmargs, jt_args);			
			this.report(true, this.successMessage, outputResource);
			try {
				// Refreshes the project one level deep so that a WSDL written directly into the
				// project folder shows up; refresh errors are ignored.
				jproj.getUnderlyingResource().refreshLocal(IResource.DEPTH_ONE, monitor);
			} catch (JavaModelException e1) {
			} catch (CoreException e1) {
			}
		}catch(WSDLGeneratorException e) {	
			// Keeps only the first line of the tool's error, dropping a trailing '\r'. For
			// example, "Bad class\r\nat ..." has '\n' at index 11, the '\r' at 10 gives a cut at
			// 10, and the result is "Bad class". If the line break is at index 0, the whole text
			// is kept and its breaks become spaces.
			String message = e.getMessage();												
			int firstNewLine = message.indexOf('\n');
			if(firstNewLine > 0){
				firstNewLine = message.charAt(firstNewLine - 1) == '\r' ? firstNewLine - 1 : firstNewLine;
			}
			if(firstNewLine > 0){
				message = message.substring(0,firstNewLine);
			}
			message = message.replace('\n', ' ');
			message = message.replace('\r', ' ');
			// The failure is reported as a task with the prefixed one-line message, against the
			// same target as a success.
			this.report(false, this.failureMessagePrefix + message, outputResource);
			try {
				jproj.getUnderlyingResource().refreshLocal(IResource.DEPTH_ONE, monitor);
			} catch (JavaModelException e1) {
			} catch (CoreException e1) {
			}
		}
	}	
	/**
	 * Both report methods hand the status to ProcessStatusReport, which writes it as a task entry
	 * on the given resource.
	 */
	protected void report(boolean succesfull, String message, IResource resource){
		ProcessStatusReport.outputToTasks(succesfull, message, resource);		
	}
	protected void reportProcess(Process p, IResource resource){
		ProcessStatusReport.outputToTasks("Generate WSDL ",resource, p);		
	}

}
