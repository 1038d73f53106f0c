package com.prireren.eclipse.dom.validators;

import com.prireren.core.utils.log.Debug;
import com.prireren.eclipse.models.dom.DOMCoreProvider;
import com.prireren.xml.dom.ext.DOMOperations;
import com.prireren.xmlstudio.ide.IDEErrorMessages;
import com.prireren.xmlstudio.ide.XmlStudioUserManager;
import com.prireren.xmlstudio.ide.utils.SelectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.ranges.DocumentRange;
import org.w3c.dom.ranges.Range;

/**
 * Business rules for which edits a selection of DOM nodes allows. Until registration succeeds,
 * most checks refuse or report the selection as read-only.
 */
public class SimpleNodeSelectionValidator implements INodeSelectionValidator {
	private static SimpleNodeSelectionValidator instance;
	private boolean registered;

	public static SimpleNodeSelectionValidator getDefault() {
		if (instance == null) instance = new SimpleNodeSelectionValidator();
		return instance;
	}

	/**
	 * A positive answer is cached; a negative one is asked again on every call.
	 */
	private boolean checkRegistered() {
		if (registered) return true;
		registered = XmlStudioUserManager.getDefault().isRegistered(this, 1);
		return registered;
	}
	
	
	
	
	/**
	 * @see com.prireren.eclipse.dom.validators.INodeSelectionValidator#isValid(ISelection)
	 */
	public boolean isValid(ISelection sel) {
		// An empty selection counts as valid. Any other selection must be structured and hold
		// exactly one Node.
		if (sel == null || !checkRegistered()) return false;
		if (sel.isEmpty()) return true;
		if (!(sel instanceof IStructuredSelection)) return false;
		return isValid(((IStructuredSelection) sel).toList());
	}
	
