/*
 * Collects element declarations in an insertion-ordered list that backs every Collection method,
 * and keeps two side lists of skipped elements and global elements. clear empties all three lists.
 * enterLevel always returns true and exitLevel does nothing, so no nesting state is kept.
 */
package com.prireren.xml.xerces.xsd;

import com.prireren.xml.namespaces.INamespaceElementCollector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.xerces.xs.XSElementDeclaration;

public class XsElementCollector implements INamespaceElementCollector {
	private List skipped = new ArrayList();

	private List globals = new ArrayList();
	private List elements = new ArrayList();


	public XsElementCollector() {
		super();
	}

	/**
	 * Each entry is held at most once in the skipped list, with duplicates found by equals.
	 */
	public void addSkipedElement(Object e){
		if(skipped.contains(e)) return;
		else skipped.add(e);
	}
	
	/**
	 * The uri argument is not used; the result is true when the element is in either the skipped
	 * list or the collected list.
	 */
	public boolean containsAll(Object xsUri, Object xsElement){
		return skipped.contains(xsElement)||
		elements.contains(xsElement)

		;
	}
	
	public boolean isGlobalElement(Object xsElement){
		return globals.contains(xsElement);
	}
	public void addGlobal(Object xsElement){
		// The globals list accepts duplicates, and isGlobalElement only checks whether an element
		// is present.
		globals.add(xsElement);
	}

	public boolean add(Object element){
		// The cast makes add throw ClassCastException for any non-null object that is not an
		// XSElementDeclaration; duplicates are appended.
		XSElementDeclaration declaration = (XSElementDeclaration) element;
		return elements.add(element);
	}
	public void clear(){
		globals.clear();
		skipped.clear();
		elements.clear();
	}
	public boolean addAll(Collection collection) {
		// Appends directly, without the type cast that add performs.
		return elements.addAll(collection);
	}
	public boolean contains(Object element) {
		return elements.contains(element);
	}
	public boolean containsAll(Collection collection) {
		return elements.containsAll(collection);
	}
	public boolean isEmpty() {
		return elements.isEmpty();
	}
	public Iterator iterator() {
		return elements.iterator();
	}
	public boolean remove(Object element) {
		return elements.remove(element);
	}
	public boolean removeAll(Collection collection) {
		return elements.removeAll(collection);
	}
	public boolean retainAll(Collection collection) {
		return elements.retainAll(collection);
	}
	public int size() {
		return elements.size();
	}
	public Object[] toArray() {
		return elements.toArray();
	}
	public Object[] toArray(Object[] array) {
		return elements.toArray(array);
	}
	/**
	 * Returns elements by insertion index and throws IndexOutOfBoundsException outside the range 0
	 * to size()-1.
	 */
	public Object get(int index){
		return elements.get(index);
	}
	
	public boolean enterLevel(Object element) {return  true;}

	public void exitLevel(Object element) {
		
	}
}
