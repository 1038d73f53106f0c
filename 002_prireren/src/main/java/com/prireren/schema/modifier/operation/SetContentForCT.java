/*
 * Converts a complex type's content between complexContent and simpleContent as an undoable
 * operation. The constructor classifies the type into variantState. State 0 means no content,
 * state 1 means content but no switch offered, and state 2 means the base is a complex type whose
 * own base is not complex. That value is also the variant count, and only state 2 is writable.
 * Index 0 names the current content kind and index 1 the other one, so execute needs variant 1. It
 * builds replacement content and derivation, copies the base reference and cloned children,
 * validates, and keeps both contents for undo and redo.
 */
package com.prireren.schema.modifier.operation;

import com.prireren.schema.Messages;
import com.prireren.schema.exception.ParamNotSet;
import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.impl.ComplexType;
import com.prireren.schema.model.impl.ComplexTypeContent;
import com.prireren.schema.model.impl.ComplexTypeDerivation;
import com.prireren.schema.model.impl.Component;
import com.prireren.schema.model.impl.Constants;
import com.prireren.schema.model.impl.Type;
import com.prireren.schema.model.property.ReferenceProp;
import com.prireren.schema.modifier.Accessor;
import com.prireren.schema.modifier.ISynchronizer;
import com.prireren.schema.modifier.operation.textsynchronizer.Overwriter;

public class SetContentForCT extends Abstract{

  protected int variantState = 0;
  protected ComplexType complexType = null;
  protected ComplexTypeContent oldContent = null;
  /**
   * Position oldContent had among the type's children, used by revertContent to put it back in the
   * same place.
   */
  protected int oldPosition = -1;
  /**
   * Built once by execute and reused as the same object by redo.
   */
  protected ComplexTypeContent newContent = null;
  protected ComplexTypeDerivation baseDerivation = null;
  protected Type baseType = null;
  protected Overwriter overwriter = null;

  protected int variant = 0;

  public SetContentForCT(Accessor inAccessor, ComplexType ct) {
    super(inAccessor);

    complexType = ct;
    computeVariantState();
  }
  
  protected void computeVariantState() {
    // Each early return keeps the state reached so far: 0 before content is found, 1 after it, and
    // 2 only when every check passes.
    variantState = 0;

    oldContent = complexType.getComplexTypeContent();
    if(oldContent == null) return;

    variantState = 1;
    
    baseDerivation = complexType.getComplexTypeDerivation();
    if(baseDerivation == null) return;

    baseType = (Type)complexType.getBaseType();
    if(baseType == null) return;

    if(!baseType.getComplexType()) return;

    Type baseBase = (Type)baseType.getBaseType();
    if(baseBase == null) return;

    // switching is only offered for a complex base that is itself derived from a simple type
    if(baseBase.getComplexType()) return;

    variantState = 2;
  }

