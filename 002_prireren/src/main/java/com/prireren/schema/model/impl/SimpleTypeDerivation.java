/*
 * Holds one restriction, list or union step of a simple type, with the kind fixed at construction.
 * Restriction and list keep a single base reference, named base or itemType, while union keeps a
 * list of member references. getBase picks among these references and inline simple-type children.
 * Cache resets are passed up to the parent, so changing a derivation clears whatever its owner
 * holds.
 */
package com.prireren.schema.model.impl;

import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.property.ReferenceProp;
import com.prireren.schema.model.property.ReferencesProp;

public class SimpleTypeDerivation extends ComponentWithID {
  public static final int RESTRICTION = 0;
  public static final int LIST = 1;
  public static final int UNION = 2;
  
  protected ReferenceProp baseReference = null;
  protected ReferencesProp memberReferences = null;
  
  protected int derivationKind;
  
  /**
   * Valid only for restriction and list, where baseReference exists. The qualified-name text is
   * set first and the object reference second; a ValidationException on the text is caught, and
   * setReference still runs.
   */
  public void setBase(SimpleType base) {
    try {
      baseReference.setValue(Utils.getQName(this, base));
    } catch (ValidationException ve) {
    }
    baseReference.setReference(base);
  }
  
  public SimpleType[] getMemebers() { 
    // Restriction and list have no member property, and a union without a memberTypes value also
    // gets a fresh empty array.
    if (memberReferences == null) return new SimpleType[0];
    if (memberReferences.getValue() == null) return new SimpleType[0];
    // The size comes from getCount and the elements from getReferences, so both must agree on the
    // number of members.
    SimpleType[] types = new SimpleType[memberReferences.getCount()];
    Component[] comps = memberReferences.getReferences();
    for(int i = 0; i < types.length; i++)
      types[i] = (SimpleType)comps[i];
    return types;   
  }

  /**
   * Resolution order is an explicit base or itemType reference, then the first union member, then
   * the first inline simple-type child, else null. Example: a list with no itemType and one inline
   * simple type returns that inline type.
   */
  public SimpleType getBase() { 
    if ((baseReference != null) && (baseReference.getValue() != null))
      return (SimpleType)baseReference.getReference();
    if ((memberReferences != null) && (memberReferences.getCount() > 0)) /*<=== union */
      return (SimpleType)memberReferences.getReferences()[0];
    Component[] bases = getContent(Constants.REF_IDS_SIMPLE_TYPE);
    if (bases.length < 1) return null;
    return (SimpleType)bases[0];
  }
  
  public int getItemID() { return derivationKind; }

  public SimpleTypeDerivation(Component parent, int derivationKind) {
    super(parent);
    this.derivationKind = derivationKind;
    // An unknown kind adds no property, leaving both references null.
    switch(derivationKind) {
      case RESTRICTION : addProperty(baseReference = new ReferenceProp(this, "base", Constants.REF_IDS_SIMPLE_TYPE, true)); break;
      case LIST : addProperty(baseReference = new ReferenceProp(this, "itemType", Constants.REF_IDS_SIMPLE_TYPE, true)); break;
      case UNION : addProperty(memberReferences = new ReferencesProp(this, "memberTypes", Constants.REF_IDS_SIMPLE_TYPE, true)); break;
    }
  }

  public int getRuleID() {
    switch(derivationKind) {
      case RESTRICTION : return Constants.RULE_RESTRICTION_FOR_ST;
      case LIST : return Constants.RULE_LIST_FOR_ST;
      case UNION : return Constants.RULE_UNION_FOR_ST;    
    }
    return 0;
  }

  public int getComponentID() { 
    switch(derivationKind) {
      case RESTRICTION : return Constants.ID_RESTRICTION;
      case LIST : return Constants.ID_LIST;
      case UNION : return Constants.ID_UNION;    
    }
    return 0;
  }
  
  /**
   * Forwards the reset to the owning type, whose answers are read from this derivation's content.
   */
  protected void resetCached() {
    if (parent != null)
      parent.resetCached();
  }
}
