/*
 * Base class for formatters. It holds the formatter options and the indentation state: base
 * offset, level, and start and end positions. The indent width is the offset plus the level times
 * the indention size, clamped at zero. It is rendered as spaces and can be turned into tabs with
 * convertIndentionString. Options must be set before any indent method runs, since those methods
 * read them. start, flush and the property methods do nothing here, and end calls flush and
 * ignores its IOException.
 */
package com.prireren.xml.dom.serializer;

import com.prireren.core.utils.log.Debug;

import java.io.IOException;

/**
 * Rendering of <code>Node</code> and plain text.
 */
public abstract class FormatterWriter {

    protected IXMLFormatterOptions options;
    protected char marker = 0xFFF2;
    private int offset;
    /**
     * -1 means no start position has been set; reset restores it.
     */
    private int startPosition = -1;
    private int endPosition;
    private int level;

    public FormatterWriter() {
        reset();
    }

    public void start() {
    }

    public void setStartPosition(int position) {
        startPosition = position;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public int getLevel() {
        return level;
    }

    protected void setLevel(int level) {
        this.level = level;
    }

    /**
     * A tab size of 0 makes createEmptyString return spaces only. For example, offset 2, level 3
     * and indention size 4 give 14 spaces.
     */
    protected String createIndent(int level) {
        final int computedOffset = computeIndent(getOffset(), level);
        return new String(
            FormatterUtils.createEmptyString(
                0,
                computedOffset,
                0));
    }

    /**
     * Negative results are clamped, so offset -10 at level 1 with size 4 gives 0 rather than -6.
     */
    protected int computeIndent(int offset, int level) {
        int result =
            offset + level * options.getIndentionLevelSize();
        return result < 0 ? 0 : result;
    }

    /**
     * A tab replaces the text at i whenever a run of tabLength spaces starts at or after i, and i
     * then skips past that run. Trace with tab length 4 and 10 spaces: a tab at 0, a tab at 4,
     * then from 8 no run remains, so two spaces follow, giving two tabs and two spaces.
     */
    public String convertIndentionString(String indent) {
        if (!options.useTabForIndentionLevel()) {
            return indent;
        }
        int tabSize = options.getTabLength();
        //some additional check if convert to tabs
        if (tabSize == 0 || indent.length() < tabSize) {
            return indent;
        }
        String spaces = new String(FormatterUtils.createEmptyString(0, tabSize, 0));
        StringBuffer buf = new StringBuffer();

        for (int i = 0; i < indent.length(); i++) {
            if (indent.indexOf(spaces, i) == -1) {
                buf.append(indent.charAt(i));
            } else {
                buf.append('\t');
                i += tabSize -1;
            }
        }
        return buf.toString();
    }

    public void reset() {
        startPosition = -1;
        endPosition = -1;
        level = 0;
        offset = 0;
    }
    
    protected int getOffset() {
        return offset;
    }

    public void setFormatterOptions(IXMLFormatterOptions opts) {
        this.options = opts;
    }

    public void flush() throws IOException {
    }
    
    public void setProperty(String name, Object value) {
    }
    
    public String getProperty(String name) {
        return null;
    }

    /**
     *Set offset and it's mark (type).
     */
    public void setOffset(int offset, int offsetMark) {
        // The offset mark is stored as the indent level that computeIndent multiplies by the
        // indention size.
        setLevel(offsetMark);
        this.offset = offset;
        Debug.print("DEBUG :" + this.offset + " : " + getLevel());
    }

    protected boolean isWhitespaceChar(char c) {
        return Character.isWhitespace(c);
    }

    protected boolean isLineBreak(char c) {
        return (c == '\n') || (c == '\n') || (c == '\r'); 
    }

    /*
     * Only the first character is checked.
     */
    protected boolean isLineBreakPair(char c, char c1) {
        return (c == '\n') || (c == '\n') || (c == '\r');
    }

	public IXMLFormatterOptions getFormatterOptions() {
		return options;
	}

    public void end() {
    	try {
			flush();
		} catch (IOException e) {
		}
	}
}
