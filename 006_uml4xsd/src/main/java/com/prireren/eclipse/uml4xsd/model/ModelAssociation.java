/*
 * Plain association between two non-null model objects with an integer type, which is 2 unless
 * given. It is its own underlying association and never a proxy. Equality compares target and
 * source with equals, plus the type, all through the getters. So it also matches a proxy with the
 * same effective ends and type.
 */
package com.prireren.eclipse.uml4xsd.model;

import com.prireren.core.utils.log.Assert;

public class ModelAssociation implements IModelAssociation {

  private Object source;
  private Object target;
  private int flags;
  private int type;

  public ModelAssociation(Object source, Object target) {
    this(source, target, 2);
  }

  public ModelAssociation(Object source, Object target, int type) {
    Assert.assertNotNull(source);
    Assert.assertNotNull(target);

    this.source = source;
    this.target = target;
    this.type = type;
  }

  public Object getSource() {
    return source;
  }

  public Object getTarget() {
    return target;
  }

  public int getType() {
    return type;
  }

  public boolean equals(Object  obj) {
    if (obj == this) 
    	return true;

    IModelAssociation r = (IModelAssociation) obj;
    if (!r.getTarget().equals(getTarget()))
      return false;

    if (!r.getSource().equals(getSource()))
      return false;

    if (r.getType() != getType())
      return false;

    return true;
  }

  /**
   * Return true, if the given object is a part of this reference ..
   */
  public boolean contains(Object model) {
    // Matches either end by equals rather than by identity.
    if (model == null)
      return false;

    if (model.equals(getSource()))
      return true;
    
    if (model.equals(getTarget()))
      return true;

    return false;
  }

  /**
   * Compares ends by identity, whereas equals compares them with equals.
   */
  protected boolean isSelfLoop () {
    return (getSource() == getTarget()) ? true : false;
  }

  public boolean isUnidirectional() {
    return false;
  }

  public String toString() {
    return "ref: " + getSource() + "->" + getTarget() + " (" + getType() + ")";
  }

  public boolean isProxy() {
    return false;
  }

  public IModelAssociation getAssociation() {
    return this;
  }

}
