package com.prireren.xmlstudio.ide.wizards;

import com.prireren.eclipse.models.content.XmlContentTypeRegistry;
import com.prireren.eclipse.models.content.XmlDocumentContentType;
import com.prireren.eclipse.models.dom.DOMCoreProvider;
import com.prireren.smartnode.mimetypes.MimeTypeRegistry;
import com.prireren.xml.dom.ext.DOMOperations;
import com.prireren.xml.dom.serializer.DOMSerializerManager;
import com.prireren.xml.providers.MimeDocumentBuilder;
import com.prireren.xmlstudio.ide.IDEUserResources;
import com.prireren.xmlstudio.ide.utils.SelectionUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.internal.ide.DialogUtil;
import org.eclipse.ui.wizards.newresource.BasicNewFileResourceWizard;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * A wizard that allows creating XML document in the workbench. There is another version that uses
 * a different grammar page {@link XmlDocumentWizard2}
 */
public class XmlDocumentWizard extends BasicNewFileResourceWizard implements INewWizard {

	/**
	 * Wizard page
	 */
	private XmlFileCreationWizardPage2 filePage;

	/**
	 * Document containing the intermediate representation for the XML built.
	 */
	private Document document = DOMCoreProvider.getDefault().createModelDocument();

	/**
	 * Adds the pages for the generic XML content type
	 * @see org.eclipse.jface.wizard.IWizard#addPages()
	 */
	public void addPages() {
		addTypePage(XmlContentTypeRegistry.getDefault()
			.getContentType("xml/*"));
	}

	/**
	 * Adds the file creation page for the given content type, then any type-specific pages. The
	 * page's name, title and description are looked up in the MIME type registry under
	 * grp.resources for the type's MIME type.
	 */
	protected void addTypePage(XmlDocumentContentType cType) {

		// get default selection and find a new name
		IStructuredSelection iss = SelectionUtils.createStructuredSelection(SelectionUtils
			.toSelectedFolder(getSelection()));

		// create wizard page
		filePage = new XmlFileCreationWizardPage2((String) MimeTypeRegistry.getDefault()
			.getParameterValue("grp.resources", cType.getMimeType(),
				"content.wizard.new.title"), iss, cType.getMimeType());
		filePage.setTitle((String) MimeTypeRegistry.getDefault().getParameterValue(
			"grp.resources", cType.getMimeType(),
			"content.wizard.new.header"));
		filePage.setDescription((String) MimeTypeRegistry.getDefault().getParameterValue(
			"grp.resources", cType.getMimeType(),
			"content.wizard.new.header.description"));
		addPage(filePage);
		// This must follow addPage(filePage) so the file page stays the first page of the wizard.
		addGrammarAndPreviewPages(cType);
	}

	/**
	 * Returns the template (maybe null) for the specified document type.
	 * @param type
	 * @return an object representing the template
	 */
	protected Object findTemplate(XmlDocumentContentType type) {
		return MimeTypeRegistry.getDefault().getSemanticRegistry().getValue(
			"xmlstudio:doc:templates", type.getMimeType());
	}

	/**
	 * Adds the grammar and preview pages, only for the generic XML content type.
	 * @param cType
	 */
	protected void addGrammarAndPreviewPages(XmlDocumentContentType cType) {
		// does not add grammar nor xml preview document if not pure XML
		if (!"xml/*".equals(cType.getID()))
			return;
		// second page : choose a grammar
		DocumentGrammarPage grammarPage = new DocumentGrammarPage("create_xml_grammar", getSelection());
		// Title and description come from the IDE resources, keyed by the page name.
		setPageText(grammarPage);
		addPage(grammarPage);
		// third page : preview document
		DocumentPreviewPage previewPage = new DocumentPreviewPage("create_xml_preview");
		setPageText(previewPage);// set text before
		addPage(previewPage);
	}

