/*
 * Opens each grammar location declared on the edited document's root element in an "xml/xsd"
 * editor. getGrammarLocationInfo fetches the editor's DOM model through EditorModelProvider and
 * asks DOMCoreProvider for the grammar locations. Both execute and canRun rely on it, so the
 * action can run only while the document declares at least one grammar.
 */
package com.prireren.xmlstudio.ide.actions;

import com.prireren.core.utils.io.LocationManager;
import com.prireren.eclipse.models.dom.DOMCoreProvider;
import com.prireren.eclipse.models.dom.GrammarLocationInfo;
import com.prireren.xmlstudio.ide.XmlIDEUtils;
import com.prireren.xmlstudio.ide.editors.EditorModelProvider;
import com.prireren.xmlstudio.ide.editors.MultiPagePartFactory;
import com.prireren.xmlstudio.ide.utils.InputSourceUtils;

import org.eclipse.jface.viewers.ISelection;
import org.w3c.dom.Document;

/**
 * OpenSchemaAction
 */
public class OpenSchemaAction extends AbstractXmlEditorAction {
	/**
	 * Opens every grammar referenced by the edited document in the schema editor.
	 */
	protected void execute() {
		// Null here also covers a missing editor or DOM model, since getGrammarLocationInfo
		// returns null in both cases.
		GrammarLocationInfo info = getGrammarLocationInfo();
		if (info == null || info.isEmpty()) {
			return;
		}

		String[] grammars = info.getResourceLocation();
		if (grammars == null || grammars.length == 0) {
			return;
		}

		// The edited document's system ID serves as the base for every grammar location in the
		// loop below.
		String systemId = InputSourceUtils.toXMLSystemID(getEditor());

		for (int i = 0; i < grammars.length; i++) {
			// Each declared location is passed to LocationManager together with the document's
			// system ID, and the returned ID, not the declared text, is what gets opened.
			String resolvedSystemId = LocationManager.getDefault()
					.resolveDocumentBased(systemId, grammars[i]);

			XmlIDEUtils.openEditor2(resolvedSystemId, "xml/xsd"); //$NON-NLS-1$
		}
	}

	/**
	 * @return the grammar locations declared on the document element, or null
	 */
	protected GrammarLocationInfo getGrammarLocationInfo() {
		if (getEditor() == null) { return null; }

		// The model is requested as a DOM Document, and the result is null when the editor exposes
		// no such model.
		Document editorModel = (Document) EditorModelProvider.getDefault()
				.getEditorModel(getEditor(),
						Document.class);
		if (editorModel == null) { return null; }

		// Grammar locations are read from the document element only.
		return DOMCoreProvider.getDefault().getGrammarLocation(editorModel.getDocumentElement());
	}

	/**
	 * The action works on the whole document, so it supplies no selection.
	 */
	protected ISelection getSelection() {
		return null;
	}

	protected void initAction() {
		setText(MultiPagePartFactory.ACTION_TITLE_MODEL_SCHEMA_OPEN);
	}

	/**
	 * @return true if the document references at least one grammar
	 */
	protected boolean canRun() {
		GrammarLocationInfo info = getGrammarLocationInfo();

		return (info != null && !info.isEmpty());
	}
}
