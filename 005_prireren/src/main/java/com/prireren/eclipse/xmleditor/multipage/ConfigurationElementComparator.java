/*
 * Sorts extension configuration elements by the dependencies between their contributing bundles.
 * An element whose bundle requires the other's bundle, directly or through a chain of
 * required-bundle wires, sorts first; otherwise the two compare as equal. Dependencies are found
 * by a depth-first walk over each bundle's wiring.
 */
package com.prireren.eclipse.xmleditor.multipage;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.namespace.BundleNamespace;
import org.osgi.framework.wiring.BundleWire;
import org.osgi.framework.wiring.BundleWiring;

class ConfigurationElementComparator implements Comparator
{

    public int compare(Object o1, Object o2)
    {
        IConfigurationElement e1 = (IConfigurationElement) o1;
        IConfigurationElement e2 = (IConfigurationElement) o2;
        // Example: if A's bundle requires B's, compare(A, B) returns -1, so A is placed before B.
        if (dependsOn (e1, e2))
			return -1;
		else if (dependsOn (e2, e1))
			return 1;
		else
			return 0;
    }


	private static boolean dependsOn (
		IConfigurationElement e, IConfigurationElement prereq) {
		// Each contributor name is turned into its bundle through Platform.getBundle.
		return dependsOn (
			Platform.getBundle (e.getContributor ().getName ()), 
			Platform.getBundle (prereq.getContributor ().getName ()));
	}
	
	private static boolean dependsOn (
		Bundle desc, Bundle prereq) {
		return dependsOn (desc, prereq, new HashSet<Bundle> ());
	}

	private static boolean dependsOn (
		Bundle desc, Bundle prereq, Set<Bundle> visited) {
		// The visited set stops cycles and repeated walks: a bundle already seen returns false.
		if (!visited.add (desc))
			return false;
		// Only BUNDLE_NAMESPACE wires are followed, meaning bundle requirements and not package
		// imports.
		BundleWiring pluginRegistry = desc.adapt (BundleWiring.class);
		
		List<BundleWire> prereqs = pluginRegistry.getRequiredWires (BundleNamespace.BUNDLE_NAMESPACE);
		for (int i = 0; i < prereqs.size (); ++i) {
			Bundle prereqDesc = 
				prereqs.get (i).getProviderWiring ().getBundle ();
			// Returns true on a direct match or as soon as any recursive branch finds the
			// prerequisite.
			if (prereqDesc != null && (prereqDesc.equals (prereq) || dependsOn (prereqDesc, prereq, visited)))
				return true;
		}
		
		return false;
	}

}