  /* 
   * @see com.prireren.schema.modifier.Operation#execute()
   */
  public void execute() throws ValidationException,ParamNotSet {

    if(getReadonly()) {
      accessor.throwNotAllowedModify(complexType);
    }

    // Index 0 is the content kind already in place.
    if(variant == 0) {
      ParamNotSet.throwDefault();
    }

    oldPosition = complexType.getContentLow().remove(oldContent);
        

    ComplexTypeDerivation newDerivation;

    // The new content is the opposite kind; a restriction stays a restriction and any other
    // derivation category becomes an extension. Example: complexContent with
    // RESTRICTION_FOR_COMPLEX_CONTENT becomes simpleContent with RESTRICTION_FOR_SIMPLE_CONTENT.
    if(oldContent.getComponentID() == Constants.ID_COMPLEX_CONTENT) {
      newContent = new ComplexTypeContent(complexType, ComplexTypeContent.SIMPLE_CONTENT);

      if(baseDerivation.getCategoryID() == ComplexTypeDerivation.RESTRICTION_FOR_COMPLEX_CONTENT) {
        newDerivation = new ComplexTypeDerivation(newContent, ComplexTypeDerivation.RESTRICTION_FOR_SIMPLE_CONTENT);
      } else {
        newDerivation = new ComplexTypeDerivation(newContent, ComplexTypeDerivation.EXTENSION_FOR_SIMPLE_CONTENT);
      }
      newContent.getContentLow().add(newDerivation);
    } else {
      newContent = new ComplexTypeContent(complexType, ComplexTypeContent.COMPLEX_CONTENT);

      if(baseDerivation.getCategoryID() == ComplexTypeDerivation.RESTRICTION_FOR_SIMPLE_CONTENT) {
        newDerivation = new ComplexTypeDerivation(newContent, ComplexTypeDerivation.RESTRICTION_FOR_COMPLEX_CONTENT);
      } else {
        newDerivation = new ComplexTypeDerivation(newContent, ComplexTypeDerivation.EXTENSION_FOR_COMPLEX_CONTENT);
      }
      newContent.getContentLow().add(newDerivation);

    }
    
    ReferenceProp oldBase = (ReferenceProp)baseDerivation.getProperty("base");
    ReferenceProp newBase = (ReferenceProp)newDerivation.getProperty("base");
    
    // The base reference and its text are copied unchanged, so the type keeps deriving from the
    // same base.
    newBase.setReference(oldBase.getReference());
    newBase.setValue(oldBase.getValue());

    // Each child of the old derivation is cloned for the new parent; a clone the new derivation
    // rejects is dropped without failing the operation.
    Component[] content = baseDerivation.getContent();
    for(int i=0; i < content.length; i++) {
      Component newChild = ValidComponentFactory.getInstance().clone(newDerivation, content[i]);
      try {
        newDerivation.getContentLow().add(newChild);
      } catch (ValidationException e) {
      }
    }

    // The new content goes in through add rather than at oldPosition, while revertContent uses
    // insertToPosition to return the old content to its original place.
    complexType.getContentLow().add(newContent);
    
    // Created before validation but executed only after validation passes.
    overwriter = new Overwriter(complexType, accessor.getSynchronizer());

    try {
      accessor.validate();

    } catch (ValidationException e) {
      revertContent();
      throw e;
    }

    overwriter.execute();

    notifyModified(complexType);
    notifyEvent(this, ISynchronizer.EVENT_ID_CHANGED, complexType);    
  }
  
  protected void revertContent() {
    complexType.getContentLow().remove(newContent);
    complexType.getContentLow().insertToPosition(oldContent, oldPosition);
  }
  
  public void undo() {
    revertContent();

    overwriter.undo();
    
    notifyModified(complexType);
    notifyEvent(this, ISynchronizer.EVENT_ID_CHANGED, complexType);    
  }
  
  /**
   * Reuses the content built by execute without validating again; a failed add is ignored.
   */
  public void redo() {
    complexType.getContentLow().remove(oldContent);
    
    try {
      complexType.getContentLow().add(newContent);
    } catch (ValidationException e) {
    } 

    overwriter.redo();

    notifyModified(complexType);
    notifyEvent(this, ISynchronizer.EVENT_ID_CHANGED, complexType);    
  }

  /* 
   * @see com.prireren.schema.modifier.Operation#getName()
   */
  public String getName() {
    return "content";
  }

  /* 
   * @see com.prireren.schema.modifier.Operation#getDesc()
   */
  public String getDesc() {
    return Messages.setInternalVariable(Messages.getString("setcontent.desc"), //$NON-NLS-1$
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
    return variantState;    
  }

  /* 
   * @see com.prireren.schema.modifier.Operation#getVariant(int)
   */
  public String getVariant(int varIndex) {
    // Example: with simpleContent in place and state 2, index 0 gives simpleContent and index 1
    // gives complexContent. In state 1 every index gives the current kind; in state 0 the result
    // is the empty string.
    switch(variantState) {
      case 1:
        if(oldContent.getComponentID() == Constants.ID_COMPLEX_CONTENT ) {
          return "complexContent";
        } else {
          return "simpleContent";
        }

      case 2:
        if(varIndex == 0) {
          if(oldContent.getComponentID() == Constants.ID_COMPLEX_CONTENT ) {
            return "complexContent";
          } else {
            return "simpleContent";
          }
        } else {
          if(oldContent.getComponentID() != Constants.ID_COMPLEX_CONTENT ) {
            return "complexContent";
          } else {
            return "simpleContent";
          }
        }
    }
    
    return "";
  }
  
  public Object getVariantAsObject(int varIndex) {
    return getVariant(varIndex);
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
    // Below state 2 there is no other content kind to offer.
    if(variantState < 2){
      return true;
    }

    return !accessor.getAllowedModify(complexType);
  }

  /**
   * @throws ValidationException 
   */
  public void checkPossible() throws ValidationException {
    // Fails only when the type has no content at all; state 1 passes here even though getReadonly
    // reports it readonly.
    if(variantState == 0){
       throw new ValidationException(complexType, "");
    }
  }
}
