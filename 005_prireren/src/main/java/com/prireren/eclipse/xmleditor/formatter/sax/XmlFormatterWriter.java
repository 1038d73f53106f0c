/*
 * Renders formatter output calls as text on the LineWriterProxy created in setOutputWriter, using
 * FormatterOptions for line length, line breaks, quoting and trimming. outputTag raises the
 * nesting level after a start tag, and outputCloseTag lowers it before indenting, so each close
 * tag lines up with its start tag. All output funnels through outputBlock, which remembers the
 * last block to decide whether a separating line break is needed. Write failures in writeChars are
 * logged, not thrown.
 */
package com.prireren.eclipse.xmleditor.formatter.sax;

import com.prireren.core.utils.log.Assert;
import com.prireren.eclipse.xmleditor.XmlPlugin;
import com.prireren.eclipse.xmleditor.formatter.FormatterOptions;
import com.prireren.xml.dom.serializer.FormatterUtils;
import com.prireren.xml.dom.serializer.FormatterWriter;
import com.prireren.xml.dom.serializer.LineWriterProxy;
import com.prireren.xml.dom.serializer.TextFormatter;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import java.io.IOException;
import java.io.Writer;

/**
 *
 * Formatter output writer. 
 *
 * @see FormatterWriter
 * 
 */
public class XmlFormatterWriter extends FormatterWriter {

    private TextFormatter textFormatter;
    private LineWriterProxy lineWriter;    
    /**
     * Last text passed to outputBlock; it stays null until the first write, and outputText relies
     * on that to drop leading blank text.
     */
    private String lastBlock;
    private int lastOutputType = -1;

    /**
     * Creates formatter writer
     */
    public XmlFormatterWriter(){
        super();
        // The text formatter must exist before setFormatterOptions runs, since the override passes
        // the options on to it.
        textFormatter = new TextFormatter();
        setFormatterOptions(new FormatterOptions());
    }
    
    public void outputBlock(String text){
    	outputBlock(text, false);
    }
    
    public void outputBlock(String text, boolean separateNewLine){
		// A separating break is added only if the new text does not already start with one and an
		// earlier block exists that does not end with one. Example: after "<a>", a comment
		// "<!--x-->" is preceded by a line break; the first block of the output never is.
		if(separateNewLine){
	    	if(!text.startsWith(options.getLineBreak())){
	    		if( lastBlock != null && !lastBlock.endsWith(options.getLineBreak())){
	    			writeLineBreak();
	    		}
	    	}
		}
		writeString(text);
        lastBlock = text;    	
    }

    /**
     * Formats text content
     * @param text
     * @return
     */
    protected String formatText(String text) {
        String[] array;
        if(options.aligntTextToTag()){
            // With alignment on, the width available for text shrinks by the indent of the
            // enclosing level.
            int taglength = computeIndent(getOffset(), getLevel() - 1);
            array = textFormatter.format(text, options.getLineLength() - taglength);
        }
        else {
            array = textFormatter.format(text, options.getLineLength());
        }
        // The formatter returns three parts. Only the middle one is aligned to the enclosing
        // level, and with trimming it is the only part kept; otherwise the two outer parts are put
        // back around it.
        array[1] = textFormatter.alignString(getOffset(), getLevel()-1, array[1]);

        if(options.useTrim()) {
            return array[1];
        }
		else {
	        return new StringBuffer().append(array[0]).append(array[1]).append(array[2]).toString();
	    }
    }    
    
    /**
     * Adds this text
     * @param text
     */
    public void outputText(String text){
        if(textFormatter != null){
            text = formatText(text);
            if(getFormatterOptions().useTrim()){
                text = textFormatter.markString(text);
            }
        }

        // Whitespace-only text that arrives before anything has been written is dropped, so the
        // output does not start with blank lines.
        if(lastBlock == null && text.trim().length() == 0) {
            return;
        }
        outputBlock(text);
        lastOutputType = 3;
    }

    /**
     * Outputs comment.
     * @param text
     */
    public void outputComment(String text) {
    	Assert.assertNotNull(text);
		StringBuffer sb = new StringBuffer(text.length() + 8);
		sb.append("<!--");
		sb.append(text);
		sb.append("-->");
    	outputBlock(sb.toString(), true);
        lastOutputType = 8;
    }

