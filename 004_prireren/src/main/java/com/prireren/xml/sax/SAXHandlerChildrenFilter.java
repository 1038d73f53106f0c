package com.prireren.xml.sax;

import org.xml.sax.Attributes;

/**
 * Follows the SAX element events of a parse and tells which nodes belong to a DOM fragment: the
 * element an element pointer names, and its descendants down to a number of levels. Without a
 * pointer every node is accepted.
 * <p>
 * The element pointer is a path of element positions as ExternalElementMoniker gives it: 0 for
 * the root element, then the 1-based position of each element among the element children of its
 * parent. The state queries (acceptNode, acceptContent, needsSyncChildren) refer to the element
 * opened last.
 */
public class SAXHandlerChildrenFilter
{
	/**
	 * Pointer to the root element of a document.
	 */
	public static final int[] ROOT_ELEMENTS = new int[]{0};

	/**
	 * Levels built below the pointed element when no other number is set: its children, with
	 * their own content left to be loaded later.
	 */
	public static final int DEFAULT_CHILDREN_LEVEL = 1;

	/**
	 * A filter without pointer, accepting every node.
	 */
	public static final SAXHandlerChildrenFilter DEFAULT_HANDLER = new SAXHandlerChildrenFilter();

	private int[] elementPointer;

	private int childrenLevel = DEFAULT_CHILDREN_LEVEL;

	/** elements open */
	private int depth;

	/** leading open elements that follow the pointer */
	private int matched;

	private boolean targetClosed;

	/** element children met so far, by depth of their parent */
	private int[] childCounts = new int[16];

	/** whether content of the element at this depth was left out by the level limit */
	private boolean[] skipped = new boolean[16];

	/**
	 * Clears the parse state; the pointer and the level stay.
	 */
	public void reset()
	{
		depth = 0;
		matched = 0;
		targetClosed = false;
		childCounts[0] = 0;
		skipped[0] = false;
	}

	/**
	 * Null or an empty path accepts every node.
	 */
	public void setElementPointer(int[] elementPointer)
	{
		this.elementPointer = elementPointer == null || elementPointer.length == 0 ? null : elementPointer;
	}

	/**
	 * Levels below the pointed element that are built; a negative value selects
	 * DEFAULT_CHILDREN_LEVEL.
	 */
	public void setChildrenLevel(int childrenLevel)
	{
		this.childrenLevel = childrenLevel < 0 ? DEFAULT_CHILDREN_LEVEL : childrenLevel;
	}

	public void startElement(String namespaceURI, String localName, String qualifiedName, Attributes attributes)
	{
		if (isCutOff())
			skipped[depth] = true;
		int index = ++childCounts[depth];
		depth++;
		if (depth == childCounts.length)
		{
			int[] counts = new int[depth * 2];
			System.arraycopy(childCounts, 0, counts, 0, depth);
			childCounts = counts;
			boolean[] marks = new boolean[depth * 2];
			System.arraycopy(skipped, 0, marks, 0, depth);
			skipped = marks;
		}
		childCounts[depth] = 0;
		skipped[depth] = false;
		if (elementPointer != null && matched == depth - 1 && depth <= elementPointer.length
			&& (depth == 1 || index == elementPointer[depth - 1]))
			matched = depth;
	}

	public void endElement(String namespaceURI, String localName, String qualifiedName)
	{
		if (depth == 0)
			return;
		if (matched == depth)
		{
			if (depth == elementPointer.length)
				targetClosed = true;
			matched--;
		}
		depth--;
	}

	/**
	 * Whether the element opened last belongs to the fragment.
	 */
	public boolean acceptNode()
	{
		if (elementPointer == null)
			return true;
		return matched == elementPointer.length && depth - elementPointer.length <= childrenLevel;
	}

	/**
	 * Whether content (text, CDATA, comments, processing instructions) of the element opened last
	 * belongs to the fragment. Content outside any element belongs to it only when the pointer is
	 * the root element's.
	 */
	public boolean acceptContent(int nodeType)
	{
		if (elementPointer == null)
			return true;
		if (depth == 0)
			return elementPointer.length == 1;
		if (isCutOff())
		{
			skipped[depth] = true;
			return false;
		}
		return acceptNode() && depth - elementPointer.length < childrenLevel;
	}

	/**
	 * Whether the element opened last is built but some of its content was left out, so the
	 * content has to be loaded later.
	 */
	public boolean needsSyncChildren(String qualifiedName)
	{
		return isCutOff() && skipped[depth];
	}

	/**
	 * False once the pointed element has been closed and nothing after it can be accepted.
	 */
	public boolean needContinue()
	{
		return !(targetClosed && elementPointer.length > 1);
	}

	/**
	 * The element opened last is built, its children are not.
	 */
	private boolean isCutOff()
	{
		return elementPointer != null && depth > 0 && acceptNode() && depth - elementPointer.length == childrenLevel;
	}
}
