/*
 * Map built on two parallel lists, where the key at index i owns the value at index i. Every
 * lookup is a linear indexOf scan using equals, and key order is insertion order. put and remove
 * always change both lists at the same index, which is what keeps the pairing intact.
 */
package com.prireren.eclipse.uml4xsd.utils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ListMap implements Map {

	private List valueList = new ArrayList();
	private ListSet keys = new ListSet();

	public void clear() {
		valueList.clear();
		keys.clear();
	}

	public boolean containsKey(Object key) {
		return keys.contains(key);
	}

	public boolean containsValue(Object value) {
		return valueList.contains(value);
	}

	/**
	 * Builds a fresh snapshot of SimpleEntry pairs, so setValue on an entry does not reach this
	 * map.
	 */
	public Set entrySet() {
		Set entries = new HashSet();
		Iterator keyIterator = keys.iterator();
		Iterator valueIterator = valueList.iterator();
		while (keyIterator.hasNext() && valueIterator.hasNext()) {
			entries.add(new AbstractMap.SimpleEntry(keyIterator.next(), valueIterator.next()));
		}
		return entries;
	}

	public Object get(Object key) {
		int index = keys.indexOf(key);
		if (index == -1)
			return null;
		else
			return valueList.get(index);
	}

	public boolean isEmpty() {

		return keys.isEmpty();
	}

	/**
	 * Returns the internal key list itself, not a copy. Adding or removing through it without
	 * touching valueList shifts the index pairing.
	 */
	public Set keySet() {

		return keys;
	}

	/**
	 * A new key is appended to both lists, while an existing key keeps its position and only its
	 * value is replaced. The value passed in is returned in both cases, not the previous one.
	 */
	public Object put(Object key, Object value) {
		int index = keys.indexOf(key);
		if (index == -1) {
			keys.add(key);
			valueList.add(value);
			return value;
		} else {
			valueList.set(index, value);
			return value;
		}
		
	}

	public void putAll(Map t) {
		Collection values = t.values();
		Iterator keyIterator = t.keySet().iterator();
		Iterator valueIterator = values.iterator();
		while(keyIterator.hasNext() && valueIterator.hasNext()){
			put(keyIterator.next(),valueIterator.next());
		}

	}

	public Object remove(Object key) {
		int index = keys.indexOf(key);
		if(index == -1)
			return null;
		else{
			keys.remove(index);
			return valueList.remove(index);
		}

	}

	public int size() {
		return keys.size();
	}

	
	
	/**
	 * Returns the live value list, in the same order as the keys.
	 */
	public Collection values() {
		return valueList;
	}

}
