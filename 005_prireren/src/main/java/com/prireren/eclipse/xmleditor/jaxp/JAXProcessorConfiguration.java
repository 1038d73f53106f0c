/*
 * Holds named parser settings as an ordered list of PropertyInfo entries, each either a boolean
 * feature (flag 1) or an object property (flag 256). The NOTHING sentinel marks an unset value or
 * default. Registering an entry records its default, setDefault copies defaults into values, and
 * the setters only change existing, writable entries of the matching kind. JAXPUtils reads the
 * values to configure an XMLReader and skips any that are NOTHING.
 */
package com.prireren.eclipse.xmleditor.jaxp;

import com.prireren.core.utils.StringUtils;
import com.prireren.core.utils.log.Assert;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JAXProcessorConfiguration implements IXmlProcessorConfiguration
{
  public JAXProcessorConfiguration()
  {
    super();
    // The property list is still empty here, so this call has no effect unless a subclass
    // overrides init.
    init();
  }
  
  protected void init()
  {
    setDefault();
  }
  
  /**
   * Tells if a property is readonly
   * @param name un nom de propriété ou de feature valide
   * @return true if the property is readonly. False otherwise
   */
  public boolean isReadOnly(String name)
  {
    Assert.assertNotNull(name);
    
    if(isReadOnly()) return true;
    
    PropertyInfo info = findProperty(name);
    
    if(info==null)
      return false;
       
    return info.readOnly;
  }
  
  protected PropertyInfo findProperty(String name)
  {
    Assert.assertNotNull(name);
    
    // A probe object is built because PropertyInfo.equals compares names only, which lets indexOf
    // do a linear search by name.
    PropertyInfo info = new PropertyInfo(name);
    int index = properties.indexOf(info);
    
    return index==-1 ? null : getPropertyAt(index) ;
  }
  
  protected PropertyInfo getPropertyAt(int index)
  {
    return (PropertyInfo)properties.get(index);
  }
  
  public boolean isReadOnly()
  {
    return false;
  }
  
  public String[] getAvailableProperties()
  {
    return getAvailableNames(PROPERTY_OBJECT_PROPERTY);
  }
  
  protected String[] getAvailableNames(int flags)
  {
    Iterator iter = properties.iterator();
    List names = new ArrayList();
    
    while (iter.hasNext()) 
    {
      PropertyInfo info = (PropertyInfo)iter.next();
      // An entry is kept when its flags share any bit with the mask. Names come back in list
      // order, and an entry that was re-registered sits at the end.
      if((info.flags & flags)==0) continue;
      names.add(info.name);
    }
    
    return StringUtils.toStringArray(names);
  }
  
  public String[] getAvailableFeatures()
  {
    return getAvailableNames(PROPERTY_BOOLEAN_FEATURE);
  }
  
  public void setDefault()
  {
    Iterator iter = properties.iterator();
    
    while (iter.hasNext()) 
    {
      PropertyInfo info = (PropertyInfo)iter.next();
      info.setDefault();
    }
  }
  
  /**
   * @param propertyOrFeatureName
   * @return the description of the property or feature, which is its name
   */
  public String getDescription(String propertyOrFeatureName)
  {
    return propertyOrFeatureName;
  }
  
  public boolean setProperty(String name, Object value)
  {
    return setValue(name, PROPERTY_OBJECT_PROPERTY, value);
  }
  
  public void reset(String name)
  {
    // Unlike setDefault, this clears the value to NOTHING, so applyConfiguration will no longer
    // send it to the reader.
    if(isReadOnly()) return;
    
    PropertyInfo info = findProperty(name);
    
    if(info==null || info.readOnly)
    {
      return;
    }
    
    info.value = NOTHING;
  }

  
  public boolean setFeature(String name, boolean v)
  {
    return setValue(name, PROPERTY_BOOLEAN_FEATURE, v ? Boolean.TRUE : Boolean.FALSE);
  }
  
  protected boolean setValue(String name, int flag, Object value)
  {
    if(isReadOnly(name)) 
      return false;
    
    PropertyInfo info = findProperty(name);
    
    if(info==null)
      return false;
      
    // The flag must match exactly, so setFeature on a name registered through registerProperty
    // returns false, because 256 is not 1.
    if(info.flags!=flag) 
      return false;
    
    info.value = value;
    return true;
  }
  
  public Object getPropertyValue(String name)
  {
    PropertyInfo info = findProperty(name);
    
    // Unknown names and names of the other kind return NOTHING rather than null, so callers check
    // the result with isEmpty.
    if(info==null || (info.flags & PROPERTY_OBJECT_PROPERTY)==0)
    {
      return NOTHING;
    }
   
    return info.value;  
  }
  
  public Object getFeatureValue(String name)
  {
    PropertyInfo info = findProperty(name);
    
    if(info==null || ((info.flags & PROPERTY_BOOLEAN_FEATURE)!=PROPERTY_BOOLEAN_FEATURE))
    {
      return NOTHING;
    }
   
    return info.value;  
  }
  
  /**
   * Registers a property, replacing any existing one with the same name
   */
  protected boolean addProperty(String name, int flags, boolean readOnly, Object defaultValue)
  {
    Assert.assertNotNull(name);
    
    // Replacing removes the old entry and appends a new one, so its value starts as NOTHING until
    // setDefault runs, and its position moves to the end.
    PropertyInfo exist = findProperty(name);
    
    if(exist!=null)
    {
      removeProperty(exist);
    }
    
    PropertyInfo newInfo =  new PropertyInfo(name);
    newInfo.flags = flags;
    newInfo.readOnly = readOnly;
    newInfo.defaultValue = defaultValue;
    properties.add(newInfo);
    return true;
  }
  
  protected void removeProperty(PropertyInfo info)
  {
    properties.remove(info);
  }
  
  public void registerFeature(String feature, boolean defaultValue)
  {     
    addProperty(feature, PROPERTY_BOOLEAN_FEATURE, false, defaultValue ? Boolean.TRUE : Boolean.FALSE);
  }
  
  public void registerFeature(String feature)
  {     
    addProperty(feature, PROPERTY_BOOLEAN_FEATURE, false, NOTHING);
  }
  
  public void registerProperty(String name, Object defaultValue)
  {
    addProperty(name, PROPERTY_OBJECT_PROPERTY, false, defaultValue);
  }
  
  protected List properties = new ArrayList();
  /**
   * Compared by identity, which keeps null usable as a real property value.
   */
  public static final Object NOTHING = new Object();
  public static final int PROPERTY_OBJECT_PROPERTY = 256;
  public static final int PROPERTY_BOOLEAN_FEATURE = 1;

  class PropertyInfo
  {
    PropertyInfo(String name)
    {
      this.name = name;
      this.defaultValue = NOTHING;
      this.value = NOTHING;
    }
    
    String name;
    boolean isNew;
    boolean readOnly;
    int flags;       
    Object defaultValue;  // if NOTHING no default value exist
    Object value;  // the current value or NOTHING
    
    public boolean equals(Object obj)
    {
      PropertyInfo p = (PropertyInfo)obj;
      return this.name.equals(p.name);
    }
    
    /**
     * Read-only entries keep their current value.
     */
    public void setDefault()
    {
      if(readOnly) return;
      value = defaultValue;
    }
    
  }

  public boolean isEmpty(Object val)
  {
    return val==NOTHING;
  }
}
