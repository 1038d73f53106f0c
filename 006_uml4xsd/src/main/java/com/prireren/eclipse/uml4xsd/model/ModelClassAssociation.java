/*
 * Association that also carries an attached object. Equality further requires the other side to be
 * of this class and to carry an equal object.
 */
package com.prireren.eclipse.uml4xsd.model;

import com.prireren.eclipse.uml4xsd.utils.ObjectHelper;

public class ModelClassAssociation extends ModelAssociation implements IModelClassAssociation {

  private Object object;

  public ModelClassAssociation(Object source, Object target, Object object, int type) {
    super(source, target, type);
    this.object = object;
  }

  public Object getObject() {
    return object;
  }

  public boolean equals(Object model) {
    // super.equals runs first, so the ends and type are compared before the class check and the
    // object comparison.
    if (!super.equals(model))
      return false;
    
    if (!ObjectHelper.isSafeInstanceOf(model, ModelClassAssociation.class))
      return false;
    
    return ObjectHelper.isEqual(getObject(), ((ModelClassAssociation) model).getObject());
  }

  public String toString() {
    return "CLASS ASSOCIATION: " + getSource() + ":" + getTarget()
         + "  " + getType() + "): " + getObject();
  }
}
