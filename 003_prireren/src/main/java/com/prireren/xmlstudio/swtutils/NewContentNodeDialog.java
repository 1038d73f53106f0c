package com.prireren.xmlstudio.swtutils;

import com.prireren.eclipse.models.dom.DOMModelTypesProvider;
import com.prireren.xmlstudio.ide.utils.SelectionUtils;
import com.prireren.xmlstudio.viewers.content.SimpleDOMContentViewer;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Node;

/**
 * Template for new content node dialog
 * 
 */
public class NewContentNodeDialog extends NewNodeDialog {

	private SimpleDOMContentViewer contentViewer;

	public NewContentNodeDialog(Shell parentShell,
			ILabelProvider labelProvider, ITreeContentProvider contentProvider) {
		super(parentShell, labelProvider, contentProvider);

		/*
		 * Remove resize and max styles from the shell.
		 */
		setShellStyle(getShellStyle() & ~SWT.RESIZE & ~SWT.MAX);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.prireren.xmlstudio.swtutils.NewNodeDialog#createResultNode()
	 */
	protected Node createResultNode() {
		// The viewer exists only after createFields(container) has run. Before that, no node is produced.
		if (contentViewer == null) {
			return null;
		}

		int type = contentViewer.getNodeClassType();
		return DOMModelTypesProvider.getDefault().createContentNode(type,
				contentViewer.getDocument().get(), getDocument());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.prireren.xmlstudio.swtutils.NewNodeDialog#canEditValue()
	 */
	protected boolean canEditValue() {
		// Always false for this dialog.
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.prireren.xmlstudio.swtutils.NewNodeDialog#a(org.eclipse.swt.widgets.Composite)
	 */
	protected void createFields(Composite container) {
		contentViewer = new SimpleDOMContentViewer(container, SWT.BORDER
				| SWT.H_SCROLL | SWT.V_SCROLL);

		GridData gridData = SWTControlUtils.createGrabAllLayoutData();
		// The size is given in characters and lines of the dialog font: 60 wide and 15 high.
		gridData.widthHint = convertWidthInCharsToPixels(60);
		gridData.heightHint = convertHeightInCharsToPixels(15);
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;

		contentViewer.getControl().setLayoutData(gridData);

		// setup parsing only if document is defined.
		if (getDocument() != null) {
			contentViewer.setXMLInput(SelectionUtils
					.createSelection(getDocument().createTextNode("")));
		}

		// installs content aware validator, for getting structural data for
		// node.
		if (getInput() instanceof Node) {
			contentViewer.installContentValidatorNode((Node) getInput());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.prireren.xmlstudio.swtutils.NewNodeDialog#refreshValueCombo()
	 */
	protected void refreshValueCombo() {
		// do nothing.
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.prireren.xmlstudio.swtutils.NewNodeDialog#if__3(java.lang.Object)
	 */
	protected boolean isSchemaElementSelectable(Object namespace) {
		// Returns false for every namespace.
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.prireren.xmlstudio.swtutils.NewNodeDialog#getNamespaceList()
	 */
	protected List getNamespaceList() {
		// This list is immutable, so callers must not add to it. NewAttributeDialog's list.add,
		// for example, would throw UnsupportedOperationException on it.
		return Collections.EMPTY_LIST;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.prireren.xmlstudio.swtutils.NewNodeDialog#getValueText()
	 */
	protected String getValueText() {
		// there is no content text field, so return null
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.prireren.xmlstudio.swtutils.NewNodeDialog#computeResult()
	 */
	protected void computeResult() {
		// the result is built from the content viewer, not from the name combo.
		if (!SWTViewerUtils.isViewerValid(contentViewer)) {
			// An invalid viewer yields a null result rather than a node.
			setResult(null);
			return;
		}

		Node node = createResultNode();
		if (node == null) {
			setResult(null);
			return;
		}
		// A valid result is always a list holding exactly one node.
		setResult(Collections.singletonList(node));
	}
}
