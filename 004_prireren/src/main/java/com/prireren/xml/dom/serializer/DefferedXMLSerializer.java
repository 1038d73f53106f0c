/*
 * Serializes DOM trees in which some XElementImpl elements hold deferred content, by parsing that
 * content from its source instead of walking child nodes. For such an element it writes the start
 * tag from the DOM attributes. It then parses the content an ExternalElementMoniker points to,
 * feeding the SAX events back into this serializer, and writes the end tag. ContentFragmentHanlder
 * drops the start and end events of the fragment's own root, so only its children appear between
 * the DOM-derived tags. The reader, handler and filter are reused for each element and reset
 * before each parse.
 */
package com.prireren.xml.dom.serializer;

import com.prireren.xml.dom.builder.DOMLoaderUtils;
import com.prireren.xml.dom.builder.FragmentXMLReader;
import com.prireren.xml.dom.builder.SAXFragmentHandler;
import com.prireren.xml.dom.ext.ExternalElementMoniker;
import com.prireren.xml.dom.ext.XElementImpl;
import com.prireren.xml.sax.DOMAttributeSAXWrapper;
import com.prireren.xml.sax.SAXHandlerChildrenFilter;
import com.prireren.xml.sax.StopParsingException;

import java.io.IOException;

import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class DefferedXMLSerializer extends XMLSerializer {
    /**
     * Created by the first prepareReader call and reused for every later deferred element.
     */
    private FragmentXMLReader fragmentReader = null;
    private ContentFragmentHanlder contentHandler;
    private SAXHandlerChildrenFilter childrenFilter;

    public DefferedXMLSerializer() {
        childrenFilter = new SAXHandlerChildrenFilter();
        contentHandler = new ContentFragmentHanlder(this);
        contentHandler.setHandlerFilter(childrenFilter);
    }

    /**
     * Resets the filter and handler before each parse. It restores a child level of
     * Integer.MAX_VALUE and starts depth at -1, so counts from an earlier element do not carry
     * over.
     */
    protected XMLReader prepareReader() throws SAXException {
        if (fragmentReader == null) {
            fragmentReader = new FragmentXMLReader();
            fragmentReader.setDefaultHandler(contentHandler);
        }
        childrenFilter.reset();
        contentHandler.reset();
        contentHandler.depth = -1;
        childrenFilter.setChildrenLevel(Integer.MAX_VALUE);
        contentHandler.setHandlerFilter(childrenFilter);
        return fragmentReader;
    }

    static class ContentFragmentHanlder extends SAXFragmentHandler {
        /**
         * Nesting depth within the parsed fragment: -1 before its root opens, 0 inside the root.
         */
        private int depth;
        private final DefferedXMLSerializer owner;

        ContentFragmentHanlder(DefferedXMLSerializer owner) {
            super();
            this.owner = owner;
            this.depth = -1;
        }

        /**
         * Depth is decremented first, so the root's end event brings it back to -1 and is dropped.
         * Trace: root start 0 (dropped), child start 1, child end 0 (both forwarded), root end -1
         * (dropped).
         */
        protected void doEndElement(String uri, String localName, String qName) throws SAXException {
            depth--;
            //closing root element for fragment
            if (depth == -1)
                return;
            super.doEndElement(uri, localName, qName);
        }

        protected void doStartElement(
            String uri,
            String localName,
            String qName,
            Attributes attrs)
            throws SAXException {
            // Depth 0 means the fragment root, whose tag is already written from the DOM element.
            depth++;
            if (depth == 0) //start fragment root element
                return;

            super.doStartElement(uri, localName, qName, attrs);
        }

        public void reset() {
            depth = -1;
        }

    }

    /**
     * Presents a DOM attribute map as SAX Attributes. It is shared across calls and is set and
     * cleared around each deferred element.
     */
    private DOMAttributeSAXWrapper attributeWrapper = new DOMAttributeSAXWrapper();

    /**
     * Plain nodes, and XElementImpl nodes without deferred content, take the standard
     * XMLSerializer path.
     */
    protected void serializeNode(Node node) throws IOException {
        if (node instanceof XElementImpl) {
            XElementImpl elem = (XElementImpl) node;
            if (!elem.hasDefferedContent()) {
                super.serializeNode(node);
                return;
            }
            try {
                attributeWrapper.setNodeMap(elem.getAttributes());
                startElement(
                    elem.getNamespaceURI(),
                    elem.getLocalName(),
                    elem.getNodeName(),
                    attributeWrapper);
                serializeDeferred(node);

                endElement(elem.getNamespaceURI(), elem.getLocalName(),
                        elem.getNodeName());
            } catch (SAXException e) {
                // SAXException is turned into an IOException because this override may only throw
                // IOException; only the message is kept.
                throw new IOException(
                    "Nested SAX Exception " + e.getMessage());
            } finally {
                // Cleared in finally so the wrapper keeps no element's attribute map once the call
                // ends, even after a failure.
                attributeWrapper.setNodeMap(null);
            }
            return;
        }

        super.serializeNode(node);

    }

    /**
     * Builds a moniker for the node and gives its element index to the children filter. It routes
     * content and lexical events to this serializer and parses. I/O failures come back as
     * SAXException. A StopParsingException ends the parse quietly, after which serializeNode
     * writes the end tag.
     */
    protected void serializeDeferred(Node node) throws SAXException {
        XMLReader reader = prepareReader();
        ExternalElementMoniker moniker =
            DOMLoaderUtils.createMoniker(node, true);
            
        childrenFilter.setElementPointer(moniker.getElementIndex());
        try {
            contentHandler.setContentHandler(this);
            contentHandler.setLexicalHandler(this);
            reader.parse(moniker);
        } catch (IOException e) {
            throw new SAXException(e);
        } catch (StopParsingException se) {
            //parsing was stopped on purpose
        }

    }

}
