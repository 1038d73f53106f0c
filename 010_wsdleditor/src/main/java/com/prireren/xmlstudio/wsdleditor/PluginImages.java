/*
 * Loads and caches the plugin's icons as JFace image descriptors and SWT images, keyed by their
 * path relative to an icon folder. getImage asks getImageDescriptor for a descriptor, which calls
 * loadDescriptor on a cache miss to resolve the id against baseUrl. Descriptors and images are
 * kept in two maps, so each id is built at most once per instance. getDefault makes a shared
 * instance on demand, rooted at the "icons/" folder.
 */
package com.prireren.xmlstudio.wsdleditor;

import com.prireren.core.utils.CollectionUtils;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;

/**
 * Serves the workbench ISharedImages lookup, so callers fetch icons by id; the IMG_ and ICON_
 * constants below are such ids.
 */
public class PluginImages implements ISharedImages {
	/**
	 * Set on the first getDefault call and returned on every later one.
	 */
	private static PluginImages instance;
	// error image id
	public static final String IMG_ID_ERROR = "error_obj.gif";
	// outline images
	public static final String ICON_SORT = "viewer/outlineViewer/alpha_sort.gif";
	public static final String ICON_ATTRACTION = "viewer/outlineViewer/attr_show.gif";
	public static final String ICON_NS_LIST = "viewer/outlineViewer/ns_list.gif";
	public static final String ICON_WSDL_NS = "viewer/outlineViewer/ns_item.gif";
	public static final String ICON_FW = "viewer/outlineviewer/forward_nav.gif";
	public static final String ICON_BW = "viewer/outlineviewer/backward_nav.gif";

	// hierarchy images
	public static final String ICON_WHOLE_HIERARCHY = "viewer/hierarchyViewer/hierarchy_co.gif";
	public static final String ICON_SUB_HIERARCHY = "viewer/hierarchyViewer/sub_co.gif";
	public static final String ICON_SUPER_HIERARCHY = "viewer/hierarchyViewer/super_co.gif";

	// wsdl node images
	public static final String ICON_DEFINITION = "viewer/model/definition.gif";
	public static final String ICON_MESSAGE = "viewer/model/message.gif";
	public static final String ICON_PART = "viewer/model/part.gif";
	public static final String ICON_PART_GROUP = "viewer/model/part_group.gif";
	public static final String ICON_WSDL_TYPE = "viewer/model/type.gif";
	public static final String ICON_MESSAGE_GROUP = "viewer/model/message_group.gif";
	public static final String ICON_PTYPE_OP = "viewer/model/op.gif";
	public static final String ICON_PTYPE_OP_GROUP = "viewer/model/op_group.gif";
	public static final String ICON_PTYPE_INPUT = "viewer/model/input_pink.gif";
	public static final String ICON_PTYPE_OUTPUT = "viewer/model/output_pink.gif";
	public static final String ICON_IMPORT = "viewer/model/import.gif";
	public static final String ICON_IMPORT_GROUP = "viewer/model/import_group.gif";
	public static final String ICON_BINDING = "viewer/model/binding.gif";
	public static final String ICON_BINDING_GROUP = "viewer/model/binding_group.gif";
	public static final String ICON_BINDING_OP = "viewer/model/bindingOp.gif";
	public static final String ICON_BINDING_OP_GROUP = "viewer/model/bindingOP_group.gif";
	public static final String ICON_BINDING_INPUT = "viewer/model/input_blue.gif";
	public static final String ICON_BINDING_OUTPUT = "viewer/model/output_blue.gif";
	public static final String ICON_PTYPE = "viewer/model/porttype.gif";
	public static final String ICON_PTYPE_GROUP = "viewer/model/porttype_group.gif";
	public static final String ICON_SERVICE = "viewer/model/service.gif";
	public static final String ICON_SERVICE_GROUP = "viewer/model/service_group.gif";
	public static final String ICON_PORT = "viewer/model/port.gif";
	public static final String ICON_PORT_GROUP = "viewer/model/port_group.gif";
	public static final String ICON_OBJ = "viewer/model/obj.gif";
	public static final String ICON_FAULT = "viewer/model/fault.gif";
	public static final String ICON_BINDING_FAULT = "viewer/model/bindingfault.gif";

