/*
 * Maps model objects to GEF edit parts, Edge to EdgeEditPart, UmlElement to UmlElementEditPart and
 * UmlDiagram to UmlDiagramEditPart, then binds the model to the new part.
 */
package com.prireren.eclipse.uml4xsd.eviewer;

import com.prireren.eclipse.uml4xsd.model.Edge;
import com.prireren.eclipse.uml4xsd.model.UmlDiagram;
import com.prireren.eclipse.uml4xsd.model.UmlElement;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

public class GraphicalPartFactory implements EditPartFactory {

	public GraphicalPartFactory() {}

	/**
	 * @see org.eclipse.gef.EditPartFactory(EditPart, Object)
	 */
	public EditPart createEditPart(EditPart context, Object modelElement) {

		// get GEF EditPart for model element
		EditPart part = null;
		// The checks run in this order, so a model matching more than one type gets the first
		// matching part.
		if (modelElement instanceof Edge) {
			part = new EdgeEditPart();
		} else if (modelElement instanceof UmlElement) {
			part = new UmlElementEditPart();
		} else if (modelElement instanceof UmlDiagram) {
			part = new UmlDiagramEditPart();
		}

		// For any other model type, part is still null and this call throws NullPointerException.
		part.setModel(modelElement);

        return part;
	}
}
