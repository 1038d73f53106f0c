/*
 * Creates a ComponentEditPart for each model object; the parent must be a ComponentEditPart or
 * null and the model a ModelComponent.
 */
package com.prireren.eclipse.xsd.designer.parts.p1;

import com.prireren.eclipse.xsd.designer.model.m1.ModelComponent;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

public class ComponentEditPartFactory implements EditPartFactory
{
	public EditPart createEditPart(EditPart parent, Object component)
	{
		return new ComponentEditPart((ComponentEditPart) parent, (ModelComponent) component);
	}
}
