/*
 * Writes a DOM node as XML text to a Writer or an OutputStream, choosing how by node type.
 * Documents and elements go through XMLSerializerExt instances set up from one shared format
 * builder. Text, attribute, CDATA, comment and processing-instruction nodes are written directly
 * with escaping helpers. serializeNodeToString gathers the output in memory. buildNodeContent
 * sends documents there and hands every other node to DOMNodeWriter. getDefault returns a lazily
 * created shared instance.
 */
package com.prireren.xml.dom.serializer;

import com.prireren.core.utils.StringUtils;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DOMSerializerManager {

    /**
     * Shared instance, created by the first getDefault call and kept from then on.
     */
    private static DOMSerializerManager instance = null;

    static public DOMSerializerManager getDefault() {
        if (instance == null) {
            instance = new DOMSerializerManager();
        }
        return instance;
    }

    public DOMSerializerManager() {
    }

    public String serializeNodeToString(Node node) throws IOException {
        // The capacity of 2000 only sets the initial size, since the buffer grows as needed. The
        // writer is non-null, so the null stream and encoding passed below do no harm.
        CharArrayWriter w = new CharArrayWriter(2000);
        serializeNode(node, w, null, null);
        return w.toString();
    }

    /**
     * Returns false without writing when the node is null, when both targets are null, or when the
     * node type is not one of the cases below. Otherwise it returns true after writing. If both a
     * writer and a stream are given, the writer is used.
     */
    public boolean serializeNode(Node node, Writer w, OutputStream out, String encoding)
            throws IOException {
        if (node == null) {
            return false;
        }
        if (w == null && out == null) {
            return false;
        }
        if (w == null) {
            // The stream is wrapped with the platform default charset.
            w = new OutputStreamWriter(out);
        }
        XMLSerializer ser = null;
        switch (node.getNodeType()) {
            case Node.DOCUMENT_NODE : {
                ser = createDocumentSerializer();
                ser.setOutputCharStream(w);
                // This format replaces the one installed by createDocumentSerializer, so its
                // settings apply: the doctype is kept and, as in createFormat, the XML declaration
                // is omitted.
                OutputFormat format = createFormat();
                format.setOmitDocumentType(false);
                ser.setOutputFormat(format);
                ser.serialize((Document) node);
                return true;
            }
            case Node.ELEMENT_NODE : {
                // Elements use the fragment serializer, so no declaration or doctype comes before
                // them.
                ser = createFragmentSerializer();
                ser.setOutputCharStream(w);
                ser.serialize((Element) node);
                return true;
            }
            case Node.TEXT_NODE : {
                // Each direct-write case flushes at the end, because the writer may be an
                // OutputStreamWriter that buffers data meant for the caller's stream.
                StringUtils.writeSafe(w, node.getNodeValue());
                w.flush();
                return true;
            }
            case Node.ATTRIBUTE_NODE : {
                // Written as name="value" with the value escaped; for example, a value of a<b"c
                // becomes a&lt;b&quot;c.
                w.write(node.getNodeName());
                w.write('=');
                w.write('\"');
                writeAttributeValue(w, node.getNodeValue());
                w.write('\"');
                w.flush();
                return true;
            }
            case Node.CDATA_SECTION_NODE : {
                w.write("<![CDATA[");
                StringUtils.writeSafe(w, node.getNodeValue());
                w.write("]]>");
                w.flush();
                return true;
            }
            case Node.COMMENT_NODE : {
                w.write("<!--");
                StringUtils.writeSafe(w, node.getNodeValue());
                w.write("-->");
                w.flush();
                return true;
            }
            case Node.PROCESSING_INSTRUCTION_NODE : {
                w.write("<?");
                StringUtils.writeSafe(w, node.getNodeName());
                // No separator is written here between target and data, so any space comes from
                // writeToken.
                StringUtils.writeToken(w, node.getNodeValue());
                w.write("?>");
                w.flush();
                return true;
            }
        }
        // Other node types, such as document types, entity references and fragments, produce no
        // output and return false.
        return false;
    }

    /**
     * Base settings are 4-space indenting, 120-column lines, '\n' separators, whitespace not
     * preserved, and both declaration and doctype omitted. Each call builds a new object, so
     * callers may change it freely.
     */
    static private OutputFormat createFormat() {
        OutputFormat format = new OutputFormat();
        format.setOmitDocumentType(true);
        format.setLineSeparator("\n");
        format.setPreserveSpace(false);
        format.setIndenting(true);
        format.setOmitXMLDeclaration(true);
        format.setLineWidth(120);
        format.setIndent(4);

        return format;
    }

    static private XMLSerializer createFragmentSerializer() {
        XMLSerializer ser = new XMLSerializerExt();
        OutputFormat format = createFormat();
        format.setOmitXMLDeclaration(true);

        ser.setOutputFormat(format);
        return ser;
    }

    static private XMLSerializer createDocumentSerializer() {
        XMLSerializer ser = new XMLSerializerExt();
        OutputFormat format = createFormat();
        // Only the document serializer turns the XML declaration back on.
        format.setOmitXMLDeclaration(false);
        ser.setOutputFormat(format);
        return ser;
    }

    /**
     * Escapes only &, < and "; the characters > and ' pass through unchanged. The value must be
     * non-null, because its length is read at once.
     */
    static private void writeAttributeValue(Writer w, String value) throws IOException {
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&' :
                    w.write("&amp;");
                    break;
                case '<' :
                    w.write("&lt;");
                    break;
                case '\"' :
                    w.write("&quot;");
                    break;
                default :
                    w.write(c);
            }
        }
    }

    /**
     * Documents are rendered by serializeNodeToString. Any other node is written by DOMNodeWriter
     * at depth 0 with the given state, and null gives null.
     */
    public String buildNodeContent(Node node, int state, String formatterId) throws IOException {
        if (node == null) {
            return null;
        }
        CharArrayWriter w = new CharArrayWriter(1000);
        DOMNodeWriter nodeWriter = new DOMNodeWriter(w);

        switch (node.getNodeType()) {
            case Node.DOCUMENT_NODE :
                return serializeNodeToString(node);
            default :
                nodeWriter.writeNode(node, state, 0);
                return w.toString();
        }
    }
}
