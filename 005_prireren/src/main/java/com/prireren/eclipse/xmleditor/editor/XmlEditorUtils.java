/*
 * Static helpers that reach from an Eclipse editor part to what lies behind it: its document
 * provider and document, the file resource, the annotation model, the ResourceModelsManager and
 * its DOM model, plus the workbench's active editor. Most lookups start from getDocumentProvider
 * and return null or false as soon as a link in that chain is missing, so callers must check the
 * results. Temporary problem markers are handled in two ways: clearTemporaryAnnotations deletes
 * the stale ones on the file, and two predicates classify annotations by marker type and by
 * problem state. Two further methods read and rewrite the encoding in the XML declaration of an
 * IDocument.
 */
package com.prireren.eclipse.xmleditor.editor;

import com.prireren.core.utils.log.Assert;
import com.prireren.eclipse.models.IProblem;
import com.prireren.eclipse.models.InternalValidationProblem;
import com.prireren.eclipse.xmleditor.XmlUIMessages;
import com.prireren.eclipse.xmleditor.model.DirectDocumentBuffer;
import com.prireren.eclipse.xmleditor.model.DocumentProblemCollector;
import com.prireren.eclipse.xmleditor.model.IDocumentBuffer;
import com.prireren.eclipse.xmleditor.utils.ObjectHelper;
import com.prireren.eclipse.xmleditor.utils.XmlEncodingUtils;
import com.prireren.xmlstudio.ide.IDEStatusConstants;
import com.prireren.xmlstudio.ide.XmlStudioMarkerUtils;
import com.prireren.xmlstudio.ide.editors.EditorContextUtils;
import com.prireren.xmlstudio.ide.editors.ResourceModelsManager;
import com.prireren.xmlstudio.ide.utils.AnnotationModelUtils;
import com.prireren.xmlstudio.ide.utils.InputSourceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.IDocumentProviderExtension;
import org.eclipse.ui.texteditor.MarkerAnnotation;
import org.eclipse.ui.texteditor.MarkerUtilities;
import org.w3c.dom.Document;

public class XmlEditorUtils
{
    
    /**
     * delegates to EditorContextUtils#getDocumentProvider
     */
    public static IDocumentProvider getDocumentProvider(IEditorPart in_Editor)
    {
        return EditorContextUtils.getDocumentProvider(in_Editor);
    }
    
    /**
     * delegates to EditorContextUtils#getDocument
     */
    public static IDocument getDocument(IEditorPart in_Editor)
    {
        return EditorContextUtils.getDocument(in_Editor);
    }
    
    /**
     *  Gets DocumentBuffer from editor
     */
    public static IDocumentBuffer getDocumentBuffer(IEditorPart in_Editor, boolean UNUSED)
    {
        //
        // get document provider
        // 
        IDocumentProvider documentProvider = getDocumentProvider(in_Editor);
        // Either null return means the editor's input has no provider or no document, and no
        // buffer is built.
        if (documentProvider == null)
        {
            return null;
        }

        //
        // get document buffer
        // 
        IDocument document = documentProvider.getDocument(in_Editor.getEditorInput());
        if (document == null)
        {
            return null;
        }

        // Wraps the document the provider holds for this editor input, then tags the buffer with a
        // system ID derived from that same input.
        DirectDocumentBuffer buffer = new DirectDocumentBuffer(document);

        buffer.setResourceSystemID(InputSourceUtils.toXMLSystemID(in_Editor.getEditorInput()));

        return buffer;
    }
    
    /**
     *  Remove all temporary parse errors that should be invalidated 
     */
    public static void clearTemporaryAnnotations(IEditorPart in_Editor, List problems)
    {
        // The markers carry no problem object, so the resource's temporary markers that no listed
        // (still reported) problem reuses are deleted; their annotations go with them.
        IResource resource = getEditorResource(in_Editor);
        // Checked first because findMarkers throws CoreException on a resource that does not
        // exist; a null resource covers inputs that are not workspace files.
        if (resource == null || !resource.exists())
        {
            return;
        }
        try
        {
            // The false flag leaves out marker subtypes, and DEPTH_ZERO limits the search to this
            // file's own markers.
            IMarker[] markers = resource.findMarkers(XmlStudioMarkerUtils.MARK_TYPE_TEMPORARY_PROBLEM, false, IResource.DEPTH_ZERO);
            List stale = new ArrayList();
            for (int i = 0; i < markers.length; i++)
            {
                // Each marker is wrapped in a MarkerAnnotation before the reported problems are
                // matched against the list.
                stale.add(new MarkerAnnotation(markers[i]));
            }
            for (Iterator it = problems.iterator(); it.hasNext();)
            {
                // Runs once per problem; with an empty problems list nothing is matched, and the
                // whole list goes to the removal call.
                DocumentProblemCollector.reuseMarker((IProblem) it.next(), stale);
            }
            AnnotationModelUtils.removeAnnotationModelMarkers(stale);
        }
        catch (CoreException UNUSED)
        {
            // the resource is gone: nothing to clear
        }
    }

