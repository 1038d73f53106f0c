package com.prireren.xmlstudio.wsdleditor.document;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prireren.eclipse.xmleditor.XmlPlugin;
import com.prireren.xmlstudio.ide.XmlStudioPlugin;
import com.prireren.xmlstudio.wsdleditor.CommonConstants;
import com.prireren.xmlstudio.wsdleditor.DialogConstants;
import com.prireren.xmlstudio.wsdleditor.PageConstants;
import com.prireren.xmlstudio.wsdleditor.actions.ValidationAction;
import com.prireren.xmlstudio.wsdleditor.dialogs.PartDialog;
import com.prireren.xmlstudio.wsdleditor.dialogs.SoapOperationDialog;
import com.prireren.xmlstudio.wsdleditor.editor.WsdlEditor;
import com.prireren.xmlstudio.wsdleditor.editor.WsdlEditorContributor;
import com.prireren.xmlstudio.wsdleditor.model.PortTypeOperations;
import com.prireren.xmlstudio.wsdleditor.model.WsdlInput;
import com.prireren.xmlstudio.wsdleditor.model.WsdlOperation;
import com.prireren.xmlstudio.wsdleditor.model.WsdlOutput;
import com.prireren.xmlstudio.wsdleditor.outline.OutlineConstants;
import com.prireren.xmlstudio.wsdleditor.outline.WsdlContentProvider;
import com.prireren.xmlstudio.wsdleditor.pages.BindingPage;
import com.prireren.xmlstudio.wsdleditor.pages.DefinitionPage;
import com.prireren.xmlstudio.wsdleditor.pages.ImportPage;
import com.prireren.xmlstudio.wsdleditor.pages.MessagePage;
import com.prireren.xmlstudio.wsdleditor.pages.PortTypePage;
import com.prireren.xmlstudio.wsdleditor.pages.ServicePage;
import com.prireren.xmlstudio.wsdleditor.pages.WSDLFormPage;
import com.prireren.xmlstudio.wsdleditor.viewers.WsdlImplicationContentProvider;
import com.prireren.xmlstudio.wsdleditor.viewers.WsdlImplicationViewer;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Part;
import javax.wsdl.PortType;
import javax.wsdl.extensions.schema.Schema;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.wsdl.factory.WSDLFactory;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.internal.util.PrefUtil;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * E2: what every form page's add, edit, rename and delete rests on. A page changes the wsdl4j
 * definition, the editor writes it back into the source text (setNewDocument: WSDLWriter, then
 * WriteDocument) and re-reads the source on the next page change (refreshDocument:
 * ValidationAction, WsdlDocument); the outline shows the definition through WsdlContentProvider.
 * The form pages and their dialogs are tried on PagedEditor; the WSDL menu's own validation
 * (E3) reloads those pages, whose checks report what the document lacks.
 */
public class WsdlSourceModelTest {

    /**
     * Target namespace of every sample source; every QName lookup in the tests is built on it.
     */
    static final String TNS = "urn:shop";

