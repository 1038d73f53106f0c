package com.prireren.xmlstudio.ide.wizards;

import com.prireren.core.utils.StreamUtils;
import com.prireren.core.utils.StringUtils;
import com.prireren.smartnode.mimetypes.DocumentTypeDescriptor;
import com.prireren.smartnode.mimetypes.MimeTypeRegistry;
import com.prireren.xmlstudio.ide.IDEUserResources;
import com.prireren.xmlstudio.ide.utils.SelectionUtils;
import com.prireren.xmlstudio.swtutils.SWTControlUtils;
import com.prireren.xmlstudio.swtutils.SWTViewerUtils;
import com.prireren.xmlstudio.viewers.providers.FileNameLabelProvider;
import com.prireren.xmlstudio.viewers.providers.FileViewerFilter;
import com.prireren.xmlstudio.viewers.providers.MimeSubTypeInformationProvider;
import com.prireren.xmlstudio.viewers.providers.MimeTypeInformationProvider;
import com.prireren.xmlstudio.viewers.providers.URIFolderContentProvider;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Composite;

/**
 * A selection page offering a template to select. Since a template can maps to a directory that may
 * contains a lot of files, you can apply an extension attribute.
 */
public class XmlFileCreationWizardPage2 extends AbstractMIMEResourceCreationWizardPage {

	// --------------------------------------- Constants
	// ----------------------------------------------------------

	/**
	 * Page widget id.
	 */
	public static final String WIZARD_PAGE_ID = "new_file";

	/**
	 * Default XML content
	 */
	private static final String DEFAULT_CONTENT = "<?xml version=\"1.0\"?>\n\n\n<root>\n</root>";

	// ----------------------------- References
	// ----------------------------------------------------------

	/**
	 * Template viewer
	 */
	private ComboViewer templateViewer;

	/**
	 * Document type viewer.
	 */
	private ComboViewer docTypeViewer;

	/**
	 * MIME type of the documents this page creates, fixed by the wizard.
	 */
	private String mimeType;
	// --------------------------------- Constructors
	// --------------------------------------------------------

	/**
	 * @see AbstractMIMEResourceCreationWizardPage#AbstractMIMEResourceCreationWizardPage(String, IStructuredSelection)
	 */
	public XmlFileCreationWizardPage2(String pageName, IStructuredSelection selection, String mimeType) {
		super(pageName, selection);
		this.mimeType = mimeType;
	}

	/**
	 * Fix mime type (not selectable) and displays the sub document type
	 */
	protected void createExtraControls(Composite parent) {
		Composite c = SWTControlUtils.createTwoColumnComposite(parent);
		String text = IDEUserResources.getDialogComponentTitle(WIZARD_PAGE_ID, "mimeType");
		createMIMETypeViewer(c, text, mimeType);
		text = IDEUserResources.getDialogComponentTitle(WIZARD_PAGE_ID, "docType");
		docTypeViewer = SWTViewerUtils.createComboViewer(c, text);
		docTypeViewer.setContentProvider(MimeSubTypeInformationProvider.getDefault());
		docTypeViewer.setLabelProvider(MimeSubTypeInformationProvider.getDefault());
		// Starts with the document types of the wizard's MIME type (none for text/xml);
		// handleMIMETypeChanged replaces them when the MIME type changes.
		docTypeViewer.setInput("text/xml".equals(mimeType) ? null : mimeType);
		SWTViewerUtils.setDefaultViewerSelection(docTypeViewer);
		docTypeViewer.addSelectionChangedListener(getSelectionListener());
	}

	/**
	 * @see AbstractMIMEResourceCreationWizardPage#createAdvancedControls(Composite)
	 */
	protected void createAdvancedControls(Composite parent) {
		templateViewer = SWTViewerUtils.createComboViewer(SWTControlUtils
			.createTwoColumnComposite(parent), IDEUserResources.getDialogComponentTitle(
			WIZARD_PAGE_ID, "template"));
		// The list includes an empty entry, and getNextPage returns null while that entry is
		// selected.
		templateViewer.setContentProvider(URIFolderContentProvider.getDefaultWithEmpty());
		templateViewer.setLabelProvider(FileNameLabelProvider.getDefault());
		templateViewer.addFilter(FileViewerFilter.getXMLResourceFilter());

		// Starts with the templates registered for the wizard's MIME type; handleMIMETypeChanged
		// replaces them when the MIME type changes.
		Object tmplNode = MimeTypeRegistry.getDefault().getSemanticRegistry().getValue(
			"xmlstudio:doc:templates", mimeType);
		templateViewer.setInput(tmplNode);
		templateViewer.addSelectionChangedListener(getSelectionListener());
	}

