package com.prireren.eclipse.xmleditor.editor;

import com.prireren.eclipse.models.dom.DOMCoreProvider;
import com.prireren.eclipse.xmleditor.model.DocumentProblemUpdateManager;
import com.prireren.xmlstudio.ide.editors.ResourceModelsManager;
import com.prireren.xmlstudio.ide.reconciler.AbstractXmlReconcilingStrategy;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.reconciler.DirtyRegion;
import org.eclipse.ui.IEditorPart;
import org.w3c.dom.Document;

/**
 * Reconciles the editor's DOM model with its text on document changes and then refreshes the
 * problem markers.
 */
public class XmlReconcilingStrategy extends AbstractXmlReconcilingStrategy
{
    public XmlReconcilingStrategy(IEditorPart in_Editor)
    {
        super(in_Editor, null);
    }

    /**
     *  Reconcile specified Region
     */
    private void reconcileRegion(DirtyRegion region)
    {
        try
        {
            //
            // notify start of text reconciling
            // 
            getSynchronizer().notifyStartTextReconciler();
            // Any exception is printed and swallowed. The end notification in finally always pairs
            // with the start notification.
            reconcileDocument(region);
        }
        catch (Exception ex)
        {
            // report and ignore exceptions    
            ex.printStackTrace();
            return;
        }
        finally
        {
            getSynchronizer().notifyEndTextReconciler();
        }
    }

    /**
     *  Reconcile Document 
     *  <p>
     *  Called when document content changes
     *
     */
    private void reconcileDocument(DirtyRegion region)
    {
        //get the dom root
        Document dom = XmlEditorUtils.getDOMModel(getEditorPart());
        if (dom == null)
        {
            // With no DOM model there is nothing to reconcile, and markers are not updated.
            return;
        }
        //
        // check the model for concurrent modification
        //         
        try
        {
            getSynchronizer().checkConcurentModification(dom, synchronizer.TEXT_MODEL_LOCKED);

            IDocument currentDocument = XmlEditorUtils.getDocument(getEditorPart());

            //reconcile and synchronize the dom
            XmlEditorUtils.getModelsManager(getEditorPart()).reconcile(getEditorPart(),
                                                             currentDocument,
                                                             null);
        }
        finally
        {
            //
            // unlock document model
            // 
            DOMCoreProvider.getDefault().updateModelState(dom, synchronizer.TEXT_MODEL_LOCKED, false);
        }
        //
        // update problem makers                                       
        // 
        DocumentProblemUpdateManager.getDefault().updateProblemMarkers(dom, getEditorPart());
    }

    /**
     *  Recocnile Damage region - called by Eclipse Framework 
     */
    public void reconcile(IRegion unused)
    {
        // The region is not used; the whole document is reconciled.
        reconcileRegion(null);
    }

    /**
     *  Reconcile DirtyRegion - called by Eclipse Framework
     */
    public void reconcile(DirtyRegion dirtyRegion, IRegion unused)
    {
        if (!XmlEditorUtils.hasTextContent(getEditorPart()))
        {
            return;
        }
        reconcileRegion(dirtyRegion);
    }

    /**
     *  Set Document together with its DOM model, only for text based editors
     */
    public void setDocument(IDocument document)
    {
        Document resetModel = null;
        //
        // obtain models manager from document provider                                
        //                                    
        ResourceModelsManager modelsManager = XmlEditorUtils.getModelsManager(getEditorPart());
        if (modelsManager != null)
        {
            // The DOM model is fetched before the text-content check, but it is handed on only for
            // text-based editors.
            resetModel = (Document) modelsManager.getModel(Document.class);
        }
        if (XmlEditorUtils.hasTextContent(getEditorPart()))
        {
            synchronizer.setDocument(document, resetModel);
        }
    }

    /**
     *  Reconcile when perform initial load
     */
    public void initialReconcile()
    {
        if (!XmlEditorUtils.hasTextContent(getEditorPart()))
        {
            return;
        }
        reconcileRegion(null);
    }
}
