/*
 * Action that asks a SchemaGraphicalEditor to split its viewers in the orientation given by an SWT
 * style constant, passed through unchanged to splitViewers.
 */
package com.prireren.eclipse.xsd.designer.actions.a1;

import com.prireren.eclipse.xsd.designer.Messages;
import com.prireren.eclipse.xsd.designer.editors.e1.SchemaGraphicalEditor;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;

public class Splitting extends Action {
  protected int mode = -1;
  protected SchemaGraphicalEditor editor = null;
  
  /**
   * The id is "SPLITTING:" followed by the mode number, so each orientation gets its own id.
   */
  public static String getActionID(int mode) {
    StringBuffer buffer = new StringBuffer("SPLITTING:");
    buffer.append(mode);
    return buffer.toString();
  }
  
  public Splitting(SchemaGraphicalEditor editor, int mode) {
    this.mode = mode;  
    this.editor = editor;
    setId(getActionID(this.mode));
    switch(mode) {
    case SWT.HORIZONTAL:
      setText(Messages.getString("action.splitting.horizontal"));
      break;
    case SWT.VERTICAL:
      setText(Messages.getString("action.splitting.vertical"));
      break;
    // Any mode other than horizontal or vertical gets the "none" label, and run still passes it to
    // the editor.
    default:      
      setText(Messages.getString("action.splitting.none"));
      break;
    }
  }

  public void run() {
    editor.splitViewers(mode);
  }
  
}
