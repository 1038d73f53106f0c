/*
 * Reads diagram display switches from the plugin's preference store through one lazily created
 * shared instance. Each query reads the store anew, so a changed preference takes effect on the
 * next call without rebuilding the instance.
 */
package com.prireren.eclipse.uml4xsd.providers;

import com.prireren.eclipse.uml4xsd.Uml4XsdPlugin;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Diagram model details
 */
public class DiagramModelOptions {

    private static DiagramModelOptions instance;

    public static DiagramModelOptions getPreferenceStoredOptions()
    {
        if( instance == null)
        {
            instance = new DiagramModelOptions();
        }
        return instance;
    }
    
    public boolean useConnectionLabels()
    {
        return preferenceStore().getBoolean("diagram.check.show.conn.labels");
    }

    public boolean useShowElementScope()
    {
        return preferenceStore().getBoolean("diagram.check.show.scope");
    }

    /**
     * Read under the diagram.check.show.dependencies key; FigureLabelProvider uses it to decide
     * whether attribute rows appear on complex types.
     */
    public boolean useShowElementAttributes()
    {
        return preferenceStore().getBoolean("diagram.check.show.dependencies");
    }
    
    private IPreferenceStore preferenceStore()
    {
        return Uml4XsdPlugin.getDefault().getPreferenceStore();
    }
    
}
