/*
 * Declares what an editor context exposes: its text document, editor part, viewer, selection,
 * model and model element, plus a setter for the viewer's input.
 */
package com.prireren.xmlstudio.ide.editors;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.IEditorPart;

public interface IEditorContext {

    public IDocument getDocument();

    public IEditorPart getEditorPart();

    public Viewer getViewer();

    public ISelection getSelection();

    public Object getModel();

    public Object getModelElement();

    public void setViewerInput(Object element);

}
