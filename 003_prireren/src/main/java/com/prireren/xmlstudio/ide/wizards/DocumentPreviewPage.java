/*
 * Shows the wizard's current XML document as a read-only tree. Each time the page becomes visible,
 * refreshViewer sets the document from getDocument() as the tree input through the DOM model
 * providers and an element filter. The page only displays the document, so updateDocument does
 * nothing.
 */
package com.prireren.xmlstudio.ide.wizards;

import com.prireren.eclipse.models.dom.DOMModelContentProvider;
import com.prireren.eclipse.models.dom.DOMModelLabelProvider;
import com.prireren.xmlstudio.ide.IDEUserResources;
import com.prireren.xmlstudio.swtutils.SWTViewerUtils;
import com.prireren.xmlstudio.viewers.providers.DOMElementFilter;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * A wizard page for showing a generated document preview.
 */
public class DocumentPreviewPage extends AbstractXMLDocumentWizardPage 
{
	public static final String WIZARD_PAGE_ID = "create_xml_preview";
	private DOMModelContentProvider contentProvider;
	private TreeViewer previewViewer;
	
	/**
	 * {@inheritDoc}
	 */
	public DocumentPreviewPage(String pageId)
	{
		super(pageId);
	}
	/**
	 * {@inheritDoc}
	 */
	protected void updateDocument()
	{
	}
	/**
	 * {@inheritDoc}
	 */
	protected Control createControlInternal(Composite parent)
	{
		Composite ret = new Composite(parent,SWT.NONE);
		ret.setLayout(new GridLayout());
		ret.setLayoutData(new GridData(
			GridData.FILL_VERTICAL | GridData.HORIZONTAL_ALIGN_FILL));
		ret.setFont(parent.getFont());
		createPreviewViewer(ret);	
		return ret;
	}
	/**
	 * Create viewer for document preview.
	 */
	private void createPreviewViewer(Composite parent)
	{
		Composite treeComposite = new Composite(parent,SWT.NONE);
		GridLayout treeLayout = new GridLayout();
		treeLayout.numColumns = 1;
		treeLayout.marginWidth = 0;
		treeComposite.setLayout(treeLayout);
		treeComposite.setLayoutData(
			new GridData(GridData.FILL_BOTH));	
		Label treeLabel = new Label(treeComposite,SWT.NONE);
		treeLabel.setText(
			IDEUserResources.getDialogComponentTitle(WIZARD_PAGE_ID,
				"viewerLabel"));
		previewViewer = new TreeViewer(treeComposite);
		this.contentProvider = new DOMModelContentProvider();
		previewViewer.setContentProvider(contentProvider);
		previewViewer.setLabelProvider(DOMModelLabelProvider.getDefault());
		GridData layoutData = new GridData(GridData.FILL_BOTH);		
		previewViewer.getControl().setLayoutData(layoutData);
		// Fills the tree once at creation; later fills come from setVisible.
		refreshViewer();
	}
	/**
	 * Initialize XML document preview.
	 */
	protected void refreshViewer()
	{
		// Skips the refresh when the viewer is not yet created or has been cleared by dispose.
		if (!SWTViewerUtils.isViewerValid(previewViewer))
			return;
		previewViewer.setInput(getDocument());
		previewViewer.addFilter(DOMElementFilter.getDefaultFilter());
		// Opens three levels so the generated root and its nearest children show at once.
		previewViewer.setAutoExpandLevel(3);
	}
	/**
	 * {@inheritDoc}
	 */
	public void dispose()
	{
		previewViewer = null;
		super.dispose();
	}
	/**
	 * {@inheritDoc}
	 */
	public void setVisible(boolean visible) 
	{
		// Refreshes before the page is shown, so the tree reflects changes made on earlier pages.
		if (visible)
			refreshViewer();
		super.setVisible(visible);
	}
}
