package com.prireren.xml.xerces.xsd;

/**
 * Handler that accepts a Post Schema Validation Information adapter.
 */
public interface IPSVISchemaAdapterHandler {

  /**
   * Set Schema adapter. If handler does not implements xerces XMLDocumentHandler
   * or it`s implementation does not supply Post Schema Validation
   * Information, leave this method empty.
   */
  public void setPSVIAdapter(IPSVISchemaAdapter pSVIAdapter);
}
