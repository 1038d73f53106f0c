/*
 * Switches a model group's compositor between choice, sequence and all as an undoable operation.
 * Variant indices are fixed as 0 choice, 1 sequence and 2 all, and the constructor starts on the
 * index of the current compositor. execute saves the old compositor, occurrence bounds and
 * children, applies the new compositor, puts the bounds and children back, and validates. Only
 * then does it create the Overwriter that undo and redo rely on. When built from a Group, edits go
 * to the group's particle while change events name the Group.
 */
package com.prireren.schema.modifier.operation;

import com.prireren.schema.Messages;
import com.prireren.schema.exception.ParamNotSet;
import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.XSConstants;
import com.prireren.schema.model.impl.Component;
import com.prireren.schema.model.impl.Constants;
import com.prireren.schema.model.impl.Group;
import com.prireren.schema.model.impl.ModelGroup;
import com.prireren.schema.model.impl.RuleStorage;
import com.prireren.schema.modifier.Accessor;
import com.prireren.schema.modifier.ISynchronizer;
import com.prireren.schema.modifier.operation.textsynchronizer.Overwriter;

public class SetCompositor extends Abstract {

  /**
   * group is the component that events are reported against and modelGroup is the one edited; they
   * are the same object when built from a ModelGroup.
   */
  protected Component group = null;
  protected ModelGroup modelGroup = null;

  protected String minOccursValue = null;
  protected String maxOccursValue = null;

  protected int variant = -1;
  protected int originalVariant = -1;
  /**
   * These hold XSConstants compositor codes, not variant indices: restoreCompositor puts back the
   * old code and redo reapplies the new one.
   */
  protected int originalCompositor = -1;
  protected int compositorCode = -1;
  protected Component[] content = null;

  protected Overwriter overwriter = null;
  
  /**
   * Whether the parent's rule admits an all child; when false, getVariantCnt returns 2, which
   * hides index 2.
   */
  protected boolean 	hasAllVariant;	

  /**
   * Boxed component IDs returned by getVariantAsObject; execute works with XSConstants codes
   * instead.
   */
  protected final static Integer allValue = new Integer(Constants.ID_ALL);
  protected final static Integer choiceValue = new Integer(Constants.ID_CHOICE);
  protected final static Integer sequenceValue = new Integer(Constants.ID_SEQUENCE);

  public SetCompositor(Accessor inAccessor, ModelGroup g) {
    super(inAccessor);
    modelGroup = g;
    group = g;
    initCompositorState();
  }

  public SetCompositor(Accessor inAccessor, Group g) {
    super(inAccessor);

    // The particle is cast to ModelGroup, so a Group whose particle is of another class throws
    // ClassCastException here.
    modelGroup = (ModelGroup)g.getParticle();
    group = g;
    
    initCompositorState();
  }
  
  protected void initCompositorState() {
    Component parent = (Component)modelGroup.getParent();
    hasAllVariant = RuleStorage.getInstance().getRule(parent.getRuleID()).isContain(Constants.ID_ALL);

    // Any compositor other than sequence or choice maps to index 2, all.
    switch(modelGroup.getCompositor()) {
      case XSConstants.COMPOSITOR_SEQUENCE:
        originalVariant = 1;
        variant = 1;
        break;

      case XSConstants.COMPOSITOR_CHOICE:
        originalVariant = 0;
        variant = 0;
        break;
        
      default:
        originalVariant = 2;
        variant = 2;
        break;
    }
  }


