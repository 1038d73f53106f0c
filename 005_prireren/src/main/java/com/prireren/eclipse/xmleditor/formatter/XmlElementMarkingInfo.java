/*
 * Collects one element's parts in order: start tag, then optional content, then end tag. The
 * pushes return false when a part comes out of order, which lets callers find where an element
 * ends. createProxyElement joins the collected parts back into text.
 */
package com.prireren.eclipse.xmleditor.formatter;

/**
 * This class is a container for a start tag, its content and an end tag.
 * 
 */
public class XmlElementMarkingInfo {

    String startTag;
    String endTag;
    String content;
    int depth = -1;

    public boolean isEmpty() {
        if (startTag == null) {
            return true;
        }
        return false;
    }

    /**
     * The first call stores the start tag and its depth. The next call stores the end tag only
     * when its depth matches; any call after the end tag returns false.
     */
    public boolean pushTagDecl(String info, int depth) {
        if (!isEmpty() && (endTag != null)) {
            return false;
        }
        if (isEmpty()) {
            startTag = info;
            this.depth = depth;
            return true;
        }
        if (depth != this.depth) {
            return false;
        }

        if (!(endTag == null)) {
            return false;
        }
        endTag = info;
        return true;
    }

    /**
     * Content is accepted once, only after the start tag and before the end tag.
     */
    public boolean pushTagContent(String value) {

        if (isEmpty()) {
            return false;
        }
        if (endTag != null) {
            return false;
        }
        if (content != null) {
            return false;
        }
        content = value;
        return true;

    }

    /**
     * depth is not reset here; the next start tag pushed overwrites it.
     */
    public void clear() {
        startTag = null;
        endTag = null;
        content = null;
    }

    /**
     * With start "<a>", content "x" and end "</a>", true gives "<a>x</a>" and false gives
     * "<a></a>". Without an end tag only the start tag is returned, and an empty container returns
     * null.
     */
    public String createProxyElement(boolean includeContent) {
        if (isEmpty()) {
            return null;
        }

        if (endTag == null) {
            return startTag;
        }

        StringBuffer b = new StringBuffer();
        b.append(startTag);

        if (includeContent && (content != null)) {
            b.append(content);
        }
        b.append(endTag);

        return b.toString();
    }
}
