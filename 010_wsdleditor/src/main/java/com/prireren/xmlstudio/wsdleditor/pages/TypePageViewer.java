package com.prireren.xmlstudio.wsdleditor.pages;

import com.prireren.xmlstudio.wsdleditor.document.WriteDocument;
import com.prireren.xmlstudio.wsdleditor.editor.WsdlEditor;

import java.util.List;
import java.util.Vector;

import javax.wsdl.Definition;
import javax.wsdl.Types;
import javax.wsdl.extensions.ExtensibilityElement;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * TypePageViewer class keeps the common methods to deal with a definition
 * Type part, such as type trees and type specific features
 */
public class TypePageViewer
{
	private WsdlEditor wsdlEditor;
	private Definition definition;
	private Document document;
	private TypePage typePage;
	private TypePageEditor typePageEditor;
	private WriteDocument writer;
	private DefinitionPage definitionPage;
	private StyledText sourceText;
	private Button addButton;
	private Button gotoButton;
	private Button applyButton;
	private Button revertButton;
	private Tree typeTree;

	private TreeItem rootItem;
	private Node currentNode;
	private String namespaceURI="";
	private String localName="";
	private Vector typeNameList=new Vector();;
	private ModifyListener modifyListener;
	private Image typeNodeImage;
	private Image elementImage;
	private Image nodeImage;

	public TypePageViewer(TypePage typePage)
	{
		this.typePage = typePage;
	}

	protected void initialize()
	{
		wsdlEditor = typePage.getWSDLEditor();
		typePageEditor=typePage.getTypePageEditor();
		definitionPage=wsdlEditor.getDefinitionPage();
		writer = typePage.getWriteDocument();
		definition = typePage.getDefinition();
		document = typePage.getDocument();
		typeTree = typePage.getTree();
		sourceText = typePage.getSourceText();
		addButton=typePage.getAddButton();
		gotoButton=typePage.getDeleteButton();
		applyButton=typePage.getApplyButton();
		revertButton=typePage.getResetButton();
		typeNodeImage= typePage.getTypeNodeImage();
		elementImage=typePage.getElementImage();
		nodeImage=typePage.getNodeImage();

		loadTypes();
		attachFocusListener();
	}

	/**
	 * Set up the focus listener for showing and hiding the modify listener
	 *
	 */
	protected void attachFocusListener()
	{
		// The modify listener lives only while the source text has focus. Each focusGained creates
		// a new one, and only the latest is kept for removal, so this relies on focusLost
		// following every focusGained.
		sourceText.addFocusListener(new FocusListener(){
			public void focusGained(FocusEvent event)
			{
				attachModifyListener();
				// Button state is recomputed on focus because text set by showSelectedSource while
				// unfocused triggers no listener.
				if ( isSourceModified())
				{
					applyButton.setEnabled(true);
					revertButton.setEnabled(true);
				}
				else
				{
					applyButton.setEnabled(false);
					revertButton.setEnabled(false);
				}
			}

			public void focusLost(FocusEvent event)
			{
				detachModifyListener();
			}
		});
	}

	/**
	 * Attache a modify listener, changes of editor will trigger the
	 * event
	 *
	 */
	private void attachModifyListener()
	{
		modifyListener = new ModifyListener(){
			public void modifyText(ModifyEvent event)
			{
				if ( isSourceModified())
				{
					applyButton.setEnabled(true);
					revertButton.setEnabled(true);
				}
				else
				{
					applyButton.setEnabled(false);
					revertButton.setEnabled(false);
				}
			}
		};
		sourceText.addModifyListener(modifyListener);
	}

	/**
	 * Detach the modify listener
	 *
	 */
	private void detachModifyListener()
	{
		if (modifyListener != null)
			sourceText.removeModifyListener(modifyListener);
	}