	/**
	 * validate a list of nodes to be homogenous and has only one node
	 * @param nodes	a list of nodes to validate
	 */
	public boolean isValid(List nodes) {
		//validate empty sel
		if (nodes.size() == 0) return true;
		
		//we cannot insert to heterogenous nodes
		if (!SelectionUtils.hasHomogenousSelection(nodes, Node.class))
			return false;

		//we can insert only to a single node
		if (nodes.size() == 1){
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * @see com.prireren.eclipse.dom.validators.INodeSelectionValidator#getReason()
	 */
	public String getReason() {
		return 	IDEErrorMessages.getErrorMessage(10);
	}

	/**
	 * returns true if sel contains only Attrs
	 */
	public boolean hasOnlyAttributes(List sel) {
		Object o;
		for (int i = 0; i < sel.size(); i++) {
			o = sel.get(i);
			// Every item must be a Node, or the cast throws. An empty list returns true.
			if (((Node) o).getNodeType() != Node.ATTRIBUTE_NODE) return false;
		}
		return true;
	}

	/**
	 * returns true if sel contains only Element,Text,Cdata,Comment,PI,EntityReference
	 */
	public boolean hasOnlyContentNodes(List sel) {
		Object o;
		for (int i = 0; i < sel.size(); i++) {
			o = sel.get(i);
			if (!(((Node) o).getNodeType() == Node.ELEMENT_NODE
				|| ((Node) o).getNodeType() == Node.TEXT_NODE
				|| ((Node) o).getNodeType() == Node.CDATA_SECTION_NODE
				|| ((Node) o).getNodeType() == Node.COMMENT_NODE
				|| ((Node) o).getNodeType() == Node.PROCESSING_INSTRUCTION_NODE
				|| ((Node) o).getNodeType() == Node.ENTITY_REFERENCE_NODE))
				return false;
		}
		return true;
	}

	/**
	 * returns true if sel contains only COMMENT,PI or ELEMENT (an element only as last item
	 * and only if parent has no document element yet)
	 */
	public boolean hasOnlyDocumentNodes(List sel, Node parent) {
		Node n;
		Object o;
		for (int i = 0; i < sel.size(); i++) {
			o = sel.get(i);
			n = (Node) o;
			if (n.getNodeType() == Node.COMMENT_NODE) continue;
			if (n.getNodeType() == Node.PROCESSING_INSTRUCTION_NODE) continue;
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				// The parent is cast to Document, so pass only a document node or null.
				if (parent != null && ((Document) parent).getDocumentElement() != null)
					return false;
				// The first element ends the scan, so nothing may follow it. [comment, PI,
				// element] passes; [element, comment] fails.
				if (i != sel.size() - 1) return false; //element must be inserted last in list
				return true;
			};
			return false;
		}
		return true;
	}

	/**
	 * Returns true if all can be inserted to parent
	 */
	public boolean allowInsert(Node parent, List all) {
		if (parent == null || all.isEmpty() || !checkRegistered())
			return false;

		switch (parent.getNodeType()) {
			case Node.DOCUMENT_NODE :
				return hasOnlyDocumentNodes(all, parent);

			case Node.ELEMENT_NODE :
				// Content nodes and attributes may not be mixed: [element, attr] fails both tests.
				if (hasOnlyContentNodes(all)) return true;
				if (hasOnlyAttributes(all)) return true;
				return false;

			default :
				return false;
		}
	}

	/**
	 * prevents da & pa from setting on same path,
	 * or a parent edit da and an child edit pa
	 * @param da	a nodes selection
	 * @param pa	a nodes selection
	 * @return boolean	true if a node of da is an ancestor of (or is) a node of pa
	 */
	public boolean checkNodeDependencies(ISelection da, ISelection pa) {
		if (!SelectionUtils.hasHomogenousSelection(da, Node.class))
			return false;
		if (!SelectionUtils.hasHomogenousSelection(pa, Node.class))
			return false;

		List d = SelectionUtils.toList(da);
		List p = SelectionUtils.toList(pa);
		List parents;
		for (int i = 0; i < p.size(); i++) {
			parents = DOMOperations.getAncestors(((Node) p.get(i)), true);
			// After retainAll, the list holds only ancestors that belong to da. A non-empty result
			// means both selections lie on one path.
			if (parents.retainAll(d)) {
				if (!parents.isEmpty()) {
				 	return true;
				}
			}
		}

		return false;
	}

	/**
	 * find the nearest common ancestor
	 * @return Node	the common ancestor or null
	 */
	public Node findCommonParent(Node a,Node b) {
		// Null arguments are dropped. Both null gives an empty selection and thus null.
		List l = new ArrayList(2);
		if (a != null) l.add(a); 
		if (b != null) l.add(b);
		return findCommonParent(new StructuredSelection(l));
	}


	/**
	 * find the nearest common ancestor
	 * @param sela	a nodes selection
	 * @return Node	the common ancestor or null
	 */
	public Node findCommonParent(ISelection sela) {
		List a = SelectionUtils.toList(sela);
		if (a.isEmpty()) return null;
		// For a single node: an attribute gives its owner element and a document gives itself. A
		// detached node gives null, and a top-level node gives itself rather than the document.
		if (a.size() == 1) {
			Node n = (Node) a.get(0);
			if (n.getNodeType() == Node.ATTRIBUTE_NODE)	return ((Attr) n).getOwnerElement();
			if (n.getNodeType() == Node.DOCUMENT_NODE)	return n;
			if (n.getParentNode() == null) return null;
			if (n.getParentNode() == n.getOwnerDocument()) return n;
			return n.getParentNode();
		}
		
		try {
			Node candidate = null;
			for (int i = 0; i < a.size(); i++) {
				 Node n = (Node) a.get(i);
				 // With several nodes, a document or top-level node ends the search at once with
				 // that node.
				 if (n.getNodeType() == Node.DOCUMENT_NODE) return n;
				 if (n.getParentNode() == n.getOwnerDocument()) return n;
				 if (n.getNodeType() == Node.ATTRIBUTE_NODE)	{ 
					n = ((Attr) n).getOwnerElement();
				 }
				 if (n == null || n.getParentNode() == null) continue;
				//nothing to do if the candidate already is the parent
				if (candidate == n.getParentNode()) continue;
				if (n.getOwnerDocument() == null) continue;
				if (candidate == null) {
					candidate = n.getParentNode();
					continue;
				}
				List ancestors = DOMOperations.getAncestors(n,true);
				// The candidate is already an ancestor of n, so it still covers every node seen so
				// far.
				if (ancestors.contains(candidate)) continue;
				
				//have to set up a whole Range here
				DocumentRange drd = (DocumentRange) n.getOwnerDocument();
				Range r = drd.createRange();
				r.setStartBefore(candidate);
				r.setEndAfter(n);
				Node commonAncestor = r.getCommonAncestorContainer();
				// Detaching releases the range so the document need not keep it up to date.
				r.detach();
				candidate = commonAncestor;
			}
			return candidate;
		} catch (Exception e) {
			Debug.printLog(e);
		}
		return null;
	}

	/**
	 * Returns true if all can be inserted to parent
	 */
	public boolean allowInsert(Node parent, ISelection alla) {
		if (!checkRegistered()) return false;
		return allowInsert(parent, SelectionUtils.toList(alla));
	}
	

	/**
	 * Returns true if all's content can be inserted into the parent of a child
	 */
	public boolean allowInsertContent(Node child, List all, int flags) {
		// The insert target is the child's parent. A detached child or an empty list allows
		// nothing.
		if (child == null || child.getParentNode() == null || all.isEmpty() || !checkRegistered()) return false;

		Node parent = child.getParentNode();
		switch (parent.getNodeType()) {
			case Node.ELEMENT_NODE :
				if (hasOnlyContentNodes(all)) return true;
				return false;
			case Node.DOCUMENT_NODE :
				if (!hasOnlyDocumentNodes(all, parent))
					return false;

				return true;
			default :
				return false;
		}
	}

	/**
	 * Returns true if all's content can be inserted into the parent of a child
	 */
	public boolean allowInsertContent(Node child, ISelection alla, int flags){
		if (!checkRegistered()) return true;
		return allowInsertContent(child, SelectionUtils.toList(alla),flags);
	}
	
	
	
	/* ******************************  individual selection busines rules  ************************************* */

	/**
	 * tests if the nodes are read only nodes
	 * 
	 * @param a		a nodes selection
	 * @return boolean
	 */
	public boolean isReadOnlySelection(ISelection a) {
		// Not registered or empty counts as read-only, and one read-only node makes the whole
		// selection read-only.
		if (!checkRegistered()) return true;
		List l = SelectionUtils.toList(a);
		if (l.isEmpty()) return true;
		for (int i = 0; i < l.size(); i++) {
			if (isReadOnlyNode(l.get(i))) return true;
		}
		return false;
	}

	/**
	 * tests if it is a read only node
	 * @param n		a single node
	 * @return boolean
	 */
	public boolean isReadOnlyNode(Object n) {
		if (!checkRegistered()) return true;
		// Anything that is not a Node counts as read-only.
		if (!(n instanceof Node)) return true;
		Node nxn = (Node) n;
		
		if (DOMCoreProvider.getDefault().isReadOnlyNode(nxn)) return true;
		return false;
	}

	/**
	 * tests if it has a qualified name
	 * @param m		 a node
	 * @return boolean
	 */
	public boolean isNamedNode(Node m) {
		if (m == null) return false;
		// Only elements and attributes have a name here.
		if (!(m.getNodeType() == Node.ELEMENT_NODE || m.getNodeType() == Node.ATTRIBUTE_NODE)) return false;
		return true;
	}

	/**
	 * tests if it is a remove/insert node
	 * @param a		a nodes selection
	 * @return boolean
	 * 
	 * This shall be true:
	 *  the selection's parent is an element and
	 *  the selection contains no attribute or document nodes and
	 *  the selection is not read only
	 */
	public boolean isInsertSiblingToAllowed(ISelection a) {
		// Every node needs an element parent, so document, attribute and top-level nodes never
		// qualify.
		if (a == null || a.isEmpty() || !checkRegistered()) return false;
		List l = SelectionUtils.toList(a);
		for (int i = 0; i < l.size(); i++) {
			Object m = l.get(i);
			if (!(m instanceof Node)) return false;
			Node mx = (Node) m;
			switch (mx.getNodeType()) {
				case Node.DOCUMENT_NODE :
					return false;
				case Node.ATTRIBUTE_NODE :
					return false;
			}
			if (mx.getParentNode() == null) return false;
			if (mx.getParentNode().getNodeType() != Node.ELEMENT_NODE) return false;
		}
		// The read-only test runs after the structural checks, once for the whole selection.
		if (isReadOnlySelection(a)) return false;
		return true;
	}

	/**
	 * This shall be true :
	 *  all nodes in selection are element or document
	 * 
	 * @param a	a nodes selection
	 */
	public boolean isAddChildrenAllowed(ISelection a) {
		// Only documents and elements may receive children, and none may be read-only.
		if (a == null || a.isEmpty() || !checkRegistered()) return false;
		List l = SelectionUtils.toList(a);
		for (int i = 0; i < l.size(); i++) {
			Object m = l.get(i);
			if (!(m instanceof Node)) return false;
			switch (((Node) m).getNodeType()) {
				case Node.DOCUMENT_NODE :
				case Node.ELEMENT_NODE :
					continue;
				default :
					return false;
			}
		}
		if (isReadOnlySelection(a)) return false;
		return true;
	}

	/**
	 * @param a	a nodes selection
	 */
	public boolean isSetAttributesAllowed(ISelection a) {
		// a must be non-null. Only writable elements may receive attributes.
		if (a.isEmpty() || !checkRegistered()) return false;
		List l = SelectionUtils.toList(a);
		for (int i = 0; i < l.size(); i++) {
			Object m = l.get(i);
			if (!(m instanceof Node)) return false;
			switch (((Node) m).getNodeType()) {
				case Node.ELEMENT_NODE :
					continue;
				default :
					return false;
			}
		}
		if (isReadOnlySelection(a)) return false;
		return true;
	}

	/**
	 * This shall be true if this is a single element/attribute selection
	 * and if this is a nonreadonly node
	 * 
	 * @param a	a nodes selection
	 */
	public boolean canBeRenamed(ISelection a) {
		// m is null unless the selection yields a single Node.
		Node m = (Node) SelectionUtils.toSingletonSelection(a, Node.class);
		if (m == null || !checkRegistered()) return false;
		switch (m.getNodeType()) {
			case Node.ELEMENT_NODE :
			case Node.ATTRIBUTE_NODE :
				return !isReadOnlyNode(m);
		}
		return false;
	}


	/**
	 * This shall be true if selection is not read only, not empty
	 * and does not contain the document element
	 * 
	 * @param a	a nodes selection
	 */
	public boolean canBeDeleted(ISelection a) {
		// The read-only test already rejects an empty selection, since isReadOnlySelection returns
		// true for it.
		if (isReadOnlySelection(a) || !checkRegistered()) return false;
		List l = SelectionUtils.toList(a);
		if (l.isEmpty()) return false;
		
		for (int i = 0; i < l.size(); i++) {
			Object el = l.get(i);
			if (el instanceof Element) {
				Node node = (Node) el;
				// An element without an owner document is not treated as the document element.
				if (node.getOwnerDocument()!=null&&node.getOwnerDocument().getDocumentElement()==node)
					//the document element cannot be deleted
					return false;
			}
		}
		return true;
	}

	/**
	 * This shall be true if the node is a text, cdata or comment node
	 * 
	 * @param n	a node
	 */
	public boolean isSimpleContentNode(Node n) {
		// Processing instructions and elements are not simple content.
		if(n == null || !checkRegistered()) return false;
		if (n.getNodeType() != Node.CDATA_SECTION_NODE 
			&& n.getNodeType() != Node.TEXT_NODE
			&& n.getNodeType() != Node.COMMENT_NODE) {
			return false;
		}
		return true;
	}

}
