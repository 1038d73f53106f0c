/*
 * Maps model objects to tree edit parts. A UmlDiagram gets a container tree part, and any other
 * object, including null, gets a component list part.
 */
package com.prireren.eclipse.uml4xsd.eviewer;

import com.prireren.eclipse.uml4xsd.model.UmlDiagram;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

/**
 * A tree edit part factory
 */
public class TreePartFactory implements EditPartFactory {

	/**
	 * @see org.eclipse.gef.EditPartFactory#createEditPart(org.eclipse.gef.EditPart, java.lang.Object)
	 */
	public EditPart createEditPart(EditPart context, Object model) {
		EditPart part;
		
		if (model instanceof UmlDiagram)
			part = new LogicContainerTreeEditPart(model);
		else
			part = new ComponentListEditPart(model);
			
		return part;
	}

}
