/*
 * Viewer configuration for DTD text. It keeps the XML configuration but plugs in the DTD
 * reconciling strategy and turns off content assist.
 */
package com.prireren.eclipse.xsd.designer.dtdeditor.text;

import com.prireren.eclipse.xmleditor.viewersupport.XmlSourceViewerConfiguration;
import com.prireren.eclipse.xmleditor.viewersupport.XmlTextTools;

import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.reconciler.IReconcilingStrategy;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.texteditor.ITextEditor;

public class DTDSourceViewerConfiguration extends XmlSourceViewerConfiguration

{

 public DTDSourceViewerConfiguration(XmlTextTools tools, ITextEditor editor)
 {
   super(tools, editor);
 }

 protected IReconcilingStrategy createReconcilingStrategy(IEditorPart editorPart)
 {
   // Each call creates a new strategy bound to the given editor part.
   return new DTDReconcilingStrategy(editorPart);
 }

 public IContentAssistant getContentAssistant(ISourceViewer sourceViewer)
  {
    // Returning null leaves the DTD source viewer with no content assistant.
    return null;
  }

}
