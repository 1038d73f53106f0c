/*
 * Holds the settings for importing one schema: schema, mode and prefix.
 */
package com.prireren.schema.modifier;

import com.prireren.schema.model.XSSchema;

public class ImportDescriptor 
{
  
  public XSSchema m_schemaToImport = null;
  public int m_importMode = 0;
  public String m_prefix = null;
  
}
