/*
 * Builds JFace image descriptors for the editor's action and page icons from one base URL, with a
 * lazily made shared instance based on the plugin bundle's actions folder. Each descriptor URL is
 * the base, a slash and a file-name constant. A malformed URL yields the platform's missing-image
 * descriptor rather than an exception. Only the page and external-source icons also go into a map
 * keyed by file name, which getImage uses to create images on demand.
 */
package com.prireren.xmlstudio.ide;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class XmlStudioActionImages extends LabelProvider {

    private final static int IMAGE_COUNT = 14;

    private Image[] images = new Image[IMAGE_COUNT];

    public final ImageDescriptor IDESC_ACTION_LABELTYP;

    public final ImageDescriptor IDESC_ACTION_FILTER;

    public final ImageDescriptor IDESC_ACTION_IMPORT;

    public final ImageDescriptor IDESC_ACTION_COLLAPSE;

    public final ImageDescriptor IDESC_ACTION_EXPAND;

    public final ImageDescriptor IDESC_ACTION_XPATH;

    public final ImageDescriptor IDESC_ACTION_GROUPTYPE;

    public final ImageDescriptor IDESC_ACTION_LINK_ELEMENT;

    public final ImageDescriptor IDESC_ACTION_REMOVE_ALL;

    public final ImageDescriptor IDESC_ACTION_CREATE_ATTR;

    public final ImageDescriptor IDESC_ACTION_REFRESH;

    public final ImageDescriptor IDESC_ACTION_EXPORT;

    public final ImageDescriptor IDESC_ACTION_TRANSFORM;

    public final ImageDescriptor IDESC_ICON_PAGE_EDITREE;

    public final ImageDescriptor IDESC_ICON_PAGE_SOURCE;

    public final ImageDescriptor IDESC_ICON_PAGE_SCHEMA;

    public final ImageDescriptor IDESC_ICON_PAGE_BROWSER;

    public final ImageDescriptor IDESC_ICON_PAGE_REPORT;

    public final ImageDescriptor IDESC_ICON_PAGE_UML;

    public final ImageDescriptor IDESC_ICON_DESC_EXTERNAL_FILE;

    public final ImageDescriptor IDESC_ICON_DESC_EXTERNAL_RESOURCE;

    /**
     * Unlike the descriptors, this is a real Image, made in the constructor and kept for the
     * instance's lifetime.
     */
    public final Image IMG_XML_CATALOG_DEFAULT;

    public static final String IMG_ACTION_LABELTYP = "label_fmt.gif"; //$NON-NLS-1$

    public static final String IMG_ACTION_FILTER = "filter.gif"; //$NON-NLS-1$

    public static final String IMG_ACTION_COLLAPSE = "collapse_all.gif"; //$NON-NLS-1$

    public static final String IMG_ACTION_EXPAND = "expand_all.gif"; //$NON-NLS-1$

    public static final String IMG_ACTION_REFRESH = "refresh.gif"; //$NON-NLS-1$

    public static final String IMG_ACTION_EXPORT = "export.gif"; //$NON-NLS-1$

    public static final String IMG_ACTION_IMPORT = "import.gif"; //$NON-NLS-1$

    public static final String IMG_ACTION_TRANSFORM = "transform.gif"; //$NON-NLS-1$

    public static final String IMG_ACTION_XPATH = "xpath.gif"; //$NON-NLS-1$

    public static final String IMG_ACTION_LINK_ELEMENT = "link_el.gif"; //$NON-NLS-1$

    public static final String IMG_ACTION_GROUP_TYPE = "group_type.gif"; //$NON-NLS-1$

    public static final String IMG_XML_CATALOG = "../catalog-entry.gif"; //$NON-NLS-1$

    public static final String IMG_ACTION_REMOVE_ALL = "removeall_co.gif"; //$NON-NLS-1$

    public static final String IMG_ACTION_CREATE_ATTR = "create_attr.gif"; //$NON-NLS-1$

    /**
     * Paths with a leading "../" are joined to the actions URL as they are, for example base +
     * "/../icons/editor_source.gif", so they address the parent of the actions folder.
     */
    public static final String IMG_ICON_PAGE_EDITREE = "../icons/editor_editree.gif"; //$NON-NLS-1$

    public static final String IMG_ICON_PAGE_SOURCE = "../icons/editor_source.gif"; //$NON-NLS-1$

    public static final String IMG_ICON_PAGE_SCHEMA = "../icons/editor_schema.gif"; //$NON-NLS-1$

    public static final String IMG_ICON_PAGE_BROWSER = "../icons/editor_browser.gif"; //$NON-NLS-1$

    public static final String IMG_ICON_PAGE_REPORT = "../icons/editor_report.gif"; //$NON-NLS-1$

    public static final String IMG_ICON_PAGE_UML = "../icons/editor_uml.gif"; //$NON-NLS-1$

    /**
     * Same path as IMG_ICON_PAGE_SOURCE, as is the next constant, so all three share one imageMap
     * key and getImage cannot tell them apart.
     */
    public static final String IMG_ICON_DESC_EXTERNAL_FILE = "../icons/editor_source.gif"; //$NON-NLS-1$

    public static final String IMG_ICON_DESC_EXTERNAL_RESOURCE = "../icons/editor_source.gif"; //$NON-NLS-1$

    /**
     * Filled only by the three-argument createDescriptor during construction; keys are file-name
     * constants and values are descriptors.
     */
    private Map imageMap = new HashMap();

    private String imagesPath;

    /**
     * Creates the image descriptors using the specified images url to load images.
     * 
     * @param baseUrl
     */
    public XmlStudioActionImages(String baseUrl) {
        IDESC_ACTION_LABELTYP = createDescriptor(baseUrl, IMG_ACTION_LABELTYP);
        IDESC_ACTION_FILTER = createDescriptor(baseUrl, IMG_ACTION_FILTER);
        IDESC_ACTION_COLLAPSE = createDescriptor(baseUrl, IMG_ACTION_COLLAPSE);
        IDESC_ACTION_EXPAND = createDescriptor(baseUrl, IMG_ACTION_EXPAND);
        IDESC_ACTION_XPATH = createDescriptor(baseUrl, IMG_ACTION_XPATH);
        // Turns the descriptor into an Image at once, so the constructor allocates an SWT image;
        // with a malformed URL this is the missing-image placeholder.
        IMG_XML_CATALOG_DEFAULT = createDescriptor(baseUrl, XmlStudioActionImages.IMG_XML_CATALOG).createImage();
        IDESC_ACTION_LINK_ELEMENT = createDescriptor(baseUrl, IMG_ACTION_LINK_ELEMENT);
        IDESC_ACTION_GROUPTYPE = createDescriptor(baseUrl, IMG_ACTION_GROUP_TYPE);
        IDESC_ACTION_REMOVE_ALL = createDescriptor(baseUrl, IMG_ACTION_REMOVE_ALL);
        IDESC_ACTION_CREATE_ATTR = createDescriptor(baseUrl, IMG_ACTION_CREATE_ATTR);
        IDESC_ACTION_REFRESH = createDescriptor(baseUrl, IMG_ACTION_REFRESH);
        IDESC_ACTION_EXPORT = createDescriptor(baseUrl, IMG_ACTION_EXPORT);
        IDESC_ACTION_IMPORT = createDescriptor(baseUrl, IMG_ACTION_IMPORT);        
        IDESC_ACTION_TRANSFORM = createDescriptor(baseUrl, IMG_ACTION_TRANSFORM);
        // From here on, descriptors also go into imageMap. Because three constants share the
        // editor_source path, the later puts replace that entry, and the map ends with six keys
        // for eight descriptors.
        IDESC_ICON_PAGE_UML = createDescriptor(baseUrl, IMG_ICON_PAGE_UML, imageMap);
        IDESC_ICON_PAGE_SOURCE = createDescriptor(baseUrl, IMG_ICON_PAGE_SOURCE, imageMap);
        IDESC_ICON_PAGE_EDITREE = createDescriptor(baseUrl, IMG_ICON_PAGE_EDITREE, imageMap);
        IDESC_ICON_PAGE_SCHEMA = createDescriptor(baseUrl, IMG_ICON_PAGE_SCHEMA, imageMap);
        IDESC_ICON_PAGE_BROWSER = createDescriptor(baseUrl, IMG_ICON_PAGE_BROWSER, imageMap);
        IDESC_ICON_PAGE_REPORT = createDescriptor(baseUrl, IMG_ICON_PAGE_REPORT, imageMap);
        IDESC_ICON_DESC_EXTERNAL_FILE = createDescriptor(baseUrl, IMG_ICON_DESC_EXTERNAL_FILE, imageMap);
        IDESC_ICON_DESC_EXTERNAL_RESOURCE = createDescriptor(baseUrl, IMG_ICON_DESC_EXTERNAL_RESOURCE, imageMap);

    }

    /**
     * Set on the first getDefault call and reused afterwards.
     */
    private static XmlStudioActionImages defaultInstance;

    public static XmlStudioActionImages getDefault() {
        if (defaultInstance != null) {
            return defaultInstance;
        }
        // getEntry resolves the folder inside the plugin bundle, and its URL string becomes the
        // base that createDescriptor appends names to.
        String imagesUrl = XmlStudioPlugin.getDefault().getBundle().getEntry("/images/actions").toString(); //$NON-NLS-1$ 
        imagesUrl = imagesUrl.replaceFirst("/$", ""); // a folder's entry ends with '/', and names are joined with one
        defaultInstance = new XmlStudioActionImages(imagesUrl);
        return defaultInstance;
    }

    /**
     * Joins baseUrl, '/' and fileName, so a base ending in images/actions plus "filter.gif" gives
     * .../images/actions/filter.gif. A string the URL constructor rejects falls back to the
     * missing-image descriptor.
     */
    protected static ImageDescriptor createDescriptor(String baseUrl, String fileName) {
        try {
            return ImageDescriptor.createFromURL(new URL((new StringBuffer(baseUrl)).append('/').append(fileName).toString()));
        } catch (Exception e) {
            return ImageDescriptor.getMissingImageDescriptor();
        }
    }

    /**
     * Returns the same descriptor as the two-argument form and also stores it in imageMap under
     * fileName, replacing any entry already there.
     */
    protected static ImageDescriptor createDescriptor(String baseUrl, String fileName, Map imageMap) {
        ImageDescriptor descriptor = createDescriptor(baseUrl, fileName);
        imageMap.put(fileName, descriptor);
        return descriptor;
    }

    /**
     * Overloads LabelProvider's getImage(Object) rather than overriding it, so it is chosen only
     * when the argument's static type is String. Lookup is by file-name constant, as in
     * getImage(IMG_ICON_PAGE_UML); a null or unknown id gives null.
     */
    public Image getImage(String id) {
        if (id == null) {
            return null;
        }
        ImageDescriptor desc = (ImageDescriptor) imageMap.get(id);
        if (desc == null) {
            return null;
        }
        // Each call makes a new Image, which the caller must dispose because SWT images hold
        // system resources.
        return desc.createImage();
    }
}
