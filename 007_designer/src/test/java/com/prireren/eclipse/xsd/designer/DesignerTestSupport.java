package com.prireren.eclipse.xsd.designer;

import com.prireren.xmlstudio.ide.XmlStudioPlugin;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;
import java.util.function.Function;

import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IURIEditorInput;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.internal.util.PrefUtil;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * Test helper: the designer plug-in started the way the platform starts it, on a bundle that serves
 * the classes folder and an in-memory preference store, beside part 003's plug-in, and interface
 * fakes for what the workbench hands in (editor input, document provider).
 */
public final class DesignerTestSupport
{
	private static DesignerPlugin plugin;

	private DesignerTestSupport() {}

	public static synchronized DesignerPlugin startPlugin() throws Exception
	{
		Display.getDefault();
		if (plugin != null)
			return plugin;
		// the workbench's own preferences, which multi-page editors read when they are made
		final PreferenceStore workbenchStore = new PreferenceStore();
		PrefUtil.setUICallback(new PrefUtil.ICallback() {
			public IPreferenceStore getPreferenceStore() { return workbenchStore; }
			public void savePreferences() {}
		});
		final PreferenceStore store = new PreferenceStore();
		DesignerPlugin p = new DesignerPlugin() {
			public IPreferenceStore getPreferenceStore() { return store; }
		};
		final URL root = new URL(DesignerPlugin.class.getResource("/images/expand.gif"), "../");
		Bundle bundle = fake(Bundle.class, Map.of(
			"getEntry", a -> url(root, ((String) a[0]).substring(1)),
			"getSymbolicName", a -> "com.prireren.eclipse.xsd.designer",
			"getHeaders", a -> new Hashtable<String, String>()));
		BundleContext context = fake(BundleContext.class, Map.of("getBundle", a -> bundle));
		p.start(context);
		// part 003's plug-in, whose images the designer's actions take
		Field ideBundle = Plugin.class.getDeclaredField("bundle");
		ideBundle.setAccessible(true);
		ideBundle.set(new XmlStudioPlugin(), fake(Bundle.class, Map.of(
			"getEntry", a -> XmlStudioPlugin.class.getResource((String) a[0]),
			"getSymbolicName", a -> "com.prireren.xmlstudio.ide")));
		plugin = p;
		return p;
	}

	private static URL url(URL root, String path)
	{
		try { return new URL(root, path); } catch (Exception e) { throw new IllegalStateException(e); }
	}

	/** An interface fake answering the named methods; others give null, false or 0. */
	@SuppressWarnings("unchecked")
	public static <T> T fake(Class<T> type, Map<String, Function<Object[], Object>> answers, Class<?>... more)
	{
		Class<?>[] types = new Class<?>[more.length + 1];
		types[0] = type;
		System.arraycopy(more, 0, types, 1, more.length);
		InvocationHandler h = (proxy, m, a) -> {
			if (answers.containsKey(m.getName()))
				return answers.get(m.getName()).apply(a == null ? new Object[0] : a);
			switch (m.getName()) {
				case "equals": return proxy == a[0];
				case "hashCode": return System.identityHashCode(proxy);
				case "toString": return type.getSimpleName();
			}
			Class<?> r = m.getReturnType();
			if (r == boolean.class) return false;
			if (r == int.class) return 0;
			if (r == long.class) return 0L;
			return null;
		};
		return (T) Proxy.newProxyInstance(DesignerTestSupport.class.getClassLoader(), types, h);
	}

	/** An object of the given class made without running a constructor. */
	@SuppressWarnings("unchecked")
	public static <T> T uninitialised(Class<T> type) throws Exception
	{
		Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafe.setAccessible(true);
		Object u = unsafe.get(null);
		return (T) u.getClass().getMethod("allocateInstance", Class.class).invoke(u, type);
	}

	/**
	 * The workbench's shared images, which the designer's actions and outline take, from an
	 * uninitialised workbench object (a plain class path has no workbench).
	 */
	public static void workbench() throws Exception
	{
		Field instance = Workbench.class.getDeclaredField("instance");
		instance.setAccessible(true);
		if (instance.get(null) == null)
			instance.set(null, uninitialised(Workbench.class));
		if (WorkbenchPlugin.getDefault() == null)
			new WorkbenchPlugin();
	}

	/** A writable file editor input for the given location. */
	public static IFileEditorInput fileInput(URI uri)
	{
		IStorage storage = fake(IStorage.class, Map.of());
		return fake(IFileEditorInput.class, Map.of(
			"getURI", a -> uri,
			"getStorage", a -> storage,
			"getName", a -> uri.getPath().substring(uri.getPath().lastIndexOf('/') + 1),
			"exists", a -> true), IURIEditorInput.class);
	}

	/** A document provider serving one document. */
	public static IDocumentProvider provider(IDocument document)
	{
		return fake(IDocumentProvider.class, Map.of("getDocument", a -> document));
	}
}
