package com.prireren.schema.modifier;

import com.prireren.schema.model.XSObject;

/**
 * Class describes parameters for Exchange operation
 */
public class ExchangeDescriptor 
{

  /**
   * Child component for Exchange operation
   */
  public XSObject m_component = null;
  
  /**
   * parent contexts for child component
   */
  public XSObject []m_contexts = null;
  
  /**
   * parent components for child component
   */
  public XSObject []m_components = null;
  
  /**
   * operation order in the parent
   */
  public Integer m_operation = null;
  
  /**
   * previous component in the schema
   * for example: a component that contains m_component in the parent container
   */
  public XSObject m_hint = null;

  
}
