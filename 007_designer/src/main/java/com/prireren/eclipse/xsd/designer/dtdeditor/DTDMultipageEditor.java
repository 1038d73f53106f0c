/*
 * Multi-page editor for DTD files, built on the XSD multi-page editor. The source page is a DTD
 * text editor wired to the model action update manager. The design page is suppressed, and the
 * diagram editor is made read-only when it exists. createXSDInputSource parses the editor text as
 * a DTD grammar, converts it into a schema document and returns that as an input source, or
 * returns null when any step fails.
 */
package com.prireren.eclipse.xsd.designer.dtdeditor;

import com.prireren.eclipse.xmleditor.XmlUIMessages;
import com.prireren.eclipse.xmleditor.editor.XmlEditorUtils;
import com.prireren.eclipse.xsd.designer.editors.e1.XSDMultiPageEditorExt;
import com.prireren.xml.xerces.dtd.DTDInformationProvider;
import com.prireren.xml.xerces.validator.XMLGrammarManager;
import com.prireren.xmlstudio.ide.XmlStudioPlugin;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;
import com.prireren.xmlstudio.ide.utils.InputSourceUtils;

import java.io.Reader;

import org.apache.xerces.impl.dtd.DTDGrammar;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.ui.PartInitException;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class DTDMultipageEditor extends XSDMultiPageEditorExt
{

 protected void createSourcePage()
 {
  try
  {
    DTDDocumentEditor textEditor = new DTDDocumentEditor();
    textEditor.setEditorNature(getContentType());
    // The new page's index is stored in activePageIndex and used again for the page label on the
    // next line.
    activePageIndex = addPage(textEditor, getEditorInput());
    setPageLabel(activePageIndex, "page.source.editor");
    textEditor.setBasicEditor(this);
    // The ruler click action is optional; the text editor only receives it when createEditorAction
    // returns one.
    IAction action= createEditorAction("RulerClick"); //$NON-NLS-1$
    if (action != null)
     textEditor.setAction( "RulerClick", action );

    if (getModelActionUpdateManager() != null) 
    {
    	// The DOM model is fetched first because installNotifier needs it as its argument.
    	Document document = XmlEditorUtils.getDOMModel(this, textEditor.getDocumentProvider());
     getModelActionUpdateManager().setEditor(this);
     getModelActionUpdateManager().installNotifier(document);
     // The returned annotation model is not kept.
     textEditor.getDocumentProvider().getAnnotationModel(getEditorInput());
     getModelActionUpdateManager().installResourceNotifier();	
    }
  }
  catch (PartInitException ex)
  {
   // Page creation failures are shown in an error dialog with the exception's status instead of
   // being rethrown.
   ErrorDialog.openError(getSite().getShell(), XmlUIMessages.getString("plugin.error.editor.create"), null, ex.getStatus());
  }
 }

 /**
  * Empty override, so the DTD editor gets no design page.
  */
 protected void addDesignPage()
 {
 }

 protected void createPages()
 {
   super.createPages();
   // diagramEditor may be absent, hence the null check. When it is present it is read-only.
   if (diagramEditor != null)
   	diagramEditor.setReadOnlyMode(true);
 }

 public InputSource createXSDInputSource()
 {
  InputSource inputSource = InputSourceUtils.createInputSource(this, getDocumentProvider(), false);

  try
  {
   // No error handler is passed here; a null grammar ends the conversion with a null result.
   DTDGrammar grammar = (DTDGrammar)XMLGrammarManager.getDefault().loadDTDGrammar(inputSource, null);
   if (grammar == null)
    return null;

   Reader reader = DTDInformationProvider.getDefault().convertDTD2SchemaDocument(grammar);
   if (reader == null)
    return null;

   // The schema source keeps the DTD's system ID and encoding, so relative URIs resolve and
   // characters decode as for the original text.
   InputSource source = InputSourceUtils.createInputSource(reader, inputSource.getSystemId(), true);
   source.setEncoding(inputSource.getEncoding());
   return source;
  }
  catch (Exception x)
  {
   // Any failure is logged under the IDE plugin, and the method then falls through to return null.
   EclipseResourceUtils.log(XmlStudioPlugin.getDefault(), x);
  }

  return null;
 }

}