	/**
	 * Initialize page's title and description based on current ide settings. Built as follow :
	 * xmlstudio.ide.user.dlg.+<page_id_name>+".title"
	 * @param page
	 */
	protected void setPageText(WizardPage page) {
		// Pages without a name keep their current title and description.
		if (page == null || page.getName() == null)
			return;
		// For a page named create_xml_preview, the keys are
		// xmlstudio.ide.user.dlg.create_xml_preview.title.desc and
		// xmlstudio.ide.user.dlg.create_xml_preview.title.header.
		String baseName = "xmlstudio.ide.user.dlg." + page.getName() + ".title";
		page.setDescription(IDEUserResources.getString(baseName + ".desc"));
		page.setTitle(IDEUserResources.getString(baseName + ".header"));
	}

	/**
	 * The user has pressed Finish. Creates the file resource and opens it.
	 * @see org.eclipse.ui.wizards.newresource.BasicNewResourceWizard
	 * @see org.eclipse.jface.wizard.IWizard#performFinish()
	 */
	public boolean performFinish() {
		// create a new empty file
		IFile newFile = filePage.createNewFile();
		if (newFile == null)
			return false; // ie.- creation was unsuccessful

		// Since the file resource was created fine, open it for editing
		selectAndReveal(newFile);
		// With no active window or page, the file stays created and no editor is opened. Finish
		// still succeeds.
		IWorkbenchWindow dw = getWorkbench().getActiveWorkbenchWindow();
		try {
			if (dw != null) {
				IWorkbenchPage page = dw.getActivePage();
				if (page != null) {
					IDE.openEditor(page, newFile, true);
				}
			}
		} catch (PartInitException pie) {
			// A failed editor open is only reported. The file already exists, so finishing still
			// returns true.
			DialogUtil.openError(dw.getShell(), "Could not open the editor for the created document",
				pie.getMessage(), pie);
		}
		return true;
	}

	/**
	 * Returns the intermediate model document.
	 */
	protected Document getDocument() {
		// The document stands where the new file will, so that the grammar locations written into
		// it are relative to the file.
		if (filePage != null && filePage.getContainerFullPath() != null)
			document.setDocumentURI(ResourcesPlugin.getWorkspace().getRoot().getLocation()
				.append(filePage.getContainerFullPath()).append(filePage.getFileName()).toFile().toURI().toString());
		return document;
	}

	/**
	 * Does nothing by default.
	 */
	public void generateDocumentContent() {
	}

	/**
	 * Returns the XML initial content based on intermediate model document, or <code>null</code> if
	 * no document has been created.
	 * @return InputStream
	 */
	public InputStream getXMLInitialContent() throws IOException {
		// Null when no root element has been built, so getInitialContents falls back to a template
		// or the default content.
		if (document == null || DOMOperations.toRootElement(getDocument()) == null)
			return null;
		// 2000 bytes only sizes the first buffer; it grows as needed.
		ByteArrayOutputStream baos = new ByteArrayOutputStream(2000);
		// The whole document is serialized as UTF-8 in memory and handed back as a fresh stream.
		DOMSerializerManager.getDefault().serializeNode(document, null, baos,
			"UTF-8");
		return new ByteArrayInputStream(baos.toByteArray());
	}

	/**
	 * Returns the XML initial content of a document built for the given MIME type and document type
	 * id, or <code>null</code> if no MIME type is given.
	 * @return InputStream
	 */
	public InputStream getXMLInitialContent(String mime, String id) throws IOException {
		if (mime == null)
			return null;
		// This local shadows the document field; the intermediate model is neither read nor
		// changed here.
		Node document = MimeDocumentBuilder.getDefault().createXMLNatureDocument(mime, id);
		ByteArrayOutputStream baos = new ByteArrayOutputStream(2000);
		DOMSerializerManager.getDefault().serializeNode(document, null, baos,
			"UTF-8");
		return new ByteArrayInputStream(baos.toByteArray());
	}

}
