/*
 * A JFace dialog that collects a license key, company, name and email. On OK it asks the license
 * registry for a matching key and reports the result in a message box. A failed lookup keeps the
 * dialog open; a good one stores the key for getLicense and closes it. The email button opens a
 * mail composer for the product. The web handler builds a registration URL from the entered
 * fields. The key field is filtered as typed.
 */
package com.prireren.xmlstudio.licmanager;

import java.net.URLEncoder;
import java.util.Date;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

import com.prireren.licensemanager.LicenseKey;

final class LicenseEntryDialog extends Dialog {

	protected Composite dialogArea;
	protected Text keyText;
	protected Text companyText;
	protected Text nameText;
	protected Text emailText;

	/**
	 * Custom button ids; buttonPressed runs the action for the first two before the base handling.
	 */
	protected static final int WEB_BUTTON_ID = 8193;
	protected static final int EMAIL_BUTTON_ID = 8194;
	protected static final int RESERVED_BUTTON_ID = 8195;
	protected static final String WEB_LABEL = Messages.getMessage("webreg.label"); //$NON-NLS-1$
	protected static final String EMAIL_LABEL = Messages.getMessage("emailreg.label"); //$NON-NLS-1$

	/**
	 * Set only by a successful okPressed; a failed attempt resets it to null.
	 */
	protected LicenseKey license = null;

	public LicenseEntryDialog(Shell parentShell) {
		super(parentShell);
	}

	/**
	 * Saves every key held by the registry's key manager once LicensesDialog.open returns.
	 */
	public static void showDialog() {
		new LicensesDialog(Display.getCurrent().getActiveShell()).open();
		LicenseRegistry.getInstance().getKeyManager().saveAll();
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// The base dialog area already has a GridLayout; two columns pair each label with the
		// field created right after it.
		dialogArea = (Composite)super.createDialogArea(parent);
		((GridLayout)dialogArea.getLayout()).numColumns = 2;

		Label label = new Label(dialogArea, SWT.NONE);
		label.setText(Messages.getMessage("key.label")); //$NON-NLS-1$
		keyText = new Text(dialogArea, SWT.BORDER);
		{
			GridData gd = new GridData();
			gd.horizontalAlignment = GridData.FILL;
			gd.grabExcessHorizontalSpace = true;
			keyText.setLayoutData(gd);
		}
		// The filter runs on every insert, including paste, so the field only ever receives the
		// allowed characters.
		keyText.addVerifyListener(keyFilter);

		label = new Label(dialogArea, SWT.NONE);
		label.setText(Messages.getMessage("company.label")); //$NON-NLS-1$
		companyText = new Text(dialogArea, SWT.BORDER);
		{
			GridData gd = new GridData();
			gd.horizontalAlignment = GridData.FILL;
			gd.grabExcessHorizontalSpace = true;
			companyText.setLayoutData(gd);
		}

		label = new Label(dialogArea, SWT.NONE);
		label.setText(Messages.getMessage("name.label")); //$NON-NLS-1$
		nameText = new Text(dialogArea, SWT.BORDER);
		{
			GridData gd = new GridData();
			gd.horizontalAlignment = GridData.FILL;
			gd.grabExcessHorizontalSpace = true;
			nameText.setLayoutData(gd);
		}
		// Prefilled with the operating-system login name, or empty when that property is missing.
		nameText.setText(System.getProperty("user.name", "")); //$NON-NLS-1$ //$NON-NLS-2$

		label = new Label(dialogArea, SWT.NONE);
		label.setText(Messages.getMessage("email.label")); //$NON-NLS-1$
		emailText = new Text(dialogArea, SWT.BORDER);
		{
			GridData gd = new GridData();
			gd.horizontalAlignment = GridData.FILL;
			gd.grabExcessHorizontalSpace = true;
			emailText.setLayoutData(gd);
		}

		getShell().setText(Messages.getMessage("licensenew.title")); //$NON-NLS-1$

		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.prireren.axep.help.licenseimport"); //$NON-NLS-1$
		return dialogArea;
	}

