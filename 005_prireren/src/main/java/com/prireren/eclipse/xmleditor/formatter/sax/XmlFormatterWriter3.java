package com.prireren.eclipse.xmleditor.formatter.sax;

/**
 *
 * Formatter output writer for a document fragment. The fragment replaces text that starts
 * "formatter.3.start_offset" columns into its line, so the indent of the first block written is
 * cut by those columns; when "formatter.3.start_tag" is set (the fragment starts with a tag in
 * the middle of a line) the first block keeps no indent at all.
 *
 * @see XmlFormatterWriter
 */
public class XmlFormatterWriter3 extends XmlFormatterWriter {

    private int startOffset = 0;
    private boolean startTag = false;
    private boolean started = false;

    public void reset() {
        super.reset();
        startOffset = 0;
        startTag = false;
        started = false;
    }

    public void setProperty(String name, Object value) {
        if ("formatter.3.start_offset".equals(name)) {
            startOffset = (value instanceof Integer) ? ((Integer) value).intValue() : 0;
        }
        else if ("formatter.3.start_tag".equals(name)) {
            startTag = Boolean.TRUE.equals(value);
        }
        else {
            super.setProperty(name, value);
        }
    }

    public String getProperty(String name) {
        if ("formatter.3.start_offset".equals(name)) {
            return String.valueOf(startOffset);
        }
        if ("formatter.3.start_tag".equals(name)) {
            return String.valueOf(startTag);
        }
        return super.getProperty(name);
    }

    public void outputBlock(String text, boolean separateNewLine) {
        if (!started) {
            started = true;
            text = cutIndent(text, startTag ? Integer.MAX_VALUE : startOffset);
        }
        super.outputBlock(text, separateNewLine);
    }

    /**
     * Removes up to the given number of columns of leading spaces and tabs.
     */
    protected String cutIndent(String text, int columns) {
        int tab = Math.max(1, getFormatterOptions().getTabLength());
        int i = 0;
        int col = 0;
        while (i < text.length() && col < columns) {
            char c = text.charAt(i);
            if (c == ' ') {
                col++;
            }
            else if (c == '\t') {
                col += tab;
            }
            else {
                break;
            }
            i++;
        }
        return text.substring(i);
    }
}
