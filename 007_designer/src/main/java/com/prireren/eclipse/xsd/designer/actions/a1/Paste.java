/*
 * Paste action for schema objects. On each modifier change or undo/redo, needRefresh reads the
 * copied objects from Copy's clipboard and asks the modifier for a copy-mode exchange operation
 * onto the selected edit part. It keeps that operation only if its first variant is the copy mode,
 * and enables the action only when one was kept. run executes the cached operation.
 */
package com.prireren.eclipse.xsd.designer.actions.a1;

import com.prireren.eclipse.xsd.designer.editors.e1.Modifier;
import com.prireren.eclipse.xsd.designer.editors.e1.XSDEditorAbstract;
import com.prireren.eclipse.xsd.designer.parts.p1.ComponentEditPart;
import com.prireren.schema.model.XSObject;
import com.prireren.schema.modifier.ExchangeDescriptor;
import com.prireren.schema.modifier.Operation;
import com.prireren.xmlstudio.ide.editors.MultiPagePartFactory;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.actions.ActionFactory;

public class Paste extends Action implements Modifier.IModifierListener, Modifier.IUndoRedoListener{
  protected Modifier modifier = null;
  protected Operation operation = null;
  protected XSDEditorAbstract editor = null;

  /**
   * Constructor
   * @param editor - editor object
   * @param modifier - modifier object
   */
  public Paste(XSDEditorAbstract editor, Modifier modifier) {
    super();

    this.editor = editor;
    this.modifier = modifier;
    setId(ActionFactory.PASTE.getId());

    // Registers this action with the shared part factory under the workbench paste id.
    MultiPagePartFactory.getDefault().initModelAction(this, ActionFactory.PASTE.getId());

    setEnabled(false);
    setEnabled(false);
    this.modifier.addModiferListener(this);
    this.modifier.addUndoRedoListener(this);
  }

  public void needRefresh() {
    operation = null;
    // The result is null when the clipboard holds no content of this transfer type; that case
    // leaves the action disabled.
    XSObject[] objects = (XSObject[])Copy.CLIPBOARD.getContents(Copy.TRANSFER_OBJECTS);
    ComponentEditPart editPart = editor.getCurrentSelection();

    if (objects != null && editPart != null){
      // The descriptor names the selected component as target, the clipboard objects as payload,
      // and copy as the paste mode, with no contexts.
      ExchangeDescriptor descriptor = new ExchangeDescriptor();
      descriptor.m_component = editPart.getComponent().getObject();
      descriptor.m_contexts = null;
      descriptor.m_components = objects;
      descriptor.m_operation = Operation.OP_PASTE_MODE_COPY;
      operation = modifier.getExchangeOperation(editPart, descriptor);
      // The first variant is compared by reference with OP_PASTE_MODE_COPY. An operation offering
      // any other mode first is discarded.
      if (operation != null && operation.getVariantAsObject(0) != Operation.OP_PASTE_MODE_COPY) {
        operation = null;
      }      
    }
    if (operation != null){
      setEnabled(true);
    }else{
      setEnabled(false);
    }
  }

  public void run() {
    // Executes the operation cached by the latest needRefresh.
    modifier.executeOperation(operation);
  }
}
