package com.prireren.eclipse.models.dom;

import com.prireren.core.utils.log.Debug;
import com.prireren.xml.dom.ext.DOMOperations;
import com.prireren.xml.dom.ext.NodeListUtils;
import com.prireren.xml.dom.ext.XmlModelException;
import com.prireren.xml.providers.NodePositionInfo;
import com.prireren.xmlstudio.ide.IDEErrorMessages;
import com.prireren.xmlstudio.ide.XmlStudioPlugin;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;
import com.prireren.xmlstudio.ide.utils.SelectionUtils;

import org.apache.xerces.dom.NodeImpl;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DOMSourceSelectionProvider {

	private static DOMSourceSelectionProvider instance;

	private static final boolean debugEnabled = false;

	public static DOMSourceSelectionProvider getDefault() {
		// Created lazily on the first call.
		if (instance == null) instance = new DOMSourceSelectionProvider();

		return instance;
	}

	// delimiters for node content types, indexed by node type. Empty string
	// array means that no delimiters are used for this type
	private static final String[][] contentDelimiters = { new String[] {},  // unused
																	// index
		new String[] {},  // Element
		new String[] {},  // Attr
		new String[] {},  // Text
		new String[] { // CDATASection
		"<![CDATA[", "]]>" },
			new String[] { // Entity Reference
			"&", ";" },
			new String[] {},  // Entity
			new String[] { // ProcessingInstruction
			"<?", "?>",

			},
			new String[] { // Comment
			"<!--", "-->",

			},
			new String[] {}, new String[] {}, new String[] {}, new String[] {},

	};

	// adjustment for the end offset of end markers in contentDelimiters
	private static int[] endAdjustments = new int[] { 0, 0, 0, 0, 3,
																		  // CDATASection
																		  1,
																		  // Entity
																		  // ref
																		  0, 2,
																		  // PI
																		  3,
																		  // Comment
																		  0,
																		  0, 0,
																		  0, };

	public ISelection getNodeContentSelection(Node node, IDocument document,
			boolean fullMode) {
		// Only attributes have a content selection. Every other node type gives an empty one.
		if (node == null) return StructuredSelection.EMPTY;

		// if it's attribute - process it
		if (node.getNodeType() == Node.ATTRIBUTE_NODE)
			return getNodeSelection(node, document, fullMode);
		else
			return StructuredSelection.EMPTY;
	}

	public ISelection getNodeSelection(ISelection selection,
			IDocument document, boolean fullMode) {
		if (document == null || selection.isEmpty())
			return StructuredSelection.EMPTY;

		return getNodeSelection(getSelectedNode(selection), document, fullMode);
	}

	public ISelection getNodeSelection(Node node, IDocument document,
			boolean fullMode) {
		if (node == null) return StructuredSelection.EMPTY;

		switch (node.getNodeType()) {
		case Node.ATTRIBUTE_NODE: {
			Attr attr = (Attr) node;

			// Attributes are searched for only inside the owner's start tag, not the whole
			// element.
			ISelection ownerSelection = getElementSelection((attr.getOwnerElement()), document, false);
			if (ownerSelection.isEmpty()) return ownerSelection;

			ownerSelection = getAttributeSelection(attr, ownerSelection, document, fullMode);

			return ownerSelection;
		}

		case Node.ELEMENT_NODE:
			return getElementSelection(node, document, fullMode);

		// Text-like nodes have no stored positions and are derived from the surrounding elements.
		case Node.TEXT_NODE:
			return getTextNodeSelection(node, document);
		case Node.ENTITY_REFERENCE_NODE:
			return getTextNodeSelection(node, document);
		case Node.PROCESSING_INSTRUCTION_NODE:
			return getTextNodeSelection(node, document);
		case Node.COMMENT_NODE:
			return getTextNodeSelection(node, document);
		case Node.CDATA_SECTION_NODE:
			return getTextNodeSelection(node, document);
		default:
			return StructuredSelection.EMPTY;
		}
	}

	/**
	 * Synthesizes selection positions by getting Element positions
	 * around them and figuring out start and end from them.
	 */
	protected ISelection getTextNodeSelection(Node node, IDocument document) {
		if (node == null) return StructuredSelection.EMPTY;

		// Only elements have usable positions, so other nodes are located relative to their
		// nearest element neighbours.
		Node previousNode = NodeListUtils.getPreviousNode(node, Node.ELEMENT_NODE);
		Node nextNode = NodeListUtils.getNextNode(node, Node.ELEMENT_NODE);

		// compute bounds
		ISelection previousSelection = (previousNode == null)
			?
			// there is no previous element - take the start tag of the
			// parent element
			getElementSelection(node.getParentNode(), document, false)
			:
			// there is some previous element - take the whole previous
			// element
			getElementSelection(previousNode, document, true);

		// The text starts after the previous element's full range, or after the parent's start
		// tag. It ends before the next element's start tag, or before the parent's end tag.
		ISelection nextSelection = (nextNode == null)
			?
			// there is no next element - take the whole parent element
			getElementSelection(node.getParentNode(), document, true)
			:
			// there is some next element - take the start tag of the next
			// element
			getElementSelection(nextNode, document, false);

		if (previousSelection == null
				|| nextSelection == null
				|| previousSelection.isEmpty()
				|| nextSelection.isEmpty()) 
			return StructuredSelection.EMPTY;

		// compute offsets around text offset
		int startOffset = ((ITextSelection) previousSelection).getOffset()
				+ ((ITextSelection) previousSelection).getLength();
		// If findEndTagStart returns -1, endOffset becomes -2, and the check below returns empty.
		int endOffset = (nextNode != null)
			? ((ITextSelection) nextSelection).getOffset() - 1
			:
			// find start of end tag of the parent element
			findEndTagStart(node.getParentNode(), document) - 1;

		// attempt to get content of the node
		int len = (endOffset - startOffset) + 1;
		// len equals the next selection's offset minus startOffset, so adjacent elements give len
		// 0 and an empty substring.
		if (startOffset < 0 || len < 0) return StructuredSelection.EMPTY;

		String substring;
		try {
			substring = document.get(startOffset, len); // offset of next node,
														// if none exists -
														// enclosing last
														// element
		} catch (BadLocationException e) {
			return StructuredSelection.EMPTY;
		}

		return findContentSelection(node, previousNode, nextNode, document,
				startOffset, substring);
	}

	/**
	 * After figuring out the search start and extent of string for search,
	 * computes the offset or valid TextSelection
	 */
	protected ISelection findContentSelection(Node node, Node previousNode,
			Node nextNode, IDocument document, int offset, String substring) {
		if (substring == null || node == null || node.getParentNode() == null)
			return StructuredSelection.EMPTY;

		NodeList children = node.getParentNode().getChildNodes();
		// single child of some node - the whole string is its selection; the
		// search below computes it
		if (children.getLength() == 1) new TextSelection(document,
				offset, substring.length());

		// This algorithm must take into account placement of all Text and
		// EntityReference
		// nodes. If it's finished with Text node - comparing with node we're
		// looking for,
		// and it is found - return offset in parentString, even if another text
		// node
		// is found.
		boolean after = true;
		int parentStringOffset = 0;
		int foundTextOffset = -1;
		// Children are walked in document order. Text nodes never advance parentStringOffset.
		// Delimited nodes (CDATA, entity reference, processing instruction, comment) are found in
		// substring by their delimiters, and element children are passed over without moving the
		// offset.
		for (int i = 0; i < children.getLength(); i++) {
			Node currentNode = children.item(i);

			if (nextNode == currentNode) // reached node after the one being
										// selected - search space boundary
				break;

			// Children up to and including previousNode lie before substring and are skipped.
			if (previousNode != null && after) {
				if (previousNode == currentNode) after = false;

				continue;
			}

			// A text node starts where the previous delimited node ended. Its end is fixed by the
			// next delimited node or by the end of substring.
			if (currentNode.getNodeType() == Node.TEXT_NODE) {
				// Text node
				if (currentNode == node) // if it's our node - we just need to
											// remember its offset
					foundTextOffset = parentStringOffset;

				continue;
			}

			// it's not text node - compute next position, for that -
			// check if node has delimiters
			// if delimiters are found - process text preceeding them
			if (currentNode.getNodeType() < contentDelimiters.length
					&& contentDelimiters[currentNode.getNodeType()].length >= 2) {
				// Find next startLen delimiter
				int startOffsetInDocument = substring.indexOf(
						contentDelimiters[currentNode.getNodeType()][0],
						parentStringOffset);
				if (startOffsetInDocument == -1) return StructuredSelection.EMPTY;

				// locate next end delimiter
				int endOffset = substring.indexOf(
						contentDelimiters[currentNode.getNodeType()][1],
						startOffsetInDocument);
				if (endOffset == -1) return StructuredSelection.EMPTY;

				// if text node is within node being looked at
				if (foundTextOffset != -1) {
					// simulate finishing searching text within this node
					return new TextSelection(document, offset
							+ foundTextOffset, startOffsetInDocument
							- foundTextOffset);
				}

				// adjust offset pointer
				int nextParentStringOffset = endOffset
						+ endAdjustments[currentNode.getNodeType()];
				// endAdjustments holds the length of each end delimiter in contentDelimiters, so
				// the two tables must change together. For "ab<!--x-->cd" the comment opens at 2
				// and "-->" is found at 7, so 7 + 3 = 10 and the selection has length 8, covering
				// "<!--x-->".
				if (currentNode == node) // if it's our node - we just need to
											// remember its offset - breaking
											// here
											// because current offsets are
											// computed for node offset
					return new TextSelection(document, offset
							+ startOffsetInDocument, nextParentStringOffset
							- startOffsetInDocument);

				// previousStringOffset
				parentStringOffset = nextParentStringOffset;

				continue;
			}

			// nodes without delimiters are ignored
		}

		// When no delimited node follows, the found text runs to the end of substring. A node
		// never met as a text node after previousNode yields empty.
		if (foundTextOffset == -1)
			// text offset in parent is not detected
			return StructuredSelection.EMPTY;
		else
			// the text runs up to the end of the searched string
			return SelectionUtils
					.createTextSelection(document, offset+foundTextOffset, substring.length()-foundTextOffset);		
	}
	
	
	public ISelection getNodeSelection(Node node, Node parent,
			IDocument document, boolean fullMode) {
		if (node != null && node.getNodeType() == Node.ATTRIBUTE_NODE) {
			Attr attr = (Attr) node;
			// An attribute without an owner element is searched for in the start tag of the given
			// parent. It is always selected in full mode, whatever fullMode says.
			if (attr.getOwnerElement() == null && parent != null && parent.getNodeType() == Node.ELEMENT_NODE) {

				ISelection selection = getElementSelection(parent, document, false);
				if (selection.isEmpty()) return selection;

				selection = getAttributeSelection(attr, selection, document, true);

				return selection;

			}
		}

		return getNodeSelection(node, document, fullMode);

	}
	
		
	/**
	 * Only elements yield a position. Other node types return null.
	 */
	public Position getNodePosition(Node node, IDocument document) {
		ISelection selection = getElementSelection(node, document, true);

		if (selection.isEmpty() || !(selection instanceof ITextSelection)) 
			return null;
		
		ITextSelection ts = (ITextSelection) selection;
		return new Position(ts.getOffset(),ts.getLength());
		
	}

	protected ISelection getAttributeSelection(Attr attr, ISelection ownerSelection,
			IDocument document, boolean fullMode) {

		ITextSelection ts = ((ITextSelection) ownerSelection);

		String attrName = attr.getNodeName();
		attr.getNodeValue();

		// Attribute offsets are relative to the owner's start-tag text, which is why
		// ts.getOffset() is added back.
		AttrPositionInfo info = AttrPositionInfo.findAttribute(ts.getText(),
				0, attrName);
		if (info == null) return StructuredSelection.EMPTY;

		// fullMode selects the whole attribute; otherwise only its value is selected.
		if (fullMode) 
			return 
				new TextSelection(document, ts.getOffset() + info.getOffset(), info
					.getLength());
		else
			return new TextSelection(document, ts.getOffset()+ info.getValueOffset(),
				info.getValueLength());
	} 

	/**
	 * Only checks that the attribute name is found in the owner's start-tag text. The value is not
	 * compared.
	 */
	public boolean containsAttribute(Attr attr, ISelection ownerSelection, IDocument document) {
		if (ownerSelection == null || ownerSelection.isEmpty()) 
			return false;
			
		if (!(ownerSelection instanceof ITextSelection)) 
			return false;
		
		ITextSelection ts = (ITextSelection) ownerSelection;

		String attrName = attr.getNodeName();
		attr.getNodeValue();

		AttrPositionInfo info = AttrPositionInfo.findAttribute(ts.getText(),
				0, attrName);
		
		if (info == null) return false;
		
		return true;		
	}
	
	protected ISelection getElementSelection(Node node, IDocument document,
			boolean fullMode) {
		// Get location
		NodePositionInfo info = getPositionInfo(node, true);

		// check if info exists and is correct one (correctness
		// represents a special
		// case, where element selection #1 is found, but it is not edited
		// immediately, and
		// another node is assigned to the same place. In such a case, the
		// old node position info is unmapped, so that it cannot be
		// mistakenly used.)
		if (info == null) return StructuredSelection.EMPTY;
		// Only element position info is usable. An invalid one has been unmapped from its place.
		if (!info.isElement()) return StructuredSelection.EMPTY;
		if (!info.isValid()) return StructuredSelection.EMPTY;

		// Node is valid and has location - try to compute position range
		int[] range = getElementRange(document, info, fullMode);

		if (range == null) return StructuredSelection.EMPTY;

		// return computed range
		return new TextSelection(document, range[0], range[1]);
	}

	public Node getSelectedNode(ISelection selection) {
		if (!(selection instanceof StructuredSelection)) return null;

		StructuredSelection structSelection = (StructuredSelection) selection;
		// Only a single-element selection maps to a node. Several elements give null.
		if (structSelection.size() > 1) return null;

		Object node = structSelection.getFirstElement();
		if (!(node instanceof Node)) return null;

		return (Node) node;
	}
	
	/**
	 * this is different from getNodeContentAt, in that for the root element
	 * the offset must lie within the element's content; otherwise the parent
	 * of the root element is returned.
	 */
	public Node getNodeContentAt2(Node root, IDocument document, int offset) {
		Node node = getNodeContentAt(root,document,offset);
		// Only a root element gets the extra content check. Any other result is returned as found.
		if (!DOMOperations.isRootElement(node)) return node;
		if (node.getParentNode() == null) return node;
		
		try {
			int line = document.getLineOfOffset(offset);
			int col = offset-document.getLineOffset(line)+1;
			line++;
			NodePositionInfo info = getPositionInfo(node, true);
			if (info == null) return node.getParentNode();
			// A position in the root element's tags but outside its content maps to the root's
			// parent node.
			if (info.containsContent(line,col)) return node;
			return node.getParentNode();
			
		} catch(BadLocationException e) {
			return node.getParentNode();
		}
	}
	


	/**
	 * Takes the offset and retuns the element which possibly has node at
	 * position. This is similar to getNodeAt, but addresses the need for
	 * grabbing an ELEMENT, not any other type of node. Important for getting
	 * ROOT element. Returns the closest child element located to the left of
	 * offset, or the root itself
	 */
	public Node getElementOffset(Node root, IDocument document, int offset) { 
			
		if (root == null || document == null || offset < 0) 
			return null;

		// node itself must be an element
		if (root.getNodeType() != Node.ELEMENT_NODE) 
			return null;

		try {
			NodePositionInfo info = getPositionInfo(root, true);
			if (info == null) 
				return null;

			int line = document.getLineOfOffset(offset);
			int col = offset-document.getLineOffset(line)+1;
			line++;
			// loop over children and return the last found element if detected
			// node starts after position
			NodeList children = root.getChildNodes();
			// An element without children returns null, not the root.
			if (children == null || children.getLength() <= 0) 
				return null;

			// store last associated
			Node prevFound = root;
			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);
				if (child.getNodeType() != Node.ELEMENT_NODE) continue;

				info = getPositionInfo(child, true);
				if (info == null) continue;

				// Stops at the first child element that starts on a later line, or on the same line
				// at or past the column, and returns the element before it. Otherwise the last
				// positioned child element wins, or the root if there is none.
				if (info.getStartLine() > line || (info.getStartLine() == line && info.getStartColumn() >= col))
					return prevFound;
				else
					prevFound = child;
			}

			return prevFound;
		} catch (BadLocationException e) {
			return null;
		} catch (Exception e) {
			EclipseResourceUtils.log(XmlStudioPlugin.getDefault(), e);
			return null;
		}
	}

	public Node getNodeAt(Node root, IDocument document, int offset) {

		try {
			int line = document.getLineOfOffset(offset);
			// Converts to the 1-based line and column used by NodePositionInfo. Offset 45 on line
			// index 2 starting at 40 gives line 3, column 6.
			int col = offset-document.getLineOffset(line)+1;
			line++;

			return getNodeAt(root, document, line, col);
		} catch (BadLocationException e) {
			return null;
		}
	}


	public Node getNodeContentAt(Node root, IDocument document, int offset) {
			
		try {
			int line = document.getLineOfOffset(offset);
			int col = offset-document.getLineOffset(line)+1;
			line++;
			return getNodeContentAt(root, document, line, col);
		} catch (BadLocationException e) {
			return null;
		}
	}
	
	/**
	 * Same task as getNodeAt, but uses the content positions of the nodes
	 * instead of the document text.
	 */
	public Node getNodeContentAt(Node root, IDocument document, int line, int col) {
		// A null document makes containsPosition use NodePositionInfo.containsContent instead of
		// text selections.
		return getNodeAt(root,null,line,col);
	}
	

		/**
		 * Returns the deepest node which contains the given line and column (1-based).
		 *  
		 */
	public Node getNodeAt(Node root, IDocument document, int line, int col) {
		// A Document is replaced by its root element. A document without one returns null.
		if (root.getNodeType() == Node.DOCUMENT_NODE) root = ((Document) root)
				.getDocumentElement();
		if (root == null) return null;

		NodePositionInfo mainInfo = getPositionInfo(root, true);
		if (mainInfo == null) return null;

		// iterate on children and return node if detected node starts after
		// position
		NodeList children = root.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			NodePositionInfo info = getPositionInfo(children.item(i), true);
			if (info == null) continue;

			// Children come in document order, so once one starts on a later line, no later child
			// can contain the position.
			if (info.getStartLine() > line) return root;

			// Descends into the first child that contains the position, so the deepest match is
			// returned.
			if (containsPosition(children.item(i), document, info, line, col))
				return getNodeAt(children.item(i), document, line, col);
		}

		return root;
	}

	protected boolean containsPosition(Node node, IDocument document,
			NodePositionInfo info, int line, int col) {

		if (node == null) return false;
		// Without a document, only the stored content positions are compared.
		if (document == null) return info == null ? false : info
				.containsContent(line, col);

		ISelection selection = getNodeSelection(node, document, true);
		if (selection.isEmpty()) return false;

		if (!(selection instanceof ITextSelection)) return false;

		ITextSelection ts = (ITextSelection) selection;

		// computeLineColumnOffset adds the 1-based column to the line offset, one past the 0-based
		// position. Line index 1 starting at 40 with column 3 gives 43 while the character sits at
		// 42. The upper bound below also allows one extra position.
		int offset = computeLineColumnOffset(document, line - 1, col);

		return selection.isEmpty() ? false : (offset >= ts.getOffset() && offset <= ts.getOffset()
				+ ts.getLength() + 1);
	}

	protected int computeLineColumnOffset(IDocument document, int line, int col) {
		try {
			if (document == null || line < 0 || col < 0) 
				return -1;

			int offset = document.getLineOffset(line);
			// A column past the end of the line, a negative argument or any exception yields -1,
			// which lies before every selection.
			if (document.getLineLength(line) < col) 
				return -1;
			
			return offset + col;
		} catch (Exception e) {
			return -1;
		}
	}

	protected NodePositionInfo getPositionInfo(Node node, boolean fullMode) {
		// Detached nodes cannot be located in full mode, and this throws XmlModelException unless
		// debugEnabled is set. Position info is the Xerces user data, so the node must be a
		// NodeImpl.
		if (node.getOwnerDocument() == null && fullMode)
			throwNodeError(node, IDEErrorMessages.getErrorMessage(41));

		return (NodePositionInfo) ((NodeImpl) node).getUserData();
	}

	/**
	 * due to the information from sax parser, offset starts with 1, so the line
	 * must be subtracted by 1
	 */
	private int toAbsoluteOffset(IDocument document, int line, int col)
			throws BadLocationException {
		// - 1 + offset - 1
		return document.getLineOffset(line - 1) + col - 2;
	}

	protected int[] getElementRange(IDocument document, NodePositionInfo info,
			boolean fullInfo) {
		// toAbsoluteOffset turns the 1-based line and column into an offset one character before
		// the 0-based column. Line 3, column 6 on a line starting at offset 40 gives 40 + 6 - 2 =
		// 44. findElementRange expects the end character of the start tag there or one character
		// earlier.
		try {
			// Location: compute same start as in Parser to avgoid problems
			// with parser being 1..n based
			int startOffset = toAbsoluteOffset(document, info.getStartLine(),
					info.getStartColumn());

			// only elements are supported
			if (!info.isElement()) return null;

			return fullInfo ? getElementRangeWithContent(document, info,
					startOffset) : findElementRange(document, info, startOffset);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Takes start offset and copletes element range, but only with start
	 * element. Used in getElementRangeWithContent
	 */
	protected int[] findElementRange(IDocument document, NodePositionInfo info,
			int startOffset) throws BadLocationException {
		// greedy selection right, selection width -1 for the last 1, 2 or
		// none spaces
		char endChar = document.getChar(startOffset);
		// The end character may sit at the computed offset or one before it. The second probe is
		// skipped at offset 0, so nothing before the document start is read.
		if (!info.isCorrectEndChar(endChar) && startOffset > 0) endChar = document
				.getChar(startOffset - 1);

		// throwDocumentError throws XmlModelException unless debugEnabled is set, so the null
		// return is reached only in debug mode.
		if (!info.isCorrectEndChar(endChar)) {
			throwDocumentError(document, IDEErrorMessages
					.getErrorMessage(42)
					+ info + "  " + startOffset + "  " + ((int) endChar));
			return null;
		}

		// find last < symbol
		int lastIndexOfChar = lastIndexOfChar('<', document,
				startOffset - 1);

		// Scanning back from just before the end character finds the nearest '<'. The character
		// found must also pass isCorrectStartChar.
		if (lastIndexOfChar == -1
				|| !info.isCorrectStartChar(document.getChar(lastIndexOfChar))) {
			throwDocumentError(document, IDEErrorMessages
					.getErrorMessage(42)
					+ info);
			return null;
		}

		// Returns the offset of the opening '<' and the length through the end character. '<' at
		// 10 and the end character at 14 give {10, 5}.
		return new int[] { lastIndexOfChar, startOffset - lastIndexOfChar + 1 };
	}

	/**
	 * Takes the document, node info and top level position selected offset (=
	 * startOffset) and tries to compute location with content (location without
	 * content is computed by getElementRange).
	 */
	protected int[] getElementRangeWithContent(IDocument document,
			NodePositionInfo info, int startOffset) throws BadLocationException {
		if (!info.hasContent())
			// no content info specified - proceed with upper level behavior
			return findElementRange(document, info, startOffset);

		// get selection range
		int[] elementRange = findElementRange(document, info, startOffset);
		if (elementRange == null) return null;

		// compute end of end-tag
		int endOfEndTagOffset = toAbsoluteOffset(document, info.getEndLine(),
				info.getEndColumn());

		// compute end of start tag
		int endofStartTagOffset = startOffset;

		int[] startElementRange = findElementRange(document, info,
				endofStartTagOffset);
		if (startElementRange == null) return null;

		// add length of start tag
		elementRange[1] = (endOfEndTagOffset - endofStartTagOffset)
				+ elementRange[1];

		// The length runs from the end of the start tag to the end of the end tag, plus the
		// start-tag length. A start tag at {10, 5} ends at 14; with the end tag ending at 30 the
		// length becomes 30 - 14 + 5 = 21, covering offsets 10 to 30.
		return elementRange;
	}

	// searches backwards from offset for the given character, -1 if not found
	protected int lastIndexOfChar(char ch, IDocument document, int offset) {
		try {
			for (int i = offset; i >= 0; i--) {
				if (ch == document.getChar(i)) return i;
			}

			return -1;
		} catch (Exception e) {
			return -1;
		}
	}

	public Position toSelectionPosition(ISelection selection) {
		if (!isTextSelection(selection)) 
			return null;

		ITextSelection ts = (ITextSelection) selection;

		return new Position(ts.getOffset(), ts.getLength());
	}

	public Position[] getNodeNamePosition(Node node, Node siblingNode,
			IDocument document) {
		// compute selection boundaries
		ISelection selection = null;
		if (node != null && node.getNodeType() == Node.ATTRIBUTE_NODE
				&& ((Attr) node).getOwnerElement() == null) {

			selection = getDefault().getNodeSelection(node, siblingNode,
					document, true);
		}
		else {
			selection = getDefault().getNodeSelection(node, document, true);
		}
		Position firstPosition = getDefault().toSelectionPosition(selection);
		if (firstPosition == null) 
			return null;

		// For an attribute the full selection starts at its name, so the name length marks the
		// name.
		if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
			return new Position[] { new Position(firstPosition.getOffset(),
					node.getNodeName().length()) };
		}

		if (node.getNodeType() == Node.ELEMENT_NODE) {
			// element case - compute two regions - start and end multiedit
			// regions

			// if element doesn't have content and is terminated with '/>' sign
			// it should have
			// one editing node
			NodePositionInfo info = getPositionInfo(node, false);
			if (info == null) return null;

			// An element without content has one name region. The +1 skips the '<'.
			if (!info.hasContent()) return new Position[] { new Position(
					firstPosition.getOffset() + 1, node.getNodeName().length()) };

			// has content - compute position of words in start and end tags

			Position[] twoPositions = new Position[2];
			// first element is defined by parent selection
			// second element to find

			// find start of end element
			int startOfEndElement = findEndTagStart(node, document);
			if (startOfEndElement == -1) return null;

			int nameLength = node.getNodeName().length();
			twoPositions[0] = new Position(firstPosition.getOffset() + 1,
					nameLength);
			// The +2 skips the "</" of the end tag.
			twoPositions[1] = new Position(startOfEndElement + 2, nameLength);

			return twoPositions;
		}

		return null;
	}

	/**
	 * Returns the offset of the '<' that starts the end tag of the element, or
	 * -1 if it cannot be found.
	 */
	protected int findEndTagStart(Node node, IDocument document) {

		ISelection selection = getElementSelection(node, document,
				true);

		if (!isTextSelection(selection)) return -1;

		NodePositionInfo info = getPositionInfo(node, false);

		if (info == null || !info.hasContent()) return -1;

		ITextSelection ts = (ITextSelection) selection;

		// The last character of the full element selection ends its end tag, so scanning back from
		// it yields the '<' of the end tag.
		try {
			int[] range = findElementRange(document, info, ts.getOffset()
					+ ts.getLength() - 1);

			return range == null ? -1 : range[0];
		} catch (Exception e) {
			Debug.printLog(e);
			return -1;
		}
	}

	/**
	 * Returns true if the element has content in the source.
	 */
	public boolean hasSourceContent(Node node) {
		if (node == null || node.getNodeType() != Node.ELEMENT_NODE) 
			return false;

		NodePositionInfo info = getPositionInfo(node, false);
		if (info == null) 
			return false; // element doesn't exist in document

		return info.hasContent();
	}

	/**
	 * Determines the offset where the given node must be inserted. 1. get the
	 * selection of the left sibling and return its end offset 2. get the
	 * selection of the right sibling and return its start offset 3. otherwise
	 * return the start of the parent's end tag, or -1 if not available.
	 */
	public int computeInsertNodeAnchor(Node node, IDocument doc) {
		if (node == null || node.getNodeType() != Node.ELEMENT_NODE)
			return -1;

		// get siblings
		Node leftSibling = node.getPreviousSibling();
		if (leftSibling != null) {
			// Non-element siblings such as text have no element selection and fall through to the
			// next rule.
			ISelection sel = getElementSelection(leftSibling, doc, true);
			if (isTextSelection(sel)) {
				ITextSelection textSel = (ITextSelection) sel;
				return textSel.getOffset() + textSel.getLength();
			}
		}

		Node rightSibling = node.getNextSibling();
		if (rightSibling != null) {
			ISelection sel = getElementSelection(rightSibling, doc, true);
			if (isTextSelection(sel)) {
				ITextSelection textSel = (ITextSelection) sel;
				return textSel.getOffset();
			}
		}

		// find end of block
		return findEndTagStart(node.getParentNode(), doc);
	}

	protected boolean isTextSelection(ISelection selection) {
		if (!(selection instanceof ITextSelection)) 
			return false;

		if (selection.isEmpty()) 
			return false;

		return true;
	}

	protected void throwDocumentError(IDocument document, String msg) {
		if (debugEnabled) return;
		throw new XmlModelException(msg);
	}

	protected void throwNodeError(Node node, String msg) {
		if (debugEnabled) return;
		throw new XmlModelException(msg);
	}
}
