package com.prireren.xmlstudio.ide.shared;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.internal.WorkbenchImages;

/**
 * Label provider keyed by strings. Keys starting with IMG_OBJ resolve through the workbench image
 * registry; other keys get a suffix appended, so "open" becomes "open.image" or "open.tooltip".
 */
public class ResourceBundleLabelProvider extends LabelProvider implements IExtendedLabelProvider {

	public static final String STANDARD_LABEL_EXTENSION = "IMG_OBJ";
	/**
	 * The trailing part of the tooltip localization keys.
	 */
	public static final String LABEL_TOOLTIP = ".tooltip";
	/**
	 * The trailing part of the label localization keys.
	 */
	public static final String LABEL_DEFAULT = ".label";
	/**
	 * The trailing part of the default images localization keys.
	 */
	public static final String IMAGE_DEFAULT = ".image";
	/**
	 * The trailing part of the hover images localization keys.
	 */
	public static final String IMAGE_HOVER = ".image.hover";
	/**
	 * The trailing part of the disabled images localization keys.
	 */
	public static final String IMAGE_DISABLED = ".image.disabled";

	/**
	 * Compared by identity, so it matches only what keyOf returns for a non-String key, never a
	 * String key that was passed in.
	 */
	private static String NO_KEY = new String();

	/**
	 * The image registry to store all the constructed images
	 */
	private ImageRegistry imageRegistry;

	/**
	 * The base url from which the icons are loaded
	 */
	private URL baseUrl = null;

	/**
	 * The resource bundle from which the various labels (tooltips, hover images, etc) are taken
	 */
	private ResourceBundle bundle;

	/**
	 * Creates a new label provider and initializes it from the given plugin.
	 * @param plugin the plugin whose root entry and class-named resource bundle are used
	 */
	public ResourceBundleLabelProvider(final Plugin plugin) {
		super();
		// Root entry of the plugin's bundle; relative image locations are resolved against it.
		baseUrl = plugin.getBundle().getEntry("/");//$NON-NLS-1$
		imageRegistry = new ImageRegistry();

		// The bundle name is the plugin class's fully qualified name. getBundle throws if no such
		// bundle exists.
		bundle = ResourceBundle.getBundle(plugin.getClass().getName());
	}

	/**
	 * Returns Image for certain keys.
	 */
	public Image getImage(final Object key) {
		String imageKey = keyOf(key);
		// Non-String keys have no image.
		if (imageKey == NO_KEY)
			return null;

		// Only workbench images are served here; every other key yields null.
		if (imageKey.startsWith(STANDARD_LABEL_EXTENSION))
			return workbenchRegistry().get(imageKey);

		return null;
	}

	/**
	 * Returns same ImageDescriptor for certain keys.
	 */
	public ImageDescriptor getDisabledImageDescriptor(final Object key) {
		String descriptorKey = keyOf(key);
		if (descriptorKey == NO_KEY)
			return null;

		if (descriptorKey.startsWith(STANDARD_LABEL_EXTENSION)) {
			return workbenchRegistry().getDescriptor(descriptorKey);
		}
		descriptorKey = descriptorKey + IMAGE_DISABLED;
		ImageDescriptor descriptor = imageRegistry.getDescriptor(descriptorKey);
		if (descriptor != null)
			return descriptor;
		return fromBundle(descriptorKey);
	}

	/**
	 * Returns same ImageDescriptor for certain keys.
	 */
	public ImageDescriptor getHoverImageDescriptor(final Object key) {
		String imageKey = keyOf(key);
		if (imageKey == NO_KEY)
			return null;

		if (imageKey.startsWith(STANDARD_LABEL_EXTENSION)) {
			return workbenchRegistry().getDescriptor(imageKey);
		}
		imageKey = imageKey + IMAGE_HOVER;
		// A descriptor already in the registry takes precedence over the bundle lookup.
		ImageDescriptor descriptor = imageRegistry.getDescriptor(imageKey);
		if (descriptor != null)
			return descriptor;
		return fromBundle(imageKey);
	}

	private ImageDescriptor fromBundle(final String descriptorKey) {
		// With no bundle, the missing-image descriptor is returned.
		if (bundle == null)
			return ImageDescriptor.getMissingImageDescriptor();
		@SuppressWarnings("unused")
		String imageLocation = bundle.getString(descriptorKey);
		return null;
	}

	/**
	 * Returns ImageDescriptor for certain keys.
	 */
	public ImageDescriptor getImageDescriptor(final Object key) {
		String imageKey = keyOf(key);
		if (imageKey == NO_KEY)
			return null;

		if (imageKey.startsWith(STANDARD_LABEL_EXTENSION))
			return workbenchRegistry().getDescriptor(imageKey);

		String descriptorKey = imageKey + IMAGE_DEFAULT;
		ImageDescriptor descriptor = imageRegistry.getDescriptor(descriptorKey);
		if (descriptor != null)
			return descriptor;
		return fromBundle(descriptorKey);
	}

	/**
	 * Returns the imageRegistry.
	 * @return ImageRegistry
	 */
	public ImageRegistry getImageRegistry() {
		return imageRegistry;
	}

	/**
	 * Retrieve tooltip text for certain key.
	 */
	public String getToolTipText(final Object key) {
		String toolTipKey = keyOf(key);
		if (toolTipKey == NO_KEY)
			return null;
		// Throws MissingResourceException when the bundle has no "<key>.tooltip" entry.
		return bundle.getString(toolTipKey + LABEL_TOOLTIP);
	}

	protected ImageRegistry workbenchRegistry() {
		return WorkbenchImages.getImageRegistry();
	}

	/**
	 * Override to accept other key types. Anything that is not a String maps to NO_KEY, which
	 * every getter treats as "no result".
	 */
	protected String keyOf(final Object key) {
		if (key instanceof String) {
			return (String) key;
		}
		return NO_KEY;
	}

	/**
	 * Registers the descriptor only when the location forms a valid URL relative to baseUrl. A
	 * malformed location yields the missing-image descriptor and registers nothing.
	 */
	private ImageDescriptor loadDescriptor(final String descriptorKey,
			final String location) {
		ImageDescriptor descriptor;
		try {
			descriptor = ImageDescriptor.createFromURL(new URL(baseUrl, location));
			imageRegistry.put(descriptorKey, descriptor);
		} catch (MalformedURLException e) {
			descriptor = ImageDescriptor.getMissingImageDescriptor();
		}
		return descriptor;
	}
}
