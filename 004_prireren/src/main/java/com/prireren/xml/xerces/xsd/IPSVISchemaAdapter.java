package com.prireren.xml.xerces.xsd;

/**
 * IPSVISchemaAdapter - interface, that allow get XML node type from Xerces
 * Post Schema Validation Information.
 * 
 * @see com.prireren.xml.xerces.xsd.IPSVISchemaAdapterHandler 
 */
public interface IPSVISchemaAdapter {

  public Object getPSVIElement();
  
  public Object getPSVIAttribute(String namespaceURI, String localName);

  public Object getPSVIAttribute(int index);
  
  public boolean isAttributeDefined(String namespaceURI, String localName);
  
  /**
   * DocumentAttributesProxy calls this with each position in its current attribute list, from zero
   * up.
   */
  public boolean isAttributeDefined(int index);

}
