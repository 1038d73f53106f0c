package com.prireren.xmlstudio.ide.wizards;

import com.prireren.eclipse.models.content.XmlDocumentContentType;

/**
 * Create a new XML document of the given type. This version adds a {@link DocumentGrammarPage2}
 * instead of the default grammar page.
 * @see XmlDocumentWizard
 */
public class XmlDocumentWizard2 extends XmlDocumentWizard {

	/**
	 * @see org.eclipse.jface.wizard.IWizard#addPages()
	 */
	public void addPages() {
		// Because addGrammarAndPreviewPages is overridden to add nothing, super.addPages adds only
		// the file page. The repository grammar and preview pages then follow it in this order.
		super.addPages();
		// wizard page
		DocumentGrammarPage2 grammarPage = new DocumentGrammarPage2("create_xml_repo");
		setPageText(grammarPage);
		addPage(grammarPage);
		// third page : preview document
		DocumentPreviewPage previewPage = new DocumentPreviewPage("create_xml_preview");
		setPageText(previewPage);//set text before
		addPage(previewPage);
	}

	/**
	 * Adds nothing; the grammar and preview pages are added by {@link #addPages()}
	 * @see XmlDocumentWizard#addGrammarAndPreviewPages(XmlDocumentContentType)
	 */
	protected void addGrammarAndPreviewPages(XmlDocumentContentType cType) {
	}

}
