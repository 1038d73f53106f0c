package com.prireren.eclipse.xmleditor.treeeditor;

import com.prireren.eclipse.xmleditor.XmlPlugin;
import com.prireren.eclipse.xmleditor.viewersupport.XmlSourceViewerConfiguration;
import com.prireren.eclipse.xmleditor.viewersupport.XmlTextTools;
import com.prireren.xmlstudio.swtutils.StyledTextActionHandler;
import com.prireren.xmlstudio.viewers.content.AbstractContentNodeViewer;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.source.IOverviewRuler;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IActionBars;

public class DOMContentViewer extends AbstractContentNodeViewer {
	
	private StyledTextActionHandler actionHandler;

	/**
	 * Constructor for DOMContentViewer.
	 * @param parent
	 * @param ruler
	 * @param overviewRuler
	 * @param showAnnotationsOverview
	 * @param styles
	 */
	public DOMContentViewer(
		Composite parent,
		IVerticalRuler ruler,
		IOverviewRuler overviewRuler,
		boolean showAnnotationsOverview,
		int styles) {
		// Both constructors create actionHandler. setActionBar and setActionBars
		// need it.
		super(parent, ruler, overviewRuler, showAnnotationsOverview, styles);
		actionHandler = new StyledTextActionHandler();
	}

	public DOMContentViewer(Composite parent, int style) {
		super(parent, style);
		actionHandler = new StyledTextActionHandler();
	}
	
	/**
	 * The partitioner is connected to the document before setDocument, so partitions exist when
	 * the viewer first renders it.
	 */
	public void initViewer() {
		XmlTextTools xmlTextTools=XmlPlugin.getDefault().getXmlTextTools();
		this.configure(new XmlSourceViewerConfiguration(xmlTextTools, null));
		IDocument document= new Document();
		IDocumentPartitioner partitioner= xmlTextTools.createDocumentPartitioner();
		partitioner.connect(document);
		document.setDocumentPartitioner(partitioner);
		this.setDocument(document);
		setHandleDoubleClick(true);
	}
	/**
	 * Unlike setActionBars, this also binds the text widget. It must be called after the widget
	 * exists.
	 */
	public void setActionBar(IActionBars actionBars) {
		actionHandler.setActionBars(actionBars);
		actionHandler.addText(getTextWidget());
	}
	public void setActionBars(IActionBars actionBars) {
		actionHandler.setActionBars(actionBars);
	}
}
