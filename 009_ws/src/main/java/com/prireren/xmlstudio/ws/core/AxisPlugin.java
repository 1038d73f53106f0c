package com.prireren.xmlstudio.ws.core;

import com.prireren.xmlstudio.ws.preferences.AxisPluginPreferencePage;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;

//$codepro.audit.disable
public class AxisPlugin extends AbstractUIPlugin {

    //The shared instance.
    private static AxisPlugin plugin;

    /**
     * The constructor.
     */
    public AxisPlugin() {
        super();
        // The platform creates the plugin once. Until this constructor has run, getDefault returns
        // null.
        plugin = this;
    }

    /**
     * Returns the shared instance.
     */
    public static AxisPlugin getDefault() {
        return plugin;
    }

    /**
     * Returns the image descriptor for a path relative to the plugin install
     * location, or the missing image descriptor if the URL is malformed.
     */
    public ImageDescriptor getImageDescriptor(String path) {
        try {
            return ImageDescriptor.createFromURL(new URL(getBundle()
                    .getEntry("/"), path));
        } catch (MalformedURLException e) {
            // A path that cannot form a URL yields the placeholder image instead of throwing.
            return ImageDescriptor.getMissingImageDescriptor();
        }
    }

    /**
     * Defaults are delegated to the preference page, so the default values are defined in one
     * place.
     */
    protected void initializeDefaultPreferences(IPreferenceStore store) {
        AxisPluginPreferencePage.initializeDefaults(store);
    }
}
