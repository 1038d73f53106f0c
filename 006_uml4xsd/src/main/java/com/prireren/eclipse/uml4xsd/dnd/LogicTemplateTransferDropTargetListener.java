/*
 * A drag-and-drop listener for template transfers into a GEF viewer; getFactory returns null for
 * every template, so it supplies no creation factory.
 */
package com.prireren.eclipse.uml4xsd.dnd;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.dnd.TemplateTransferDropTargetListener;
import org.eclipse.gef.requests.CreationFactory;

public class LogicTemplateTransferDropTargetListener extends TemplateTransferDropTargetListener {

	public LogicTemplateTransferDropTargetListener(EditPartViewer viewer) {
		super(viewer);
	}

    protected CreationFactory getFactory(Object template) {
        return null;
    }

}
