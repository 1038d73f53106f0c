/*
 * Replaces a simple type's derivation with a restriction, list or union (variants 0, 1 and 2)
 * built from the old one. The constructor records the current derivation, its index in the type
 * and its variant. execute detaches the derivation's child simple types and carries one base over
 * from base, itemType or the first memberTypes reference. It builds the new derivation, moves the
 * first detached child into it, swaps it in at the same index, validates and then rewrites the
 * type's text with an Overwriter. rollback, undo and redo work from the saved components and
 * positions and from insertedPosition.
 */
package com.prireren.schema.modifier.operation;

import com.prireren.schema.Messages;
import com.prireren.schema.exception.ParamNotSet;
import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.impl.Component;
import com.prireren.schema.model.impl.Constants;
import com.prireren.schema.model.impl.SimpleType;
import com.prireren.schema.model.impl.SimpleTypeDerivation;
import com.prireren.schema.model.property.ReferenceProp;
import com.prireren.schema.model.property.ReferencesProp;
import com.prireren.schema.modifier.Accessor;
import com.prireren.schema.modifier.ISynchronizer;
import com.prireren.schema.modifier.operation.textsynchronizer.Common;
import com.prireren.schema.modifier.operation.textsynchronizer.Overwriter;

import java.util.Vector;

public class SetDerivationForST extends Abstract {
	protected SimpleType simpleType = null;
	protected SimpleTypeDerivation originalDerivation = null;
	/**
	 * Child simple types detached from originalDerivation, paired by index with savedPositions;
	 * each position is measured after the earlier removals.
	 */
	protected Vector savedComponents = null;
	protected Vector savedPositions = null;

	/**
	 * Base value and resolved component carried from the old derivation into the new one's base,
	 * itemType or memberTypes.
	 */
	protected String baseValue = null;
	protected Component baseReference = null;
	/**
	 * Filled only when the old derivation has memberTypes with a non-null value; only its first
	 * entry reaches the new derivation.
	 */
	protected Component references[] = null;
	/**
	 * Stays -1 when the type has no derivation.
	 */
	protected int derivationPosition = -1;
	/**
	 * Index of the moved child inside newDerivation, or -1 when none moved; rollback and redo test
	 * it before touching newDerivation.
	 */
	protected int insertedPosition = -1; 

	protected int variant = 0;
	protected int originalVariant = 0;
	
	protected Common overwriter = null;
	protected SimpleTypeDerivation newDerivation = null;
	
	public SetDerivationForST(Accessor _do, SimpleType _simpleType) {
		super(_do);

		simpleType = _simpleType;
		originalDerivation = simpleType.getSimpleTypeDerivation();
		if (originalDerivation == null)
			return;
		
		derivationPosition = simpleType.getContentLow().getPosition(originalDerivation);
		
		// Union is 2 and list is 1; any other derivation is restriction, 0, matching the names in
		// getVariant.
		switch (originalDerivation.getComponentID()) {
			case Constants.ID_UNION:
				variant = 2;
				originalVariant = 2;
				break;
			case Constants.ID_LIST:
				variant = 1;
				originalVariant = 1;
				break;
			default:
				variant = 0;
				originalVariant = 0;
				break;
		}
	}

