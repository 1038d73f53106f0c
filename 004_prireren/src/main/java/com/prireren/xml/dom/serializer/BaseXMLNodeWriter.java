/*
 * Writes the pieces of XML markup to the stream: tags, qualified names, attributes, text,
 * comments, CDATA, entity references, processing instructions and the XML declaration. Attribute
 * values and text are escaped with the configured quote char in mind, and most methods write
 * nothing when their key argument is null. Callers build a node by calling these in order, for
 * example writeStartMarkup, the name, the attributes, then writeEndMarkup.
 */
package com.prireren.xml.dom.serializer;

import java.io.IOException;
import java.io.Writer;

public class BaseXMLNodeWriter extends AbstractXMLNodeWriter {

    public BaseXMLNodeWriter(Writer writer, IXMLFormatterOptions options) {
        super(writer, options);
    }

    public BaseXMLNodeWriter(Writer writer) {
        super(writer);
    }

    /**
     * Returns the name unchanged, null included. The tag, attribute and processing-instruction
     * methods pass names through it, so overriding it changes all of them.
     */
    protected String safeName(String name) {
        if (name == null)
            return null;
        return name;
    }

    /**
     * '<' and '&' are always escaped. A quote is escaped only when it matches the configured quote
     * char, e.g. with '"' the value a"b'c becomes a&quot;b'c. Null gives null.
     */
    protected String escapeAttributeValue(String value){
        if (value == null)
            return null;
        
        char ch;
        StringBuffer newVal = new StringBuffer(value.length() + 50);
        for (int i = 0; i < value.length(); i++) {
            ch = value.charAt(i);
            switch (ch) {
            case '<' :
                newVal.append("&lt;");
                break;
            case '&' :
                newVal.append("&amp;");
                break;
            case '"':
                newVal.append(getFormatterOptions().getAttributeQuoteChar() == ch ? "&quot;" : "\"");
                break;
            case '\'':
                newVal.append(getFormatterOptions().getAttributeQuoteChar() == ch ? "&apos;" : "'");
                break;
            default :
                newVal.append(ch);
            }
        }
        return newVal.toString();        
    }
    
    /**
     * Only '<' and '&' become entities, while '>' and both quotes pass through: a<b & c> gives
     * a&lt;b &amp; c>. Null gives null.
     */
    protected String escapeText(String text){
        if (text == null)
            return null;
        
        char ch;
        StringBuffer newVal = new StringBuffer(text.length() + 50);
        for (int i = 0; i < text.length(); i++) {
            ch = text.charAt(i);
            switch (ch) {
            case '<' :
                newVal.append("&lt;");
                break;
            case '&' :
                newVal.append("&amp;");
                break;
            default :
                newVal.append(ch);
            }
        }
        return newVal.toString();
    }
    
    public void writeAttribute(String qName, String attrVal) throws IOException{
        writeAttribute(qName, attrVal, false);
    }
    
    /**
     * Writes name=value between two configured quote chars; the value is escaped but the name is
     * not. A null name or value writes nothing, not even the leading space.
     */
    public void writeAttribute(String qName, String attrVal, boolean spaceBefore) throws IOException {
        if (qName == null || attrVal == null)
            return;
        qName = safeName(qName);
        if (spaceBefore) {
            write(' ');
        }
        write(qName);
        write('=');
        write(getFormatterOptions().getAttributeQuoteChar());
        write(escapeAttributeValue(attrVal));
        write(getFormatterOptions().getAttributeQuoteChar());
    }
    
    /**
     * Writes &text; with text taken verbatim, so the caller passes the bare entity name.
     */
    public void writeEntityReference(String text) throws IOException {
        if (text == null)
            return;
        write('&');
        write(text);
        write(';');
    }
    
