package com.prireren.xmlstudio.swtutils;

import com.prireren.xmlstudio.ide.IDEUserResources;
import com.prireren.xmlstudio.xml.schema.DOMNodeGeneratorProvider;
import com.prireren.xmlstudio.xml.schema.SchemaNamespaceListProvider;

import java.util.List;

import org.apache.xerces.impl.xs.XSElementDecl;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Dialog for choosing element name and content when new element need to be
 * created.
 * 
 */
public class NewElementDialog extends NewNodeDialog {

	private static final String GENERATE_ATTRIBUTES_TEXT = IDEUserResources
			.getDialogComponentTitle("create_node", "btn_gen_attr");

	private static final String GENERATE_CONTENT_TEXT = IDEUserResources
			.getDialogComponentTitle("create_node", "btn_gen_content");

	private Button contentButton = null;
	private Button attributesButton = null;

	public NewElementDialog(Shell parentShell, ILabelProvider labelProvider,
			ITreeContentProvider contentProvider) {
		super(parentShell, labelProvider, contentProvider);
	}

	protected Node createResultNode() {
		Object data = getNameSelection();

		if (data instanceof XSElementDecl) {
			XSElementDecl declaration = (XSElementDecl) data;

			Element elNode = DOMNodeGeneratorProvider.getDefault()
					.createElement(declaration, getDocument());
			// attributesButton and contentButton are created in createFields(parent) and are not null-checked
			// here, so this must run after createFields(parent).
			if (attributesButton.getSelection()) {
				DOMNodeGeneratorProvider.getDefault()
						.updateElementWithAttributes(declaration, getDocument(),
								elNode);
			}

			// Attributes are added before generated content, so content is set on an element that
			// already has its attributes.
			if (contentButton.getSelection()) {
				DOMNodeGeneratorProvider.getDefault().setNodeContent(
						declaration, getDocument(), elNode);
			}

			// The text node goes after any generated children. Empty or null text adds nothing.
			if (canEditValue()) {
				/*
				 * append value
				 */
				String content = getValueText();
				if (content != null && content.length() > 0) {
					Node textNode = getDocument()
							.createTextNode(content);
					elNode.appendChild(textNode);
				}
			}
			return elNode;
		} else {
			// Without a declaration, a bare element is created from the namespace and the combo
			// text, with no attributes or content.
			String namespaceUri = getNamespace();
			String name = nameCombo.getCombo().getText();

			return getDocument().createElementNS(namespaceUri, name);
		}
	}

	protected void createFields(Composite parent) {
		// The checkboxes follow the superclass controls and both start checked.
		super.createFields(parent);

		attributesButton = new Button(parent, SWT.CHECK);
		attributesButton.setText(GENERATE_ATTRIBUTES_TEXT);
		attributesButton.setSelection(true);
		contentButton = new Button(parent, SWT.CHECK);
		contentButton.setText(GENERATE_CONTENT_TEXT);
		contentButton.setSelection(true);
	}

	protected void refreshValueCombo() {
		updateValueOptions();

		// refreshValueCombo can run before createFields(parent) creates the buttons or after they are disposed. In those
		// cases only updateValueOptions() runs.
		if (contentButton == null || contentButton.isDisposed()) {
			return;
		}

		// When canEditValue() is true, content generation is unchecked and both checkboxes are locked. The
		// attributes checkbox keeps its current selection.
		if (canEditValue()) {
			contentButton.setSelection(false);
			contentButton.setEnabled(false);
			attributesButton.setEnabled(false);
			attributesButton.setEnabled(false);
		} else {
			contentButton.setEnabled(true);
			attributesButton.setEnabled(true);
		}
	}

	protected boolean isSchemaElementSelectable(Object namespace) {
		return SchemaNamespaceListProvider.getDefault()
				.filterSchemaElement(namespace, getNamespace());
	}

	protected List getNamespaceList() {
		List list = super.getNamespaceList();
		/*
		 * Filter namespaces
		 */
		SchemaNamespaceListProvider.getDefault().filterElementNamespaces(list);
		return list;
	}
}
