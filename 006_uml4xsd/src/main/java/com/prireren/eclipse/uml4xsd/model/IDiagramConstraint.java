/*
 * Describes a diagram constraint: an identifier, an emptiness state, and mask bits reporting
 * centric or clustered layout.
 */
package com.prireren.eclipse.uml4xsd.model;

public interface IDiagramConstraint {
  
  public boolean isEmpty();  
  
  public void setID(Object id);
  
  public Object getID();

  public boolean isCentric();
  
  public boolean isClustered();
  
  public void addMask(int op);
  
  public int getMask();
}
