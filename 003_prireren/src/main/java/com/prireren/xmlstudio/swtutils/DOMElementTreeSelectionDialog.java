/*
 * An ElementTreeSelectionDialog subclass with no added behaviour; its one constructor hands the
 * parent shell, label provider and tree content provider to the superclass unchanged.
 */
package com.prireren.xmlstudio.swtutils;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;

public class DOMElementTreeSelectionDialog extends ElementTreeSelectionDialog
{
  
  public DOMElementTreeSelectionDialog(Shell parent, ILabelProvider labelProvider, ITreeContentProvider contentProvider)
  {
    super(parent, labelProvider, contentProvider);
  }
 
}
