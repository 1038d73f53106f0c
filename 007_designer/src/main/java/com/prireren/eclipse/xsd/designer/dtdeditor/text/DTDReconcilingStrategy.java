/*
 * Reconciling strategy that rebuilds the editor's DOM model from its DTD text. Full, incremental
 * and initial reconciles all go through reconcileRegion, which wraps the work in start and end
 * notifications on the text synchronizer. reconcileDocument checks for concurrent modification,
 * rebuilds the model through collectDTDModel, fires a rebuild-end event, clears the text lock and
 * refreshes problem markers. A single SAX error handler gathers parse problems, which are copied
 * into the model and then cleared.
 */
package com.prireren.eclipse.xsd.designer.dtdeditor.text;

import com.prireren.core.utils.log.Assert;
import com.prireren.core.utils.log.Debug;
import com.prireren.eclipse.models.dom.DOMCoreProvider;
import com.prireren.eclipse.xmleditor.editor.XmlEditorUtils;
import com.prireren.eclipse.xmleditor.model.DocumentProblemUpdateManager;
import com.prireren.xml.dom.events.DOMOperationEvent;
import com.prireren.xml.dom.ext.DOMOperations;
import com.prireren.xml.dom.ext.XDocumentImpl;
import com.prireren.xml.xerces.dtd.DTD2DOMCollector;
import com.prireren.xml.xerces.dtd.DTDInformationProvider;
import com.prireren.xml.xerces.validator.XMLGrammarManager;
import com.prireren.xmlstudio.ide.editors.DOMTextSynchronizerAdapter;
import com.prireren.xmlstudio.ide.editors.ResourceModelsManager;
import com.prireren.xmlstudio.ide.utils.InputSourceUtils;
import com.prireren.xmlstudio.xml.dom.SimpleSAXErrorHandler;
import com.prireren.xmlstudio.xml.dom.SourceXMLDocumentImpl;