	/**
	 * Load all types to the type viewer
	 */
	protected void loadTypes()
	{
		// Clears the tree and the source pane first, so every early return below leaves an empty
		// viewer rather than stale content.
		typeTree.removeAll();
		sourceText.setText("");
		// check if document is valid
		if ( definition == null )
			return;
		// check if type must exist or not
		if ( definition.getTypes() == null )
		{
			return;
		}
		Types multipleTypes = definition.getTypes();

		// check if types exists
		if (multipleTypes == null)
			return;

		// add type root item
		addRootItem("types",this.getTypeNode());

		// show the source of the selected item
		showSelectedSource();

		// load all the types
		if ( multipleTypes.getExtensibilityElements() !=null )
		{
			List extensibilities = multipleTypes.getExtensibilityElements();
			// no item? return
			if ( extensibilities.isEmpty())
				return;

			// unknown item ? return
			Object object = extensibilities.get(0);
			if ( object== null)
				return;

			// object is schema element
			if ( object instanceof ExtensibilityElement)
			{
				// check its parameters
				ExtensibilityElement schema = (ExtensibilityElement)object;
				if ( schema.getElementType() != null )
				{
					if ( schema.getElementType().getNamespaceURI() !=null &&
						 schema.getElementType().getLocalPart() != null )
					{
						// These two fields are kept for later lookups: findNamedNode and getPrefix
						// match against this namespace and local name.
						namespaceURI = schema.getElementType().getNamespaceURI();
						localName = schema.getElementType().getLocalPart();
						addTypeChildren(namespaceURI);
					}
				}
			}
		}
	}

	/**
	 * Get the Types node
	 * @return Types node
	 */
	public Node getTypeNode()
	{
		Node node=null;
		// Matches only elements in the WSDL 1.1 namespace, and only the first wsdl:types element
		// is returned.
		NodeList typeNodes = document.getElementsByTagNameNS("http://schemas.xmlsoap.org/wsdl/","types");
		if ( typeNodes == null )
			return null;

		// no type ???
		if ( !(typeNodes.getLength() > 0) )
        {
			return null;
        }

		return typeNodes.item(0);
	}

	/**
	 * add type root element's children
	 *
	 */
	protected void addTypeChildren(String namespaceURI)
	{
		Node node=getTypeNode();
		if ( node == null)
			return;

		NodeList subNodes=node.getChildNodes();
		if ( subNodes == null )
			return;

		for ( int i=0; i<subNodes.getLength(); i++)
		{
			Node subNode=subNodes.item(i);
			// Runs for every child, including text and comment nodes; those usually have a null
			// prefix, which markNamespaceUsed ignores.
			markNamespaceUsed(subNode.getPrefix());
			if ( subNode.getNodeType() == Node.ELEMENT_NODE)
			{
				if ( subNode.getNodeName() != null )
				{
					// A named element shows its name attribute with the element image. An unnamed
					// one shows its local name with the plain node image.
					Node nameNode=getNameAttribute(subNode);
					if ( nameNode != null )
					{
						String nodeName=nameNode.getNodeValue();
						TreeItem subItem=createChildItem(rootItem, nodeName, subNode);

						// get name=xxx item
						addNamedChildren(subNode,subItem);
					}
					else
					{
						TreeItem subItem=createChildItem(rootItem, subNode.getLocalName(), subNode);
						subItem.setImage(this.nodeImage);
						// get name=xxx item
						addNamedChildren(subNode,subItem);
					}
				}
			}
		}
	}