	public void execute() throws ValidationException, ParamNotSet {
		if (getReadonly())
			accessor.throwNotAllowedModify(simpleType);
		if (originalDerivation == null)
			ParamNotSet.throwDefault();
		if (originalVariant == variant)
			ParamNotSet.throwDefault();

		savedComponents = new Vector();
		savedPositions = new Vector();
		Component savedIds[] = originalDerivation.getContent(Constants.REF_IDS_SIMPLE_TYPE);
		for (int A=0; A<savedIds.length; A++) {
			// The position is read just before each removal: with children x, a, b where a and b
			// are saved, both record index 1.
			int position = originalDerivation.getContentLow().getPosition(savedIds[A]);

			savedComponents.addElement(savedIds[A]);
			savedPositions.addElement(new Integer(position));
			originalDerivation.getContentLow().removeFromPosition(position);
		}

		ReferenceProp baseProp = (ReferenceProp)originalDerivation.getProperty("base");
		ReferenceProp itemTypeProp = (ReferenceProp)originalDerivation.getProperty("itemType");
		ReferencesProp memberTypesProp = (ReferencesProp)originalDerivation.getProperty("memberTypes");

		// The first property present supplies the base: a restriction's base, else a list's
		// itemType, else a union's memberTypes, whose whole value is kept while only its first
		// reference is taken.
		if (baseProp != null) {
			baseValue = baseProp.getValue();
			baseReference = baseProp.getReference();
		} else if (itemTypeProp != null) {
			baseValue = itemTypeProp.getValue();
			baseReference = itemTypeProp.getReference();
		} else if (memberTypesProp != null) {
			baseValue = memberTypesProp.getValue();
			// A memberTypes property with a null value leaves both baseValue and baseReference
			// null.
			if (baseValue != null) {
				references = memberTypesProp.getReferences();
				if (references.length > 0)
					baseReference = references[0];
			}
		}

		// Each case fills the property its kind uses; a union gets the carried reference only when
		// it is not null.
		switch (variant) {
			case 0:
				newDerivation = new SimpleTypeDerivation(simpleType, SimpleTypeDerivation.RESTRICTION);
				ReferenceProp newBaseProp = (ReferenceProp)newDerivation.getProperty("base");
				newBaseProp.setValue(baseValue);
				newBaseProp.setReference(baseReference);
				break;
			case 1:
				newDerivation = new SimpleTypeDerivation(simpleType, SimpleTypeDerivation.LIST);
				ReferenceProp newItemTypeProp = (ReferenceProp)newDerivation.getProperty("itemType");
				newItemTypeProp.setValue(baseValue);
				newItemTypeProp.setReference(baseReference);
				break;
			case 2:
				newDerivation = new SimpleTypeDerivation(simpleType, SimpleTypeDerivation.UNION);
				ReferencesProp newMemberTypesProp = (ReferencesProp)newDerivation.getProperty("memberTypes");
				newMemberTypesProp.setValue(baseValue);
				if (baseReference != null)
					newMemberTypesProp.setReferences(new Component[] {baseReference});
				break;
		}
		
		// Only the first saved child moves into the new derivation, while rollback restores every
		// saved child to the old one.
		if (savedComponents.size() > 0) {
			Component copiedComponent = (Component)savedComponents.elementAt(0);
			insertedPosition = newDerivation.getContentLow().add(copiedComponent);
		} else
			insertedPosition = -1;
		
		// The new derivation takes the old one's index, so the type's other content keeps its
		// order.
		simpleType.getContentLow().removeFromPosition(derivationPosition);
		simpleType.getContentLow().insertToPosition(newDerivation, derivationPosition);

		try {
			// On a validation failure the model changes are reverted and the exception propagates
			// before any text is written.
			accessor.validate();
		} catch (ValidationException e) {
			rollback();
			throw e;
		}
		
		notifyModified(simpleType);

		// Built only after validation succeeds, so undo and redo always find it set.
		overwriter = new Overwriter(simpleType, accessor.getSynchronizer());
		overwriter.execute();

		notifyEvent(this, ISynchronizer.EVENT_ID_CHANGED, simpleType);
	}
	
	/**
	 * Puts originalDerivation back, detaches the moved child from newDerivation so it is not held
	 * by both, then reinserts the saved children in reverse: with both recorded at 1, b goes to
	 * index 1 and then a, giving x, a, b.
	 */
	protected void rollback() {
		simpleType.getContentLow().removeFromPosition(derivationPosition);
		simpleType.getContentLow().insertToPosition(originalDerivation, derivationPosition);

		if (insertedPosition >= 0)
			newDerivation.getContentLow().removeFromPosition(insertedPosition);
		
		for (int A=savedComponents.size()-1; A>=0; A--) {
			Component savedComponent = (Component)savedComponents.elementAt(A);
			int savedPosition = ((Integer)savedPositions.elementAt(A)).intValue();
			
			originalDerivation.getContentLow().insertToPosition(savedComponent, savedPosition);
		}
	}
	
	/**
	 * The model is restored before the Overwriter reverts the text.
	 */
	public void undo() {
		rollback();
		
		notifyModified(simpleType);
		overwriter.undo();
		
		notifyEvent(this, ISynchronizer.EVENT_ID_CHANGED, simpleType);
	}
	
	/**
	 * Removes at the saved positions in forward order, repeating execute's removals exactly, then
	 * reinserts the moved child at its recorded index.
	 */
	public void redo() {
		int size = savedComponents.size();
		for (int A=0; A<size; A++) {
			int position = ((Integer)savedPositions.elementAt(A)).intValue();
			originalDerivation.getContentLow().removeFromPosition(position);
		}
		
		if (insertedPosition >= 0)
			newDerivation.getContentLow().insertToPosition((Component)savedComponents.elementAt(0), insertedPosition);
		
		simpleType.getContentLow().removeFromPosition(derivationPosition);
		simpleType.getContentLow().insertToPosition(newDerivation, derivationPosition);

		notifyModified(simpleType);
		overwriter.redo();
		notifyEvent(this, ISynchronizer.EVENT_ID_CHANGED, simpleType);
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
	 * Three variants when a derivation exists, none otherwise.
	 */
	public int getVariantCnt() {
		return (originalDerivation == null) ? 0 : 3;
	}
	
	/**
	 * Indices outside 0 to 2 yield null.
	 */
	public String getVariant(int i) {
		switch (i) {
			case 0:
				return "restriction";
			case 1:
				return "list";
			case 2:
				return "union";
		}
		
		return null;
	}

	public Object getVariantAsObject(int i) {
		return getVariant(i);
	}
	
	public void setVariant(int value) {
		variant = value;
	}

	public void setVariantAsObject(int i, Object value) {}

	public int getVariant() {
		return variant;
	}

	/**
	 * Readonly when modification is not allowed, when the type has no parent, or when it sits
	 * directly under a redefine.
	 */
	public boolean getReadonly() {
		if (!accessor.getAllowedModify(simpleType))
			return true;

		Component parent = (Component)simpleType.getParent();
		if (parent == null)
			return true;
		
		if (parent.getComponentID() == Constants.ID_REDEFINE)
			return true;
		
		return false;
	}
}
