/*
 * A one-page wizard that asks for a web resource URL and opens it in an editor. addPages builds
 * the page from ContentResources texts under the key "web". performFinish reads the URL from the
 * page, refuses URLs that URIEditorInput does not support, and otherwise returns whether
 * openEditor2 succeeded.
 */
package com.prireren.xmlstudio.ide.wizards;

import com.prireren.eclipse.models.content.ContentResources;
import com.prireren.xmlstudio.ide.XmlIDEUtils;
import com.prireren.xmlstudio.ide.editors.URIEditorInput;

import org.eclipse.ui.wizards.newresource.BasicNewFileResourceWizard;

public class WizardOpenWebResource extends BasicNewFileResourceWizard {
	private WizardOpenWebResourcePage page;

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.IWizard#addPages()
	 */
	public void addPages() {
		setWindowTitle(ContentResources.getWizardHeader("web"));

		// register page
		page = new WizardOpenWebResourcePage(ContentResources
				.getWizardTitle("web"));

		page.setTitle(ContentResources.getWizardTitle("web"));

		page.setDescription(ContentResources.getWizardDescription("web"));

		addPage(page);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.IWizard#performFinish()
	 */
	public boolean performFinish() {
		// open the entered resource URL in an editor
		String url = page.getResourceURL();

		// Returning false keeps the wizard open, so the user can correct the URL.
		if (!URIEditorInput.isSupported(url)) {
			return false;
		}

		return XmlIDEUtils.openEditor2(url, null);
	}
}