    /**
     *  Tests if Annotation Object is an invalidated XML temporary annotation
     */
    public static boolean isInvalidatedTemporaryAnnotation(Object in_Annotation)
    {
        //
        // test if input object is a temporary xml annotation
        // 
        if (!isXmlTemporaryAnnotation(in_Annotation))
        {
            // Anything that is not a temporary-problem marker annotation never counts as
            // invalidated.
            return false;
        }
        try
        {
            //
            // get validator problem attribute 
            // 
            Object atr = (((MarkerAnnotation) in_Annotation).getMarker()).getAttribute(XmlStudioMarkerUtils.PROPERTY_VALIDATOR_PROBLEM);
            if (!(atr instanceof InternalValidationProblem))
            {
                return false;
            }
            // Only STATE_REMOVED qualifies. Any other state, or a missing or foreign attribute, leaves
            // the annotation in place.
            return ((InternalValidationProblem) atr).getProblemState() == InternalValidationProblem.STATE_REMOVED;
        }
        catch (CoreException UNUSED)
        {
            // A marker deleted in the meantime yields false rather than an exception.
            return false;
        }
    }

    /**
     *  Test if Annotation Object are XMLTemporary
     */
    public static boolean isXmlTemporaryAnnotation(Object in_Annotation)
    {
        if (!(in_Annotation instanceof MarkerAnnotation))
        {
            return false;
        }
        MarkerAnnotation markerAnn = (MarkerAnnotation) in_Annotation;
        // An annotation with no marker has no type to compare, so it counts as non-temporary.
        if (markerAnn.getMarker() == null)
        {
            return false;
        }
        // Because equals is called on the constant, a null type from MarkerUtilities just gives
        // false.
        return XmlStudioMarkerUtils.MARK_TYPE_TEMPORARY_PROBLEM.equals(MarkerUtilities.getMarkerType(markerAnn.getMarker()));
    }

    /**
     *  Gets Resource of the Editor
     */
    public static IResource getEditorResource(IEditorPart in_Editor)
    {
        // test input type is IFileEditorInput 
        if (ObjectHelper.isSafeInstanceOf(in_Editor.getEditorInput(), IFileEditorInput.class))
        {
            // Only a file editor input maps to a workspace IFile; any other input type gives null,
            // which clearTemporaryAnnotations treats as nothing to clear.
            return ((IFileEditorInput) in_Editor.getEditorInput()).getFile();
        }
        return null;
    }

    /**
     *  Gets Encoding Declaration from XML document
     */
    public static String extractXMLEncoding(IDocument document, String defaultEncoding)
    {
        try
        {                
            if (document.getNumberOfLines() <= 0 || document.getLength() <= 0)
            {
                //
                // return defaultEncoding
                // 
                return defaultEncoding;
            }
            //
            // get first line of the document
            // 
            String xmlLine = document.get(0, document.getLineLength(0));
            //
            // get encoding declaration from line
            // 
            return XmlEncodingUtils.getXMLEncoding(xmlLine);
        }
        catch (BadLocationException err)
        {
            // The default is used only here and for an empty document; a first line with no
            // declaration gives whatever getXMLEncoding returns.
            return defaultEncoding;
        }
    }

    /**
     *  Updates Encoding Declaration in XML Document 
     */
    public static void updateXMLEncoding(IDocument document, String newEncoding) throws Exception
    {
        // An empty target encoding is rejected before the document is scanned.
        Assert.assertNotEmpty(newEncoding);
        String xmlLine = "";
        String xmlEncoding = null;
        StringBuffer firstLines = new StringBuffer();
        // Counts every character consumed, delimiters included, so the replace covers the leading
        // blank lines plus the first non-blank line.
        int firstLineLength = 0;
        int currentLine = 0;
        while (currentLine < document.getNumberOfLines())
        {
            xmlLine = document.get(document.getLineOffset(currentLine), document.getLineLength(currentLine));
            firstLineLength += xmlLine.length();
            if (xmlLine.trim().length() == 0)
            {
                firstLines.append(xmlLine);
                currentLine++;
            }
            else
            {
                // The first non-blank line ends the scan whether or not it is a declaration, and
                // it is passed to updateEncodingDeclartion either way.
                if (!xmlLine.startsWith("<?xml"))
                {
                    firstLines.setLength(0);
                }
                break;
            }
        }
        // 
        // update encoding
        //             
        xmlLine = XmlEncodingUtils.updateEncodingDeclartion(xmlLine, newEncoding);
        // An empty result aborts with the wrong-format message and leaves the document untouched;
        // otherwise the whole scanned range, blank lines included, is replaced by the single
        // updated line.
        if (ObjectHelper.isEmptyString(xmlLine))
        {
            throw new Exception(XmlUIMessages.getString("plugin.error.wrongformat"));
        }
        //
        // update document                 
        // 
        document.replace(0, firstLineLength, xmlLine);
    }

