/*
 * XMLSerializer subclass that changes how processing instructions inside elements and character
 * data are printed. Inside an element, a processing instruction is built in fStrBuffer, cut at any
 * "?>" in its target or data, and printed on its own line with no indent. CDATA-state text goes
 * through printCDATAText. Preserved-space text is printed as is without indent, and other text is
 * trimmed and printed on a new line one level deeper. serializeElement only delegates.
 */
package com.prireren.xml.dom.serializer;

import java.io.IOException;

import org.apache.xml.serialize.ElementState;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Element;

public class XMLSerializerExt extends XMLSerializer {
    boolean active = false;

    /**
     * Called to serialize a processing instruction.
     */
    public void processingInstructionIO(String target, String code)
        throws IOException {
        // At document level the base class handles the instruction; the custom path applies only
        // inside element content.
        if (isDocumentState()) {
            super.processingInstructionIO(target, code);
            return;
        }
        ElementState state;
        state = content();
        // Anything from "?>" onward is cut, so a target of "a?>b" is written as "<?a".
        int endType = target.indexOf("?>");
        if (endType >= 0) {
            fStrBuffer.append("<?").append(target.substring(0, endType));
        } else {
            fStrBuffer.append("<?").append(target);
        }
        //data may be null
        if (code != null) {
            fStrBuffer.append(' ');
            endType = code.indexOf("?>");
            if (endType >= 0) {
                fStrBuffer.append(code.substring(0, endType));
            } else {
                fStrBuffer.append(code);
            }
        }
        fStrBuffer.append("?>");

        // The next indent is saved, set to 0 for this line and then restored, so the instruction
        // starts at column 0 without changing the indent of the content that follows.
        int next = _printer.getNextIndent();
        _printer.setNextIndent(0);
        _printer.breakLine();

        printText(fStrBuffer.toString(), true, true);
        _printer.setNextIndent(next);
        state.afterElement = false;
        // The shared buffer is emptied so the next use starts clean.
        fStrBuffer.setLength(0);
    }

    /**
     * It's called to serialize string data. First it determines string type
     * and then it calls {@link #printText}.
     */
    protected void characters(String chars) throws IOException {
        ElementState state;
        state = content();
        if (state.inCData || state.doCData) {
            // The CDATA opener is written only once, and later calls in the same state add to the
            // open section. Closing it is not done in this method.
            if (!state.inCData) {
                _printer.printText("<![CDATA[");
                state.inCData = true;
            }
            int next = _printer.getNextIndent();
            _printer.setNextIndent(0);

            printCDATAText(chars);
            _printer.setNextIndent(next);
        } else {
            if (state.preserveSpace) {
                int next = _printer.getNextIndent();
                _printer.setNextIndent(0);

                printText(chars, true, state.unescaped);
                _printer.setNextIndent(next);
            } else {
                // Unpreserved text is trimmed and printed on a new line one level deeper, then the
                // indent is undone; "  hi  " is printed as "hi" on its own line.
                state.afterElement = true;
                _printer.breakLine();
                _printer.indent();

                printText(chars.trim(), false, state.unescaped);
                _printer.unindent();
            }
        }

    }

    /**
     * Called to serialize an element and its content.
     */
    protected void serializeElement(Element elem) throws IOException {

        // Delegates unchanged to XMLSerializer.
        super.serializeElement(elem);
    }
}
