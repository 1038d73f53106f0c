/*
 * Lets the user pick a new type for an element or attribute, apply it, and undo or redo the
 * change. The constructor builds the list of choices. Slot 0 is null, meaning no type. The current
 * type comes next when there is one. Compatible types found by enumerating the root and the
 * default schema follow, and onComponentFound adds each one. setVariant picks a slot. execute then
 * writes the type name and reference, takes the old type out of the component's content if it sat
 * there, validates, and rewrites the text. undo and redo reuse the text synchronizer that a
 * successful execute created.
 */
package com.prireren.schema.modifier.operation;

import com.prireren.schema.Messages;
import com.prireren.schema.exception.ParamNotSet;
import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.XSType;
import com.prireren.schema.model.impl.Attribute;
import com.prireren.schema.model.impl.Component;
import com.prireren.schema.model.impl.Constants;
import com.prireren.schema.model.impl.Element;
import com.prireren.schema.model.impl.Schema;
import com.prireren.schema.model.impl.Type;
import com.prireren.schema.model.impl.Utils;
import com.prireren.schema.model.property.ReferenceProp;
import com.prireren.schema.modifier.Accessor;
import com.prireren.schema.modifier.ISynchronizer;
import com.prireren.schema.modifier.operation.textsynchronizer.Common;
import com.prireren.schema.modifier.operation.textsynchronizer.HeaderOverwriter;
import com.prireren.schema.modifier.operation.textsynchronizer.Overwriter;

import java.util.Vector;

/**
 * Set type attribute
 *
 */
public class SetType extends Abstract implements Schema.IComponentEnumerator {
	/**
	 * Exactly one of element and attribute is set by the constructor, and component holds the same
	 * object.
	 */
	protected Element element = null;
	protected Attribute attribute = null;
	protected Component component = null;
	/**
	 * Index into variants chosen through setVariant. execute refuses to run while it still equals
	 * originalVariantIndex.
	 */
	protected int variantIndex = 0;
	protected int originalVariantIndex = 0;
	protected Vector variants = new Vector();
	
	protected ReferenceProp typeProp = null;
	protected Type originalType = null;
	protected String originalValue = null;
	/**
	 * Position of the original type inside the component's own content, or -1 when there is no
	 * original type or it is not found there.
	 */
	protected int originalPosition = -1;
	
	protected Common textSynchronizer = null;
	
	/**
	 * @param accessor Accessor
	 * @param component Element or attribute
	 */
	public SetType(Accessor accessor, Component component) {
		super(accessor);
		this.component = component;
		// 7 identifies an element, anything else is treated as an attribute
		if (component.getComponentID() == Constants.ID_ELEMENT)
			element = (Element)component;
		else
			attribute = (Attribute)component;
		typeProp = (ReferenceProp)this.component.getProperty("type");
		originalValue = typeProp.getValue();
		// Slot 0 is always the null "no type" choice, shown by getVariant with the notype label.
		variants.addElement(null);
		if (element != null)
			originalType = (Type)element.getType();
		else
			originalType = (Type)attribute.getType();
		// Example: an element whose type T sits in its content at position 2 gives variants [null,
		// T], with both indices at 1 and originalPosition 2.
		if (originalType != null) {
			variants.addElement(originalType);
			variantIndex = 1;
			originalVariantIndex = 1;
			originalPosition = this.component.getContentLow().getPosition(originalType);
		}
		// Enumeration calls onComponentFound for every component, first under the document root
		// and then in the default schema.
		this.component.getRoot().enumerateAll(this);
		this.component.getRoot().getDefaultSchema().enumerateAll(this);
	}
	
	/**
	 * Fill compatible types
	 */
	public void onComponentFound(Component component) {
		// Only complex and simple types are collected, and Utils.getReferenced decides whether
		// each fits. Complex types are added only when an element is being edited. The contains
		// checks drop types already listed, such as the original or one seen in both enumerations.
		switch (component.getComponentID()) {
		case Constants.ID_COMPLEX_TYPE:
			if (Utils.getReferenced(this.component, component)) {
				if (element != null && !variants.contains(component))
					variants.addElement(component);				
			} else {
				return;
			}
			break;
		case Constants.ID_SIMPLE_TYPE:
			if (Utils.getReferenced(this.component, component)) {
				if (!variants.contains(component))
					variants.addElement(component);				
			} else {
				return;
			}
			break;
		}
	}	
	
