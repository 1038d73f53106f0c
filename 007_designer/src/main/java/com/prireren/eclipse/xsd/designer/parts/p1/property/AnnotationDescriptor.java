package com.prireren.eclipse.xsd.designer.parts.p1.property;

import com.prireren.eclipse.xsd.designer.editors.e1.propview.IReadOnlyDescriptor;
import com.prireren.schema.model.XSAnnotation;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * Property descriptor for annotation.
 * @see com.prireren.eclipse.xsd.designer.parts.p1.property.AnnotationProperty
 *
 */
public class AnnotationDescriptor extends PropertyDescriptor implements IReadOnlyDescriptor
{
	/** Part of descriptor identifier. */
	static public final String ID = "Designer.AnnotationDescriptor";	
	/** Property name. */
	static public final String NAME = "annotation";
	
	/** Property value. */
	protected XSAnnotation annotation;
	
	/** True if property can not change. */
	protected boolean readOnly;
	


	/**
	 * Create annotaion descriptor. 
	 * @param id Descriptor unique identifier in property view. It is used for correct update property display. 
	 * @param category Category name for setting help context id.
	 * @param annotation Annotation object.
	 * @param readOnly True if property can not change.
	 */
	public AnnotationDescriptor(int id, String category, XSAnnotation annotation,
			boolean readOnly)
	{
		// The identifier joins the numeric id, this class tag and the category, so equal
		// annotations in different places stay distinct: id 3 with category "General" gives
		// "3Designer.AnnotationDescriptorGeneral".
		super(Integer.toString(id)+ID+category, NAME);
		setHelpContextIds(category);
		this.annotation = annotation;
		this.readOnly = readOnly;
	}
	
	/** {@inheritDoc} */ 
	public CellEditor createPropertyEditor(Composite composite)
	{
		// Without a cell editor the property view still shows the value but offers no way to edit
		// it.
		if(readOnly)
		{
			return null;
		}
		return new AnnotationCellEditor(composite, annotation); 
	}


	/** {@inheritDoc} */ 
	public boolean isReadOnly()
	{
		return readOnly;
	}
}
