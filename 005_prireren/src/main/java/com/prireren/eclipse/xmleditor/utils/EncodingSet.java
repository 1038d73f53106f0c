/*
 * Collection of EncodingInfo entries loaded from the encoding.dat resource and queried by group
 * and by name. getDefaultEncodingSet reads the file line by line, skips comment lines and lines
 * that parseLine rejects, and adds the rest. getAvailableGroups and getGroupList feed the group
 * and encoding combos, and findEncodingInfo resolves a stored name to its entry.
 */
package com.prireren.eclipse.xmleditor.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * EncodingInfo defines no equals or hashCode, so membership is by identity and two lines with
 * identical fields both stay in the set.
 */
public class EncodingSet	extends HashSet {

	
	public	EncodingSet()	{
		
		super();
	}
	
	public	boolean	addAll(EncodingInfo[] elements) {
		
		return super.addAll(Arrays.asList(elements));
	}

	
	public	String[]		getAvailableGroups()	{
		
		// A set collapses repeated group names; the returned order is unspecified, and
		// EncodingGroup sorts it.
		Set	groups = new HashSet();
		
		Iterator	elements = iterator();
		
		while(elements.hasNext()) {
			
			EncodingInfo	info = (EncodingInfo)elements.next();
			
			groups.add(info.getGroup());
		}
		
		return (String[])groups.toArray(new String[groups.size()]);
	}
	
	public	EncodingInfo[]	getGroupList(String group) {
		
		List			result = new ArrayList();
		
		Iterator		elements = iterator();
		
		EncodingInfo	info;
		
		while(elements.hasNext()) {
			
			info = (EncodingInfo)elements.next();
			
			// A null or empty group returns every entry.
			if(ObjectHelper.isEmptyString(group) || group.equals(info.getGroup())) {
				result.add(info);
			}
		}
		
		return (EncodingInfo[])result.toArray(new EncodingInfo[result.size()]);
	}
	
	public	EncodingInfo	findEncodingInfo(String encoding, boolean iana) {
		
		Iterator	it = iterator();
		
		EncodingInfo info;
		
		while(it.hasNext()) {
			
			info = (EncodingInfo)it.next();
			
			// The IANA pass covers the whole set before any Java name is tried, so an IANA match
			// wins even if another entry's Java name also matches. A null name matches nothing and
			// yields null.
			if(info.getIANAEncoding().equalsIgnoreCase(encoding)) {
				
				return info;
			}
		}
		
		// With iana set to true, Java names are not searched at all.
		if(iana) return null;
		
		it = iterator();
		
		while(it.hasNext()) {
			
			info = (EncodingInfo)it.next();
			
			if(info.getJavaEncoding().equalsIgnoreCase(encoding)) {
				
				return info;
			}
		}
		
		return null;
	}
	
	
	public static	EncodingSet getDefaultEncodingSet()	{
		
		EncodingSet	result = new EncodingSet();
		
		BufferedReader	reader = null;
		
		try {
			// encoding.dat is read from this class's package.
			reader = new BufferedReader(new InputStreamReader(EncodingSet.class.getResourceAsStream("encoding.dat")));
			
			String			line;
			
			EncodingInfo	info; 
			
			while((line = reader.readLine()) != null) {
				
				if(line.startsWith("#")) continue;

				info = parseLine(line);
				
				if(info == null) continue;
				
				result.add(info);
			}
		}
		catch(IOException e) {
			
			
		}
	
		finally {
			
			if(reader != null) {
				try {
					reader.close();
				}
				catch(IOException e) {
				}
			}
		}
		
		// A read error ends loading, and the entries added up to that point are returned.
		return result;
	}
	
	
	// Line format: group|?|ianaEncoding|javaEncoding|friendlyName
	protected static	EncodingInfo	parseLine(String line) {
		
		// StringTokenizer skips empty tokens, so a line containing "||" shifts later fields left
		// and may then fail the five-field check. For example, "Unicode|1|UTF-8|UTF8|Unicode
		// (UTF-8)" gives IANA name UTF-8, Java name UTF8 and group Unicode. Tokens beyond the
		// fifth are ignored, and the second field is not used.
		StringTokenizer	tokenizer = new StringTokenizer(line, "|");
		
		String[]		fields = new String[5];
		
		for(int q = 0; q < fields.length; q ++) {
			
			if(!tokenizer.hasMoreElements()) return null;
			
			fields[q] = tokenizer.nextToken();
			
			if(ObjectHelper.isEmptyString(fields[q])) return null;

			if((fields[q] = fields[q].trim()) == null || fields[q].length() == 0) return null;
		}
		
		return new EncodingInfo(fields[2], fields[3], fields[0], fields[4]);
	}
	

	static {
		// Runs once when the class is initialised; every call still rereads the file.
		getDefaultEncodingSet();
	}

 
}