	public void execute() throws ValidationException, ParamNotSet {
		if (getReadonly())
			accessor.throwNotAllowedModify(component);
		// An unchanged selection throws ParamNotSet, so no empty operation is executed.
		if (originalVariantIndex == variantIndex)
			ParamNotSet.throwDefault();
		String variant = null;
		// Index 0 leaves the value null, which clears the type attribute. Otherwise the qualified
		// name from getVariant is written.
		if (variantIndex > 0) {
			variant = getVariant(variantIndex);
		}
		typeProp.setValue(variant);
		typeProp.setReference((Component)getVariantAsObject(variantIndex));
		boolean originalRemoved = false;
		// The original type is dropped from content because the component now takes its type
		// through the reference.
		if (originalPosition >= 0) {
			component.getContentLow().removeFromPosition(originalPosition);
			originalRemoved = true;
		}
		try {
			// On failure the model is rolled back and the exception is rethrown, before any text
			// synchronizer or notification exists.
			accessor.validate();
		} catch (ValidationException ex) {
			restoreOriginal();
			throw ex;
		}
		notifyModified(component);
		// Overwriter is used when child content was removed, and HeaderOverwriter is used
		// otherwise.
		if (originalRemoved)
			textSynchronizer = new Overwriter(component, accessor.getSynchronizer());
		else
			textSynchronizer = new HeaderOverwriter(component, accessor.getSynchronizer());
		textSynchronizer.execute();
		notifyEvent(this, ISynchronizer.EVENT_ID_CHANGED, component);
	}

	/**
	 * Exceptions from setValue are swallowed, so a rollback never throws. The original type is put
	 * back at its position only when the original value was null.
	 */
	protected void restoreOriginal() {
		try {
			typeProp.setValue(originalValue);
			if (originalValue != null)
				typeProp.setReference(originalType);
			else {
				typeProp.setReference((Component)null);
				if (originalPosition >= 0)
					component.getContentLow().insertToPosition(originalType, originalPosition);			
			}
		} catch (ValidationException e2) {};	
	}
	
	/**
	 * Depends on textSynchronizer, which only a successful execute creates.
	 */
	public void undo() {
		restoreOriginal();
		notifyModified(component);
		textSynchronizer.undo();
		notifyEvent(this, ISynchronizer.EVENT_ID_CHANGED, component);
	}

	/**
	 * Replays execute's model changes without the ParamNotSet check or validation, then replays
	 * the recorded text change.
	 */
	public void redo() {
		try {
			String variant = null;
			if (variantIndex > 0) {
				variant = getVariant(variantIndex);
			}
			typeProp.setValue(variant);
		} catch (ValidationException e1) {};
		typeProp.setReference((Component)getVariantAsObject(variantIndex));
		if (originalPosition >= 0)
			component.getContentLow().removeFromPosition(originalPosition);
		notifyModified(component);
		textSynchronizer.redo();	
		notifyEvent(this, ISynchronizer.EVENT_ID_CHANGED, component);
	}

	public String getName() {
		return "type";
	}

	public int getId() {
		return OP_TYPE_PROPERTY_ENUM;
	}

	public int getVariantCnt() {
		return variants.size();
	}

	/**
	 * Labels are the notype label for null, the anonymous label for a type without a name, and
	 * otherwise the name qualified relative to the component.
	 */
	public String getVariant(int index) {
		XSType type = (XSType)variants.elementAt(index); 
		if (type == null)
			return Messages.getString("notype.label");
		if (type.getName() == null)
			return Messages.getString("anonymous.label");
		return Utils.getQName(component, type);
	}

	public Object getVariantAsObject(int index) {
		return variants.elementAt(index);
	}
	
	/**
	 * Stores the index without a range check. An index outside variants fails later in
	 * Vector.elementAt.
	 */
	public void setVariant(int variantIndex) {
		this.variantIndex = variantIndex;
	}
	
	public void setVariantAsObject(int index, Object value) {
		// NA		
	}
	
	public int getVariant() {
		return variantIndex;
	}
	
	public boolean getReadonly() {
		return !accessor.getAllowedModify(component);		
	}

	/**
	 * The description names the currently selected choice.
	 */
	public String getDesc() {
		return Messages.setInternalVariable(Messages.getString("settype.desc"), "%name", getVariant(variantIndex));
	}	
}
