package com.prireren.xmlstudio.wsdleditor.document;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prireren.xmlstudio.wsdleditor.actions.ValidationAction;
import com.prireren.xmlstudio.wsdleditor.editor.WsdlEditor;
import com.prireren.xmlstudio.wsdleditor.model.PortTypeOperations;
import com.prireren.xmlstudio.wsdleditor.model.WsdlInput;
import com.prireren.xmlstudio.wsdleditor.model.WsdlOperation;
import com.prireren.xmlstudio.wsdleditor.model.WsdlOutput;
import com.prireren.xmlstudio.wsdleditor.outline.OutlineConstants;
import com.prireren.xmlstudio.wsdleditor.outline.WsdlContentProvider;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.wsdl.Definition;
import javax.wsdl.Message;
import javax.wsdl.Part;
import javax.wsdl.PortType;
import javax.wsdl.factory.WSDLFactory;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.ui.internal.util.PrefUtil;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * E2: what every form page's add, edit, rename and delete rests on. A page changes the wsdl4j
 * definition, the editor writes it back into the source text (setNewDocument: WSDLWriter, then
 * WriteDocument) and re-reads the source on the next page change (refreshDocument:
 * ValidationAction, WsdlDocument); the outline shows the definition through WsdlContentProvider.
 */
public class WsdlSourceModelTest {

    static final String TNS = "urn:shop";

    static final String SOURCE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<definitions name=\"Shop\" targetNamespace=\"" + TNS + "\" xmlns:tns=\"" + TNS + "\"\n"
            + "  xmlns=\"http://schemas.xmlsoap.org/wsdl/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">\n"
            + "  <message name=\"OrderRequest\"><part name=\"id\" type=\"xsd:string\"/></message>\n"
            + "  <message name=\"OrderResponse\"><part name=\"total\" type=\"xsd:int\"/></message>\n"
            + "  <portType name=\"OrderPort\">\n"
            + "    <operation name=\"order\"><input message=\"tns:OrderRequest\"/>"
            + "<output message=\"tns:OrderResponse\"/></operation>\n"
            + "  </portType>\n"
            + "</definitions>";

    /**
     * A WSDL editor as the workbench creates it; outside a running workbench, the editor part
     * needs the workbench preference store handed in first.
     */
    public static synchronized WsdlEditor newEditor() {
        if (!preferencesSet) {
            PrefUtil.setUICallback(new PrefUtil.ICallback() {
                public IPreferenceStore getPreferenceStore() {
                    return new PreferenceStore();
                }
                public void savePreferences() {
                }
            });
            preferencesSet = true;
        }
        return new WsdlEditor();
    }

    private static boolean preferencesSet;

    static Definition read(WsdlEditor editor, String source) {
        ValidationAction action = new ValidationAction(editor,
                new ByteArrayInputStream(source.getBytes(StandardCharsets.UTF_8)), false, false);
        return action.buildWsdlDocument(editor, false).getDefinition();
    }

    /** The source text setNewDocument(Definition) puts into the source page. */
    static String write(WsdlEditor editor, Definition def) throws Exception {
        Document doc = WSDLFactory.newInstance().newWSDLWriter().getDocument(def);
        WriteDocument writer = new WriteDocument(editor);
        return writer.createDeclaration(true, true, "1.0", "UTF-8") + writer.write(doc.getDocumentElement(), null);
    }

    @Test
    void editsOfTheDefinitionGoThroughTheSourceAndBack() throws Exception {
        WsdlEditor editor = newEditor();
        Definition def = read(editor, SOURCE);
        assertFalse(editor.hasError());

        // add a message with a part and a documentation, as the message page does
        Message added = def.createMessage();
        added.setQName(new QName(TNS, "Cancel"));
        added.setUndefined(false);
        Part part = def.createPart();
        part.setName("reason");
        part.setTypeName(new QName("http://www.w3.org/2001/XMLSchema", "string"));
        added.addPart(part);
        Element doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument()
                .createElementNS("http://schemas.xmlsoap.org/wsdl/", "documentation");
        doc.setTextContent("cancel if a < b & \"c\"");
        added.setDocumentationElement(doc);
        def.addMessage(added);
        // rename a port type and remove a message, as the port type and message pages do
        PortType portType = def.getPortType(new QName(TNS, "OrderPort"));
        portType.setQName(new QName(TNS, "OrdersPort"));
        def.removeMessage(new QName(TNS, "OrderResponse"));
        portType.getOperation("order", null, null).setOutput(null);

        String source = write(editor, def);
        assertTrue(source.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<"), source);

        WsdlEditor reopened = newEditor();
        Definition again = read(reopened, source);
        assertFalse(reopened.hasError(), () -> reopened.getErrorVector() + " " + reopened.getWSDLErrorVector());
        assertEquals(new QName(TNS, "Shop"), again.getQName());
        Message cancel = again.getMessage(new QName(TNS, "Cancel"));
        assertNotNull(cancel.getPart("reason"));
        assertEquals("cancel if a < b & \"c\"", cancel.getDocumentationElement().getTextContent());
        assertEquals(null, again.getMessage(new QName(TNS, "OrderResponse")));
        PortType renamed = again.getPortType(new QName(TNS, "OrdersPort"));
        assertEquals(new QName(TNS, "OrderRequest"),
                renamed.getOperation("order", null, null).getInput().getMessage().getQName());
        assertEquals(null, again.getPortType(new QName(TNS, "OrderPort")));
    }

    @Test
    void sourceErrorsAreCollectedByTheEditor() {
        WsdlEditor editor = newEditor();
        Definition def = read(editor, "<?xml version=\"1.0\"?>\n<definitions\n  xmlns=\"http://schemas.xmlsoap.org/wsdl/\">\n<message name=\"a\">\n</definitions>");
        assertTrue(editor.hasError());
        assertEquals("5", editor.getErrorVector().get(1), "line of the parse error");
        assertTrue(def.getMessages().isEmpty(), "a broken source gives an empty definition");

        WsdlEditor other = newEditor();
        read(other, "<schema xmlns=\"http://www.w3.org/2001/XMLSchema\"/>");
        assertTrue(other.getErrorVector().isEmpty());
        assertEquals(1, other.getWSDLErrorVector().size(), "a well-formed document that is no WSDL");
        assertTrue(other.hasError());
    }

    @Test
    void outlineShowsTheSectionsOfTheDefinition() {
        Definition def = read(newEditor(), SOURCE);
        WsdlContentProvider outline = new WsdlContentProvider();

        Object[] root = outline.getElements(def);
        assertEquals(OutlineConstants.ID_DEFINITION, root[root.length - 1]);
        Object[] messages = outline.getChildren(OutlineConstants.ID_MESSAGE);
        assertEquals(2, messages.length);
        assertEquals("OrderRequest", ((Message) messages[0]).getQName().getLocalPart());
        assertEquals("OrderResponse", ((Message) messages[1]).getQName().getLocalPart());
        assertTrue(outline.hasChildren(messages[0]), "a message with parts can be expanded");

        Object[] portTypes = outline.getChildren(OutlineConstants.ID_PORTTYPE);
        PortTypeOperations ops = (PortTypeOperations) outline.getChildren(portTypes[0])[0];
        WsdlOperation op = (WsdlOperation) outline.getChildren(ops)[0];
        assertEquals("order", op.getName());
        Object[] io = outline.getChildren(op);
        assertArrayEquals(new Class<?>[] { WsdlInput.class, WsdlOutput.class },
                new Class<?>[] { io[0].getClass(), io[1].getClass() });
        assertArrayEquals(new Object[0], outline.getChildren(OutlineConstants.ID_BINDING));
    }
}
