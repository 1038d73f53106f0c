/*
 * Opens the schema behind a selected link in its own editor. On every modifier notification,
 * needRefresh resolves the link's schema location to a workspace resource, relative to the file
 * this editor shows, and caches it. It enables the action only when exactly one XSLink is
 * selected, that link has a schema, and the schema resolves to a resource other than the current
 * file. run opens the cached resource.
 */
package com.prireren.eclipse.xsd.designer.actions.a1;

import com.prireren.eclipse.xsd.designer.Messages;
import com.prireren.eclipse.xsd.designer.editors.e1.Modifier;
import com.prireren.eclipse.xsd.designer.editors.e1.XSDMultiPageEditor;
import com.prireren.schema.model.XSLink;
import com.prireren.schema.model.XSObject;
import com.prireren.xmlstudio.ide.EditorUtils;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.IFileEditorInput;

public class OpenNewEditor extends Action implements Modifier.IModifierListener {
  public static final String ID = "designer.import.neweditor.schema.action";
  protected Modifier modifier = null;
  protected XSDMultiPageEditor editor = null;
  protected IResource resource = null;
  
  public OpenNewEditor(XSDMultiPageEditor editor, Modifier modifier) {
    super();
    setId(ID);
    setText(Messages.getString("openneweditor.label"));
    setToolTipText(Messages.getString("openneweditor.tooltip"));
    this.modifier = modifier;
    this.editor = editor;
    this.modifier.addModiferListener(this);
    needRefresh();
  }
  
  public void run() {
    // Uses the resource cached by the last needRefresh, so run depends on that refresh having
    // found a target.
    EditorUtils.openEditor((IFile)resource);
  }

  /**
   * Enable the action only when a single linked schema other than the current file is selected
   */
  public void needRefresh() {
    // Clearing the cache first means that any check below which fails leaves the action disabled.
    resource = null;
    XSObject[] objects = modifier.getCurrentSelection();

    // A null selection, an empty selection, or more than one selected object all disable the
    // action.
    if (objects != null && objects.length == 1) {
      XSObject object = objects[0];
      if (object instanceof XSLink) {
        XSLink link = (XSLink) object;
        if (link.getSchema() != null) {
          // Relative schema locations are resolved against the file in this editor's input.
          IFile file = ((IFileEditorInput) editor.getEditorInput()).getFile();
          resource = EclipseResourceUtils.getResourceFromURL(file, link.getSchema().getSchemaLocation(), true);
          if (resource != null) {
            // A link that resolves back to the file already open here is dropped, so no second
            // editor is opened for it.
            if (resource.equals(file)) {
              resource = null;
            }
          }
        }
      }
    }
    
    setEnabled(resource != null);

  }

}
