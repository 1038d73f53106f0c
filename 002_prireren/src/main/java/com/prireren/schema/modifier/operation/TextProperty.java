/*
 * Sets a component property to a string, with validation, text update, undo and redo. newValue
 * starts as the property's current value and is replaced through setVariantAsObject. execute turns
 * an empty string into null, records the old value, writes the new one, and validates, restoring
 * the old value on failure. It then rewrites the component header text through a HeaderOverwriter,
 * which undo and redo replay.
 */
package com.prireren.schema.modifier.operation;

import com.prireren.schema.Messages;
import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.impl.Component;
import com.prireren.schema.model.property.AbstractProp;
import com.prireren.schema.modifier.Accessor;
import com.prireren.schema.modifier.ISynchronizer;
import com.prireren.schema.modifier.operation.textsynchronizer.Common;
import com.prireren.schema.modifier.operation.textsynchronizer.HeaderOverwriter;

/**
 * Set a text property of a component directly
 */
public class TextProperty extends Abstract {
  protected Component component = null;
  protected AbstractProp property = null;
  protected String[] options = null;
  protected int variantCount = 1;
  /**
   * Captured in execute, not in the constructor, so undo restores what was in place when the
   * change ran.
   */
  protected String oldValue = null;
  protected String newValue = null;
  protected boolean readonly = false;
  
  protected Common synchronizer = null;

  public TextProperty(Accessor accessor, Component component, AbstractProp property) {
    super(accessor);
    this.component = component;
    this.property = property;
    // Without setVariantAsObject, execute writes the current value back and still validates.
    this.newValue = this.property.getValue();
  }

  /**
   * A true readonly makes getReadonly report true whatever the accessor allows.
   */
  public TextProperty(Accessor accessor, boolean readonly, Component component, AbstractProp property) {
    super(accessor);
    this.readonly = readonly;
    this.component = component;
    this.property = property;
    this.newValue = this.property.getValue();
  }

  public void execute() throws ValidationException {
    if (getReadonly())
    	accessor.throwNotAllowedModify(component);
    // An empty string clears the property rather than storing an empty value.
    if (newValue != null && newValue.length() == 0) {
      newValue = null;
    }
    this.oldValue = this.property.getValue();
    property.setValue(newValue);
    try {
      accessor.validate();
    } catch (ValidationException ex) {
      restoreValue();
      throw ex;
    }
    notifyModified(component);
    // Created only after validation succeeds, and undo and redo depend on it.
    synchronizer = new HeaderOverwriter(component, accessor.getSynchronizer());
		synchronizer.execute();    
    notifyEvent(this, ISynchronizer.EVENT_ID_CHANGED, component);
  }

  /**
   * Exceptions are swallowed so the rollback never throws.
   */
  protected void restoreValue() {
    try {
			property.setValue(this.oldValue);
		} catch (ValidationException e) {};
  }

  public void undo() {
    restoreValue();
    notifyModified(component);
    synchronizer.undo();
    notifyEvent(this, ISynchronizer.EVENT_ID_CHANGED, component);
  }

  /**
   * Writes the value as normalised by execute, with no validation.
   */
  public void redo() {
    try {
			property.setValue(newValue);
		} catch (ValidationException e) {};
		notifyModified(component);
    synchronizer.redo();
    notifyEvent(this, ISynchronizer.EVENT_ID_CHANGED, component);
  }

  public String getName() {
    return property.getName();
  }

  public int getId() {
    return OP_TYPE_PROPERTY_TEXT;
  }

  public int getVariantCnt() {
    return 1;
  }

  public String getVariant(int index) {
    return newValue;
  }

  public Object getVariantAsObject(int index) {
    return newValue;
  }
  
  public void setVariant(int index) {
  }

  /**
   * A value that is not a String throws ClassCastException here.
   */
  public void setVariantAsObject(int index, Object value) {
  	newValue = (String)value;
  }
  
  public int getVariant() {
    return 0;
  }

  public boolean getReadonly() {
  	if (this.readonly)
  		return true;
  	return !this.accessor.getAllowedModify(component);
  }
  
  /**
   * Fills in both the property name and the pending value.
   */
  public String getDesc() {
  	String result = Messages.setInternalVariable(Messages.getString("settext.desc"), "%name", getName());
  	return Messages.setInternalVariable(result, "%value", newValue);
  }
}
