package com.prireren.eclipse.xmleditor.jaxp;

/**
 * The features and properties set on a parser before it runs. A value for which isEmpty is true
 * is not set, so the parser keeps its own.
 */
public interface IXmlProcessorConfiguration
{
  public String[] getAvailableFeatures();

  public String[] getAvailableProperties();

  public Object getFeatureValue(String name);

  public Object getPropertyValue(String name);

  public boolean isEmpty(Object value);
}
