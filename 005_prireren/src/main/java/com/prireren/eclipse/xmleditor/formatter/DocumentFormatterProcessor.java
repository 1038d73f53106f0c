/*
 * Formats a range of an Eclipse document as XML text. Call setDocument or setDocumentFragment
 * first; either one builds the DocumentPartitionCollector that every later method reads.
 * setOutputWriter and setFormatterOptions configure the shared XmlFormatterWriter3. parse takes
 * the collector's node list and sets the indentation anchor from the selection anchor option. It
 * then cuts the first and last nodes to the selection edges and records the first tag's column.
 * Finally it passes the nodes through a SaxFormatterNodeParser into a SimpleSaxFormatterHandler,
 * which writes through the formatter writer, and flushes that writer.
 */
package com.prireren.eclipse.xmleditor.formatter;

import com.prireren.core.utils.log.Assert;
import com.prireren.eclipse.xmleditor.XmlUIMessages;
import com.prireren.eclipse.xmleditor.formatter.sax.SaxFormatterNodeParser;
import com.prireren.eclipse.xmleditor.formatter.sax.SimpleSaxFormatterHandler;
import com.prireren.eclipse.xmleditor.formatter.sax.XmlFormatterWriter;
import com.prireren.eclipse.xmleditor.formatter.sax.XmlFormatterWriter3;
import com.prireren.eclipse.xmleditor.model.DocumentPartitionCollector;
import com.prireren.eclipse.xmleditor.model.NodeInfo;
import com.prireren.xml.dom.builder.GenericXMLReader;
import com.prireren.xml.dom.serializer.FormatterUtils;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class converts a sequence of NodeInfo objects into a formatted text.
 * 
 * The resulting XML content is written to an Output stream.
 * 
 */
public class DocumentFormatterProcessor extends GenericXMLReader {

    /**
     * Message of the SAXException that parse throws when no nodes are left after the boundaries
     * are cut.
     */
    public static final String FORMATTER_CHECKSUM_ERROR = XmlUIMessages.getString("formatter.selection.error");
    /**
     * Holds the output writer, options, offsets and properties, and every setter here delegates to
     * it. Options must be set before parse, because configureAnchor and getColumnOfOffset read
     * them.
     */
    private XmlFormatterWriter formatterWriter = new XmlFormatterWriter3();
    private DocumentPartitionCollector collector;

    public void setOutputWriter(Writer writer) {
        formatterWriter.setOutputWriter(writer);
    }

    public void setFormatterOptions(FormatterOptions options) {
        formatterWriter.setFormatterOptions(options);
    }

    public void setDocument(IDocument doc) {
        setDocumentFragment(doc, 0, doc.getLength());
    }

    public void setDocumentFragment(IDocument doc, int start, int length) {
        Assert.assertNotNull(doc);
        // The end position is inclusive: start 10 with length 5 covers offsets 10 through 14.
        collector = new DocumentPartitionCollector(doc, start, start + length - 1);
    }

    /**
     * Cuts a node that crosses the selection boundary so that it starts (or ends) exactly at the boundary.
     */
    protected NodeInfo adjustBoundary(NodeInfo info, boolean start) {
        // A node that already begins at the selection start, or ends exactly at the selection end,
        // is returned unchanged.
        if (start && (info.getOffset() == collector.getStartPosition()))
            return info;
        if (!start && (info.getOffset() + info.getLength() - 1 == collector.getEndPosition()))
            return info;
        // At the start, offset is the number of characters cut off the node's front; at the end,
        // it is the number kept. For a node at 8 with length 10 and a selection starting at 12,
        // offset is 4 and the result is a node at 12 with length 6. For an end position of 14,
        // offset is 14-8+1=7 and the result is a node at 8 with length 7.
        int offset = start ? collector.getStartPosition() - info.getOffset() : collector.getEndPosition()
                - info.getOffset() + 1;
        // Any type other than TYPE_TEXT becomes TYPE_UNBREAKABLE_TEXT once cut. A TYPE_TEXT cut at the end becomes TYPE_CONCLUDING_TEXT.
        int type = info.getType() == NodeInfo.TYPE_TEXT ? NodeInfo.TYPE_TEXT : NodeInfo.TYPE_UNBREAKABLE_TEXT;

        if (!start) {
            type = (type == NodeInfo.TYPE_TEXT) ? NodeInfo.TYPE_CONCLUDING_TEXT : type;
            return new NodeInfo(info.getOffset(), offset, type);
        }
        return new NodeInfo(collector.getStartPosition(), info.getLength() - offset, type);

    }

