/*
 * Fixed description of one encoding: its IANA name, its Java charset name, the group it is listed
 * under in the UI, and the name shown to the user.
 */
package com.prireren.eclipse.xmleditor.utils;

import com.prireren.core.utils.log.Assert;

public class EncodingInfo {

	
	public EncodingInfo(String encoding) {
		
		// A single name fills the IANA, Java and friendly names, and the entry goes in the General
		// group.
		this(encoding, encoding, GROUP_GENERAL, encoding);
	}

	public	EncodingInfo(String encoding, String group, String friendlyName) {
		
		// The IANA and Java names are the same string here.
		this(encoding, encoding, group, friendlyName);
	}
	
	public EncodingInfo(String ianaEncoding, String javaEncoding, String group, String friendlyName) {
		
		super();
		
		Assert.assertNotNull(ianaEncoding);
		Assert.assertNotNull(javaEncoding);
		Assert.assertNotNull(group);
		Assert.assertNotNull(friendlyName);
		
		this.friendlyName = friendlyName;
		
		this.group = group;
		
		this.javaEncoding = javaEncoding;
		
		this.ianaEncoding = ianaEncoding;
	}
	
	public String getJavaEncoding() {
		
		return javaEncoding;
	}
	
	
	public String getIANAEncoding() {
		
		return ianaEncoding;
	}

	
	public String getFriendlyName() {
		
		return friendlyName;
	}


	public String getGroup() {
		
		return group;
	}

	
	private String	javaEncoding;
	
	private String	group;
	
	private String	ianaEncoding;
	
	private String	friendlyName;
	
	/**
	 * Group names an entry may carry; EncodingGroup lists only those groups actually present in
	 * the loaded set.
	 */
	public static final String GROUP_GENERAL = "General";
	
	public static final String GROUP_JAPANESE = "Japanese";

	public static final String GROUP_UNICODE = "Unicode";
	
	public static final String GROUP_CYRILIC = "Cyrilic";
}