	public static final String ICON_NEW = "edit/add.gif";
	public static final String ICON_RENAME = "edit/rename.gif";
	public static final String ICON_CUT = "edit/cut.gif";

	public static final String ICON_TYPE = "node/type_node.gif";
	public static final String ICON_ELEMENT = "node/elem.gif";
	public static final String ICON_NS = "page/ns.gif";
	public static final String ICON_CHECK = "action/check.gif";
	public static final String ICON_VALIDATE = "action/validate.gif";
	public static final String ICON_NODE = "node/node.gif";

	public static final String ICON_PAGE_TITLE = "page/title.gif";
	public static final String ICON_PAGE_BOX = "page/box.gif";
	public static final String ICON_PAGE_BALL = "page/ball.gif";
	public static final String ICON_PAGE_BAR = "page/bar.gif";
	public static final String ICON_PAGE_INFO = "page/info2.gif";
	public static final String ICON_PAGE_LOGO = "logo/logo.gif";

	public static final String ICON_WIZARD_NEW = "wizard/newfile_wiz.gif";

	/**
	 * Both maps take an id string to the object built for it; they are raw maps, so lookups cast
	 * the value back.
	 */
	private Map imageCache;
	private Map descriptorCache;
	/**
	 * Folder that every id is resolved against; null if its URL could not be built.
	 */
	private URL baseUrl;

	private PluginImages() {
		baseUrl = null;

		imageCache = new HashMap();
		descriptorCache = new HashMap();
	}

	public static ISharedImages getDefault() {
		if (instance == null)
			instance = new PluginImages(WSDLEditorPlugin.getDefault());

		return instance;
	}

	/**
	 * The base URL comes from WSDLEditorPlugin.getDefault() and imgLocation. A
	 * MalformedURLException is swallowed and baseUrl stays null; then new URL(null, path) throws
	 * for every relative id, and loadDescriptor falls back to the missing-image descriptor.
	 */
	public PluginImages(Plugin plugin, String imgLocation) {
		this();
		try {
			baseUrl = EclipseResourceUtils.getRelatedURL(
					WSDLEditorPlugin.getDefault(), imgLocation, null);
		} catch (MalformedURLException mue) {
		}
	}

	public PluginImages(Plugin plugin) {
		// The trailing slash matters: resolving "edit/add.gif" against ".../icons/" gives
		// ".../icons/edit/add.gif", while a base without the slash would drop its last segment.
		this(plugin, "icons/");
	}

	/**
	 * On any failure the missing-image descriptor is cached under id, so a broken id is not
	 * retried on later lookups.
	 */
	private ImageDescriptor loadDescriptor(String id, String path) {
		try {
			URL url = new URL(baseUrl, path);
			ImageDescriptor desc = ImageDescriptor.createFromURL(url);
			descriptorCache.put(id, desc);
			return desc;
		} catch (Exception e) {
			descriptorCache.put(id, ImageDescriptor.getMissingImageDescriptor());
			return ImageDescriptor.getMissingImageDescriptor();
		}
	}

	/**
	 * Returns null for a null id. Otherwise the first call for an id builds an Image from its
	 * descriptor and caches it, and every later call gets that same Image back, so all callers
	 * share one Image per id.
	 */
	public Image getImage(String id) {
		if (id == null)
			return null;

		Object image = CollectionUtils.getAnyObject(imageCache, id);
		if (image != null) {
			return (Image) image;
		} else {
			ImageDescriptor desc = getImageDescriptor(id);
			Image img = desc.createImage();
			imageCache.put(id, img);
			return img;
		}
	}

	/**
	 * A null id gets the missing-image descriptor without touching the cache; any other id serves
	 * as both cache key and relative path.
	 */
	public ImageDescriptor getImageDescriptor(String id) {
		if (id == null)
			return ImageDescriptor.getMissingImageDescriptor();

		Object desc = CollectionUtils.getAnyObject(descriptorCache, id);
		if (desc != null)
			return (ImageDescriptor) desc;
		else
			return loadDescriptor(id, id);
	}
}