	/**
	 * Outputs Processing instruction.
	 * @param text
	 */
	public void outputPI(String text) {
    	Assert.assertNotNull(text);
		StringBuffer sb = new StringBuffer(text.length() + 6);
		sb.append("<?");
		sb.append(text);
		sb.append("?>");
    	outputBlock(sb.toString(), true);
		lastOutputType = 7;
	}

    public void outputDTD(String text){
    	outputBlock(text, true);
        lastOutputType = 4;
    }    
    
    public void appendAttribute(String name, String value, StringBuffer out){
    	Assert.assertNotNull(name);
    	Assert.assertNotNull(value);
    	if(out.length() != 0){
    		// Attributes are separated by marker, not a plain space; outputTag turns each marker into
    		// a space and looks for possible line breaks there.
    		out.append(marker);
    	}
    	out.append(name);
        // The delimiter goes on both sides of "=". With an empty delimiter, name "id", value a"b
        // and quote '"', this appends id='a"b' after a marker.
        String delimiter = options.getAttributeValueDelimeter();
        char quoteChar = options.getAttributeQuoteChar();
        out.append(delimiter);
        out.append('=');
        out.append(delimiter);
        appendQuoted(out, value, quoteChar);
    }

    protected void appendQuoted(StringBuffer out, String value, char quoteChar){
    	// A value that contains the configured quote is wrapped in the other quote character
    	// instead.
    	if(value.indexOf(quoteChar) >= 0){
    		quoteChar = (quoteChar == '\"' ? '\'' : '\"');
    	}
    	out.append(quoteChar);
    	out.append(value);
    	out.append(quoteChar);
    }

    public void outputTag(String name, String attrs, boolean closeTag){
    	Assert.assertNotNull(name);

		// buildStartTag puts a marker between the name and the attributes, so every attribute
		// start is a possible break point.
		String tag = buildStartTag(name, attrs, closeTag);		
        /*
         * Align attributes vertically under start of tag name
         */
        StringBuffer sb = new StringBuffer(tag.length());
        int lastSpace = -1;
        String indent = createIndent(getLevel());
        int indentLength = indent.length();
        String indentString = convertIndentionString(indent);
        char[] chars = FormatterUtils.createEmptyString(2, name.length(), 0);
        String contIndent = indent + new String(chars);
        String contIndentString = convertIndentionString(contIndent);
        int contIndentLength = contIndent.length();
        int lineLength = options.getLineLength();
        int length = indentLength;
        int sb_length;
        int indexOfSpace = 0;
        int insertedIndent = -1;
        int lastInsertedIndent = -1;


        // Markers become spaces. If carrying out attributes is off, or the whole tag fits on one
        // line with its indent, the characters are copied unchanged.
        for(int i = 0; i < tag.length(); i++){
            char c = tag.charAt(i);
            if(marker == c){
                lastSpace = i;
                c = ' ';
            }
            if(!options.useCarryOutAttributes() || (tag.length() + indentLength < lineLength)){
                sb.append(c);
                length++;
            }
            else{
				// At a marker, the attribute stays on the current line if the text up to the next
				// marker still fits after the continuation indent. Otherwise the marker is
				// replaced by a line break and a new continuation line starts. indexOfSpace
				// becomes -1 after the last marker, which stops further breaks.
				if(lastSpace == i && indexOfSpace != -1){
                    int nextSpace = tag.indexOf(marker, i + 1);
                    int nextEnd = (nextSpace != -1) ? nextSpace : tag.length();
                    if(contIndentLength + length + (nextEnd - indexOfSpace) < lineLength){
                        sb.append(c);
                        length++;
                        continue;
                    }
                    // The previous continuation line is indented as soon as it is complete; at the
                    // first break only the end of the first line is recorded in insertedIndent.
                    if(lastInsertedIndent != -1){
                        insertIndent(sb, lastInsertedIndent, sb.length(), contIndentString, contIndentLength, lineLength);
                    }
                    else{
                        insertedIndent = sb.length() + 1;
                    }
                    sb.append(options.getLineBreak());
                    lastInsertedIndent = sb.length();
                    length = 0;
                    indexOfSpace = nextSpace;
                }
                else{
                    sb.append(c);
                    length++;
                }
            }
        }
        // Indents the last continuation line, which the loop leaves open.
        if(lastInsertedIndent != -1){
            insertIndent(sb, lastInsertedIndent, sb.length(), contIndentString, contIndentLength, lineLength);
        }
        //constraction ready for indention or two lines - one for "<...>" and other for its attributes
        sb_length = sb.length();
		// The first line is indented last, because inserting at offset 0 earlier would shift the
		// recorded offsets of the later lines.
		insertIndent(sb, 0, (insertedIndent > -1) ? insertedIndent : sb_length, indentString, indentLength, lineLength);

        tag = bufferToString(sb);
        outputBlock(tag, true);
              
        // Self-closing tags leave the level unchanged; any other start tag makes the following
        // content one level deeper.
        if(!closeTag){
            setLevel(getLevel() + 1);
	        lastOutputType = 1;
        }
		lastOutputType = -1;
    }

