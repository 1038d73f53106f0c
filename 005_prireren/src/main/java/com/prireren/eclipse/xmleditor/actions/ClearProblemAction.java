/*
 * Clears problem markers for the file open in the bound editor, or for the whole workspace when
 * isWorkspaceScope is overridden to return true. Both setEditor and the IUpdate update method
 * recompute enablement through updateEnabled. That method checks whether problem markers exist on
 * the chosen resource or anywhere beneath it.
 */
package com.prireren.eclipse.xmleditor.actions;

import com.prireren.eclipse.xmleditor.XmlPlugin;
import com.prireren.eclipse.xmleditor.XmlPluginImages;
import com.prireren.eclipse.xmleditor.utils.ObjectHelper;
import com.prireren.xmlstudio.ide.XmlStudioMarkerUtils;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.texteditor.IUpdate;

public class ClearProblemAction extends GenericEditorAction implements IUpdate {


	private IPropertyChangeListener parsingListener;
	
	public ClearProblemAction(){
		super();
		setImageDescriptor(XmlPluginImages.getImageDescriptor("op_eclean.gif"));
		setDisabledImageDescriptor(XmlPluginImages.getImageDescriptor("op_eclean_d.gif"));
		setHelpContext("com.prireren.xmlstudio.xmleditor.help.xml_editor_context");
		parsingListener = new IPropertyChangeListener () {
			public void propertyChange(PropertyChangeEvent event) {
				if ("xml.editor.afterparsing".equals(event.getProperty())) {
				}
			}
		};
	}

	public void run() {
		if (isWorkspaceScope()) {
			XmlStudioMarkerUtils.releaseWorkspaceMarkers();
			// Re-evaluates enablement after clearing, so the action reflects whether any problem
			// markers remain.
			updateEnabled();
		}
		else {
			IResource r = getEditorResource();
			// An editor whose input is not a file has nothing to clear.
			if (r == null) return;
			XmlStudioMarkerUtils.releaseAllMarkers(r);
		}
	}
	protected String getCommandId() {
		return "clearproblems";
	}
	/*
	 * @see GenericEditorAction#setEditor(IEditorPart)
	 */
	public void setEditor(IEditorPart editor) {
		super.setEditor(editor);
		update();
	}
	
	protected void updateEnabled () {
		IResource r=null; 
		// Defaults to true: a null or missing resource, or a failed lookup, leaves the action
		// enabled.
		boolean enabled = true;
		if (isWorkspaceScope()) {
			r = ResourcesPlugin.getWorkspace().getRoot();
		}
		else {
			r = getEditorResource();
		}
		try {
			if (r!=null&&r.exists()) {
				// true plus DEPTH_INFINITE counts marker subtypes and markers on child resources,
				// so a folder or the root is enabled by any marker below it.
				Object o[] = r.findMarkers(XmlStudioMarkerUtils.MARK_TYPE_PROBLEM,true,IResource.DEPTH_INFINITE);
				enabled = !ObjectHelper.isEmptyArray(o);
			}
		}
		catch (CoreException x) {
		}
		catch (Exception x) {
			EclipseResourceUtils.log(XmlPlugin.getDefault(), x);
		}
		finally {
			setEnabled(enabled);
		}
	}

	public void update() {
		try {
			// update wraps updateEnabled so that any exception is logged instead of reaching the
			// caller.
			updateEnabled();
		}
		catch (Exception x) {
			EclipseResourceUtils.log(XmlPlugin.getDefault(), x);
		}
	}
	
	protected boolean isWorkspaceScope() {
		// False by default, meaning the editor's own file is the scope.
		return false;
	}

}
