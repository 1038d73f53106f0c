/*
 * Formats a text block into three parts: the leading whitespace, the formatted body and the
 * trailing remainder. The body is trimmed and split at line breaks. Blank lines are dropped if the
 * options say so, and the lines are joined into one unless they are preserved. Each line is then
 * wrapped at a width by turning a space into '\n'. alignString indents the lines after each break
 * by an offset from the options, and markString makes sure a block starts and ends with '\n'.
 * Options must be set before format or alignString is called.
 */
package com.prireren.xml.dom.serializer;

import com.prireren.core.utils.log.Assert;

import java.util.ArrayList;
import java.util.List;

/**
 * Text formatter. Builds formatted text source based on text ('\n' is considered
 * as line break).
 */
public class TextFormatter extends FormatterWriter {
    /**
     * When true, format returns three empty strings for whitespace-only input.
     */
    private boolean skipWhitespaceOnly = false;
    /**
     * When true, wrapLine keeps only the first whitespace character of each run.
     */
    private boolean collapseSpaces = true;
    private boolean keepSpaces = false;
    private boolean clearEmptyLines = true;

    public TextFormatter() {
    }

    public void setFormatterOptions(IXMLFormatterOptions options) {
        super.setFormatterOptions(options);
        Assert.assertNotNull(options);
        this.options = options;
        clearEmptyLines = options.useClearTextEmptyLines();
    }

    /**
     * Result: [0] is the whitespace before the first non-whitespace character, [1] the formatted
     * body, and [2] the text after the body with trailing spaces and tabs removed.
     */
    public String[] format(String xmlsource, int lineWidth) {
        String result[] = { "", "", "" };

        if (skipWhitespaceOnly
                && FormatterUtils.isWhitespaceOnlyString(xmlsource)) {
            return result;
        }

        StringBuffer edit = new StringBuffer(xmlsource);
        //current text portion
        StringBuffer text = new StringBuffer(xmlsource.length());

        int startIdx = trimInto(edit, text);
        int formalTextLength = text.length();
        // trimInto returns -1 only for empty or whitespace-only input, which trims down to an
        // empty body.
        if (startIdx == -1) {
            if (FormatterUtils.isWhitespaceOnlyString(xmlsource)
                    || options.useTrim()) {
                xmlsource = xmlsource.trim();
            }
            result[1] = xmlsource;
        } else {
            StringBuffer rtf = new StringBuffer();
            formatText(text, rtf, lineWidth);
            result[0] = xmlsource.substring(0, startIdx);
            result[1] = rtf.toString();

            // The remainder starts one character past the body. For "  ab \n", startIdx is 2 and
            // the length is 2, so it starts at index 5 and gives "\n".
            if ((startIdx + formalTextLength) < xmlsource.length()) {
                String padding = xmlsource.substring(startIdx
                        + formalTextLength + 1);
                result[2] = trimTrailing(padding);
            }
        }

        return result;
    }

    /**
     * Copies the text between the first and last non-whitespace characters and returns where that
     * text starts. If there is no such character, it copies everything and returns -1.
     */
    protected int trimInto(StringBuffer edit, StringBuffer text) {
        int tbegin = -1;
        for (int index = 0; index < edit.length(); index++) {
            if (!isWhitespaceChar(edit.charAt(index))) {
                tbegin = index;
                break;
            }
        }
        int tend = -1;
        for (int index = edit.length() - 1; index >= 0; index--) {
            if (!isWhitespaceChar(edit.charAt(index))) {
                tend = index;
                break;
            }
        }

        if (tbegin != -1 && tend >= tbegin) {
            text.append(edit.substring(tbegin, tend + 1));
        } else {
            tbegin = -1;
            text.append(edit);
        }
        return tbegin;
    }