	// get name item's children
	protected void addNamedChildren(Node parentNode, TreeItem parentItem)
	{
		if ( parentNode == null )
			return;

		if ( parentNode.getChildNodes() == null )
			return;

		NodeList subNodes=parentNode.getChildNodes();
		for ( int i=0; i<subNodes.getLength(); i++)
		{
			Node subNode=subNodes.item(i);
			if ( subNode.getNodeType() == Node.ELEMENT_NODE)
			{
				// if this item has parent?
				if ( subNode.getAttributes()!=null)
				{
					// get name item
					NamedNodeMap attrs=subNode.getAttributes();

					// An element without a name attribute gets no tree item. Its named descendants
					// are attached to the same parent item, so wrappers disappear. For example,
					// complexType name=A > sequence > element name=b shows as A > b.
					if ( attrs.getNamedItem("name")==null)
					{
						if ( subNode.getChildNodes() != null)
							this.addNamedChildren(subNode, parentItem);
					}
					else
					{
						Node nameAttr=attrs.getNamedItem("name");
						if ( nameAttr != null )
						{
							String nodeName=nameAttr.getNodeValue();
							TreeItem subItem=this.createChildItem(parentItem, nodeName, subNode);

							// get name=xxx item
							if ( subNode.getChildNodes() != null)
								this.addNamedChildren(subNode, subItem);
						}
					}
				}
				else
				{
					if ( subNode.getChildNodes() != null)
						this.addNamedChildren(subNode, parentItem);
				}
			}
		}
	}

	protected void addRootItem(String name, Object node)
	{
		rootItem=new TreeItem(typeTree, SWT.NULL);
		rootItem.setText(name);
		if ( node != null)
			rootItem.setData(node);
		rootItem.setImage(this.typeNodeImage);
	}

	protected TreeItem createChildItem(TreeItem parent, String name, Object node)
	{
		TreeItem item=null;
		item=new TreeItem(parent, SWT.NULL);
		item.setText(name);
		if ( node != null )
		{
			item.setData(node);
		}
		item.setImage(this.elementImage);
		return item;
	}

	protected TreeItem createLeafItem(TreeItem parent, String name, Object node)
	{
		TreeItem item=null;
		item=new TreeItem(parent, SWT.NULL);
		item.setText(name);
		if ( node != null)
		{
			item.setData(node);
		}
		item.setImage(this.elementImage);
		return item;
	}

	/**
	 * Return the selected Tree item
	 * @return
	 */
	protected TreeItem getSelectedItem()
	{
		if ( typeTree == null || typeTree.isDisposed() )
			return null;


		TreeItem treeItem =null;
		if (typeTree.isDisposed())
			return null;

		if ( typeTree.getSelection()!=null )
		{
			TreeItem[]selection = typeTree.getSelection();
			// With a multiple selection, only the first selected item counts.
			if ( selection != null && selection.length > 0 && selection[0] != null)
				treeItem = selection[0];
		}
		return treeItem;
	}

	/**
	 * Show selected type item into the source viewer
	 *
	 */
	protected void showSelectedSource()
	{
		sourceText.setText("");
		if ( getSelectedItem( ) == null )
			return;
		TreeItem selectedItem = getSelectedItem();
		if ( selectedItem.getData() != null )
		{
			Node node = (Node)selectedItem.getData();
			String source=writer.write(node, null);
			sourceText.setText(source);
		}
	}

	/**
	 * Return if source viewer's content has been modified by
	 * comparing it with the data of the tree item object
	 * <p>
	 * NOTE; any page implements TypePageViewer should write
	 * their own methods and provide information for it.
	 *
	 * @return boolean returns true if modified. Otherwise false.
	 */
	protected boolean isSourceModified()
	{
		// no current tree item
		if ( getSelectedItem() == null )
			return false;

		// no text
		if ( sourceText.getText() == null )
			return false;

		TreeItem selectedItem = getSelectedItem();
		String textString = "";

		if ( selectedItem.getData() != null )
		{
			Node node = (Node)selectedItem.getData();
			// The tree node is serialised again on every check and compared by exact string. The
			// result is used only to set the Apply and Reset buttons.
			textString = new WriteDocument(wsdlEditor).write(node, null);
		}

		// if text in source viewer has been "touched"
		// even an extra white space, regard is as
		// modified. Once change that may need to compare
		// the content here
		if ( !textString.equals( sourceText.getText() ))
		{
			return true;
		}
		return false;
	}

	/**
	 * Hook for subclasses; does nothing here
	 */
	protected void onPageLoaded()
	{
	}
	