    /**
     * Walks the tags before the selection from last to first: each end tag raises count, and each
     * start tag lowers it while count is above zero. The first start tag met with count zero
     * encloses the selection, and its column is returned. For `<a><b></b>` the walk counts `</b>`,
     * consumes `<b>`, and returns the column of `<a>`. Returns -1 when the selection starts at 0,
     * when no such tag exists, or when the offset is rejected.
     */
    protected int getEnclosingTagColumn() {

        if (collector.getStartPosition() == 0) {
            return -1;
        }

        List nodesBefore = new DocumentPartitionCollector(collector.getDocument(), 0, collector.getStartPosition() - 1)
                .getTagInfoList();
        int count = 0;
        NodeInfo n;
        for (int i = nodesBefore.size() - 1; i >= 0; i--) {
            n = (NodeInfo) nodesBefore.get(i);

            // end tag
            if (n.getType() == NodeInfo.TYPE_END_TAG) {
                count++;
                continue;
            }

            // start tag
            if (n.getType() == NodeInfo.TYPE_TAG) {
                if (count > 0)
                    count--;
                else {
                    try {
                        return getColumnOfOffset(n.getOffset());
                    } catch (BadLocationException e) {
                        return -1;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Net number of start tags minus end tags before the selection; nodes of any other type are
     * ignored. The result can be negative, and configureAnchor clamps it to 0.
     */
    protected int getOpenTagDepth() {

        if (collector.getStartPosition() == 0) {
            return 0;
        }
        int count = 0;
        List nodesBefore = new DocumentPartitionCollector(collector.getDocument(), 0, collector.getStartPosition() - 1)
                .getTagInfoList();
        NodeInfo n;
        for (int i = 0; i < nodesBefore.size(); i++) {
            n = (NodeInfo) nodesBefore.get(i);

            // end tag
            if (n.getType() == NodeInfo.TYPE_END_TAG) {
                count--;
                continue;
            }

            // start tag
            if (n.getType() == NodeInfo.TYPE_TAG) {
                count++;
            }
        }
        return count;
    }

    protected void configureAnchor(List tagList) {

        int depth = 0;
        int offset = 0;
        // The "doc" anchor indents by nesting depth with no column offset. The "tag" anchor
        // indents one level from the enclosing tag's column, or uses 0 and 0 when there is no
        // enclosing tag. Any other value keeps depth 0 and uses the column of the selection start.
        String anchor = formatterWriter.getFormatterOptions().getSelectionAnchorType();

        if ("xml.formatter.anchor.doc".equals(anchor)) {
            depth = getOpenTagDepth();
        }
        else if ("xml.formatter.anchor.tag".equals(anchor)) {
            int enclosingColumn = getEnclosingTagColumn();
            depth = (enclosingColumn < 0) ? 0 : 1;
            offset = (enclosingColumn < 0) ? 0 : enclosingColumn;
        }
        else {
            offset = getColumnOffsetSafe(collector.getStartPosition(), 0);

        }

        // Both values come from lookups that may give -1 or a negative depth, so they are floored
        // at 0 before reaching the writer.
        depth = (depth < 0) ? 0 : depth;
        offset = (offset < 0) ? 0 : offset;

        formatterWriter.setOffset(offset, depth);
        formatterWriter.setStartPosition(collector.getStartPosition());

    }

    public void parse(InputSource source) throws IOException, SAXException {
        // The collector exists only after setDocument or setDocumentFragment.
        Assert.assertNotNull(collector);
        List tagList = collector.getTagInfoList();
        configureAnchor(tagList);

        // The first node is cut to the selection start and the last to the selection end; a single
        // node goes through both cuts in turn.
        if (tagList.size() > 0) {
            NodeInfo info = adjustBoundary((NodeInfo) tagList.get(0), true);
            if (info == null) {
                tagList.remove(0);
            } else {
                tagList.set(0, info);
            }
        }

        if (tagList.size() > 0) {
            int index = tagList.size() - 1;
            NodeInfo info = adjustBoundary((NodeInfo) tagList.get(index), false);
            if (info == null) {
                tagList.remove(index);
            } else {
                tagList.set(index, info);
            }
        }

        // An empty selection stops the work here, before the writer receives any node.
        if (tagList.size() == 0) {
            throw new SAXException(FORMATTER_CHECKSUM_ERROR);
        }

        SaxFormatterNodeParser parser = new SaxFormatterNodeParser(collector);
        SimpleSaxFormatterHandler handler = new SimpleSaxFormatterHandler();
        handler.setOutputFormatter(formatterWriter);

        parser.setContentHandler(handler);

        // Must run after the emptiness check, since configureStartTag reads the first node
        // unconditionally.
        configureStartTag(tagList);

        parser.parse(tagList);

        // Called once all nodes have been passed to the handler.
        formatterWriter.flush();

    }

    /**
     * 
     * This method shall help to shift the start tag
     * 
     */
    protected void configureStartTag(List tagList) {

        formatterWriter.getFormatterOptions().getSelectionAnchorType();
        NodeInfo info = (NodeInfo) tagList.get(0);

        // A leading TYPE_TEXT node followed by a tag-like node records its column. A tag-like first node
        // then overwrites that value.
        if ((info.getType() == NodeInfo.TYPE_TEXT) && (tagList.size() > 1)
                && NodeInfo.likeTagNode((NodeInfo) tagList.get(1))) {
            int offset = getColumnOffsetSafe(((NodeInfo) tagList.get(0)).getOffset(), 0);
            formatterWriter.setProperty("formatter.3.start_offset", new Integer(offset));

        }
        // Nodes that are not tag-like stop here, so only the text-based start offset, if any, is
        // kept.
        if (!NodeInfo.likeTagNode(info)) {
            return;
        }

        int offset = getColumnOffsetSafe(info.getOffset(), 0);
        formatterWriter.setProperty("formatter.3.start_offset", new Integer(offset));

        // The start_tag flag is set only when the first tag does not begin at column 0.
        if (offset > 0) {
            formatterWriter.setProperty("formatter.3.start_tag", Boolean.TRUE);
        }

    }

    protected String extractText(NodeInfo n) {
        return collector.extractText(n);
    }

    /**
     * Finds the line that holds the offset and returns 0 when the offset is the line start.
     * Otherwise it measures the text from the line start to the offset through FormatterUtils,
     * using the configured tab length. Throws BadLocationException for offsets outside the
     * document.
     */
    protected int getColumnOfOffset(int offset) throws BadLocationException {
        int line = collector.getDocument().getLineOfOffset(offset);
        int lineOffset = collector.getDocument().getLineOffset(line);
        if (lineOffset == offset)
            return 0;
        else {
            return FormatterUtils.getFragmentWithWhitespacesLength(collector.getDocument().get(lineOffset, offset - lineOffset),
                    formatterWriter.getFormatterOptions().getTabLength());

        }
    }

    /**
     * Returns defaultValue in place of the BadLocationException, for callers that only need a
     * best-effort column.
     */
    public int getColumnOffsetSafe(int offset, int defaultValue) {
        try {
            return getColumnOfOffset(offset);
        } catch (BadLocationException e) {
            return defaultValue;
        }

    }

}
