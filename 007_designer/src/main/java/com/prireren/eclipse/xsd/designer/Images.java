/*
 * Caches the designer's icons in one static JFace ImageRegistry, loading each gif from the
 * plugin's images directory the first time it is requested. The KEY_ constants serve both as
 * registry keys and as file paths relative to that directory, so a key with a dark/ prefix reads
 * from a subdirectory. getImageDescriptor and getImage both check the registry first. On a miss
 * they call loadDescriptor and then read the registry again. resolveImageDescByID maps schema
 * component ids from Constants onto those keys and goes through getImageDescriptor.
 */
package com.prireren.eclipse.xsd.designer;

import com.prireren.schema.model.impl.Constants;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

/**
 *  a nested static ImageRegistry in the schema editor plugin
 */
public class Images  {

  /**
   * Each key is used verbatim as the file name to load, so renaming an image file means changing
   * its constant here too.
   */
  public static final String KEY_XSD_REFERENCE = "XSDReference.gif";
  public static final String KEY_XSD_REFERENCE_OVERLAY = "XSDReferenceOverlay.gif";
  public static final String KEY_COLLATE = "collate.gif";
  public static final String KEY_LANDSCAPE = "landscape.gif";
  public static final String KEY_PORTRAIT = "portrait.gif";
  public static final String KEY_LOGO = "logo.gif";
  public static final String KEY_OUTLINE_TREE = "out_tree.gif";
  public static final String KEY_OUTLINE_OVERVIEW = "out_over.gif";
  public static final String KEY_IMPORT_WIZARD = "import_wiz.gif";
  public static final String KEY_COPY_EDIT = "copy_edit.gif";
  public static final String KEY_PASTE_EDIT = "paste_edit.gif";
  public static final String KEY_CUT_EDIT = "cut_edit.gif";
  public static final String KEY_DELETE_EDIT = "delete_edit.gif";
  /**
   * Keys starting with dark/ point to a second copy of the icon in a subdirectory of the images
   * directory. They are registry entries separate from their counterparts without the prefix.
   */
  public static final String KEY_DELETE_EDIT_GRAY = "dark/delete_edit.gif";
  public static final String KEY_REDO_EDIT = "redo_edit.gif";
  public static final String KEY_UNDO_EDIT = "undo_edit.gif";
  public static final String KEY_ANNOTATION_MARK = "annotation.gif";
  public static final String KEY_ACTION_NEW_CHILD = "new_child.gif";
  public static final String KEY_ACTION_NEW_CHILD_GRAY = "dark/new_child.gif";
  public static final String KEY_ACTION_NEW_CHILD_REF = "new_child_ref.gif";
  public static final String KEY_ACTION_NEW_CHILD_REF_GRAY = "dark/new_child_ref.gif";
  public static final String KEY_ACTION_NEW_SIBLING = "new_sibling.gif";
  public static final String KEY_ACTION_NEW_SIBLING_GRAY = "dark/new_sibling.gif";
  public static final String KEY_ACTION_NEW_SIBLING_REF = "new_sibling_ref.gif";
  public static final String KEY_ACTION_NEW_SIBLING_REF_GRAY = "dark/new_sibling_ref.gif";
  public static final String KEY_SWITCH_LAYOUT = "change_layout.gif";
  public static final String KEY_SWITCH_LAYOUT_A = "layout_a.gif";
  public static final String KEY_SWITCH_LAYOUT_A_GRAY = "dark/layout_a.gif";
  public static final String KEY_SWITCH_LAYOUT_B = "layout_b.gif";
  public static final String KEY_SWITCH_LAYOUT_B_GRAY = "dark/layout_b.gif";
  public static final String KEY_XSD_ANY = "XSDWildcardElement.gif";
  public static final String KEY_XSD_ANY_ATTRIBUTE = "XSDWildcardAttribute.gif";
  public static final String KEY_XSD_IMPORT = "XSDImport.gif";
  public static final String KEY_XSD_INCLUDE = "XSDInclude.gif";
  public static final String KEY_XSD_REDEFINE = "XSDRedefine.gif";
  public static final String KEY_BACK = "back.gif";
  public static final String KEY_BACK_GRAY = "dark/back.gif";
  public static final String KEY_FORWARD = "forward.gif";
  public static final String KEY_FORWARD_GRAY = "dark/forward.gif";
  public static final String KEY_ATTR_CHECK = "XSDAttributeComp_check.gif";
  public static final String KEY_ATTR_UNCHECK = "XSDAttributeComp_uncheck.gif";
  public static final String KEY_FACET_CHECK = "XSDFacetComp_check.gif";
  public static final String KEY_FACET_UNCHECK = "XSDFacetComp_uncheck.gif";
  public static final String KEY_DUMMY = "dummy.gif";
  public static final String KEY_ROOT_SCHEMA = "root_schema.gif";
  public static final String KEY_ROOT_SCHEMA_GRAY = "dark/root_schema.gif";
  public static final String KEY_ROOT_SET = "root_set.gif";
  public static final String KEY_ROOT_SET_GRAY = "dark/root_set.gif";
  public static final String KEY_ROOT_PARENT = "root_up.gif";
  public static final String KEY_ROOT_PARENT_GRAY = "dark/root_up.gif";
  /**
   * Alias of KEY_DELETE_EDIT. Because the key string is identical, both names share one registry
   * entry and the same loaded file.
   */
  public static final String KEY_XSD_DELETE = KEY_DELETE_EDIT;
  public static final String KEY_XSD_FACET_ENUM = "XSDEnumerationFacet.gif";
  public static final String KEY_XSD_FACET_FR_DIGEST = "XSDFractionDigitsFacet.gif";
  public static final String KEY_XSD_FACET_LENGTH = "XSDLengthFacet.gif";
  public static final String KEY_XSD_FACET_MAX_EX = "XSDMaxExclusiveFacet.gif";
  public static final String KEY_XSD_FACET_MAX_IN = "XSDMaxInclusiveFacet.gif";
  public static final String KEY_XSD_FACET_MAX_LEN = "XSDMaxLengthFacet.gif";
  public static final String KEY_XSD_FACET_MIN_EX = "XSDMinExclusiveFacet.gif";
  public static final String KEY_XSD_FACET_MIN_IN = "XSDMinInclusiveFacet.gif";
  public static final String KEY_XSD_FACET_MIN_LEN = "XSDMinLengthFacet.gif";
  public static final String KEY_XSD_FACET_PATTERN = "XSDPatternFacet.gif";
  public static final String KEY_XSD_FACET_TOTAL_DIG = "XSDTotalDigitsFacet.gif";
  public static final String KEY_XSD_FACET_SPACE = "XSDWhiteSpaceFacet.gif";
  public static final String KEY_XSD_UNBOUND = "unbound.gif";
  public static final String KEY_CLIPBOARD = "clipboard.gif";
  public static final String KEY_XSD_ALL = "XSDModelGroupAll.gif";
  public static final String KEY_XSD_ELEMENT = "XSDElementDeclaration.gif";
  public static final String KEY_XSD_SEQUENCE = "XSDModelGroupSequence.gif";
  public static final String KEY_XSD_CHOICE = "XSDModelGroupChoice.gif";
  public static final String KEY_XSD_EXPAND = "expand.gif";
  public static final String KEY_XSD_COLLAPSE = "collapse.gif";
  public static final String KEY_XSD_ANNOTATION = "XSDAnnotation.gif";
  public static final String KEY_XSD_DOCUMENTATION = "XSDDocumentation.gif";
  public static final String KEY_XSD_NOTATION = "XSDNotationDeclaration.gif";
  public static final String KEY_XSD_ATTRIBUTE = "XSDAttributeDeclaration.gif";
  public static final String KEY_XSD_ATTR_GROUP = "XSDAttributeGroupDefinition.gif";
  public static final String KEY_XSD_COMPLEX_TYPE = "XSDComplexTypeDefinition.gif";
  public static final String KEY_XSD_SIMPLE_TYPE = "XSDSimpleTypeDefinition.gif";
  
