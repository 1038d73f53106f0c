package com.prireren.xml.htmlsax;

import org.xml.sax.helpers.DefaultHandler;

/**
 * The class DefaultContentHandler is the implementation of the org.xml.sax.ContentHandler
 * You can inherit this class and assign it as content handler 
 */
public class DefaultContentHandler extends DefaultHandler {
}
