package com.prireren.xmlstudio.wsdleditor.actions;

import org.apache.xerces.util.XMLChar;

/**
 * Checks of the namespace prefixes typed into the WSDL editor. A prefix is an XML NCName: its
 * first character must be a name start character other than ':', and every other character a
 * name character other than ':'.
 */
public class CheckXML {

	public static boolean isPrefixStartValid(String prefix) {
		return prefix != null && prefix.length() > 0 && XMLChar.isNCNameStart(prefix.charAt(0));
	}

	public static boolean isValidPrefix(String prefix) {
		return prefix != null && XMLChar.isValidNCName(prefix);
	}
}
