package com.prireren.eclipse.xsd.designer.dtdeditor;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.ui.plugin.AbstractUIPlugin;

public class DTDEditorPlugin extends AbstractUIPlugin
{
	//The shared instance.
	private static DTDEditorPlugin plugin;
	//Resource bundle.
	private ResourceBundle resourceBundle;
	
	/**
	 * The constructor.
	 */
	public DTDEditorPlugin() 
	{
		super();
		// The shared instance is set only here, so getDefault returns null until the platform
		// constructs the plugin.
		plugin = this;
		try 
		{
			resourceBundle= ResourceBundle.getBundle("com.prireren.xmlstudio.dtdeditor.DtdEditorPluginResources");
		} 
		catch (MissingResourceException x) 
		{
			// A missing bundle is tolerated; getResourceString then returns every key unchanged.
			resourceBundle= null;
		}
	}

	/**
	 * Returns the shared instance.
	 */
	public static DTDEditorPlugin getDefault() 
	{
		return plugin;
	}

	/**
	 * Returns the string from the plugin's resource bundle,
	 * or 'key' if not found.
	 */
	public static String getResourceString(String key) 
	{
		// Requires the plugin to be constructed first, because getDefault is null before that.
		ResourceBundle bundle= DTDEditorPlugin.getDefault().getResourceBundle();
		try 
		{
			return (bundle != null ? bundle.getString(key) : key);
		} 
		catch (MissingResourceException e) 
		{
			return key;
		}
	}

	/**
	 * Returns the plugin's resource bundle,
	 */
	public ResourceBundle getResourceBundle() 
	{
		return resourceBundle;
	}
}
