/*
 * Action that opens or closes the editor page for one schema. The open flag is fixed at
 * construction and chooses both the label and the editor call made by run.
 */
package com.prireren.eclipse.xsd.designer.actions.a1;

import com.prireren.eclipse.xsd.designer.Messages;
import com.prireren.eclipse.xsd.designer.editors.e1.XSDMultiPageEditor;
import com.prireren.schema.model.XSSchema;

import org.eclipse.jface.action.Action;

public class OpenClosePage extends Action {

  protected XSDMultiPageEditor editor = null;
  protected XSSchema schema = null;
  protected boolean open = false;
  
  public OpenClosePage(XSDMultiPageEditor editor, XSSchema schema, boolean open) {
    super();
    this.editor = editor;
    this.schema = schema;
    this.open = open;
    if (this.open) {
      setText(Messages.getString("opennewpage.label"));
      setToolTipText(Messages.getString("opennewpage.tooltip"));      
    } else {
      setText(Messages.getString("closepage.label"));
      setToolTipText(Messages.getString("closepage.tooltip"));
    }
  }

  /**
   * The schema captured at construction is passed to openPage or closePage; the action has no
   * enabled-state logic of its own.
   */
  public void run() {
    if (open) {
      editor.openPage(schema);
    } else {
      editor.closePage(schema);
    }
    
  }
  
}
