package com.prireren.xmlstudio.ide;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Hashtable;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;

/**
 * Tests run without OSGi: this gives the plug-in instance a bundle whose entries are the part's
 * resource folder, so the code that loads the bundle's images and data finds them.
 */
public final class PluginFixture {

	private PluginFixture() {
	}

	public static XmlStudioPlugin install() throws Exception {
		Display.getDefault();
		if (XmlStudioPlugin.getDefault() != null && XmlStudioPlugin.getDefault().getBundle() != null)
			return XmlStudioPlugin.getDefault();
		final File root = new File("src/main/resources");
		Bundle bundle = (Bundle) Proxy.newProxyInstance(PluginFixture.class.getClassLoader(), new Class[] { Bundle.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "getEntry":
						File entry = new File(root, (String) args[0]);
						return entry.exists() ? entry.toURI().toURL() : null;
					case "getSymbolicName":
						return "com.prireren.xmlstudio.ide";
					case "getState":
						return Bundle.ACTIVE;
					case "getHeaders":
						return new Hashtable<String, String>();
					case "hashCode":
						return System.identityHashCode(proxy);
					case "equals":
						return proxy == args[0];
					default:
						return null;
					}
				});
		XmlStudioPlugin plugin = new XmlStudioPlugin();
		Field field = Plugin.class.getDeclaredField("bundle");
		field.setAccessible(true);
		field.set(plugin, bundle);
		return plugin;
	}
}