    /**
     *  retrieves the ResourceModelsManager from document provider
     */
    public static ResourceModelsManager getModelsManager(IEditorPart editor)
    {
        IDocumentProvider docProvider = getDocumentProvider(editor);
        // Only an XMLDocumentProvider yields a ResourceModelsManager for the input; any other
        // provider, or none, gives null.
        if ((docProvider != null) && (docProvider instanceof XMLDocumentProvider))
        {
            return ((XMLDocumentProvider) docProvider).getResourceModelsManager(editor.getEditorInput());
        }
        return null;
    }

    /**
     *  retrieves the ResourceModelsManager from document provider
     */
    public static ResourceModelsManager getModelsManager(IEditorPart editor, IDocumentProvider docProvider)
    {
        // A null provider argument falls back to the editor's own provider, so this overload then
        // behaves like the one-argument form.
        if (docProvider == null)
        {
            docProvider = getDocumentProvider(editor);
        }
        if ((docProvider != null) && (docProvider instanceof XMLDocumentProvider))
        {
            return ((XMLDocumentProvider) docProvider).getResourceModelsManager(editor.getEditorInput());
        }
        return null;
    }

    /**
     *  retrieves the DOM model from the ResourceModelsManager
     */
    public static Document getDOMModel(IEditorPart editor)
    {
        ResourceModelsManager modelsManager = getModelsManager(editor, null);
        if (modelsManager != null)
        {
            // The DOM is requested from the manager under Document.class and cast back to
            // Document.
            return (Document) modelsManager.getModel(Document.class);
        }
        return null;
    }

    /**
     *  retrieves the DOM model from the ResourceModelsManager
     */
    public static Document getDOMModel(IEditorPart editor, IDocumentProvider docProvider)
    {
        // Passing a null provider here behaves like the one-argument overload.
        ResourceModelsManager modelsManager = getModelsManager(editor, docProvider);
        if (modelsManager != null)
        {
            return (Document) modelsManager.getModel(Document.class);
        }
        return null;
    }

    /**
     *  Gets Active Editor 
     */
    public static IEditorPart getCurrentEditorPart()
    {
        //
        // get active editor part
        // 
        if (PlatformUI.getWorkbench() == null)
        {
            return null;
        }
        // Each link is checked because getActiveWorkbenchWindow returns null off the UI thread or
        // when no window is active, and a window may have no active page.
        if (PlatformUI.getWorkbench().getActiveWorkbenchWindow() == null)
        {
            return null;
        }
        if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage() == null)
        {
            return null;
        }
        // Still null when the page has no editor open.
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
    }

    /**
     *  Gets annotation Model for editor
     */
    public static IAnnotationModel getAnnotationModel(IEditorPart editor)
    {
        // A null editor, or an editor without a provider, gives null rather than an exception.
        if (editor == null)
        {
            return null;
        }
        //
        // get document provider
        // 
        IDocumentProvider docProvider = getDocumentProvider(editor);
        if (docProvider == null)
        {
            return null;
        }
        return docProvider.getAnnotationModel(editor.getEditorInput());
    }

    /**
     *  Tests if Editor has Text Content (is text based editor) 
     */
    public static boolean hasTextContent(IEditorPart editor)
    {
        //
        // get document provider
        // 
        IDocumentProvider docProvider = getDocumentProvider(editor);
        if (docProvider == null)
        {
            // Without a provider, the editor is reported as having no text content.
            return false;
        }
        if (docProvider instanceof IDocumentProviderExtension)
        {
            // Only a provider that reports BIGDOM_DOCUMENT_STATUS for the input marks the editor
            // as not text based; a provider that lacks IDocumentProviderExtension always counts as
            // textual.
            if (((IDocumentProviderExtension) docProvider).getStatus(editor.getEditorInput()) == IDEStatusConstants.BIGDOM_DOCUMENT_STATUS)
            {
                return false;
            }
        }
        return true;
    }

}