    protected String buildStartTag(String name, String attrs, boolean closeTag){
    	StringBuffer buffer = new StringBuffer();
    	buffer.append('<');
    	buffer.append(name);
    	if(attrs != null && attrs.length() > 0){
    		buffer.append(marker);
    		buffer.append(attrs);
    	}
		if(closeTag){
			buffer.append('/');
		}
		buffer.append('>');
    	return buffer.toString();
    }
    
    public void outputCloseTag(String name){
    	Assert.assertNotNull(name);

    	StringBuffer tag = new StringBuffer();
        tag.append("</");
    	tag.append(name);
    	tag.append('>');
        // The level drops before the indent is built, so "</a>" gets the same indent as the "<a>"
        // that raised it.
        setLevel(getLevel() - 1);
        String indent = createIndent(getLevel());        
        String indentString = convertIndentionString(indent);
        int lineLength = options.getLineLength();
       	insertIndent(tag, 0, tag.length(), indentString, indent.length(), lineLength);        
        outputBlock(bufferToString(tag), true);
		lastOutputType = -1;
    }
        
    /**
     * @param writer The writer to set.
     */
    public void setOutputWriter(Writer writer) {
        lineWriter = new LineWriterProxy(writer);
    }
    
    public Writer getOutputWriter() {
		return lineWriter;
	}
    
    protected void writeString(String s){
    	writeChars(s.toCharArray());
    }
    
    protected void writeBuffer(StringBuffer buffer){
        writeString(buffer.toString());
    }

    protected void writeChars(char[] chars){
        try {
            lineWriter.write(chars);
        } catch(IOException e){
            // The IOException is logged through the plugin log and not thrown, so that text is
            // lost but formatting continues.
            EclipseResourceUtils.log(XmlPlugin.getDefault(), e);
        }    	
    }

    protected void writeLineBreak(){
    	writeString(options.getLineBreak());
    }

    public void setFormatterOptions(FormatterOptions options){
        super.setFormatterOptions(options);
        // The options are applied to both the superclass and the text formatter, so tags and text
        // follow the same settings.
        textFormatter.setFormatterOptions(options);
    }
    
    protected String bufferToString(StringBuffer sb){
        return sb.toString();
    }


    private void insertIndent(StringBuffer buffer, int offset, int length, String indentStr, int indentLen, int lineLength){

        // If the full indent fits, it is inserted; otherwise the indent is shortened to the
        // remaining room. Example: with line length 80, a segment of 70 and an indent of 12, 82 is
        // not below 80, so an indent built from n = 80 - 70 = 10 is inserted; a segment of 85
        // gives n <= 0 and gets no indent.
        if(indentLen + (length - offset) < lineLength){
            buffer.insert(offset, indentStr);
            return;
        }
        int n = lineLength - (length - offset);
        if(n <= 0){
            return;
        }

        char[] buf = FormatterUtils.createEmptyString(0, n, 0);
        String str = convertIndentionString(convertIndentionString(new String(buf)));
        buffer.insert(offset, str);
    }    
    
	public void flush() throws IOException {
		// Flushes the line writer, if one was set, before the superclass flush.
		if(lineWriter != null){
			lineWriter.flush();			
		}
		super.flush();
	}    
}
