package com.prireren.xmlstudio.xdb.core;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The platform creates one instance. Its constructor publishes that instance through the static
 * field that every static helper here reads.
 */
public class XDbPlugin extends AbstractUIPlugin {
	private static final String RESOURCE_BUNDLE_NAME = "com.prireren.xdb.internal.ui.resources"; //$NON-NLS-1$
	private static XDbPlugin plugin;
	private static ResourceBundle resourceBundle;

	/**
	 * The constructor.
	 */
	public XDbPlugin() {
		super();
		// Set first so getDefault() returns this instance. It is null until the constructor has
		// run.
		plugin = this;
		try {
			resourceBundle = ResourceBundle.getBundle(RESOURCE_BUNDLE_NAME);
		} catch (MissingResourceException x) {
			// A missing bundle is kept as null instead of failing plugin construction.
			resourceBundle = null;
		}
	}

	/**
	 * 记录日志
	 * 
	 * @param status
	 */
	public static void log(IStatus status) {
		getDefault().getLog().log(status);
	}

	/**
	 * Returns the shared instance.
	 */
	public static XDbPlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns the active page of the active workbench window.
	 */
	public static IWorkbenchPage getActivePage() {
		return getDefault().getWorkbench().getActiveWorkbenchWindow()
				.getActivePage();
	}

	/**
	 * Returns the string from the resource bundle.
	 */
	public static String getResourceString(String key) {
		ResourceBundle bundle = XDbPlugin.getDefault().getResourceBundle();
		if (bundle == null) {
			return key;
		}
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			// An absent key falls back to the key itself, so the UI shows the key text instead of
			// failing.
			return key;
		}
	}

	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}

	/**
	 * 本地图片资源查找
	 * 
	 * @param image
	 * @return
	 */
	public static ImageDescriptor getImageDescriptor(String image) {
		String iconPath = "icons/"; //$NON-NLS-1$
		try {
			// Icons resolve relative to the plugin install location, e.g. "x.gif" becomes
			// icons/x.gif under it.
			URL installURL = getDefault().getBundle().getEntry("/");
			URL url = new URL(installURL, iconPath + image);
			return ImageDescriptor.createFromURL(url);
		} catch (MalformedURLException e) {
			// A bad path yields the placeholder image instead of null, so callers need no null
			// check.
			return ImageDescriptor.getMissingImageDescriptor();
		}
	}

	/**
	 * Finds the DB Workbench in either the Current Window or if there is
	 * another window which has that perspective open.
	 * 
	 * @param window
	 * @return IWorkbenchPage
	 */
	private IWorkbenchPage findDbPage(IWorkbenchWindow window) {
		// The given window's own pages are searched first, so a match there wins over any other
		// window.
		IWorkbenchPage[] pages = window.getPages();
		for (int i = 0; i < pages.length; i++) {
			if (pages[i].getPerspective().getId().equals(IPluginGlobals.PERSPECTIVE_ID)) {
				return pages[i];
			}
		}
		IWorkbenchWindow[] allWindows = window.getWorkbench()
				.getWorkbenchWindows();
		for (int i = 0; i < allWindows.length; i++) {
			IWorkbenchWindow elem = allWindows[i];
			// The starting window was already searched above.
			if (!elem.equals(window)) {
				pages = elem.getPages();
				for (int j = 0; j < pages.length; j++) {
					if (pages[j].getPerspective().getId().equals(IPluginGlobals.PERSPECTIVE_ID)) {
						return pages[j];
					}
				}
			}
		}
		// No open window shows the perspective.
		return null;
	}
}
