/*
 * Collects XML parser problems in two forms: text lines in errorList, and DOM error elements that
 * serialize appends under a parent element. emit formats each reported problem and writes it to
 * the writer when one is set. It records the problem only when the cause is a Xerces
 * XMLParseException. DOM elements are built only after setDocumentFactory has supplied an owner
 * document, and reset empties both collections.
 */
package com.prireren.smartnode.repo;

import com.prireren.xml.dom.ext.DOMOperations;
import com.prireren.xml.factories.DefaultHandlerExt;

import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.apache.xerces.xni.parser.XMLParseException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class GrammarErrorHandler extends DefaultHandlerExt {
    /**
     * Owner document of the error elements; serialize needs a parent from this same document for
     * appendChild to accept them.
     */
    private Document document;
    private List elements = new ArrayList();
    private Writer writer;

    /**
     * Each entry reads "type:[line,column systemId] message".
     */
    public List errorList = new ArrayList();

    public void setDocumentFactory(Document document) {
        this.document = document;
    }

    public void serialize (Element parent) {
        if (parent == null) return;
        // Nothing is added when no error elements were recorded, so an error-free parse leaves the
        // parent unchanged.
        if (elements.isEmpty()) return;
        Element node = DOMOperations.addElement(parent, "http://www.vendor.example/xmlstudio/repo/1.0", "errors");
        node.setPrefix("repo");
        for (int i = 0; i < elements.size(); i++) {
            Node errormsg = (Node) elements.get(i);
            node.appendChild (errormsg);

        }
    }

    protected void emit (int what, String where, String sub, String msg, int line, int pos, Exception ex) {
        String text = formatProblem(what,where,sub,msg,line,pos,ex);

        if (writer != null) writeText(writer, text);
        if (ex instanceof XMLParseException) {
            // Problems with any other exception type are only written as text and are not
            // recorded.
            addError (levelName(what), (XMLParseException) ex);
        }
    }

    protected void addError(String eventType, XMLParseException ex) {
        if (document != null) {
            Element errormsg = DOMOperations.createElement(document, "http://www.vendor.example/xmlstudio/repo/1.0", "error");
            errormsg.setPrefix ("repo");
            String message = ex.getMessage();
            if (message != null) errormsg.appendChild (document.createTextNode(message));
            // The position is stored as "line:column", for example "12:5".
            DOMOperations.addAttribute(errormsg,null,"pos",ex.getLineNumber() + ":" + ex.getColumnNumber());
            DOMOperations.addAttribute(errormsg,null,"type",eventType);
            elements.add(errormsg);
        }

        StringBuffer errmsg = new StringBuffer(100);
        errmsg.append(eventType).append(":");
        errmsg.append("[" + ex.getLineNumber() + "," +  ex.getColumnNumber() + " " +  ex.getExpandedSystemId() +  "] ");
        errmsg.append(ex.getMessage());
        errorList.add(errmsg.toString());
    }

    public void reset() {
        errorList.clear();
        elements.clear();
    }
}