  /**
   * Directory, relative to this plugin, that every key is resolved against in loadDescriptor.
   */
  private static final String IMAGE_DIRECTORY = "images/";
  /**
   * Static and shared by every caller while the class is loaded. Entries are only added here, on
   * the first request for a key, and are never removed.
   */
  private static ImageRegistry registry = new ImageRegistry();

  /**
   * Returns the image specified by an absolute name.
   * The name is the actual name of the file that gets loaded.
   * @param key is a simple file name, e.g. "root_set.gif"
   * @return maybe null if no file was found.
   */
  public static ImageDescriptor getImageDescriptor(String key) {
  	// Fast path: a key that is already loaded returns the cached descriptor without building a URL
  	// again.
  	ImageDescriptor desc = registry.getDescriptor(key);
  	if (desc != null)
  		return desc;

  	// The descriptor that loadDescriptor returns is ignored and the result comes from the
  	// registry. When the URL is malformed nothing was registered, so this method returns null, and
  	// the next call for that key tries the load again.
  	loadDescriptor(key);
   	return registry.getDescriptor(key);
  }

  /**
   * Resolves key under IMAGE_DIRECTORY relative to this plugin, registers a descriptor for it and
   * returns a descriptor for the same URL. A MalformedURLException leaves the registry unchanged
   * and returns the JFace missing-image descriptor instead. DesignerPlugin.getDefault() must
   * already be set, so this only works after the plugin object has been constructed.
   */
  private static ImageDescriptor loadDescriptor(String key) {
    try {
      URL url = EclipseResourceUtils.getRelatedURL(DesignerPlugin.getDefault(), IMAGE_DIRECTORY, key);
      ImageDescriptor desc = ImageDescriptor.createFromURL(url);
      registry.put(key, desc);
      return ImageDescriptor.createFromURL(url);

    } catch (MalformedURLException e) {
      return ImageDescriptor.getMissingImageDescriptor();
    }
  }

  
  /**
   * Returns the shared Image for key. ImageRegistry.get creates the Image from the registered
   * descriptor on first use and returns null only when the key has no entry. The registry owns the
   * image, so callers should not dispose it. Like getImageDescriptor, this returns null when the
   * URL for key could not be formed.
   */
  public static Image getImage(String key) {
  	Image img = registry.get(key);
  	if (img != null)
  		return img;

    // After this call the key has an entry unless loading failed, so the second lookup creates the
    // image from the fresh descriptor.
    loadDescriptor(key);
    return registry.get(key);
  }

