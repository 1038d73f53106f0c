/*
 * Decides which elements and associations the GraphModel query methods keep, and offers a reset
 * operation.
 */
package com.prireren.eclipse.uml4xsd.model;

public interface IGraphElementFilter {
  
  public boolean filterElement(GraphModel model, Object element);
  
  public boolean filterReference(GraphModel model, IModelAssociation a);
  
  public void reset();
}