import org.apache.xerces.impl.dtd.DTDGrammar;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.reconciler.DirtyRegion;
import org.eclipse.jface.text.reconciler.IReconcilingStrategy;
import org.eclipse.jface.text.reconciler.IReconcilingStrategyExtension;
import org.eclipse.ui.IEditorPart;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class DTDReconcilingStrategy implements IReconcilingStrategy, IReconcilingStrategyExtension 
{
	
	private IEditorPart editorPart;
	private DOMTextSynchronizerAdapter textSynchronizer;
  /**
   * One handler is reused across passes and is reset before and after each build, so one pass's
   * problems never carry into the next.
   */
  private SimpleSAXErrorHandler errorHandler = new SimpleSAXErrorHandler();

	/**
	 * Creates a new DTD reconciling strategy.
	 *
	 */
	public DTDReconcilingStrategy(IEditorPart editorPart) 
	{
		this.editorPart = editorPart;
		Assert.assertNotNull(this.editorPart);
		textSynchronizer = new DOMTextSynchronizerAdapter();
	}


	private void reconcileRegion(DirtyRegion dirtyRegion) 
	{
		try {
			// The end notification is in finally, so it still runs when the rebuild throws.
			textSynchronizer.notifyStartTextReconciler();
			reconcileDocument(dirtyRegion);
		} catch (Exception e) {
			Debug.printExceptionStack(e);
		} finally {
			textSynchronizer.notifyEndTextReconciler();
		}
	}  

  private void reconcileDocument(DirtyRegion dirtyRegion)
  {
			Document document = XmlEditorUtils.getDOMModel(editorPart);
			// Without a DOM model nothing is rebuilt, and problem markers are not refreshed
			// either.
			if (document == null) {
				return;
			}
      errorHandler.reset();
			try {
				// If this check throws, the rebuild is skipped, but the finally block still fires
				// the event and clears the lock.
				textSynchronizer.checkConcurentModification(document, textSynchronizer.TEXT_MODEL_LOCKED);

         collectDTDModel(XmlEditorUtils.getDocument(editorPart), document);

        ResourceModelsManager mgr = XmlEditorUtils.getModelsManager(editorPart);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
        // Dispatched even after a failed build, so listeners on an XDocumentImpl model see every
        // rebuild end.
        if (document instanceof XDocumentImpl)
        {
         DOMOperationEvent ev = new DOMOperationEvent();
         ev.initEvent(document, DOMOperationEvent.DOM_REBUILD_END, true);
         ((XDocumentImpl)document).dispatchEvent(ev);
        }
				// Passing false clears the text-locked state set around the rebuild.
				DOMCoreProvider.getDefault().updateModelState(document, textSynchronizer.TEXT_MODEL_LOCKED, false);
			}
      // Markers are refreshed after the lock is cleared, from the problems that collectDTDModel
      // added to the model.
      DocumentProblemUpdateManager.getDefault().updateProblemMarkers(document, editorPart);
  }

  public void reconcile(IRegion partition) 
  {
   // A partition reconcile rebuilds the whole document, so no dirty region is passed.
   reconcileRegion(null);
  }


  public void reconcile(DirtyRegion dirtyRegion, IRegion subRegion) 
	{
    if (!XmlEditorUtils.hasTextContent(editorPart))
    {
      return;
    }

   reconcileRegion(dirtyRegion);
	}

	public void setDocument(IDocument document) 
	{
    Document domModel = null;
    // With no models manager, the synchronizer is given a null DOM model.
    ResourceModelsManager mgr = XmlEditorUtils.getModelsManager(editorPart);
    if (mgr != null)
    	domModel = (Document)mgr.getModel(Document.class);
    if (XmlEditorUtils.hasTextContent(editorPart))
  		textSynchronizer.setDocument(document, domModel);
	}

	public void dispose() 
	{
		editorPart = null;
		if (textSynchronizer != null) {
			textSynchronizer.dispose();
			textSynchronizer = null;
		}
	}

	public void setProgressMonitor(IProgressMonitor monitor) 
	{
	}

 /**
  * Rebuilds supportModel from the DTD text. The model must be a SourceXMLDocumentImpl or the cast
  * throws. Its document URI becomes the input's system ID, so relative references in the DTD
  * resolve against that location.
  */
 protected void collectDTDModel(IDocument document, Document supportModel)
 {
  SourceXMLDocumentImpl model = (SourceXMLDocumentImpl)supportModel;
  String tmpSystemId = model.getDocumentURI();
  InputSource inputSource = InputSourceUtils.createInputSource(document);
  inputSource.setSystemId(tmpSystemId);
  model.setModelMode(XDocumentImpl.MODEL_MODE_TEXT_BASED);

  try
  {
     model.startBuild();

     // The old content is removed first, so each rebuild replaces the tree instead of appending to
     // it.
     DOMOperations.removeElementContent(model);

     // The root is a DTD element marked typ="dtd"; entities and declarations are built beneath it.
     Element el = DOMOperations.addElement(model,DTD2DOMCollector.NS_ELEMENT, "DTD");
     DOMOperations.addAttribute(el, DTD2DOMCollector.NS_ATTRIBUTE, "typ", "dtd");

     // errorHandler receives the problems reported while the grammar loads.
     DTDGrammar grammar = (DTDGrammar)XMLGrammarManager.getDefault().loadDTDGrammar(inputSource, errorHandler);
     DTD2DOMCollector dtdCollector = new DTD2DOMCollector();
     DTDInformationProvider.getDefault().collectDTDInfo(grammar, dtdCollector);
     dtdCollector.setEntities(grammar, el);
     dtdCollector.buildDOMModel(el);
   }
   catch (Exception x)
   {
     // On any failure the model is marked as aborted, and whatever was built before the exception
     // remains.
     model.setModelStatus(XDocumentImpl.MODEL_STATUS_BUILD_ABORTED);
   }
   finally
   {
    // Problems are added in finally, so they reach the model whether or not the build succeeded;
    // the handler is then cleared.
    model.addProblem(errorHandler.getProblemList());
    errorHandler.reset();
   }
 }

 /**
  * The initial reconcile is a full rebuild and is skipped when the editor has no text content.
  */
 public void initialReconcile()
 {
   if (!XmlEditorUtils.hasTextContent(editorPart))
   {
     return;
   }

   reconcileRegion(null);
  }
}