  // Maps a component id to its image descriptor, null for ids without an image
	public static ImageDescriptor resolveImageDescByID(int compt) {
		// Each case only picks a key and defers to getImageDescriptor, so every image returned
		// here is cached and can still be null if its file URL cannot be formed. For example,
		// Constants.ID_SEQUENCE selects KEY_XSD_SEQUENCE and loads
		// images/XSDModelGroupSequence.gif on the first call.
		switch (compt) {
			case Constants.ID_IMPORT :
				return Images.getImageDescriptor(Images.KEY_XSD_IMPORT);
			case Constants.ID_INCLUDE :
				return Images.getImageDescriptor(Images.KEY_XSD_INCLUDE);
			case Constants.ID_ANNOTATION :
				return Images.getImageDescriptor(Images.KEY_XSD_ANNOTATION);
			case Constants.ID_NOTATION:
				return Images.getImageDescriptor(Images.KEY_XSD_NOTATION);
			case Constants.ID_COMPLEX_TYPE:
				return Images.getImageDescriptor(Images.KEY_XSD_COMPLEX_TYPE);
			case Constants.ID_SIMPLE_TYPE:
				return Images.getImageDescriptor(Images.KEY_XSD_SIMPLE_TYPE);
			case Constants.ID_ELEMENT :
				return Images.getImageDescriptor(Images.KEY_XSD_ELEMENT);
			case Constants.ID_ATTRIBUTE:
				return Images.getImageDescriptor(Images.KEY_XSD_ATTRIBUTE);
			case Constants.ID_ATTRIBUTE_GROUP:
				return Images.getImageDescriptor(Images.KEY_XSD_ATTR_GROUP);
			case Constants.ID_ANY:
				return Images.getImageDescriptor(Images.KEY_XSD_ANY);
			case Constants.ID_ALL:
				return Images.getImageDescriptor(Images.KEY_XSD_ALL);
			case Constants.ID_CHOICE:
				return Images.getImageDescriptor(Images.KEY_XSD_CHOICE);
			case Constants.ID_SEQUENCE:
				return Images.getImageDescriptor(Images.KEY_XSD_SEQUENCE);
			case Constants.ID_ANY_ATTRIBUTE:
				return Images.getImageDescriptor(Images.KEY_XSD_ANY_ATTRIBUTE);
			// Facet ids map one to one onto the facet icons; FRACTIONDIGITS uses the constant
			// spelled KEY_XSD_FACET_FR_DIGEST.
			case Constants.ID_FACET_LENGTH:
				return Images.getImageDescriptor(Images.KEY_XSD_FACET_LENGTH);
			case Constants.ID_FACET_MINLENGTH:
				return Images.getImageDescriptor(Images.KEY_XSD_FACET_MIN_LEN);
			case Constants.ID_FACET_MAXLENGTH:
				return Images.getImageDescriptor(Images.KEY_XSD_FACET_MAX_LEN);
			case Constants.ID_FACET_PATTERN:
				return Images.getImageDescriptor(Images.KEY_XSD_FACET_PATTERN);
			case Constants.ID_FACET_WHITESPACE:
				return Images.getImageDescriptor(Images.KEY_XSD_FACET_SPACE);
			case Constants.ID_FACET_MAXINCLUSIVE:
				return Images.getImageDescriptor(Images.KEY_XSD_FACET_MAX_IN);
			case Constants.ID_FACET_MAXEXCLUSIVE:
				return Images.getImageDescriptor(Images.KEY_XSD_FACET_MAX_EX);
			case Constants.ID_FACET_MINEXCLUSIVE:
				return Images.getImageDescriptor(Images.KEY_XSD_FACET_MIN_EX);
			case Constants.ID_FACET_MININCLUSIVE:
				return Images.getImageDescriptor(Images.KEY_XSD_FACET_MIN_IN);
			case Constants.ID_FACET_TOTALDIGITS:
				return Images.getImageDescriptor(Images.KEY_XSD_FACET_TOTAL_DIG);
			case Constants.ID_FACET_FRACTIONDIGITS:
				return Images.getImageDescriptor(Images.KEY_XSD_FACET_FR_DIGEST);
			case Constants.ID_FACET_ENUMERATION:
				return Images.getImageDescriptor(Images.KEY_XSD_FACET_ENUM);
			case Constants.ID_REDEFINE :
				return Images.getImageDescriptor(Images.KEY_XSD_REDEFINE);
		}
		// Reached for every id without a case, so callers must handle null before using the result
		// as an icon.
		return null;
	}

	
}
