/*
 * Static helpers that connect JAXProcessorConfiguration objects to SAX XMLReader instances.
 * createJAXPConfiguration builds a configuration from name/value rows, applyConfiguration pushes
 * its set values into a reader, and readConfiguration pulls them back. The remaining methods
 * swallow reader errors, look up library titles through the JAXPModulesRegistry singleton, and
 * pick a message for a parse error.
 */
package com.prireren.eclipse.xmleditor.jaxp;

import com.prireren.eclipse.xmleditor.schema.ValidationProblem;
import com.prireren.eclipse.xmleditor.utils.ObjectHelper;

import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

public class JAXPUtils 
{
  /**
   * Returned by JAXProcessorBundleFactory.getCommandConfiguration when no configuration is stored
   * for a bundle and command, so callers never get null there.
   */
  public static final IXmlProcessorConfiguration DEFAULT_CONFIGURATION = createJAXPConfiguration(ObjectHelper.EMPTY_OBJECT_ARRAY2, ObjectHelper.EMPTY_OBJECT_ARRAY2);  
  
  /**
   * Each row is {name, value}, and feature values must be Boolean or the cast throws. A repeated
   * name replaces the earlier entry, so the last row wins.
   */
  public static JAXProcessorConfiguration createJAXPConfiguration(Object[][] features, Object[][] properties)
  {
    JAXProcessorConfiguration c = new JAXProcessorConfiguration();
    
    for(int i=0; i<features.length; i++)
    {
      c.registerFeature((String)features[i][0], ((Boolean)features[i][1]).booleanValue());
    }
    
    for(int i=0; i<properties.length; i++)
    {
      c.registerProperty((String)properties[i][0], properties[i][1]);
    }
    
    c.setDefault();
    
    return c;
  }
  
  /**
   * Entries whose value is NOTHING are skipped. The first feature or property the reader rejects
   * throws, and entries set before it stay set on the reader. Returns true only when nothing
   * throws.
   */
  public static boolean applyConfiguration(XMLReader reader, IXmlProcessorConfiguration c) throws SAXNotRecognizedException, SAXNotSupportedException
  {
    String[] features = c.getAvailableFeatures();
    
    for(int i=0; i<features.length; i++)
    {
      Object o = c.getFeatureValue(features[i]);
      if(!c.isEmpty(o))
      {
        Boolean b = (Boolean)o;
        reader.setFeature(features[i], b.booleanValue());
      }
    }
       
    String[] props = c.getAvailableProperties();
    
    for(int i=0; i<props.length; i++)
    {
      Object o = c.getPropertyValue(props[i]);
      if(!c.isEmpty(o))
      {
        reader.setProperty(props[i], o);
      }
    }
    
    return true;
  }
  
  /**
   * Read the current configuration of the parser
   * 
   * @param c the configuration to fill with the current parser configuration
   * @return true
   */
  public static boolean readConfiguration(XMLReader reader, JAXProcessorConfiguration c, boolean propertiesToo) throws SAXNotRecognizedException, SAXNotSupportedException
  {
    // Only names already registered in c are queried, so the reader cannot add new entries. Reader
    // exceptions propagate, and setFeature/setProperty ignore entries that are read-only.
    String[] features = c.getAvailableFeatures();
    
    //
    // Reading features
    //
    for(int i=0; i<features.length; i++)
    {
      boolean b = reader.getFeature(features[i]);
      c.setFeature(features[i], b);
    }
    
    //    
    // Reading properties
    //
    
    String[] props = c.getAvailableProperties();
    for(int i=0; i<props.length; i++)
    {
      Object o = reader.getProperty(props[i]);
      c.setProperty(props[i], o);
    }
    
    return true;
  }
  
  /**
   * Any exception, not only the two SAX ones, is turned into a false result.
   */
  protected static boolean setFeatureSafely(XMLReader reader, String feature, boolean v)
  {
    try
    {
      reader.setFeature(feature, v); 
      return true;
    }
    catch(Exception exc) // NotRecognizedException, NotSupportedException
    {}
    
    return false;
  }

  protected static boolean setPropertySafely(XMLReader reader, String feature, String v)
  {
    try
    {
      reader.setProperty(feature, v); 
      return true;
    }
    catch(Exception exc) // NotRecognizedException, NotSupportedException
    {}
    
    return false;
  }
  
  /**
   * @param xmlReader
   * @param properties feature names and values
   * @return true
   */
  protected static boolean applyFeatures(XMLReader xmlReader, Object[][] properties)
  {
    // A null array is treated as empty. Each result of setFeatureSafely is ignored, so features
    // the reader does not support are silently skipped.
    for(int i=0; properties!=null && i<properties.length; i++)
    {
      setFeatureSafely(xmlReader, properties[i][0].toString(), ((Boolean)properties[i][1]).booleanValue());  
    }
    
    return true;
  }
  
  /**
   * The result has the same length and order as ids. A missing or invalid descriptor, or a null
   * "lib.title", falls back to the id itself, so an unknown "a" yields "a". The first call builds
   * the registry, which scans its library directory, so JAXPModulesRegistry.init should run first.
   */
  public static String[] getJAXPLibraryTitles(String[] ids)
  {
    String[] titles = new String[ids.length];
    for(int i=0; i<ids.length; i++)
    {
      IJAXPLibraryDescriptor desc =  JAXPModulesRegistry.getInstance().getJAXPLibraryDescriptor(ids[i]);
      
      if(desc!=null)
      {
        titles[i] = desc.getLibraryPropertyValue("lib.title");
      }
      
      if(titles[i]==null)
      {
        titles[i] = ids[i];
      }
    }
       
    return titles;
  }
  
  /**
   * Falls back to ValidationProblem.PARSER_UNKNOWN_ERROR when the exception carries an empty
   * message.
   */
  public static String getErrorMessage(SAXParseException exc)
  {
    String message;
    
    message = exc.getMessage();
    if(!ObjectHelper.isEmptyString(message))
      return message;
      
    message = exc.getMessage();
    if(!ObjectHelper.isEmptyString(message))
      return message;
      
    return ValidationProblem.PARSER_UNKNOWN_ERROR;
  }
}
