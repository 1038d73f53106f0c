/*
 * Outline page for the DTD editor. It keeps the XML outline behaviour, labels nodes with the
 * shared DTD model label provider and adds no menu entries.
 */
package com.prireren.eclipse.xsd.designer.dtdeditor;

import com.prireren.eclipse.xmleditor.outline.XmlEditorContentOutlinePage;
import com.prireren.xmlstudio.viewers.providers.DTDModelLabelProvider;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.ui.IEditorPart;

public class DTDEditorOutlinePage extends XmlEditorContentOutlinePage
{

 public DTDEditorOutlinePage(IEditorPart editor)
 {
   super(editor);
 }

 protected ILabelProvider createLabelProvider()
 {
  return DTDModelLabelProvider.getDefault();
 }

 /**
  * Left empty, so this page adds nothing to the outline's context menu.
  */
 protected void makeContributions(IMenuManager menuManager)
 {
// nothing to do
 }
}
