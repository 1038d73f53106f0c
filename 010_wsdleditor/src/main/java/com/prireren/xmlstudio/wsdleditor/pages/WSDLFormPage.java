package com.prireren.xmlstudio.wsdleditor.pages;

import com.prireren.xmlstudio.wsdleditor.PluginImages;
import com.prireren.xmlstudio.wsdleditor.dialogs.DeleteDialog;
import com.prireren.xmlstudio.wsdleditor.editor.WsdlEditor;

import javax.wsdl.Definition;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Document;

/**
 * WSDLFormPage class offers the common features for all the pages in
 * the WSDL editor
 * 
 * TODO: check all references related to elementImage, if for type
 * only, should WSDLFormPage handle the image?
 */
public abstract class WSDLFormPage
{
	private WsdlEditor wsdlEditor;
	private ScrolledComposite scrolledComposite;
	private WSDLFormToolkit toolkit;
	private boolean dirty;
	private String pageId;
	private String pageLabel;
	private SelectionListener selectionListener;

	public WSDLFormPage(ScrolledComposite scrolledComposite, WsdlEditor wsdlEditor)
	{
		this.wsdlEditor = wsdlEditor;
		this.scrolledComposite = scrolledComposite;
		// One toolkit is bound to this page's scrolled composite and reused for every control the
		// page creates.
		toolkit = new WSDLFormToolkit(scrolledComposite);
	}

	protected CLabel createInfoLabel(Composite composite, String info)
	{
		CLabel label = getToolkit().createCLabel(composite, SWT.NULL, null, info);
		GridData data_context = new GridData(GridData.FILL_BOTH);
		data_context.horizontalIndent = 12;
		label.setLayoutData(data_context);
		label.setImage(PluginImages.getDefault().getImage("page/info2.gif"));
		return label;
	}

	/**
	 * Return its WSDL editor
	 * @return WSDLEditor
	 */
	public WsdlEditor getWSDLEditor()
	{
		return this.wsdlEditor;
	}

	/**
	 * Set page ID
	 * @param pageID
	 */
	public final void setPageID(String pageID)
	{
		pageId = pageID;
	}

	/**
	 * Return this page ID
	 * @return String
	 */
	public final String getPageID()
	{
		return pageId;
	}

	/**
	 * Return the page label name
	 * @return String
	 */
	public String getPageLabel()
	{
		return pageLabel;
	}

	/**
	 * Set the page label name (title)
	 * @param label
	 */
	public void setPageLabel(String label)
	{
		this.pageLabel = label;
	}

	/**
	 * Return the document defined in this page
	 * @return
	 */
	public final Document getDocument()
	{
		// Delegates to the editor on every call rather than caching, so callers always get the
		// editor's current document.
		return getWSDLEditor().getDocument();
	}

	/**
	 * Return the definition defined in this page
	 * @return
	 */
	public final Definition getDefinition()
	{
		return getWSDLEditor().getDefinition();
	}

	/**
	 * Get the scrolled composite
	 * @return Composite
	 */
	public ScrolledComposite getScrolledComposite()
	{
		return scrolledComposite;
	}

	protected Color getWhiteColor()
	{
		return toolkit.getWhite();
	}

	/**
	 * Navigate the WSDL editor to other page if item-name is not null
	 * item-name is the item to be selected for further operation
	 * @param pageID String
	 * @param expand not used here
	 * @param item String
	 * @param detailItem String
	 */
	public void gotoPage(String pageID, boolean expand, String item, String detailItem)
	{
		// The page is opened before showItem is called. The expand argument is ignored, and
		// detailItem is passed on only when item is non-null.
		getWSDLEditor().openEditorForm( pageID );
		// if need to show some item?
		if (item != null)
			getWSDLEditor().showItem(pageID, item, detailItem);
	}
	
	/**
	 * Set the page whether it's dirty or not (modified)
	 * @param dirty boolean true if touched. Otherwise false
	 */
	protected final void setDirty(boolean dirty)
	{
		// Only stores the flag; nothing here notifies the editor or refreshes the page.
		this.dirty = dirty;
	}
	
	/**
	 * Return the page state if its text modified
	 * @return boolean
	 */
	protected final boolean isDirty()
	{
		return this.dirty;
	}

	/**
	 * Get the form page toolkit
	 * @return WSDLFormToolkit
	 */
	protected WSDLFormToolkit getToolkit()
	{
		return toolkit;
	}

	/**
	 * Get the shell container where the page scrollcomposite is located
	 *
	 * @return Shell
	 */
	public final Shell getShell()
	{
		return this.getScrolledComposite().getShell();
	}

	/**
	 * Get the type image icon
	 * @return Image
	 */
	protected Image getTypeNodeImage()
	{
		return PluginImages.getDefault().getImage("node/type_node.gif");
	}

	/**
	 * Get the element image icon
	 * @return
	 */
	protected Image getElementImage()
	{
		return PluginImages.getDefault().getImage("node/elem.gif");
	}

	protected Image getNodeImage()
	{
		return PluginImages.getDefault().getImage("node/node.gif");
	}

	/**
	 * Get the selection listener for a selected selection
	 * @return
	 */
	protected SelectionListener getSelectionListener()
	{
		if (selectionListener == null)
		{
			// Created once and shared. Every widget given this listener routes to the same
			// onSelected, and default selection such as Enter or double-click is ignored.
			selectionListener = new SelectionListener(){
				public void widgetSelected(SelectionEvent event)
				{
					onSelected(event);
				}
				public void widgetDefaultSelected(SelectionEvent event)
				{
				}
			};

		}
		return selectionListener;
	}

	/**
	 * This method is triggered in the selection listener
	 * @param selectionEvent Selection Event object
	 * @see getSelectionListener method
	 */
	protected void onSelected(SelectionEvent selectionEvent)
	{
	}
	
	protected final boolean checkDeletable()
	{
		boolean ok = true;
		// The result depends only on the editor's isDeletable. The dialog is created just for the
		// refusal case and does not change the returned value.
		if ( !wsdlEditor.isDeletable())
		{
			ok = false;
			DeleteDialog deleteDialog = new DeleteDialog(wsdlEditor, this, getShell());
		}
		return ok;
	}

	/**
	 * Create Header form
	 *
	 * @param parent Composite
	 * @param titleTxt String
	 * @param infoTxt String
	 */
	protected final void createHeader(Composite parent, String titleTxt, String infoTxt)
	{

		// header area
		Composite headerArea = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		GridData data = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.numColumns = 1;
		layout.verticalSpacing = 3;
		headerArea.setLayout(layout);
		headerArea.setLayoutData( data );
		headerArea.setBackground( getToolkit().getWhite());

		Image titleImage = PluginImages.getDefault().getImage("page/title.gif");
		Image infoImage = PluginImages.getDefault().getImage("page/info2.gif");

		// title
		CLabel label = getToolkit().createHeaderCLabel(headerArea, SWT.NULL, titleImage, " "+titleTxt +"\n" + " ");
		GridData titleLabelData = new GridData(GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_END);
		titleLabelData.horizontalSpan = 4;
		label.setLayoutData( titleLabelData );
		label.setLayout(new FillLayout());

		// header info
		CLabel clabel = getToolkit().createCLabel(headerArea, SWT.NULL, null, infoTxt);
		GridData data_context = new GridData(GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_BEGINNING);
		data_context.horizontalIndent = 12;
		clabel.setLayoutData(data_context);
		clabel.setImage(infoImage);

		headerArea.pack(true);
	}
}
