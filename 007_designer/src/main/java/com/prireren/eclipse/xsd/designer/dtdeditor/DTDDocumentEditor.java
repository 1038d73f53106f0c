/*
 * Text page for DTD files. It keeps the XML document editor but uses a DTD viewer configuration,
 * which supplies the DTD reconciling strategy and no content assist, and a DTD outline page.
 */
package com.prireren.eclipse.xsd.designer.dtdeditor;

import com.prireren.eclipse.xmleditor.XmlPlugin;
import com.prireren.eclipse.xmleditor.editor.XmlDocumentEditor;
import com.prireren.eclipse.xmleditor.viewersupport.XmlTextTools;
import com.prireren.eclipse.xsd.designer.dtdeditor.text.DTDSourceViewerConfiguration;

import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

public class DTDDocumentEditor extends XmlDocumentEditor
{

 protected SourceViewerConfiguration createSourceViewerConfiguration()
 {
   // The text tools come from the XML plugin's shared instance and are not created for each
   // editor.
   XmlTextTools tools = XmlPlugin.getDefault().getXmlTextTools();
   return new DTDSourceViewerConfiguration(tools, this);
 }

 protected IContentOutlinePage createOutlinePage()
 {
  return new DTDEditorOutlinePage(this);
 }

}
