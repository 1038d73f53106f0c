package com.prireren.smartnode.mimetypes;

import com.prireren.core.utils.StringUtils;

import java.util.HashMap;

/**
 * Describes a MIME type.
 */
public class MimeTypeDescriptor extends AbstractDescriptor {

  // Standard MIME content types and the MIME types matching any of their subtypes
  public static final String CONTENT_TYPE_APPLICATION = "application";
  public static final String CONTENT_TYPE_AUDIO = "audio";
  public static final String CONTENT_TYPE_IMAGE = "image";
  public static final String CONTENT_TYPE_MESSAGE = "message";
  public static final String CONTENT_TYPE_MODEL = "model";
  public static final String CONTENT_TYPE_MULTIPART = "multipart";
  public static final String CONTENT_TYPE_TEXT = "text";
  public static final String CONTENT_TYPE_VIDEO = "video";
  public static final String MIME_TYPE_APPLICATION = CONTENT_TYPE_APPLICATION + "/*";
  public static final String MIME_TYPE_AUDIO = CONTENT_TYPE_AUDIO + "/*";
  public static final String MIME_TYPE_IMAGE = CONTENT_TYPE_IMAGE + "/*";
  public static final String MIME_TYPE_MESSAGE = CONTENT_TYPE_MESSAGE + "/*";
  public static final String MIME_TYPE_MODEL = CONTENT_TYPE_MODEL + "/*";
  public static final String MIME_TYPE_TEXT = CONTENT_TYPE_TEXT + "/*";
  public static final String MIME_TYPE_VIDEO = CONTENT_TYPE_VIDEO + "/*";
  // Specific MIME types
  public static final String MIME_TYPE_XML = "text/xml";
  public static final String MIME_TYPE_HTML = "text/html";
  public static final String MIME_TYPE_XSD = "text/xml+xsd";
  public static final String MIME_TYPE_WSDL = "text/xml+wsdl";
  public static final String MIME_TYPE_XSL = "text/xml+xsl";
  public static final String MIME_TYPE_RSS = "text/xml+rss";
  public static final String MIME_TYPE_RDF = "text/xml+rdf";
  public static final String MIME_TYPE_SVG = "text/xml+svg";
  public static final String MIME_TYPE_XHTML = "text/xml+html";
  public static final String MIME_TYPE_FO = "text/xml+fo";
  public static final String MIME_TYPE_DTD = "text/dtd";
  public static final String MIME_TYPE_CSS = "text/css";
  public static final String MIME_TYPE_CSV = "text/csv";
  public static final String MIME_TYPE_VM = "text/vm";
  public static final String MIME_TYPE_GIF = "image/gif";
  public static final String MIME_TYPE_PNG = "image/png";
  public static final String MIME_TYPE_JPG = "image/jpg";
  public static final String MIME_TYPE_XML2 = "application/xml";
  public static final String MIME_TYPE_PDF = "application/pdf";
  private String mimeType;
  private String resourceNameExtension;

  /**
   * Create a new Mime Type Descriptor
   * 
   * @param mimeType
   *                     The MIME type.
   */
  public MimeTypeDescriptor(String mimeType) {
    this.mimeType = mimeType;
  }

  private HashMap properties;

  public void setDescriptorProperty(String strPropName, Object objProperty) {
    // Null names or values are ignored, so a property cannot be cleared by setting null.
    if (strPropName == null || objProperty == null) {
      return;
    }
    // The map is created on first use, so getDescriptorProperty must handle a null map.
    if (properties == null) {
      properties = new HashMap();
    }
    properties.put(strPropName, objProperty);
  }

  public Object getDescriptorProperty(String strPropName) {
    if (strPropName == null || properties == null) {
      return null;
    }
    return properties.get(strPropName);
  }

  public String getMimeType() {
    return mimeType;
  }

  public boolean isEqual(String strOtherMimeType) {
    if (strOtherMimeType == null) {
      return false;
    }
    // Exact, case-sensitive comparison; "Text/XML" does not equal "text/xml".
    return strOtherMimeType.equals(getMimeType());
  }

  /**
   * @return The ContentType of this Mime Type
   */
  public String getContentType() {
    String mt = getMimeType();
    if (mt == null) {
      return null;
    }
    int idx = mt.indexOf('/');
    // A value without a slash is returned whole as its content type.
    return (idx != -1 ? mt.substring(0, idx) : mt);
  }

  public String getResourceNameExtension() {
    return resourceNameExtension;
  }

  /**
   * @return boolean true if this Mime Type has textual content.
   */
  public boolean hasTextContent() {
    return (getMimeType() != null && getMimeType().startsWith("text/"));
  }

