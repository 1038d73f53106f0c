package com.prireren.xmlstudio.viewers.browser;

import com.prireren.core.utils.io.LocationManager;
import com.prireren.xmlstudio.ide.IDEConstants;
import com.prireren.xmlstudio.ide.IDEErrorMessages;
import com.prireren.xmlstudio.ide.IDEUserResources;
import com.prireren.xmlstudio.ide.MessageManager;
import com.prireren.xmlstudio.ide.XmlIDEUtils;
import com.prireren.xmlstudio.ide.editors.MultiPagePartFactory;

import java.io.File;

import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;

/**
 * The common action that loads a document for the transformation.
 * Subclasses implement how the loaded source is used.
 * <p>
 */

public abstract class LoadTransformerDataAction extends Action implements ISelectionChangedListener {
	/**
	 * The exception in parsing the document
	 */
	public static final String PARSER_DOCUMENT_EXCEPTION_MESSAGE = IDEErrorMessages
			.getErrorMessage(67);

	/**
	 * The query dialog title
	 */
	public static final String QUERY_DIALOG_TITLE = IDEUserResources
			.getDialogTitle("load_template");

	/**
	 * The file dialog filters
	 */
	public static final String CONTENT_INFO[][] = null;

	/**
	 * Indicates if the action should open the file dialog to query
	 * the file name; otherwise the system id set before is used.
	 */
	private boolean interactiveMode;
	/**
	 * One DOMSource is reused for every load. Its system id and node are overwritten in place.
	 */
	private DOMSource domSource;

	/**
	 * Creates the load document action, this action can be overwritten to
	 * override the implementation
	 */
	public LoadTransformerDataAction() {
		setId(IDEConstants.XML_DOCUMENT_LOAD_CONTENT_ACTION_ID);
		MultiPagePartFactory.getDefault().initModelAction(this, getId());
		setEnabled(true);
		domSource = new DOMSource();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
	    // File dialog window
		if (interactiveMode) {
			// Only interactive mode asks for a file. Otherwise the system id from setSystemID is
			// used, and it stays unset if never called.
			File file = XmlIDEUtils.openFileDialog(SWT.OPEN, QUERY_DIALOG_TITLE, CONTENT_INFO);
			if (file == null) return;
			// The absolute path is converted to a URI before being stored as the system id.
			domSource.setSystemId(LocationManager.getDefault().getURI(file.getAbsolutePath()));
			domSource.setNode(null);
		}
		loadDocument();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
	 */
	public void selectionChanged(SelectionChangedEvent event) {
	}

	public void setViewer(Viewer viewer) {
		// The viewer argument is ignored. The enabled state depends only on isAvailable.
		setEnabled(isAvailable());
	}

	/**
	 * Tests if the action is available. By default, it is true.
	 * @return true if the action can be enabled
	 */
	protected boolean isAvailable() {
		return true;
	}

	/**
	 * Loads the document from the source
	 */
	protected void loadDocument() {
		try {
			// Any exception from load is reported as the parse error message, and its details are
			// not shown.
			this.load(domSource);
		} catch(Exception e) {
			MessageManager.getDefault().showErrorMessage(PARSER_DOCUMENT_EXCEPTION_MESSAGE);
		}
	}

	/**
	 * Implements the load operation for the source
	 * @param source the source to load
	 */
	protected  abstract void load(Source source);

	/**
	 * Sets the interactive mode
	 * @param interactiveMode to open the file dialog window to get the file name
	 */
	public void setIntercativeMode(boolean interactiveMode) {
		this.interactiveMode = interactiveMode;
	}

	/**
	 * Sets the URI for loading the file
	 * @param systemID to set the document to be loaded
	 */
	public void setSystemID(String systemID) {
		domSource.setSystemId(LocationManager.getDefault().getURI(systemID));
		// Clears the node so the next load reads from the new system id, not from a previously
		// loaded node.
		domSource.setNode(null);
	}

}
