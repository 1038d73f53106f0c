/*
 * Changes the schema's targetNamespace and keeps prefix bindings in step with it. execute treats
 * an empty value as null and stores the old namespace. It unbinds every prefix bound to the old
 * namespace and rebinds those prefixes to the new one; if there were none, it registers the first
 * free generated prefix instead. After validation succeeds a HeaderOverwriter rewrites the
 * schema's header text; restoreValue, undo and redo replay the prefix changes from savedPrefixes
 * and tempPrefix.
 */
package com.prireren.schema.modifier.operation;

import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.XSSchema;
import com.prireren.schema.model.impl.Schema;
import com.prireren.schema.modifier.Accessor;
import com.prireren.schema.modifier.ISynchronizer;
import com.prireren.schema.modifier.operation.textsynchronizer.HeaderOverwriter;

import java.util.Vector;

public class SetTargetNamespace extends TextProperty {
	protected Schema schema = null;

	protected String oldNamespace = null;
	/**
	 * Prefixes that were bound to the old namespace, in the order resolvePrefix returned them.
	 */
	protected Vector savedPrefixes = null;
	/**
	 * Generated prefix; non-null only when the new namespace had no existing prefix to reuse.
	 */
	protected String tempPrefix = null;
	
	public SetTargetNamespace(Accessor _do, XSSchema _schema) {
		super(_do, (Schema)_schema, ((Schema)_schema).getProperty("targetNamespace"));

		schema = (Schema)_schema;
	}
	
	public void execute() throws ValidationException {
		if (getReadonly())
			accessor.throwNotAllowedModify(component);
		// An empty string becomes null, so the property is set to null rather than to an empty
		// namespace.
		if (newValue != null && newValue.length() == 0)
			newValue = null;
		oldNamespace = property.getValue();
		property.setValue(newValue);
		
		savedPrefixes = new Vector();
		if (oldNamespace != null) {
			// resolvePrefix is asked again after each unregister until no prefix maps to the old
			// namespace, so every bound prefix is collected.
			while (true) {
				String prefix = schema.getNamespacesLow().resolvePrefix(oldNamespace);
				if (prefix == null)
					break;
				
				savedPrefixes.addElement(prefix);
				schema.getNamespacesLow().unregisterPrefix(prefix);
			}
		}
		
		if (newValue != null) {
			if (savedPrefixes.size() == 0) {
				// Tries prfx, prfx1, prfx2 and so on, registering the first that resolves to no
				// namespace: with prfx and prfx1 taken, prfx2 is used.
				int A = 0;
				while (true) {
					tempPrefix = "prfx";
					if (A != 0)
						tempPrefix += A;
					
					if (schema.getNamespacesLow().resolveNamespace(tempPrefix) != null) {
						A++;
						continue;
					}
					
					schema.getNamespacesLow().registerNamespace(tempPrefix, newValue);
					break;
				}
			} else {
				for (int A=0; A<savedPrefixes.size(); A++) {
					String prefix = (String)savedPrefixes.elementAt(A);
					schema.getNamespacesLow().registerNamespace(prefix, newValue);
				}
			}
		}
		
		try {
			accessor.validate();
		} catch (ValidationException e) {
			restoreValue();
			throw e;
		}
		
		notifyModified(schema);

		synchronizer = new HeaderOverwriter(schema, accessor.getSynchronizer());
		synchronizer.execute();

		notifyEvent(this, ISynchronizer.EVENT_ID_CHANGED, schema);
	}
	
	/**
	 * Drops the generated prefix, binds the saved prefixes back to the old namespace, then
	 * restores the property, ignoring a ValidationException from setValue.
	 */
	protected void restoreValue() {
		if (tempPrefix != null)
			schema.getNamespacesLow().unregisterPrefix(tempPrefix);

		for (int A=0; A<savedPrefixes.size(); A++) {
			String prefix = (String)savedPrefixes.elementAt(A);
			schema.getNamespacesLow().registerNamespace(prefix, oldNamespace);
		}

		try {
			property.setValue(oldNamespace);
		} catch (ValidationException e) {}
	}	
	
	public void undo() {
		restoreValue();
		
		notifyModified(schema);
		synchronizer.undo();		
		notifyEvent(this, ISynchronizer.EVENT_ID_CHANGED, schema);
	}
	
	/**
	 * Replays execute from the recorded state instead of searching prefixes again, so the same
	 * prefixes are bound to the new namespace.
	 */
	public void redo() {
		try {
			property.setValue(newValue);
		} catch (ValidationException e) {}

		for (int A=0; A<savedPrefixes.size(); A++) {
			String prefix = (String)savedPrefixes.elementAt(A);
			schema.getNamespacesLow().unregisterPrefix(prefix);
		}
		
		if (newValue != null) {
			for (int A=0; A<savedPrefixes.size(); A++) {
				String prefix = (String)savedPrefixes.elementAt(A);
				schema.getNamespacesLow().registerNamespace(prefix, newValue);
			}			
		}
		
		if (tempPrefix != null) 
			schema.getNamespacesLow().registerNamespace(tempPrefix, newValue);	
		
		notifyModified(component);
		synchronizer.redo();
		notifyEvent(this, ISynchronizer.EVENT_ID_CHANGED, component);
	}
}
