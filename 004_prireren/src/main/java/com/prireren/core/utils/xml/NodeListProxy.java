package com.prireren.core.utils.xml;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NodeListProxy implements NodeList {

	/**
	 * Shared empty instance backed by the immutable empty list.
	 */
	public static final NodeListProxy EMPTY = new NodeListProxy(Collections.EMPTY_LIST);

	private List items;

	/**
	 * A null node leaves items null. getLength treats that as empty, so item always returns null.
	 */
	public NodeListProxy(final Node node) {
		if (node == null) {
			return;
		}
		items = Collections.singletonList(node);
	}

	/**
	 * The list is stored by reference, so later changes to it show through this proxy.
	 */
	public NodeListProxy(final List nodes) {
		this.items = nodes;
	}

	public NodeListProxy(final Node[] nodes) {
		if (nodes == null || nodes.length == 0) {
			items = Collections.EMPTY_LIST;
			return;
		}
		// Arrays.asList is backed by the array, so writes to the array show in the list.
		items = Arrays.asList(nodes);
	}

	/**
	 * @return The number of nodes in the list. The range of valid child node
	 *         indices is <code>0</code> to <code>length-1</code>
	 *         inclusive.
	 */
	public int getLength() {
		return items == null || items.isEmpty() ? 0 : items.size();
	}

	/**
	 * Returns the <code>index</code>th item in the collection. If
	 * <code>index</code> is greater than or equal to the number of nodes in
	 * the list, this returns <code>null</code>.
	 * 
	 * @param index
	 *            Index into the collection.
	 * @return The node at the <code>index</code>th position in the
	 *         <code>NodeList</code>, or <code>null</code> if that is not a
	 *         valid index.
	 */
	public Node item(int index) {
		// Negative or too-large indexes return null instead of throwing, as NodeList requires.
		return index < getLength() && index >= 0 ? (Node) items.get(index) : null;
	}
}
