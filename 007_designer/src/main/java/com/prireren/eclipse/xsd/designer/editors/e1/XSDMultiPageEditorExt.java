/*
 * Adds a UML diagram page and an HTML report page after the XSD editor's pages, and serves the
 * current schema to model consumers. getModelManagerProvider lazily creates a provider that
 * answers XSSchema.class with a freshly refreshed schema from the main diagram and passes other
 * keys to the superclass's provider.
 */
package com.prireren.eclipse.xsd.designer.editors.e1;

import com.prireren.eclipse.models.IModelManagerProvider;
import com.prireren.eclipse.uml4xsd.UmlEViewer;
import com.prireren.schema.model.XSSchema;

import org.eclipse.ui.PartInitException;

public class XSDMultiPageEditorExt extends XSDMultiPageEditor
{
	private IModelManagerProvider modelManagerProvider;

	protected void createPages()
	{
		super.createPages();
		// A failure adding the UML page also skips the report page, since both are in the same
		// try.
		try
		{
			UmlEViewer umlEditor = new UmlEViewer();
			int page = addPage(umlEditor, getEditorInput());
			String pageId = "page.umldia.editor"; //$NON-NLS-1$
			setPageText(page,getPageFactory().getLabelProvider().getText(pageId));
			setPageImage(page,getPageFactory().getLabelProvider().getImage(pageId));
			addReportPage();
		}
		catch (PartInitException e)
		{
			e.printStackTrace();
		}
	}


	protected void addReportPage()
	{
		try
		{
			addFactoryPage(getPageFactory(), "page.html.report"); //$NON-NLS-1$
		}
		catch (PartInitException e)
		{
			e.printStackTrace();
		}
	}

	protected String getContentType()
	{
		return "xml/xsd"; //$NON-NLS-1$
	}

	protected XSSchema getCurrentSchema()
	{
		// Rebuilds the model from the document before returning it; null when there is no diagram
		// or the refresh throws.
		if (diagramEditor == null) return null;
		try
		{
			diagramEditor.refreshModel();
			return diagramEditor.getSchema();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	protected IModelManagerProvider getModelManagerProvider()
	{
		if (modelManagerProvider == null)
		{
			modelManagerProvider = new EditorModelManagerProvider();
		}
		return modelManagerProvider;
	}
	
	class EditorModelManagerProvider implements IModelManagerProvider
	{
		public Object getModel(Object key)
		{
			// Null keys give null; keys other than XSSchema.class go to the inherited provider, if
			// one exists.
			if (key == null) return null;
			if (XSSchema.class.equals(key)) return getCurrentSchema();
			IModelManagerProvider provider = XSDMultiPageEditorExt.super.getModelManagerProvider();
			return provider == null ? null : provider.getModel(key);
		}
	}
}
