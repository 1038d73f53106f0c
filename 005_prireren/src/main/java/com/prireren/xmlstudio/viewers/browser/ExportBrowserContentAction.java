package com.prireren.xmlstudio.viewers.browser;

import com.prireren.xml.htmlsax.HTMLSAXReader;
import com.prireren.xmlstudio.ide.IDEConstants;
import com.prireren.xmlstudio.ide.IDEErrorMessages;
import com.prireren.xmlstudio.ide.IDEUserResources;
import com.prireren.xmlstudio.ide.MessageManager;
import com.prireren.xmlstudio.ide.XmlIDEUtils;
import com.prireren.xmlstudio.ide.editors.MultiPagePartFactory;
import com.prireren.xmlstudio.swtutils.SWTViewerUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;

/**
 * The action that exports the content of the browser viewer
 * to a file.
 *
 * <p>
 */

public class ExportBrowserContentAction extends Action implements ISelectionChangedListener {
	/**
	 * The query dialog title
	 */
	public static final String QUERY_DIALOG_TITLE = IDEUserResources
			.getDialogTitle("save_browser_content");

	/**
	 * The message that indicates the error happens when document
	 * export does not support.
	 */
	public static final String UNSUPPORTED_FORMAT_ERROR = IDEErrorMessages
			.getErrorMessage(65);

	/**
	 * The file dialog filters
	 */
	public static final String CONTENT_INFO[][] = {
		{ "*.htm", "*.*" },
		{ IDEUserResources.getDialogComponentTitle(
				"save_browser_content",
				"ftype"), "*.*" } };

 	private BrowserViewer viewer;

	/**
	 * Creates the export content action
	 */
	public ExportBrowserContentAction() {
		setId(IDEConstants.XML_DOCUMENT_EXPORT_CONTENT_ACTION_ID);
		MultiPagePartFactory.getDefault().initModelAction(this, getId());
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		if (!hasValidViewer()) return;

		// A cancelled dialog yields null and ends the action.
		File file = XmlIDEUtils.openFileDialog(SWT.SAVE, QUERY_DIALOG_TITLE, CONTENT_INFO);
		if (file == null) return;
		// Builds the content again from the current input, so the transformation runs again
		// instead of reading the widget.
		Object o = viewer.createBrowserContent(viewer.getInput());
		// only textual content can be exported
		if (!(o instanceof String)) {
			MessageManager.getDefault().showErrorMessage(UNSUPPORTED_FORMAT_ERROR);
			return;
		}
		// create the writer for the selected file
		try {
			String content = (String) o;
			// The writer's encoding comes from the content, so createWriter needs the full text
			// before writing.
			Writer writer = createWriter(content, file);
			try {
				writer.write(content);
				writer.flush();
			} finally {
				writer.close();
			}
		} catch (Exception e) {
			MessageManager.getDefault().showErrorMessage(
    				73,
    				e);
		}
	}

	/**
	 * Creates this writer for serializing the browser content to the destination
	 * @param content the content
	 * @param file the file to save
	 * @return the writer
	 * @throws UnsupportedEncodingException this exception can be throw if the encoding is not supported
	 * @throws FileNotFoundException this exception will occur if the file can not be opened
	 */
	protected Writer createWriter(Object content, File file) throws UnsupportedEncodingException, FileNotFoundException {
		String html = (String) content;
		// Uses the encoding declared inside the HTML, with "UTF-8" passed as the fallback. A
		// declared charset unknown to the JVM raises UnsupportedEncodingException.
		String encoding = HTMLSAXReader.getHTMLDocumentEncoding(new StringReader(html), "UTF-8", true);
		FileOutputStream out = new FileOutputStream(file);
		try {
			return new OutputStreamWriter(out, encoding);
		} catch (UnsupportedEncodingException e) {
			try {
				out.close();
			} catch (IOException ignored) {
			}
			throw e;
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
	 */
	public void selectionChanged(SelectionChangedEvent event) {
	}

	/**
	 * Sets the browser viewer whose content is exported
	 * @param viewer the viewer, ignored if it is not a browser viewer
	 */
	public void setViewer(Viewer viewer) {
		// Any non-browser viewer clears the reference, so the action disables itself.
		if (!(viewer instanceof BrowserViewer))
			this.viewer = null;
		else
			this.viewer = (BrowserViewer) viewer;
		setEnabled(hasValidViewer());
	}

	/**
	 * Tests if the viewer is valid for the use of this action
	 * @return the viewer is valid, false otherwise
	 */
	protected boolean hasValidViewer() {
		return SWTViewerUtils.isViewerValid(viewer);
	}

}