    public void writeProcessingInstruction(String name, String data) throws IOException {
        if (name == null)
            return;        
        write("<?");
        write(safeName(name));
        // Data is trimmed and written unescaped; blank data gives just <?name?>.
        if (data != null) {
            data = data.trim();
            if (data.length() > 0) {
                write(' ');
                write(data);
            }
        }
        write("?>");
    }
    
    /**
     * Text is written verbatim between the delimiters, with no escaping.
     */
    public void writeXMLComment(String text) throws IOException{
        if (text == null)
            return;
        write("<!--");
        write(text);
        write("-->");        
    }
    
    public void writeCDATA(String text) throws IOException {
        if (text == null)
            return;
        write("<![CDATA[");        
        write(text);
        write("]]>");
    }
    
    /**
     * Raw output with no escaping or trimming; null or empty text writes nothing.
     */
    public void writeText(String text) throws IOException{
        if(text == null || text.length() == 0)
            return;
        write(text);
    }
    
    /**
     * With escape false the text goes out raw and untrimmed. With true it is trimmed, escaped and
     * skipped when blank, so "  a<b " becomes a&lt;b.
     */
    public void writeText(String text, boolean escape) throws IOException{
        if(!escape) { //escape == false means no escape
            writeText(text);
            return;
        }
        if(text == null || text.trim().length() == 0) {
            return;
        }
        text = text.trim();
        writeText(escapeText(text));
    }
    
    public void writeEndTag(String qName) throws IOException{
        if (qName == null)
            return;
        qName = safeName(qName);
        write('<');
        write('/');
        write(qName);
        write('>');
    }
    
    public void writeEndTag(String prefix, String lName) throws IOException{
        if (lName == null)
            return;
        write('<');
        write('/');
        writeQName(prefix, lName);
        write('>');
    }
    
    /**
     * A null or empty prefix writes only the local name, so ("", "item") gives item and ("x",
     * "item") gives x:item.
     */
    public void writeQName(String prefix, String lName) throws IOException{
        prefix = safeName(prefix);
        lName = safeName(lName);
        if (prefix != null && prefix.length() > 0) {
            write(prefix);
            write(':');
        }
        write(lName);
    }
    
    /**
     * closeEndTag true writes the self-closing form such as <x:item/>; false leaves the element
     * open for content and a later end tag.
     */
    public void writeStartTag(String prefix, String lName, boolean closeEndTag) throws IOException{
        write('<');
        writeQName(prefix, lName);
        if (closeEndTag)
            write('/');
        write('>');
    }

    public void writeStartTag(String qName, boolean closeEndTag) throws IOException{
        write('<');
        qName = safeName(qName);
        write(qName);
        if (closeEndTag)
            write('/');
        write('>');
    }
    
    public void writeStartMarkup() throws IOException {
        write('<');
    }   
    
    public void writeEndMarkup() throws IOException {
        write('>');
    }   
    
    public void writeLineBreak() throws IOException {
        write('\n');
    }
    
    /**
     * Nothing is written unless version or encoding is set, and standalone alone is ignored. The
     * later attributes get a leading space only if version was written, so ("1.0", "UTF-8", null)
     * gives <?xml version="1.0" encoding="UTF-8"?>.
     */
    public void writeXMLHeader(String version, String encoding, String standalone) throws IOException {
        boolean showAttr = false;
        if (version == null && encoding == null) {
            return;
        }
        write("<?xml ");
        if (version != null) {
            writeAttribute(BaseXMLFormatterOptions.XML_VERSION, version);
            showAttr = true;
        }
        if (encoding != null) {
            writeAttribute(BaseXMLFormatterOptions.XML_ENCODING, encoding, showAttr);
        }
        if (standalone != null) {
            writeAttribute(BaseXMLFormatterOptions.XML_STANDALONE, standalone, showAttr);
        }
        write("?>");        
    }
    
    /**
     * Reports serialization errors as IOException, so they reach callers the same way stream
     * errors do.
     */
    protected void fail(String message) throws IOException{
        throw new IOException(message);
    }
}
