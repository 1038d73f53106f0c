/*
 * Supplies viewer content, labels and icons for repository listings drawn from XML:DB collections
 * and DOM trees. getElements turns the viewer input into an array of nodes or collection
 * resources. getTextSafe reads the text of a node. getImage picks an icon from attributes of an
 * element. The constructor builds both icon arrays once, before any getImage call uses them.
 */
package com.prireren.xmlstudio.viewers.providers;

import com.prireren.core.utils.CollectionUtils;
import com.prireren.core.utils.io.LocationManager;
import com.prireren.eclipse.models.content.XmlContentTypeRegistry;
import com.prireren.xml.dom.ext.DOMOperations;
import com.prireren.xmlstudio.ide.DOMModelImages;
import com.prireren.xmlstudio.ide.DTDModelImages;

import org.eclipse.swt.graphics.Image;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.XMLDBException;

public class RepositoryContentProvider extends AbstractViewerCompositeProvider{

	/**
	 * Shared instance created lazily by getDefault; the public constructor still allows separate
	 * instances.
	 */
	private static RepositoryContentProvider instance;

	/**
	 * Index 0 holds the plain icon, index 1 the same icon with the warning marker overlaid, and
	 * index 2 the icon with the error marker overlaid; getImage relies on this order.
	 */
	private Image[] dtdImages = new Image[] { null, null, null };
	private Image[] xsdImages = new Image[] { null, null, null };
	
	/**
	 * Returned for anything that is not an Element or whose type is neither "xsd" nor "dtd".
	 */
	private final Image defaultImage;

	private String defaultMimeType = "text/xml";

	public static RepositoryContentProvider getDefault() {
		if (instance == null) {
			instance = new RepositoryContentProvider();
		}
		return instance;
	}

	public RepositoryContentProvider() {
		super();
		dtdImages[0] = DTDModelImages.getDefault().getImage(DTDModelImages.NODE_DOCUMENT);
		dtdImages[1] = DOMModelImages.createModifiedImage(
				dtdImages[0],
				8,
				8,
				DOMModelImages.getDefault().IMG_MARKER_WARNING);
		dtdImages[2] = DOMModelImages.createModifiedImage(dtdImages[0], 8, 8,
				DOMModelImages.getDefault().IMG_MARKER_ERROR);

		xsdImages[0] = XmlContentTypeRegistry.CONTENT_TYPE_XSD.getImage();

		xsdImages[1] = DOMModelImages.createModifiedImage(
				xsdImages[0],
				8,
				8,
				DOMModelImages.getDefault().IMG_MARKER_WARNING);
		xsdImages[2] = DOMModelImages.createModifiedImage(xsdImages[0], 8, 8,
				DOMModelImages.getDefault().IMG_MARKER_ERROR);

		defaultImage = XmlContentTypeRegistry.getDefaultContentType().getImage();
	}

	/**
	 * A NodeList or an Element yields nodes, an Element giving its child nodes. A Collection
	 * yields the names of its resources. An XMLDBException or any other input type yields the
	 * empty array, so the viewer shows nothing instead of failing.
	 */
	public Object[] getElements(Object inputElement) {
		if(inputElement instanceof NodeList){
			return DOMOperations.toNodeArray((NodeList)inputElement);
		}
		if(inputElement instanceof Collection){
			try {
				return ((Collection)inputElement).listResources();
			} catch (XMLDBException e) {
				return CollectionUtils.EMPTY;
			}
		}
		if(!(inputElement instanceof Element)){
			return CollectionUtils.EMPTY;
		}
		return DOMOperations.toNodeArray(((Element)inputElement).getChildNodes());
	}

	protected String getTextSafe(Object element) {
		if(element instanceof String){
			return element.toString();
		}
		if(!(element instanceof Node)){
			return "Unsupported Model Object";
		}
		// An Element contributes its full text content, while other nodes contribute only their
		// node value; either string is then URI-decoded before display.
		return LocationManager.decodeURI(element instanceof Element ? ((Node)element).getTextContent() : ((Node)element).getNodeValue());
	}

	public Image getImage(Object element) {
		if (!(element instanceof Element))
			return defaultImage;
		Element el = (Element) element;
		// The "xsd" argument is passed with the attribute name, and the result selects the icon
		// family.
		String type = DOMOperations.getNodeValue(el, "type", "xsd");
		Image[] images = null;
		if ("xsd".equals(type))
			images = xsdImages;
		if ("dtd".equals(type))
			images = dtdImages;
		if (images == null)
			return defaultImage;
		// The "valid" value then selects within the family: "strict" gives the plain icon,
		// "normal" the warning icon, and any other value the error icon. For example, type "dtd"
		// with valid "normal" returns dtdImages[1].
		String valid = DOMOperations.getNodeValue(el, "valid", "invalid");
		if ("strict".equals(valid))
			return images[0];
		if ("normal".equals(valid))
			return images[1];
		return images[2];
	}

}
