/*
 * Stores the constructed plugin instance statically so getDefault can return it; before
 * construction getDefault returns null.
 */
package com.prireren.xmlstudio.wsdleditor;

import org.eclipse.ui.plugin.AbstractUIPlugin;

public class WSDLEditorPlugin extends AbstractUIPlugin {

	private static WSDLEditorPlugin plugin;
	
	public WSDLEditorPlugin() {
		plugin = this;
	}

	
	public static WSDLEditorPlugin getDefault() {
		return plugin;
	}
}
