package com.prireren.eclipse.xsd.designer.parts.p1.property;

import com.prireren.eclipse.xsd.designer.editors.e1.Modifier;
import com.prireren.schema.model.XSAnnotation;
import com.prireren.schema.model.XSAnnotationItem;
import com.prireren.schema.modifier.Operation;

import org.eclipse.ui.views.properties.IPropertyDescriptor;

/**
 * Annotation object context for modify with eclipse property view.
 * @see com.prireren.eclipse.xsd.designer.parts.p1.property.AnnotationDescriptor
 */
public class AnnotationProperty extends Abstract
{
	/** Edit Annotation */
	protected XSAnnotation annotation;
	/** Unique identifier of attribute for upadate value in property vew. */
	protected int id;
	/** Group name for correct display. */
	protected String name;
	/** Modifier for execute operation. */
	protected Modifier modifier;
	/** Operation for modify Annotation. */
	protected Operation operation;
	
	
	
	/**
	 * Initilize object.
	 * @param id Unique identifier of annotation in property vew.
	 * @param category Group name.
	 * @param modifier Modifier for execute operation.
	 * @param operation Operation for modify annotation.
	 */
	public AnnotationProperty(
		int id, String category, Modifier modifier, Operation operation)
	{
		this.id = id;
		this.name = category;
		this.modifier = modifier;
		this.operation = operation;
		// Variant 0 of the operation holds the annotation. It may be null, and then getValue
		// returns "".
		this.annotation = (XSAnnotation)this.operation.getVariantAsObject(0);
	}

	/** Returns descriptor for annotation.*/
	public IPropertyDescriptor getDescriptor()
	{
		AnnotationDescriptor ad = new AnnotationDescriptor(id, name, annotation,
			operation.getReadonly()); 
		ad.setHelpContextIds(name);
		return ad;
	}
	
	/** Returns annotation.*/
	public Object getValue()
	{
		if(annotation != null)
		{
			return annotation.getText();
		}
		return ""; 
	}
	
	/** Change annotation.*/
	public void setValue(Object value)
	{
		// Ignores a nested call made while this property's operation is executing.
		if(isBusy())
		{
			return;
		}
		setBusy(true);
		XSAnnotation res = (XSAnnotation)value;
		// A null value comes from a cancelled dialog; the operation is left untouched and the busy
		// flag is cleared.
		if(res == null)
		{
			setBusy(false);
			return;
		}
		XSAnnotationItem[] items = res.getItems();
		// An annotation with no items is stored as null, so deleting every item removes the
		// annotation itself.
		if(items.length == 0)
		{
			res = null;
		}
		operation.setVariantAsObject(0, res);
		modifier.executeOperation(operation);
		setBusy(false);
	}
}
