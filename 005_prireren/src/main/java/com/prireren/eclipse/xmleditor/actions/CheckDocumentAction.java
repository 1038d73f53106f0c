/*
 * Builds the document check action on top of CheckDocumentStubAction. It sets the check icons and
 * help context and reports its own command id and key. It looks up the parser bundle from the MIME
 * type of the editor input. It also tightens enablement so that the editor must hold text content;
 * running the check is inherited.
 */
package com.prireren.eclipse.xmleditor.actions;

import com.prireren.eclipse.xmleditor.XmlPluginImages;
import com.prireren.eclipse.xmleditor.editor.XmlEditorUtils;
import com.prireren.eclipse.xmleditor.jaxp.IPlugableParserBundle;
import com.prireren.eclipse.xmleditor.jaxp.JAXPModulesRegistry;
import com.prireren.smartnode.mimetypes.MimeTypeRegistry;
import com.prireren.xmlstudio.ide.utils.InputSourceUtils;

import org.eclipse.ui.IEditorPart;

public class CheckDocumentAction extends CheckDocumentStubAction {
	/**
	 * Creates a new instance of the <code>CheckDocumentAction</code>.
	 */
	public CheckDocumentAction(IEditorPart editor) {
		// The base constructor calls updateEditor, which dispatches to the override below. The
		// editor is therefore bound and enablement computed before the icons are set.
		super(editor);
		setImageDescriptor(XmlPluginImages.getImageDescriptor("op_check.gif"));
		setDisabledImageDescriptor(XmlPluginImages.getImageDescriptor("op_check_d.gif"));
		setHelpContext("com.prireren.xmlstudio.xmleditor.help.xml_editor_context");
	}

	protected String getCommandId() {
		return "check";
	}

	protected String getCommandKey() {
		return "cmd.check.wellformed";
	}
	/**
	 * @see GenericEditorAction#getParserBundle()
	 */
	protected IPlugableParserBundle getParserBundle() {
		// The MIME type is resolved from the editor input's system id, and the factory picks the
		// checker for that type. A null bundle keeps the action disabled through the base
		// updateEditor.
		String mimeType = MimeTypeRegistry.getDefault().getResourceMimeType(InputSourceUtils.toXMLSystemID(getEditorPart()));
		return JAXPModulesRegistry.getJAXPProcessorBundleFactory().getCommandChecker(mimeType, true);
	}
	/**
	 * @see CheckDocumentStubAction#updateEditor(IEditorPart)
	 */
	protected void updateEditor(IEditorPart editor) {
		super.updateEditor(editor);
		// Runs after the base checks, so the result is their AND with having text content; this
		// step can only turn the action off.
		setEnabled(isEnabled()&&XmlEditorUtils.hasTextContent(editor));
	}
}
