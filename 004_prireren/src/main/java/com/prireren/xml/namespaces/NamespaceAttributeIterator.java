package com.prireren.xml.namespaces;

import com.prireren.xml.dom.ext.DOMOperations;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * An iterator that will walk through all defined namespace declarations 
 * from a given element
 */
class NamespaceAttributeIterator implements Iterator
{
  /**
   * Name and prefix of namespace declaration attributes. Comparisons below use equals, so they do
   * not depend on interning.
   */
  public static final String
      XMLNS = "xmlns".intern();
 
  private Node element;
  private NamedNodeMap attributes;
  /**
   * -1 means no attribute is selected yet. advance() starts at index + 1, so the first scan begins
   * at attribute 0.
   */
  private int index = -1;
  private INodeFilter filter;
  private boolean walkAncestors;
  
  /**
   * this(contextElement) runs first and resets the element, attributes and index. Filter and
   * ancestor walking are set afterwards.
   */
  public NamespaceAttributeIterator(Node contextElement, INodeFilter filter, boolean walkAncestors)
  {
  	this(contextElement);
  	this.filter = filter;
  	this.walkAncestors = walkAncestors;
	}

  public NamespaceAttributeIterator(Node contextElement, INodeFilter filter) {
  	this(contextElement);
  	this.filter = filter;
  }
  
  /**
   * Sets the context element of this namespace iterator
   * @param contextElement
   */
  public NamespaceAttributeIterator(Node contextElement) {
  	setCurrentElement(contextElement);
  }

  /**
   * Sets the context element of this namespace iterator
   * @param contextElement
   */
  public NamespaceAttributeIterator(Node contextElement, boolean walkAncestors) {
  	setCurrentElement(contextElement);
  	this.walkAncestors = walkAncestors;
  }

  /**
   * Sets the filter to use upon iteration
   * @param filter
   */
  public void setFilter(INodeFilter filter) {
  	this.filter = filter;
  }
  
	/**
	 * If walkAncestors is true,
	 * checks if the current element has parents, useful
	 * when tracing namespace declarations
	 * @return <code>true</code> or <code>false</code>
	 */
  protected boolean hasParentElement() {
		// Ancestors are visited only when requested. Constructors that do not take the flag leave
		// it false.
		if (!walkAncestors)
			return false;
		if (element == null || element.getParentNode() == null)
			return false;
		// Stops at the root element, whose parent is the Document rather than an element.
		if (element.getParentNode().getNodeType() != Node.ELEMENT_NODE)
			return false;
		return true;
	}

	/**
	 * Returns the parent element to the current node.
	 * @return <code>Node</code>
	 */
  protected Node parentElement() {
  	return element.getParentNode();
	}
  
  /**
   * Determines whether a 'possible' namespace declaration
   * given by the input argument will be accepted as one of the
   * next namespace declarations while iterating.
   * @param declarationNode A 'possible' namespace declaration
   * @return <code>true</code> If the input argument is a namespace declaration
   * and it is accepted according to the matching filter.
   * If a namespace filter has not been set, only the first parameter
   * condition is regarded.
   */
  protected boolean isAcceptedNamespaceDeclaration(Node declarationNode)
  {
  	return DOMOperations.isNamespaceDeclarationNode(declarationNode) ? accept(declarationNode) : false;
  }
  
  /**
   * Determines whether a namespace declaration
   * given by the input argument will be accepted as one of the
   * next namespace declarations while iterating.
   * @param declarationNode An XML Namespace declaration
   * @return <code>true</code> If a namespace filter has not been set
   * or the input node is accepted by the matching filter.
   */
  protected boolean accept(Node declarationNode) {
  	return this.filter == null ? true : filter.filter(declarationNode);
  }
  
  /**
   * Tests if this iterator has more attributes.
   * @see java.util.Iterator#hasNext()
   */
  public boolean hasNext()
  {
  	// hasNext itself moves to the next accepted declaration, and next() only reads it. Callers
  	// must alternate hasNext and next, or declarations are passed over.
  	if (advance()) {
  		return true;
  	}
  	// walk parents
  	while (hasParentElement()) {
  		// reset the current element
  		element = parentElement();
  		// setCurrentElement resets index to -1, so the parent's attributes are scanned from the
  		// start.
  		setCurrentElement(element);
  		// and attempt to locate an attribute
  		if (advance()) {
  			return true;
  		}
  	}
  	return false;
  }
  
  /**
   * Advances to the next element or attribute
   * @return <code>true</code> If there's such a node
   * or <code>false</code> otherwise
   */
  protected boolean advance()
  {
  	// no current node (empty table)
  	if (attributes == null || attributes.getLength() == 0)
  		return false;
  	// -- iterate from the current position
  	for (int i = index + 1; i < attributes.getLength(); i++)
  	{
  		if (isAcceptedNamespaceDeclaration(attributes.item(i)))
  		{
  			index = i;
  			return true;
  		}
  	}
  	// Parking the index at the length makes next() throw until a later advance finds a match.
  	index = attributes.getLength();
  	return false;
  }