  /*
   * @see com.prireren.schema.modifier.Operation#execute()
   */
  public void execute() throws ValidationException,ParamNotSet{

    if(getReadonly()){
      accessor.throwNotAllowedModify(modelGroup);
    }
    
    // Choosing the compositor already in place counts as no parameter set.
    if(originalVariant == variant){
      ParamNotSet.throwDefault();
    }
    
    originalCompositor = modelGroup.getCompositor();

    minOccursValue = modelGroup.getProperty("minOccurs").getValue();
    maxOccursValue = modelGroup.getProperty("maxOccurs").getValue();

    // A variant outside 0 to 2 matches no case and leaves compositorCode at its previous value,
    // which is -1 on a first run.
    switch(variant) {
      case 0:
        compositorCode = XSConstants.COMPOSITOR_CHOICE;
        break;
      case 1:
        compositorCode = XSConstants.COMPOSITOR_SEQUENCE;
        break;
      case 2:
        compositorCode = XSConstants.COMPOSITOR_ALL;
        break;
    }
    
    // setCompositor

    content = modelGroup.getContent();
    modelGroup.setCompositor(compositorCode);

    
    // Each bound is cleared and then given the value read before the switch. A ValidationException
    // here is ignored, so the switch still goes ahead.
    try {
      modelGroup.getProperty("minOccurs").setValue(null);
      modelGroup.getProperty("minOccurs").setValue(minOccursValue);
    } catch (ValidationException e) {
    }
    
    try {
      modelGroup.getProperty("maxOccurs").setValue(null);
      modelGroup.getProperty("maxOccurs").setValue(maxOccursValue);
    } catch (ValidationException e) {
    }

    // A child that the group rejects under the new compositor stops the operation: the old
    // compositor is restored and the exception is rethrown.
    for(int i=0; i < content.length; i++) {
      try {
        modelGroup.getContentLow().add(content[i]);
      } catch (ValidationException e) {
        restoreCompositor();
        throw e;
      }
    }
    
    // validate

    try {
      accessor.validate();
    } catch (ValidationException e) {
      restoreCompositor();
      throw e;
    }
    
    // overwrite items

    overwriter = new Overwriter(modelGroup, accessor.getSynchronizer());
    overwriter.execute();
    
    notifyModified(modelGroup);
    notifyEvent(this, ISynchronizer.EVENT_ID_CHANGED, group);

  }


  /**
   * Each step has its own try, so a ValidationException in one step does not skip the remaining
   * restore steps.
   */
  protected void restoreCompositor() {
    modelGroup.setCompositor(originalCompositor);
    
    try {
      modelGroup.getProperty("minOccurs").setValue(minOccursValue);
    } catch (ValidationException e) {
    }
    try {
      modelGroup.getProperty("maxOccurs").setValue(maxOccursValue);
    } catch (ValidationException e) {
    }

    for(int i=0; i < content.length; i++) {
      try {
        modelGroup.getContentLow().add(content[i]);
      } catch (ValidationException e) {
      }
    }


  }

  /*
   * @see com.prireren.schema.modifier.Operation#undo()
   */
  public void undo() {
    
    restoreCompositor();
    
    overwriter.undo();

    notifyModified(modelGroup);
    notifyEvent(this, ISynchronizer.EVENT_ID_CHANGED, group);
  }

  /*
   * @see com.prireren.schema.modifier.Operation#redo()
   */
  public void redo() {


    // Repeats execute's steps from saved values without validating, and any ValidationException is
    // ignored.
    modelGroup.setCompositor(compositorCode);

    
    try {
      modelGroup.getProperty("minOccurs").setValue(null);
      modelGroup.getProperty("minOccurs").setValue(minOccursValue);
    } catch (ValidationException e) {
    }
    
    try {
      modelGroup.getProperty("maxOccurs").setValue(null);
      modelGroup.getProperty("maxOccurs").setValue(maxOccursValue);
    } catch (ValidationException e) {
    }

    for(int i=0; i < content.length; i++) {
      try {
        modelGroup.getContentLow().add(content[i]);
      } catch (ValidationException e) {
      }
    }

    overwriter.redo();

    notifyModified(modelGroup);
    notifyEvent(this, ISynchronizer.EVENT_ID_CHANGED, group);

  }

  /*
   * @see com.prireren.schema.modifier.Operation#getName()
   */
  public String getName() {
    return "compositor";
  }

  /*
   * @see com.prireren.schema.modifier.Operation#getDesc()
   */
  public String getDesc() {
    return Messages.getString("shift.desc"); //$NON-NLS-1$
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
    if (hasAllVariant) {
  	  return 3;
    } else {
  	  return 2;
    }
  }

  /*
   * @see com.prireren.schema.modifier.Operation#getVariant(int)
   */
  public String getVariant(int varIndex) {
    // Indices outside 0 to 2 give null.
    switch(varIndex) {
      case 0:
        return "choice";
      case 1:
        return "sequence";
      case 2:
        return "all";
    }
    return null;
  }
  
  public Object getVariantAsObject(int varIndex) {
    switch(varIndex) {
      case 0:
        return choiceValue;
      case 1:
        return sequenceValue;
      case 2:
        return allValue;
    }
    return null;
  }

  /*
   * @see com.prireren.schema.modifier.Operation#setVariant(int)
   */
  public void setVariant(int var) {
    variant = var;
  }

  public void setVariantAsObject(int varIndex, Object varObject) {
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
    return !accessor.getAllowedModify(modelGroup);
  }
}
