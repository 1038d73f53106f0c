package com.prireren.xmlstudio.ws.preferences;

import com.prireren.xmlstudio.ws.core.AxisPlugin;

import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * This class represents a preference page that
 * is contributed to the Preferences dialog. By 
 * subclassing <samp>FieldEditorPreferencePage</samp>, we
 * can use the field support built into JFace that allows
 * us to create a page that is small and knows how to 
 * save, restore and apply itself.
 * <p>
 * This page is used to modify preferences only. They
 * are stored in the preference store that belongs to
 * the main plug-in class. That way, preferences can
 * be accessed directly via the preference store.
 */

public class AxisPluginPreferencePage
	extends FieldEditorPreferencePage
	implements IWorkbenchPreferencePage {
	
	/**
	 * Preference keys; getWebServerData reads the same keys.
	 */
	public static final String	P_APPROOT 	= "approot";
	public static final String	P_ADMIN 	= "admin";
	public static final String	P_HOST 		= "host";
	public static final String	P_PORT 		= "port";
		
	public AxisPluginPreferencePage() {
		super(GRID);
		setPreferenceStore(AxisPlugin.getDefault().getPreferenceStore());
		setDescription(Messages.getString("Preferences.description"));
	}
	
	public void init(IWorkbench workbench) {
		initializeDefaults();
	}
	
	/**
	 * Sets the default values of the preferences.
	 */
	public void initializeDefaults() {
		initializeDefaults(getPreferenceStore());
	}

	/**
	 * Sets the default values of the preferences.
	 */
	
	public static void initializeDefaults(IPreferenceStore store) {
		if (store != null) {
			// No default is set for P_APPROOT, so it reads as an empty string until the user picks
			// a directory. A key missing from the bundle yields a default such as
			// "!Preferences.host.default!".
			store.setDefault(P_ADMIN, 	Messages.getString("Preferences.admin.default"));
			store.setDefault(P_HOST, 	Messages.getString("Preferences.host.default"));
			store.setDefault(P_PORT, 	Messages.getString("Preferences.port.default"));
		}
	}
	/**
	 * Creates the field editors. Field editors are abstractions of the common GUI 
	 * blocks needed to manipulate various types of preferences. Each field editor 
	 * knows how to save and restore itself.
	 */
	public void createFieldEditors() {
		GridData data = new GridData();
		// Spans all three grid columns the directory editor uses (label, text, browse button), so
		// the note sits on its own full-width row.
		data.horizontalSpan = 3;
		Label  label = new Label(getFieldEditorParent(), SWT.WRAP);
		label.setText(Messages.getString("Preferences.webapp-root.comment"));
		label.setLayoutData(data);

		addField(new DirectoryFieldEditor(P_APPROOT, 
				Messages.getString("Preferences.webapp-root.label"), getFieldEditorParent()));
		
		StringFieldEditor field;
		addField(field = new StringFieldEditor(P_ADMIN, Messages.getString("Preferences.admin.label"), getFieldEditorParent()));
		// The admin value is shown and still stored, but the user cannot edit it here.
		field.getTextControl(getFieldEditorParent()).setEnabled(false);
		addField(new StringFieldEditor(P_HOST, Messages.getString("Preferences.host.label"), getFieldEditorParent()));
		addField(new StringFieldEditor(P_PORT, Messages.getString("Preferences.port.label"), getFieldEditorParent()));
			
	}
	/**
	 * Any input is accepted; host and port are stored as raw strings.
	 */
	public boolean isValid() {
		return true;
	}
	
	public static WebServerData getWebServerData() {
		IPreferenceStore store = AxisPlugin.getDefault().getPreferenceStore();
		if (store == null)
			return new WebServerData();
		return new WebServerData(
				store.getString(AxisPluginPreferencePage.P_APPROOT),
				store.getString(AxisPluginPreferencePage.P_HOST),
				store.getString(AxisPluginPreferencePage.P_PORT),
				store.getString(AxisPluginPreferencePage.P_ADMIN)
			);
			
	}
	
	
	/**
	 * The field defaults apply only to the no-argument constructor, which is used when the store
	 * is null.
	 */
	public static class WebServerData {
		
		public String app_root = "";
		public String host = "localhost";
		public String port = "8080";
		/**
		 * The P_ADMIN preference ends up in this field.
		 */
		public String controller = "org.apache.axis.client.AdminClient";
		
		public WebServerData() {}
		
		public WebServerData(String app_root, String host, String port, String controller) {
			this.app_root = app_root;
			this.host = host;
			this.port = port;
			this.controller = controller;
		}
		public String getURL() {
			return "http://" + host + ":" + port;
		}

	}

}
