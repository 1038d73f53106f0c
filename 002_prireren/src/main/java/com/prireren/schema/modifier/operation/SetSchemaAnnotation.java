/*
 * Replaces or removes the schema's annotation. The annotation present at construction stays in
 * annotation, while setVariantAsObject sets currentAnnotation to the requested one, with null
 * meaning removal. execute deletes the old annotation from the content and the text. If a
 * replacement is requested, it inserts a new Annotation built from it at the same index and writes
 * its text, either by rewriting the schema element or by inserting after the preceding sibling.
 * undo and redo apply these steps backward and forward, using the saved position.
 */
package com.prireren.schema.modifier.operation;

import com.prireren.schema.Messages;
import com.prireren.schema.exception.ParamNotSet;
import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.XSAnnotation;
import com.prireren.schema.model.XSSchema;
import com.prireren.schema.model.impl.Annotation;
import com.prireren.schema.model.impl.Component;
import com.prireren.schema.model.impl.Schema;
import com.prireren.schema.model.infoset.Location;
import com.prireren.schema.modifier.Accessor;
import com.prireren.schema.modifier.ISynchronizer;
import com.prireren.schema.modifier.operation.textsynchronizer.Common;
import com.prireren.schema.modifier.operation.textsynchronizer.Deleter;
import com.prireren.schema.modifier.operation.textsynchronizer.InsertAfter;
import com.prireren.schema.modifier.operation.textsynchronizer.Overwriter;

public class SetSchemaAnnotation extends Abstract  {
    
	protected Schema schema;
    protected XSAnnotation annotation;
    /**
     * Starts equal to annotation, so execute refuses until a different value is set.
     */
    protected XSAnnotation currentAnnotation;
    protected Annotation newAnnotation;
	protected Deleter deleter = null;
	protected Common textSynchronizer = null;
	/**
	 * Index of the old annotation in the schema content; the new annotation takes the same slot,
	 * and undo and redo reuse it.
	 */
	protected int position = -1;
   
    public SetSchemaAnnotation(Accessor modifier, XSSchema _schema, XSAnnotation _annotation) {
        super(modifier);
        schema = (Schema) _schema;
        annotation = _annotation;
        currentAnnotation = annotation;
    }
    
    public void execute() throws ValidationException,ParamNotSet {
        if (getReadonly()) 
            accessor.throwNotAllowedModify(schema);
        // The comparison is by reference, so setting the same object again counts as no change.
        if (annotation == currentAnnotation)
			ParamNotSet.throwDefault();

		// Built while the old annotation is still in the schema content, before the removal below.
		deleter = new Deleter((Component)annotation, accessor.getSynchronizer());
		
		position = schema.getContentLow().getPosition((Component)annotation);
		schema.getContentLow().removeFromPosition(position);
		
		deleter.execute();
		
		if (currentAnnotation != null) {
			Location location = schema.getRoot().getInfoSet().getLocation(schema);
			newAnnotation = new Annotation(schema, currentAnnotation);
			schema.getContentLow().insertToPosition(newAnnotation, position);

			// When the schema's start and end tag offsets coincide, the schema element is
			// rewritten with an Overwriter; otherwise InsertAfter places the new annotation's text
			// after prev, the sibling found just before it.
			if (location.getStartTagOffset() == location.getEndTagOffset())
				textSynchronizer = new Overwriter(schema, accessor.getSynchronizer());
			else {
				Component prev = null;
				Component content[] = schema.getContent();
				for (int A=0; A<content.length; A++) {
					if (content[A] == newAnnotation)
						break;
					prev = content[A];
				}

				textSynchronizer = new InsertAfter(newAnnotation, prev, accessor.getSynchronizer());
			}
			
			textSynchronizer.execute();
		}
		
		notifyModified(schema);
		notifyEvent(this, ISynchronizer.EVENT_ID_CHANGED, schema);
    }
    
    /**
     * Removes the new annotation and reverts its text first, then puts the old annotation back at
     * the same index and restores its deleted text.
     */
    public void undo() {
		if (currentAnnotation != null) {
			schema.getContentLow().removeFromPosition(position);
			textSynchronizer.undo();
		}

		schema.getContentLow().insertToPosition((Component)annotation, position);
		deleter.undo();
		
		notifyModified(schema);
		notifyEvent(this, ISynchronizer.EVENT_ID_CHANGED, schema);
    }
    
    /**
     * Follows execute's order: remove and delete the old annotation, then reinsert the new one and
     * its text when a replacement was requested.
     */
    public void redo() {
        schema.getContentLow().removeFromPosition(position);
        deleter.redo();

		if (currentAnnotation != null) {
			schema.getContentLow().insertToPosition(newAnnotation, position);
			textSynchronizer.redo();
		}
		
		notifyModified(schema);
		notifyEvent(this, ISynchronizer.EVENT_ID_CHANGED, schema);
    }

    public String getName() {
        return "annotation";
    }

    public String getDesc() {
        return Messages.getString("setannotation.desc");
    }

    public int getId() {
        return OP_TYPE_SET_ANNOTATION;
    }

    public int getVariantCnt() {
        return 1;
    }

    /**
     * An empty string when removal is requested, else the annotation's toString.
     */
    public String getVariant(int index) {
        return currentAnnotation == null ? "" : currentAnnotation.toString();
    }

    public Object getVariantAsObject(int index) {
        return currentAnnotation;
    }

    /**
     * Index selection has no effect; the annotation is chosen only through setVariantAsObject.
     */
    public void setVariant(int index) {}

    public void setVariantAsObject(int index, Object value) {
        currentAnnotation = (XSAnnotation)value;
    }

    public int getVariant() {
        return 0;
    }

    public boolean getReadonly() {
        return !(accessor.getAllowedModify(schema));
    }
}