  /**
   * @return boolean true if this Mime Type has xml content.
   */
  public boolean hasXMLContent() {
    return hasXMLContent(getMimeType());
  }

  /**
   * @return True if this Mime Type matches any sub type
   */
  public boolean isAnySubType() {
    return getMimeType() != null && getMimeType().endsWith("/*");
  }

  /**
   * @return the SubType of the Mime Type
   */
  public String getSubType() {
    String mt = getMimeType();
    if (mt == null) {
      return null;
    }
    int idx = mt.indexOf('/');
    // Both "text" and "text/" give "*", so callers never get an empty subtype.
    return (idx == -1 || idx == mt.length() - 1 ? "*" : mt.substring(idx + 1));
  }

  /**
   * @return the default file Extension for this Mime Type
   */
  public String getDefaultResourceNameExtension() {
    if (resourceNameExtension != null) {
      return resourceNameExtension;
    }
    // Only text or XML types derive an extension, so "image/png" yields null unless one was set
    // explicitly.
    if (!hasXMLContent() && !hasTextContent()) {
      return null;
    }
    if (isAnySubType()) {
      return "txt";
    }
    String sub = getSubType();
    if (sub == null) {
      return null;
    }
    // Examples: "text/xml+svg" gives "svg", "application/atom+xml" gives "atom", "text/css" gives
    // "css" and "text/xml" gives "xml".
    int plusIndex = sub.indexOf('+');
    if (plusIndex == -1) {
      return sub;
    } else {
      String name = sub.substring(0, plusIndex);
      String extension = sub.substring(plusIndex + 1);
      if ("xml".equals(name)) {
        return extension;
      } else {
        return name;
      }
    }
  }

  /**
   * @param strMimeType
   *                        the mime type to check
   * @return True if strMimeType has XML Content
   */
  public static boolean hasXMLContent(String strMimeType) {

    if (strMimeType == null) {
      return false;
    }
    // The suffix form applies only under "application/", so "image/svg+xml" is not counted as XML.
    return "text/xml".equals(strMimeType) || "application/xml".equals(strMimeType)
        || strMimeType.startsWith("text/xml+")||(strMimeType.startsWith("application/")&&strMimeType.endsWith("+xml"));
  }

  /**
   * @return The parent mime type for this Mime Type
   */
  public String getParentMimeType() {
    if (isAnySubType()) {
      return null;
    }
    String sub = getSubType();
    if (sub == null) {
      return null;
    }
    int plusIndex = sub.indexOf('+');
    if (plusIndex == -1) {
      return getContentType() + "/*";
    } else {
      String name = sub.substring(0, plusIndex);
      String extension = sub.substring(plusIndex + 1);
      if ("xml".equals(name)) {
        return MIME_TYPE_XML;
      } else if ("xml".equals(extension)) {
        return MIME_TYPE_XML;
      }
      return null;
    }
  }

  /**
   * @return a String representation of this Mime Type
   */
  public String toString() {
    StringBuffer sb = new StringBuffer(100);
    sb.append(getMimeType());
    // Output looks like "image/png[ description]".
    sb.append("[ " + getDescription() + "]");
    return sb.toString();
  }

  /**
   * @return an Array of Pattern Strings for matching Resources for this Mime Type.
   */
  public String[] getResourcePatterns() {
    // Only an explicitly set extension is used here, so the derived default never produces a
    // pattern.
    if (getResourceNameExtension() == null) {
      return StringUtils.EMPTY_ARRAY;
    } else {
      return new String[] { getResourceNameExtension() };
    }
  }

  /**
   * @param strOtherMimeType
   *                             The Mime Type to compare against
   * @return True if strOtherMimeType is compatible with this Mime Type
   */
  public boolean isCompatibleMimeType(String strOtherMimeType) {
    if (strOtherMimeType == null || "*/*".equals(strOtherMimeType) || getMimeType().equals(strOtherMimeType)) {
      return true;
    }
    // Both XML spellings accept any XML type, so "application/atom+xml" is compatible with
    // "text/xml".
    if (MIME_TYPE_XML.equals(strOtherMimeType) || MIME_TYPE_XML2.equals(strOtherMimeType)) {
      return hasXMLContent();
    }
    if (MIME_TYPE_TEXT.equals(strOtherMimeType) ) {
      return hasTextContent();
    }
    // any subtype
    if (strOtherMimeType.endsWith("/*")) {
      return getContentType().equals(strOtherMimeType.substring(0, strOtherMimeType.length() - 2));
    }
    return false;
  }

  /**
   * @param resourceNameExtension
   *                                  the resourceNameExtension to set
   */
  public void setDefaultResourceNameExtension(String resourceNameExtension) {
    this.resourceNameExtension = resourceNameExtension;
  }

}