  /**
   * Returns the next element or attribute in the iteration.
   */
  public Object next()
  {
    // Throws if hasNext was never called or returned false, since index is then -1 or past the
    // end.
    if (attributes == null || index < 0 || index >= attributes.getLength())
      throw new UnsupportedOperationException(errorMessage(45, this.element));
    
    // set next iterable node
    Node nextNode = attributes.item(index);
    return nextNode;
  }
  
  /**
   * Sets the current execution context element
   */
  protected void setCurrentElement(Node element) 
  {
  	// When toElement yields null, element and attributes are cleared, so advance() reports
  	// nothing.
  	Node currentElement = DOMOperations.toElement(element);
  	// reset index
  	index = -1;
  	// update element
  	if (currentElement == null) {
  		this.element = null;
  		this.attributes = null;
  		return;
  	}
    this.element = currentElement;
    this.attributes = currentElement.getAttributes();
  }
  
  /**
   * Lists the context element's declarations first, then each ancestor's up to the root. Shadowed
   * declarations are included.
   */
  public static List toList(Node element)
  {
  	// input?
  	if (element == null)
  		return Collections.EMPTY_LIST;
  	// container
  	List resolvedNamespaces = new ArrayList(5);
  	// iterate through active declarations, declared at element
  	// locate all namespaces
  	Iterator it = new NamespaceAttributeIterator(element, true);
  	while(it.hasNext())
  	{
  		Node nsAttr = (Node)it.next();
  		resolvedNamespaces.add(nsAttr);
  	}
  	return resolvedNamespaces;
  }
  
  /**
   * Locates all visible namespace declarations, keeping only the
   * first declaration found for each prefix.
   * To select all visible namespace declarations, please use:
   * <code>
   * <pre>
   * toList(Node)
   * </pre>
   * </code>
   * @param element Where to start scanning for namespace declarations
   * @return A list of unique namespace attribute declarations
   */
  public static List toUniqueList(Node element)
  {
  	// Because toList is ordered nearest first, the innermost binding of a prefix wins. For <a
  	// xmlns:p="u1"><b xmlns:p="u2"/></a>, starting at b keeps only the u2 declaration.
  	List resolvedNamespaces = toList(element);
  	// empty list?
  	if (resolvedNamespaces.isEmpty())
  		return resolvedNamespaces;
  	// has entries - fix the prefix and check for duplicates
  	List known = new ArrayList(resolvedNamespaces.size());
  	List unique = new ArrayList(resolvedNamespaces.size());
  	// -- iterate through list
  	for (Iterator it = resolvedNamespaces.iterator(); it.hasNext();)
  	{
  		Node namespaceDeclaration = (Node)it.next();
  		// -- get the prefix
  		String thisItemPrefix = extractDeclaredPrefix(namespaceDeclaration);
  		// The default declaration (xmlns) is keyed as "", so at most one default declaration
  		// survives.
  		if (thisItemPrefix == null)
  			thisItemPrefix = "";
  		// -- skip prefixes that are already known
  		if (known.contains(thisItemPrefix) == false)
  		{
  			// okay, not a duplicate namespace
  			known.add(thisItemPrefix);
  			unique.add(namespaceDeclaration);
  		}
  	}
  	// return a list of unique namespaces
  	return unique;
  }

  /**
   * Returns the binding prefix, used by the input namespace declaration argument
   * @param namespaceDeclNode The namespace declaration
   * @return Prefix or <code>null</code> 
   */
  public static String extractDeclaredPrefix(Node namespaceDeclNode) {
  	
  	// A plain xmlns attribute declares the default namespace, which has no prefix. For xmlns:p the
  	// local name p is the prefix. Any other node is rejected with an AssertionError.
  	if (NamespaceAttributeIterator.XMLNS.equals(namespaceDeclNode.getNodeName())) {
  		return null;
  	}
  	
  	if (NamespaceAttributeIterator.XMLNS.equals(namespaceDeclNode.getPrefix())) {
  		return namespaceDeclNode.getLocalName();
  	}
  	
  	throw new AssertionError(errorMessage(47, namespaceDeclNode));
  }
  
  /**
   * Returns the formatted error message
   */
  protected static String errorMessage(int code, Node element) {
  	// Only the code is reported. The node argument is not part of the message.
  	return "NamespaceAttributeIterator Error #"+Integer.toString(code);
  }
  
  /**
   * Currently not defined on this implementation. Always throws an exception
   * @see java.util.Iterator#remove()
   */
  public void remove()
  {
  	throw new UnsupportedOperationException(errorMessage(46, this.element));
  }

}
