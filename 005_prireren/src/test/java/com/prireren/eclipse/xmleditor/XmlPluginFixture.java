package com.prireren.eclipse.xmleditor;

import com.prireren.xmlstudio.ide.XmlStudioPlugin;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;

/**
 * Test fixture: the plug-in instances the platform creates on activation (this part's and the
 * IDE core's), each with an in-memory preference store and a bundle that answers its id and the
 * entries of the class path root, since the tests run without OSGi.
 */
public final class XmlPluginFixture {

	private XmlPluginFixture() {
	}

	private static final PreferenceStore EDITOR_STORE = new PreferenceStore();
	private static final PreferenceStore IDE_STORE = new PreferenceStore();

	/**
	 * @return the XML editor's preference store
	 */
	public static synchronized IPreferenceStore install() {
		if (XmlPlugin.getDefault() == null) {
			attach(new XmlPlugin() {
				public IPreferenceStore getPreferenceStore() {
					return EDITOR_STORE;
				}
			}, "com.prireren.eclipse.xmleditor");
		}
		if (XmlStudioPlugin.getDefault() == null) {
			attach(new XmlStudioPlugin() {
				public IPreferenceStore getPreferenceStore() {
					return IDE_STORE;
				}
			}, "com.prireren.xmlstudio.ide");
		}
		return EDITOR_STORE;
	}

	/** Gives the plug-in the bundle the framework would hand to its start method. */
	private static void attach(Plugin plugin, String id) {
		try {
			URL root = XmlPluginFixture.class.getResource("/icons/editor.gif");
			final URL base = new URL(root, "../");
			Bundle bundle = (Bundle) Proxy.newProxyInstance(Bundle.class.getClassLoader(), new Class[] { Bundle.class },
					(proxy, method, args) -> {
						switch (method.getName()) {
							case "getSymbolicName" : return id;
							case "getEntry" : return new URL(base, ((String) args[0]).replaceFirst("^/", ""));
							case "hashCode" : return Integer.valueOf(id.hashCode());
							case "equals" : return Boolean.valueOf(proxy == args[0]);
							default : return method.getReturnType() == long.class ? Long.valueOf(0) : method.getReturnType() == int.class ? Integer.valueOf(0) : method.getReturnType() == boolean.class ? Boolean.FALSE : null;
						}
					});
			Field field = Plugin.class.getDeclaredField("bundle");
			field.setAccessible(true);
			field.set(plugin, bundle);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The display of the test thread (the tests run under Xvfb).
	 */
	public static Display display() {
		return Display.getDefault();
	}
}
