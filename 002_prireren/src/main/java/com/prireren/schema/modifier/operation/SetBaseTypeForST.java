/*
 * Offers and applies a change of a simple type's base type as an undoable editing operation. The
 * constructor builds the list of choices. Index 0 is the current base. After it come the simple
 * types declared directly under the schema or the default schema that pass isValidAsBase,
 * collected through the onComponentFound callback. A caller picks an index with setVariant and
 * then calls execute, which detaches nested simple-type content and disallowed facets, repoints
 * one reference property, validates, and keeps the state that undo and redo replay.
 */
package com.prireren.schema.modifier.operation;

import com.prireren.schema.Messages;
import com.prireren.schema.exception.ParamNotSet;
import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.XSFacet;
import com.prireren.schema.model.impl.Component;
import com.prireren.schema.model.impl.Constants;
import com.prireren.schema.model.impl.Schema;
import com.prireren.schema.model.impl.SimpleType;
import com.prireren.schema.model.impl.SimpleTypeDerivation;
import com.prireren.schema.model.impl.Utils;
import com.prireren.schema.model.property.ReferenceProp;
import com.prireren.schema.model.property.ReferencesProp;
import com.prireren.schema.modifier.Accessor;
import com.prireren.schema.modifier.ISynchronizer;
import com.prireren.schema.modifier.operation.textsynchronizer.Common;
import com.prireren.schema.modifier.operation.textsynchronizer.Overwriter;

import java.util.HashMap;
import java.util.Vector;

public class SetBaseTypeForST extends Abstract implements Schema.IComponentEnumerator {

  protected SimpleType simpleType = null;
  /**
   * Candidate base types in offer order. Element 0 is the base at construction time and may be
   * null, which getVariant shows as an empty string; onComponentFound skips types already listed.
   */
  protected Vector variants = new Vector();

  /**
   * Parallel lists: removedContent[i] was taken from removedPositions[i], the position it had
   * after the earlier removals in the same pass, which is why restoreContent reinserts from last
   * to first and redo removes from first to last.
   */
  protected Vector removedContent = null;
  protected Vector removedPositions = null;
  protected SimpleTypeDerivation derivation = null;

  protected int variant = 0;
  /**
   * Both start at 0, the current base, so execute refuses to run until setVariant picks another
   * index.
   */
  protected int initialVariant = 0;

  /**
   * Reference state from before execute, written back by restoreContent; savedReferences is filled
   * only for memberTypes and only when its value was not null.
   */
  protected String savedValue = null;
  protected Component savedReference = null;
  protected Component[] savedReferences = null;

  protected String variantName = null;

  protected Component selectedType = null;
  protected Component[] newReferences = null;

  /**
   * Flat list of pairs: a removed facet followed by the Integer position it was removed from, so
   * its size is always even.
   */
  protected Vector removedFacets = null;
  
  protected Common overwriter = null;

  public SetBaseTypeForST(Accessor inAccessor, SimpleType st) {
    super(inAccessor);

    simpleType = st;
    derivation = simpleType.getSimpleTypeDerivation();

    variants.addElement(simpleType.getBaseType());

    ((Schema)accessor.getSchema()).enumerateAll(this);
    ((Schema)accessor.getSchema()).getDefaultSchema().enumerateAll(this);

  }
  
  /**
   * Shared by every instance and cleared at the start of each isValidAsBase call, so results are
   * reused only while checking one candidate.
   */
  protected static HashMap visitedTypes = new HashMap();
 
