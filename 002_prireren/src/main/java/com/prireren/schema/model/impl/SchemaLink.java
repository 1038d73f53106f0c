/*
 * Models an import, include or redefine link from one schema to another, chosen by the category
 * passed to the constructor. The category fixes which URI properties exist and which component and
 * rule IDs are reported. The linked schema is attached later through setSchema and read through
 * getSchema, and compare recurses into both linked schemas. For a redefine, getRedefined collects
 * the referenced child components once and keeps them until resetCached clears the cache.
 */
package com.prireren.schema.model.impl;

import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.XSAnnotation;
import com.prireren.schema.model.XSConstants;
import com.prireren.schema.model.XSLink;
import com.prireren.schema.model.XSObject;
import com.prireren.schema.model.XSSchema;
import com.prireren.schema.model.property.URIProp;

public class SchemaLink extends ComponentWithID implements XSLink {
  /**
   * Stays null until setSchema is called; getSchema and compare both treat null as no linked
   * schema.
   */
  protected Schema schema = null;
  protected URIProp namespaceProp = null;
  protected URIProp schemaLocationProp = null;
  /**
   * Filled lazily by getRedefined and cleared by resetCached, so the next call rebuilds it from
   * the current content.
   */
  protected XSObject[] redefinedCache = null;
  protected int category;
  
  /////////////////
  // XSProcessor //
  /////////////////
  
  public void setSchema(Schema s) {
    this.schema = s;
  }
  
  public void setSchemaLocation(String schemaLocation) {
    try {
      // Every constructor branch creates schemaLocationProp, so there is no null check here,
      // unlike setNamespace; a ValidationException is caught here and not passed to the caller.
      schemaLocationProp.setValue(schemaLocation);
    } catch(ValidationException ve) {
    }
  }
  
  public void setNamespace(String namespace) {
    // Only imports have a namespace property, so on an include or redefine this call does nothing.
    if (namespaceProp == null) return;
    try {
      namespaceProp.setValue(namespace);
    } catch(ValidationException ve) {
    }
  }
  
  public String getSchemaLocation() {
    return schemaLocationProp.getValue();
  }
  
  public SchemaLink(Component parent, int category) {
    super(parent);
    this.category = category;
    // only category 0 carries a namespace attribute, and its schemaLocation is optional
    if (this.category == XSConstants.IMPORT) {
      addProperty(namespaceProp = new URIProp(this, "namespace", true));
      addProperty(schemaLocationProp = new URIProp(this, "schemaLocation", true));
    } else {
      addProperty(schemaLocationProp = new URIProp(this, "schemaLocation", false));
    }
  }
  
  public int getRuleID() {
    // Import and include share the annotated-only rule; any other category gets -1.
    switch (category) {
      case XSConstants.IMPORT : 
      case XSConstants.INCLUDE : return Constants.RULE_ANNOTATED;
      case XSConstants.REDEFINE : return Constants.RULE_REDEFINE;
    }
    return -1;
  }

  public int getComponentID() {
    switch (category) {
      case XSConstants.IMPORT : return Constants.ID_IMPORT;
      case XSConstants.INCLUDE : return Constants.ID_INCLUDE;
      case XSConstants.REDEFINE : return Constants.ID_REDEFINE;
    }
    return -1;
  }

  /**
   * Compares inherited state first, then the linked schemas: two nulls count as equal, exactly one
   * null goes to Utils.throwCanNotCompareDiff, and two schemas are compared recursively; c must be
   * a SchemaLink for the cast to succeed.
   */
  public void compare(Component c) throws ValidationException {
    super.compare(c);
    Schema s1 = (Schema)getSchema();
    Schema s2 = (Schema)((SchemaLink)c).getSchema();
    if ((s1 == null)&&(s2 == null)) return;
    if ((s1 == null)||(s2 == null)) Utils.throwCanNotCompareDiff(this, c);
    s1.compare(s2);
  }

  //////////////////
  // Access to XS //
  //////////////////

  public int getCategory() { return category; }

  public XSSchema getSchema() { return schema; }

  public String getNamespace() { 
    // Include and redefine have no namespace property and return null.
    if (namespaceProp == null) return null;
    return namespaceProp.getValue();
  }

  public String getLocation() { 
    return schemaLocationProp.getValue();
  }
  
  public XSAnnotation getAnnotation() {
    Component[] annotations = getContent(Constants.ID_ANNOTATION);
    // No annotation child, or more than one, both yield null.
    if (annotations.length != 1) return null;
    return (XSAnnotation)annotations[0];
  }
  
  protected void resetCached() {
    redefinedCache = null;
  }
  
  public XSObject[] getRedefined() {
    // Only a redefine returns an array; import and include get null. The array is built from the
    // REF_IDS_ALL_FOR_REDEFINE content on the first call, and the same array instance is returned
    // afterwards until resetCached runs.
    switch (category) {
    case XSConstants.REDEFINE : {
      if (redefinedCache == null) {
        Component[] redefinedRefs = getContent(Constants.REF_IDS_ALL_FOR_REDEFINE);
        redefinedCache = new XSObject[redefinedRefs.length];
        for(int i = 0; i < redefinedRefs.length; i++) {
          XSObject xsObj = (XSObject)redefinedRefs[i];
          redefinedCache[i] = xsObj; 
        }
      }
      return redefinedCache;
    }
    }
    return null;
  }
  
}
