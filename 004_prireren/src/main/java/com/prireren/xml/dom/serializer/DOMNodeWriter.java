/*
 * Serializes a W3C DOM tree recursively to the wrapped writer. writeNode dispatches on node type.
 * writeElementNode writes the start tag and attributes, and writeChildren gathers trimmed text
 * runs between child markup, places line breaks and indentation, and writes the end tag. Wrapped
 * text goes through a TextFormatter that gets the writer's options and is kept in step by
 * setFormatterOptions.
 */
package com.prireren.xml.dom.serializer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DOMNodeWriter extends BaseXMLNodeWriter {

    /**
     * Receives the same options object as the writer, including the defaults when none were given.
     */
    private TextFormatter textFormatter;

    /**
     * Named in the XML declaration written by writeNodeAsDocument.
     */
    private String encoding = "UTF-8";

    public DOMNodeWriter(Writer writer, IXMLFormatterOptions options) {
        super(writer, options);
        textFormatter = new TextFormatter();
        textFormatter.setFormatterOptions(getFormatterOptions());
    }

    public DOMNodeWriter(Writer writer) {
        super(writer);
        textFormatter = new TextFormatter();
        textFormatter.setFormatterOptions(getFormatterOptions());
    }

    /**
     * A null encoding makes the stream UTF-8, but the field is then set to null, so the
     * declaration omits the encoding attribute. An unknown name makes OutputStreamWriter throw
     * UnsupportedEncodingException.
     */
    public DOMNodeWriter(OutputStream os, String encoding)
            throws IOException {
        this(new OutputStreamWriter(os, encoding == null ? "UTF-8" : encoding));
        this.encoding = encoding;
    }

    public void setFormatterOptions(IXMLFormatterOptions options) {
        // The superclass constructor calls this override before textFormatter is assigned, hence
        // the null check; the constructors then give the formatter the effective options
        // themselves.
        super.setFormatterOptions(options);
        if (textFormatter != null) {
            textFormatter.setFormatterOptions(options);
        }
    }

    public void writeNodeAsDocument(Node doc, int textOffsetAlignment,
            int indentionLevel) throws IOException {
        // The declaration is written first, even when doc is null. For a document node each
        // top-level child starts on a new line at column 0; any other node is written as the only
        // root after one line break.
        writeXMLHeader("1.0", encoding, null);
        if (doc == null)
            return;
        if (doc.getNodeType() == Node.DOCUMENT_NODE) {
            NodeList children = doc.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                writeLineBreak();
                writeNode(children.item(i), 0, 0);
            }
            return;
        }
        writeLineBreak();
        writeNode(doc, 0, 0);
    }

    /**
     * Text nodes are trimmed and escaped but not wrapped, and attribute nodes become name="value".
     * Node types not listed, such as a document or doctype, raise IOException through fail.
     */
    public void writeNode(Node doc, int textOffsetAlignment, int indentionLevel)
            throws IOException {
        if (doc == null)
            return;
        switch (doc.getNodeType()) {
        case Node.ELEMENT_NODE:
            writeElementNode(doc, textOffsetAlignment, indentionLevel);
            break;
        case Node.CDATA_SECTION_NODE:
            writeCDATA(doc.getNodeValue());
            break;
        case Node.COMMENT_NODE:
            writeXMLComment(doc.getNodeValue());
            break;
        case Node.ENTITY_REFERENCE_NODE:
            writeEntityReference(doc.getNodeName());
            break;
        case Node.PROCESSING_INSTRUCTION_NODE:
            writeProcessingInstruction(doc.getNodeName(), doc.getNodeValue());
            break;
        case Node.ATTRIBUTE_NODE:
            writeAttribute(doc.getNodeName(), doc.getNodeValue());
            break;
        case Node.TEXT_NODE:
            writeFormattedText(doc.getNodeValue(), textOffsetAlignment,
                    indentionLevel, false, false);
            break;
        default:
            fail("The write method is not omplemented for this type of node "
                    + doc);
            break;
        }
    }

    public void writeElementNode(Node doc, int textOffsetAlignment,
            int indentionLevel) throws IOException {
        if ((doc == null) || (doc.getNodeType() != Node.ELEMENT_NODE))
            return;
        // Writes indentation, then '<', the name and each attribute after a space. writeChildren
        // closes the start tag, so an element never self-closes: an empty one gives <a></a>.
        writeIndention(textOffsetAlignment, indentionLevel);
        writeStartMarkup();
        write(safeName(doc.getNodeName()));
        NamedNodeMap elattrs = doc.getAttributes();
        if (elattrs != null && elattrs.getLength() > 0) {
            for (int i = 0; i < elattrs.getLength(); i++) {
                write(' ');
                writeNode(elattrs.item(i), textOffsetAlignment, indentionLevel);
            }
        }
        writeChildren(doc, true, textOffsetAlignment, indentionLevel++);
    }

    protected boolean writeSpecialNode(Node doc, boolean insertMarkup,
            int textOffsetalignment, int indentionLevel) {
        return false;
    }

    protected void writeChildren(Node doc, boolean insertMarkup,
            int textOffsetalignment, int indentionLevel) throws IOException {
        if (insertMarkup) {
            write('>');
        }

        // Text children are trimmed and joined with no separator, so "a " and " b" give ab, and
        // blank ones are dropped. Pending text is flushed before any element, comment, PI, CDATA
        // or entity reference to keep document order; other node types are skipped.
        Node node = doc;
        NodeList children = node.getChildNodes();
        StringBuffer text = new StringBuffer(2000);
        boolean addLineBefore = true;
        boolean hasStructuredElements = false;
        for (int i = 0; i < children.getLength(); i++) {
            Node childNode = children.item(i);
            switch (childNode.getNodeType()) {
            case Node.TEXT_NODE:
                String childvalue = childNode.getNodeValue();
                if (childvalue != null) {
                    childvalue = childvalue.trim();
                    if (childvalue.length() != 0) // not normalized or white
                        // space
                        text.append(childvalue);
                }
                break;
            case Node.ELEMENT_NODE:
                hasStructuredElements = true;
                if (text.length() > 0) {
                    writeFormattedText(text.toString(),
                            textOffsetalignment, indentionLevel + 1,
                            addLineBefore, true);
                    text.setLength(0);
                }
                addLineBefore = true;
                writeLineBreak();
                // A nested element starts on a new line one level deeper; writeElementNode writes
                // its indentation.
                writeNode(childNode, textOffsetalignment, indentionLevel + 1);
                break;
            case Node.COMMENT_NODE:
            case Node.PROCESSING_INSTRUCTION_NODE:
                hasStructuredElements = true;
                if (text.length() > 0) {
                    writeFormattedText(text.toString(),
                            textOffsetalignment, indentionLevel + 1,
                            addLineBefore, true);
                    text.setLength(0);
                }
                writeLineBreak();
                // Comments and PIs start on a new line at column 0, with no indentation.
                writeNode(childNode, 0, 0);
                addLineBefore = true;
                break;
            case Node.CDATA_SECTION_NODE:
            case Node.ENTITY_REFERENCE_NODE:
                hasStructuredElements = true;
                if (text.length() > 0) {
                    writeFormattedText(text.toString(),
                            textOffsetalignment, indentionLevel + 1,
                            addLineBefore, true);
                    text.setLength(0);
                }
                // CDATA and entity references stay on the current line, and addLineBefore false
                // keeps the text that follows on that line too.
                writeNode(childNode, 0, 0);
                addLineBefore = false;
                break;
            }
        }
        if (text.length() > 0) {
            // A lone token with no markup siblings stays inline when preserveTextTokens is on, so
            // <a> id42 </a> becomes <a>id42</a>. Otherwise the text goes on its own indented line,
            // and the end tag on a new line at the element's indentation.
            if (!hasStructuredElements && isSingleToken(text.toString())
                    && getFormatterOptions().usePreserveTextTokens()) {
                // this text if property is preserve and has single token
                writeFormattedText(text.toString(), 0, 0, false, false);
            } else {
                writeFormattedText(text.toString(),
                        textOffsetalignment, indentionLevel + 1,
                        addLineBefore, true);
                writeLineBreak();
                writeIndention(textOffsetalignment, indentionLevel);
            }
            writeEndTag(doc.getNodeName());
            return;
        } else if (text.length() == 0 && !hasStructuredElements) {
            // add tag on the same line
            writeEndTag(doc.getNodeName());
            return;
        }
        // Reached only when there are markup children and no trailing text, so the end tag goes on
        // its own line at the element's level.
        writeLineBreak();
        writeIndention(textOffsetalignment, indentionLevel);
        writeEndTag(doc.getNodeName());

    }

    protected boolean writeFormattedText(String text,
            int textOffsetalignment, int indentionLevel,
            boolean newElementNeeded, boolean formatterNeeded)
            throws IOException {
        // Returns false without writing when text is null or blank, and true once text is written.
        // A line break comes first only when newElementNeeded is set.
        if (text == null || text.trim().length() == 0)
            return false;
        text = text.trim();
        //Note!!!, new line added for new tag or for previous that don't write /n
        if(newElementNeeded) {
            writeLineBreak();
        }
        
        // When the formatter is missing, or the caller or the options turn it off, the trimmed
        // text is escaped and written unwrapped.
        if (textFormatter == null || false == formatterNeeded
                || false == getFormatterOptions().useTextFormatter()) {
            writeText(text, true);
            return true;
        }
        int lineLength = getFormatterOptions().getLineLength();
        if (textOffsetalignment
                + indentionLevel
                * getFormatterOptions().getIndentionLevelSize() > lineLength) {
        }
        
        // format gets the configured line length, and only element 1 of its result is written;
        // when that element is null or empty, nothing is written and the result is false.
        String[] toks = textFormatter.format(text, lineLength);
        if (toks[1] == null || toks[1].length() == 0) {
            return false;
        } else {
            // The text is escaped before aligning, so the alignment whitespace is kept.
            writeText(textFormatter.alignString(textOffsetalignment,
                    indentionLevel, escapeText(toks[1])), false);
            return true;
        }
    }

}
