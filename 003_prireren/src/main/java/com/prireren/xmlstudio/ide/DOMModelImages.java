/*
 * Supplies tree icons for DOM nodes. A base icon is picked by DOM node type, and a marker is drawn
 * over it when the DOM core provider reports the node as having errors, having warnings, or being
 * deferred. Two lazily created shared instances differ in the folder they read node icons from. As
 * getXSDDefault builds its instance, the marker fields stay null, so that instance returns base
 * icons undecorated. Descriptors and base images are cached per node type in two arrays, and
 * decorated images are cached in a two-key map. getImage(Object) is the LabelProvider entry and
 * hands nodes to getImage(Node).
 */
package com.prireren.xmlstudio.ide;

import com.prireren.core.utils.TwoKeyMap;
import com.prireren.eclipse.models.dom.DOMCoreProvider;

import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.w3c.dom.Node;

public class DOMModelImages extends LabelProvider {
	private static final int IMAGE_COUNT=14;
	/**
	 * Both arrays are indexed by DOM node type and filled on first request; a null slot means that
	 * type has not been loaded yet.
	 */
	private Image[] imageCache=new Image[IMAGE_COUNT];
	private ImageDescriptor[] descriptorCache=new ImageDescriptor[IMAGE_COUNT];
  public static final String IMG_MODEL_UNKNOWN="unknown.gif";
  public static final String IMG_MODEL_ELEMENT="element.gif";
  public static final String IMG_MODEL_ATTRIBUTE="attribute.gif";
  public static final String IMG_MODEL_TEXT="xmltext.gif";
  public static final String IMG_MODEL_CDATA="cdata.gif";
  public static final String IMG_MODEL_ENTITYREF="entityref.gif";
  public static final String IMG_MODEL_ENTITY="entity.gif";
  public static final String IMG_MODEL_PI="pi.gif";
  public static final String IMG_MODEL_COMMENT="comment.gif";
  public static final String IMG_MODEL_DOCUMENT="document.gif";
  public static final String IMG_MODEL_DOCUMENT_TYPE="tdocument.gif";
  public static final String IMG_MODEL_DOCUMENT_FRAGMENT="fdocument.gif";
  public static final String IMG_MODEL_NOTATION="notation.gif";
  public static final String IMG_MODIFIER_ERROR="error_co.gif";
  public static final String IMG_MODIFIER_WARNING="warning_co.gif";
  public static final String IMG_MODIFIER_FOCUS="focus_ovr.gif";
  public static final String IMG_MODIFIER_DEFFERED="synch_co.gif";
  public static final String IMG_MODIFIER_EXTERNAL="external.gif";

	public ImageDescriptor IMG_MARKER_ERROR=null;
	public ImageDescriptor IMG_MARKER_WARNING=null;
	public ImageDescriptor IMG_MARKER_DEFFERED=null;
	public ImageDescriptor IMG_MARKER_EXTERNAL=null;


  public static final String IMG_MODIFIER_ERROR_ID="img.modifier.error";
  public static final String IMG_MODIFIER_WARNING_ID="img.modifier.warning";
  public static final String IMG_MODIFIER_EXTERNAL_ID="img.modifier.external";
  public static final String IMG_MODIFIER_DEFFERED_ID="img.modifier.deffered";

	/**
	 * Decorated images, looked up by modifier id and base image and filled by getImage(Node).
	 */
	private TwoKeyMap modifiedImages=new TwoKeyMap();


	/**
	 * Ordered so each index equals the org.w3c.dom.Node type code it serves, with index 0 as the
	 * fallback. ELEMENT_NODE is 1, so type 1 loads "element.gif", and NOTATION_NODE is 12, so type
	 * 12 loads "notation.gif". Reordering the entries breaks that mapping.
	 */
	private static final String[] IMAGE_FILES={
		IMG_MODEL_UNKNOWN,
		IMG_MODEL_ELEMENT,
		IMG_MODEL_ATTRIBUTE,
		IMG_MODEL_TEXT,
		IMG_MODEL_CDATA,
		IMG_MODEL_ENTITYREF,
		IMG_MODEL_ENTITY,
		IMG_MODEL_PI,
		IMG_MODEL_COMMENT,
		IMG_MODEL_DOCUMENT,
		IMG_MODEL_DOCUMENT_TYPE,
		IMG_MODEL_DOCUMENT_FRAGMENT,
		IMG_MODEL_NOTATION
	};

	/**
	 * Folder URL string that load joins with names from IMAGE_FILES; it is assigned only by the
	 * two factory methods.
	 */
	private String imagesLocation;
	
	private static DOMModelImages defaultInstance;
	private static DOMModelImages xsdDefaultInstance;
	
	/**
	 * Built on first call and reused. Node icons come from the bundle's /images/xmlmodel folder,
	 * and the error, warning, deferred and external markers come from /images/markers. Each marker
	 * is loaded once here rather than per node.
	 */
	public static DOMModelImages getDefault() {
		if (defaultInstance!=null) return defaultInstance;
		defaultInstance=new DOMModelImages();
		defaultInstance.imagesLocation=XmlStudioPlugin.getDefault().getBundle().getEntry("/images/xmlmodel").toString();
		String markersPath=XmlStudioPlugin.getDefault().getBundle().getEntry("/images/markers").toString();
		defaultInstance.IMG_MARKER_ERROR=load(markersPath,IMG_MODIFIER_ERROR);
		defaultInstance.IMG_MARKER_WARNING=load(markersPath,IMG_MODIFIER_WARNING);
		defaultInstance.IMG_MARKER_DEFFERED=load(markersPath,IMG_MODIFIER_DEFFERED);
		defaultInstance.IMG_MARKER_EXTERNAL=load(markersPath,IMG_MODIFIER_EXTERNAL);
		return defaultInstance;
	}
	/**
	 * Like getDefault, but reads node icons from /images/xsdmodel and leaves every marker
	 * descriptor null, which disables all three overlay branches in getImage(Node).
	 */
	public static DOMModelImages getXSDDefault() {
		if (xsdDefaultInstance!=null) return xsdDefaultInstance;
		xsdDefaultInstance=new DOMModelImages();
		xsdDefaultInstance.imagesLocation=XmlStudioPlugin.getDefault().getBundle().getEntry("/images/xsdmodel").toString();
		return xsdDefaultInstance;
	}

