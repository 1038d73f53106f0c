/*
 * Maps schema locations to Schema objects by turning each location's absolute URI into a URL and
 * scanning a list of pairs from the start. Because put replaces the value of an existing pair,
 * each URL appears at most once. A location whose URI is not a valid URL is neither stored nor
 * found. getAll returns the schemas in the order their URLs were first added.
 */
package com.prireren.schema.reader;

import com.prireren.schema.model.impl.Schema;
import com.prireren.schema.net.URILocation;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

/**
 * 
 * A pool class to store schemas while the analysis of the
 * schema import/include/redefine operations 
 * 
 */
public class SchemasPool {
	
	public Vector m_pairs = new Vector();
	
	/**
	 * Returns null when the absolute URI is not a well-formed URL, and callers then skip storing
	 * or lookup.
	 */
	protected URL toUrl(URILocation location) {
		try {
		  return(new URL(location.getAbsoluteURI()));
		}
		catch(MalformedURLException e) {			
		}
		return(null);
	}
	public void put(URILocation location, Schema s) {
		URL url = toUrl(location);
		if (url == null) {
			return;
		}
		Iterator iter = m_pairs.iterator();
		while(iter.hasNext()) {
			Pair p = (Pair)iter.next();
			// A repeated URL overwrites the schema but keeps the pair's original position in the
			// list.
			if (p.m_url.equals(url)) {
				p.m_schema = s;
				return;
			}
		}		
		m_pairs.addElement(new Pair(url,s));
	}
	
	public Schema get(URILocation location) {
		URL url = toUrl(location);
		if (url == null) {
			return(null);
		}
		Iterator iter = m_pairs.iterator();
		while(iter.hasNext()) {
			Pair p = (Pair)iter.next();
			if (p.m_url.equals(url)) {
				return(p.m_schema);
			}
		}
		return(null);
	}
    
	public Schema[] getAll() {
    	// The array has one slot per pair, in insertion order.
    	Schema[] allSchemas = new Schema[m_pairs.size()];
    	for (int i=0; i < allSchemas.length; i++) {
    		allSchemas[i] = ((Pair)m_pairs.get(i)).m_schema;
    	}
    	return(allSchemas);
    }
    
	protected class Pair {
		public URL m_url = null;
		public Schema m_schema = null;
		public Pair(URL url, Schema schema) {
			m_url = url;
			m_schema = schema;
		}
	}
}
