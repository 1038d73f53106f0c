package com.prireren.xmlstudio.licmanager;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The activator of the licence manager bundle. LicenseRegistry reads this bundle's plugin.xml and
 * its licmanager extension through getDefault().
 */
public class LicenseManagerPlugin extends AbstractUIPlugin {

	private static LicenseManagerPlugin plugin;

	public LicenseManagerPlugin() {
		plugin = this;
	}

	public static LicenseManagerPlugin getDefault() {
		return plugin;
	}
}
