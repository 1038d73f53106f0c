/*
 * Reconciles an existing SourceXMLDocumentImpl with a fresh SAX parse instead of rebuilding it.
 * Each incoming element, comment, text, CDATA section, processing instruction, doctype or entity
 * reference is matched against the children of the current parent, moved into place when found, or
 * created and inserted when not. Two parallel stacks hold the state: nodeStack keeps the open
 * parents with the document at the bottom, and indexStack keeps, for each parent, the index of the
 * last child matched or inserted, where -1 means none yet. New nodes go right after that index,
 * and when a parent closes, that index is passed to NodeListUtils.removeNodes. setDocument or
 * reset must run before parsing, and finalizeDocument must run after it.
 */
package com.prireren.eclipse.models.dom;

import com.prireren.core.utils.ApacheIntStack;
import com.prireren.core.utils.xml.XmlConstants;
import com.prireren.xml.dom.ext.DOMOperations;
import com.prireren.xml.dom.ext.IValidatorConfiguration;
import com.prireren.xml.dom.ext.NodeListUtils;
import com.prireren.xml.dom.ext.XDocumentImpl;
import com.prireren.xml.dom.ext.XElementImpl;
import com.prireren.xmlstudio.xml.dom.AbstractDOMBuilderSAXHandler;
import com.prireren.xmlstudio.xml.dom.SourceXMLDocumentImpl;

import java.util.Arrays;
import java.util.Stack;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Implementation of the DOM SAX builder
 */

public class SAXDOMSourceBuilderHandler extends AbstractDOMBuilderSAXHandler {

	private ApacheIntStack indexStack;

	private Stack nodeStack;

	private SourceXMLDocumentImpl document;

	/**
	 * True between startCDATA and endCDATA outside entities, which makes characters build CDATA
	 * sections instead of text.
	 */
	private boolean inCdata = false;

	private boolean dtdStarted = false;

	/**
	 * Set to 1 by any element start outside an entity; finalizeDocument reads 0 as meaning no
	 * element was parsed.
	 */
	private int elementStarted = 0;

	public SAXDOMSourceBuilderHandler() {
		super();
	}

	/**
	 * @return Returns the document.
	 */
	public Document getDocument() {
		return document;
	}

/**
 * Marks the document as successfully loaded
 */
	public void endDocument() throws SAXException {
		
		document.setModelStatus(XDocumentImpl.MODEL_STATUS_BUILD_OK);
		
		super.endDocument();

	}

	/**
	 * @param document
	 *            The document to set.
	 */
	public void setDocument(SourceXMLDocumentImpl document,boolean reset) {
		this.document = document;
		// With reset, the old root element is detached, so the element tree is created anew rather
		// than reconciled; other document-level children stay and can still be matched.
		if(reset){
			if(this.document
					.getDocumentElement()!=null)this.document.removeChild(this.document
					.getDocumentElement());
		}
		// Must follow the assignment, because reset pushes the document as the bottom parent.
		reset();
	}

	public void reset() {
		super.reset();
		nodeStack = new Stack();
		indexStack = new ApacheIntStack();
		nodeStack.push(document);
		indexStack.push(-1);
		elementStarted = 0;
		inCdata = false;
		dtdStarted = false;
	}

	/**
	 * 
	 * Inserts an new element or reuse it if found in the Dom tree under the current node
	 */
	public void doStartElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		// Content expanded from an entity is ignored; the entity reference node added by
		// startEntity stands for it.
		if (getEntityDepth() > 0)
			return;
		
		elementStarted=1;
		
		Element element;

		Node close;

		Node currentElement = (Node) nodeStack.peek();

		// At document level, if the root starts before any DTD was reported, an existing doctype
		// is removed. If it sat at or before the current index, the index drops by one to keep
		// pointing at the same node: a doctype at 0 with index 1 gives index 0.
		if (currentElement != null
				&& currentElement.getNodeType() == Node.DOCUMENT_NODE && !dtdStarted) {
			// the next item must be a dtd node
			// so remove a possible node
			int i = NodeListUtils.getNextNode(currentElement, 0,
					Node.DOCUMENT_TYPE_NODE);
			if (i >= 0) {
				currentElement.removeChild((currentElement.getChildNodes())
						.item(i));
				// we removed one too many
				if (i <= indexStack.peek()) {
					indexStack.updateTop(indexStack.peek() - 1);
				}
			}

		}

		int currentIndex = indexStack.peek();

		int searchIndex = currentIndex;

