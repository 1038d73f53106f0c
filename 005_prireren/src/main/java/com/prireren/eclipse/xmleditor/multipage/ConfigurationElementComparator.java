package com.prireren.eclipse.xmleditor.multipage;

import java.util.Comparator;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.core.runtime.IPluginPrerequisite;
import org.eclipse.core.runtime.IPluginRegistry;
import org.eclipse.core.runtime.Platform;

class ConfigurationElementComparator implements Comparator
{

    /**
     * An element whose plugin requires the other's plugin sorts first; elements from unrelated
     * plugins compare equal.
     */
    public int compare(Object arg0, Object arg1)
    {
        IConfigurationElement e1 = (IConfigurationElement) arg0;
        IConfigurationElement e2 = (IConfigurationElement) arg1;
        if (dependsOn (e1, e2))
			return -1;
		else if (dependsOn (e2, e1))
			return 1;
		else
			return 0;
    }


	/**
	 * Compares the plugins that declare the two extensions.
	 */
	private static boolean dependsOn (
		IConfigurationElement e, IConfigurationElement prereq) {
		return dependsOn (
			e.getDeclaringExtension ().getDeclaringPluginDescriptor (), 
			prereq.getDeclaringExtension ().getDeclaringPluginDescriptor ());
	}
	
	/**
	 * Follows prerequisites transitively; a prerequisite the registry cannot resolve is skipped.
	 */
	private static boolean dependsOn (
		IPluginDescriptor desc, IPluginDescriptor prereq) {
		IPluginRegistry pluginRegistry = Platform.getPluginRegistry ();
		
		IPluginPrerequisite[] prereqs = desc.getPluginPrerequisites ();
		for (int i = 0; i < prereqs.length; ++i) {
			IPluginDescriptor prereqDesc = 
				pluginRegistry.getPluginDescriptor (prereqs [i].getUniqueIdentifier ());
			if (prereqDesc != null && (prereqDesc.equals (prereq) || dependsOn (prereqDesc, prereq)))
				return true;
		}
		
		return false;
	}

}
