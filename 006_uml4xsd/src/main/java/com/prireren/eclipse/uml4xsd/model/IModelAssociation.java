package com.prireren.eclipse.uml4xsd.model;

/**
 * Base model for storing relationships between model elements. 
 * 
 *
 */
public interface IModelAssociation {
  
  public Object getSource();
  
  public Object getTarget();
  
  public int getType();
  
  public boolean isProxy();
  
  /**
   * Proxies return the wrapped association, and plain associations return themselves.
   */
  public IModelAssociation getAssociation();
}
