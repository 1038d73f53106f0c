/*
 * Wraps an existing association, takes its type from it, and can optionally replace its source or
 * target. An end left null falls back to the wrapped association's end. Equality uses the
 * effective ends and the type, so a proxy with no replacements equals the association it wraps.
 */
package com.prireren.eclipse.uml4xsd.model;

import com.prireren.core.utils.log.Assert;

/**
 * Description: class for proxying associations
 *
 */
public class ModelAssociationProxy implements IModelAssociation {

  private IModelAssociation association;
  private Object source, target;

  public ModelAssociationProxy(IModelAssociation association) {
    Assert.assertNotNull(association);
    this.association = association;
  }

  public ModelAssociationProxy(IModelAssociation association, Object source, Object target) {
    this(association);
    this.target = target;
    this.source = source;
  }

  public IModelAssociation getAssociation() {
    return association;
  }

  public Object getSource() {
    return source == null ? association.getSource() : source;
  }

  public Object getTarget() {
    return target == null ? association.getTarget() : target;
  }

  public int getType() {
    return association.getType();
  }

  public boolean isProxy() {
    return true;
  }

  public boolean equals(Object o) {
    if (o == this)
      return true;

    IModelAssociation r = (IModelAssociation) o;
    if (!r.getTarget().equals(getTarget()))
      return false;

    if (!r.getSource().equals(getSource()))
      return false;

    if (r.getType() != getType())
      return false;

    return true;
  }

  /**
   * Prints the raw replacement fields, which are null wherever the wrapped ends are in use.
   */
  public String toString() {
    return "PROXY FOR [" + getAssociation() + "]" + source + "  " + target;
  }

}
