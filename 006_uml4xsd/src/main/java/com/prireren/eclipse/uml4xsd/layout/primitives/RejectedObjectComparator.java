/*
 * A comparator that sorts objects registered through addObject after all others. Every other pair
 * goes to the subclass's compareObjects on their keyOf values.
 */
package com.prireren.eclipse.uml4xsd.layout.primitives;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;

public abstract class RejectedObjectComparator implements Comparator {
	
	/**
	 * Membership uses equals, and an object added twice needs two removeObject calls before it
	 * stops being rejected.
	 */
	private Collection rejected;

	public RejectedObjectComparator() {
		rejected = new ArrayList();
	}
		
	public void reset() {
		rejected.clear();
	}
	
	public void addObject(Object a) {
		rejected.add(a);
	}
	
	public void removeObject(Object a) {
		rejected.remove(a);
	}
	
	protected boolean isRejected(Object a) {
		return rejected.contains(a);
	}
	
	public int compare(Object firstObj, Object secondObj) {
		// The first argument is checked first; two rejected objects compare as equal.
		if (isRejected(firstObj))
			return isRejected(secondObj) ? 0 : 1;
		else 
			if (isRejected(secondObj)) 
				return -1;
		
		return compareObjects(keyOf(firstObj), keyOf(secondObj));
	}
	
	
	// Implementation methods
	
	protected abstract int compareObjects(Object a, Object b);
	
	/**
	 * Subclasses may override this to compare a derived key; the default key is the object itself.
	 */
	protected Object keyOf(Object a) {
		return a;
	}
	
}
