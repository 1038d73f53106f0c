/*
 * Builds a DOM subtree from SAX events, creating nodes with the Document that the subclass returns
 * from getDocument. The parent field acts as an insertion cursor. startElement asks the handler
 * filter whether an element is accepted; doStartElement then creates it, copies its attributes,
 * appends it under the cursor and moves the cursor down to it, while doEndElement moves the cursor
 * back up until it reaches the root. Text, CDATA, comments and processing instructions are
 * attached to the current parent only when the filter accepts their node type, and consecutive
 * character chunks are merged into one node. When the filter reports after an element end that
 * parsing need not continue, a StopParsingException ends the parse.
 */
package com.prireren.xml.dom.builder;

import com.prireren.xml.dom.ext.DOMOperations;
import com.prireren.xml.dom.ext.NodeListUtils;
import com.prireren.xml.dom.ext.XElementImpl;
import com.prireren.xml.sax.AgregatedSAXHandler;
import com.prireren.xml.sax.StopParsingException;

import org.apache.xerces.dom.NodeImpl;
import org.w3c.dom.Attr;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public abstract class AbstractDOMFragmentBuilder
	extends AgregatedSAXHandler
{

	/**
	 * Top node of the built tree; set by setRoot or by the first appendNode while no parent
	 * exists, and cleared by reset.
	 */
	private Node root;

	/**
	 * Node that receives the next appended child; null until the root is appended or setParent is
	 * called.
	 */
	private Node parent;

	public AbstractDOMFragmentBuilder()
	{
	}

	public abstract Document getDocument();

	public Node getRoot()
	{
		return root;
	}

	/**
	 * Clears cursor and root so the same builder can start a new tree; super.reset() clears the
	 * inherited handler state first.
	 */
	public void reset()
	{
		super.reset();
		parent = null;
		root = null;
	}

	public void setRoot(Node toSet)
	{
		// A second root is refused: the error is reported and the existing root is kept.
		if (root != null)
		{
			this.reportError("The root element has been already defined");
			return;
		}
		// Only element or document nodes are expected as roots; any other type is reported through
		// reportError.
		if (toSet.getNodeType() != Node.ELEMENT_NODE && toSet.getNodeType() != Node.DOCUMENT_NODE) 
		{
			reportError("The given node " + toSet + " could not be a root node for the tree");
		}
		root = toSet;
	}

	protected Node getParent()
	{
		return parent;
	}

	public void setParent(Node set)
	{
		// A parent must be an element or the document; null or any other node type is reported
		// through reportError.
		if(set==null || (set.getNodeType() != Node.ELEMENT_NODE) && set.getNodeType() != Node.DOCUMENT_NODE) 
		{
			this.reportError("The node " + set + " could not be a parent node for any other node");
		}
		this.parent = set;
	}

	public void characters(char[] ch, int start, int length)
		throws SAXException
	{
		// Character data is dropped only when the filter rejects both CDATA and text nodes; if
		// either is accepted, the chunk goes to appendCharacters.
		if (!this.getHandlerFilter().acceptContent(Node.CDATA_SECTION_NODE)
			&& !this.getHandlerFilter().acceptContent(Node.TEXT_NODE))
			return;
			
		appendCharacters(ch, start, length);
	}

	public void startCDATA()
		throws SAXException
	{
		if (!this.getHandlerFilter().acceptContent(Node.CDATA_SECTION_NODE))
			return;
		
		Node n = getParent();
		if(n==null) {
			reportError("The CDATA node should have a parent ");
			return;
		}
		// An empty CDATA section is appended as the last child, so the character chunks that
		// follow are merged into it by appendCharacters, which extends a trailing CDATA node when
		// isCdataAllowed() is true.
		n.appendChild(getDocument().createCDATASection(""));
		super.startCDATA();
	}

	protected void appendText(Node holder, char[] ch, int start, int length)
	{
		// Concatenates the new chunk onto the holder's current value, with the buffer sized to the
		// exact total. For example, value "ab" plus ch {'c','d'} with start 0 and length 2 gives
		// "abcd". A null value is treated as empty.
		StringBuffer b = null;
		String value = holder.getNodeValue();
		if (value != null)
		{
			b = new StringBuffer(value.length() + length);
			b.append(value);
		}
		else
		{
			b = new StringBuffer(length);
		}
		b.append(ch, start, length);
		holder.setNodeValue(b.toString());
	}

	protected void appendCharacters(char[] ch, int start, int length)
		throws SAXException
	{
		Node n = getParent();
		if(n==null) {
			reportError("The character node should have a parent ");
			return;
		}
		// SAX may split one text run across several characters calls. Extending a trailing text
		// node, or a trailing CDATA section when isCdataAllowed(), keeps the run as a single node
		// instead of many siblings.
		Node last = n.getLastChild();
		if (last != null
			&& (last.getNodeType() == Node.CDATA_SECTION_NODE && this.isCdataAllowed()
				|| (last.getNodeType() == Node.TEXT_NODE)))
		{
			appendText(last, ch, start, length);
			return;
		}
		// createText returns null when there is no document or when NodeListUtils.createTextBody
		// yields null; nothing is appended in that case.
		Text text = createText(ch, start, length);
		if (text == null)
			return;
		getParent().appendChild(text);
	}

	protected boolean canAccept(int type)
	{
		// Content needs a parent. Directly under a document node the acceptNode check is skipped,
		// so only the content-type test applies there.
		if(this.getParent()==null) return false;
		if ((this.getParent().getNodeType() != Node.DOCUMENT_NODE)
			&& !getHandlerFilter().acceptNode())
		{
			return false;
		}
		if (!getHandlerFilter().acceptContent(type))
		{
			return false;
		}
		return true;
	}

	public void processingInstruction(String target, String data)
		throws SAXException
	{
		if (!canAccept(Node.PROCESSING_INSTRUCTION_NODE))
			return;

		ProcessingInstruction inst = getDocument().createProcessingInstruction(target, data);
		getParent().appendChild(inst);
	}

	public void comment(char[] ch, int start, int length)
		throws SAXException
	{
		if (!canAccept(Node.COMMENT_NODE))
			return;

		String s = new String(ch, start, length);
		Comment c = getDocument().createComment(s);
		getParent().appendChild(c);

	}

	public void startElement(String namespaceURI, String localName, String qualifiedName, Attributes attributes)
		throws SAXException
	{
		// The filter sees every start tag first, even rejected ones; only accepted elements get a
		// DOM node.
		getHandlerFilter().startElement(namespaceURI, localName, qualifiedName, attributes);
		if (!getHandlerFilter().acceptNode())
		{
			return;
		}
		doStartElement(namespaceURI, localName, qualifiedName, attributes);
	}

	public void endElement(String namespaceURI, String localName, String qualifiedName)
		throws SAXException
	{
		// acceptNode and needsSyncChildren are read before the filter handles the end tag, so they
		// describe the element being closed. needContinue is read afterwards.
		boolean cont = getHandlerFilter().acceptNode();
		boolean syncAfter=false;
		
		if(cont) 
		{
			syncAfter = getHandlerFilter().needsSyncChildren(qualifiedName);
		}
		getHandlerFilter().endElement(namespaceURI, localName, qualifiedName);

		boolean stop = getHandlerFilter().needContinue();
		// Rejected elements never moved the cursor, so nothing is synced or moved for them, and
		// the stop check below is not reached.
		if(!cont) return;
			
		// The sync flag goes to the current parent, which is still the closing element because the
		// cursor has not moved up yet.
		this.syncChildren(getParent(), syncAfter);
		doEndElement(namespaceURI, localName, qualifiedName);
		// When needContinue returned false, this exception aborts the SAX parse once this element
		// has been closed.
		if (!stop)
			throw new StopParsingException();
	}

	protected void syncChildren(Node n, boolean sync) 
	{
		// The cast means the parent must be a Xerces NodeImpl; the call sets that node's
		// needs-sync-children flag to the given value.
		if(n==null) return;
		log("Sync Content " + n.hashCode() + " " + n + "  " + sync);
		((NodeImpl)n).needsSyncChildren(sync);
	}
	
	protected void doStartElement(String namespaceURI, String localName, String qualifiedName, Attributes attributes)
		throws SAXException
	{
		// DOMOperations builds the element from the namespace URI and the qualified name;
		// localName is not used here.
		Element n = DOMOperations.createElement(getDocument(), namespaceURI, qualifiedName);
		copyAttributes(n, attributes);
		appendNode(n);
	}

	protected void doEndElement(String namespaceURI, String localName, String qualifiedName)
		throws SAXException
	{
		Node parent = getParent();
		// At the root the cursor stays where it is, so the root's end tag never moves parent above
		// the fragment.
		if (parent == getRoot())
		{
			return;
		}
		else
		{
			setParent(parent.getParentNode());
		}
	}

	protected void logBranchCompleted()
	{
		System.out.println(" The DOM branch is completed");
	}

	protected void appendNode(Node node)
	{
		// Without a parent, the node starts the tree and becomes both root and cursor. Otherwise
		// it is appended and becomes the new cursor, so later events nest inside it until its end
		// tag.
		Node parent = getParent();
		if(parent != null ) {
			NodeImpl impl = (NodeImpl)parent;
			parent.appendChild(node);
			setParent(node);
		} else {
			setRoot(node);
			setParent(node);
		}
	}

	protected void copyAttributes(Node n, Attributes attributes)
	{
		if (attributes == null)
			return;

		for (int i = 0; i < attributes.getLength(); i++)
		{
			// Attributes are stored with setNamedItemNS, so a later attribute with the same
			// namespace and local name replaces an earlier one.
			String namespace = attributes.getURI(i);
			String name = attributes.getQName(i);
			String val = attributes.getValue(i);

			Attr attr = DOMOperations.createAttribute(getDocument(), namespace, name, val);
			n.getAttributes().setNamedItemNS(attr);
		}
	}

	protected Element createElementWithAttributes(
		String namspaceUri,
		String localName,
		String qualifiedName,
		Attributes attrs)
	{
		Element e = DOMOperations.createElement(getDocument(), namspaceUri, qualifiedName);
		// Unlike copyAttributes, this method reads attrs.getLength() without a null check, so
		// attrs must not be null.
		for (int i = 0; i < attrs.getLength(); i++)
		{
			e.setAttributeNode(
				DOMOperations.createAttribute(
					getDocument(),
					attrs.getURI(i),
					attrs.getQName(i),
					attrs.getValue(i)));
		}
		return e;
	}

	protected void log(String message)
	{
	}

	protected Text createText(char[] chars, int start, int length)
	{
		if(this.getDocument()==null) return null;
		String val = NodeListUtils.createTextBody(chars, start, length);
		if (val == null)
			return null;
		return getDocument().createTextNode(val);
	}

	protected void updateStatus(Node node, int status)
	{
		// Adds status to an XElementImpl node, then climbs through its ancestors with 0x1010 ORed
		// in. For example, status 0x1 becomes 0x1011. The climb stops at a parent that is not an
		// XElementImpl, or at the first ancestor whose status already shares any bit with that
		// value.
		if(!(node instanceof XElementImpl)) return;
		((XElementImpl)node).appendStatus(status);
		if(!(node.getParentNode() instanceof XElementImpl)) return;
		status|=0x1010;
		XElementImpl backNode = (XElementImpl)node.getParentNode();
		int aggregated=backNode.getNodeStatus();
		if((aggregated&status)!=0) return;
		updateStatus(node.getParentNode(), status);
	}

}
