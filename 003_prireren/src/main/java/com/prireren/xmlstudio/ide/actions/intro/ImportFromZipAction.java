package com.prireren.xmlstudio.ide.actions.intro;

import com.prireren.xmlstudio.ide.IDEErrorMessages;
import com.prireren.xmlstudio.ide.MessageManager;
import com.prireren.xmlstudio.ide.actions.resources.AbstractBulkResourceOperation;
import com.prireren.xmlstudio.ide.actions.resources.FolderImportOperation;

import java.net.URL;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.intro.IIntroPart;
import org.osgi.framework.Bundle;

/**
 * Import the samples ZIP archive bundled with XML Studio into a new project
 */
public class ImportFromZipAction extends AbstractIntroAction {

	//resources
	private static final String ERROR_WORKSPACE=IDEErrorMessages.getErrorMessage(94);
	private static final String ERROR_SAMPLES_MISSING=IDEErrorMessages.getErrorMessage(95);
	private static final String ERROR_PROJECT_EXISTS=IDEErrorMessages.getErrorMessage(96);
	private static final String ERROR_UNUSED=IDEErrorMessages.getErrorMessage(97);
	private static final String BUNDLE_ID="com.prireren.xmlstudio";
	private static final String PROJECT_NAME="XML_Studio_Samples";
	private static final String SAMPLES_PATH="samples/samples.zip";

	/**
	 * Constructor
	 */
	public ImportFromZipAction() {
		super();

	}

	public void run() {

		//retrieve the bundle "com.prireren.xmlstudio" from which get the ZIP archive stored
		Bundle bundle = Platform.getBundle(BUNDLE_ID);
		if (bundle == null) {
			MessageManager.getDefault().showInformationDialog(
					ERROR_SAMPLES_MISSING);
			return;
		}
		// getEntry returns null when the archive is not in the bundle. A missing bundle or a
		// missing entry gives the same message, and both stop before any project is created.
		URL zipURL = bundle.getEntry(SAMPLES_PATH);
		if (zipURL == null) {
			MessageManager.getDefault().showInformationDialog(
					ERROR_SAMPLES_MISSING);
			return;
		}

		//check and create the XML Samples project
    	if(!checkAndCreateProject()) return;
    	//close the intro.
    	IIntroPart intro = PlatformUI.getWorkbench().getIntroManager().getIntro();
    	// No intro part may be showing, so closing only happens when there is one. The intro
    	// closes only after the project was created.
    	if (intro != null) {
    	    PlatformUI.getWorkbench().getIntroManager().closeIntro(intro);
    	}    	
    	
    	//create the unzip operation
    	FolderImportOperation unzipOp = new FolderImportOperation(zipURL, PROJECT_NAME);
    	
    	//execute the unzip
    	AbstractBulkResourceOperation.executeVisualOperationSafe(
    			PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
    			unzipOp, false);
    	
	}
	

	
    /**
     * Check existence of the destination project and create
     * if doesn't exist.
     * @return true if ok, false otherwise
     */
    protected boolean checkAndCreateProject(){
    	//check workspace accessibility
    	if (ResourcesPlugin.getWorkspace() == null ||
    			ResourcesPlugin.getWorkspace().getRoot() == null ||
    			ResourcesPlugin.getWorkspace().getRoot().isReadOnly()
    	){
    		MessageManager.getDefault().showInformationDialog(ERROR_WORKSPACE);
    		return false;
    	}

    	//check and create project
    	try {
    		IWorkspaceRoot wsRoot = ResourcesPlugin.getWorkspace().getRoot();
    		IProject project = wsRoot.getProject(PROJECT_NAME);
    		// An existing project of this name is never overwritten. The import stops here and the
    		// unzip never runs.
    		if (project.exists()){
    			MessageManager.getDefault().showInformationDialog(
    					ERROR_PROJECT_EXISTS);
    			return false;
    		}
    		
    		// The project must exist and be open before the unzip, because the unzip operation
    		// resolves its disk location from it. Null monitors mean no progress is reported.
    		project.create(null);
    		project.open(null);
    		project.refreshLocal(IProject.DEPTH_ONE, null);
    		//created and opened, return true
    		return true;

    	} catch (Exception ex) {
			// Any failure during create, open or refresh shows the same workspace error, and the
			// exception detail is dropped.
			MessageManager.getDefault().showInformationDialog(ERROR_WORKSPACE);
			return false;
    	}
    }

}
