/*
 * Builds a PageEditPart for every model, whatever its type; PageEditPart chooses figure and
 * children.
 */
package com.prireren.eclipse.xsd.utils.print.preview;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

public class PageEditPartFactory implements EditPartFactory {

	public EditPart createEditPart(EditPart context, Object model) {
		return new PageEditPart(context, model);
	}

}
