/*
 * Creates XalanXPath instances; getDefault builds one shared factory on its first call and returns
 * that same factory afterwards.
 */
package com.prireren.xml.factories.xpath;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

public class XalanXPathFactory extends AbstractXPathFactory {
	private static XPathFactory defaultFactory;
	
	public static XPathFactory getDefault(){
		if(defaultFactory == null){
			defaultFactory = new XalanXPathFactory();
		}
		return defaultFactory;
	}
	
	public XPath newXPath() {
		return new XalanXPath();
	}

}
