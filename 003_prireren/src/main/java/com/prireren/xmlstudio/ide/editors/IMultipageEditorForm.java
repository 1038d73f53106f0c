/*
 * Declares a form page that can commit its state and activate for an editor part.
 */
package com.prireren.xmlstudio.ide.editors;

import org.eclipse.ui.IEditorPart;

public interface IMultipageEditorForm {

    public boolean commit();

    public boolean activate(IEditorPart editorPart);

}
