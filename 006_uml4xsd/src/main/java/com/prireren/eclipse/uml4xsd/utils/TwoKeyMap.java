package com.prireren.eclipse.uml4xsd.utils;

import java.util.Arrays;
import java.util.HashMap;

public class TwoKeyMap {
	private HashMap map = new HashMap();
	
	public TwoKeyMap(){
		super();
      
	}

	
	public void put(Object o1,Object o2,Object o3){
		Object compositeKey = compositeKey(o1, o2);
		map.put(compositeKey,o3);
		
	}

	/**
	 * The int is boxed, so get returns an Integer.
	 */
	public void put(Object o1,Object o2,int intValue){
		Object compositeKey = compositeKey(o1, o2);
		Integer value = new Integer(intValue);
		map.put(compositeKey,value);
		
	}
	public Object get(Object o1,Object o2){
		Object compositeKey = compositeKey(o1, o2);
		return map.get(compositeKey);
		
	}

	/**
	 * The key compares the two objects with equals, so only equal key pairs share an entry. null matches the
	 * string "null".
	 */
	protected Object compositeKey(Object o1, Object o2) {
		if (o1==null){ o1 = "null";}
		if (o2==null){ o2 = "null";}
		return Arrays.asList(new Object[]{o1, o2});
	}
}
