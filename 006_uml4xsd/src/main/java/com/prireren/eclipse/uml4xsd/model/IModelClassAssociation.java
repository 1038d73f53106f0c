package com.prireren.eclipse.uml4xsd.model;

/**
 * attaches non XSD objects (f.ex. elements from the UML diagram
 * layout) to model associations.
 *
 */
public interface IModelClassAssociation extends IModelAssociation{
  
  /**
   * ModelClassAssociation compares this object too in its equals.
   */
  public Object getObject();
}