  /**
   * A candidate is valid when it is not root, Utils.getReferenced(root, base) is true, it has a
   * derivation with a base, and that base and every member type are default components or valid
   * themselves. Example: B derived from A, which derives from a default-schema type, is valid for
   * root R if B and A both pass the getReferenced test.
   */
  protected static boolean isValidAsBaseRecursive(SimpleType base, SimpleType root, HashMap visited) {
    
    // The visited set makes the recursion stop on cyclic derivation chains. A type reached again
    // while still being checked makes the candidate invalid; one already accepted stays valid.
    if(visited.containsKey(base)) {
      return ((Boolean)visited.get(base)).booleanValue();
    }

    visited.put(base, Boolean.FALSE);

    if(base == root) {
      return false;
    }
    
    if(Utils.getReferenced(root, base) == false) {
      return false;
    }

    SimpleTypeDerivation baseDerivation = base.getSimpleTypeDerivation();
    if (baseDerivation == null){
      return false;
    }

    SimpleType baseBase = baseDerivation.getBase();
    if (baseBase == null){
      return false;
    }

    baseBase.getTargetNamespace();
    // Default components end the recursion as acceptable bases without further checks.
    if (baseBase.isDefaultComponent()
        || isValidAsBaseRecursive(baseBase, root, visited)) {
      // continue
    } else {
      return false;
    }

    // Member types must pass the same test as the base; an empty array adds no condition.
    SimpleType[] baseMembers = baseDerivation.getMemebers();
    int baseMembersCount = baseMembers.length;
    for (int i = 0; i < baseMembersCount; i++) {
      baseMembers[i].getTargetNamespace();
      if (baseMembers[i].isDefaultComponent()
          || isValidAsBaseRecursive(baseMembers[i], root, visited)) {
        // skip
      } else {
        return false;
      }

    }

    visited.put(base, Boolean.TRUE);
    return true;
    
  }
  
  /**
   * base  candidate base type
   * root  simple type whose base type is being changed
   */
  public static boolean isValidAsBase(SimpleType base, SimpleType root) {
    visitedTypes.clear();
    return isValidAsBaseRecursive(base, root, visitedTypes);
  }

  /**
   * Callback for enumerateAll, called for every component of both schemas; nested simple types are
   * skipped because their parent is not the schema.
   */
  public void onComponentFound(Component c) {
    if(c.getComponentID() != Constants.ID_SIMPLE_TYPE) {
      return;
    }

    SimpleType base = (SimpleType)c;
    
    Component parent = (Component)base.getParent();
    if(parent.getComponentID() != Constants.ID_SCHEMA) {
      return;
    }


    if(isValidAsBase(base, simpleType)) {
      if(variants.contains(base) == false) {
        variants.addElement(base);
      }
    }
    
  }


  /* 
   * @see com.prireren.schema.modifier.Operation#execute()
   */
  public void execute() throws ValidationException,ParamNotSet {

    if(getReadonly()) {
      accessor.throwNotAllowedModify(simpleType);
    }

    if(derivation == null) {
      ParamNotSet.throwDefault();
    }

    // Index 0 is the base already in place, so selecting it counts as no parameter set.
    if(initialVariant == variant) {
      ParamNotSet.throwDefault();
    }

    // save references, old variant, delete old references, add new references
    // undo - revert changes
    // redo - apply changes

    // save content

    removedContent = new Vector();
    removedPositions = new Vector();

    // Each matching child's position is read just before it is removed. Example: children at 2 and
    // 4 are recorded as 2 and 3, because removing the first shifts the second down by one.
    Component[] currentContent = derivation.getContent(Constants.REF_IDS_SIMPLE_TYPE);
    int currentCount = currentContent.length;
    for(int i=0; i < currentCount; i++){
      int pos = derivation.getContentLow().getPosition(currentContent[i]);
      removedContent.addElement(currentContent[i]);
      removedPositions.addElement(new Integer(pos));
      derivation.getContentLow().removeFromPosition(pos);
    }

    ReferenceProp pBase = (ReferenceProp)derivation.getProperty("base");
    ReferenceProp pItemType = (ReferenceProp)derivation.getProperty("itemType");
    ReferencesProp pMemberTypes = (ReferencesProp)derivation.getProperty("memberTypes");

    selectedType = (Component)variants.elementAt(variant);
    variantName = getVariant(variant);

    // remove invalid facets

    removedFacets = new Vector();

    // Bitmask of the facet kinds the chosen base permits; a defined facet whose kind shares no bit
    // with it is removed together with its position.
    int allowedFacets = Utils.getAllowedFacets((SimpleType)selectedType);

    XSFacet[] facets = simpleType.getDefinedFacets();

    for(int i=0; i<facets.length; i++) {
      if((facets[i].getFacetKind() & allowedFacets) == 0) {
        int pos = derivation.getContentLow().remove((Component)facets[i]);
        removedFacets.addElement(facets[i]);
        removedFacets.addElement(new Integer(pos));
      }

    }

    // Only the first of base, itemType and memberTypes found on the derivation is changed;
    // restoreContent and redo check them in the same order.
    if(pBase != null) {
      savedValue = pBase.getValue();
      savedReference = pBase.getReference();
      pBase.setValue(variantName);
      pBase.setReference(selectedType);

    } else if(pItemType != null) {
      savedValue = pItemType.getValue();
      savedReference = pItemType.getReference();
      pItemType.setValue(variantName);
      pItemType.setReference(selectedType);
    } else if(pMemberTypes != null) {
      replaceReferences(pMemberTypes);
    }


    // On a failed validation, every removal and reference change is rolled back before rethrowing.
    // notifyModified and the text overwriter run only when validation succeeds.
    try {
      accessor.validate();
    } catch (ValidationException e) {
      restoreContent();
      throw e;
    }

    notifyModified(simpleType);

    // Created only after validation succeeds, so undo and redo, which call it, work only after a
    // successful execute.
    overwriter = new Overwriter(derivation, accessor.getSynchronizer());
    overwriter.execute();
    
    notifyEvent(this, ISynchronizer.EVENT_ID_CHANGED, simpleType);    
  }
  
