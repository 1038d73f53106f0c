/*
 * Flips a complex type's derivation between extension and restriction while keeping its content
 * kind (complex or simple). The constructor sorts the type into editState, which drives
 * getReadonly, getVariantCnt and checkPossible. execute builds a derivation of the opposite kind,
 * copies its base and id, and moves over every child the new derivation accepts. It then swaps the
 * new derivation into the complex content at the old index and validates. Only after that does it
 * rewrite the text, through a Deleter for the old derivation and an InsertAfter for the new one;
 * undo and redo replay the model moves from the saved lists and call the text steps in mirrored
 * order.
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
import com.prireren.schema.model.property.AbstractProp;
import com.prireren.schema.model.property.ReferenceProp;
import com.prireren.schema.modifier.Accessor;
import com.prireren.schema.modifier.ISynchronizer;
import com.prireren.schema.modifier.operation.textsynchronizer.Deleter;
import com.prireren.schema.modifier.operation.textsynchronizer.InsertAfter;

import java.util.Vector;

public class SetDerivationForCT extends Abstract {
	/**
	 * 0 when the type has no content or no derivation, 1 for an extension whose base is a simple
	 * type, 2 otherwise; it doubles as the variant count, and only 2 makes the operation editable.
	 */
	protected int editState = 0;
	protected ComplexType complexType = null;
	protected ComplexTypeContent complexContent = null;
	protected ComplexTypeDerivation derivation = null;
	/**
	 * Index of the derivation inside the complex content; every swap in execute, rollback and redo
	 * reuses it, so sibling order never changes.
	 */
	protected int contentPosition = 0;
	/**
	 * Children moved into newDerivation, paired by index with the position each had in the old
	 * derivation when it was removed; rollback and redo read both lists.
	 */
	protected Vector savedComponents = null;
	protected Vector savedPositions = null;
	protected ComplexTypeDerivation newDerivation = null;
	protected Deleter deleter = null;
	protected InsertAfter insertAfter = null;
		
	/**
	 * 0 means extension and 1 means restriction; setVariant changes variant, and execute compares
	 * it with originalVariant.
	 */
	protected int variant = 0;
	protected int originalVariant = 0;
	
	public SetDerivationForCT(Accessor _do, ComplexType _complexType) {
		super(_do);
		
		complexType = _complexType;
		
		initState();
	}

	protected void initState() {
		editState = 0;
		
		complexContent = complexType.getComplexTypeContent();
		if (complexContent == null)
			return;
		
		derivation = complexType.getComplexTypeDerivation();
		if (derivation == null)
			return;
		
		// Any derivation component other than an extension counts as restriction, variant 1.
		switch (derivation.getComponentID()) {
			default:
				variant = 1;
				originalVariant = 1;
				break;
			case Constants.ID_EXTENSION:
				variant = 0;
				originalVariant = 0;
				break;
		}
		
		if (derivation.getComponentID() != Constants.ID_EXTENSION) {
			editState = 2;
			return;
		}
		
		Type baseType = (Type)complexType.getBaseType();
		// An extension whose base is a simple type stops at editState 1, which keeps getReadonly
		// true and offers only the extension variant.
		if (baseType == null || baseType.getComponentID() != Constants.ID_SIMPLE_TYPE) {
			editState = 2;
			return;
		}
		
		editState = 1;
	}
	
	public void execute() throws ValidationException, ParamNotSet {
		if (getReadonly())
			accessor.throwNotAllowedModify(complexType);
		// Picking the variant already in place is no change, so it is reported as an unset
		// parameter.
		if (originalVariant == variant)
			ParamNotSet.throwDefault();
		
		// Each of the four categories maps to its counterpart with the same content kind, e.g.
		// restriction of simple content becomes extension of simple content.
		switch (derivation.getCategoryID()) {
			case ComplexTypeDerivation.RESTRICTION_FOR_COMPLEX_CONTENT:
				newDerivation = new ComplexTypeDerivation(complexContent, ComplexTypeDerivation.EXTENSION_FOR_COMPLEX_CONTENT);
				break;
			case ComplexTypeDerivation.RESTRICTION_FOR_SIMPLE_CONTENT:
				newDerivation = new ComplexTypeDerivation(complexContent, ComplexTypeDerivation.EXTENSION_FOR_SIMPLE_CONTENT);
				break;
			case ComplexTypeDerivation.EXTENSION_FOR_COMPLEX_CONTENT:
				newDerivation = new ComplexTypeDerivation(complexContent, ComplexTypeDerivation.RESTRICTION_FOR_COMPLEX_CONTENT);
				break;
			case ComplexTypeDerivation.EXTENSION_FOR_SIMPLE_CONTENT:
				newDerivation = new ComplexTypeDerivation(complexContent, ComplexTypeDerivation.RESTRICTION_FOR_SIMPLE_CONTENT);
				break;
		}

		// The resolved base component and the stored base value are copied separately, so the new
		// derivation keeps both.
		ReferenceProp baseProp = (ReferenceProp)derivation.getProperty("base");
		ReferenceProp newBaseProp = (ReferenceProp)newDerivation.getProperty("base");
		newBaseProp.setReference(baseProp.getReference());
		newBaseProp.setValue(baseProp.getValue());
		
		AbstractProp idProp = derivation.getProperty("id");
		AbstractProp newIDProp = newDerivation.getProperty("id");
		newIDProp.setValue(idProp.getValue());

		savedComponents = new Vector();
		savedPositions = new Vector();
		
		Component[] components = derivation.getContent();
		// Each child is detached first; if the new derivation's add throws a ValidationException,
		// the child goes back to its old index and is not recorded. Positions are read after
		// earlier removals, so children a, b and c all record index 0 when all three move.
		for (int A=0; A<components.length; A++) {
			Component component = components[A];
			int position = derivation.getContentLow().getPosition(component);
			derivation.getContentLow().removeFromPosition(position);
			
			try {
				newDerivation.getContentLow().add(component);
				savedComponents.addElement(component);
				savedPositions.addElement(new Integer(position));
			} catch (ValidationException e) {
				derivation.getContentLow().insertToPosition(component, position);
			}			
		}
		
		// Created while the old derivation is still in the complex content, before the swap below
		// removes it.
		deleter = new Deleter(derivation, accessor.getSynchronizer());
		
		contentPosition = complexContent.getContentLow().getPosition(derivation);
		complexContent.getContentLow().removeFromPosition(contentPosition);
		complexContent.getContentLow().insertToPosition(newDerivation, contentPosition);
		
		try {
			// Text is touched only after validation succeeds; on failure rollback reverses the
			// model moves and the exception propagates, so there is no text change to reverse.
			accessor.validate();
		} catch (ValidationException e) {
			rollback();
			throw e;
		}
		
		deleter.execute();
		
		// afterComponent ends as the sibling directly before newDerivation, or null when it is
		// first, and anchors the text insertion.
		Component afterComponent = null;
		Component children[] = complexContent.getContent();
		for (int A=0; A<children.length; A++) {
			if (children[A] == newDerivation)
				break;
			afterComponent = children[A];
		}		
		
		insertAfter = new InsertAfter(newDerivation, afterComponent, accessor.getSynchronizer());
		insertAfter.execute();
		
		notifyModified(complexType);
		notifyEvent(this, ISynchronizer.EVENT_ID_CHANGED, complexType);
	}
	
	/**
	 * Reinserts in the reverse of removal order so each saved index is valid again: with all three
	 * recorded at 0, c, then b, then a go to index 0, giving a, b, c. The old derivation then
	 * returns to contentPosition.
	 */
	protected void rollback() {
		int length = savedComponents.size();
		
		for (int A=length-1; A>=0; A--) {
			Component component = (Component)savedComponents.elementAt(A);
			int position = ((Integer)savedPositions.elementAt(A)).intValue();
			
			newDerivation.getContentLow().remove(component);
			derivation.getContentLow().insertToPosition(component, position);
		}
		
		complexContent.getContentLow().removeFromPosition(contentPosition);
		complexContent.getContentLow().insertToPosition(derivation, contentPosition);
	}
	
	/**
	 * Restores the model first, then reverses the text steps opposite to execute: the inserted
	 * text is undone before the deleted text is restored.
	 */
	public void undo() {
		rollback();
		
		insertAfter.undo();
		deleter.undo();
		
		notifyModified(complexType);
		notifyEvent(this, ISynchronizer.EVENT_ID_CHANGED, complexType);
	}
	
	public void redo() {
		int length = savedComponents.size();
		
		for (int A=0; A<length; A++) {
			Component component = (Component)savedComponents.elementAt(A);
			derivation.getContentLow().remove(component);
			// savedComponents holds only children whose add succeeded in execute, so an exception
			// here is ignored.
			try {
				newDerivation.getContentLow().add(component);
			} catch (ValidationException e) {}
		}
		
		complexContent.getContentLow().removeFromPosition(contentPosition);
		complexContent.getContentLow().insertToPosition(newDerivation, contentPosition);
		
		deleter.redo();
		insertAfter.redo();
		
		notifyModified(complexType);
		notifyEvent(this, ISynchronizer.EVENT_ID_CHANGED, complexType);
	}
	
	public String getName() {
		return "derivation";
	}

	public String getDesc() {
		return Messages.setInternalVariable(Messages.getString("setderivation.desc"), "%name", getVariant(variant));
	}
	
	public int getId() {
		return OP_TYPE_PROPERTY_ENUM;
	}
	
	/**
	 * Reuses editState as the count: 2 offers extension and restriction, 1 offers only extension,
	 * 0 offers nothing.
	 */
	public int getVariantCnt() {
		return editState;
	}
	
	/**
	 * Index 1 reads as restriction; every other index, out-of-range ones included, reads as
	 * extension.
	 */
	public String getVariant(int index) {
		switch (index) {
			case 1:
				return "restriction";
		}

		return "extension";
	}

	public Object getVariantAsObject(int index) {
		return getVariant(index);
	}
	
	public void setVariant(int index) {
		variant = index;
	}
	
	/**
	 * Object-based selection has no effect; the variant is chosen by index through setVariant.
	 */
	public void setVariantAsObject(int index, Object value) {}
	
	public int getVariant() {
		return variant;
	}
	
	public boolean getReadonly() {
		if (editState < 2)
			return true;
		
		return !accessor.getAllowedModify(complexType);
	}
	
	/**
	 * Only editState 0, meaning no content or no derivation, is rejected; editState 1 passes here
	 * but stays readonly.
	 */
	public void checkPossible() throws ValidationException {
		if (editState == 0)
			throw new ValidationException(complexType, "");
	}
}
