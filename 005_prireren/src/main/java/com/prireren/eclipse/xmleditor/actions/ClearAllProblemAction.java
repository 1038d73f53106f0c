/*
 * Workspace-wide variant of the clear-problems action. run releases markers across the workspace.
 * Enablement depends only on whether any problem marker exists under the workspace root, ignoring
 * the editor.
 */
package com.prireren.eclipse.xmleditor.actions;

import com.prireren.eclipse.xmleditor.utils.ObjectHelper;
import com.prireren.xmlstudio.ide.XmlStudioMarkerUtils;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

public class ClearAllProblemAction extends ClearProblemAction{
	
	public ClearAllProblemAction () {
		super();
		setImageDescriptor(null);
		setDisabledImageDescriptor(null);
	}
	
	public void run() {
		XmlStudioMarkerUtils.releaseWorkspaceMarkers();
	}
	protected String getCommandId() {
		return "clearallproblems";
	}
	protected void updateEnabled() {
		IResource r = ResourcesPlugin.getWorkspace().getRoot();
		boolean enabled = true;
		try {
			// Includes marker subtypes and every resource below the root.
			Object o[] = r.findMarkers(XmlStudioMarkerUtils.MARK_TYPE_PROBLEM,true,IResource.DEPTH_INFINITE);
			enabled = !ObjectHelper.isEmptyArray(o);
		}
		catch (CoreException x) { 
			// The return still passes through finally with enabled left true, so a failed lookup
			// keeps the action enabled.
			return;
		}
		finally {
			setEnabled(enabled);
		}
	}
}
