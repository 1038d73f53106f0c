/*
 * Base class for the XML editor actions. It holds the bound editor part and derives the document,
 * document buffer, annotation model, file resource and SAX input sources from it. The constructor
 * starts disabled and fills labels from resources keyed by getCommandId. Because that call happens
 * during construction, subclass overrides are used but cannot rely on their own fields.
 */
package com.prireren.eclipse.xmleditor.actions;

import com.prireren.eclipse.xmleditor.XmlPluginImages;
import com.prireren.eclipse.xmleditor.XmlUIHelper;
import com.prireren.eclipse.xmleditor.XmlUIMessages;
import com.prireren.eclipse.xmleditor.editor.XmlEditorUtils;
import com.prireren.eclipse.xmleditor.jaxp.IPlugableParserBundle;
import com.prireren.eclipse.xmleditor.model.IDocumentBuffer;
import com.prireren.xmlstudio.ide.XmlStudioUserManager;
import com.prireren.xmlstudio.ide.utils.InputSourceUtils;

import java.io.StringReader;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.xml.sax.InputSource;

public abstract   class GenericEditorAction extends Action {

	/**
	 * Attaches to the editor.
	 */
	private IEditorPart editorPart;
	
	/**
	 * Creates a new instance of the <code>GenericEditorAction</code>.
	 */
	public GenericEditorAction() {
	    super ();
	    setEnabled(false);
	    // getCommandId is overridable, so for CheckDocumentAction this resolves to "check".
	    XmlUIMessages.fillActionFromResources(this,getCommandId());
		// Default icons; subclasses replace them, and ClearAllProblemAction clears them to null.
		setImageDescriptor(XmlPluginImages.getImageDescriptor("op_check.gif"));
		setDisabledImageDescriptor(XmlPluginImages.getImageDescriptor("op_check_d.gif"));
	}

	public void setEditor(IEditorPart targetEditor) {
		editorPart = targetEditor;
		// Enabled only with a non-null editor and the user manager's approval; passing null
		// disables the action.
		setEnabled(editorPart!=null
		 &&XmlStudioUserManager.getDefault().isRegistered(this,1));
	}

    public IEditorPart getEditorPart () {
        return editorPart;
    }

	protected IResource getEditorResource() {
		if (editorPart!=null
			&&(editorPart.getEditorInput() instanceof IFileEditorInput)) {
				// Only file-based editor inputs yield a resource; every other case returns null.
				return ((IFileEditorInput)editorPart.getEditorInput()).getFile();
		}
		return null;
	}

	protected InputSource getDocumentInputSource() {
		IDocument doc = getDocument();
		// Without a document no input source is built and null is returned.
		if (doc==null) return null;
		return toInputSource(doc.get());
	}

	protected IDocumentBuffer getDocumentBuffer() { 
		return XmlEditorUtils.getDocumentBuffer(getEditorPart(),true);
	}
	
	protected IPlugableParserBundle getParserBundle() {
		// The default of null keeps CheckDocumentStubAction-based actions disabled unless a
		// subclass supplies a bundle.
		return null;
	}

	protected IAnnotationModel getAnnotationModel() {
		IDocumentProvider p = XmlEditorUtils.getDocumentProvider(getEditorPart());
		// A null provider yields a null annotation model.
		return p == null ? null : p.getAnnotationModel(editorPart.getEditorInput());
	}

	protected IDocument getDocument() {
		return XmlEditorUtils.getDocument(getEditorPart());
	}

	protected String getCommandId() {
		return "generic";
	}

	protected InputSource toInputSource (String data) {
		StringReader reader = new StringReader(data);
		InputSource source = new InputSource(reader);
		// The system id comes from the editor input, which is the same id CheckDocumentAction uses
		// for its MIME lookup.
		source.setSystemId(InputSourceUtils.toXMLSystemID(getEditorPart()));
		return source;
	}

	
	/**
	 * use this method to display short exception message 
	 */
	protected void reportError(String msg) {
		// Subclasses in this package override this method to show msg through MessageManager.
		System.out.println (XmlUIHelper.ERROR_TEXTINSERT_OPERATION);
	}

    protected void setHelpContext (String helpId) {
    	XmlUIHelper.setHELPContext(this, helpId);
    }
}
