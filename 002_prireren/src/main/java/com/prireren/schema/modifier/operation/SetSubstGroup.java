/*
 * Lets the user pick an element's substitution-group head from a list of candidates and writes the
 * choice into its substitutionGroup property. When the property exists, index 0 is the empty
 * choice and index 1 the current head if it resolves. The constructor then enumerates every
 * component under the root, with onComponentFound adding each eligible global element once.
 * execute sets the property's value to the chosen head's qualified name and its reference to the
 * head, validates, and rewrites the element's text with a HeaderOverwriter; restore puts back the
 * saved value and head.
 */
package com.prireren.schema.modifier.operation;

import com.prireren.schema.Messages;
import com.prireren.schema.exception.ParamNotSet;
import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.XSType;
import com.prireren.schema.model.impl.Component;
import com.prireren.schema.model.impl.Constants;
import com.prireren.schema.model.impl.Element;
import com.prireren.schema.model.impl.Schema;
import com.prireren.schema.model.impl.Utils;
import com.prireren.schema.model.property.ReferenceProp;
import com.prireren.schema.modifier.Accessor;
import com.prireren.schema.modifier.ISynchronizer;
import com.prireren.schema.modifier.operation.textsynchronizer.Common;
import com.prireren.schema.modifier.operation.textsynchronizer.HeaderOverwriter;

import java.util.Vector;

public class SetSubstGroup extends Abstract implements Schema.IComponentEnumerator {
	protected Element element = null;

	protected int variant = 0;
	protected int originalVariant = 0;
	protected Vector variants = new Vector();

	protected ReferenceProp substitutionProp = null;
	protected Element originalHead = null;
	/**
	 * Kept apart from originalHead, so a value that resolves to no element is still restored as
	 * written, even though variant starts at 0.
	 */
	protected String originalValue = null;
	
	protected Common overwriter = null;
	
	public SetSubstGroup(Accessor modifier, Element _element) {
		super(modifier);

		element = _element;

		substitutionProp = (ReferenceProp)element.getProperty("substitutionGroup");
		// Without the property the variant list stays empty, so getVariantCnt returns 0.
		if (substitutionProp == null)
			return;
		
		originalValue = substitutionProp.getValue();
		originalHead = (Element)substitutionProp.getReference();

		variants.addElement(null);	// none option
		if (originalHead != null) {
			variants.addElement(originalHead);
			variant = 1;
			originalVariant = 1;
		}
		
		// Each component found is passed to onComponentFound, which fills variants.
		element.getRoot().enumerateAll(this);
	}
	
	public void onComponentFound(Component component) {
		switch (component.getComponentID()) {
			case Constants.ID_ELEMENT:
				Element head = (Element)component;
				
				// it can't be the same element which is being processed
				if (element == head)
					break;
				
				// avoid local elements
				if (((Component)head.getParent()).getComponentID() != Constants.ID_SCHEMA)
					break;
				
				// Utils.getReferenced must accept head for this element before it can become a
				// candidate.
				if (!Utils.getReferenced(element, head))
					break;
				
				XSType elementType = element.getType();
				XSType headType = head.getType();
				if (headType != null) {	// if the head has no type, any element fits
					// Walks the element's base-type chain, at most 64 steps, looking for the
					// head's type; a null type returns without adding, and a match breaks out to
					// add the head. Example: element type C based on B based on A, with head type
					// A, matches on the third step.
					int level = 0;
										
					// the type of the current element must derive from the type of the "head" element
					while (level++ < 64) {
						if (elementType == null)
							return;
						if (elementType == headType)
							break;
						elementType = elementType.getBaseType();
					}
				}
				
				// The check keeps the original head, already added by the constructor, from
				// appearing twice.
				if (!variants.contains(component))
					variants.addElement(component);
				break;
		}
	}
	
	public void execute() throws ValidationException, ParamNotSet {
		if (getReadonly())
			accessor.throwNotAllowedModify(element);
		if (originalVariant == variant)
			ParamNotSet.throwDefault();

		// Variant 0 writes a null value and a null reference; any other variant writes the head's
		// QName and the head itself.
		String newVal = null;
		if (variant > 0)
			newVal = getVariant(variant);
		substitutionProp.setValue(newVal);
		substitutionProp.setReference((Component)getVariantAsObject(variant));
		
		try {
			// On failure restore reapplies the saved value and head before the exception
			// propagates.
			accessor.validate();
		} catch (ValidationException e) {
			restore();
			throw e;
		}

		notifyModified(element);
		overwriter = new HeaderOverwriter(element, accessor.getSynchronizer());
		overwriter.execute();
		notifyEvent(this, ISynchronizer.EVENT_ID_CHANGED, element);
	}

	protected void restore() {
		try {
			// A ValidationException from setValue is ignored here, because restore only puts back
			// the earlier value.
			substitutionProp.setValue(originalValue);
			substitutionProp.setReference(originalHead);
		} catch (ValidationException e) {}
	}
	
	public void undo() {
		restore();
		
		notifyModified(element);
		overwriter.undo();
		notifyEvent(this, ISynchronizer.EVENT_ID_CHANGED, element);
	}
	
	public void redo() {
		try {
			// Repeats execute's assignment without validating; a ValidationException from setValue
			// is ignored.
			String newVal = null;
			if (variant > 0)
				newVal = getVariant(variant);
			substitutionProp.setValue(newVal);
		} catch (ValidationException e) {}
		substitutionProp.setReference((Component)getVariantAsObject(variant));

		notifyModified(element);
		overwriter.redo();
		notifyEvent(this, ISynchronizer.EVENT_ID_CHANGED, element);
	}
	
	public String getName() {
		return "subst. group";
	}

	public int getId() {
		return OP_TYPE_PROPERTY_ENUM;
	}
	
	public int getVariantCnt() {
		return variants.size();
	}
	
	/**
	 * Index 0 shows the none label; other indices show the head's QName relative to element.
	 */
	public String getVariant(int index) {
		Element head = (Element)variants.elementAt(index);
		if (head == null)
			return Messages.getString("noelem.label");
		
		return Utils.getQName(element, head);
	}

	public Object getVariantAsObject(int index) {
		return variants.elementAt(index);
	}
	
	public void setVariant(int index) {
		variant = index;
	}

	public void setVariantAsObject(int index, Object value) {}

	public int getVariant() {
		return variant;
	}
	
	public boolean getReadonly() {
		return !accessor.getAllowedModify(element);
	}
	
	public String getDesc() {
		return Messages.setInternalVariable(Messages.getString("setsubstgroup.desc"), "%name", getVariant(variant));
	}
}