		// Walks the parent's child elements after searchIndex until one matches the SAX names or
		// none remain. Elements passed over stay behind the current index, to be handed to
		// removeNodes when the parent ends unless a later start matches them.
		while (true) {
			element = NodeListUtils.getNextChildElement(currentElement,searchIndex);
			
			if(element==null){
				// no item found so add and break loop
				element = createElementWithAttributes(uri, localName, qName, atts);
				if (currentElement == document && document.getDocumentElement()!=null) {
					currentElement.removeChild(document.getDocumentElement());
				}
				close = NodeListUtils.getNextChildNode(currentElement,currentIndex);
				insertChild(currentElement, currentIndex, close, element);
			
				// push the current node
				pushElement(element, atts);
				document.setStartElementPosition(element,getDocumentLocator());
				return;
			}
			int elementIndex=DOMOperations.getNodeIndex(element);
			if(DOMOperations.compareWithSAXNode(element, uri, localName, qName)){
				// move the matching element right behind the current position
				DOMOperations.moveNode(currentElement,elementIndex,currentIndex+1);
				indexStack.updateTop(currentIndex + 1);
				updateAttributes(element,atts);
				pushElement(element,atts);
				document.setStartElementPosition(element,getDocumentLocator());
				
				return;
				
			}
			// no match, continue searching after this element
			searchIndex = elementIndex + 1;
		}
	}

	public void doEndElement(String uri, String localName, String qName)
			throws SAXException {

		if (getEntityDepth() > 0)
			return;
	
		// The popped index belongs to this element and marks its last matched child; removeNodes
		// receives it to drop the children this parse did not match.
		Element close = (Element) nodeStack.pop();
		NodeListUtils.removeNodes(close,(indexStack.pop()));
		
		document.setEndElementPosition(close,getDocumentLocator());

	}



	/**
	 * Looks for a reusable node of the given type and value starting at the slot after the current
	 * index. On a hit it moves the node into that slot and makes the slot the top index. It
	 * returns the index before the move, or -1, so callers only test for -1.
	 */
	protected int findExistingNode(String value, int searchNodeType) {
		int foundIndex = -1;
		Node currentNode = (Node) nodeStack.peek();
		if (currentNode == null)
			return foundIndex;
		int currentIndex = indexStack.peek();
		currentIndex = currentIndex + 1;

		switch (searchNodeType) {
		case Node.ENTITY_NODE:

		case Node.PROCESSING_INSTRUCTION_NODE:

			foundIndex = NodeListUtils.findContentNodeIndex(currentNode
					.getChildNodes(), currentIndex,
					Node.PROCESSING_INSTRUCTION_NODE, value);

			break;

		default:
			foundIndex = NodeListUtils.reuseContentNode(currentNode
					.getChildNodes(), currentIndex, searchNodeType, value);
		}

		if (foundIndex == -1)
			return foundIndex;
		// moved element to the next index
		DOMOperations.moveNode(currentNode, foundIndex, currentIndex);

		indexStack.updateTop(currentIndex);

		return foundIndex;

	}

	/**
	 * Inserts after the current index and, through insertChild, makes the new node the top index,
	 * so successive nodes keep source order.
	 */
	protected void addNode(Node newNode) {
		Node currentNode = (Node) nodeStack.peek();
		int currentIndex = indexStack.peek();

		Node close = NodeListUtils.getNextChildNode(currentNode,
				currentIndex);

		insertChild(currentNode, currentIndex, close, newNode);
		return;

	}

	public void comment(char[] ch, int start, int length) throws SAXException {
		if (getEntityDepth() > 0)
			return;
		String value = new String(ch, start, length);
		if (findExistingNode(value, Node.COMMENT_NODE) != -1)
			return;
		Node newNode = getDocument().createComment(value);
		addNode(newNode);
	}

	public void endCDATA() throws SAXException {
		if (getEntityDepth() > 0)
			return;

		super.endCDATA();
		inCdata = false;

	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {

		if (getEntityDepth() > 0)
			return;
		Node contentNode = null;
		// check if we have to add to cdata
		Node currentNode = currentChildNode();
		if (inCdata) {
			if (currentNode != null
					&& currentNode.getNodeType() == Node.CDATA_SECTION_NODE) {

				NodeListUtils.appentToNodeValue(currentNode, ch, start, length);
				return;
			}

			String text = new String(ch, start, length);

			if (findExistingNode(text, Node.CDATA_SECTION_NODE) != -1) {
				// move on because the data was found
				return;
			} else {
				contentNode = getDocument().createCDATASection(text);
			}
		} else {
			if (currentNode != null && currentNode.getNodeType() == Node.TEXT_NODE) {
				NodeListUtils.appentToNodeValue(currentNode, ch, start, length);
				return;
			}

			String text = NodeListUtils.createTextBody(ch, start, length);
			if (findExistingNode(text, Node.TEXT_NODE) != -1) {
				// move on because the data was found
				return;
			} else {
				contentNode = createText(ch, start, length);
			}

		}
		if (contentNode == null)
			return;
		addNode(contentNode);

	}

	public void startCDATA() throws SAXException {

		if (getEntityDepth() > 0)
			return;
		super.startCDATA();

		inCdata = true;

	}

	public void endDTD() throws SAXException {

	}

	/**
	 * Unlike the other events, this runs even inside an entity. With no doctype in the document, a
	 * new one goes at the current position. Otherwise the top index advances by one, and the
	 * doctype is kept if its name and ids compare equal, else replaced in place.
	 */
	public void startDTD(String name, String publicId, String systemId)
			throws SAXException {
		dtdStarted = true;
		int pos = NodeListUtils.getNextNode(getDocument(), 0,
				Node.DOCUMENT_TYPE_NODE);
		if (pos == -1) {
			// no dtd node whatsoever
			Node dtdNode = document.createDocumentType(name, publicId,
					systemId);

			addNode(dtdNode);
		} else {

			Node dtdNode = getDocument().getChildNodes().item(pos);
			// update the current index
			indexStack.updateTop(indexStack.peek() + 1);

			if (NodeListUtils.compareWithSAX(dtdNode, name, publicId, systemId)) {
				return;
			}

			Node sourceNode = document.createDocumentType(name,
					publicId, systemId);
			Document doc = getDocument();
			doc.replaceChild(sourceNode, dtdNode);
		}
	}

	public void processingInstruction(String target, String value)
			throws SAXException {

		if (getEntityDepth() > 0)
			return;

		// Processing instructions are matched by target. On a hit the node now sits at the top
		// index, so it is read from there and only its data is updated.
		int index = findExistingNode(target, Node.PROCESSING_INSTRUCTION_NODE);

		if (index != -1) {

			Node currentNode = (Node) nodeStack.peek();
			Node close = (currentNode.getChildNodes()).item(indexStack.peek());

			NodeListUtils.updateNodeValue(close, value);
			return;

		}
		Node nPi = getDocument().createProcessingInstruction(target, value);

		addNode(nPi);

	}

	/**
	 * Adds an entity reference node unless the entity is a builtin or special
	 * entity or an existing reference can be reused
	 */
	public void startEntity(String name) throws SAXException {
		// Nested entity starts only update the base handler's depth. At top level the depth is
		// raised first, so the entity's content is skipped. Built-in and special entity names add
		// no node, and an existing reference is reused before a new one is created.
		if (getEntityDepth() > 0) {
			super.startEntity(name);
			return;
		}

		super.startEntity(name);
		
		if(Arrays.asList(XmlConstants.BUILTIN_ENTITIES).contains(name)){
			//skip it
			return;
		}
		if(Arrays.asList(XmlConstants.SPECIAL_ENTITIES).contains(name)){
			//skip it
			return;
		}
		int index=findExistingNode(name,Node.ENTITY_REFERENCE_NODE);
		
		if(index!=-1){
			return;
		}
		Node nEntity = getDocument().createEntityReference(name);

		addNode(nEntity);

	}

	/**
	 * Attaches a DTD element definition from the document's validator grammar pool to extended
	 * elements lacking one; existing info, a missing configuration or a missing pool leaves the
	 * element untouched.
	 */
	@Override
	protected void updatePSVIInfo(Node node) {
		super.updatePSVIInfo(node);
		if (document == null || node == null)
			return;
		if(!(node instanceof XElementImpl))return;
		XElementImpl element = (XElementImpl) node;

		if (element.getPSVIInfo() != null) {
			return;
		}

		IValidatorConfiguration validatorConfiguration = document
				.getValidatorConfiguration();

		if (validatorConfiguration == null)
			return;
		
		if (validatorConfiguration.getGrammarPool() == null)
			return;
		
		element.setPSVIInfo(validatorConfiguration.getGrammarPool()
				.resolveDTDElementDefinition(node.getNamespaceURI(), node.getLocalName()));

	}


	protected void pushElement(Node newElement, Attributes atts) {
		if (this.getAggregatedErrorHandler() instanceof DOMBuilderErrorHandler) {
			((DOMBuilderErrorHandler) this.getAggregatedErrorHandler())
					.setCurrentNode(newElement);
		}

		// -1 because nothing is matched under the new parent yet; both stacks are pushed together
		// to stay parallel.
		indexStack.push(-1);
		nodeStack.push(newElement);
		updatePSVIInfo(newElement);

	}

	/**
	 * Places newNode at slot index + 1 and records that slot as the top index. With no reference
	 * it is appended. With index -1 it goes before the first child, becoming child 0, or is
	 * appended to an empty parent. Otherwise it goes before the reference.
	 */
	protected void insertChild(Node parent, int index, Node reference,
			Node newNode) {

		indexStack.updateTop(index + 1);

		if (reference == null) {
			// no reference so just add at the end
			parent.appendChild(newNode);
			return;
		} else {
			
				Node inserter = reference;
				if (index == -1) {
					inserter = parent.getFirstChild();
				}
				if(inserter==null){
					parent.appendChild(newNode);
					return;
				}
				parent.insertBefore(newNode, inserter);
				return;

		}
	}

	/**
	 * A reused element with no SAX attributes loses all its attributes, and one that has none gets
	 * every SAX attribute created. Otherwise each DOM attribute pairs with the first unpaired SAX
	 * attribute that updateDOMAttributeWithSAXAttribute accepts. Unpaired DOM attributes are
	 * removed and unpaired SAX ones are created: DOM a, b against SAX b, c removes a, keeps b and
	 * creates c.
	 */
	protected void updateAttributes(Element newElement, Attributes atts) {

		if (atts.getLength() == 0) {
			DOMOperations.clearAllAttributes(newElement);
			return;
		}

		if (newElement.getAttributes().getLength() == 0) {
			// fast check at 0 attributes
			for (int i = 0; i < atts.getLength(); i++) {
				newElement.setAttributeNode(DOMOperations.createAttribute(document, atts
						.getURI(i), atts.getQName(i), atts.getValue(i)));
			}
			return;
		}

		// unevitable the slowest way
		Attr[] currentAttributes = DOMOperations.getAttributeArray(newElement);
		// avoid doing double work
		int[] doneAttributes = new int[atts.getLength()];

		// check for attribute Removal
		// find the removed ones and update the attriubutes which are set
		for (int i = 0; i < currentAttributes.length; i++) {

			int j = 0;
			for (j = 0; j < atts.getLength(); j++) {
				if (doneAttributes[j] == 1) {
					continue;
				}
				doneAttributes[j] = DOMOperations.updateDOMAttributeWithSAXAttribute(
						atts, j, currentAttributes[i]) ? 1 : 0;
				if (doneAttributes[j] == 1) {
					break;
				}
			}
			if (j < atts.getLength()) {
				// attribute is still in the new document
				continue;
			}

			newElement.removeAttributeNode(currentAttributes[i]);

		}

		for (int i = 0; i < doneAttributes.length; i++) {
			if (doneAttributes[i] == 1)
				continue;
			// new attribute that was not yet bound
			newElement.setAttributeNode(DOMOperations.createAttribute(document, atts
					.getURI(i), atts.getQName(i), atts.getValue(i)));
		}

	}

	protected Node currentChildNode() {
		Node currentNode = (Node) nodeStack.peek();
		if (currentNode == null)
			return null;
		int currentIndex = indexStack.peek();

		if (currentIndex < 0)
			return null;

		return (currentNode.getChildNodes()).item(currentIndex);

	}

	/**
	 * Removes all nodes that were not matched in the source. If no element
	 * was parsed, the document content is removed and its status updated.
	 */
	public void finalizeDocument() {
		
		
		try {
			// No element parsed and a build not marked OK mean the parse failed before reaching
			// the root, so the whole document content is removed and the model marked broken.
			if(elementStarted==0 && document!=null && document.getDocumentElement()!=null && document.getModelStatus()!=XDocumentImpl.MODEL_STATUS_BUILD_OK){
				NodeListUtils.removeNodes(document, -1);	
				document.setModelStatus(XDocumentImpl.MODEL_STATUS_BUILD_BROKEN);
				return;
			}
			while (!nodeStack.isEmpty()) {
				Node node = (Node) nodeStack.pop();
				NodeListUtils.removeNodes(node, indexStack.pop());
			}
		} finally {
			// The stacks end empty either way, so reset or setDocument must run before the next
			// parse.
			indexStack.clear();
			nodeStack.clear();
			elementStarted=0;
		}
		
	}

}
