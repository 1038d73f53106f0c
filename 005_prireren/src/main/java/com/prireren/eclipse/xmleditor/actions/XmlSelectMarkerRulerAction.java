/*
 * Marker-ruler selection action that keeps the platform behaviour and only attaches a help context
 * to itself.
 */
package com.prireren.eclipse.xmleditor.actions;

import java.util.ResourceBundle;

import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.SelectMarkerRulerAction;

/**
 * Action opened on marker ruler click
 */
public class XmlSelectMarkerRulerAction extends SelectMarkerRulerAction {

  public XmlSelectMarkerRulerAction(ResourceBundle bundle, String prefix, ITextEditor editor, IVerticalRulerInfo info) {
    // The prefix selects this action's entries in the bundle.
    super(bundle, prefix, editor, info);
    PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "com.prireren.xmlstudio.xmleditor.help.action_marker");
  }
}
