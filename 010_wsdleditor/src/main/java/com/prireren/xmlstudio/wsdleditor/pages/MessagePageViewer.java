/*
 * Fills a WSDL editor's message page from a javax.wsdl Definition. On each init() the message
 * names go into a sorted SWT list, and every message's documentation and parts are read once and
 * cached as widget data keyed by the message's local name. Selecting a list entry redraws the part
 * table and documentation box from those caches rather than re-reading the definition. While parts
 * are read, namespaces and element and type references are checked against the definition page and
 * type page, and problems go to the editor's warning log. init() must run after construction,
 * because it fetches the widgets and the definition that every other method uses.
 */
package com.prireren.xmlstudio.wsdleditor.pages;

import java.util.Iterator;
import java.util.Vector;

import javax.wsdl.Definition;
import javax.wsdl.Message;
import javax.wsdl.Part;
import javax.xml.namespace.QName;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Element;

public class MessagePageViewer {

	private MessagePage messagePage;

	private MessagePageEditor messagePageEditor;

	private TypePageViewer typePageViewer;

	private DefinitionPage definitionPage;

	private InitType initType;

	// Attributes from MessagePage
	private Definition definition;

	/**
	 * Holds the last key visited by loadMessages; it is used only as that loop's variable.
	 */
	private QName currentMessageName;

	private List messageList;

	private Table partTable;

	private Text docText;

	private String scratchText;

	private String selectedMessage;

	private Vector scratchVector;

	private Vector cachedParts;

	/**
	 * Reused scratch list that checkPartDefined clears and hands to InitType on every call; a name
	 * found in it counts as defined.
	 */
	private Vector knownTypes = new Vector();

	/**
	 * The type page viewer is captured here, so the TypePage must already have created it; widget
	 * references are only set later, in init().
	 */
	public MessagePageViewer(MessagePage messagePage, TypePage typePage) {
		this.messagePage = messagePage;
		this.typePageViewer = typePage.getTypePageViewer();
	}

