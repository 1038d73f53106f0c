package com.prireren.xmlstudio.ide.help;

/***
 * Interface that provides access to the xml element documentation.
 */
public interface IXmlElementContextInfo {

	/**
	 * Looks up documentation by document type, namespace URI and unprefixed local name.
	 */
	String getElementInfo(String docType, String nameSpaceUri, String elementNoPrefix);
	String getAttributeInfo(String docType, String nameSpaceUri, String elementNoPrefix, String attributeNoPrefix);
}
