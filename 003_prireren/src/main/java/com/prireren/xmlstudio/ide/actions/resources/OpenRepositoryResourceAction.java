package com.prireren.xmlstudio.ide.actions.resources;

import com.prireren.xmlstudio.ide.IDERepositoryManager;
import com.prireren.xmlstudio.ide.IDEUserResources;
import com.prireren.xmlstudio.ide.XmlIDEUtils;
import com.prireren.xmlstudio.ide.actions.viewer.AbstractStructuredViewerAction;

import org.w3c.dom.Element;

/**
 * Opens the grammar repository resource selected in a repository viewer in its editor.
 */
public class OpenRepositoryResourceAction extends AbstractStructuredViewerAction {

	public OpenRepositoryResourceAction() {
		super(IDEUserResources.getActionLabel("open_repository_resource")); //$NON-NLS-1$
	}

	/**
	 * Only a single repository resource element can be opened.
	 */
	protected boolean canRun() {
		return super.canRun() && getSelectedElement() instanceof Element;
	}

	protected void execute() {
		String location = IDERepositoryManager.getDefaultGlobal().getResourceAccessService()
				.getResourceAbsoluteLocation((Element) getSelectedElement());
		if (location != null)
			XmlIDEUtils.openEditor2(location, null);
	}
}
