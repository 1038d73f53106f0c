package com.prireren.xmlstudio.ws.core;

import java.io.File;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;

import org.eclipse.core.internal.resources.Workspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.internal.Workbench;
import org.osgi.framework.Bundle;

/**
 * The tests run without OSGi: this makes the plug-in instance the platform would create, with an
 * in-memory preference store (its defaults set by the plug-in, as on first use) and dialog
 * settings, and a bundle whose entries are the built classes folder (which holds lib/).
 */
public final class AxisPluginFixture {
	private static final PreferenceStore STORE = new PreferenceStore();
	private static final IDialogSettings SETTINGS = new DialogSettings("test");

	private AxisPluginFixture() {
	}

	/**
	 * The jars of the bundle's lib/ folder, which JavaToolUtils.resolveAxisLibraries lists in the
	 * running platform (its bundle lookup needs OSGi).
	 */
	public static String[] axisLibraries() {
		File[] jars = new File("target/classes/lib").listFiles((d, name) -> name.endsWith(".jar"));
		String[] paths = new String[jars.length];
		for (int i = 0; i < jars.length; i++)
			paths[i] = jars[i].getAbsolutePath();
		return paths;
	}

	public static synchronized AxisPlugin install() throws Exception {
		Display.getDefault();
		if (AxisPlugin.getDefault() != null)
			return AxisPlugin.getDefault();
		AxisPlugin plugin = new AxisPlugin() {
			boolean defaults;

			public IPreferenceStore getPreferenceStore() {
				if (!defaults) {
					defaults = true;
					initializeDefaultPreferences(STORE);
				}
				return STORE;
			}

			public IDialogSettings getDialogSettings() {
				return SETTINGS;
			}
		};
		final URL root = new File("target/classes/").toURI().toURL();
		Bundle bundle = (Bundle) Proxy.newProxyInstance(Bundle.class.getClassLoader(), new Class[] { Bundle.class },
				(proxy, method, args) -> switch (method.getName()) {
					case "getSymbolicName" -> "com.prireren.xmlstudio.ws";
					case "getEntry" -> new URL(root, ((String) args[0]).replaceFirst("^/", ""));
					case "hashCode" -> System.identityHashCode(proxy);
					case "equals" -> proxy == args[0];
					default -> null;
				});
		Field field = Plugin.class.getDeclaredField("bundle");
		field.setAccessible(true);
		field.set(plugin, bundle);
		// The pages set their help context through PlatformUI's workbench, which a plain class path
		// lacks: an uninitialised workbench object answers getHelpSystem() with the help system.
		set(Workbench.class, null, "instance", allocate(Workbench.class));
		// ResourcesPlugin.getWorkspace(): an uninitialised workspace whose root is the temporary
		// folder WORKSPACE (the pages take the root as their first selection, the deploy its path)
		Object resources = allocate(ResourcesPlugin.class);
		Object customizer = allocate(Class.forName(ResourcesPlugin.class.getName() + "$WorkspaceInitCustomizer"));
		Workspace workspace = (Workspace) allocate(Workspace.class);
		IPath location = IPath.fromOSString(Files.createTempDirectory("workspace").toString());
		set(Workspace.class, workspace, "defaultRoot", Proxy.newProxyInstance(IWorkspaceRoot.class.getClassLoader(),
				new Class[] { IWorkspaceRoot.class }, (proxy, method, args) -> method.getName().equals("getLocation") ? location : null));
		set(customizer.getClass(), customizer, "workspace", workspace);
		set(ResourcesPlugin.class, resources, "workspaceInitCustomizer", customizer);
		set(ResourcesPlugin.class, null, "plugin", resources);
		return plugin;
	}

	private static Object allocate(Class<?> type) throws Exception {
		Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafe.setAccessible(true);
		Object u = unsafe.get(null);
		return u.getClass().getMethod("allocateInstance", Class.class).invoke(u, type);
	}

	private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}
}
