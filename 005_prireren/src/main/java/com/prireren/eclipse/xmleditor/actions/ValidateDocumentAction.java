/*
 * Validation variant of CheckDocumentStubAction. It supplies the command id and key, the
 * validating parser mode, a parser bundle chosen by the document's MIME type, the marker written
 * on success, and an extra enablement rule. The constructor adds the images and help context on
 * top of the superclass setup.
 */
package com.prireren.eclipse.xmleditor.actions;

import com.prireren.core.utils.xml.NodeLocationUtils;
import com.prireren.eclipse.xmleditor.XmlPlugin;
import com.prireren.eclipse.xmleditor.XmlPluginImages;
import com.prireren.eclipse.xmleditor.editor.XmlEditorUtils;
import com.prireren.eclipse.xmleditor.jaxp.IPlugableParserBundle;
import com.prireren.eclipse.xmleditor.jaxp.ParserFactoryConstants;
import com.prireren.eclipse.xmleditor.schema.ValidationProblem;
import com.prireren.smartnode.mimetypes.MimeTypeRegistry;
import com.prireren.xmlstudio.ide.XmlStudioMarkerUtils;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IEditorPart;

public class ValidateDocumentAction extends CheckDocumentStubAction {

	public ValidateDocumentAction(IEditorPart editorPart) {
		super(editorPart);
		setImageDescriptor(XmlPluginImages.getImageDescriptor("op_validate.gif"));
		setDisabledImageDescriptor(XmlPluginImages.getImageDescriptor("op_validate_d.gif"));
		setHelpContext("com.prireren.xmlstudio.xmleditor.help.xml_editor_context");
	}

	protected String getCommandId() {
		return "validate";
	}

	protected int getParserCommandMode() {
		return ParserFactoryConstants.PARSER_VALIDATE;
	}

	protected IPlugableParserBundle getParserBundle() {
		// The MIME type is read from the editor's DOM model. The bundle is looked up under the
		// group "grp.resources" with the parameter "mime.res.parser" and cast to
		// IPlugableParserBundle.
		String mimeType = NodeLocationUtils.getDocumentMimeType(XmlEditorUtils.getDOMModel(getEditorPart()));
	    return (IPlugableParserBundle) MimeTypeRegistry.getDefault().
	            getMimeTypeParameterInherited("grp.resources", mimeType, "mime.res.parser");
    }

	protected void createSuccessMarker(IResource documentResource) {
		try {
			// A failure to create the success marker is logged, not thrown, so it does not abort
			// the action.
			XmlStudioMarkerUtils.createParserMarker(documentResource, XmlStudioMarkerUtils.MARK_TYPE_PROBLEM, ValidationProblem.VALIDATOR_SUCCESS_INFO);
		} catch (CoreException coreEx) {
			EclipseResourceUtils.log(XmlPlugin.getDefault(), coreEx);
		}
    }

	protected String getCommandKey() {
		return "cmd.validate";
	}

	protected void updateEditor(IEditorPart editorPart) {
		super.updateEditor(editorPart);
		// Runs after the superclass update and can only narrow its result: an editor without text
		// content disables the action.
		setEnabled(isEnabled() && XmlEditorUtils.hasTextContent(editorPart));
	}
}