	/**
	 * Tries to open the template to be used as a start point for building the document. If no
	 * template is selected, the content is built by the wizard.
	 */
	protected InputStream getInitialContents() {
		try {
			// Before the controls exist there is no template choice, so simple.xml beside this
			// class is used.
			if (!SWTViewerUtils.isViewerValid(templateViewer))
				return openSimpleXml();
			Object tmplSelection = SelectionUtils.toSingletonSelection(templateViewer.getSelection());

			// template selection has not been selected ! 
			if (tmplSelection == null && getWizard() instanceof XmlDocumentWizard) {
				XmlDocumentWizard xdw = (XmlDocumentWizard) getWizard();
				InputStream in = null;
				String selectedType = getSelectedMIMEType();
				// For a specific non-XML MIME type, the wizard builds a document of that type. The
				// document type id is null when no document type is selected.
				if (selectedType != null && !"text/xml".equals(selectedType)) {
					DocumentTypeDescriptor desc = (DocumentTypeDescriptor) SelectionUtils
						.toSingletonSelection(docTypeViewer.getSelection(), DocumentTypeDescriptor.class);
					String id = (desc == null) ? null : desc.getDescriptorID();
					if ((in = xdw.getXMLInitialContent(selectedType, id)) != null)
						return in;
				}
				// Falls back to the wizard's intermediate document, which is null when nothing was
				// built.
				if ((in = xdw.getXMLInitialContent()) != null)
					return in;
			}

			// Reached when a template is selected or when the wizard supplied no content.
			InputStream in = StreamUtils.toInputStream(tmplSelection);
			// if the in is null, this is really strange then XML content is invalid
			return (in == null) ? StringUtils.createInputStream(DEFAULT_CONTENT) : in;
		}
		catch (Exception e) {
			// Any failure gives the built-in default content rather than failing the file
			// creation.
			return StringUtils.createInputStream(DEFAULT_CONTENT);
		}
	}

	/**
	 * Tries to return simple xml input stream
	 * @return input stream
	 * @throws IOException
	 */
	private InputStream openSimpleXml() throws IOException {
		return this.getClass().getResource("simple.xml").openStream();

	}

	/**
	 * Updates the document type and template viewers when the MIME type changes.
	 */
	protected void handleMIMETypeChanged(SelectionChangedEvent event) {
		try {
			// Events from any other provider return early but still run the finally block, so
			// validation and buttons are refreshed on every selection change.
			if (event.getSelectionProvider() != getMimeTypeViewer())
				return;
			// When the selection carries no MIME type, text/xml is used, and the document type
			// list then gets null input.
			String selectedType = MimeTypeInformationProvider.getMimeType(event.getSelection(),
				"text/xml");
			// MIME type change : manage related document type
			docTypeViewer.setInput("text/xml".equals(selectedType)
				? null
				: selectedType);
			// After each input change the document type list is reset to its default selection.
			SWTViewerUtils.setDefaultViewerSelection(docTypeViewer);
			// refresh the selected template
			if (SWTViewerUtils.isViewerValid(templateViewer)) {
				Object tmplNode = MimeTypeRegistry.getDefault().getSemanticRegistry().getValue(
					"xmlstudio:doc:templates", selectedType);
				templateViewer.setInput(tmplNode);
			}	
		}finally {
			// Also runs after early returns and exceptions, so the page state and the wizard's
			// buttons follow every selection change.
			validatePage();
			updateState();
			getWizard().getContainer().updateButtons();
		}
	}

	/**
	 * Called after each selection change; does nothing by default.
	 */
	protected void updateState() {
	}

	/**
	 * @see AbstractMIMEResourceCreationWizardPage#getNextPage()
	 */
	public IWizardPage getNextPage() {
		// no next page while the empty template entry is selected
		if (URIFolderContentProvider.isEmptySelection(templateViewer.getSelection()))
			return null;
		// only the plain XML type has following pages
		if (!"text/xml".equals(getSelectedMIMEType()))
			return null;
		return super.getNextPage();
	}

}
