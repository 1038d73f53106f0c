/*
 * Maps between DOM nodes, text documents and the workbench editors that show them, and converts
 * selections between DOM-node and text form when focus moves between a structured view and a text
 * view. The getEditorPart lookups walk every window, page and already-instantiated editor
 * reference, matching either by document identity or by the resource URL of the node's document. A
 * node's text range is computed only after ensureSynchronized has waited for the DOM model to
 * catch up with the text, and failures are reported on the editor's status line. Model lookups go
 * through the editor's IModelManagerProvider adapter and fall back to the page's active editor.
 */
package com.prireren.xmlstudio.ide.editors;

import com.prireren.core.utils.log.Debug;
import com.prireren.eclipse.models.IModelManagerProvider;
import com.prireren.eclipse.models.dom.DOMCoreProvider;
import com.prireren.eclipse.models.dom.DOMSourceSelectionProvider;
import com.prireren.xml.dom.ext.XmlModelException;
import com.prireren.xmlstudio.ide.EditorUtils;
import com.prireren.xmlstudio.ide.IDEErrorMessages;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;
import com.prireren.xmlstudio.ide.utils.InputSourceUtils;
import com.prireren.xmlstudio.ide.utils.SelectionUtils;

import java.io.IOException;
import java.net.URL;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.IUndoManager;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.ui.part.MultiPageEditorSite;
import org.eclipse.ui.part.MultiPageSelectionProvider;
import org.eclipse.ui.texteditor.ITextEditor;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class EditorModelProvider {

    /**
     * Shared instance created lazily by getDefault; the constructor stays public, so other
     * instances can also exist.
     */
    private static EditorModelProvider instance;

    /**
     * Status-line text used in getTextSelection whenever a node cannot be mapped to a text range.
     */
    public static final String TEXT_SYNCHRONIZED_ERROR =
        IDEErrorMessages.getErrorMessage(1);

    /**
     * Upper bound on how long ensureSynchronized blocks waiting for the DOM model; 15000 ms is 15
     * seconds.
     */
    private static final int SYNCHRONIZE_TIMEOUT_MS = 15000;

    public EditorModelProvider() {
        super();
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards; convertSelection
     * and getDOMCompatibleSelection reach their helpers through it.
     */
    public static EditorModelProvider getDefault() {
        if (instance == null) {
            instance = new EditorModelProvider();
        }
        return instance;
    }

    /**
     * Resolves the URL of the node's document and delegates to the systemId lookup; a node without
     * a known location yields null.
     */
    public IEditorPart getEditorPart(Node node) {
        URL uri = DOMCoreProvider.getDefault().getDocumentLocation(node);
        if (uri == null) return null;
        return getEditorPart(uri.toString());
    }

    /**
     * Searches every open workbench window and page for an editor whose document is this exact
     * IDocument instance, compared by identity, and returns the first match or null.
     */
    public IEditorPart getEditorPart(IDocument document) {
        if (document == null) return null;
        IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
        if ((windows == null) || (windows.length == 0)){
            return null;
        }
        int i, j, k;
        for (i=0; i<windows.length; i++) {
            IWorkbenchPage[] pages = windows[i].getPages();
            if ((pages == null) || (pages.length == 0)){
                continue;
            }
            for (j=0; j<pages.length; j++) {
                IEditorReference[] editorRefs = pages[j].getEditorReferences();
                for (k=0; k<editorRefs.length; k++) {
                    // Passing false does not restore editors that are not instantiated yet, so
                    // unrestored editors are skipped instead of being loaded.
                    IEditorPart editor = editorRefs[k].getEditor(false);
                    if (editor == null) continue;
                    if (EditorContextUtils.getDocument(editor) == document) {
                        return editor;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Finds the editor showing the node's document and returns that editor's text document, or
     * null when no editor has it open.
     */
    public IDocument getTextDocument(Node node) {
        IEditorPart editorPart = getEditorPart(node);
        if (editorPart == null) return null;
        return EditorContextUtils.getDocument(editorPart);
    }

    /**
     * Yields the selection's single Node element, or null when SelectionUtils cannot reduce it to
     * one Node.
     */
    protected Node getSingletonNode(ISelection selection) {
        return (Node) SelectionUtils.toSingletonSelection(
                selection, Node.class);
    }

    public IEditorPart getEditorPart(ISelection selection) {
        Node node = getSingletonNode(selection);
        return (node == null)? null : getEditorPart(node);
    }

    public IDocument getTextDocument(ISelection selection) {
        Node node = getSingletonNode(selection);
        return (node == null)? null : getTextDocument(node);
    }

    /**
     * Converts a structured selection of one node into the matching text range in the editor's
     * document. Text selections pass through unchanged, while a missing node or a document with
     * fatal errors gives an empty selection, and a missing editor document gives null. Any later
     * failure, including an empty range, becomes an empty selection with TEXT_SYNCHRONIZED_ERROR
     * on the status line.
     */
    public ITextSelection getTextSelection(ISelection selection) {

        if (selection instanceof ITextSelection) return (ITextSelection) selection;

        Node node = (Node) SelectionUtils.toSingletonSelection(
                selection, Node.class);
        if ((node == null) || (DOMCoreProvider.getDefault().hasFatalErrors(node))) {
            return TextSelection.emptySelection();
        }

        IDocument document = getTextDocument(node);
        if (document == null)
            return null;

        IEditorPart editorPart = getEditorPart(node);

        ISelection textSelection;
        ITextSelection result;
        String errorMessage = null;

        try {
            // The DOM may lag behind the text, so this waits for it before asking for the node's
            // offsets; the boolean result is not checked here.
            ensureSynchronized(node);

            textSelection = DOMSourceSelectionProvider.getDefault().getNodeSelection(
                    selection, document, true);

            // An empty range is thrown so that it takes the same catch path as other failures and
            // sets the error message.
            if (textSelection.isEmpty()) {
                errorMessage = TEXT_SYNCHRONIZED_ERROR;
                throw new XmlModelException(errorMessage);
            }

            result = (textSelection instanceof ITextSelection) ?
                    (ITextSelection) textSelection : TextSelection.emptySelection();

        } catch(Exception e) {
            errorMessage = TEXT_SYNCHRONIZED_ERROR;
            result = TextSelection.emptySelection();
        } finally {
            // This also runs on success, where errorMessage is still null and that null is what
            // reaches the status line.
            if (editorPart != null) {
                setStatusLineMessage(editorPart, errorMessage);
            }
        }

        return result;
    }

    /**
     * Blocks until the DOM model behind the node matches its text or the timeout passes, then
     * returns the final synchronized state. Non-Node arguments and models that are already
     * synchronized return true at once. The wait runs under a busy cursor on the DOM synchronizer
     * object, and because the method is synchronized, concurrent callers wait one after another.
     */
    public synchronized boolean ensureSynchronized(Object node) {
        if (!(node instanceof Node)) {
            return true;
        }
        final Node finalNode = (Node) node;

        if (DOMCoreProvider.getDefault().isModelSynchronized(finalNode, null)) {
            return true;
        }

        BusyIndicator.showWhile(null, new Runnable() {
            public void run() {
                Object domSychronizerObject =
                    DOMCoreProvider.getDefault().getDOMSychronizerObject(finalNode);
                try {
                    synchronized (domSychronizerObject) {
                        // Returns when the synchronizer object is notified or after
                        // SYNCHRONIZE_TIMEOUT_MS; in both cases the state is checked again
                        // afterwards.
                        domSychronizerObject.wait(
                            SYNCHRONIZE_TIMEOUT_MS);
                    }
                } catch (Exception e) {
                    // An interrupted or failed wait is only logged, and the final check below
                    // still decides the result.
                    Debug.printLog(e);
                }
            }
        });

        return DOMCoreProvider.getDefault().isModelSynchronized(finalNode, null);
    }

    /**
     * Same conversion as getSingletonNode, exposed publicly.
     */
    public Node getSingeltonNodeSelection(ISelection selection) {
        return (Node) SelectionUtils.toSingletonSelection(selection,
                Node.class);
    }

    /**
     * Adapts a selection when focus moves from one selection provider to another. A null selection
     * becomes empty, and the same provider or two providers of the same kind keep the selection
     * unchanged. Moving to a text provider turns the node into its text range, and moving away
     * from a text provider maps the offset back to a DOM node.
     */
    public ISelection convertSelection(IDocument sourceDoc, Document sourceXml,
            ISelection selection, ISelectionProvider oldProvider, ISelectionProvider newProvider) {
        if (selection == null) return StructuredSelection.EMPTY;

        if (oldProvider == newProvider) return selection;

        boolean oldIsText = isTextSelectionProvider(oldProvider);
        boolean newIsText = isTextSelectionProvider(newProvider);

        if (oldIsText == newIsText) return selection;

        if (newIsText) {
            ITextSelection textSelection = getDefault().getTextSelection(selection);
            // When the node itself has no text range, this retries with the selection returned by
            // SelectionUtils.toContentNodeParentSelection.
            if ((textSelection == null) || textSelection.isEmpty()) {
                selection = SelectionUtils.toContentNodeParentSelection(selection);
                textSelection = getDefault().getTextSelection(selection);
            }
            // getTextSelection returns null when no editor holds the document, and that case
            // becomes an empty text selection here.
            return (textSelection == null) ? TextSelection.emptySelection() : textSelection;
        } else if (oldIsText) {
             return getDOMCompatibleSelection(selection, sourceDoc, sourceXml);
        }

        return selection;
    }

    /**
     * Turns a text selection into a structured selection of the node found at its start offset in
     * sourceXml; the selection's length is not used. Non-text selections are returned as they are,
     * and missing inputs or no node at the offset give StructuredSelection.EMPTY.
     */
    public ISelection getDOMCompatibleSelection(ISelection selection,
                    IDocument sourceDoc, Document sourceXml) {
        if ((selection == null) || selection.isEmpty() || (sourceDoc == null) || (sourceXml == null)) {
            return StructuredSelection.EMPTY;
        }

        if (!(selection instanceof ITextSelection)) {
            return selection;
        }

        ITextSelection textSelection = (ITextSelection) selection;

        Node activeNode = DOMSourceSelectionProvider.getDefault().getNodeAt(
                sourceXml, sourceDoc, textSelection.getOffset());

        if (activeNode == null)
            return StructuredSelection.EMPTY;

        return new StructuredSelection(activeNode);
    }

    /**
     * Classifies a provider by the type of its current selection, so the answer can change as that
     * selection changes; null counts as not text.
     */
    public boolean isTextSelectionProvider(ISelectionProvider provider)  {
        if (provider == null) return false;

        ISelection selection = provider.getSelection();

        return ((selection instanceof ITextSelection));
    }

    /**
     * For a page inside a multi-page editor, whose selection provider is a
     * MultiPageSelectionProvider, this returns the site of the enclosing multi-page editor;
     * otherwise it returns the editor's own site.
     */
    protected IWorkbenchPartSite getPartSite(IEditorPart editorPart) {

        if (editorPart == null) return null;
        if (editorPart.getSite() == null) return null;

        ISelectionProvider provider = editorPart.getSite().getSelectionProvider();

        if (provider instanceof MultiPageSelectionProvider) {

            MultiPageEditorPart multipageEditorPart =
                ((MultiPageSelectionProvider) provider).getMultiPageEditor();

            return multipageEditorPart.getSite();

        } else {
            return editorPart.getEditorSite();
        }
    }

    /**
     * Creates a new ProxyUndoRedoManager on each call for the editor showing the node. Under the
     * DOM a Document node has no owner document, so passing one gives null, as does a node whose
     * document is not open in an editor.
     */
    public IUndoManager getUndoManager(Node node) {
        if (node == null) return null;

        if (node.getOwnerDocument() == null) return null;

        IEditorPart editorPart = getEditorPart(node);

        if (editorPart == null) return null;

        return new ProxyUndoRedoManager(editorPart, node);
    }

    /**
     * Checks only the active editor, which is returned when its document is this exact instance;
     * otherwise the result is null even if another editor shows the document.
     */
    public IEditorPart getEditor(IDocument document) {
        IEditorPart editorPart = EditorUtils.getActiveEditor();
        return (document == EditorUtils.getEditorDocument(editorPart))? editorPart : null;
    }

    /**
     * Shows message as the editor's status-line error message, passing null through as is. Does
     * nothing when the editor, its site, action bars or toolbar manager are missing, or when
     * called off the display thread.
     */
    public void setStatusLineMessage(final IEditorPart editorPart, final String message) {
        if (
            (editorPart == null) || (editorPart.getEditorSite() == null) ||
            (editorPart.getEditorSite().getActionBars() == null) ||
            (editorPart.getEditorSite().getActionBars().getToolBarManager() == null)
        ) return;

        // the status line is only updated from the UI thread
        Display display = Display.getCurrent();
        // Display.getCurrent is null on threads without a display, so calls from background
        // threads return here without touching SWT widgets.
        if ((display == null) || (Thread.currentThread() != display.getThread()))
            return;

        editorPart.getEditorSite().getActionBars().getStatusLineManager().setErrorMessage(message);
    }

    /**
     * Takes the editor's active selection and, when it is text, maps it to a DOM node using the
     * editor's text document and its Document model.
     */
    public ISelection getDOMCompatibleSelection(IEditorPart editorPart) {
        ISelection selection = getEditorActiveSelection(editorPart);
        if (!(selection instanceof ITextSelection))
            return selection;

        return getDOMCompatibleSelection(selection,
                EditorContextUtils.getDocument(editorPart), (Document) getDefault().getEditorModel(
                    editorPart, Document.class));
    }

    public ISelection getEditorActiveSelection(IEditorPart editorPart) {
        ISelectionProvider provider = getEditorActiveSelectionProvider(editorPart);
        if (provider == null) return StructuredSelection.EMPTY;
        return provider.getSelection();
    }

    /**
     * A page nested in a multi-page editor is redirected to the outer editor, whose site holds the
     * selection provider for the whole editor; a missing outer editor or site yields null.
     */
    public ISelectionProvider getEditorActiveSelectionProvider(IEditorPart editorPart) {

        if (editorPart == null) return null;

        if (editorPart.getSite() == null) return null;

        if (editorPart.getSite() instanceof MultiPageEditorSite) {
            MultiPageEditorPart multiPageEditorPart =
                ((MultiPageEditorSite) editorPart.getSite()).getMultiPageEditor();

            if (multiPageEditorPart == null) return null;
            editorPart = multiPageEditorPart;
        }

        if (editorPart.getEditorSite() == null) return null;

        return editorPart.getEditorSite().getSelectionProvider();
    }

    /**
     * Treats the page's active editor as the parent, and returns null when the given editor is
     * itself the active one or when its site or page is missing.
     */
    public IEditorPart getParentEditorPart(IEditorPart editorPart) {

        if (editorPart == null) return null;

        if (editorPart.getEditorSite() == null) return null;

        if (editorPart.getEditorSite().getPage() == null) return null;

        IEditorPart parentEditor = editorPart.getEditorSite().getPage().getActiveEditor();

        return (editorPart == parentEditor) ? null : parentEditor;
    }

    /**
     * Asks the editor's IModelManagerProvider adapter for a model of the requested type and, if
     * that gives nothing, asks the same adapter on the page's active editor. Returns null when
     * neither supplies one.
     */
    public Object getEditorModel(IEditorPart editorPart, Object modelType) {
        if ((editorPart == null) || (modelType == null)) return null;

        IModelManagerProvider modelMgrProvider = (IModelManagerProvider) editorPart.getAdapter(
            IModelManagerProvider.class);

        if (modelMgrProvider != null) {
            Object model = modelMgrProvider.getModel(modelType);
            if (model != null) return model;
        }

        IEditorPart parentEditorPart = getParentEditorPart(editorPart);
        if (parentEditorPart == null) return null;

        modelMgrProvider = (IModelManagerProvider)
            parentEditorPart.getAdapter(
                IModelManagerProvider.class);

        return (modelMgrProvider == null)? null : modelMgrProvider.getModel(modelType);
    }

    /**
     * Parses systemId as a URL and returns null when it is malformed; otherwise returns the first
     * instantiated editor whose XML system ID names the same resource according to
     * EclipseResourceUtils.compareResourceURL.
     */
    public IEditorPart getEditorPart(String systemId) {

        if (systemId == null) return null;

        URL uri = null;
        try {
            uri = new URL(systemId);
        } catch(IOException e) {
            return null;
        }

        IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();

        int i, j, k;
        for (i=0; i<windows.length; i++) {
            IWorkbenchPage[] pages = windows[i].getPages();
            for (j=0; j<pages.length; j++) {
                IEditorReference[] editorRefs = pages[j].getEditorReferences();
                for (k=0; k<editorRefs.length; k++) {
                    IEditorPart editor = editorRefs[k].getEditor(false);
                    if (editor == null) continue;
                    if (EclipseResourceUtils.compareResourceURL(uri, InputSourceUtils.toXMLSystemID(editor))) {
                        return editor;
                    }
                }
            }
        }

        return null;
    }

    /**
     * An editor is read-only only when it adapts to an ITextEditor that has a document provider
     * and reports itself as not editable; an editor lacking either counts as writable.
     */
    public boolean isReadOnlyEditor(IEditorPart editorPart) {

        if (editorPart == null) return false;

        ITextEditor textEditor = (ITextEditor) editorPart.getAdapter(
            ITextEditor.class);

        if ((textEditor == null) || (textEditor.getDocumentProvider() == null))
            return false;

        return !textEditor.isEditable();
    }

    /**
     * Converts a document offset into a column on its line, counting each tab as tabLen columns.
     * Example: if the line text before the offset is a tab followed by ab and tabLen is 4, the raw
     * column 3 grows by 3 for the tab, giving 6. A tabLen below 2 returns the raw column, offset 0
     * gives 0, and a null document, negative offset or bad location gives defaultValue.
     */
    public int getDocumentLineOffset(IDocument document, int offset, int tabLen, int defaultValue) {

        if ((document == null) || (offset < 0)) return defaultValue;

        if (offset == 0) return 0;

        try {
            int lineNumber = document.getLineOfOffset(offset);
            int lineOffset = document.getLineOffset(lineNumber);

            String lineText = document.get(lineOffset, offset - lineOffset);
            int lineColumn = offset - lineOffset;

            if (tabLen < 2) return lineColumn;

            for (int i=0; i<lineText.length(); i++) {
                if (lineText.charAt(i) == '\t') {
                    lineColumn += (tabLen - 1);
                }
            }

            return lineColumn;

        } catch (Exception e) {
           return defaultValue;
        }
    }

    /**
     * The source is read-only unless the input is a workspace file, in which case the file's
     * read-only attribute decides; a missing editor or input also counts as read-only.
     */
    public boolean isReadOnlySource(IEditorPart editorPart) {
        if ((editorPart == null) || (editorPart.getEditorInput() == null)) {
            return true;
        }

        if (editorPart.getEditorInput() instanceof IFileEditorInput)
        	return ((IFileEditorInput) editorPart.getEditorInput()).getFile().isReadOnly();

        return true;
    }

}
