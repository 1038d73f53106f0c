/*
 * Holds seven DTD outline icons in a single shared instance. The private constructor loads and
 * creates all of them at once from the bundle's /images/dtdmodel folder, so getImage only switches
 * on a node code and returns a stored image. load works like DOMModelImages.load, falling back to
 * the missing-image descriptor on any exception.
 */
package com.prireren.xmlstudio.ide;

import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class DTDModelImages {
   
  private static final int IMAGE_COUNT=14;
  public static final String IMG_MODEL_DOCUMENT="dtdDocument.gif";
  public static final String IMG_MODEL_CONTENT="dtdContent.gif";
  public static final String IMG_MODEL_ELEMENT="dtdElement.gif";
  public static final String IMG_MODEL_ATTRIBUTE="dtdAttribute.gif";
  public static final String IMG_MODEL_ENTITY="dtdEntity.gif";
  public static final String IMG_MODEL_PARAM_ENTITY="dtdParamEntity.gif";
  public static final String IMG_MODEL_NOTATION="dtdNotation.gif";


  private Image documentImage=null;
  private Image contentImage=null;
  private Image elementImage=null;
  private Image attributeImage=null;
  private Image entityImage=null;
  private Image paramEntityImage=null;
  private Image notationImage=null;

  private String imagesLocation;
  
  private static DTDModelImages defaultInstance;
  
  /**
   * These codes are this class's own numbering, not org.w3c.dom.Node type codes: 3 here means
   * attribute, while DOM uses 3 for text.
   */
  public static final int NODE_DOCUMENT=1;
  public static final int NODE_ELEMENT=2;
  public static final int NODE_ATTRIBUTE=3;
  public static final int NODE_NOTATION=4;
  public static final int NODE_CONTENT=5;
  public static final int NODE_ENTITY=6;
  public static final int NODE_PARAM_ENTITY=7;


  /**
   * The first call runs the constructor, which loads every icon; later calls return the same
   * instance.
   */
  public static DTDModelImages getDefault() {
    if (defaultInstance==null) defaultInstance=new DTDModelImages();
    return defaultInstance;
  }
  private DTDModelImages() {
    imagesLocation=XmlStudioPlugin.getDefault().getBundle().getEntry("/images/dtdmodel").toString();
    documentImage=load(imagesLocation,IMG_MODEL_DOCUMENT).createImage();
    elementImage=load(imagesLocation,IMG_MODEL_ELEMENT).createImage();
    attributeImage=load(imagesLocation,IMG_MODEL_ATTRIBUTE).createImage();
    notationImage=load(imagesLocation,IMG_MODEL_NOTATION).createImage();
    contentImage=load(imagesLocation,IMG_MODEL_CONTENT).createImage();
    entityImage=load(imagesLocation,IMG_MODEL_ENTITY).createImage();
    paramEntityImage=load(imagesLocation,IMG_MODEL_PARAM_ENTITY).createImage();
  }
  public static ImageDescriptor load(String folder,String fileName) {
    try {
      URL url =new URL(new StringBuffer().append(folder).append('/').append(fileName).toString());
      return ImageDescriptor.createFromURL(url);
      }
    catch (Exception e) {}
    return ImageDescriptor.getMissingImageDescriptor();
  }


  /**
   * Codes 1 to 7 return the stored images. Any other code creates a new missing image on each
   * call, so that image is not one of the stored, shared ones.
   */
  public Image getImage(int nodeType) {
    switch (nodeType) {
      case NODE_DOCUMENT : return documentImage;
      case NODE_ELEMENT : return elementImage;
      case NODE_ATTRIBUTE : return attributeImage;
      case NODE_NOTATION : return notationImage;
      case NODE_CONTENT: return contentImage;
      case NODE_PARAM_ENTITY : return paramEntityImage;
      case NODE_ENTITY : return entityImage;
      default : return ImageDescriptor.getMissingImageDescriptor().createImage();
      }
  }


}
