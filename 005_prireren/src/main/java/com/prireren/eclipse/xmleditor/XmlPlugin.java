/*
 * Activator of the XML editor plug-in. It exposes the shared instance and, in start, records the
 * marker id, initializes the JAXP registry from the install URL, creates the property dispatcher,
 * clears old markers, reads the allowXML flag, binds parser objects to MIME types and registers
 * the tree page. Each of the first three start stages has its own try, so a failure is logged and
 * the later stages still run. The dispatcher is installed from initializeDefaultPreferences and
 * removed in stop.
 */
package com.prireren.eclipse.xmleditor;

import com.prireren.core.utils.StringUtils;
import com.prireren.eclipse.xmleditor.actions.validator.CacheableValidator;
import com.prireren.eclipse.xmleditor.jaxp.JAXPModulesRegistry;
import com.prireren.eclipse.xmleditor.preferences.XmlEditorPreferencePage;
import com.prireren.eclipse.xmleditor.preferences.formatter.XmlFormatterPreferencePage;
import com.prireren.eclipse.xmleditor.treeeditor.DOMTreeEditorPage2;
import com.prireren.eclipse.xmleditor.viewersupport.XmlTextTools;
import com.prireren.eclipse.xmleditor.xerces.SchemaParserBundle;
import com.prireren.smartnode.mimetypes.MimeLibraryBundleDescriptor;
import com.prireren.smartnode.mimetypes.MimeTypeRegistry;
import com.prireren.xmlstudio.ide.XmlStudioMarkerUtils;
import com.prireren.xmlstudio.ide.editors.MultiPagePartFactory;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class of the XML editor.
 */
public class XmlPlugin extends AbstractUIPlugin {

	// The shared instance
	private static XmlPlugin fgInstance;

	public static final String FORMATER_PROCESSOR_ID = "xm.editor.formatter";

	/**
	 * Null until start sets it to the plug-in id plus ".problem"; for an id "a.b" it becomes
	 * "a.b.problem".
	 */
	public static String PLUGIN_MARKER_ID = null;

	private XmlTextTools xmlTextTools;

	private PropertyChangeDispatcher propertyChangeDispatcher;

	/**
	 * The constructor. When the plug-in runtime is installed and activated, an instance of this class is created, and plugin initialization code stored in start method.
	 */
	public XmlPlugin() {

		super();
		// getDefault returns null until this constructor has run.
		fgInstance = this;
	}

	/**
	 * Returns the shared instance
	 */
	public static XmlPlugin getDefault() {
		return fgInstance;
	}

	/*
	 * @see Plugin#start(BundleContext)
	 */
	public void start(BundleContext context) throws Exception {

		// The superclass start runs first, before any of the plug-in's own setup.
		super.start(context);

		try {

			PLUGIN_MARKER_ID = new StringBuffer().append(EclipseResourceUtils.getPluginID(this)).append(".problem").toString();

			JAXPModulesRegistry.init(EclipseResourceUtils.getPluginInstalledURL(this).toString());

			// register property dispatcher
			propertyChangeDispatcher = new PropertyChangeDispatcher();

			// remove all markers from last time
			XmlStudioMarkerUtils.releaseWorkspaceMarkers();

		} catch (Exception ex) {
			// If this block fails early, propertyChangeDispatcher can stay null, and then install
			// and uninstall are both skipped.
			EclipseResourceUtils.log(XmlPlugin.getDefault(), ex);
		}

		try {
			// A missing key throws and is logged; allowXML then keeps its default 0.
			String xmlSupport = Platform.getResourceBundle(getBundle()).getString("plugin.support.xmlvalidator");
			// The value is trimmed, so " 1 " also enables allowXML; any other value leaves it at
			// 0.
			if ("1".equals(xmlSupport.trim())) {
				allowXML = 1;
			}

		} catch (Exception ex) {
			EclipseResourceUtils.log(XmlPlugin.getDefault(), ex);
		}

		/**
		 * Install DOM Parser
		 */
		try {
			// Each descriptor's ';'-separated MIME list is split, and one parser instance is
			// shared by all its types; "text/xml;text/xsl" binds the same object twice.
			MimeLibraryBundleDescriptor[] descriptors = MimeTypeRegistry.getDefault().getLibraryBundleDescriptors(MimeLibraryBundleDescriptor.LIBRARY_JAXP_SAX_XMLSTUDIO, null, null);
			for (int i = 0; i < descriptors.length; i++) {
				// link mimetype with parser
				String[] mimeTypes = StringUtils.parseArray(descriptors[i].getInputDocumentMimeTypes(), ';', true);

				Object parser = descriptors[i].newInstance(getClass());
				for (int j = 0; j < mimeTypes.length; j++) {

					MimeTypeRegistry.getDefault().setMimeTypeParameter("grp.resources", mimeTypes[j], "mime.res.parser", parser);
				}
			}

		} catch (Exception ex) {
			EclipseResourceUtils.log(XmlPlugin.getDefault(), ex);
			// On any failure, only these two fallback bindings are set. Descriptors bound before
			// the failure keep theirs, except that text/xml is overwritten.
			MimeTypeRegistry.getDefault().setMimeTypeParameter("grp.resources", "text/xml", "mime.res.parser", new CacheableValidator());
			MimeTypeRegistry.getDefault().setMimeTypeParameter("grp.resources", "text/xml+xsd", "mime.res.parser", new SchemaParserBundle());

		}

		// register the tree editor page class
		MultiPagePartFactory.getDefault().registerEditorPageClass("page.tree.editor", DOMTreeEditorPage2.class);
	}

	public void stop(BundleContext context) throws Exception {

		// unregister property dispatcher
		if (propertyChangeDispatcher != null) {
			// Null when start failed before creating the dispatcher.
			propertyChangeDispatcher.uninstall();
		}

		super.stop(context);
	}

	public XmlTextTools getXmlTextTools() {
		// Created on first call from the plug-in preference store and reused afterwards.
		if (xmlTextTools == null) {
			xmlTextTools = new XmlTextTools(getPreferenceStore());
		}
		return xmlTextTools;
	}

	/*
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#initializeDefaultPreferences(org.eclipse.jface.preference.IPreferenceStore)
	 */
	protected void initializeDefaultPreferences(IPreferenceStore store) {
		EditorsUI.useAnnotationsPreferencePage(store);

		store.setDefault("com.prireren.xstudio.ui.editor.showHover", true);
		store.setDefault("com.prireren.xstudio.ui.editor.showSegments", false);

		XmlEditorPreferencePage.initDefaults(store);
		XmlFormatterPreferencePage.initDefaults(store);

		getDefault().getPreferenceStore().setDefault("use.unicode.conversion", true);

		// Installs only if start has already created the dispatcher; otherwise font and validator
		// syncing never starts.
		if (propertyChangeDispatcher != null) {
			propertyChangeDispatcher.install();
		}
	}

	/**
	 * 0 by default; start sets it to 1 only when the bundle resource is "1".
	 */
	public int allowXML;
}
