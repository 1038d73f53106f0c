package com.prireren.xmlstudio.ide.shared;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ILabelProvider;

/**
 * Extends a label provider with key-based tooltips and normal, disabled and hover image
 * descriptors. It also exposes the registry holding the loaded images.
 */
public interface IExtendedLabelProvider extends ILabelProvider {
	
	/**
	 * Returns a tooltip expression for a label provider element.
	 * @param element the element for which a tooltip should be returned
	 * @return the tooltip expression
	 */
	String getToolTipText(Object element);
	/**
	 * Returns an image descriptor for a given key.
	 * @param key the key for which an image descriptor should be returned
	 * @return the image descriptor for the given key
	 */
	ImageDescriptor getImageDescriptor(Object key);
	/**
	 * Returns an image descriptor for a given key.
	 * @param key the key for which an image descriptor should be returned
	 * @return the image descriptor for the given key
	 */
	ImageDescriptor getDisabledImageDescriptor(Object key);
	/**
	 * Returns an image descriptor for a given key.
	 * @param key the key for which an image descriptor should be returned
	 * @return the image descriptor for the given key
	 */
	ImageDescriptor getHoverImageDescriptor(Object key);
	/**
	 * Returns the image registry of this label provider with all the loaded images
	 * @return the image registry of this label provider.
	 */
	ImageRegistry getImageRegistry();
}
