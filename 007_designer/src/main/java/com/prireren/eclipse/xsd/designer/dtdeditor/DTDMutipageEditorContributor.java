/*
 * Action bar contributor for the DTD multi-page editor. Empty overrides cancel the XML
 * contributor's menu, toolbar and active-editor contributions, leaving only action updates and the
 * menu ID and label.
 */
package com.prireren.eclipse.xsd.designer.dtdeditor;

import com.prireren.eclipse.xmleditor.multipage.XmlMultiPageEditorContributor;
import com.prireren.xmlstudio.ide.IDEUserResources;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;

public class DTDMutipageEditorContributor extends XmlMultiPageEditorContributor
{

 public DTDMutipageEditorContributor()
 {
  super();
 }

 public void contributeToMenu(IMenuManager menu)
 {
 }


 protected void addMenuContributions(IMenuManager menuMrg)
 {
   // NOT USED HERE
 }

 protected void addToolBarContributions(IToolBarManager toolBarMrg)
 {
  // NOT USED HERE
 }


 /**
  * Empty, so switching pages rebinds no actions here.
  */
 protected void setActiveEditor(IEditorPart targetEditor, IEditorPart part)
 {
 }


 public void contributeToToolBar(IToolBarManager tbManager)
 {
 }

 protected void updateActionItems( IEditorPart editorPart, IActionBars updater)
 {
  super.updateActionItems( editorPart, updater );
 }

 protected String getMenuId()
 {
  // Reuses the XSD menu ID, while getMenuLabel builds the label for DTD.
  return ".xsdmenu";
 }

 protected String getMenuLabel()
 {
  return (IDEUserResources.getMenuLabel("DTD"));
 }

}
