/*
 * Wraps a bundle given at construction, which may be null, with two string-keyed maps: library
 * properties and extension descriptors. It is valid only when the bundle is non-null, and
 * createPlugableBundle returns that same instance on every call.
 */
package com.prireren.eclipse.xmleditor.jaxp;

import java.util.HashMap;
import java.util.Map;

/**
 * Descriptor of a parser bundle that ships with the plug-in. Its id is the one the validator
 * preference names by default.
 */
public class JAXPInternalLibraryDescriptor implements IJAXPLibraryDescriptor
{
  public static final String INTERNAL_ID = "validator.internal";

  private IPlugableParserBundle bundle;
  /**
   * Setting a key again replaces the earlier value; an unset key reads as null.
   */
  private Map properties = new HashMap();
  private Map extensions = new HashMap();

  public JAXPInternalLibraryDescriptor(IPlugableParserBundle bundle)
  {
    super();
    this.bundle = bundle;
  }

  public String getDescriptorID()
  {
    return INTERNAL_ID;
  }

  public boolean isValid()
  {
    return bundle!=null;
  }

  public IPlugableParserBundle createPlugableBundle()
  {
    return bundle;
  }

  public IJAXPLibraryDescriptor getExtension(String key)
  {
    return (IJAXPLibraryDescriptor)extensions.get(key);
  }

  public void setExtension(String key, IJAXPLibraryDescriptor extension)
  {
    extensions.put(key, extension);
  }

  public String getLibraryPropertyValue(String name)
  {
    return (String)properties.get(name);
  }

  public void setLibraryProperty(String name, String value)
  {
    properties.put(name, value);
  }
}
