/*
 * Maps icon file names under icons/ to images held in one static image registry. Lookups check the
 * registry first, and on a miss they build a descriptor from the plug-in's icon URL, store it,
 * then look up again. The Image constants are loaded during class initialization, so
 * XmlPlugin.getDefault() must already be set when this class is first used.
 */
package com.prireren.eclipse.xmleditor;

import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

public class XmlPluginImages {

    public static final String DESC_MENU_SHIFT_LEFT = "shift_l_edit.gif";
    public static final String DESC_MENU_SHIFT_RIGHT = "shift_r_edit.gif";

    public static final String IMG_OBJS_CFILE = "editor.gif";

    public static final String KEY_XML_ELEMENT = "xml_elem.gif";
    public static final String KEY_XML_ELEMENT_REQ = "xml_elem_req.gif";

    public static final String KEY_XML_ATTRIBUTE = "xml_attr.gif";
    public static final String KEY_XML_ATTRIBUTE_REQ = "xml_attr_req.gif";

    public static final String KEY_XML_CDATA = "xml_cdata.gif";
    public static final String KEY_XML_ENTITY = "xml_entity.gif";
    public static final String KEY_XML_NAMESPACE = "xml_namespace.gif";
    public static final String KEY_XML_COMMENT = "xml_comment.gif";
    public static final String KEY_XML_VALUE = "xml_value.gif";

    public static final String KEY_TAG_TEMPLATE = "tag_template.gif";

    /**
     * The operation keys have no Image constant; their images load only when requested.
     */
    public static final String KEY_OP_VALIDATE = "op_validate.gif";
    public static final String KEY_OP_CHECK = "op_check.gif";
    public static final String KEY_OP_ECLEAR = "op_eclean.gif";
    public static final String KEY_OP_FORMAT = "op_format.gif";
    public static final String KEY_OP_FORMAT_DISABLED = "op_format_d.gif";
    public static final String KEY_OP_VALIDATE_DISABLED = "op_validate_d.gif";

    public static final String KEY_OP_CHECK_DISABLED = "op_check_d.gif";
    public static final String KEY_OP_ECLEAR_DISABLED = "op_eclean_d.gif";

    /**
     * A key may include a subfolder, resolved below icons/ like any other key.
     */
    public static final String KEY_XML_XPATH_EVAL = "standard/xpath_evaluate.gif";

    // icon base path
    private static final String iconsPath = "icons/";

    // registry of the images loaded by this class
    private static ImageRegistry imageRegistry = new ImageRegistry();

    // ---- Images ----------------------------------------------------

    public static final Image IMG_XML_ELEMENT = getImage(KEY_XML_ELEMENT);
    /**
     * These constants depend on iconsPath and imageRegistry, which are declared above them and so
     * are initialized first; declared below, getImage would see a null registry.
     */
    public static final Image IMG_XML_ELEMENT_REQ = getImage(KEY_XML_ELEMENT_REQ);

    public static final Image IMG_XML_ATTRIBUTE = getImage(KEY_XML_ATTRIBUTE);
    public static final Image IMG_XML_ATTRIBUTE_REQ = getImage(KEY_XML_ATTRIBUTE_REQ);

    public static final Image IMG_XML_CDATA = getImage(KEY_XML_CDATA);
    public static final Image IMG_XML_ENTITY = getImage(KEY_XML_ENTITY);
    public static final Image IMG_XML_NAMESPACE = getImage(KEY_XML_NAMESPACE);
    public static final Image IMG_XML_COMMENT = getImage(KEY_XML_COMMENT);
    public static final Image IMG_XML_VALUE = getImage(KEY_XML_VALUE);

    public static final Image IMG_TAG_TEMPLATE = getImage(KEY_TAG_TEMPLATE);

    public static final Image IMG_XML_XPATH_EVAL = getImage(KEY_XML_XPATH_EVAL);

    // ----------------------------------------------------------------

    public static ImageDescriptor getImageDescriptor(String key) {
        // On a miss after loading, for example after a malformed URL, nothing was stored and the
        // second lookup returns null.
        ImageDescriptor descriptor = imageRegistry.getDescriptor(key);
        if (descriptor != null) {
            return descriptor;
        }
        loadDescriptor(key);
        return imageRegistry.getDescriptor(key);
    }

    private static ImageDescriptor loadDescriptor(String key) {
        try {
            // For key "xml_elem.gif" the URL resolves against the plug-in and "icons/".
            URL relatedURL = EclipseResourceUtils.getRelatedURL(XmlPlugin.getDefault(), iconsPath, key);
            ImageDescriptor descriptor = ImageDescriptor.createFromURL(relatedURL);
            imageRegistry.put(key, descriptor);
            return ImageDescriptor.createFromURL(relatedURL);
        } catch (MalformedURLException ex) {
            // The missing-image descriptor goes only to the caller and is not stored, so the next
            // lookup tries to load again.
            return ImageDescriptor.getMissingImageDescriptor();
        }
    }

    public static Image getImage(String key) {
        // The registry creates the Image from its stored descriptor on first get and keeps it for
        // later calls.
        Image image = imageRegistry.get(key);
        if (image != null) {
            return image;
        }
        loadDescriptor(key);
        // The return value of loadDescriptor is ignored; the result always comes from the
        // registry.
        return imageRegistry.get(key);
    }
}
