/*
 * Writer decorator that sends characters to a wrapped Writer and carries the formatting options
 * used by the serializers built on it. Writer's inherited write(String) and write(int) end up in
 * write(char[],int,int), so all output reaches the wrapped writer. When no options were set,
 * getFormatterOptions falls back to the shared default instance.
 */
package com.prireren.xml.dom.serializer;

import java.io.IOException;
import java.io.Writer;

public abstract class AbstractXMLNodeWriter extends Writer {

    /**
     * One mutable instance, returned to each writer whose own options are null, so changing it
     * changes their output too.
     */
    public static IXMLFormatterOptions DEFAULT_FORMATTER_OPTIONS = new BaseXMLFormatterOptions();

    private Writer writer;

    private IXMLFormatterOptions formatterOptions;

    public AbstractXMLNodeWriter(Writer writer, IXMLFormatterOptions options) {
	this.setWriter(writer);
	this.setFormatterOptions(options);
    }

    public AbstractXMLNodeWriter(Writer writer) {
	this.setWriter(writer);
    }

    public void setWriter(Writer wr) {
	this.writer = wr;
    }

    public void close() throws IOException {
	writer.close();
    }

    public void flush() throws IOException {
	writer.flush();
    }

    public void write(char buffer[], int offset, int length) throws IOException {
	writer.write(buffer, offset, length);
    }

    /**
     * Returns true if string has only one space-less token
     */
    boolean isSingleToken(String source) {
	if ((source == null) || (source.trim().length() == 0)) {
	    return false;
	}
	String src = source.trim();
	for (int i = 0; i < src.length(); i++) {
	    if (Character.isWhitespace(src.charAt(i))) {
		return false;
	    }
	}
	return true;
    }

    /**
     * Turns the offset plus nesting level into tabs and spaces under the effective options and
     * writes them; a width of 0 or less writes nothing.
     */
    public void writeIndention(int textOffsetAlignment, int indentionLevel)
	    throws IOException {
	write(BaseXMLFormatterOptions.createIndentionArray(
		getFormatterOptions(), textOffsetAlignment, indentionLevel));
    }

    /**
     * @return Returns the formatterOptions.
     */
    public IXMLFormatterOptions getFormatterOptions() {
	return formatterOptions == null ? DEFAULT_FORMATTER_OPTIONS
		: formatterOptions;
    }

    /**
     * @param formatterOptions
     *            The formatterOptions to set.
     */
    public void setFormatterOptions(IXMLFormatterOptions formatterOptions) {
	this.formatterOptions = formatterOptions;
    }

}
