package com.prireren.licensemanager;

import java.io.Writer;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

/**
 * Writes a DOM node as XML text to a writer. KeyManager saves the key document through it.
 */
final class XmlWriter {

    /** without the XML declaration when set */
    private boolean canonical;

    private Writer out;

    public XmlWriter(boolean canonical, Writer out) {
        this.canonical = canonical;
        this.out = out;
    }

    public void write(Node node) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, canonical ? "yes" : "no");
        transformer.transform(new DOMSource(node), new StreamResult(out));
        out.flush();
    }
}
