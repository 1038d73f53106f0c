package com.prireren.eclipse.xsd.utils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

public class Images
{
	public static final String
		KEY_COLLATE_ON = "collate_on.gif"; //$NON-NLS-1$
	public static final String
		KEY_COLLATE_OFF = "collate_off.gif"; //$NON-NLS-1$
	public static final String
		KEY_LANDSCAPE = "landscape.gif"; //$NON-NLS-1$
	public static final String
		KEY_PORTRAIT = "portrait.gif"; //$NON-NLS-1$
	public static final String
		KEY_LOGO = "logo.gif"; //$NON-NLS-1$
	protected static final String
		iconPath = "icons/"; //$NON-NLS-1$
	
	/**
	 * Replaces the text after the last dot. With no dot, or a dot only at index 0, the extension
	 * is appended: "a.txt","gif" gives "a.gif" and ".cfg" gives ".cfg.gif".
	 */
	public static String changeFileExtension(String str,String extension)
	{
        int p = str.lastIndexOf('.');
		if( p < 1 )
        	 return new StringBuffer().append(str).append('.').append(extension).toString();
        return new StringBuffer().append(str.substring(0,p)).append('.').append(extension).toString();
	}
	/**
	 * Resolves the bundle root to a platform URL. Returns null for a null plugin or when resolving
	 * fails.
	 */
	public static URL getPluginInstalledURL(Plugin plugin) {
		if( plugin == null ) return null;
		URL entry = plugin.getBundle().getEntry("/");
		try {
			return Platform.resolve(entry);
		} catch (IOException e) {
			return null;
		}
	}

	public static URL getRelatedURL(
			Plugin plugin,String folder,String file) throws MalformedURLException
	{
		// folder must end with '/'. Otherwise URL resolution replaces its last segment with file
		// instead of resolving file inside it.
		URL folderURL = new URL( getPluginInstalledURL(plugin), folder );
		if( file == null )
			return folderURL;
		return new URL( folderURL, file );
	}

	/**
	 * Builds the descriptor from icons/<key> of this plugin. Callers only call this when key is
	 * absent from the registry. A malformed URL returns the missing-image descriptor and registers
	 * nothing.
	 */
	private static ImageDescriptor registerImage(String key) {
		try {
			URL url = getRelatedURL(UtilsPlugin.getDefault(),iconPath,key);
			ImageDescriptor id = ImageDescriptor.createFromURL(url);
			registry.put(key,id);
			return ImageDescriptor.createFromURL(url);
		} catch(MalformedURLException muerr) {
			return ImageDescriptor.getMissingImageDescriptor();
		}
	}

	protected static ImageRegistry
		registry = new ImageRegistry();

	/**
	 * Returns the image for the given key in the plugin's image registry.
	 * @param key A path describing the name of the image
	 * @return Image
	 */
	public static Image getImage(String key) {
		Image image = registry.get(key);
		if(image != null) {
			return image;
		} else {
			// If registration failed, this second lookup returns null.
			registerImage(key);
			return registry.get(key);
		}
	}

	/**
	 * Returns the image descriptor for the given key in the plugin's image registry.
	 * @param key A path describing the name of the image
	 * @return ImageDescriptor
	 */
	public static ImageDescriptor getImageDescriptor(String key) {
		ImageDescriptor image = registry.getDescriptor(key);
		if(image != null) {
			return image;
		} else {
			registerImage(key);
			return registry.getDescriptor(key);
		}
	}
};