	/**
	 * Chooses a command by the os.name prefix: cmd start on Windows, a netscape launch on the
	 * Unix-like names checked. On any other system the command stays empty, exec throws, and the
	 * trace is printed.
	 */
	public static void openUrl(String url) {
		String browser = "";
		Runtime rt = Runtime.getRuntime();
		String os = System.getProperty("os.name").toLowerCase();
		String bname = System.getProperty("browser.vendor");

		if (os.startsWith("win")) {
			browser = "cmd.exe /C start " + url;
		}
		if (os.startsWith("mac")) {
			browser = "netscape " + url;
		}
		if (os.startsWith("lin")) {
			browser = "netscape " + url;
		}
		if (os.startsWith("sun")) {
			browser = "netscape " + url;
		}
		if (os.startsWith("solaris")) {
			browser = "netscape " + url;
		}
		try {
			rt.exec(browser);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// keeps only digits, upper-case letters and dashes
	protected VerifyListener keyFilter = new VerifyListener() {

		public void verifyText(VerifyEvent evt) {
			// Only the inserted text is rewritten; upper-casing first keeps lower-case letters as
			// capitals, e.g. typing "ab-1?" inserts "AB-1".
			String n = evt.text.toUpperCase();
			String nn = ""; //$NON-NLS-1$
			for (int i = 0; i < n.length(); i++) {
				char chr = n.charAt(i);
				if (chr <= '9' && chr >= '0')
					nn += chr;
				else if (chr >= 'A' && chr <= 'Z')
					nn += chr;
				else if (chr == '-')
					nn += chr;
			}
			evt.text = nn;
		}
	};

	/**
	 * A key fetched with all-null arguments supplies the product name, version and mail address.
	 * The subject becomes "Name, version-X; sn:". Any failure is ignored.
	 */
	protected void sendEmail() {
		try {
			LicenseKey lickey = LicenseRegistry.getInstance().createLicense(null, null, null, null, null, 0L, null);
			String prod = lickey.getProductName() + ", version-" + lickey.getProductVersion();
			
			Program.launch("mailto:" + lickey.getEmail() + "?subject=" + prod + "; sn:"); //$NON-NLS-1$
		} catch (Exception excp) {/**/}
	}

	/**
	 * Adds the serial number and the three user fields as query parameters, URL-encoding the user
	 * fields as UTF-8, then hands the URL to openUrl; failures are ignored.
	 */
	protected void openWebRegistration() {
		try {
			LicenseKey lickey = LicenseRegistry.getInstance().createLicense(null, null, null, null, null, 0L, null);
			String url = lickey.getWebPage();
			url += "?" + "serialnumber=" + lickey.getSerialNumber();
			url += "&" + "usercompany=" + URLEncoder.encode(companyText.getText(), "UTF-8");
			url += "&" + "username=" + URLEncoder.encode(nameText.getText(), "UTF-8");
			url += "&" + "useremail=" + URLEncoder.encode(emailText.getText(), "UTF-8");
			url += "";
			openUrl(url);
		} catch (Exception excp) {/**/}
	}

	@Override
	protected void buttonPressed(int buttonId) {
		// The custom actions run first. The base handler still receives the id but only acts on OK
		// and Cancel, so the dialog stays open after them.
		switch (buttonId) {
			case WEB_BUTTON_ID : {
				openWebRegistration();
				break;
			}
			case EMAIL_BUTTON_ID : {
				sendEmail();
				break;
			}
		}
		super.buttonPressed(buttonId);
	}

	/**
	 * The key is stamped with the current time. A null result is turned into an exception so both
	 * failure paths share the error box and return without closing. Only success reaches
	 * super.okPressed.
	 */
	protected void okPressed() {
		try {
			Date activatedate = new Date();
			LicenseKey key = null;
			license = null;

			key = LicenseRegistry.getInstance().createLicense(null, keyText.getText(), nameText.getText(), companyText.getText(), emailText.getText(), activatedate.getTime(), null);
			if (key == null)
				throw new Exception(Messages.getMessage("lmng.message.15")); //$NON-NLS-1$

			license = key;
			String totalMessage = Messages.getMessage("message.imported"); //$NON-NLS-1$
			totalMessage = Messages.getMessage("msg.addnew.notification"); //$NON-NLS-1$  
			MessageDialog.openInformation(getShell(), Messages.getMessage("message.information"), totalMessage); //$NON-NLS-1$

		} catch (Exception ex) {
			license = null;
			String totalMessage = Messages.getMessage("message.errorimport") + "\n" + ex.getMessage(); //$NON-NLS-1$ //$NON-NLS-2$
			MessageDialog.openError(getShell(), Messages.getMessage("message.error"), totalMessage); //$NON-NLS-1$
			return;
		}
		super.okPressed();
	}

	/**
	 * The email button is added first in the bar, followed by OK and Cancel.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, EMAIL_BUTTON_ID, EMAIL_LABEL, true);
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	public LicenseKey getLicense() {
		return license;
	}
}
