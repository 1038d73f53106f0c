package com.prireren.xmlstudio.ws.ui;

import com.prireren.xmlstudio.ws.core.IHelpContextIds;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Settings of the SOAP monitor: the port it listens on and the SOAP server it forwards to.
 */
public class SoapMonitorSettingsDialog extends Dialog {

	/**
	 * The monitor's settings; a port of 0 means not set yet.
	 */
	public static class Data {
		public int listenPort;
		public String targetHost;
		public int targetPort;
	}

	private Data data = new Data();
	Text listenPortText;
	Text targetHostText;
	Text targetPortText;
	Label errorLabel;

	public SoapMonitorSettingsDialog(Shell parentShell) {
		super(parentShell);
	}

	/**
	 * The dialog edits a copy, so the given data stays unchanged when the dialog is cancelled.
	 */
	public void setDialogData(Data settings) {
		data = new Data();
		data.listenPort = settings.listenPort;
		data.targetHost = settings.targetHost;
		data.targetPort = settings.targetPort;
	}

	public Data getDialogData() {
		return data;
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(Messages.getString("SoapMonitorSettingsDialog.title")); //$NON-NLS-1$
		if (PlatformUI.isWorkbenchRunning())
			PlatformUI.getWorkbench().getHelpSystem().setHelp(shell, IHelpContextIds.ID_SOAPMONITOR_DIALOG);
	}

	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		((GridLayout) composite.getLayout()).numColumns = 2;
		listenPortText = createField(composite, "SoapMonitorSettingsDialog.listenPort", //$NON-NLS-1$
				data.listenPort == 0 ? "" : String.valueOf(data.listenPort)); //$NON-NLS-1$
		targetHostText = createField(composite, "SoapMonitorSettingsDialog.targetHost", //$NON-NLS-1$
				data.targetHost == null ? "" : data.targetHost); //$NON-NLS-1$
		targetPortText = createField(composite, "SoapMonitorSettingsDialog.targetPort", //$NON-NLS-1$
				data.targetPort == 0 ? "" : String.valueOf(data.targetPort)); //$NON-NLS-1$
		errorLabel = new Label(composite, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		errorLabel.setLayoutData(gd);
		return composite;
	}

	private Text createField(Composite parent, String key, String value) {
		new Label(parent, SWT.NONE).setText(Messages.getString(key + ".label")); //$NON-NLS-1$
		Text text = new Text(parent, SWT.BORDER);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.widthHint = 200;
		text.setLayoutData(gd);
		text.setText(value);
		return text;
	}

	/**
	 * Ports must be numbers from 1 to 65535 and the host must not be empty; otherwise the dialog
	 * stays open and tells which value is wrong.
	 */
	protected void okPressed() {
		int listenPort = port(listenPortText);
		int targetPort = port(targetPortText);
		String host = targetHostText.getText().trim();
		if (listenPort < 0 || targetPort < 0) {
			errorLabel.setText(Messages.getString("SoapMonitorSettingsDialog.error.port")); //$NON-NLS-1$
			return;
		}
		if (host.length() == 0) {
			errorLabel.setText(Messages.getString("SoapMonitorSettingsDialog.error.host")); //$NON-NLS-1$
			return;
		}
		data.listenPort = listenPort;
		data.targetHost = host;
		data.targetPort = targetPort;
		super.okPressed();
	}

	private static int port(Text text) {
		try {
			int port = Integer.parseInt(text.getText().trim());
			return port > 0 && port <= 0xFFFF ? port : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