	public void init() {
		definitionPage = messagePage.getWSDLEditor().getDefinitionPage();
		definition = messagePage.getDefinition();
		messageList = messagePage.getMessageList();
		// Each selection rebuilds the part table and doc text for the chosen name from the data
		// cached by loadMessages.
		messageList.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event theEvent) {
				showPartTable();
				showMessageDoc();
			}
		});

		partTable = messagePage.getPartTable();
		docText = messagePage.getDocText();

		messagePageEditor = messagePage.getMessagePageEditor();
		if (cachedParts != null) {
			cachedParts.clear();
		}
		loadMessages();
	}

	private void loadMessages() {
		messageList.removeAll();

		if (definition.getMessages() == null) {
			return;
		}
		Iterator messagesIterator = definition.getMessages().keySet()
				.iterator();
		Vector keyVector = new Vector();
		while (messagesIterator.hasNext()) {
			currentMessageName = (QName) messagesIterator.next();
			if (null == currentMessageName) {
				continue;
			}

			// Messages flagged undefined are kept out of the visible list, yet loadMessage below
			// still caches their parts and docs.
			if (!definition.getMessage(currentMessageName).isUndefined()) {
				if (currentMessageName.getLocalPart() != null) {
					keyVector.add(currentMessageName.getLocalPart());
				}
			}
			loadMessage(currentMessageName);
		}
		// Sorting goes through the editor's helper, so the list order need not match the
		// definition's map order.
		messagePage.getWSDLEditor().sort(keyVector);
		showMessageNames(keyVector);
		// With nothing selected yet, both show methods fall back to index 0, so the first sorted
		// message is displayed.
		showMessageDoc();
		showPartTable();
	}

	private void showMessageNames(Vector keyVector) {
		messageList.removeAll();
		if (keyVector == null) {
			return;
		}

		for (int i = 0; i < keyVector.size(); i++) {
			messageList.add(keyVector.get(i).toString());
		}
	}

	/**
	 * A null name or a null local part leaves nothing cached for that message.
	 */
	private void loadMessage(QName messageName) {
		String name = "";
		if (messageName == null) {

		} else {

			Message message = definition.getMessage(messageName);
			if (messageName.getLocalPart() == null) {

			} else {

				name = messageName.getLocalPart();

				loadParts(message, name);
				setMessageDoc(message, name);
			}
		}
	}

	/**
	 * Only the first child node's value is used, e.g. a text node. If the element exists but that
	 * child is missing or has no value, no data is stored and showMessageDoc later shows an empty
	 * box; with no documentation element an empty string is stored. The setText here is replaced
	 * when showMessageDoc runs after all messages load.
	 */
	private void setMessageDoc(Message message, String name) {
		if (message.getDocumentationElement() != null) {
			Element docElement = message.getDocumentationElement();
			if (docElement.getChildNodes() != null) {
				if (docElement.getChildNodes().item(0) != null && docElement.getChildNodes().item(0).getNodeValue() != null) {
					String docText = docElement.getChildNodes().item(0)
							.getNodeValue();
					this.docText.setData(name, docText);
					this.docText.setText(docText);
				}
			}
		} else {
			this.docText.setData(name, "");
		}
	}

	/**
	 * Part names are sorted first, so table rows follow sorted name order rather than map order.
	 */
	private void loadParts(Message message, String messageName) {
		partTable.removeAll();
		int partIndex = -1;

		Iterator partsIterator = message.getParts().keySet().iterator();
		Vector keyVector = new Vector();
		while (partsIterator.hasNext()) {
			partIndex++;
			Object name = partsIterator.next();
			if (name != null) {
				keyVector.add(name);
			}
		}
		messagePage.getWSDLEditor().sort(keyVector);

		storePartData(keyVector, message, messageName);
	}

	/**
	 * Stores one flat Vector per message in partTable's data under messageName, four strings per
	 * part in the order name, element, type, doc; e.g. parts a and b give [a, aElem, aType, aDoc,
	 * b, bElem, bType, bDoc]. showPartTable, setPart and getPartVector rely on that stride of
	 * four. removeAll only clears visible rows; data already stored for other messages stays.
	 */
	private void storePartData(Vector keyVector, Message message,
			String messageName) {

		partTable.removeAll();
		if (keyVector == null) {
			return;
		}

		Vector partVector = new Vector();
		String partName = "";
		String partNamespace = "";
		String partElement = "";
		String partType = "";
		String partDoc = "";

		for (int i = 0; i < keyVector.size(); i++) {
			Part part = message.getPart(keyVector.get(i).toString());

			// part name
			if (part.getName() != null) {
				partName = part.getName();
			} else {
				partName = "";
			}

			// part element
			if (part.getElementName() != null) {
				QName partElementQName = part.getElementName();

				// javax.xml.namespace.QName returns an empty string rather than null for a missing
				// namespace URI, so an empty URI can reach the check here.
				partNamespace = partElementQName.getNamespaceURI();
				checkNamespaceDefined(partNamespace);

				if (partElementQName.getLocalPart() != null) {

					String prefix = getElementPrefix(partNamespace,
							messageName);

					// getElementPrefix already ends with ':' or is empty, giving e.g.
					// tns:OrderElem; the definedness check uses only the local part.
					partElement = prefix + partElementQName.getLocalPart();
					checkPartDefined(partElementQName.getLocalPart(),
							messageName, 1);

				}

				// A part carrying both an element and a type is reported but still processed, so
				// both columns get filled.
				if (part.getTypeName() != null) {
					appendWarning2("Please select one of element or type : "
							+ "Part <" + partName + "> in Message <"
							+ messageName + "> ");
				}

			} else {
				partElement = "";
			}

			// part type
			if (part.getTypeName() != null) {
				QName partTypeQName = part.getTypeName();
				partNamespace = partTypeQName.getNamespaceURI();

				if (partNamespace != null) {
					checkNamespaceDefined(partNamespace);
					// Unlike the element branch, the ':' is added below because getPrefix returns
					// the bare prefix or null; a null prefix leaves the local name unqualified.
					String prefix = getPrefix(partNamespace);
					if (partTypeQName.getLocalPart() != null) {
						if (prefix != null) {

							prefix += ":";
							partType = prefix + partTypeQName.getLocalPart();
						} else {
							partType = partTypeQName.getLocalPart();
						}
						checkPartDefined(partTypeQName.getLocalPart(),
								messageName, 0);
					} else {
						partType = "";
					}

				} else {
					partType = "";
				}
			} else {
				partType = "";
			}

			// part doc
			if (part.getDocumentationElement() != null) {
				Element partDocElement = part.getDocumentationElement();
				if (partDocElement.getChildNodes() != null) {
					if (partDocElement.getChildNodes().item(0) != null && partDocElement.getChildNodes().item(0).getNodeValue() != null) {
						String partDocText = partDocElement.getChildNodes()
								.item(0).getNodeValue();
						partDoc = partDocText;
					} else {
						partDoc = "";
					}
				} else {
					partDoc = "";
				}
			} else {
				partDoc = "";
			}
			partVector.add(partName);
			partVector.add(partElement);
			partVector.add(partType);
			partVector.add(partDoc);
		}
		partTable.setData(messageName, partVector);
	}

	protected void showMessageDoc() {
		docText.setText("");
		if (getSelectedMessage() == null) {
			return;
		}
		String messageName = getSelectedMessage();
		if (docText.getData(messageName) != null) {
			String messageDoc = docText.getData(messageName).toString();
			docText.setText(messageDoc);
		}
	}

	protected void showPartTable() {
		String partName = "";
		String partElement = "";
		String partType = "";
		String partDoc = "";

		partTable.removeAll();
		if (getSelectedMessage() == null) {
			return;
		}
		String messageName = getSelectedMessage();
		if (partTable.getData(messageName) != null) {
			Vector partVector = (Vector) partTable.getData(messageName);

			for (int i = 0; i < partVector.size(); i++) {
				partName = partVector.get(i).toString();
				partElement = partVector.get(i + 1).toString();
				partType = partVector.get(i + 2).toString();
				partDoc = partVector.get(i + 3).toString();
				int row = 0;
				messagePageEditor.createTableItem(partName, partElement,
						partType, partDoc, row);
				// Walks the flat vector in groups of four. With 8 entries: i=0 reads 0..3, 0+7>=8
				// is false, so i becomes 3 and the loop's i++ makes 4; i=4 reads 4..7, and 4+7>=8
				// returns. The test thus stops after the last full group instead of reading past
				// the end.
				if (i + 7 >= partVector.size()) {
					return;
				}
				i = i + 3;
				row++;
			}
		}
	}

	/**
	 * Renders the same way as showPartTable, but for a caller-given message name instead of the
	 * list selection.
	 */
	public void setPart(String messageName) {
		String partName = "";
		String partElement = "";
		String partType = "";
		String partDoc = "";

		partTable.removeAll();
		if (partTable.getData(messageName) != null) {
			Vector partVector = (Vector) partTable.getData(messageName);

			for (int i = 0; i < partVector.size(); i++) {
				partName = partVector.get(i).toString();
				partElement = partVector.get(i + 1).toString();
				partType = partVector.get(i + 2).toString();
				partDoc = partVector.get(i + 3).toString();
				int row = 0;
				messagePageEditor.createTableItem(partName, partElement,
						partType, partDoc, row);
				if (i + 7 >= partVector.size()) {
					return;
				}
				i = i + 3;
				row++;
			}
		}
	}

	/**
	 * No selection (index -1) is treated as the first entry, so null comes back only when the list
	 * is empty. The result is also kept in selectedMessage.
	 */
	private String getSelectedMessage() {
		int selectionIndex = messageList.getSelectionIndex() < 0 ? 0
				: messageList.getSelectionIndex();
		if (selectionIndex < messageList.getItemCount()) {
			selectedMessage = messageList.getItem(selectionIndex);
			return selectedMessage;
		}
		return null;
	}

	/**
	 * Reads column 0 of the selected row; the show methods pass createTableItem its values in
	 * name, element, type, doc order.
	 */
	public String getPartName() {
		return partTable.getItem(partTable.getSelectionIndex()).getText(0);
	}

	public String getPartElement() {
		return partTable.getItem(partTable.getSelectionIndex()).getText(1);
	}

	public String getPartType() {
		return partTable.getItem(partTable.getSelectionIndex()).getText(2);
	}

	public String getPartDoc() {
		return partTable.getItem(partTable.getSelectionIndex()).getText(3);
	}

	public String getDoc() {
		return docText.getText();
	}

	/**
	 * Returns the type page's vector of inner vectors, or null when there is no viewer or it has
	 * no names; fillTypeCombo treats element 0 of each inner vector as a prefix.
	 */
	public Vector getType() {
		if (typePageViewer != null) {
			if (typePageViewer.getTypeName() != null) {
				return typePageViewer.getTypeName();
			} else {
				return null;
			}
		} else {
			return null;
		}

	}

	/**
	 * Returns "prefix:" or an empty string, so callers can concatenate it directly.
	 */
	public String getElementPrefix(String namespace, String messageName) {
		String elementPrefix = "";

		if ((definitionPage != null)
				&& (definitionPage.getNamespacePrefix(namespace) != null)) {
			String prefix = definitionPage.getNamespacePrefix(namespace);
			elementPrefix = prefix + ":";
		}

		return elementPrefix;
	}

	/**
	 * Returns the bare prefix, or null when there is no definition page or the namespace has no
	 * prefix there.
	 */
	public String getPrefix(String namespace) {
		if (definitionPage != null) {
			return definitionPage.getNamespacePrefix(namespace);
		}
		return null;
	}

	public Vector getPartVector(String messageName) {
		if (partTable.getData(messageName) != null) {
			return (Vector) partTable.getData(messageName);
		} else {
			return null;
		}
	}

	/**
	 * checkNamespaceDefined passes the resolved prefix here, not the URI.
	 */
	private void markNamespaceUsed(String namespace) {
		if (definitionPage != null)
			definitionPage.setNSUse(namespace);
	}

	/**
	 * When the definition page has a schema prefix, an InitType is built for the combo first; the
	 * type page's names are appended in either case.
	 */
	public void initTypeCombo(Combo typeCombo) {
		if (definitionPage == null) {
			fillTypeCombo(typeCombo);
			return;
		}

		String schemaPrefix = definitionPage.getSchemaPrefix();
		if (schemaPrefix == null) {

		} else {
			new InitType(typeCombo, schemaPrefix);

		}
		fillTypeCombo(typeCombo);
	}

	private void fillTypeCombo(Combo typeCombo) {
		Vector typeNames = getType();
		if (typeNames == null) {
			return;
		}

		for (int i = 0; i < typeNames.size(); i++) {
			Vector innerTypeNames = (Vector) typeNames.get(i);
			if (innerTypeNames == null) {
				continue;
			}
			addTypeEntry(innerTypeNames, typeCombo);
		}

	}

	/**
	 * Element 0 is the namespace prefix and the rest are type names, e.g. [tns, Order, Item] adds
	 * tns:Order and tns:Item, while a null or empty prefix adds the names unqualified. Each entry
	 * goes through the editor's stringTrim.
	 */
	private void addTypeEntry(Vector innerTypeNames, Combo typeCombo) {
		String typeNamePrefix = "";

		if (innerTypeNames.isEmpty()) {
			return;
		}

		if (innerTypeNames.size() < 1) {
			return;
		}
		Object nsprefix = innerTypeNames.get(0);
		if (nsprefix != null) {
			String s = nsprefix.toString();
			if (s.length() > 0) {
				typeNamePrefix = s + ":";
			}
		}

		for (int j = 1; j < innerTypeNames.size(); j++) {
			String typeName = (String) innerTypeNames.get(j);
			typeCombo.add(messagePage.getWSDLEditor().stringTrim(
					typeNamePrefix + typeName));
		}
	}

	/**
	 * Without a definition page nothing is checked or marked.
	 */
	private void checkNamespaceDefined(String nsURI) {
		if (definitionPage != null) {
			// It's defined ?
			String nsPrefix = definitionPage.getNamespacePrefix(nsURI);
			if (nsPrefix == null) {
				appendWarning2("Namespace " + nsURI
						+ " is not defined in this document");
			} else {
				// Mark the namespace used
				markNamespaceUsed(nsPrefix);
			}
		}
	}

	/**
	 * Matches by local name only, so a name defined under any namespace counts. It is found if the
	 * type page reports an empty vector, if knownTypes holds it, or if any inner vector holds it;
	 * inner vectors keep their prefix at element 0, so a name equal to a prefix also matches.
	 * elementOrType picks the wording: 0 for type, 1 for element. When getType() returns null,
	 * only knownTypes is consulted.
	 */
	private void checkPartDefined(String partTypeName, String messageName,
			int elementOrType) {
		boolean typeFound = false;
		// Clearing before InitType receives the list keeps names from piling up across calls.
		knownTypes.clear();
		Vector types = getType();
		new InitType(knownTypes);
		if (types != null) {
			if (types.isEmpty()) {
				typeFound = true;
			}
			for (int j = 0; j < types.size(); j++) {
				Object o = types.get(j);
				if (o != null) {
					Vector v = (Vector) o;
					if (knownTypes.contains(partTypeName)) {
						typeFound = true;
					} else {
						if (v.contains(partTypeName)) {
							typeFound = true;
						}

					}
				}
			}

			if (typeFound == false) {
				if (elementOrType == 0) {
					appendWarning2("Part type <" + partTypeName + "> in "
							+ "Message <" + messageName + "> is not defined");
				}
				if (elementOrType == 1) {
					appendWarning2("Part element <" + partTypeName + "> in "
							+ "Message <" + messageName + "> is not defined");
				}
			}
		} else {
			if (!knownTypes.contains(partTypeName)) {
				if (elementOrType == 0) {
					appendWarning2("Part type <" + partTypeName + "> in "
							+ "Message <" + messageName + "> is not defined");
				}
				if (elementOrType == 1) {
					appendWarning2("Part element <" + partTypeName + "> in "
							+ "Message <" + messageName + "> is not defined");
				}
			}
		}
	}

	/**
	 * True only for the 1999, 2000/10 and 2001 XML Schema namespace URIs; null gives false.
	 */
	private boolean isXmlSchemaNamespace(String namespace) {
		if (namespace == null)
			return false;
		if (namespace.equals("http://www.w3.org/1999/XMLSchema")
				|| namespace.equals("http://www.w3.org/2000/10/XMLSchema")
				|| namespace.equals("http://www.w3.org/2001/XMLSchema"))
			return true;
		else
			return false;
	}

	/**
	 * Every warning from this page is filed through the editor under the wsdl.page.message key.
	 */
	private void appendWarning2(String messg) {
		messagePage.getWSDLEditor().appendWarning(messg, "wsdl.page.message");
	}
}
