/*
 * Adapts the callbacks of the Swing HTML parser into SAX ContentHandler events. Start, end and
 * simple tags become element events whose local name is the tag's string form. The qualified name
 * gets a prefix only when both a namespace URI and a prefix are held. Text and end-of-line strings
 * become characters events. Every callback does nothing when no content handler is set, and a
 * SAXException from the handler goes to handleError instead of stopping the parser.
 */
package com.prireren.xml.htmlsax;

import java.util.Enumeration;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.LocatorImpl;

/**
 * The class HTMLCallbackHandler collects data returned by the
 * javax.swing.text.html.ParserDelegator and translates it to
 * calls of the org.xml.sax.ContentHandler interface.
 * 
 */
public class HTMLCallbackHandler extends HTMLEditorKit.ParserCallback {
    /**
     * Shared by all instances for null or empty attribute sets, so receivers must not modify the
     * Attributes they are given.
     */
    private static AttributesImpl emptyAttributes = new AttributesImpl();

    private String namespaceUri;

    private String prefix = null;

    private ContentHandler contentHandler;

    private ErrorHandler errorHandler = null;

    /**
     * Created lazily by getLocator and never given a position.
     */
    private Locator locator;

    /**
     * Sets a specified content handler.
     * 
     * @param contentHandler
     */
    public void setContentHandler(ContentHandler contentHandler) {
        this.contentHandler = contentHandler;
    }

    /**
     * Gets a content handler.
     * 
     * @return org.xml.sax.ContentHandler
     */
    public ContentHandler getContentHandler() {
        return contentHandler;
    }

    /**
     * Gets a locator, creating it on first use
     * 
     * @return org.xml.sax.Locator
     */
    protected Locator getLocator() {
        if (locator == null) {
            locator = new LocatorImpl();
        }
        return locator;
    }

    /**
     * Translates handleEndOfLineString to contentHandler.characters
     */
    @Override
    public void handleEndOfLineString(String data) {
        if (contentHandler == null || data == null) {
            return;
        }

        try {
            // The Swing parser passes the end-of-line string found in the document, for example
            // "\n" or "\r\n", and it is forwarded as ordinary character data.
            contentHandler.characters(data.toCharArray(), 0, data.length());
        } catch (SAXException e) {
            handleError(e);
        }
    }

    /**
     * Translates handleEndTag to contentHandler.endElement
     */
    @Override
    public void handleEndTag(HTML.Tag t, int pos) {
        if (contentHandler == null || t == null) {
            return;
        }

        try {
            String localName = toTagName(t);
            String qName = qualifiedName(localName);
            contentHandler.endElement(namespaceUri, localName, qName);
        } catch (SAXException e) {
            handleError(e);
        }
    }

    /**
     * Translates handleSimpleTag to contentHandler.startElement + contentHandler.endElement
     */
    @Override
    public void handleSimpleTag(HTML.Tag t, MutableAttributeSet a, int pos) {
        if (contentHandler == null || t == null) {
            return;
        }

        try {
            Attributes attr = toAttributes(a);
            String localName = toTagName(t);
            String qName = qualifiedName(localName);
            contentHandler.startElement(namespaceUri, localName, qName, attr);
            // A simple tag has no body, so for example <br> becomes a startElement immediately
            // followed by an endElement with the same names.
            contentHandler.endElement(namespaceUri, localName, qName);
        } catch (SAXException e) {
            handleError(e);
        }
    }

    /**
     * Translates handleStartTag to contentHandler.startElement
     */
    @Override
    public void handleStartTag(HTML.Tag t, MutableAttributeSet a, int pos) {
        if (contentHandler == null || t == null) {
            return;
        }

        try {
            Attributes attrs = toAttributes(a);
            String localName = toTagName(t);
            String qName = qualifiedName(localName);
            contentHandler.startElement(namespaceUri, localName, qName, attrs);
        } catch (SAXException e) {
            handleError(e);
        }
    }

    /**
     * Translates handleText to contentHandler.characters
     */
    @Override
    public void handleText(char[] data, int pos) {
        if (contentHandler == null || data == null) {
            return;
        }

        try {
            // The whole array is passed on; the parser's position argument is not used.
            contentHandler.characters(data, 0, data.length);
        } catch (SAXException e) {
            handleError(e);
        }
    }

    /**
     * Handles errors occurred during parsing
     * 
     * @param exception
     */
    protected void handleError(SAXException exception) {
        if (errorHandler == null) {
            // nothing to do unless we have error handler
            return;
        }

        try {
            // The handler's message is rewrapped with the locator, and whatever the error handler
            // throws is dropped so the remaining parse continues. SAXParseException is a subclass
            // of SAXException, so its catch must come first for the code to compile.
            errorHandler.error(new SAXParseException(exception.getMessage(), getLocator()));
        } catch (SAXParseException e2) {
            // just catch exception
        } catch (SAXException e2) {
        }
    }

    /**
     * Translates javax.swing.text.MutableAttributeSet to the
     * org.xml.sax.Attributes object
     * 
     * @param set
     *            The attribute set
     * 
     */
    protected Attributes toAttributes(MutableAttributeSet set) {
        if (set == null || set.getAttributeCount() == 0) {
            return HTMLCallbackHandler.emptyAttributes;
        }

        AttributesImpl attrs = new AttributesImpl();

        Enumeration names = set.getAttributeNames();
        while (names.hasMoreElements()) {
            Object obj = names.nextElement();
            if (obj == null) {
                continue;
            }

            String name = null;
            if (obj instanceof String) {
                name = (String) obj;
            } else if (obj instanceof javax.swing.text.html.HTML.Attribute) {
                // HTML.Attribute keys give their lowercase attribute name, for example
                // HTML.Attribute.HREF gives "href".
                name = ((javax.swing.text.html.HTML.Attribute) obj).toString();
            }

            Object vObj = set.getAttribute(obj);
            if (vObj == null) {
                continue;
            }

            // Entries with a null key or null value were skipped above; each stored value is its
            // toString form, with a null type and the handler's namespace URI.
            attrs.addAttribute(namespaceUri, name, name, null, vObj.toString());
        }

        return attrs;
    }

    /**
     * Converts HTML.Tag to tag name
     */
    protected String toTagName(HTML.Tag tag) {
        // Uses the HTML.Tag string form, for example HTML.Tag.TABLE gives "table".
        return tag.toString();
    }

    /**
     * Translates a given tag name to the qualified name (QName)
     */
    protected String qualifiedName(String tagName) {
        // Example: prefix "h" and tag "p" give "h:p"; if either the namespace URI or the prefix is
        // null, the bare tag name is returned.
        if (namespaceUri != null && prefix != null) {
            return new StringBuffer().append(prefix).append(":").append(tagName).toString();
        }
        return tagName;
    }
}
