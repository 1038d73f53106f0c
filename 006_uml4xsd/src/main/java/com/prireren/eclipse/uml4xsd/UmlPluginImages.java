package com.prireren.eclipse.uml4xsd;

import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

public class UmlPluginImages {
	/**
	 * Used to exchange return a resource of EXport.
	 */
	public static final String KEY_XMI_EXPORT = "xmi_export.gif";
	
	/**
	 * Used to exchange return a resource of EXport disabled.
	 */
	public static final String KEY_XMI_EXPORT_D = "xmi_export_d.gif";
	
	
	/**
	 * Used to exchange return a resource of UML Attribute
	 */
	public static final String KEY_UML_ATTRIBUTE = "el/umlAttribute.gif";
	
	/**
	 * Use to exchange return a resource of UML Element.
	 */
	public static final String KEY_UML_ELEMENT = "el/umlElement.gif";
	
	/**
	 * Use to exchange return a resource of UML Enumeration.
	 */
	public static final String KEY_UML_ENUM = "el/umlEnum.gif";
		
	/**
	 * Use to exchange return a resource of Attribute
	 */
	public static final String DESC_ATTRIBUTE = "XSDAttributeDeclaration.gif";
	
	/**
	 * Return a resource of Attribute group.
	 */
	public static final String DESC_ATTRIBUTE_GROUP = "XSDAttributeGroupDefinition.gif";
	
	/**
	 * Return a resource of Complex type.
	 */
	public static final String DESC_COMPLEX_TYPE = "XSDComplexTypeDefinition.gif";
	
	/**
	 * Return a resource of Simple type.
	 */
	public static final String DESC_SIMPLE_TYPE = "XSDSimpleTypeDefinition.gif";
	
	/**
	 * Return a resource of Element.
	 */
	public static final String DESC_ELEMENT = "XSDElementDeclaration.gif";
	
	/**
	 * return a shared KEY for this Attribute.
	 */
	public static final String KEY_ATTRIBUTE = "el/XSDAttributeDeclaration.gif";
	
	/**
	 * return a shared KEY for this Attribute group.
	 */
	public static final String KEY_ATTRIBUTE_GROUP = "el/XSDAttributeGroupDefinition.gif";

	/**
	 * return a shared KEY for this Complex Type
	 */
	public static final String KEY_COMPLEX_TYPE = "el/XSDComplexTypeDefinition.gif";
	
	/**
	 * return a shared KEY for this Simple Type
	 */
	public static final String KEY_SIMPLE_TYPE = "el/XSDSimpleTypeDefinition.gif";

	/**
	 * return a shared KEY for this Element Declaration
	 */
	public static final String KEY_ELEMENT = "el/XSDElementDeclaration.gif";
	
	/**
	 * return a shared KEY for the minus image
	 */
	public static final String KEY_ICON_MINUS = "old/minus.gif";
	
	/**
	 * return a shared KEY for the plus image
	 */
	public static final String KEY_ICON_PLUS = "old/plus.gif";
	
	/**
	 * Returns a shared KEY for the outline image procuced by ContentOutlinePage
	 */
	public static final String KEY_OUTLINE_OUTLINE = "outline.gif";
		
	/**
	 * Returns a shared KEY for the overview image procuced by ContentOutlinePage
	 */
	public static final String KEY_OUTLINE_OVERVIEW = "overview.gif";
	
 	/**
 	 * Path to Icons directories
 	 */
	private static final String ICONS_PATH = "icons/";
	
	/**
	 * This must stay above the IMG_ constants, because static fields initialize in text order and
	 * getImage would otherwise see a null registry. A no-argument ImageRegistry requires a Display
	 * on the current thread, so this class must first load on the UI thread.
	 */
	private static ImageRegistry imageRegistry = new ImageRegistry();
	
	/**
	 * The element image
	 */
	public static final Image IMG_ELEMENT = getImage(KEY_ELEMENT);

	/**
	 * The attribute image
	 */
	public static final Image IMG_ATTRIBUTE = getImage(KEY_ATTRIBUTE);
	
	/**
	 * The complex type image
	 */
	public static final Image IMG_COMPLEX_TYPE = getImage(KEY_COMPLEX_TYPE);
	
	/**
	 * The simple type image
	 */
	public static final Image IMG_SIMPLE_TYPE = getImage(KEY_SIMPLE_TYPE);
	
	/**
	 * The attribute group image
	 */
	public static final Image IMG_ATTRIBUTE_GROUP = getImage(KEY_ATTRIBUTE_GROUP);
	
	/**
	 * Returns the image descriptor with the given key in this registry, or 
	 * null if not found.
	 * 
	 * @param key the key
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String key) {
		// Descriptors are loaded on first request. If the URL is malformed nothing is registered,
		// and this returns null.
		ImageDescriptor descriptor = imageRegistry.getDescriptor(key);
		if (descriptor != null) {
			return descriptor;
		}
		loadDescriptor(key);
		return imageRegistry.getDescriptor(key);		
	}
	
	/**
	 * Load the descriptor and register it.
	 */
	private static ImageDescriptor loadDescriptor(String key) {
		try {
			// The key is resolved under ICONS_PATH, so prefixes such as "el/" and "old/" name
			// subfolders. For example "el/umlElement.gif" is looked up under "icons/".
			URL url = EclipseResourceUtils.
				getRelatedURL(Uml4XsdPlugin.getDefault(), 
				ICONS_PATH, key);
			ImageDescriptor desc = ImageDescriptor.createFromURL(url);
			imageRegistry.put(key, desc);
			return ImageDescriptor.createFromURL(url);
		} 
		catch (MalformedURLException e) {
		}
		// The missing-image descriptor is not registered, so getImage and getImageDescriptor still
		// return null for this key.
		return ImageDescriptor.getMissingImageDescriptor();	
	}
	
	/**
	 * Returns the image with the given key in this registry, or 
	 * <code>null</code> if not found.
	 * 
	 * @param key the key
	 */
	public static Image getImage(String key) {
		// The registry creates the image from its descriptor on first get and keeps it. Later
		// calls return the same instance.
		Image image = imageRegistry.get(key);
		if (image != null) {
			
			return image;
		}
		loadDescriptor(key);
		return imageRegistry.get(key);
	}
}
