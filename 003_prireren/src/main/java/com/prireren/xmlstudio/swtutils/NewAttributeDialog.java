/*
 * Builds the DOM attribute for a new-node dialog. If the name combo selection is a schema
 * attribute declaration, the node is generated from that declaration; otherwise it is assembled
 * from the chosen namespace, the typed name and the value text. Value editing is allowed only once
 * a name has been typed. The namespace choices gain an unqualified entry when neither a default
 * nor an unqualified option is already offered.
 */
package com.prireren.xmlstudio.swtutils;

import com.prireren.xml.dom.ext.DOMOperations;
import com.prireren.xmlstudio.xml.schema.DOMNodeGeneratorProvider;

import java.util.List;

import org.apache.xerces.impl.xs.XSAttributeDecl;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Attr;
import org.w3c.dom.Node;

/**
 * New attribute dialog
 * 
 */
public class NewAttributeDialog extends NewNodeDialog {

	public NewAttributeDialog(Shell parentShell, ILabelProvider labelProvider,
			ITreeContentProvider contentProvider) {
		super(parentShell, labelProvider, contentProvider);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.prireren.xmlstudio.swtutils.NewNodeDialog#createResultNode()
	 */
	protected Node createResultNode() {
		// Either a schema declaration picked from the combo, or some other object when the name
		// was typed freely.
		Object data = getNameSelection();

		// The value from getValueText() replaces the generated one only when it is non-empty. A null or empty
		// value keeps whatever createAttribute produced.
		if (data instanceof XSAttributeDecl) {
			XSAttributeDecl declaration = (XSAttributeDecl) data;
			Attr attrNode = DOMNodeGeneratorProvider.getDefault()
					.createAttribute(declaration, getDocument());
			if (getValueText() != null && getValueText().length() > 0) {
				attrNode.setValue(getValueText());
			}
			return attrNode;
		} else {
			String namespaceUri = getNamespace();
			// The free text in the combo is used as the attribute name exactly as typed.
			String name = nameCombo.getCombo().getText();

			return DOMOperations.createAttribute(getDocument(), namespaceUri,
					name, getValueText());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.prireren.xmlstudio.swtutils.NewNodeDialog#canEditValue()
	 */
	protected boolean canEditValue() {
		// A missing or invalid combo turns value editing off.
		if (!SWTViewerUtils.isViewerValid(nameCombo)) {
			return false;
		}

		String name = nameCombo.getCombo().getText();

		if (name != null && name.length() > 0) {
			return true;
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.prireren.xmlstudio.swtutils.NewNodeDialog#refreshValueCombo()
	 */
	protected void refreshValueCombo() {
		updateValueOptions();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.prireren.xmlstudio.swtutils.NewNodeDialog#getNamespaceList()
	 */
	protected List getNamespaceList() {
		List list = super.getNamespaceList();

		// Nothing is added when a default entry exists. Otherwise, for example, ["urn:a"] becomes
		// ["urn:a", "<<unqualified>>"], appended to the list the superclass returned.
		if (list.contains("<<default>>")) {
			return list;
		}

		if (list.contains("<<unqualified>>")) {
			return list;
		}

		list.add("<<unqualified>>");
		return list;
	}
}
