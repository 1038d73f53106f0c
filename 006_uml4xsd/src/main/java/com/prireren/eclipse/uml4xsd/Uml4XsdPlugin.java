/*
 * Plugin activator that holds the static instance returned by getDefault, which stays null until
 * the constructor has run. start seeds the preference defaults before
 * DiagramPreferenceDispatcher.install reads them, so the first read sees those defaults. stop
 * detaches the dispatcher's store listener after the superclass stop.
 */
package com.prireren.eclipse.uml4xsd;

import com.prireren.eclipse.uml4xsd.preferences.UmlDiagramPreferencePage;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Uml4XsdPlugin extends AbstractUIPlugin {

	private static Uml4XsdPlugin instance;

	public static final String CONTEXT_MENU_ID = "com.prireren.eclipse.uml4xsd.contextmenu";

	public static final String UML_EDITOR_ID = "com.prireren.eclipse.uml4xsd.UmlEViewer";

	public Uml4XsdPlugin() {
		super();
		instance = this;
	}

	public static Uml4XsdPlugin getDefault() {
		return instance;
	}

	private DiagramPreferenceDispatcher diagramPreferenceDispatcher;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		UmlDiagramPreferencePage.initDefaults(this.getPreferenceStore());
		diagramPreferenceDispatcher = new DiagramPreferenceDispatcher();
		diagramPreferenceDispatcher.install();
	}

	public void stop(BundleContext context) throws Exception {
		super.stop(context);
		diagramPreferenceDispatcher.unistall();
	}

	public DiagramPreferenceDispatcher getDiagramPropertyDispatcher() {
		return diagramPreferenceDispatcher;
	}

}
