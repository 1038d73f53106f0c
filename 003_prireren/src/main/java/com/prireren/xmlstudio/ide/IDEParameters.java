package com.prireren.xmlstudio.ide;

import com.prireren.core.utils.TypeDataUtils;
import com.prireren.core.utils.log.Debug;

import java.util.ResourceBundle;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * IDE Parameters.
 * 
 */
public class IDEParameters 
{
	/**
	 * These defaults stay in effect until load() replaces them from the plugin's resource bundle,
	 * or from the values set on the XML Studio preference page.
	 */
	public static int BIGFILE_SIZE = 1;
	public static int BIGFILE_MEMORY_MAX = 3000;
	public static int EDITOR_RECONCILER_DELAY = 450;
	public static boolean BIGFILE_VALIDATOR = true; 
	public static String XMLREPO_URI = null;
	public static boolean XMLSTUDIO_SEMANTIC = true;
	public static int LINE_CUTTER_SIZE = 1000;	
		
	/**
	 * Load parameters.
	 */
	public static void load()
	{
		// Reads run in this order and share one catch. If a key is missing, the exception is
		// logged, and that field and every later one keep their current values.
		try {
			BIGFILE_SIZE = readInt("bfile_size", BIGFILE_SIZE);
			LINE_CUTTER_SIZE = readInt("text_line_cut", LINE_CUTTER_SIZE);			
			BIGFILE_MEMORY_MAX = readInt("bfile_memory_max", BIGFILE_MEMORY_MAX);
			BIGFILE_VALIDATOR = readBoolean("bfile_validator", BIGFILE_VALIDATOR);
			EDITOR_RECONCILER_DELAY = readInt("editor_reconicler_time", EDITOR_RECONCILER_DELAY) ;
			XMLREPO_URI = readString("xmlrepo.uri", null);
		}
		catch(Exception ex)
		{
			Debug.printLog(ex);
		}
	}
	
	/**
	 * The bundle's value is the default in the plug-in's preference store, where the XML Studio
	 * preference page keeps the value the user sets.
	 */
	protected static String readValue(ResourceBundle propScript, String key)
	{
		IPreferenceStore store = XmlStudioPlugin.getDefault().getPreferenceStore();
		store.setDefault(key, propScript.getString(key));
		return store.getString(key);
	}
	
	protected static int readInt(String key, int defaultValue)
	{
		//--Static property reading.
		ResourceBundle propScript = Platform.getResourceBundle(XmlStudioPlugin.getDefault().getBundle());		
		return TypeDataUtils.toInteger(readValue(propScript, key).trim(), defaultValue);
	}
	
	protected static boolean readBoolean(String key, boolean defaultValue)
	{
		//--Static property reading.
		ResourceBundle propScript = Platform.getResourceBundle(XmlStudioPlugin.getDefault().getBundle());		
		String value = readValue(propScript, key).trim();
		try
		{
			// Any text other than "true", ignoring case, gives false.
			return Boolean.valueOf(value).booleanValue();
		}
		catch(Exception ex)
		{
			return defaultValue; 
		}		
	}
	
	protected static String readString(String key, String defaultValue)
	{
		try
		{
			ResourceBundle propScript = Platform.getResourceBundle(XmlStudioPlugin.getDefault().getBundle());
			String value = readValue(propScript, key);
			
			// A value that contains its own key name, or is blank, counts as unset and gives the
			// default.
			if(value!=null && value.indexOf(key)==-1)
			{
				if(value.trim().length()!=0)
					return value;
				else
					return defaultValue;
			}
			else
				return defaultValue;
		}
		catch(Exception ex)
		{
			return null;
		}		
	}
	
}
