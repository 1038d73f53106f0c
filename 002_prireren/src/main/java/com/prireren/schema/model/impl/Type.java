/*
 * Base for simple and complex type definitions. The constructor decides from the parent's
 * component ID whether the type is top level and so gets a name property. Name, global flag and
 * annotation are read from that parent and from the type's content, while subclasses supply the
 * facets and the component ID.
 */
package com.prireren.schema.model.impl;

import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.XSAnnotation;
import com.prireren.schema.model.XSFacet;
import com.prireren.schema.model.XSType;
import com.prireren.schema.model.property.NameProp;

public abstract class Type extends ComponentWithID implements XSType {
  protected NameProp nameProp = null;
  /**
   * Shared empty result that subclasses return when there are no facets, instead of allocating a
   * new array.
   */
  protected XSFacet[] noFacets = new XSFacet[0];

  public Type(Component parent) {
    super(parent);
    // only top-level types (parent ID 0 or 42) carry a name
    if ((parent.getComponentID() == Constants.ID_SCHEMA)||(parent.getComponentID() == Constants.ID_REDEFINE))
      addProperty(nameProp = new NameProp(this, true));
  }
  
  public void setName(String name) throws ValidationException {
    // Local types have no name property, so a name set on them is ignored without an error.
    if (this.nameProp == null) return;
    this.nameProp.setValue(name);
  }

  public abstract XSFacet[] getDefinedFacets();

  /**
   * ORs together the kind bits of every defined facet; facets with kinds 1 and 4 give 5, and no
   * facets give 0.
   */
  public int getDefinedFacetsMask() {
    int mask = 0;
    XSFacet[] facets = getDefinedFacets();
    for(int i = 0; i < facets.length; i++) 
      mask = mask | facets[i].getFacetKind();
    return mask;
  }

  /**
   * Only a direct child of the schema counts as global, so a named type under a redefine returns
   * false.
   */
  public boolean getGlobalType() { 
    if (parent == null) return false;
    if (parent.getComponentID() == Constants.ID_SCHEMA) return true;
    return false;
  }

  public boolean getComplexType() { 
    if (getComponentID() == Constants.ID_COMPLEX_TYPE) return true;
    return false;
  }
  
  public boolean getSimpleType() { 
    // Anything whose component ID is not ID_COMPLEX_TYPE counts as simple.
    return !getComplexType();
  }

  public String getName() {
    if (nameProp == null) return null;
    return nameProp.getValue();
  }

  public String getTargetNamespace() {
    return Utils.getTargetNamespace(this);
  }

  public XSAnnotation getAnnotation() {
    Component[] annotations = getContent(Constants.ID_ANNOTATION);
    // Exactly one annotation child is returned; none or several give null.
    if (annotations.length != 1) return null;
    return (XSAnnotation)annotations[0];
  }
}
