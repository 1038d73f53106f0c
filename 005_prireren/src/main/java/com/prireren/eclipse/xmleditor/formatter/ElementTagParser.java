/*
 * Checks whether tag text forms an XML element by parsing it with a Xerces SAX reader configured
 * from PARSER_CONFIGURATION. init builds that reader and installs an ElementParserHandler as both
 * content and error handler. parseTags resets all state, picks the text to parse from an
 * XmlElementMarkingInfo, and runs the reader. During the parse the handler writes straight into
 * this object's fields: first tag name, attributes, the empty and complete flags, and the error
 * flag. The getters read those results, and the next parseTags clears them.
 */
package com.prireren.eclipse.xmleditor.formatter;

import com.prireren.core.utils.StringUtils;
import com.prireren.core.utils.log.Assert;
import com.prireren.eclipse.xmleditor.XmlPlugin;
import com.prireren.eclipse.xmleditor.jaxp.IXmlProcessorConfiguration;
import com.prireren.eclipse.xmleditor.jaxp.JAXPUtils;
import com.prireren.eclipse.xmleditor.utils.ObjectHelper;
import com.prireren.eclipse.xmleditor.utils.XmlParserConstants;
import com.prireren.eclipse.xmleditor.xerces.XercesParserBundle;
import com.prireren.xml.sax.TagInfoBuilder;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import java.io.IOException;
import java.io.StringReader;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Is designated to check whether the given text is element or not. It can be empty or full element and may consist of
 * start and end tags or both.
 * 
 */
public class ElementTagParser {
    public static final IXmlProcessorConfiguration PARSER_CONFIGURATION = JAXPUtils.createJAXPConfiguration(
            XmlParserConstants.JAXP_STRUCTURE_CHECKER, ObjectHelper.EMPTY_OBJECT_ARRAY2);

    private XMLReader parser;
    private TagInfoBuilder tagInfoBuilder = new TagInfoBuilder();
    private String firstTagName;
    private String elementName;
    private String[][] tagAttributes;
    private boolean emptyElement = false;
    /**
     * The constructor calls init, which calls reset, so this starts as false in practice.
     */
    private boolean complete = true;
    private String source;
    private boolean hasError;
    private Locator locator;
    /**
     * Locator line and column of the first start element, compared in endElement to detect an
     * empty element.
     */
    private int startLine = -1;
    private int startColumn = -1;

    public ElementTagParser() {
        super();
        init();
    }

    public void reset() {
        tagAttributes = StringUtils.EMPTY_ARRAY2;
        firstTagName = null;
        elementName = null;
        emptyElement = false;
        complete = false;
        source = null;
        startColumn = -1;
        startLine = -1;
        locator = null;
        hasError = false;
        tagInfoBuilder.reset();
    }

    public void init() {
        reset();
        // When applying the configuration fails, parser is left null and the error is logged;
        // parseTags then fails its not-null assertion.
        parser = new XercesParserBundle().getSAXParser(0);
        try {
            JAXPUtils.applyConfiguration(parser, PARSER_CONFIGURATION);
        } catch (Exception e) {
            parser = null;
            EclipseResourceUtils.log(XmlPlugin.getDefault(), e);
            return;
        }
        ElementParserHandler handler = new ElementParserHandler(this);
        parser.setContentHandler(handler);
        parser.setErrorHandler(handler);
    }

    public String getFirstTagName() {
        return firstTagName;
    }

    public String[][] getTagAttributes() {
        return tagAttributes;
    }

    public boolean isEmptyElement() {
        // An element counts as empty only once it is also complete.
        return complete && emptyElement;
    }

    public boolean isElement() {
        return isEmptyElement() || complete;
    }

    /**
     * Both flags parse the start and end tags joined without content, while source keeps only the
     * start tag. A single flag parses just that tag. Returns true when parsing finished without an
     * exception. IOException and SAXException give false silently; any other exception is logged
     * and also gives false.
     */
    public boolean parseTags(XmlElementMarkingInfo info, boolean startTag, boolean endTag) {
        reset();
        Assert.assertNotNull(info);
        Assert.assertNotNull(parser);

        String input = null;
        if (startTag && endTag) {
            input = info.createProxyElement(false);
            source = info.startTag;
        } else if (startTag && (!endTag)) {
            input = info.startTag;
            source = input;
        } else if (endTag && (!startTag)) {
            input = info.endTag;
            source = input;
        }

        try {
            StringReader reader = new StringReader(input);
            // The builder gets the raw input so that startElement can compute adjusted attribute
            // values from it; the finally block clears it again.
            tagInfoBuilder.setSource(input);
            parser.parse(new InputSource(reader));
            return true;
        } catch (IOException e) { // Skip
            return false;
        } catch (SAXException e) { // Skip
            return false;
        } catch (Exception e) { // Write to log
            EclipseResourceUtils.log(XmlPlugin.getDefault(), e);
        } finally {
            tagInfoBuilder.reset();
        }
        return false;
    }

    static class ElementParserHandler extends DefaultHandler {
        private final ElementTagParser tagParser;

        ElementParserHandler(ElementTagParser builder) {
            super();
            this.tagParser = builder;
        }

        public void endElement(String uri, String localName, String qName) throws SAXException {

            // Nothing is recorded without a locator, after an error, once the element is already
            // empty, or before any start tag was seen.
            if ((tagParser.locator == null) || tagParser.hasError || tagParser.isEmptyElement()
                    || (tagParser.getFirstTagName() == null)) {
                return;
            }
            // An end event reported at the same line and column as the first start event marks the
            // element as both empty and complete.
            if ((tagParser.startLine == tagParser.locator.getLineNumber())
                    && (tagParser.startColumn == tagParser.locator.getColumnNumber())) {
                tagParser.emptyElement = true;
                tagParser.complete = true;
                return;
            }
            // The end tag whose qualified name matches the first start tag completes the element.
            if ((tagParser.getFirstTagName().equals(qName))) {
                tagParser.complete = true;
            }
        }

        public void error(SAXParseException exception) throws SAXException {
            // Errors are only flagged; later start and end callbacks then return early.
            tagParser.hasError = true;
        }

        public void fatalError(SAXParseException exception) throws SAXException {
            tagParser.hasError = true;
        }

        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            // Only the first start element is recorded, because firstTagName stays set for the
            // rest of the parse.
            if ((tagParser.locator == null) || tagParser.hasError || tagParser.isEmptyElement()
                    || (tagParser.firstTagName != null)) {
                return;
            }

            tagParser.startLine = tagParser.locator.getLineNumber();
            tagParser.startColumn = tagParser.locator.getColumnNumber();
            tagParser.firstTagName = qName;
            if ((attributes == null) || (attributes.getLength() == 0)) {
                return;
            }
            // Attributes are stored as name and value pairs: `<a x="1" y="2">` gives two rows, the
            // first holding "x" and the builder's adjusted value for it. With no attributes,
            // tagAttributes stays as the empty array set by reset.
            tagParser.tagAttributes = new String[attributes.getLength()][2];
            for (int i = 0; i < attributes.getLength(); i++) {
                tagParser.tagAttributes[i][0] = attributes.getQName(i);
                tagParser.tagAttributes[i][1] = tagParser.tagInfoBuilder.getAdjustedAttributeValue(
                        attributes.getQName(i), attributes.getValue(i));
                tagParser.tagInfoBuilder.printDebug();
            }
        }

        public void setDocumentLocator(Locator locator) {
            // The parser supplies the locator before content events; without it, both element
            // callbacks do nothing.
            tagParser.locator = locator;
        }
    }
}