    /**
     * Simple line breaker which preserve text segmentation lines and text tokens.
     */
    protected void formatText(StringBuffer text, StringBuffer rtf, int lineWidth) {
        // With the text formatter turned off, the trimmed text is passed through unchanged.
        if (!options.useTextFormatter()) {
            rtf.append(text.toString());
            return;
        }

        int offset = 0;

        char lastChar = 0;

        //split text on lines
        List lines = new ArrayList();
        // The last character also ends a line so the tail is captured. Trace for "a\r\nb": '\r'
        // gives "a", the '\n' after it only moves the offset, and 'b' gives "b".
        for (int index = 0; index < text.length(); index++) {
            char c = text.charAt(index);
            if (isLineBreak(c) || (index == text.length() - 1)) {
                //skip the '\n' of '\r\n'
                if ((index > 0 && text.charAt(index - 1) == '\r' && c == '\n')) {
                    if (offset == index) {
                        offset = index + 1;
                    }
                    continue;
                }
                lastChar = c;
                //skip empty lines
                String line = text.substring(offset,
                        index == text.length() - 1 ? text.length() : index);
                String trimmedLine = line.trim();
                // A blank line leaves the offset where it was, so its whitespace joins the next
                // line's substring and is removed by trim. For example, "a\n\nb" gives "a" and
                // "b". Without clearing, blank lines stay as "".
                if (options.useClearTextEmptyLines() && trimmedLine.length() == 0) {
                    continue;
                }
                offset = index + 1;
                lines.add(line.trim());
            }
        }

        // Lines are joined with single spaces, so ["a", "b"] becomes "a b".
        if (!options.usePreserveTextLines()) {
            //join lines in one merged line, use space(1) delimeter between lines
            StringBuffer mergeBuffer = new StringBuffer(text.length());
            for (int i = 0; i < lines.size(); i++) {
                mergeBuffer.append(lines.get(i));
                if (i < lines.size() - 1) {
                    mergeBuffer.append(' ');
                }
            }
            lines.clear();
            lines.add(mergeBuffer.toString());
        }

        //process text one line by one
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.get(i);
            StringBuffer wrappedLine = new StringBuffer(line.length());
            wrapLine(line, wrappedLine, lineWidth);
            rtf.append(wrappedLine.toString());
            // The configured line break goes only between preserved lines, never after the last
            // one.
            if (i < lines.size() - 1 && options.usePreserveTextLines()) {
                rtf.append(options.getLineBreak());
            }
        }
    }

    /**
     * level counts the characters since the last break. When a non-space character arrives with
     * level at or over the width, the space before the current word becomes '\n' and level is
     * counted again from there. Trace at width 5: "abc def ghi" becomes "abc\ndef\nghi".
     */
    protected void wrapLine(String line, StringBuffer wrappedLine, int lineWidth) {
        int level = 0;
        char c, last = Character.MAX_VALUE;
        int lastSpaceIndex = -1;
        for (int i = 0; i < line.length(); i++) {
            c = line.charAt(i);

            if (isWhitespaceChar(c)) {
                /* current character is space */
                if (collapseSpaces && isWhitespaceChar(last)) {
                    /*
                     * only the first whitespace of a sequence is kept
                     */
                    last = c;
                    // In a run of whitespace only the first character is kept; the rest are
                    // skipped without counting toward level.
                    continue;
                }
                wrappedLine.append(c);
                level++;
                last = c;
            } else {
                if ((level >= lineWidth) && (lastSpaceIndex > 0)) {
                    //remove SPACE and replace with EOL
                    wrappedLine.setCharAt(lastSpaceIndex, '\n');
                    level = wrappedLine.length() - lastSpaceIndex - 1;
                    lastSpaceIndex = -1;
                }

                // current character NOT space
                if (i > 0 && isWhitespaceChar(last) && !isLineBreak(last)) {
                    //add word start position
                    lastSpaceIndex = wrappedLine.length() - 1;
                }

                wrappedLine.append(c);
                last = c;
                level++;
            }
        }
    }

    /**
     * The indent is computeIndent(baseOffset + textOffset, level), turned into tabs when the
     * options ask for it. With aligntTextToTag it is put at the start of a non-empty block and
     * after every line break except a break at the very end. For example, an indent of 8 turns
     * "a\nb" into "        a\n        b".
     */
    public String alignString(int baseOffset, int level, String editBlock) {
        String text = editBlock;

        StringBuffer edit = new StringBuffer(editBlock);
        StringBuffer rtf = new StringBuffer(editBlock.length());

        int currentOffset = computeIndent(baseOffset + options.getTextOffset(),
                level);
        String offsetString = convertIndentionString(new String(FormatterUtils
                .createEmptyString(0, currentOffset, 0)));

        if (editBlock.length() > 0 && options.aligntTextToTag()) {
            rtf.append(offsetString);
        }

        for (int index = 0; index < edit.length(); index++) {
            char c = edit.charAt(index);

            if (!isLineBreak(c) || index == edit.length() - 1) {
                //no need to add spaces at the text block end
                rtf.append(c);
            } else {
                rtf.append(c);
                if (options.aligntTextToTag()) {
                    rtf.append(offsetString);
                }
            }
        }
        text = rtf.toString();
        return text;
    }

    public String markString(String editBlock) {
        // Only missing newlines are added, so a block already wrapped in '\n' is returned as it
        // is.
        if (!editBlock.startsWith("\n")) {
            editBlock = "\n" + editBlock;
        }
        if (!editBlock.endsWith("\n")) {
            editBlock = editBlock + "\n";
        }
        return editBlock;
    }

    /**
     * Removes only spaces and tabs; a string made only of them becomes "".
     */
    protected String trimTrailing(String text) {
        char ch;
        for (int i = text.length() - 1; i >= 0; i--) {
            ch = text.charAt(i);
            if (ch == ' ' || ch == '\t') {
                continue;
            }
            return text.substring(0, i + 1);
        }
        return "";
    }

    /**
     * The leading mirror of trimTrailing: it skips spaces and tabs from the front, and a string
     * made only of them gives "".
     */
    protected String trimLeading(String text) {
        char ch;
        for (int i = 0; i < text.length(); i++) {
            ch = text.charAt(i);
            if (ch == ' ' || ch == '\t') {
                continue;
            }
            return text.substring(i);
        }
        return "";
    }

}
