/*
 * Opens the annotation editing dialog from a property cell and hands back the edited annotation as
 * the new cell value.
 */
package com.prireren.eclipse.xsd.designer.parts.p1.property;

import com.prireren.schema.model.XSAnnotation;

import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Cell editor for annotation.
 * @see com.prireren.eclipse.xsd.designer.parts.p1.property.AnnotationDescriptor
 *
 */
public class AnnotationCellEditor extends DialogCellEditor
{
	protected XSAnnotation annotation;
	
	
	public AnnotationCellEditor(Composite composite, XSAnnotation annotation)
	{
		super(composite);
		this.annotation = annotation;
	}
	
	protected Object openDialogBox(Control cellEditorWindow)
	{
		AnnotationEditor ae = new AnnotationEditor(cellEditorWindow.getShell(), annotation);
		// On OK the dialog's freshly built annotation is returned; on cancel null is returned,
		// which DialogCellEditor treats as no change.
		if(ae.open() == Window.OK)
		{
			return ae.getResult();
		}
		return null;
	}
}