  /**
   * A memberTypes list is replaced by a single reference to the selected type, so a union with
   * several members ends with exactly one; the old value and array are kept for restoreContent.
   */
  protected void replaceReferences(ReferencesProp p) 
                throws ValidationException {

    savedValue = p.getValue();

    if(savedValue != null) {
      savedReferences = p.getReferences();
    }

    p.setValue(variantName);

    p.setReferences(new Component[]{selectedType});
  }
  
  /**
   * Facets go back first, then content, each from last to first, the reverse of how execute
   * removed them, so every saved position refers to the list as it was when that element was taken
   * out. A ValidationException from setValue is ignored so that the reference is still restored.
   */
  protected void restoreContent() {

    int faceCount = removedFacets.size() / 2;
    for(int i=faceCount-1; i >= 0; i--) {
      Component c = (Component)removedFacets.elementAt(i*2);
      int pos = ((Integer)removedFacets.elementAt(i*2 + 1)).intValue();
      derivation.getContentLow().insertToPosition(c, pos);
    }

    int count = removedContent.size();
    for(int i=count-1; i >= 0; i--){
      Component c = (Component)removedContent.elementAt(i);
      int pos = ((Integer)removedPositions.elementAt(i)).intValue();
      derivation.getContentLow().insertToPosition(c, pos);
    }

    // restore references

    ReferenceProp pBase = (ReferenceProp)derivation.getProperty("base");
    ReferenceProp pItemType = (ReferenceProp)derivation.getProperty("itemType");
    ReferencesProp pMemberTypes = (ReferencesProp)derivation.getProperty("memberTypes");
    
    if(pBase != null) {
      try {
        pBase.setValue(savedValue);
      } catch (ValidationException e) {}

      pBase.setReference(savedReference);
    } else if(pItemType != null) {
      try {
        pItemType.setValue(savedValue);
      } catch (ValidationException e) {}
      
      pItemType.setReference(savedReference);
    } else if(pMemberTypes != null) {
      try {
        pMemberTypes.setValue(savedValue);
      } catch (ValidationException e) {}
      
      if(savedReferences != null) {
        pMemberTypes.setReferences(savedReferences);
      }
    }

  }
  
  /**
   * Follows the same order as execute: model first, then the modified notice, then the text
   * overwriter, then the change event.
   */
  public void undo() {
    // restore content
    restoreContent();

    notifyModified(simpleType);

    overwriter.undo();
    
    notifyEvent(this, ISynchronizer.EVENT_ID_CHANGED, simpleType);    
  }