    /**
     * Base WSDL with two messages and one request-response port type, and no binding. BOUND,
     * OPERATIONS and the per-test sources are derived from it with String.replace, which silently
     * changes nothing when the substring is absent. Editing the spacing or attribute order here
     * can therefore leave those sources unchanged without any error.
     */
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
        // The callback is installed at most once per JVM; synchronized keeps two threads from both
        // seeing the flag unset.
        if (!preferencesSet) {
            // Each getPreferenceStore call returns a new, empty PreferenceStore, so a value stored
            // through one call is not seen by the next.
            PrefUtil.setUICallback(new PrefUtil.ICallback() {
                public IPreferenceStore getPreferenceStore() {
                    return new PreferenceStore();
                }
                // Nothing is persisted, since the stores only live in memory.
                public void savePreferences() {
                }
            });
            preferencesSet = true;
        }
        // Every call yields a fresh editor with its own error and warning vectors; only the
        // preference callback is shared.
        return new WsdlEditor();
    }

    /**
     * Set once and never reset, so later calls skip the PrefUtil setup.
     */
    private static boolean preferencesSet;

    /**
     * A WSDL editor with the form pages createFormPages builds behind the licence gate, on a
     * shell instead of the editor's page container, holding the document read from the source
     * text. Its source page (a text editor, which needs the running workbench) is a string that
     * setNewDocument fills as it fills the source page.
     */
    static class PagedEditor extends WsdlEditor {
        /**
         * Returned by getContainer, so every form page is built as a child of this shell and
         * disposed with it.
         */
        final Shell shell;
        /**
         * Stands in for the source page's contents; setNewDocument overwrites it and
         * getSourceString returns it.
         */
        String text;

        /**
         * The steps run in a fixed order: parse the source, store the definition and document,
         * install the forms map, and only then call createPage for each id. Any page created
         * therefore finds those fields already set.
         */
        PagedEditor(Shell shell, String source) throws Exception {
            this.shell = shell;
            this.text = source;
            // Parses the UTF-8 bytes of the source with both flags false; buildWsdlDocument
            // reports its errors to this editor.
            ValidationAction action = new ValidationAction(this,
                    new ByteArrayInputStream(source.getBytes(StandardCharsets.UTF_8)), false, false);
            WsdlDocument wsdl = action.buildWsdlDocument(this, false);
            set("definition", wsdl.getDefinition());
            set("document", wsdl.getDocument());
            // The map is stored before it is filled; because the field holds this same object, the
            // pages put in afterwards are visible through it.
            Map<String, WSDLFormPage> forms = new HashMap<String, WSDLFormPage>();
            set("editorForms", forms);
            // Seven page ids, created in this order.
            for (String id : new String[] { "wsdl.page.definition", "wsdl.page.import", "wsdl.page.types",
                    "wsdl.page.message", "wsdl.page.porttype", "wsdl.page.binding", "wsdl.page.service" })
                forms.put(id, createPage(id));
        }

        /**
         * Makes the pages use the test shell instead of the multi-page editor's container.
         */
        protected Composite getContainer() {
            return shell;
        }

        /**
         * Does what the real editor does on a page edit, minus the text editor: it keeps the new
         * definition and serialises it with write(). Checked exceptions are wrapped in
         * IllegalStateException because the overridden method declares none.
         */
        public void setNewDocument(Definition definition) {
            try {
                set("definition", definition);
                text = write(this, definition);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * Answers with the string kept by setNewDocument instead of the text editor's document.
         */
        public String getSourceString() {
            return text;
        }

        /**
         * Looks the field up on WsdlEditor.class, where it is declared; this.getClass() would be
         * PagedEditor or an anonymous subclass, which do not declare it. A renamed field surfaces
         * here as NoSuchFieldException.
         */
        private void set(String field, Object value) throws Exception {
            Field f = WsdlEditor.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(this, value);
        }
    }

    /**
     * newEditor is called only for its side effect of installing the preference callback; the
     * editor it returns is dropped.
     */
    static PagedEditor withPages(Shell shell, String source) throws Exception {
        newEditor();
        // The pages take help contexts and shared images from PlatformUI's workbench, which a
        // plain class path lacks: uninitialised workbench and workbench plug-in objects answer
        // both.
        uninitialised(Workbench.class, "instance");
        // Both singletons are planted before PagedEditor is constructed, because the constructor
        // already creates the pages.
        uninitialised(WorkbenchPlugin.class, "inst");
        return new PagedEditor(shell, source);
    }

    /**
     * Sets a static singleton field to an object created by sun.misc.Unsafe.allocateInstance,
     * which runs no constructor, so every field of that object is null, zero or false. The class
     * is reached by reflection, so no compile-time reference to sun.misc is needed.
     */
    private static void uninitialised(Class<?> type, String field) throws Exception {
        Field instance = type.getDeclaredField(field);
        instance.setAccessible(true);
        // An instance that is already present, from a running workbench or an earlier test, is
        // left in place.
        if (instance.get(null) == null) {
            Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            unsafe.setAccessible(true);
            Object u = unsafe.get(null);
            // allocateInstance is invoked reflectively with the type to create.
            instance.set(null, u.getClass().getMethod("allocateInstance", Class.class).invoke(u, type));
        }
    }

    /**
     * Parse problems are recorded on the given editor, not thrown; for a broken source the
     * returned definition is empty, as sourceErrorsAreCollectedByTheEditor shows.
     */
    static Definition read(WsdlEditor editor, String source) {
        ValidationAction action = new ValidationAction(editor,
                new ByteArrayInputStream(source.getBytes(StandardCharsets.UTF_8)), false, false);
        return action.buildWsdlDocument(editor, false).getDefinition();
    }

    /** The source text setNewDocument(Definition) puts into the source page. */
    static String write(WsdlEditor editor, Definition def) throws Exception {
        // wsdl4j's WSDLWriter turns the definition into a DOM document, which WriteDocument then
        // serialises.
        Document doc = WSDLFactory.newInstance().newWSDLWriter().getDocument(def);
        WriteDocument writer = new WriteDocument(editor);
        // The XML declaration is prepended to the serialised root element; the first test checks
        // that the result starts with the declaration, a newline and then the root tag.
        return writer.createDeclaration(true, true, "1.0", "UTF-8") + writer.write(doc.getDocumentElement(), null);
    }

    /**
     * Edits the definition through wsdl4j calls, as the pages would, writes it out, and checks
     * each edit in a definition parsed from the written text by a second editor.
     */
    @Test
    void editsOfTheDefinitionGoThroughTheSourceAndBack() throws Exception {
        WsdlEditor editor = newEditor();
        // The source must parse without errors, or the later comparisons would start from a broken
        // model.
        Definition def = read(editor, SOURCE);
        assertFalse(editor.hasError());

        // add a message with a part and a documentation, as the message page does
        Message added = def.createMessage();
        // The message is named in the target namespace so it can be looked up under TNS after the
        // reread.
        added.setQName(new QName(TNS, "Cancel"));
        // Clearing the undefined flag gives the created message the state of one read from a
        // message element in the source.
        added.setUndefined(false);
        Part part = def.createPart();
        part.setName("reason");
        part.setTypeName(new QName("http://www.w3.org/2001/XMLSchema", "string"));
        added.addPart(part);
        // The documentation element lives in its own DOM document, in the WSDL namespace, like the
        // one a page builds.
        Element doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument()
                .createElementNS("http://schemas.xmlsoap.org/wsdl/", "documentation");
        // The text holds <, & and quotes, so the reread text matches only if the writer escapes
        // them and the parser restores them.
        doc.setTextContent("cancel if a < b & \"c\"");
        added.setDocumentationElement(doc);
        def.addMessage(added);
        // rename a port type and remove a message, as the port type and message pages do
        PortType portType = def.getPortType(new QName(TNS, "OrderPort"));
        portType.setQName(new QName(TNS, "OrdersPort"));
        // Removing OrderResponse while the operation's output still names it would leave a
        // reference to a missing message, so the output is dropped next.
        def.removeMessage(new QName(TNS, "OrderResponse"));
        // With both the input and output names null, the operation is matched by its name alone.
        portType.getOperation("order", null, null).setOutput(null);

        String source = write(editor, def);
        assertTrue(source.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<"), source);

        // A fresh editor, so its error vectors hold only the problems of the written text.
        WsdlEditor reopened = newEditor();
        Definition again = read(reopened, source);
        // The supplier builds the error text only when the assertion fails.
        assertFalse(reopened.hasError(), () -> reopened.getErrorVector() + " " + reopened.getWSDLErrorVector());
        assertEquals(new QName(TNS, "Shop"), again.getQName());
        Message cancel = again.getMessage(new QName(TNS, "Cancel"));
        assertNotNull(cancel.getPart("reason"));
        assertEquals("cancel if a < b & \"c\"", cancel.getDocumentationElement().getTextContent());
        assertEquals(null, again.getMessage(new QName(TNS, "OrderResponse")));
        PortType renamed = again.getPortType(new QName(TNS, "OrdersPort"));
        // The renamed port type's operation still points at OrderRequest, which was neither
        // renamed nor removed.
        assertEquals(new QName(TNS, "OrderRequest"),
                renamed.getOperation("order", null, null).getInput().getMessage().getQName());
        // The old name must be gone, so the rename replaced the port type rather than copying it.
        assertEquals(null, again.getPortType(new QName(TNS, "OrderPort")));
    }

    /**
     * Checks that detectDeclaration reads the encoding from a declaration that also carries
     * standalone, and stores it on the editor.
     */
    @Test
    void theEncodingIsReadFromADeclarationWithStandalone() {
        WsdlEditor editor = newEditor();
        new WriteDocument(editor).detectDeclaration(
                "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n<definitions/>");
        assertEquals("UTF-8", editor.getEncoding());
    }

    /**
     * Separates the two error channels: a malformed document fills the error vector, while a
     * well-formed non-WSDL document fills only the WSDL error vector; hasError is true for both.
     */
    @Test
    void sourceErrorsAreCollectedByTheEditor() {
        WsdlEditor editor = newEditor();
        Definition def = read(editor, "<?xml version=\"1.0\"?>\n<definitions\n  xmlns=\"http://schemas.xmlsoap.org/wsdl/\">\n<message name=\"a\">\n</definitions>");
        assertTrue(editor.hasError());
        assertEquals("5", editor.getErrorVector().get(1), "line of the parse error");
        assertTrue(def.getMessages().isEmpty(), "a broken source gives an empty definition");

        WsdlEditor other = newEditor();
        // Well-formed XML whose root is an XML Schema element, so there is no parse error but one
        // WSDL error.
        read(other, "<schema xmlns=\"http://www.w3.org/2001/XMLSchema\"/>");
        assertTrue(other.getErrorVector().isEmpty());
        assertEquals(1, other.getWSDLErrorVector().size(), "a well-formed document that is no WSDL");
        assertTrue(other.hasError());
    }

    /**
     * The definition page's name and documentation fields, applied and read back from the source
     * string.
     */
    @Test
    void definitionPageAppliesNameAndDocumentation() throws Exception {
        Shell shell = new Shell();
        try {
            PagedEditor editor = withPages(shell, SOURCE);
            DefinitionPage page = editor.getDefinitionPage();
            // Loads the page from the definition before its fields are overwritten.
            page.setPageData();
            page.getNameText().setText("Orders");
            page.getDocText().setText("orders of the shop");
            // what the Apply buttons of the name and documentation fields run
            page.getDefinitionPageEditor().editDefinition();

            // Whatever editDefinition changed reached the source only through setNewDocument, so
            // reading the string back shows what was applied.
            Definition again = read(newEditor(), editor.getSourceString());
            assertEquals(new QName(TNS, "Orders"), again.getQName());
            assertEquals("orders of the shop", again.getDocumentationElement().getTextContent());
        } finally {
            shell.dispose();
        }
    }

    /**
     * Namespace table contents and column widths once the page is actually laid out on an open
     * shell.
     */
    @Test
    void definitionPageShowsTheDeclaredNamespacesOnceLaidOut() throws Exception {
        Shell shell = new Shell();
        shell.setLayout(new FillLayout());
        try {
            DefinitionPage page = withPages(shell, BOUND).getDefinitionPage();
            // the page fills its table as it is laid out: the default namespace, soap, tns and xsd
            shell.setSize(800, 600);
            shell.open();
            while (shell.getDisplay().readAndDispatch());
            Table table = page.getNSTable();
            // BOUND declares four namespaces: the default WSDL one, soap, tns and xsd.
            assertEquals(4, table.getItemCount());
            assertEquals(TNS, page.getURI("tns"));
            // Columns left at width 0 would hide the namespaces even though the table holds them.
            assertTrue(table.getColumn(0).getWidth() > 0 && table.getColumn(1).getWidth() > 0,
                    "columns as wide as the table, not 0 wide");
        } finally {
            shell.dispose();
        }
    }

    /**
     * SOURCE plus an rpc-style SOAP binding of OrderPort without operations, with the soap prefix
     * declared before tns. Both replacements rely on "</portType>" and "xmlns:tns=" occurring
     * exactly once in SOURCE, since replace changes every occurrence.
     */
    static final String BOUND = SOURCE.replace("</portType>", "</portType>\n"
            + "  <binding name=\"OrderBinding\" type=\"tns:OrderPort\">"
            + "<soap:binding style=\"rpc\" transport=\"http://schemas.xmlsoap.org/soap/http\"/></binding>")
            .replace("xmlns:tns=", "xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\" xmlns:tns=");

    /**
     * indexOf gives -1 for a missing item, and select(-1) leaves the selection unchanged.
     * Programmatic selection sends no event in SWT, so the Selection listeners are fired by hand,
     * as a user's choice would fire them.
     */
    static void choose(Combo combo, String item) {
        combo.select(combo.indexOf(item));
        combo.notifyListeners(SWT.Selection, new Event());
    }

    /**
     * Depth-first search for the first Button with the exact label, or null. A nested composite
     * that holds one is searched a second time to return it.
     */
    static Button button(Composite parent, String text) {
        for (Control child : parent.getChildren()) {
            if (child instanceof Button && text.equals(((Button) child).getText()))
                return (Button) child;
            if (child instanceof Composite && button((Composite) child, text) != null)
                return button((Composite) child, text);
        }
        return null;
    }

    /**
     * Adds a SOAP operation through SoapOperationDialog and checks that the request's use survives
     * a change of the response type, and that attributes left empty are not written.
     */
    @Test
    void soapOperationDialogKeepsTheRequestUseAndWritesNoEmptyAttributes() throws Exception {
        Shell shell = new Shell();
        try {
            PagedEditor editor = withPages(shell, BOUND);
            // The pages are filled in the order definition, port type, binding before the binding
            // page's dialog is opened.
            editor.getDefinitionPage().setPageData();
            editor.getPortTypePage().setPageData();
            BindingPage page = editor.getBindingPage();
            page.setPageData();
            // the binding page's Add of an operation to a SOAP binding
            SoapOperationDialog dialog = new SoapOperationDialog(editor.getDefinition().createBindingOperation(), page);
            choose(dialog.getNameCombo(), "order");
            choose(dialog.getReqTypeCombo(), "soap:body");
            dialog.getReqPartText().setText("id");
            choose(dialog.getReqUseCombo(), "literal");
            // choosing the response body rebuilds both body pages
            choose(dialog.getResTypeCombo(), "soap:body");
            // Choosing the response type rebuilds both body pages, so the request's earlier
            // literal use must still be shown afterwards.
            assertEquals("literal", dialog.getReqUseCombo().getText());
            choose(dialog.getResUseCombo(), "literal");
            // Finish is looked up in the dialog's own shell, reached through one of its widgets.
            button(dialog.getNameCombo().getShell(), IDialogConstants.FINISH_LABEL).notifyListeners(SWT.Selection, new Event());

            Definition again = read(newEditor(), editor.getSourceString());
            BindingOperation op = again.getBinding(new QName(TNS, "OrderBinding")).getBindingOperation("order", null, null);
            // The first extensibility element of the operation is its soap:operation.
            SOAPOperation soapOperation = (SOAPOperation) op.getExtensibilityElements().get(0);
            assertEquals(null, soapOperation.getStyle(), "no style was chosen");
            SOAPBody request = (SOAPBody) op.getBindingInput().getExtensibilityElements().get(0);
            assertEquals("literal", request.getUse());
            assertEquals(List.of("id"), request.getParts());
            // Encoding styles and namespace were never entered, so neither attribute is written
            // and both read back as null.
            assertEquals(null, request.getEncodingStyles());
            assertEquals(null, request.getNamespaceURI());
            SOAPBody response = (SOAPBody) op.getBindingOutput().getExtensibilityElements().get(0);
            assertEquals("literal", response.getUse());
            // No response parts were entered, so the response body carries no parts attribute.
            assertEquals(null, response.getParts());
        } finally {
            shell.dispose();
        }
    }

    /**
     * Copies and pastes a binding, edits the pasted operation's soapAction, and checks that the
     * original keeps its own value, which shows the paste did not share the operation's extension
     * objects.
     */
    @Test
    void editingAnOperationOfAPastedBindingLeavesTheCopiedBindingAsItWas() throws Exception {
        Shell shell = new Shell();
        try {
            // The binding gains one operation with soapAction urn:order, the value the original
            // must still have at the end.
            PagedEditor editor = withPages(shell, BOUND.replace("</binding>", "<operation name=\"order\">"
                    + "<soap:operation soapAction=\"urn:order\"/></operation></binding>"));
            editor.getDefinitionPage().setPageData();
            editor.getPortTypePage().setPageData();
            BindingPage page = editor.getBindingPage();
            page.setPageData();
            // the binding page's Copy and Paste, then Edit of the pasted binding's operation
            page.getPageEditor().copyBindingListItem();
            // The pasted copy is named with a "(1)" suffix, under which it is looked up next.
            page.getPageEditor().pasteBindingListItem();
            BindingOperation pasted = editor.getDefinition().getBinding(new QName(TNS, "OrderBinding(1)"))
                    .getBindingOperation("order", null, null);
            // The dialog edits the existing pasted operation in place instead of a new one.
            SoapOperationDialog dialog = new SoapOperationDialog(pasted, page);
            dialog.getActionText().setText("urn:changed");
            button(dialog.getNameCombo().getShell(), IDialogConstants.FINISH_LABEL).notifyListeners(SWT.Selection, new Event());

            Definition again = read(newEditor(), editor.getSourceString());
            BindingOperation copied = again.getBinding(new QName(TNS, "OrderBinding")).getBindingOperation("order", null, null);
            assertEquals("urn:order", ((SOAPOperation) copied.getExtensibilityElements().get(0)).getSoapActionURI());
            BindingOperation edited = again.getBinding(new QName(TNS, "OrderBinding(1)")).getBindingOperation("order", null, null);
            assertEquals("urn:changed", ((SOAPOperation) edited.getExtensibilityElements().get(0)).getSoapActionURI());
        } finally {
            shell.dispose();
        }
    }

    /**
     * BOUND with three operations: order, given documentation and named input and output, and the
     * one-way cancel and track. The binding gets one operation of each name, so renames and
     * removals must keep port type and binding in step.
     */
    static final String OPERATIONS = BOUND
            .replace("<operation name=\"order\"><input message=\"tns:OrderRequest\"/><output message=\"tns:OrderResponse\"/>",
                    "<operation name=\"order\"><documentation>places</documentation>"
                    + "<input name=\"orderIn\" message=\"tns:OrderRequest\"/><output name=\"orderOut\" message=\"tns:OrderResponse\"/>")
            .replace("</portType>", "<operation name=\"cancel\"><input message=\"tns:OrderRequest\"/></operation>"
                    + "<operation name=\"track\"><input message=\"tns:OrderRequest\"/></operation></portType>")
            .replace("</binding>", "<operation name=\"order\"><input name=\"orderIn\"/><output name=\"orderOut\"/></operation>"
                    + "<operation name=\"cancel\"><input/></operation><operation name=\"track\"><input/></operation></binding>");

    /**
     * Fills the definition, port type and binding pages in that order and returns the port type
     * page.
     */
    static PortTypePage portTypePage(PagedEditor editor) {
        editor.getDefinitionPage().setPageData();
        editor.getPortTypePage().setPageData();
        editor.getBindingPage().setPageData();
        return editor.getPortTypePage();
    }

    /**
     * Operation names of a port type in list order; wsdl4j returns a raw List, hence the casts.
     */
    static List<String> names(Definition def, String portType) {
        return ((List<?>) def.getPortType(new QName(TNS, portType)).getOperations()).stream()
                .map(op -> ((Operation) op).getName()).toList();
    }

    /**
     * Renames the first operation and checks that it keeps its position, its documentation, its
     * input and output names, and the link from the binding.
     */
    @Test
    void renamingAnOperationKeepsItsPlaceAndWhatItCarries() throws Exception {
        Shell shell = new Shell();
        try {
            PagedEditor editor = withPages(shell, OPERATIONS);
            PortTypePage page = portTypePage(editor);
            // Index 0 is order, the first operation in the list.
            page.getOpList().select(0);
            // the Rename dialog's OK on the selected operation
            page.getPortTypePageEditor().renameOpListItem("place");
            // After the rename the list selection shows the new name.
            assertEquals("place", page.getOpList().getSelection()[0]);

            Definition again = read(newEditor(), editor.getSourceString());
            assertEquals(List.of("place", "cancel", "track"), names(again, "OrderPort"));
            // The binding operation is found under the new name with the old input and output
            // names, so the rename reached the binding without touching those names.
            Operation place = again.getBinding(new QName(TNS, "OrderBinding"))
                    .getBindingOperation("place", "orderIn", "orderOut").getOperation();
            // A binding operation whose operation is undefined would point at a placeholder
            // instead of the port type's operation.
            assertFalse(place.isUndefined(), "the binding's operation is the port type's");
            assertEquals("places", place.getDocumentationElement().getTextContent());
        } finally {
            shell.dispose();
        }
    }

    /**
     * Removes two operations in a row and checks that each disappears from both the port type and
     * the binding.
     */
    @Test
    void removingOperationsRemovesThemFromTheBinding() throws Exception {
        Shell shell = new Shell();
        try {
            PagedEditor editor = withPages(shell, OPERATIONS);
            PortTypePage page = portTypePage(editor);
            // the Remove button, twice, without a page change in between
            for (String name : new String[] { "order", "cancel" }) {
                // Each operation is selected by name because the indices shift after the first
                // removal.
                page.getOpList().select(page.getOpList().indexOf(name));
                page.getPortTypePageEditor().removeOpListItem(true);
            }

            Definition again = read(newEditor(), editor.getSourceString());
            assertEquals(List.of("track"), names(again, "OrderPort"));
            assertEquals(List.of("track"), ((List<?>) again.getBinding(new QName(TNS, "OrderBinding"))
                    .getBindingOperations()).stream().map(op -> ((BindingOperation) op).getName()).toList());
        } finally {
            shell.dispose();
        }
    }

    /**
     * Removes one part of a two-part message and checks that the message's documentation stays.
     */
    @Test
    void removingAPartKeepsTheDocumentationOfItsMessage() throws Exception {
        Shell shell = new Shell();
        try {
            PagedEditor editor = withPages(shell, SOURCE.replace("<part name=\"id\" type=\"xsd:string\"/>",
                    "<documentation>an order</documentation><part name=\"id\" type=\"xsd:string\"/>"
                    + "<part name=\"note\" type=\"xsd:string\"/>"));
            MessagePage page = editor.getMessagePage();
            page.setPageData();
            // the message page's Remove of a part of the selected message
            page.showItem("OrderRequest", "note");
            page.getMessagePageEditor().removeTableItem(true);

            // The removed part is gone, while the other part and the message documentation remain.
            Message again = read(newEditor(), editor.getSourceString()).getMessage(new QName(TNS, "OrderRequest"));
            assertEquals(null, again.getPart("note"));
            assertNotNull(again.getPart("id"));
            assertEquals("an order", again.getDocumentationElement().getTextContent());
        } finally {
            shell.dispose();
        }
    }

    /**
     * Two imports of one namespace, each selected in turn, must show their own location and
     * documentation rather than the first import's.
     */
    @Test
    void importPageShowsEachImportOfANamespaceWithItsOwnLocationAndDocumentation() throws Exception {
        Shell shell = new Shell();
        try {
            PagedEditor editor = withPages(shell, SOURCE.replace("  <message name=\"OrderRequest\">",
                    "  <import namespace=\"urn:common\" location=\"a.wsdl\"><documentation>first</documentation></import>\n"
                    + "  <import namespace=\"urn:common\" location=\"b.wsdl\"><documentation>second</documentation></import>\n"
                    + "  <message name=\"OrderRequest\">"));
            editor.getDefinitionPage().setPageData();
            ImportPage page = editor.getImportPage();
            page.setPageData();
            // the user selects one row of the namespace, then the other
            List<String> shown = new ArrayList<String>();
            // Each row is selected and Selection is fired, as a click would, before the detail
            // fields are read.
            for (int row = 0; row < page.getImportList().getItemCount(); row++) {
                page.getImportList().select(row);
                page.getImportList().notifyListeners(SWT.Selection, new Event());
                shown.add(page.getImportList().getItem(row) + " " + page.getLocText().getText() + " "
                        + page.getDocText().getText());
            }
            // Each row pairs the shared namespace with its own location and documentation.
            assertEquals(List.of("urn:common a.wsdl first", "urn:common b.wsdl second"), shown);
        } finally {
            shell.dispose();
        }
    }

    /**
     * A SOAP 1.2 port listed after a SOAP 1.1 port must not show the earlier port's address or
     * type.
     */
    @Test
    void servicePageShowsNoAddressOfTheFormerPortForASoap12Port() throws Exception {
        Shell shell = new Shell();
        try {
            // Adds a SOAP 1.2 binding and a service whose port A uses the soap binding and whose
            // port B uses the soap12 binding, then declares the soap12 prefix.
            PagedEditor editor = withPages(shell, BOUND.replace("</definitions>", "  <binding name=\"OrderBinding12\" "
                    + "type=\"tns:OrderPort\"><soap12:binding transport=\"http://schemas.xmlsoap.org/soap/http\"/></binding>\n"
                    + "  <service name=\"Shop\"><port name=\"A\" binding=\"tns:OrderBinding\">"
                    + "<soap:address location=\"http://shop/a\"/></port><port name=\"B\" binding=\"tns:OrderBinding12\">"
                    + "<soap12:address location=\"http://shop/b\"/></port></service>\n</definitions>")
                    .replace("xmlns:tns=", "xmlns:soap12=\"http://schemas.xmlsoap.org/wsdl/soap12/\" xmlns:tns="));
            editor.getDefinitionPage().setPageData();
            editor.getBindingPage().setPageData();
            ServicePage page = editor.getServicePage();
            page.setPageData();

            Table ports = page.getPortTable();
            // Column 2 is the port's address, and the row's data holds the kind of address
            // element, here soap.
            assertEquals("http://shop/a", ports.getItem(0).getText(2));
            assertEquals("soap", ports.getItem(0).getData());
            assertEquals("B", ports.getItem(1).getText(0));
            // Row B's address and data are empty strings, not A's values carried over.
            assertEquals("", ports.getItem(1).getText(2), "not the address of A");
            assertEquals("", ports.getItem(1).getData(), "not the type of A");
        } finally {
            shell.dispose();
        }
    }

    /**
     * Depth-first search for the first control of the type, or null; it is used to find widgets
     * the pages do not expose.
     */
    static <T extends Control> T control(Composite parent, Class<T> type) {
        for (Control child : parent.getChildren()) {
            if (type.isInstance(child))
                return type.cast(child);
            if (child instanceof Composite && control((Composite) child, type) != null)
                return control((Composite) child, type);
        }
        return null;
    }

    /**
     * Form pages on a document with a schema type and a complex type with an element; the source
     * text the types page writes (a node change, or a new source from Apply) is parsed again as
     * the source page does on a page change.
     */
    static PagedEditor withTypes(Shell shell) throws Exception {
        newEditor();
        uninitialised(Workbench.class, "instance");
        uninitialised(WorkbenchPlugin.class, "inst");
        // The source gains a schema with a global element order and a complex type line holding an
        // element qty. The anonymous subclass lets the types page's writes and its re-reads work
        // on the text field.
        PagedEditor editor = new PagedEditor(shell, SOURCE.replace("  <message name=\"OrderRequest\">",
                "  <types><xsd:schema targetNamespace=\"" + TNS + "\"><xsd:element name=\"order\" type=\"xsd:string\"/>"
                + "<xsd:complexType name=\"line\"><xsd:sequence><xsd:element name=\"qty\" type=\"xsd:int\"/>"
                + "</xsd:sequence></xsd:complexType></xsd:schema></types>\n  <message name=\"OrderRequest\">")) {
            // Serialises the DOM root without a declaration, unlike the Definition overload, which
            // prepends one.
            public void setNewDocument(Document document) {
                text = new WriteDocument(this).write(document.getDocumentElement(), null);
            }
            // A source given as a whole string is kept as it is.
            public void setNewSourceString(String source) {
                text = source;
            }
            // Reparses the current text into the definition and document fields, as a page change
            // does, whatever validate says.
            public void refreshDocument(boolean validate) {
                try {
                    WsdlDocument wsdl = new ValidationAction(this, new ByteArrayInputStream(
                            text.getBytes(StandardCharsets.UTF_8)), false, false).buildWsdlDocument(this, false);
                    // super.set reaches PagedEditor's private helper, which this anonymous
                    // subclass does not inherit.
                    super.set("definition", wsdl.getDefinition());
                    super.set("document", wsdl.getDocument());
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        // The definition page is filled before the types page, as in the other setups.
        editor.getDefinitionPage().setPageData();
        editor.getTypePage().setPageData();
        return editor;
    }

    /** The top-level schema components of the editor's source, as name and type attributes. */
    static List<String> schemaComponents(PagedEditor editor) {
        // Reads the source back and takes the DOM element of the first extensibility element of
        // types, which is the schema.
        Element schema = ((Schema) read(newEditor(), editor.getSourceString()).getTypes()
                .getExtensibilityElements().get(0)).getElement();
        List<String> components = new ArrayList<String>();
        // Only direct children of the schema are listed, and text nodes are skipped. getAttribute
        // yields "" for an absent attribute, so a complex type reads as its name followed by a
        // space.
        for (Node child = schema.getFirstChild(); child != null; child = child.getNextSibling())
            if (child instanceof Element)
                components.add(((Element) child).getAttribute("name") + " " + ((Element) child).getAttribute("type"));
        return components;
    }

    /**
     * Edits the source of the selected schema element in the types page and applies it. Only that
     * component may change; the complex type must stay as it was.
     */
    @Test
    void typesPageApplyReplacesTheEditedSourceOfAType() throws Exception {
        Shell shell = new Shell();
        try {
            PagedEditor editor = withTypes(shell);
            Composite page = editor.getTypePage().getScrolledComposite();
            // the user selects the element, edits its source and presses Apply
            Tree tree = control(page, Tree.class);
            // The item three levels down the tree is the element order, which the assertion below
            // expects to change.
            tree.setSelection(tree.getItem(0).getItem(0).getItem(0));
            tree.notifyListeners(SWT.Selection, new Event());
            StyledText source = control(page, StyledText.class);
            // Changes the element's type from xsd:string to xsd:int in the source text shown for
            // it.
            source.setText(source.getText().replace("xsd:string", "xsd:int"));
            button(page, CommonConstants.APPLY_BUTTON).notifyListeners(SWT.Selection, new Event());

            // order now has xsd:int, and line, which has no type attribute, is unchanged.
            assertEquals(List.of("order xsd:int", "line "), schemaComponents(editor));
        } finally {
            shell.dispose();
        }
    }

    /**
     * The part dialog's element list must hold the schema's global elements only, and a part added
     * with one must be written with that element name.
     */
    @Test
    void partDialogOffersTheElementsOfTheSchemaForThePartElement() throws Exception {
        Shell shell = new Shell();
        try {
            PagedEditor editor = withTypes(shell);
            MessagePage page = editor.getMessagePage();
            page.setPageData();
            page.showItem("OrderRequest", "id");
            // the message page's Add and Edit of a part: the element list holds the schema's
            // global element, not its types, nor the built-in types
            for (int mode : new int[] { DialogConstants.EDIT_DIALOG, DialogConstants.ADD_DIALOG }) {
                // The constructor opens the dialog; its shell is taken as the last shell the
                // display lists.
                new PartDialog(page, "OrderRequest", mode, 0);
                Shell dialog = shell.getDisplay().getShells()[shell.getDisplay().getShells().length - 1];
                // An empty entry, then tns:order; neither the complex type line nor the built-in
                // types appear.
                assertEquals(List.of("", "tns:order"), List.of(control(dialog, Combo.class).getItems()));
                // In edit mode only the list is checked and the dialog is closed; in add mode a
                // part named order with element tns:order is finished.
                if (mode == DialogConstants.EDIT_DIALOG) {
                    dialog.close();
                    continue;
                }
                control(dialog, Text.class).setText("order");
                choose(control(dialog, Combo.class), "tns:order");
                button(dialog, IDialogConstants.FINISH_LABEL).notifyListeners(SWT.Selection, new Event());
            }
            Message again = read(newEditor(), editor.getSourceString()).getMessage(new QName(TNS, "OrderRequest"));
            // The added part refers to the schema element by its QName in the target namespace.
            assertEquals(new QName(TNS, "order"), again.getPart("order").getElementName());
        } finally {
            shell.dispose();
        }
    }

    /**
     * Double-clicks two pixels inside the item's bounds, so the tree's hit test finds that item.
     * The inline editor then appears as a Text child of the tree, whose content is replaced.
     */
    static Text editName(Tree tree, TreeItem item, String name) {
        Event click = new Event();
        click.x = item.getBounds().x + 2;
        click.y = item.getBounds().y + 2;
        tree.notifyListeners(SWT.MouseDoubleClick, click);
        Text text = control(tree, Text.class);
        text.setText(name);
        return text;
    }

    /**
     * An open inline rename must be committed, not lost, when another tree item is expanded; a
     * second rename is ended by focus loss.
     */
    @Test
    void typesPageKeepsAnInlineRenameWhenAnotherTypeIsExpanded() throws Exception {
        Shell shell = new Shell();
        shell.setLayout(new FillLayout());
        try {
            PagedEditor editor = withTypes(shell);
            // The shell is opened large and its events dispatched after expanding, so the items
            // have real bounds for the double-click positions.
            shell.setSize(1600, 1200);
            shell.open();
            Tree tree = control(editor.getTypePage().getScrolledComposite(), Tree.class);
            TreeItem schema = tree.getItem(0).getItem(0);
            schema.setExpanded(true);
            while (shell.getDisplay().readAndDispatch());
            // a double-click opens a name for editing; the user types, then expands the complex type
            editName(tree, schema.getItem(0), "request");
            Event expand = new Event();
            expand.item = schema.getItem(1);
            // The Expand event is sent for the complex type item while the first name is still
            // being edited.
            tree.notifyListeners(SWT.Expand, expand);
            // No child control is left on the tree, so the inline Text was closed by the
            // expansion.
            assertEquals(0, tree.getChildren().length, "the name editor is closed");
            // the next rename, ended by a click elsewhere
            editName(tree, schema.getItem(1), "lines").notifyListeners(SWT.FocusOut, new Event());
            // Both renames reached the source: the element kept its type, the complex type has no
            // type attribute.
            assertEquals(List.of("request xsd:string", "lines "), schemaComponents(editor));
        } finally {
            shell.dispose();
        }
    }

    /**
     * The XML editor and IDE core plug-ins as the platform creates them on activation, whose
     * images and preferences the contributor's actions take: an in-memory preference store and a
     * bundle that serves the entries of the plug-in's class path root, since the tests run
     * without OSGi.
     */
    static void xmlPlugins() throws Exception {
        // Both plug-ins answer with this one in-memory store.
        final PreferenceStore store = new PreferenceStore();
        // A plug-in is attached only while getDefault is null, so repeated calls keep the
        // instances attached first.
        if (XmlPlugin.getDefault() == null)
            attach(new XmlPlugin() {
                public IPreferenceStore getPreferenceStore() {
                    return store;
                }
            }, "com.prireren.eclipse.xmleditor");
        if (XmlStudioPlugin.getDefault() == null)
            attach(new XmlStudioPlugin() {
                public IPreferenceStore getPreferenceStore() {
                    return store;
                }
            }, "com.prireren.xmlstudio.ide");
    }

    /**
     * Gives a plug-in a Bundle proxy so that its image and entry lookups work without an OSGi
     * framework.
     */
    private static void attach(Plugin plugin, final String id) throws Exception {
        // The superclass is the real plug-in class, since the argument is an anonymous subclass
        // from the test; its code source is that plug-in's jar or class folder.
        URL location = plugin.getClass().getSuperclass().getProtectionDomain().getCodeSource().getLocation();
        // A jar is addressed as jar:<location>!/ so that relative entries resolve inside it; a
        // class folder URL is used as it is.
        final URL root = location.getPath().endsWith(".jar") ? new URL("jar:" + location + "!/") : location;
        // The proxy answers the symbolic name with the id and resolves getEntry relative to the
        // root after dropping a leading slash. Identity serves for hashCode and equals. Any other
        // method returns 0 if it returns long, since a null could not be unboxed to the primitive,
        // and null otherwise.
        Bundle bundle = (Bundle) Proxy.newProxyInstance(Bundle.class.getClassLoader(), new Class[] { Bundle.class },
                (proxy, method, args) -> switch (method.getName()) {
                    case "getSymbolicName" -> id;
                    case "getEntry" -> new URL(root, ((String) args[0]).replaceFirst("^/", ""));
                    case "hashCode" -> System.identityHashCode(proxy);
                    case "equals" -> proxy == args[0];
                    default -> method.getReturnType() == long.class ? Long.valueOf(0) : null;
                });
        // The proxy is written into Plugin's private bundle field, which the plug-in reads its
        // bundle from.
        Field field = Plugin.class.getDeclaredField("bundle");
        field.setAccessible(true);
        field.set(plugin, bundle);
    }

    /**
     * Checks that the WSDL menu offers the editor's own validation action, and that reloading the
     * pages, as that validation does, warns about an operation input naming an undefined message.
     */
    @Test
    void wsdlMenuValidationReportsAnUndefinedMessage() throws Exception {
        Shell shell = new Shell();
        try {
            PagedEditor editor = withPages(shell, SOURCE.replace("tns:OrderRequest", "tns:NoSuchMessage"));
            // the WSDL menu holds the editor's own validation beside the generic one
            xmlPlugins();
            MenuManager menuBar = new MenuManager();
            // The contributor is given a menu bar holding only the additions marker; the WSDL menu
            // it adds is then taken as the second item.
            menuBar.add(new GroupMarker("additions"));
            new WsdlEditorContributor().contributeToMenu(menuBar);
            IMenuManager wsdlMenu = (IMenuManager) menuBar.getItems()[1];
            // The action is recognised by its text, which comes from
            // PageConstants.VALIDATION_ACTION.
            assertTrue(Arrays.stream(wsdlMenu.getItems()).anyMatch(item -> item instanceof ActionContributionItem
                    && PageConstants.VALIDATION_ACTION.equals(((ActionContributionItem) item).getAction().getText())));

            // it reloads the form pages, whose checks report what the document refers to and lacks
            editor.getDefinitionPage().setPageData();
            // Filling the port type page after the definition page records a warning for the input
            // message that has no definition.
            editor.getPortTypePage().setPageData();
            assertTrue(editor.getWarningVector().contains(
                    "On PortType <OrderPort> Operation <order>'s input message <NoSuchMessage> is not defined"),
                    () -> editor.getWarningVector().toString());
        } finally {
            shell.dispose();
        }
    }

    /**
     * The part types QName, IDREFS, Name and positiveInteger, and a simple type declared in the
     * document's schema, must all count as defined.
     */
    @Test
    void messagePageKnowsTheSchemaTypesQNameIdrefsNameAndPositiveInteger() throws Exception {
        Shell shell = new Shell();
        try {
            // the part types are checked against the built-in types and those of the document
            PagedEditor editor = withPages(shell, SOURCE.replace("<part name=\"id\" type=\"xsd:string\"/>",
                    "<part name=\"a\" type=\"xsd:QName\"/><part name=\"b\" type=\"xsd:IDREFS\"/>"
                    + "<part name=\"c\" type=\"xsd:Name\"/><part name=\"d\" type=\"xsd:positiveInteger\"/>")
                    .replace("  <message name=\"OrderRequest\">", "  <types><xsd:schema targetNamespace=\"" + TNS
                    + "\"><xsd:simpleType name=\"Code\"><xsd:restriction base=\"xsd:string\"/></xsd:simpleType>"
                    + "</xsd:schema></types>\n  <message name=\"OrderRequest\">"));
            editor.getDefinitionPage().setPageData();
            editor.getTypePage().setPageData();
            // The types page is filled before the message page, so the part types are checked
            // against the document's types as well as the built-in ones.
            editor.getMessagePage().setPageData();
            // Any "is not defined" warning would mean one of these part types was not recognised.
            assertFalse(editor.getWarningVector().toString().contains("is not defined"),
                    () -> editor.getWarningVector().toString());
        } finally {
            shell.dispose();
        }
    }

    /**
     * Walks the outline's content provider from the definition down to an operation's input and
     * output.
     */
    @Test
    void outlineShowsTheSectionsOfTheDefinition() {
        Definition def = read(newEditor(), SOURCE);
        WsdlContentProvider outline = new WsdlContentProvider();

        Object[] root = outline.getElements(def);
        // The definition entry is the last of the root elements.
        assertEquals(OutlineConstants.ID_DEFINITION, root[root.length - 1]);
        // Children are looked up by section id; the messages come back in document order.
        Object[] messages = outline.getChildren(OutlineConstants.ID_MESSAGE);
        assertEquals(2, messages.length);
        assertEquals("OrderRequest", ((Message) messages[0]).getQName().getLocalPart());
        assertEquals("OrderResponse", ((Message) messages[1]).getQName().getLocalPart());
        assertTrue(outline.hasChildren(messages[0]), "a message with parts can be expanded");

        Object[] portTypes = outline.getChildren(OutlineConstants.ID_PORTTYPE);
        // A port type's first child groups its operations; each operation then has its input and
        // output as wrapper objects.
        PortTypeOperations ops = (PortTypeOperations) outline.getChildren(portTypes[0])[0];
        WsdlOperation op = (WsdlOperation) outline.getChildren(ops)[0];
        assertEquals("order", op.getName());
        Object[] io = outline.getChildren(op);
        assertArrayEquals(new Class<?>[] { WsdlInput.class, WsdlOutput.class },
                new Class<?>[] { io[0].getClass(), io[1].getClass() });
        // SOURCE has no binding, so the binding section has no children.
        assertArrayEquals(new Object[0], outline.getChildren(OutlineConstants.ID_BINDING));
    }

    /**
     * In the implication view, a port type with a binding can be expanded, but a binding that no
     * service port uses cannot.
     */
    @Test
    void implicationViewOffersNoExpansionBelowABindingWithoutPorts() throws Exception {
        WsdlImplicationViewer view = new WsdlImplicationViewer();
        // The viewer's private definition field is set directly to the parsed BOUND document
        // instead of being loaded from an editor.
        Field field = WsdlImplicationViewer.class.getDeclaredField("definition");
        field.setAccessible(true);
        field.set(view, read(newEditor(), BOUND));
        WsdlImplicationContentProvider tree = new WsdlImplicationContentProvider(view);
        // The provider is notified of its input with nulls before it is queried.
        tree.inputChanged(null, null, null);

        Definition def = view.getDefinition();
        assertTrue(tree.hasChildren(def.getPortType(new QName(TNS, "OrderPort"))), "a port type with a binding");
        Binding binding = def.getBinding(new QName(TNS, "OrderBinding"));
        // BOUND has no service, so no port refers to OrderBinding.
        assertFalse(tree.hasChildren(binding), "no service has a port of the binding");
    }
}
