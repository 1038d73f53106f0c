/*
 * Extends the generic multi-page XML contributor with a WSDL menu and WSDL validation. The
 * inherited actions pool gets a WSDLDocumentValidateAction registered under the shared XML
 * validate retarget ID. The XML menu built by the superclass gains a validation action whose run
 * forwards to the active WsdlEditor's checkValidation in manual mode. The menu group and label are
 * overridden so the menu is filed and shown as the WSDL one.
 */
package com.prireren.xmlstudio.wsdleditor.editor;

import com.prireren.eclipse.xmleditor.editor.XmlActionsPool;
import com.prireren.eclipse.xmleditor.multipage.XmlMultiPageEditorContributor;
import com.prireren.xmlstudio.ide.IDEConstants;
import com.prireren.xmlstudio.ide.IDEUserResources;
import com.prireren.xmlstudio.ide.XmlStudioUserManager;
import com.prireren.xmlstudio.wsdleditor.PageConstants;
import com.prireren.xmlstudio.wsdleditor.PluginImages;
import com.prireren.xmlstudio.wsdleditor.actions.WSDLDocumentValidateAction;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;

public class WsdlEditorContributor extends XmlMultiPageEditorContributor {
	private Action validationAction;
	protected XmlActionsPool createActionsPool() {
		XmlActionsPool actionsPool = super.createActionsPool();
		actionsPool.registerRetargetAction(
			IDEConstants.XML_DOCUMENT_VALIDATE_ACTION_ID, new WSDLDocumentValidateAction(null));
		return actionsPool;
	}

	/**
	 * The WSDL menu also offers the editor's own validation, which reports undefined messages,
	 * port types and bindings.
	 */
	protected void contributeXmlMenu(IMenuManager menu) {
		super.contributeXmlMenu(menu);
		// A new action is built on every menu contribution and replaces the one held in the field.
		createValidationAction();
		// JFace's appendToGroup fails when the menu holds no "validators" group.
		menu.appendToGroup("validators", validationAction);
	}

	private void createValidationAction() {
		validationAction = new Action() {
			public void run() {
				runValidation(true);
			}
		};
		validationAction.setText(PageConstants.VALIDATION_ACTION);
		validationAction.setToolTipText(PageConstants.VALIDATION_ACTION_TIP);
		// The enabled state is set once here, and nothing shown checks it again later.
		validationAction.setEnabled(XmlStudioUserManager.getDefault().isRegistered(this, 4));
		String localizedEntry = "action/validate.gif"; //$NON-NLS-1$
		validationAction.setImageDescriptor(PluginImages.getDefault().getImageDescriptor(localizedEntry));
	}

	final void runValidation(boolean isManualMode) {
		// Without a page there is no active editor, so validation is silently skipped.
		if (getPage() == null)
			return;
		WsdlEditor editor = (WsdlEditor) getPage().getActiveEditor();
		editor.checkValidation(isManualMode);
	}	


	protected String getMenuGroup() {
		return IDEConstants.WSDL_MENU_GROUP;
	}

	protected String getMenuLabel() {
		return IDEUserResources.getMenuLabel("WSDL"); //$NON-NLS-1$
	}

}
