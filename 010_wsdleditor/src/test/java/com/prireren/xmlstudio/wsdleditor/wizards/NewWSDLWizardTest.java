/*
 * Checks the document the new WSDL wizard would write, without running the wizard's pages or
 * creating a file. Each test sets options on a NewWSDLWizard, gets the private content stream by
 * reflection, and parses it through ValidationAction against an editor from
 * WsdlSourceModelTest.newEditor. The parse records problems on the editor and returns the
 * Definition that the assertions inspect. A display must exist before any wizard is constructed.
 */
package com.prireren.xmlstudio.wsdleditor.wizards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prireren.xmlstudio.wsdleditor.actions.ValidationAction;
import com.prireren.xmlstudio.wsdleditor.document.WsdlSourceModelTest;
import com.prireren.xmlstudio.wsdleditor.editor.WsdlEditor;

import java.io.InputStream;
import java.lang.reflect.Method;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.Operation;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.xml.namespace.QName;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * E1: the document the new WSDL wizard writes into the new file, read back the way the WSDL
 * editor reads a file it opens.
 */
class NewWSDLWizardTest {

    @BeforeAll
    static void display() {
        // a JFace wizard takes its images from the display of its thread
        Display.getDefault();
    }

    private static final String TNS = "http://example.org/orders";

    /** The stream performFinish writes into the new file. */
    private static InputStream content(NewWSDLWizard wizard) throws Exception {
        // createContentStream is not public, so reflection reaches it; anything it throws arrives
        // wrapped in InvocationTargetException and fails the test.
        Method m = NewWSDLWizard.class.getDeclaredMethod("createContentStream");
        m.setAccessible(true);
        return (InputStream) m.invoke(wizard);
    }

    private static Definition open(WsdlEditor editor, InputStream in) {
        // Parse errors do not surface here; they are collected on the editor, so callers must
        // check editor.hasError() before trusting the Definition.
        return new ValidationAction(editor, in, false, false).buildWsdlDocument(editor, false).getDefinition();
    }

    @Test
    void newDocumentOpensAsAWsdlWhoseSectionsReferToEachOther() throws Exception {
        NewWSDLWizard wizard = new NewWSDLWizard();
        wizard.setServiceName("Orders");
        wizard.setTargetNamespace(TNS);

        WsdlEditor editor = WsdlSourceModelTest.newEditor();
        Definition def = open(editor, content(wizard));

        // The message supplier prints both error lists, and runs only when the assertion fails.
        assertFalse(editor.hasError(), () -> editor.getErrorVector() + " " + editor.getWSDLErrorVector());
        assertEquals(new QName(TNS, "Orders"), def.getQName());
        assertEquals(TNS, def.getTargetNamespace());
        assertNotNull(def.getTypes());
        PortType portType = def.getPortType(new QName(TNS, "NewPortType"));
        // With null input and output names, WSDL4J matches the operation by its name alone.
        Operation op = portType.getOperation("NewOperation", null, null);
        assertFalse(op.getInput().getMessage().isUndefined());
        assertEquals(new QName(TNS, "NewMessageResponse"), op.getOutput().getMessage().getQName());
        Binding binding = def.getBinding(new QName(TNS, "NewBinding"));
        // Comparing with == checks that the binding resolved to the very PortType object parsed
        // above, not merely to an equal QName.
        assertTrue(binding.getPortType() == portType, "binding refers to the generated port type");
        Service service = def.getService(new QName(TNS, "NewService"));
        assertTrue(service.getPort("NewPort").getBinding() == binding, "port refers to the generated binding");
    }

    @Test
    void sectionsSwitchedOffAreLeftOut() throws Exception {
        NewWSDLWizard wizard = new NewWSDLWizard();
        wizard.setTargetNamespace(TNS);
        wizard.setAddTypes(false);
        wizard.setAddBinding(false);
        wizard.setAddService(false);

        WsdlEditor editor = WsdlSourceModelTest.newEditor();
        Definition def = open(editor, content(wizard));

        assertFalse(editor.hasError());
        // No service name was set, so the definition carries no QName; the two messages and the
        // port type are still generated.
        assertEquals(null, def.getQName());
        assertEquals(null, def.getTypes());
        assertEquals(2, def.getMessages().size());
        assertEquals(1, def.getPortTypes().size());
        assertTrue(def.getBindings().isEmpty());
        assertTrue(def.getServices().isEmpty());
    }
}
