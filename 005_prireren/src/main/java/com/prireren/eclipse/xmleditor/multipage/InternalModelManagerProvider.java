/*
 * Supplies models for one editor part, keyed by Class: the DOM Document, fetched from the editor
 * on each request, and one EditorSelectionModel kept for the provider's lifetime. Any other key
 * yields null, and dispose drops both references.
 */
package com.prireren.eclipse.xmleditor.multipage;

import com.prireren.eclipse.models.IModelManagerProvider;
import com.prireren.eclipse.xmleditor.editor.XmlEditorUtils;
import com.prireren.xmlstudio.ide.editors.EditorSelectionModel;

import org.eclipse.ui.IEditorPart;
import org.w3c.dom.Document;

class InternalModelManagerProvider implements IModelManagerProvider
{
	private IEditorPart editorPart;
	private EditorSelectionModel selectionModel = new EditorSelectionModel();

    public InternalModelManagerProvider(IEditorPart editorPart)
    {
        this.editorPart = editorPart;
    }

    public Object getModel(Object modelKey)
    {
        // The DOM comes fresh from XmlEditorUtils on each call, while the selection model is
        // always the same object.
        if(Document.class.equals(modelKey))
            return XmlEditorUtils.getDOMModel(editorPart);

		if (EditorSelectionModel.class.equals(modelKey))
			return selectionModel;

        return null;
    }

    public void dispose()
    {
        editorPart = null;
    	selectionModel = null;
    }
}
