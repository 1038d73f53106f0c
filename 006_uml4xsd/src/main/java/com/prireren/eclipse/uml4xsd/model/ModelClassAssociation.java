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

  /**
   * Source, target and type must match first. Then the argument must be a ModelClassAssociation
   * whose attached object also matches.
   */
  public boolean equals(Object model) {
    if (!super.equals(model))
      return false;
    
    if (!ObjectHelper.isSafeInstanceOf(model, modelClassAssociationClass == null 
    		? modelClassAssociationClass = classForName("com.prireren.eclipse.uml4xsd.model.ModelClassAssociation") 
    		: modelClassAssociationClass))
      return false;
    
    return ObjectHelper.isEqual(getObject(), ((ModelClassAssociation) model).getObject());
  }

  public String toString() {
    return "CLASS ASSOCIATION: " + getSource() + ":" + getTarget()
         + "  " + getType() + "): " + getObject();
  }
  
  static Class modelClassAssociationClass;
  
  /**
   * The class is looked up on first use and cached in the static field. A failed lookup surfaces
   * as NoClassDefFoundError.
   */
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
