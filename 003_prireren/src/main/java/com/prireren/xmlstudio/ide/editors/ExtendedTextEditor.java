/*
 * Base text editor that subclasses complete by supplying the viewer configuration, document
 * provider, outline page and preference store, with the store installed during initializeEditor.
 * It substitutes its own banner, header and message texts for the big-document status. It moves
 * the selection to a marker's character range or, when the marker has none, to its line. Quick
 * diff is off by default, every preference change is treated as affecting presentation, and Save
 * As is allowed.
 */
package com.prireren.xmlstudio.ide.editors;

import com.prireren.xmlstudio.ide.IDEErrorMessages;
import com.prireren.xmlstudio.ide.IDEStatusConstants;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.ide.IGotoMarker;
import org.eclipse.ui.texteditor.AbstractMarkerAnnotationModel;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.IEditorStatusLine;
import org.eclipse.ui.texteditor.MarkerUtilities;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.eclipse.ui.views.properties.IPropertySheetPage;

public abstract class ExtendedTextEditor extends TextEditor implements IGotoMarker {

    /**
     * Free-form nature string kept for callers; nothing in this class reads it.
     */
    private String editorNature;

    public static final String CONTENT_ASSIST_PROPOSAL = "XmlContentAssist";

    public ExtendedTextEditor() {
        super();
    }

    protected abstract SourceViewerConfiguration createSourceViewerConfiguration();

    protected abstract IDocumentProvider createDocumentProvider();

    protected abstract IContentOutlinePage createOutlinePage();

    public void setEditorNature(String nature) {
        this.editorNature = nature;
    }

    public String getEditorNature() {
        return this.editorNature;
    }

    /**
     * The subclass store is set after superclass initialization, so it is the store left in place.
     */
    protected void initializeEditor() {
        super.initializeEditor();
        setPreferenceStore(createPreferenceStore());
    }

    protected abstract IPreferenceStore createPreferenceStore();

    protected IPropertySheetPage createPropertySheetPage() {
        return null;
    }

    public IContentOutlinePage getOutlinePage() {
        return null;
    }

    protected boolean isPrefQuickDiffAlwaysOn() {
        return false;
    }

    /**
     * Returning true makes every preference change count as affecting the text presentation.
     */
    protected boolean affectsTextPresentation(PropertyChangeEvent event) {
        return true;
    }

    /**
     * Statuses are compared by identity with the shared big-document constant, and any other
     * status gets the superclass text; the header and message methods below work the same way.
     */
    protected String getStatusBanner(IStatus status) {
        if (status == IDEStatusConstants.BIGDOM_DOCUMENT_STATUS)
            return IDEErrorMessages.getErrorMessage(70);
        return super.getStatusBanner(status);
    }

    protected String getStatusHeader(IStatus status) {
        if (status == IDEStatusConstants.BIGDOM_DOCUMENT_STATUS)
            return IDEErrorMessages.getErrorMessage(71);
        return super.getStatusHeader(status);
    }

    protected String getStatusMessage(IStatus status) {
        if (status == IDEStatusConstants.BIGDOM_DOCUMENT_STATUS)
            return IDEErrorMessages.getErrorMessage(72);
        return super.getStatusMessage(status);
    }

    /**
     * Selects the marker's character range when it has both a start and an end, using the
     * annotation model's tracked position so that edits made since marking are taken into account.
     * Otherwise selects the whole marker line without its delimiter. Does nothing before the
     * source viewer exists.
     */
    public void gotoMarker(IMarker marker) {
        if (getSourceViewer() == null)
            return;

        int offset = MarkerUtilities.getCharStart(marker);
        // This holds the character end, an absolute offset, not a length.
        int length = MarkerUtilities.getCharEnd(marker);

        // MarkerUtilities reports -1 for a missing start or end, which sends the marker to the
        // line-based branch.
        if (offset >= 0 && length >= 0) {

            IAnnotationModel model = getDocumentProvider().getAnnotationModel(getEditorInput());
            if (model instanceof AbstractMarkerAnnotationModel) {
                AbstractMarkerAnnotationModel markerModel = (AbstractMarkerAnnotationModel) model;
                Position markerPosition = markerModel.getMarkerPosition(marker);
                if (markerPosition != null && !markerPosition.isDeleted()) {
                    offset = markerPosition.getOffset();
                    // Again an end offset: the tracked start plus the tracked length.
                    length = markerPosition.getOffset() + markerPosition.getLength();
                }

                if (markerPosition != null && markerPosition.isDeleted()) {
                    // the marked text has been removed, so there is nothing to reveal
                    return;
                }
            }

            IDocument document = getDocumentProvider().getDocument(getEditorInput());
            int docLength = document.getLength();

            // Requires the end to be at most the document length and the start to lie inside the
            // document. Example: in a 10-character document, start 4 and end 7 select 3
            // characters, while an end of 11 selects nothing.
            if (length - 1 < docLength && offset < docLength) {
                selectAndReveal(offset, length - offset);
            }

        }
        else {
            int line = MarkerUtilities.getLineNumber(marker);
            // Line -1 means the marker has no line number, so nothing is selected.
            if (line > -1) {
                try {
                    // Document is 0-based, markers are 1-based
                    line--;
                    IDocument document = getDocumentProvider().getDocument(getEditorInput());
                    // getLineLength includes the line delimiter; dropping it selects 3
                    // characters for a line like "abc\n". The last line may have no delimiter.
                    String delimiter = document.getLineDelimiter(line);
                    int offset2 = document.getLineLength(line) - (delimiter == null ? 0 : delimiter.length());

                    // A negative length is clamped to 0, and an invalid line raises
                    // BadLocationException, which leaves the selection as it was.
                    selectAndReveal(document.getLineOffset(line), (offset2 < 0) ? 0 : offset2);
                }
                catch (BadLocationException be) {

                }
            }
        }
    }

    /**
     * Widens the inherited protected method to public without changing its behavior.
     */
    public void safelySanityCheckState(IEditorInput input) {
        super.safelySanityCheckState(input);
    }

    public boolean isSaveAsAllowed() {
        return true;
    }

    /**
     * Shown as an error through the IEditorStatusLine adapter with no image; nothing happens if
     * the editor does not adapt to it.
     */
    public void setStatusLineErrorMessage(String message) {
        IEditorStatusLine slm = (IEditorStatusLine)
            getAdapter(IEditorStatusLine.class);
        if (slm != null) {
            slm.setMessage(true, message, null);
        }
    }

}
