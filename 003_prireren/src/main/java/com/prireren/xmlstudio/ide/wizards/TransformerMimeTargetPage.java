/*
 * Builds the wizard page where the user picks a transformer and an output MIME type derived from
 * it. createExtraControls fills a transformer combo for the given input, adds the output type
 * viewer, wires the shared selection listener and then fills the output types once. When the
 * transformer selection changes, handleMIMETypeChanged rebuilds the output type list and
 * revalidates the page. updateOutputTypes also passes a factory for the chosen transformer to the
 * wizard when the wizard is an ITransformerComponent. Next is offered only when the page is
 * complete.
 */
package com.prireren.xmlstudio.ide.wizards;

import com.prireren.smartnode.mimetypes.MimeLibraryBundleDescriptor;
import com.prireren.xmlstudio.ide.IDEUserResources;
import com.prireren.xmlstudio.ide.utils.SelectionUtils;
import com.prireren.xmlstudio.swtutils.SWTControlUtils;
import com.prireren.xmlstudio.swtutils.SWTViewerUtils;
import com.prireren.xmlstudio.viewers.providers.MimeDocumentConverterProvider;
import com.prireren.xmlstudio.viewers.providers.MimeTypeInformationProvider;

import java.io.InputStream;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Composite;

/**
 * the wizard page which is responsible for choosing transformer and output
 * mime type
 * 
 */
public class TransformerMimeTargetPage extends AbstractMIMEResourceCreationWizardPage {
	public static final String WIZARD_PAGE_ID = "transform";

	public static final String TITLE_TRANSFORMER = IDEUserResources
			.getDialogComponentTitle(WIZARD_PAGE_ID, "transformer");

	public static final String TITLE_OUTPUT_TYPE = IDEUserResources.getDialogComponentTitle(WIZARD_PAGE_ID,
					"outputType");

	private ComboViewer transformerViewer;

	// the input for which the transformations are applied
	private String input = null;

	/**
	 * The input string is kept so that createExtraControls can use it as the transformer combo's
	 * input; the selection goes to the superclass.
	 */
	public TransformerMimeTargetPage(String pageName, String input, IStructuredSelection selection) {
		super(pageName, selection);

		this.input = input;
	}

	protected void createExtraControls(Composite parent) {
		Composite cmp = SWTControlUtils.createTwoColumnComposite(parent);

		transformerViewer = SWTViewerUtils.createComboViewer(cmp, TITLE_TRANSFORMER);

		transformerViewer.setContentProvider(MimeDocumentConverterProvider.getDefault());

		transformerViewer.setLabelProvider(MimeDocumentConverterProvider.getDefault());

		// The shared provider uses this input string to decide which transformers the combo lists.
		transformerViewer.setInput(input);

		SWTViewerUtils.setDefaultViewerSelection(transformerViewer);
		
		createMIMETypeViewer(cmp, TITLE_OUTPUT_TYPE, "text/xml");
		
		// The content provider set when the viewer was created is replaced, so the input given in
		// updateOutputTypes is read by the MIME type provider.
		getMimeTypeViewer().setContentProvider(MimeTypeInformationProvider.getMimeTypeEnumInputProvider());
		
		// The listener is added only after the default transformer is selected, and the output
		// list is then filled by the explicit call below.
		transformerViewer.addSelectionChangedListener(getSelectionListener());
		
		updateOutputTypes();
	}

	protected void createAdvancedControls(Composite parent) {
	}

	@Override
	protected InputStream getInitialContents() {
		return null;
	}

	protected void handleMIMETypeChanged(SelectionChangedEvent event) {
		// Events are told apart by their source viewer: a transformer change rebuilds the output
		// types before validating, an output type change only validates, and events from other
		// sources are ignored.
		if (event.getSelectionProvider() == transformerViewer) {
			// update output mime type
			updateOutputTypes();

			validatePage();
		} else if (event.getSelectionProvider() == getMimeTypeViewer()) {
			validatePage();
		}
	}
	
	protected void updateOutputTypes() {
		// The output types depend on the current transformer selection, so a new transformer
		// replaces the list and a default entry is selected again.
		getMimeTypeViewer().setInput(
				MimeDocumentConverterProvider.getOutputMIMETypes(transformerViewer
						.getSelection()));
		SWTViewerUtils.setDefaultViewerSelection(getMimeTypeViewer());
		
		// When the wizard is not an ITransformerComponent the factory step is skipped and only the
		// output list changes.
		if (getTransformerComponent() != null) {
			Object transformer = SelectionUtils.toSingletonSelection(
					transformerViewer.getSelection(), MimeLibraryBundleDescriptor.class);
			
			getTransformerComponent().setTransformerFactory(
					MimeLibraryBundleDescriptor.toTransformerFactory(
							(MimeLibraryBundleDescriptor) transformer));
		}
	}
	
	protected ITransformerComponent getTransformerComponent() {
		return (getWizard() instanceof ITransformerComponent)?
				(ITransformerComponent) getWizard(): 
					null;
	}

	/**
	 * Next depends only on whether the page is complete, not on whether a next page exists.
	 */
	public boolean canFlipToNextPage() {
		return isPageComplete();
	}

}
