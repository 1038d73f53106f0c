/*
 * Builds the shared set-up for the UML diagram tests. It provides a started plug-in activator,
 * schemas loaded from test resources, and a GEF viewer in a sized shell that shows a UmlDiagram.
 * The activator's Bundle and BundleContext are dynamic proxies, and its preference store is the
 * in-memory STORE that tests read and reset. openDiagram calls plugin() first, so the activator is
 * running before any edit part or figure is created; plugin() is synchronized and starts it only
 * on the first call.
 */
package com.prireren.eclipse.uml4xsd;

import com.prireren.eclipse.uml4xsd.eviewer.GraphicalPartFactory;
import com.prireren.eclipse.uml4xsd.model.UmlDiagram;
import com.prireren.schema.model.XSSchema;
import com.prireren.schema.reader.Loader;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;

import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.xml.sax.InputSource;

/**
 * Test set-up: the started plug-in instance the part's classes look up, a schema read through part
 * 002's reader, and a GEF viewer configured the way UmlEViewer configures its own.
 */
public final class UmlFixture {

    /**
     * One store shared by every test in the JVM; a test that changes keys must reset them itself.
     */
    public static final PreferenceStore STORE = new PreferenceStore();

    private static Uml4XsdPlugin plugin;

    private UmlFixture() {
    }

    /**
     * The activator, started as the platform starts it, on a bundle whose entries are the part's
     * resources; only its preference store is an in-memory one.
     */
    public static synchronized Uml4XsdPlugin plugin() throws Exception {
        if (plugin == null) {
            // Creates the default display on this thread if none exists yet, before any widget or
            // image is made.
            Display.getDefault();
            // Resolving "../" against the icon's URL gives the directory that holds icons, which
            // serves as the root for bundle entries.
            final URL root = new URL(Uml4XsdPlugin.class.getResource("/icons/outline.gif"), "../");
            Object bundle = proxy(Bundle.class, (method, args) -> {
                // getEntry drops the leading slash and resolves the rest against root, so
                // "/icons/a.gif" maps to root plus "icons/a.gif"; any other method except
                // getSymbolicName answers null.
                if (method.getName().equals("getEntry"))
                    return new URL(root, ((String) args[0]).substring(1));
                return method.getName().equals("getSymbolicName") ? "com.prireren.eclipse.uml4xsd" : null;
            });
            // The context answers getBundle with the proxy bundle and null for everything else.
            Object context = proxy(BundleContext.class, (method, args) -> method.getName().equals("getBundle") ? bundle : null);
            plugin = new Uml4XsdPlugin() {
                public IPreferenceStore getPreferenceStore() {
                    return STORE;
                }
            };
            plugin.start((BundleContext) context);
        }
        return plugin;
    }

    interface Answer {
        Object answer(Method method, Object[] args) throws Exception;
    }

    /**
     * A null answer for a primitive return type would fail when the proxy unboxes it, so boolean
     * methods get false and other primitive methods get Integer 0.
     */
    private static Object proxy(Class<?> type, Answer answer) {
        return Proxy.newProxyInstance(UmlFixture.class.getClassLoader(), new Class<?>[] { type }, (p, method, args) -> {
            Object result = answer.answer(method, args);
            if (result == null && method.getReturnType().isPrimitive())
                return method.getReturnType() == boolean.class ? Boolean.FALSE : Integer.valueOf(0);
            return result;
        });
    }

    public static XSSchema readSchema(String resource) throws Exception {
        // The resource name gets a leading slash and is looked up on the test class path; its URL
        // string becomes the InputSource system id that Loader reads.
        return new Loader(new InputSource(UmlFixture.class.getResource("/" + resource).toString())).load();
    }

    /** A shell holding a viewer that shows the UML diagram of the given schema. */
    public static ScrollingGraphicalViewer openDiagram(String resource) throws Exception {
        plugin();
        Shell shell = new Shell(Display.getDefault());
        shell.setSize(1000, 800);
        ScrollingGraphicalViewer viewer = new ScrollingGraphicalViewer();
        viewer.createControl(shell);
        // The control is given the shell's 1000 by 800 size; without it, SWT would leave the
        // control at 0 by 0.
        viewer.getControl().setSize(1000, 800);
        // The edit domain gets no editor part.
        viewer.setEditDomain(new DefaultEditDomain(null));
        viewer.setRootEditPart(new ScalableFreeformRootEditPart());
        viewer.setEditPartFactory(new GraphicalPartFactory());
        viewer.setContents(new UmlDiagram(readSchema(resource), null));
        // Flushing performs the pending updates, so figures have their laid-out bounds and
        // connections their points once the viewer is returned.
        viewer.flush();
        return viewer;
    }
}
