/*
 * Multimap from each key to an insertion-ordered list of distinct values, with keys held in a
 * ListMap. An instance can also hold a nested map of two-way links between objects, which exists
 * only after init has run. add and put append to a key's list, and getRoots finds keys that are
 * nobody's value.
 */
package com.prireren.eclipse.uml4xsd.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HierarchialListMap {
	Map lists = new ListMap();
	HierarchialListMap references = null;
	HierarchialListMap secondary = null;
	List items = new ArrayList();
	
	public void init(){
		references = new HierarchialListMap();
		secondary = new HierarchialListMap();
		
	}
	public void addRefrence(Object start, Object end) {
		references.add(start, end);
		references.add(end, start);		
	}
	
	/**
	 * Returns the linked objects whose own link list has at most one entry. For links A-B, A-C and
	 * C-D, the call for A gives [B], because C's list is [A, D].
	 */
	public Object[] getPrivateReferences(Object item){
		List list = references.getList(item);
		if(list!=null && !list.isEmpty()){
			List newList = new ArrayList();
			for (int i = 0; i < list.size(); i++) {
				Object o = list.get(i);
				if(o!=item){
					List oList = references.getList(o);
					if(oList==null || oList.size()<=1){
						newList.add(o);
					}
				}
			}
			return newList.toArray();
		}
		return ObjectHelper.EMPTY_OBJECT_ARRAY;	
	}
	
	public Object[] getAllReferences(){
		return references.lists.keySet().toArray();
	}
	
	/**
	 * A value already in the key's list (by equals) is not added again.
	 */
	public void add(Object key,Object object){
		List list = getList(key);
		if(list!=null) {
			if (!list.contains(object)){
			list.add(object);}
		} else {
			list = new ArrayList();
			list.add(object);
			lists.put(key,list);
		}
	}

	public List getList(Object root) {
		return (List) lists.get(root);
	}

	public Object put(Object key, Object value){
		add(key,value);
		return value;
	}
	
	/**
	 * Returns the keys that appear in no value list. After add(A,B) and add(B,C), the keys are [A,
	 * B], B is removed, and the result is [A].
	 */
	public List getRoots(){
		List newList = new ArrayList(lists.keySet());
		Collection values = lists.values();
		for (Iterator it = values.iterator(); it.hasNext();) {
			newList.removeAll((List) it.next());
		}
		return newList;
	}
	
}
