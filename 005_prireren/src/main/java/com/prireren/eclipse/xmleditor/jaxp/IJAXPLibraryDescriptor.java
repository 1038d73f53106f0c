package com.prireren.eclipse.xmleditor.jaxp;

/**
 * Describes a parser library (the built-in one or a jar of lib/jaxp) and creates its bundle.
 */
public interface IJAXPLibraryDescriptor
{
  public String getDescriptorID();

  public boolean isValid();

  public IPlugableParserBundle createPlugableBundle();

  /**
   * @return the descriptor attached under the key ("text/xml+xsd", "DOM"), or null
   */
  public IJAXPLibraryDescriptor getExtension(String key);

  /**
   * @return the value of a library property such as "lib.title", or null
   */
  public String getLibraryPropertyValue(String name);
}
