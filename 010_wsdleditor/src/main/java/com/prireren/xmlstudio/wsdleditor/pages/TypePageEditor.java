/*
 * Edits the schema part of a WSDL types page by adding, cutting, copying, pasting, renaming and
 * removing the DOM nodes stored as data on tree items, and by applying hand-edited XML text back
 * into the document. Each structural change is made on the shared DOM Document taken from the
 * page. The document is then handed to the WSDL editor through setNewDocument, and the tree
 * selection and source pane are updated. A vector used as a one-slot clipboard keeps the copied
 * node between calls. Source edits are applied by serializing the whole document, splicing the
 * edited text over the selected node's text and giving the resulting string to the editor.
 */
package com.prireren.xmlstudio.wsdleditor.pages;

import com.prireren.xmlstudio.wsdleditor.ErrorConstants;
import com.prireren.xmlstudio.wsdleditor.document.WriteDocument;

import java.util.Vector;

import javax.wsdl.Definition;
import javax.wsdl.Types;
import javax.wsdl.extensions.UnknownExtensibilityElement;
import javax.xml.namespace.QName;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.TreeItem;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TypePageEditor
{
	private Document document;
	private Definition definition;
	private WriteDocument writer;
	private TypePage page;
	private TypePageViewer viewer;
	private StyledText sourceText;
	private TreeViewer treeViewer;
	private Button sourceButton;
	private Button editButton;
	private Button applyButton;
	private Button cancelButton;
	/**
	 * Holds at most one node, because cut and copy clear it before adding. It keeps a reference,
	 * so paste clones it at paste time.
	 */
	private Vector copiedNodes = new Vector();
	/**
	 * Read once at construction. Every element created by addNewElement goes into this namespace.
	 */
	private String schemaNamespace;
	
	public TypePageEditor(TypePage page)
	{
		this.page = page;
		
		// Every other method reads these fields, so they stay null until this has run.
		initFromPage();
	}

	
	/**
	 * Values are read once. Objects the page replaces later are not seen here until this is called
	 * again.
	 */
	protected void initFromPage()
	{
		this.document = this.page.getDocument();
		this.definition = this.page.getDefinition();
		this.viewer = this.page.getTypePageViewer();
		this.writer = this.page.getWriteDocument();
		this.treeViewer = this.page.getTreeViewer();
		this.sourceText = this.page.getSourceText();
		this.sourceButton = this.page.getAddButton();
		this.editButton = this.page.getDeleteButton();
		this.applyButton = this.page.getApplyButton();
		this.cancelButton = this.page.getResetButton();
		this.schemaNamespace = this.viewer.getNamespace();
	}
	
	/**
	 * Creates a schema element named "newElement" under the selected item. With schema prefix
	 * "xsd" the qualified name becomes "xsd:element"; with no prefix it is unqualified.
	 */
	protected void addNewElement()
	{
		// Returns without a change when nothing is selected, so appendNode's no-selection branch
		// is never reached from here.
		if(this.viewer.getSelectedItem() == null)return;
		TreeItem typeItem = this.viewer.getSelectedItem();
		
		Attr nameAttr = this.document.createAttribute("name");
		Element element;
		if(this.viewer.getSchemaPrefix() == null)
		{
			element = this.document.createElementNS(this.schemaNamespace, "element");
		}
		else
		{
			String schemaPrefix = this.viewer.getSchemaPrefix();
			element = this.document.createElementNS(this.schemaNamespace, (schemaPrefix+":"+"element"));
		}
		addNamedElement("newElement", 0, nameAttr, element);
	}
	
	/**
	 * Sets the name attribute before appending, so the node already carries its name when
	 * appendNode builds tree items from it.
	 */
	private void addNamedElement(String typeName, int flag, Attr nameAttr, Element element)
	{
		nameAttr.setValue(typeName);
		element.setAttributeNode(nameAttr);
		
		appendNode(element, typeName);
	}
	
	/**
	 * Clears the clipboard first, so a cut that fails on an empty selection leaves nothing to
	 * paste.
	 */
	protected void cutSelectedNode()
	{
		this.copiedNodes.clear();
		if(this.viewer.getSelectedItem() == null)return;
		TreeItem treeItem = this.viewer.getSelectedItem();
		if(treeItem.getData() == null)return;
		Node treeNode = (Node)treeItem.getData();
		this.copiedNodes.add(treeNode);
		// The parent is captured before removal because the selected item may be disposed by
		// removeSelectedNode.
		TreeItem parentItem = treeItem.getParentItem();
		Point parentPoint = getItemBounds(parentItem);
		// Passes true to get past the confirmation gate in removeSelectedNode. The detached node
		// stays in the clipboard for a later paste.
		removeSelectedNode(true);
		this.page.getWSDLEditor().setNewDocument(this.document);
		TreeItem[] items = new TreeItem[1];
		items[0] = parentItem;
		this.page.getTree().setSelection(items);
		this.viewer.showSelectedSource();
	}
	
	/**
	 * Stores the live node, so any edit made to it before pasting also appears in the pasted
	 * clone.
	 */
	protected void copySelectedNode()
	{
		this.copiedNodes.clear();
		if(this.viewer.getSelectedItem() == null)return;
		TreeItem treeItem = this.viewer.getSelectedItem();
		if(treeItem.getData() == null)return;
		Node treeNode = (Node)treeItem.getData();
		this.copiedNodes.add(treeNode);
	}
	
	protected void pasteCopiedNode()
	{
		if(this.copiedNodes.size() < 1)return;
		Node copiedNode = (Node)this.copiedNodes.get(0);
		if(copiedNode == null)return;
		// Nodes the viewer gives no display name cannot be pasted. The display name becomes both
		// the tree label and the clone's name attribute.
		if(viewer.getNodeDisplayName(copiedNode) == null)return;
		pasteClone(copiedNode, viewer.getNodeDisplayName(copiedNode), 0);
	}
	
	/**
	 * Deep clone, so the clipboard node stays detached and pasting twice gives two independent
	 * subtrees.
	 */
	private void pasteClone(Node cutNode, String name, int flag)
	{
		Node clonedNode = cutNode.cloneNode(true);
		if(viewer.getNameAttribute(clonedNode) != null)
		{
			viewer.getNameAttribute(clonedNode).setNodeValue(name);
		}
		
		appendNode(clonedNode, name);
	}
	
	/**
	 * Handles three cases. With no selection, the node goes under the first wsdl:types element and
	 * its item goes under the root. With a selected item that holds a node, the node becomes that
	 * node's DOM child. With a selected item that has no node, the DOM parent is the types element
	 * but the tree parent is the selected item. If no types element exists, it returns before
	 * attaching anything.
	 */
	private void appendNode(Node tnode, String tName)
	{
		TreeItem pasteItem = null;
		Node parentNode = null;
		if(this.viewer.getSelectedItem() == null)
		{
			if(viewer.getRootItem() != null)
			{
				TreeItem rootItem = viewer.getRootItem();
				Node typeNode = findTypesElement();
				if(typeNode == null)
				{
					return;
				}
				typeNode.appendChild(tnode);
				pasteItem = viewer.createLeafItem(rootItem, tName, tnode);
				viewer.addNamedChildren(tnode, pasteItem);
				// Nodes without a name attribute get the generic node image.
				if(viewer.getNameAttribute(tnode) == null)
				{
					pasteItem.setImage(this.page.getNodeImage());
				}
				Point rootPoint = getItemBounds(rootItem);
				TreeItem[] items = new TreeItem[1];
				items[0] = pasteItem;
				this.page.getTree().setSelection(items);
				this.page.getWSDLEditor().setNewDocument(this.document);
				this.viewer.showSelectedSource();
			}
			else return;
		}
		else
		{
			TreeItem pItem = this.viewer.getSelectedItem();
			if(pItem.getData() != null)
			{
				parentNode = (Node)pItem.getData();
				parentNode.appendChild(tnode);
				pasteItem = viewer.createLeafItem(pItem, tName, tnode);
				viewer.addNamedChildren(tnode, pasteItem);
				if(viewer.getNameAttribute(tnode) == null)
				{
					pasteItem.setImage(this.page.getNodeImage());
				}
				Point pPoint = getItemBounds(pItem);
				TreeItem[] items = new TreeItem[1];
				items[0] =pasteItem;
				this.page.getTree().setSelection(items);
				this.page.getWSDLEditor().setNewDocument(this.document);
				this.viewer.showSelectedSource();
			}
			else
			{
				Node typeNode = findTypesElement();
				if(typeNode == null)
				{
					return;
				}
				typeNode.appendChild(tnode);
				pasteItem = viewer.createLeafItem(pItem, tName, tnode);
				viewer.addNamedChildren(tnode, pasteItem);
				if(viewer.getNameAttribute(tnode) == null)
				{
					pasteItem.setImage(this.page.getNodeImage());
				}
				Point pItemPoint = getItemBounds(pItem);
				TreeItem[] items = new TreeItem[1];
				items[0] = pasteItem;
				this.page.getTree().setSelection(items);
				this.page.getWSDLEditor().setNewDocument(this.document);
				this.viewer.showSelectedSource();
			}
		}
	}
	
	/**
	 * The item's text has already been edited; it is copied into the node's name attribute. The
	 * item must carry a Node as data. Nodes without attributes or without a name attribute are
	 * left unchanged.
	 */
	protected void renameItem(TreeItem renameItem)
	{
		Node renameNode = (Node)renameItem.getData();
		NamedNodeMap attributes = renameNode.getAttributes();
		if(attributes == null) return;
		Node nameNode = attributes.getNamedItem("name");
		if(nameNode == null)return;
		String newName = renameItem.getText();
		nameNode.setNodeValue(newName);
		// The position is taken before the editor update, and afterwards whatever item lies at
		// that point is selected.
		Point nameItemBounds = getItemBounds(renameItem);
		this.page.getWSDLEditor().setNewDocument(this.document);
		renameItem.setData(renameNode);
		TreeItem[] items = new TreeItem[1];
		items[0] = this.page.getTree().getItem(nameItemBounds);
		this.page.getTree().setSelection(items);
	}
	
	/**
	 * Returns at once when confirmed is false. Top-level items are never removed; an information
	 * dialog is shown instead.
	 */
	protected void removeSelectedNode(boolean confirmed)
	{
		if(!confirmed)return;
		if(this.viewer.getSelectedItem() == null)return;
		TreeItem nitem = this.viewer.getSelectedItem();
		if(nitem.getData() == null)return;
		Node removeNode = (Node)nitem.getData();
		if(nitem.getParentItem() != null)
		{
			TreeItem parentItem = nitem.getParentItem();
			Point parentBounds = getItemBounds(parentItem);
			TreeItem[] items = new TreeItem[1];
			items[0] = parentItem;
			// A parent item with no node stands for the types element, so removal goes through
			// removeFromTypes.
			if(parentItem.getData() != null)
			{
				removeChildNode(removeNode.getParentNode(), removeNode);
				this.page.getTree().setSelection(items);
			}
			else
			{
				removeFromTypes(removeNode);
				this.page.getTree().setSelection(items);
			}
		}
		else
		{
			MessageDialog.openInformation(this.page.getShell(),"" , ErrorConstants.ERROR_CHANGE_TYPE_NAME);
		}
		// The item is disposed only if the node really left its parent. If removeFromTypes
		// declined, the tree item stays.
		if(removeNode.getParentNode() == null)nitem.dispose();
	}
	
	/**
	 * Removes the node only when it is a direct child of the first types element, but it updates
	 * the editor in every case that finds one.
	 */
	private void removeFromTypes(Node removeNode)
	{
		Node typeNode = findTypesElement();
		if(typeNode == null)return;
		if(removeNode.getParentNode().equals(typeNode))
		{
			typeNode.removeChild(removeNode);
		}
		this.page.getWSDLEditor().setNewDocument(this.document);
	}
	
	private void removeChildNode(Node parentNode, Node removeNode)
	{
		if(parentNode == null) return;
		parentNode.removeChild(removeNode);
		this.page.getWSDLEditor().setNewDocument(this.document);
	}
	
	/**
	 * For example, if the selected node serializes as <element name="a"/> and the text box holds
	 * <element name="b"/>, the first matching fragment in the serialized document is replaced. The
	 * editor then refreshes and the page data is rebuilt. The source page is shown if the editor
	 * reports an error. Apply and cancel are disabled afterwards.
	 */
	protected void applySourceText()
	{
		if(this.getSelectedNodeXml() == null)return;
		if(this.viewer.getSelectedItem() == null)return;
		TreeItem selectedItem = this.viewer.getSelectedItem();
		Point itemBounds = getItemBounds(selectedItem);
		String oldXml = getSelectedNodeXml();
		String newXml = sourceText.getText();
		if(replaceInDocument(oldXml, newXml) == null)return;
		String newDocXml = replaceInDocument(oldXml, newXml);
		this.page.getWSDLEditor().setNewSourceString(newDocXml);
		this.page.getWSDLEditor().refreshDocument(true);
		this.page.setPageData();
		if(this.page.getWSDLEditor().hasError())this.page.getWSDLEditor().showSourcePage();
		this.applyButton.setEnabled(false);
		this.cancelButton.setEnabled(false);
		
	}
	
	/**
	 * Discards typed text by redisplaying the selected node's XML.
	 */
	protected void cancelEdit()
	{
		this.viewer.showSelectedSource();
		this.applyButton.setEnabled(false);
		this.cancelButton.setEnabled(false);
	}
	
	protected boolean hasCopiedNode()
	{
		if(this.copiedNodes.size() < 1)return false;
		else return true;
	}
	
	/**
	 * Serializes the DOM with the same writer as getSelectedNodeXml, so the old fragment matches
	 * its formatting. For document "<a><b/></a>" with old "<b/>", offset is 3, end is 7, and the
	 * result is "<a>" + new + "</a>". Returns null when the document or root is missing or the
	 * fragment is not found.
	 */
	private String replaceInDocument(String oldXml, String newXml)
	{
		if(this.document == null)return null;
		Element documentElement = document.getDocumentElement();
		if(documentElement == null)return null;
		String documentDirty = this.writer.write(documentElement, null);
		int offset = documentDirty.indexOf(oldXml);
		if(offset < 0)return null;
		int endOffset = offset + oldXml.length();
		String beforeOffset = documentDirty.substring(0, offset);
		String afterOffset = documentDirty.substring(endOffset);
		String newDocument = (beforeOffset+newXml+afterOffset);
		return newDocument;
	}
	
	/**
	 * Same splice, but against the editor's current source string instead of a fresh
	 * serialization.
	 */
	private String replaceInSource(String oldXml, String newXml)
	{
		if(this.page.getWSDLEditor().getSourceString() == null)return null;
		String documentDirty = this.page.getWSDLEditor().getSourceString();
		int offset = documentDirty.indexOf(oldXml);
		if(offset < 0)return null;
		int endOffset = offset + oldXml.length();
		String beforeOffset = documentDirty.substring(0, offset);
		String afterOffset = documentDirty.substring(endOffset);
		String newDocument = (beforeOffset+newXml+afterOffset);
		return newDocument;
	}
	
	/**
	 * Reuses the definition's Types or creates one, and ignores nodes that are not elements. It
	 * wraps the element as an extensibility element typed by its namespace and local name, then
	 * hands the definition, not the DOM, to the editor.
	 */
	private void addTypesElement(Node schemaNode)
	{
		Types types = null;
		if(this.definition.getTypes() != null)
		{
			types = definition.getTypes();
		}
		else
		{
			types = definition.createTypes();
		}
		if(types == null)return;
		if(schemaNode.getNodeType() != Node.ELEMENT_NODE) return;
		UnknownExtensibilityElement extension= new UnknownExtensibilityElement();
		extension.setElement((Element)schemaNode);
		String namespace = schemaNode.getNamespaceURI();
		String localPart = schemaNode.getLocalName();
		extension.setElementType(new QName(namespace, localPart));
		types.addExtensibilityElement(extension);
		this.definition.setTypes(types);
		this.page.getWSDLEditor().setNewDocument(this.definition);
	}
	
	/**
	 * Selects the item. When a node is given, it adds the node's named children under the item and
	 * shows the node's XML in the source pane.
	 */
	private void selectAndShow(TreeItem rootItem, Node rootNode)
	{
		TreeItem[] items = new TreeItem[1];
		items[0] = rootItem;
		this.page.getTree().setSelection(items);
		if(rootNode != null)
		{
			this.viewer.addNamedChildren(rootNode, rootItem);
			String elementXml = this.writer.write(rootNode, null);
			this.sourceText.setText(elementXml);
		}
	}
	
	/**
	 * Linear equality scan over the viewer's type names. It returns false when the viewer has no
	 * list.
	 */
	private boolean isTypeName(String name)
	{
		if(this.viewer.getTypeName() == null)return false;
		Vector names = this.viewer.getTypeName();
		for(int i = 0; i < names.size(); i++)
		{
			if(name.equals(names.get(i)))return true;
		}
		return false;
	}
	
	/**
	 * The first types element in document order, in the WSDL 1.1 namespace only. Elements named
	 * types in other namespaces are ignored.
	 */
	private Node findTypesElement()
	{
		NodeList list = document.getElementsByTagNameNS("http://schemas.xmlsoap.org/wsdl/", "types");
		if(list == null)return null;
		if(list.getLength() <= 0)return null;
		return list.item(0);
	}
	
	/**
	 * Top-left corner of the item's bounds, or null for a null item.
	 */
	private Point getItemBounds(TreeItem titem)
	{
		if(titem == null)return null;
		Rectangle nodeRectangle = titem.getBounds();
		if(nodeRectangle == null)return null;
		Point nodePoint = new Point(nodeRectangle.x, nodeRectangle.y);
		return nodePoint;
	}
	
	/**
	 * Null when nothing is selected or the item carries no node, which makes applySourceText
	 * return early.
	 */
	private String getSelectedNodeXml()
	{
		if(this.viewer.getSelectedItem() == null)return null;
		TreeItem selectedItem = this.viewer.getSelectedItem();
		if(selectedItem.getData() == null)return null;
		Node selectedNode = (Node)selectedItem.getData();
		String selectedXml = writer.write(selectedNode, null);
		return selectedXml;
	}
	
	/**
	 * Afterwards hasCopiedNode reports false until the next cut or copy.
	 */
	protected void clearCopied()
	{
		if(this.copiedNodes == null)return;
		this.copiedNodes.clear();
	}
	
}