	/**
	 * Joins folder and file name with a slash into a URL, so a folder ending in "xmlmodel" plus
	 * "pi.gif" gives ".../xmlmodel/pi.gif". Any exception, such as a malformed URL, yields the
	 * missing-image descriptor instead of propagating.
	 */
	public static ImageDescriptor load(String folder,String fileName) {
		try {
			URL url =new URL(new StringBuffer().append(folder).append('/').append(fileName).toString());
			return ImageDescriptor.createFromURL(url);
			}
		catch (Exception e) { return ImageDescriptor.getMissingImageDescriptor(); }
		}

	public ImageDescriptor getImageDescriptor(int imageType) {
		if (imageType>IMAGE_COUNT) return ImageDescriptor.getMissingImageDescriptor();
		// The descriptor for a type is loaded once and kept in descriptorCache, which
		// getImageForNode then reads directly.
		if (descriptorCache[imageType]!=null) return descriptorCache[imageType];
		descriptorCache[imageType]=load(imagesLocation,IMAGE_FILES[imageType]);
		return descriptorCache[imageType];
	}
	public Image getImage(Node node) {
		Image image=null;
		// With the semantic flag on, the semantic provider's image wins. Non-element nodes return
		// it unchanged, while elements keep it as the base for a marker overlay.
		if (IDEParameters.XMLSTUDIO_SEMANTIC) {
			image=SemanticNodeLabelProvider.getDefault().getImage(node);
			if (image!=null) {
				if (node.getNodeType()!=Node.ELEMENT_NODE) return image;
				}
			}
		// Without a semantic image, the base icon comes from the per-type cache.
		image=image!=null?image:getImageForNode(node.getNodeType());
		// Checks run in the order error, warning, deferred, and only the first match is drawn, so
		// a node with both errors and warnings shows only the error marker. A branch is skipped
		// when its descriptor is null.
		if (IMG_MARKER_ERROR!=null && DOMCoreProvider.getDefault().isErrorableNode(node)) {
			// On a miss, the overlay is drawn at (8,8) on a copy of the base and stored under the
			// same id and base image, so later calls reuse it and the base image itself is never
			// altered.
			Image modImage=(Image)modifiedImages.getValue(IMG_MODIFIER_ERROR_ID,image);
			if (modImage==null) {
				modImage=createModifiedImage(image,8,8,IMG_MARKER_ERROR);
				modifiedImages.setValue(IMG_MODIFIER_ERROR_ID,image,modImage);
				}
			return modImage;
		}
    else if (IMG_MARKER_WARNING!=null && DOMCoreProvider.getDefault().hasWarnings(node)) {
      Image modImage=(Image)modifiedImages.getValue(IMG_MODIFIER_WARNING_ID,image);
      if (modImage==null) {
        modImage=createModifiedImage(image,8,8,IMG_MARKER_WARNING);
        modifiedImages.setValue(IMG_MODIFIER_WARNING_ID,image,modImage);
        }
      return modImage;
    }
		else if (IMG_MARKER_DEFFERED!=null && DOMCoreProvider.getDefault().isDefferedNode(node)) {
			Image modImage=(Image)modifiedImages.getValue(IMG_MODIFIER_DEFFERED_ID,image);
			if (modImage==null) {
				modImage=createModifiedImage(image,8,8,IMG_MARKER_DEFFERED);
				modifiedImages.setValue(IMG_MODIFIER_DEFFERED_ID,image,modImage);
				}
			return modImage;
			}
		return image;
	}
	/**
	 * Creates a new image with the base's bounds, draws the base at the origin and the overlay at
	 * (x,y) on top, then disposes the GC once drawing ends. The returned image belongs to the
	 * caller or the cache.
	 */
	public static Image createModifiedImage(Image image,int x,int y,Image overlay) {
		Image outImage=new Image(Display.getDefault(),image.getBounds());
		GC gc=new GC(outImage);
		gc.drawImage(image,0,0);
		gc.drawImage(overlay,x,y);
		gc.dispose();
		return outImage;
	}
	/**
	 * The overlay is created from the descriptor, drawn on a copy of the base, and disposed.
	 */
	public static Image createModifiedImage(Image image,int x,int y,ImageDescriptor overlay) {
		Image marker=overlay.createImage();
		Image outImage=createModifiedImage(image,x,y,marker);
		marker.dispose();
		return outImage;
	}
	public Image getImageForNode(int type) {
		if (type>IMAGE_COUNT) return null;
		// Calling getImageDescriptor first guarantees the descriptorCache slot is filled before
		// createImage reads it; the image is then created once per type and kept.
		if (imageCache[type]!=null) return imageCache[type];
		getImageDescriptor(type);
		imageCache[type]=descriptorCache[type].createImage();
		return imageCache[type];
	}

	/**
	 * Anything other than a DOM Node gets no image.
	 */
	public Image getImage(Object data) {
		if (data instanceof Node) return getImage((Node)data);
		else return null;
	}

}
