/*
 * Replaces the annotation of a component with the one given to setVariantAsObject; null removes
 * it. execute first detaches the old annotation from the content and deletes its text with a
 * Deleter. It then wraps the new annotation in an Annotation component, adds that to the content
 * and writes its text. It records both content positions so undo and redo can move each piece
 * back.
 */
package com.prireren.schema.modifier.operation;

import com.prireren.schema.Messages;
import com.prireren.schema.exception.ParamNotSet;
import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.XSAnnotated;
import com.prireren.schema.model.XSAnnotation;
import com.prireren.schema.model.impl.Annotation;
import com.prireren.schema.model.impl.Component;
import com.prireren.schema.model.infoset.Location;
import com.prireren.schema.modifier.Accessor;
import com.prireren.schema.modifier.ISynchronizer;
import com.prireren.schema.modifier.operation.textsynchronizer.Common;
import com.prireren.schema.modifier.operation.textsynchronizer.Deleter;
import com.prireren.schema.modifier.operation.textsynchronizer.InsertAfter;
import com.prireren.schema.modifier.operation.textsynchronizer.Overwriter;

/***
 * Replaces, adds or removes the annotation of a component.
 */

public class SetAnnotation extends Abstract
{
protected Component 		 	 component=null;
protected XSAnnotation       	 annotation=null;
protected XSAnnotation       	 newAnnotation=null;
protected com.prireren.schema.model.impl.Annotation annotationComponent=null;
protected Deleter				 deleter=null;
protected Common				 textOperation=null;
protected int 					 oldPosition=-1;
protected int 					 newPosition=-1;
	public SetAnnotation(Accessor accessor,XSAnnotated component) 
	{
		super(accessor);
		this.component = (Component)component;
		annotation     = component.getAnnotation();
		// Starting newAnnotation equal to the current annotation makes execute refuse to run until
		// a different value is set.
		newAnnotation  = annotation;
	}
	public void execute() throws ValidationException,ParamNotSet
	{
		if (getReadonly()) 
		 accessor.throwNotAllowedModify(component);

		 // The test is by reference, so a distinct but equal annotation object still counts as a
		 // change.
		 if (annotation==newAnnotation) ParamNotSet.throwDefault();

		 if (annotation != null)
		 {// break link to old annotation object
		 	deleter  = new Deleter((Component)annotation,accessor.getSynchronizer());
		 	oldPosition = component.getContentLow().getPosition((Component)annotation);
		 	component.getContentLow().removeFromPosition(oldPosition);
		 	deleter.execute();
		 }
		 
		 if (newAnnotation != null)
		 {
		 	Location location = component.getRoot().getInfoSet().getLocation(component);
		 
		 	annotationComponent	= new com.prireren.schema.model.impl.Annotation(component,newAnnotation);
		 	newPosition = component.getContentLow().add(annotationComponent);
		 	// When the component's start and end tag offsets coincide, its whole text is rewritten
		 	// by an Overwriter. Otherwise only the new annotation's text is inserted after the
		 	// content item that precedes it.
		 	if (location.getStartTagOffset()==location.getEndTagOffset())
		 	{
		 		textOperation = new Overwriter(component,accessor.getSynchronizer());
		 	}else
		 	{
		 		Component prev = null;
		 		Component[] content = component.getContent();
		 		// Finds the content item just before the new annotation; prev stays null when the
		 		// annotation comes first.
		 		for (int i=0;i<content.length;i++)
		 		if (content[i]!=annotationComponent) prev=content[i];
		 		else
		 		break;
		 		textOperation = new InsertAfter(annotationComponent,prev,accessor.getSynchronizer());
		 	}
		 	textOperation.execute();
		 }
		 notifyModified(component);
		 notifyEvent(this,  ISynchronizer.EVENT_ID_CHANGED,component);
	}
	
	public void undo(){
		// Undo runs in the reverse order of execute: the new annotation leaves first, so
		// oldPosition again refers to the slot the old annotation occupied.
		if (newAnnotation!=null)
		{
			component.getContentLow().removeFromPosition(newPosition);
			textOperation.undo();
		}
		if (annotation!=null)
		 {// restore old annotation object
		 	component.getContentLow().insertToPosition((Component)annotation,oldPosition);
		 	deleter.undo();
		 }
	 notifyModified(component);
	 notifyEvent(this,  ISynchronizer.EVENT_ID_CHANGED,component);
	}
	public void redo()
	{
		// Redo repeats execute's order, reusing the recorded positions and the same
		// annotationComponent instead of building a new one.
		if (annotation!=null)
		{
		 	component.getContentLow().removeFromPosition(oldPosition);
		 	deleter.redo();
		}
		if (newAnnotation != null)
		{
			component.getContentLow().insertToPosition(annotationComponent,newPosition);
			textOperation.redo();
		}
	 notifyModified(component);
	 notifyEvent(this,  ISynchronizer.EVENT_ID_CHANGED,component);
	}
	public String getName()		{ return "annotation"; }
	public String getDesc()		{ return Messages.getString("setannotation.desc");}
	public int getId()			{ return OP_TYPE_SET_ANNOTATION;}

	public int getVariantCnt() 	{ return 1; }

  /**
   * Gets variants as String
   * @param idx  index of variant
   * @return     The variant
   */
  public String getVariant(int idx) 		{ return newAnnotation == null ? "" : newAnnotation.toString(); }
  public Object getVariantAsObject(int idx)
  {
  	return newAnnotation;
  }
  public void setVariant(int idx)			{}
  /**
   * This is the only way to choose the new annotation; the index is ignored and setVariant does
   * nothing.
   */
  public void setVariantAsObject(int idx, Object var){ newAnnotation = (XSAnnotation)var;  }

  public int getVariant() 			{ return 0;}
   
  /**
   * Gets readonly status
   */
  public boolean getReadonly()      { return !accessor.getAllowedModify(component); }

  
}