	protected void expandRoot()
	{
		// Guarded because the root item is disposed whenever loadTypes clears the tree.
		if (rootItem!=null && !rootItem.isDisposed())
			rootItem.setExpanded(true);
	}

	/**
	 * Get all the type elements from schema under a specific
	 * namespace
	 * @return NodeList, a list of elements
	 */
	private NodeList getTypeElements()
	{
		if ( document.getElementsByTagNameNS(namespaceURI,"*")==null )
			return null;

		NodeList list = document.getElementsByTagNameNS(namespaceURI,"*");
		return list;
	}

	/**
	 * get all the namespace uri's elements
	 * @param uri
	 * @return
	 */
	protected NodeList getElementsByNamespace(String uri)
	{
		if ( document.getElementsByTagNameNS(uri,"*")==null )
			return null;

		NodeList list = document.getElementsByTagNameNS(uri,"*");
		return list;
	}

	/**
	 * Find a node with a name value for further operations. Namespace from
	 * its node parent will be used for further operation. Name value only
	 * can be used in one namespace scope
	 * @param nameValue String for name
	 * @return Node, node object in its parent node based on
	 * local past, namespace and the nodeValue
	 */
	protected Node findNamedNode(String nameValue)
	{
		// Searches every element in the stored schema namespace across the whole document, not
		// just the types section.
		if ( getTypeElements() == null )
			return null;

		NodeList nodes = getTypeElements();
		for (int i=0; i<nodes.getLength(); i++)
		{
			Node node = nodes.item(i);
			if ( node.getAttributes() != null )
			{
				NamedNodeMap attrs = node.getAttributes();
				// if a namespace is required?
				Node result = matchNamedNode(node.getPrefix(), node, attrs, nameValue);
				if ( result != null )
					return result;
			}
		}
		return null;
	}

	/**
	 * get the name node, if it has
	 * @param parentNode
	 * @return
	 */
	protected Node getNameAttribute(Node parentNode)
	{
		if ( parentNode.getAttributes() != null )
		{
			NamedNodeMap attrs = parentNode.getAttributes();
			if ( attrs.getNamedItem("name") != null )
			{
				Node nameNode=attrs.getNamedItem("name");
				return nameNode;
			}
		}
		return null;
	}

	/**
	 * Match a named node by all the parameters
	 * @param prefix String for current prefix
	 * @param node Node for this loop node
	 * @param attrs  NamedNodeMap attributes for the current node
	 * @param nameValue String for name
	 * @return
	 */
	private Node matchNamedNode (String prefix, Node node, NamedNodeMap attrs, String nameValue )
	{
		
		if ( prefix ==null )
		{
			if ( node.getNodeType() == Node.ELEMENT_NODE && 
					node.getParentNode().getNodeName().equals(localName))
			{
				if ( attrs.getNamedItem("name") != null )
				{
					Node nameNode = attrs.getNamedItem("name");
					if ( nameNode.getNodeValue().equals(nameValue) )
					{
						return nameNode;
					}
				}
			}
		}
		else
		{
			// The parent must carry the child's own prefix. For prefix xsd and local name schema,
			// the parent must be named xsd:schema, so only top-level declarations match.
			if ( node.getNodeType() == Node.ELEMENT_NODE && 
					node.getParentNode().getNodeName().equals(node.getPrefix()+":"+localName))
			{
				if ( attrs.getNamedItem("name") != null )
				{
					Node nameNode = attrs.getNamedItem("name");
					if ( nameNode.getNodeValue().equals(nameValue) )
					{
						return nameNode;
					}
				}
			}
		}
	
		return null;
	}

	/**
	 * Get the node name or node's name item's value
	 * @param node Node
	 * @return String
	 */
	protected String getNodeDisplayName(Node node)
	{
		if (node == null)
		{
			return null;
		}
		// Returns null for nodes without attributes, such as text nodes. Otherwise the name
		// attribute wins over the qualified node name.
		if ( node.getAttributes() == null)
			return null;

		NamedNodeMap attrs = node.getAttributes();
		if ( attrs.getNamedItem("name") != null )
			return attrs.getNamedItem("name").getNodeValue();

		if ( node.getNodeName() == null )
			return null;

		return node.getNodeName();
	}

