package com.prireren.xmlstudio.ide.actions.resources;

import com.prireren.core.utils.io.LocationManager;
import com.prireren.core.utils.io.ZipUtils;
import com.prireren.xmlstudio.ide.IDEErrorMessages;
import com.prireren.xmlstudio.ide.MessageManager;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Copy the samples from the XML Studio bundle to the workspace.
 */
public class FolderImportOperation implements IRunnableWithProgress {

	//Messages
	public static final String MSG_SAMPLES_ERROR = IDEErrorMessages
			.getErrorMessage(94);

	private URL url;
	private String projectName;

	/**
	 * Constructor
	 * 
	 * @param url
	 * @param projectName
	 */
	public FolderImportOperation(URL url, String projectName) {
		this.projectName = projectName;
		this.url = url;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
	 */
	public void run(IProgressMonitor pm)
			throws InvocationTargetException, InterruptedException {
		// Any failure, such as an unreadable archive or an unresolved location, shows one error
		// dialog; run never throws.
		try {
			//create the destination for the XML Samples project
			IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
			IProject project = root.getProject(projectName);
	    	String uri = EclipseResourceUtils.resolveResourceURI(project);
	    	// The archive is extracted straight into the project's directory on disk.
	    	File file = LocationManager.getDefault().resolveFile(uri);
			//uncompress the samples.zip file in the current project destination
	    	InputStream is = url.openStream();
			try {
				ZipUtils.unzip(is,file.getAbsolutePath());
			} finally {
				is.close();
			}
			//set the project read
			project.close(pm);
			// Files were written outside the workspace API, so the project is closed, reopened and
			// refreshed to make them visible.
			project.open(pm);
			//refresh all the elements at the project root
			project.refreshLocal(IResource.DEPTH_INFINITE,pm);
			//go down
			IResource [] children = project.members();
			// Each top-level member is refreshed again with the same depth value.
			for (int i=0; i<children.length; i++){
				IResource ir = children[i];
				ir.refreshLocal(IResource.DEPTH_INFINITE,pm);
			}
			
		}catch(Exception ex){
			//display error and return
			MessageManager.getDefault().showInformationDialog(MSG_SAMPLES_ERROR);
		}
	}

}
