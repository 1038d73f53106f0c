/*
 * Opens a transformation wizard with the editor's DOM model as the source. The constructor stores
 * the editor part and sets the enabled state once from canRun. execute builds the source and
 * initialises the wizard with the editor's resource as a structured selection. It then opens the
 * wizard in a dialog on the active shell and reports any exception through MessageManager.
 */
package com.prireren.eclipse.xmleditor.actions;

import com.prireren.eclipse.xmleditor.editor.XmlEditorUtils;
import com.prireren.xmlstudio.ide.IDEUserResources;
import com.prireren.xmlstudio.ide.MessageManager;
import com.prireren.xmlstudio.ide.XmlStudioActionImages;
import com.prireren.xmlstudio.ide.XmlStudioUserManager;
import com.prireren.xmlstudio.ide.actions.AbstractXmlStudioAction;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;
import com.prireren.xmlstudio.ide.wizards.XmlTransformerWizard;

import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Document;

public class TransformDocumentAction extends AbstractXmlStudioAction {

    private IEditorPart editorPart;

    /**
     * Constructs transformation action with editor part
     */
    public TransformDocumentAction(IEditorPart editorPart) {
        this.editorPart = editorPart;
        // Enablement is computed only here, at construction, against the current state of the
        // editor.
        setEnabled(canRun());
    }

    protected void execute() {
        try {
            // createSource returns null when the editor has no DOM model, and that value is passed
            // to the wizard as is.
            XmlTransformerWizard wizard = new XmlTransformerWizard(createSource());
            wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(XmlEditorUtils.getEditorResource(editorPart)));
            new WizardDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), wizard).open();
        } catch (Exception e) {
            // The user sees the exception's own message, not a fixed text.
            MessageManager.getDefault().showErrorMessage(e.getMessage());
        }
    }

    /** Creates a DOM source of the editor's model as transformation source */
    protected Source createSource() {
        Document document = XmlEditorUtils.getDOMModel(editorPart);
        if (document == null) {
            return null;
        }
        DOMSource source = new DOMSource(document);
        // The system id is the resolved URI of the editor's resource, so the DOM source carries
        // the document's location for resolving relative references during transformation.
        source.setSystemId(EclipseResourceUtils.resolveResourceURI(XmlEditorUtils.getEditorResource(editorPart)));
        return source;
    }

    protected ISelection getSelection() {
        // The action works from its stored editor part, so it reports an empty selection instead
        // of the workbench selection.
        return StructuredSelection.EMPTY;
    }

    protected void initAction() {
        // The image and label are both taken from the "transform" action entries.
        setImageDescriptor(XmlStudioActionImages.getDefault().IDESC_ACTION_TRANSFORM);
        setText(IDEUserResources.getActionLabel("transform"));
    }

    /** Requires a DOM model in the editor and a registered user */
    protected boolean canRun() {
        // The editor part is checked first, so getDOMModel is never called with a null part.
        return editorPart != null && XmlEditorUtils.getDOMModel(editorPart) != null && XmlStudioUserManager.getDefault().isRegistered(this, 1);
    }
}