	/**
	 * Get all type name and set it for the uri, for the schema compontent
	 * to get when save, if wsdl part component is needed to select
	 * its type, comboxt can be used to list all types in the definition
	 */
	public Vector getTypeName()
	{
		// The same Vector is cleared and refilled on every call, so a list returned earlier
		// changes when this is called again.
		typeNameList.clear();
		if ( rootItem == null )
			return typeNameList;

		if ( rootItem.isDisposed() )
			return typeNameList;

		// get all the root children
		TreeItem[] subTypes = rootItem.getItems();
		if (subTypes == null)
			return typeNameList;

		for ( int i=0; i<subTypes.length; i++)
		{
			TreeItem subTypeItem=subTypes[i];
			if ( subTypeItem != null )
			{
				// Root children without data are skipped and produce no entry.
				Node typeNode=(Node)subTypeItem.getData();
				if ( typeNode != null )
					addTypeEntry(subTypeItem, typeNode);
			}
		}
		return typeNameList;
	}

	/**
	 * Add entry to the list
	 * @param subTypeItem
	 * @param typeNode
	 */
	private void addTypeEntry(TreeItem subTypeItem, Node typeNode)
	{
		String URI = getTargetNamespace(typeNode);
		String prefix="";
		// check namespace availability
		if ( definitionPage != null && URI != null)
		{
			if ( definitionPage.getNamespacePrefix(URI)==null)
				appendWarning("Type's target namespace \"" + URI  +"\"is not defined");
			else
			{
				prefix=definitionPage.getNamespacePrefix(URI);
				markNamespaceUsed(prefix);
			}
		}
		//so make sure the first item in the 
		// vector is prefix which could be used for select
		// xsd component selection
		// now it adds prefix only
		Vector v=new Vector();
		// Index 0 is always the prefix. It stays empty when the target namespace is missing or has
		// no prefix in the definition page.
		v.add(0, prefix);
		// put the sub item's text to the vector
		collectItemTexts(subTypeItem, v);
		typeNameList.add(v);
	}
	/**
	 * Go through to get all the text in the item and put
	 * it in the vector agreement (the frist is prefix string)
	 * so the component selector can use it in defintion page.
	 * The content could be changed if needed
	 * @param subTypeItem
	 * @param vector
	 */
	private void collectItemTexts(TreeItem subTypeItem, Vector vector)
	{
		TreeItem[] children=subTypeItem.getItems();
		if ( children != null )
		{
			// Depth-first, pre-order. A type A with children b and c, where b has child d, yields
			// prefix, b, d, c.
			for ( int i=0; i<children.length; i++)
			{
				TreeItem item=children[i];
				vector.add(item.getText());
				collectItemTexts(item, vector);
			}
		}
	}

	protected String getNamespaceURI2()
	{
		return namespaceURI;
	}

	/**
	 * get the prefix of the targetNamespace in the schema wsdl:types
	 * @return
	 */
	public String getPrefix()
	{
		// check it has any node available
		if ( document.getElementsByTagNameNS(namespaceURI, localName) == null )
			return null;

		NodeList rootNodes=document.getElementsByTagNameNS(namespaceURI, localName);
		// Only the first schema element carrying a targetNamespace is consulted. Its value is
		// trimmed before the prefix lookup.
		for ( int i=0; i<rootNodes.getLength(); i++)
		{
			Node node=rootNodes.item(i);
			if ( node.getAttributes() == null )
				continue;

			NamedNodeMap attrs=node.getAttributes();
			if ( attrs.getNamedItem("targetNamespace") == null)
				continue;

			Node uriNode=attrs.getNamedItem("targetNamespace");
			// No definition page means no prefix can be resolved, even when a targetNamespace
			// exists.
			if ( definitionPage == null )
				return null;

			String uri=wsdlEditor.stringTrim(uriNode.getNodeValue());
			return definitionPage.getNamespacePrefix(uri);
		}
		return null;
	}

