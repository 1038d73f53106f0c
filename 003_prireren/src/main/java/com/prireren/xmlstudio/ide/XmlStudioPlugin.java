/*
 * Activates the XML Studio Eclipse UI plugin and keeps the running instance in a static field for
 * other classes to reach. start runs a fixed sequence: load the resource bundle, load IDE
 * parameters, create the license manager, show a license notice when the standard tier is not
 * registered, then load the MIME profile and initialize the repository. The license step reads
 * this instance back through getDefault, so the constructor must already have stored it.
 * getResourceString and getPluginLabelProvider rely on the bundle that start loads.
 */
package com.prireren.xmlstudio.ide;

import com.prireren.smartnode.mimetypes.MimeRegistryLoader;
import com.prireren.smartnode.mimetypes.MimeTypeRegistry;
import com.prireren.xmlstudio.ide.shared.IExtendedLabelProvider;
import com.prireren.xmlstudio.ide.shared.ResourceBundleLabelProvider;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Main plugin class of XML Studio IDE. 
 */
public class XmlStudioPlugin extends AbstractUIPlugin {
    private static XmlStudioPlugin instance;
	private ResourceBundle resourceBundle;
	private IExtendedLabelProvider labelProvider;

	
	/**
	 * The constructor.
	 */
	public XmlStudioPlugin() {
		super();
		// The singleton is set here rather than in start because XmlStudioUserManager2.verify,
		// called during start, puts getDefault() into its validator request and later compares the
		// reply against it.
		instance = this;
	}
    

    /**
     * This method is called upon plug-in activation
     */
	@Override
    public void start(BundleContext context) throws Exception {
        super.start(context);

        // A bundle that cannot be found leaves resourceBundle null, and getResourceString then
        // answers with the key itself.
        try {
            resourceBundle = Platform.getResourceBundle(getBundle());
        } catch (MissingResourceException mre) {
            resourceBundle = null;
        }

        // Create the IDE Configuration
        IDEParameters.load();

        // The parent directory of the workspace location
        String xmlstudioPathLocation = null;
        // Any failure here, such as no workspace location or no parent directory, leaves the path
        // null, so the manager is instead created by the no-argument getDefault on the next call.
        try {
        	xmlstudioPathLocation = Platform.getLocation().toFile().getParentFile().getAbsolutePath();
        }catch(Exception ex) {
        }

        if(xmlstudioPathLocation != null)
            XmlStudioUserManager.getDefault(new String[]{xmlstudioPathLocation});
        
        // The standard check passes when the developer, standard-plus or standard flag is set.
        if(!XmlStudioUserManager.getDefault().isRegistered(this, XmlStudioUserManager.XMLSTUDIO_LIC_STANDARD)) {
        	XmlIDEUtils.runLicenseNotification(EclipseResourceUtils.getPluginID(this));
        }

        // Both loaders catch and log their own exceptions, so a failure in either does not abort
        // activation.
        loadMimeProfile();
        
        initializeRepository();
    }
    

	/**
	 * Initialize repository managers and utilities
	 */
	protected void initializeRepository() {
		try {
			IDERepositoryManager.initializeDefaultPreferences( getPreferenceStore() );
			IDERepositoryManager.initialize();
		}
		catch (Exception e) {
			e.printStackTrace();
			EclipseResourceUtils.log(this, e);
		}
	}
	
	/**
	 * Load Mime profile
	 */
	protected void loadMimeProfile() {
		try {
        	MimeRegistryLoader	loader = new MimeRegistryLoader(MimeTypeRegistry.getDefault());
        	// The profile is read from the plugin-relative "repo/framework/" location, passed as
        	// the URL's string form.
        	loader.loadProfile( EclipseResourceUtils.getRelatedURL(this, "repo/framework/", null).toString() );
		}
		catch (Exception e) {
			e.printStackTrace();
			EclipseResourceUtils.log(this, e);
		}
	}
	

	public static XmlStudioPlugin getDefault() {
		return instance;
	}


	/**
	 * Returns the string from the plugin's resource bundle, or 'key' if not found.
	 */
	public static String getResourceString(String key) {
		// This requires the plugin to have been constructed, because getDefault() is dereferenced
		// before the null check on the bundle.
		ResourceBundle bundle = XmlStudioPlugin.getDefault().getResourceBundle();
		try {
			return (bundle != null) ? bundle.getString(key) : key;
		} 
		catch (MissingResourceException mre) {
			return key;
		}
	}

	/**
	 * Returns the plugin's resource bundle.
	 */
	public ResourceBundle getResourceBundle()	{
		return resourceBundle;
	}


	/**
	 * Returns the plugin's label provider
	 */
	public IExtendedLabelProvider getPluginLabelProvider() {
		// The provider is built on first request and reused by every later call.
		if (labelProvider == null)
			labelProvider = new ResourceBundleLabelProvider(this);
		return labelProvider;
	}
}
