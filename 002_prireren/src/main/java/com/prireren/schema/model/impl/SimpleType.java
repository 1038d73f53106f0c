/*
 * Represents a simple type definition whose base, facets, derivation method and member types all
 * come from its single restriction, list or union child, found through getSimpleTypeDerivation.
 * Only top-level types get a final property, and its effective value falls back on the root
 * schema's finalDefault. Every accessor re-reads the content on each call; nothing is cached,
 * which is why resetCached has nothing to clear.
 */
package com.prireren.schema.model.impl;

import com.prireren.schema.model.XSConstants;
import com.prireren.schema.model.XSFacet;
import com.prireren.schema.model.XSSimpleType;
import com.prireren.schema.model.XSType;
import com.prireren.schema.model.property.ListExProp;

import java.util.Vector;

public class SimpleType extends Type implements XSSimpleType {
  protected ListExProp finalProp = null;

  public SimpleType(Component parent) {
    super(parent);
    // the "final" attribute only exists on top-level types (parent ID 0 or 42)
    if ((parent.getComponentID() == Constants.ID_SCHEMA)||(parent.getComponentID() == Constants.ID_REDEFINE))
      addProperty(finalProp = new ListExProp(this, "final", XSConstants.DERIVATION_RESTRICTION | XSConstants.DERIVATION_UNION | XSConstants.DERIVATION_LIST, true));
  }

  public int getRuleID() {
    return Constants.RULE_SIMPLE_TYPE;
  }

  public int getComponentID() { 
    return Constants.ID_SIMPLE_TYPE; 
  }

  /////////////////
  // XSProcessor //
  /////////////////
  
  public SimpleTypeDerivation getSimpleTypeDerivation() {
    // No derivation child, or more than one, is treated as no derivation by every caller below.
    Component[] derivations = getContent(Constants.REF_IDS_SIMPLE_TYPE_DERIVATION);
    if (derivations.length != 1) return null;
    return (SimpleTypeDerivation)derivations[0];
  }

  //////////////////
  // Access to XS //
  //////////////////

  public XSType getBaseType() {
    SimpleTypeDerivation derivation = getSimpleTypeDerivation();
    if (derivation == null) return null;
    return derivation.getBase();
  }

  public XSFacet[] getDefinedFacets() {
    SimpleTypeDerivation derivation = getSimpleTypeDerivation();
    // Returns the shared empty array inherited from Type instead of allocating one.
    if (derivation == null) return noFacets;
    Component[] facetComps = derivation.getContent(Constants.REF_IDS_ALL_FACETS);
    XSFacet[] facets = new XSFacet[facetComps.length];
    // Each facet component is cast to Facet, keeping the derivation's content order.
    for(int i = 0; i < facets.length; i++)
      facets[i] = (Facet)facetComps[i];
    return facets;
  }
  
  public int getFinal() { 
    // Local types have no final property and report DERIVATION_NONE whatever finalDefault says.
    if (finalProp == null) return XSConstants.DERIVATION_NONE;
    // The schema-wide finalDefault is handed to getListValue, so an absent final attribute can
    // take that value instead.
    String finalDefaultValue = getRoot().getProperty("finalDefault").getValue();
    return finalProp.getListValue(finalDefaultValue);
  }

  public int getDerivationMethod() { 
    SimpleTypeDerivation derivation = getSimpleTypeDerivation();
    if (derivation == null) return XSConstants.DERIVATION_NONE;
    // Maps the derivation's own kind constants onto XSConstants; an unknown kind gives
    // DERIVATION_NONE.
    switch(derivation.getItemID()) {
      case SimpleTypeDerivation.RESTRICTION : return XSConstants.DERIVATION_RESTRICTION;
      case SimpleTypeDerivation.LIST : return XSConstants.DERIVATION_LIST;
      case SimpleTypeDerivation.UNION : return XSConstants.DERIVATION_UNION;
      default : return XSConstants.DERIVATION_NONE;
    }
  }
  
  protected void resetCached() {
  }
  
  public XSSimpleType[] getMemberTypes() {
    SimpleTypeDerivation derivation = getSimpleTypeDerivation();
    if (derivation == null) return new XSSimpleType[0];
    // Builds an ordered list without duplicates: the base first, then inline simple-type children,
    // then types named in memberTypes. Example: a union with memberTypes "a b" and one inline type
    // yields a (getBase returns the first member reference), then the inline type, then b, with
    // the second a skipped by contains.
    Vector membersV = new Vector();
    SimpleType xsBase = derivation.getBase();
    if (xsBase != null) 
      membersV.addElement(xsBase);
    Component[] members = derivation.getContent(Constants.ID_SIMPLE_TYPE);
    for(int i = 0; i < members.length; i++) {
      XSSimpleType xsMember = (XSSimpleType)members[i];
      if (!membersV.contains(xsMember))
        membersV.addElement(xsMember); 
    }
    SimpleType[] xsMembers = derivation.getMemebers();
    for(int i = 0; i < xsMembers.length; i++) {
      SimpleType xsMember = xsMembers[i];
      if (!membersV.contains(xsMember))
        membersV.addElement(xsMember); 
    }
    XSSimpleType[] memberTypes = new XSSimpleType[membersV.size()];
    membersV.toArray(memberTypes);
    return memberTypes;
  }
  
  public int getVariety() { 
    XSSimpleType base = (XSSimpleType)getBaseType();
    if (base == null) return XSConstants.VARIETY_ABSENT;
    if ((base.getName() != null)&&(base.getName().equals("anySimpleType"))) return XSConstants.VARIETY_ABSENT;
    return XSConstants.VARIETY_ABSENT;
  }

  public int getTypeCategory() { return XSConstants.SIMPLE_TYPE; }
}