	/**
	 * get the targetNamespace for a node
	 * @return
	 */
	public String getTargetNamespace(Node node)
	{
		if ( node == null )
			return null;

		if ( node.getAttributes() != null )
		{
			NamedNodeMap attrs=node.getAttributes();
			if ( attrs.getNamedItem("targetNamespace") != null )
				return attrs.getNamedItem("targetNamespace").getNodeValue();
		}
		return null;
	}

	/**
	 * Get schema prefix
	 * @return
	 */
	public String getSchemaPrefix()
	{
		String prefix=null;
		if ( getSchemaNS() == null )
		{
			return null;
		}
		String shcemaNS=getSchemaNS();
		if ( definitionPage != null )
			prefix=definitionPage.getNamespacePrefix(shcemaNS);
		return prefix;
	}

	/**
	 * Get schema xmlns value
	 * @return String xmlns value for schema
	 */
	public String getSchemaNS()
	{
		if ( definitionPage != null )
			return definitionPage.getSchemaNS();
		return null;
	}
	
	protected Node getCurrentNode()
	{
		return currentNode;
	}
	
	protected TreeItem getRootItem()
	{
		return rootItem;
	}
	
	protected String getNamespace()
	{
		return namespaceURI;
	}

	/**
	 * get the first child of the root in the TreeItem
	 * @return
	 */
	protected TreeItem getFirstChildItem()
	{
		if ( rootItem == null || rootItem.isDisposed() )
			return null;
		
		TreeItem[] items=rootItem.getItems();
		TreeItem item=null;
		// Returns null when the root has no children.
		if ( items.length > 0 )
		{
			item=items[0];
		}
		return item;
	}
	
	private void markNamespaceUsed(String namespacePrefix)
	{
		// A non-null prefix requires definitionPage to be set, because it is dereferenced without
		// a check.
		if ( namespacePrefix != null && definitionPage.isNamespaceExist(namespacePrefix))
			definitionPage.setNSUse(namespacePrefix);
	}
	
	/**
	 * check if this type is using a right name space defined in
	 * this wsdl definition file
	 * @param schemaNS
	 * @param prefix
	 * @return
	 */
	private boolean checkSchemaNamespace(String schemaNS, String prefix)
	{
		// schemaNS, prefix
		if ( prefix == null )
		{
			if ( isXmlSchemaNamespace(schemaNS))
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			if ( definition.getNamespace(prefix) != null )
			{
				if ( isXmlSchemaNamespace(schemaNS))
				{
					return true;
				}
				else
				{
					appendWarning("Schema NS 'http://www.w3.org/2001/XMLSchema' is required in element <"+localName+">");
					return false;
				}
			}
			else
			{
				appendWarning("Namespace for prefix '"+prefix+"' is required in element <"+localName+">");
				return false;
			}
		}
	}
	
	
	/**
	 * check if this is a valid namespace for schema or not
	 * @param nsURI
	 * @return
	 */
	private boolean isXmlSchemaNamespace(String nsURI)
	{
		if ( nsURI == null )
			return false;
		
		// Exact string match against the 1999, 2000/10 and 2001 XML Schema namespaces. Surrounding
		// whitespace makes the match fail.
		if ( nsURI.equals("http://www.w3.org/1999/XMLSchema") ||
			 nsURI.equals("http://www.w3.org/2000/10/XMLSchema") ||
			 nsURI.equals("http://www.w3.org/2001/XMLSchema"))
		{
			return true;
		}
		return false;
	}
	
	

	private void appendWarning(String message)
	{
		// Warnings are filed under the types page key so the editor can attribute them to this
		// page.
		wsdlEditor.appendWarning(message, "wsdl.page.types");
	}
}
