package com.prireren.xmlstudio.licmanager;

import org.eclipse.jface.action.Action;

/**
 * The registerAction of the licmng_xmlstudio extension: XmlStudioUserManager2.openLicenseManagerDialog
 * creates it and runs it to open the licence dialogs.
 */
public class LicenseManagerAction extends Action {

	public void run() {
		LicenseEntryDialog.showDialog();
	}
}
