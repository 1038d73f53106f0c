/*
 * Describes one vocabulary entry: a name, a group kind and the insertion template derived from
 * that kind. The completion processor reads it through the getters, and the scanner reads it
 * through toString. The name and signature are the same string.
 */
package com.prireren.eclipse.xmleditor.xpathbuilder.text;

import com.prireren.core.utils.StringFormatter;

public class XPathFunction {

	private String signature;
	private String name;
	private byte kind;
	private String info;
	private short unusedShort;
	private String template;
	public static final byte GROUP_SIMPLE= 0x00;
	public static final byte GROUP_CORE= 0x01;
	public static final byte GROUP_NUMERIC= 0x02;
	public static final byte GROUP_STRING= 0x03;
		
	public static final byte GROUP_PREDICATES= 0x05;
	/**
	 * A bit mask tested with '&'. None of the group values 0x00 to 0x05 share a bit with it.
	 */
	public static final byte PARAMETER= 0x30;

	

	public XPathFunction(String signature, byte kind) {
		this.name= signature;
		this.signature= signature;
		this.kind= kind;
		// The template is built from name and kind, so both must be set before this sequence runs.
		initialize();
		buildTemplate();
		formatInfo();
	}

		
	public String toString() {
		return name;
	}
	
	public String getTitle() {
		return name;
	}	
	
	private void buildTemplate() {
	    if (kind == GROUP_PREDICATES)
	    	template= getTitle() + "::*";
	    else 
	    	template= getTitle() + "()";
	}
	private String formatInfo() {
		info= null;
		if (info == null)
			return null; // no change needed
		info= StringFormatter.formatWords(info,57,false);
		return info;
	}

	public boolean isParametrizied() {
		return (( kind & PARAMETER ) != 0);
	}
	
	private void initialize(){
	}
	
	public String getInfo(){
		return info;
	}
	
	public String getTemplate(){
		return template;
	}

	
	public String getSignature(){
		return signature;
	}

}