  /**
   * Replays execute from saved data without validating. Content positions are reused from first to
   * last, facets are removed by identity rather than position, and memberTypes falls back to a
   * one-element array of the selected type when newReferences is null.
   */
  public void redo() {
    // remove content again

    int count = removedContent.size();
    for(int i=0; i < count; i++){
      int pos = ((Integer)removedPositions.elementAt(i)).intValue();
      derivation.getContentLow().removeFromPosition(pos);
    }
    

    ReferenceProp pBase = (ReferenceProp)derivation.getProperty("base");
    ReferenceProp pItemType = (ReferenceProp)derivation.getProperty("itemType");
    ReferencesProp pMemberTypes = (ReferencesProp)derivation.getProperty("memberTypes");
    
    if(pBase != null) {
      try {
        pBase.setValue(variantName);
      } catch (ValidationException e) {}

      pBase.setReference(selectedType);
    } else if(pItemType != null) {
      try {
        pItemType.setValue(variantName);
      } catch (ValidationException e) {}
      
      pItemType.setReference(selectedType);
    } else if(pMemberTypes != null) {
      try {
        pMemberTypes.setValue(variantName);
      } catch (ValidationException e) {}
      
      if(newReferences != null) {
        pMemberTypes.setReferences(newReferences);
      } else {
        pMemberTypes.setReferences(new Component[]{selectedType});
      }
      
    }

    int faceCount = removedFacets.size() / 2;
    for(int i=0; i < faceCount; i++) {
      Component c = (Component)removedFacets.elementAt(i*2);
      derivation.getContentLow().remove(c);

    }

    notifyModified(simpleType);

    overwriter.redo();
    
    notifyEvent(this, ISynchronizer.EVENT_ID_CHANGED, simpleType);    
  }

  /* 
   * @see com.prireren.schema.modifier.Operation#getName()
   */
  public String getName() {
    return "base type";
  }

  /* 
   * @see com.prireren.schema.modifier.Operation#getDesc()
   */
  public String getDesc() {
    return Messages.setInternalVariable(Messages.getString("setbasetype.desc"), //$NON-NLS-1$
        "%name", //$NON-NLS-1$
        getVariant(variant));
  }

  /* 
   * @see com.prireren.schema.modifier.Operation#getId()
   */
  public int getId() {
    return OP_TYPE_PROPERTY_ENUM;
  }

  /* 
   * @see com.prireren.schema.modifier.Operation#getVariantCnt()
   */
  public int getVariantCnt() {
    // Without a derivation nothing can be changed, so no variants are offered even though the list
    // was built.
    if(derivation == null) { 
      return 0;
    }

    return variants.size();
  }

  /* 
   * @see com.prireren.schema.modifier.Operation#getVariant(int)
   */
  public String getVariant(int varIndex) {
    SimpleType c = (SimpleType)variants.elementAt(varIndex);
    if(c == null) { 
      return "";
    }
    
    if(c.getName() == null) {
      return Messages.getString("anonymous.label"); //$NON-NLS-1$
    }
    // Named types are shown as a qualified name computed relative to simpleType.
    return Utils.getQName(simpleType, c);
  }
  
  public Object getVariantAsObject(int varIndex) {
    return variants.elementAt(varIndex);
  }

  /* 
   * @see com.prireren.schema.modifier.Operation#setVariant(int)
   */
  public void setVariant(int var) {
    variant = var;
  }

  public void setVariantAsObject(int varIndex, Object value) {
  }

  /* 
   * @see com.prireren.schema.modifier.Operation#getVariant()
   */
  public int getVariant() {
    return variant;
  }

  /* (non-Javadoc)
   * @see com.prireren.schema.modifier.Operation#getReadonly()
   */
  public boolean getReadonly() {
    // Readonly when the accessor forbids changes, when the type has no parent, or when it sits
    // directly inside a redefine.
    if(!accessor.getAllowedModify(simpleType)) {
      return true;
    }

    Component parent = (Component)simpleType.getParent();

    if(parent == null) {
      return true;
    }

    if(parent.getComponentID() == Constants.ID_REDEFINE) {
      return true;
    }

    return false;
  }

}
