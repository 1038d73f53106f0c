package com.prireren.schema.modifier.operation;

import com.prireren.schema.Messages;
import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.XSNamed;
import com.prireren.schema.model.XSObject;
import com.prireren.schema.model.impl.Component;
import com.prireren.schema.model.impl.Constants;
import com.prireren.schema.model.impl.Schema;
import com.prireren.schema.model.impl.SchemaLink;
import com.prireren.schema.model.impl.Utils;
import com.prireren.schema.modifier.Accessor;

import java.util.Vector;

/**
 * Adds a redefine for a component of the linked schema. The variants are the complex types, simple
 * types, groups and attribute groups of that schema that the root schema has not yet redefined.
 */
public class Redefine extends NewChild {
  protected XSObject[] redefinedElements=null;
protected Vector candidates;

  /***
		 * Constructor for the Redefine object
		 *
		 * @param accessor 	 	Description of the Parameter
		 * @param component 	Description of the Parameter
		 */
  public Redefine(Accessor accessor, SchemaLink component) 
  {
    super(accessor,component);
  }

  /**
   * Gets the schemaLink attribute of the Redefine object
   *
   * @return The schemaLink value
   */
  protected SchemaLink getSchemaLink() {
    return (SchemaLink) target;
  }

  /**
   * Gets the rootSchema attribute of the Redefine object
   *
   * @return The rootSchema value
   */
  protected Schema getRootSchema() {
    return getSchemaLink().getRoot();
  }

  /**
   * Gets the schema2 attribute of the Redefine object
   *
   * @return The schema2 value
   */
  protected Schema getSchema2() {
    return (Schema) getSchemaLink().getSchema();
  }

  protected void collectCandidates(XSObject[] list) {
	for (int i =  0; i < list.length; i++) {
		XSObject c = list[i];
		if (!candidates.contains(redefinedElements)) {
			boolean add = true;
			// A component equal to any already redefined element is left out.
			for (int j =  0; j < redefinedElements.length; j++) 
				if (redefinedElements[j].equals(c)) {
					add = false;
					break;
				}
			if (add) 
				candidates.addElement(c);
		}
	}
	
}
  /**
   * Collects the components of the linked schema that are not yet redefined
   */
  protected void collectVariants() {
	  super.collectVariants();
    // The list is rebuilt on every collection, so variants from an earlier call do not carry over.
    candidates = new Vector();
    // Unless the target has component ID 42, no candidates are collected and getVariantCnt returns
    // 0.
    if (target.getComponentID() != Constants.ID_REDEFINE)
    	return;
    redefinedElements = getRootSchema().getRedefinedElements(null);
    collectCandidates(getSchema2().getComplexTypes());
    collectCandidates(getSchema2().getSimpleTypes());
    collectCandidates(getSchema2().getGroups());
    collectCandidates(getSchema2().getAttributeGroups());    
  }

  protected int getVariantComponentID()
  {
  	return ((Component)candidates.elementAt(variantIndex)).getComponentID();
  }
  /***
		 * Gets the variant attribute of the Redefine object
		 *
		 * @param i Description of the Parameter
		 * @return The variant value
		 */
  public String getVariant(int i) {
	Component c = (Component)candidates.elementAt(i);
    return Utils.getQName(target,(XSNamed)c);
  }

  public Object getVariantAsObject(int i) {
  	return candidates.elementAt(i);
  }

  /**
   * Gets the variantCnt attribute of the Redefine object
   *
   * @return The variantCnt value
   */
  public int getVariantCnt() {
    return candidates.size();
  }

  /**
   * Creates the redefine component for the selected candidate once and
   * returns the same instance afterwards.
   *
   * @return Description of the Return Value
   */
  protected Component createVariantComponent() throws ValidationException {
  	// This returns the cached instance. The selected variantIndex is read only on the first call.
  	if (createdComponent!=null) return createdComponent;
	createdComponent = ValidComponentFactory.getInstance().createComponentRedefine(parentContainer, (Component)candidates.elementAt(variantIndex));
	return createdComponent;
  }
  

  public String getDesc() {
	// This reads createdComponent directly, so createVariantComponent must have run first.
	return Messages.setInternalVariable(Messages.getString("newredefine.desc"),"%name",createdComponent.getComponentTagName());
  }

  /**
   * Gets the iD attribute of the Redefine object
   *
   * @return The iD value
   */
  public int getId() {
    return OP_TYPE_NEW_REDEFINE;
  }

  /**
   * Gets the name attribute of the Redefine object
   *
   * @return The name value
   */
  public String getName() {
    return "redefine";
  }
  
  protected boolean isExcludedType(int index) {
  	// Every type index is reported as excluded.
  	return true;
  }
}
