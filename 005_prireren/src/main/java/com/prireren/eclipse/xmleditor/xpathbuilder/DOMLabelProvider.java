/*
 * Gives a two-column table of DOM nodes its labels: column 0 shows the node name and column 1
 * shows the node's text, and no images are supplied.
 */
package com.prireren.eclipse.xmleditor.xpathbuilder;

import com.prireren.core.utils.StringFormatter;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class DOMLabelProvider extends LabelProvider  implements ITableLabelProvider {

	/**
	 * Constructor for DOMLabelProvider.
	 */
	public DOMLabelProvider() {
		super();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ILabelProvider#getImage(java.lang.Object)
	 */
	public Image getImage(Object element) {
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ILabelProvider#getText(java.lang.Object)
	 */
	public String getText(Object element) {
		// Elements that are not Nodes raise a ClassCastException here.
		Node node=(Node) element;
		
		String result=node.getNodeName();
		
		// A null node name is shown as "/".
		return result==null?"/":result;
	}
	
	private String readValue(Node node){
		StringBuffer result=new StringBuffer(50);
		// A Text node shows its own value. Any other node joins the values of its direct TEXT_NODE
		// children only, so the text of nested elements and of CDATA sections is left out.
		if (node instanceof Text) {
			result.append(node.getNodeValue());
		} else {
				NodeList children=node.getChildNodes();
				for (int i=0;i<children.getLength();i++) {
					if ( children.item(i).getNodeType()==Node.TEXT_NODE) {
						result.append(children.item(i).getNodeValue());
					}
				}
		}
		
		return StringFormatter.toReadableString(result);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
	 */
	public String getColumnText(Object element, int columnIndex) {
		switch(columnIndex) {
			case 0:	return getText(element);
			case 1: return readValue((Node)element);
		}
		// Any column index other than 0 or 1 is rejected.
		throw new RuntimeException("Unsupported column");
	}

}
