/*
 * Tests the DOM editing commands, the clipboard and drag support, the DOM tree and property sheet
 * viewers, the SAX source rebuilder and the schema namespace provider against a small in-memory
 * model. Before each test, a fresh document is built with a root holding a, b and c, and a fresh
 * shell is created and then disposed after the test, so no edit carries over. Most assertions
 * compare tree shape through the children helper, which joins child node names with spaces. The
 * rebuild helper runs two parses into one document, which shows how a later text is merged into
 * the nodes that an earlier one built.
 */
package com.prireren.eclipse.models.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prireren.eclipse.dom.pview.DOMModelElementPropertiesProvider;
import com.prireren.eclipse.dom.pview.PropertyDescriptorFactory;
import com.prireren.eclipse.models.dom.DOMCoreProvider;
import com.prireren.eclipse.models.dom.DOMModelContentProvider;
import com.prireren.eclipse.models.dom.DOMNodeUpdateProvider;
import com.prireren.eclipse.models.dom.SAXDOMSourceBuilderHandler;
import com.prireren.xml.dom.ext.XmlModelException;
import com.prireren.xmlstudio.ide.PluginFixture;
import com.prireren.xmlstudio.ide.dnd.DNDSupportUtils;
import com.prireren.xmlstudio.ide.dnd.DOMTreeViewerDragAdapter;
import com.prireren.xmlstudio.ide.dnd.DOMNodeLocalSelectionTransfer;
import com.prireren.xmlstudio.swtutils.ComboBoxContributionItem;
import com.prireren.xmlstudio.swtutils.StructuredViewerDOMEventListener;
import com.prireren.xmlstudio.viewers.propertypage.DOMPropertySheetViewer;
import com.prireren.xmlstudio.viewers.propertypage.PropertySheetEntry;
import com.prireren.xmlstudio.viewers.providers.ListContentProvider;
import com.prireren.xmlstudio.xml.dom.SourceXMLDocumentImpl;
import com.prireren.xmlstudio.xml.schema.DOMNodeGeneratorProvider;
import com.prireren.xmlstudio.xml.schema.SchemaNamespaceListProvider;

import java.io.StringReader;
import java.lang.reflect.Constructor;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import java.util.HashSet;
import java.util.Set;

import org.apache.xerces.dom.DOMInputImpl;
import org.apache.xerces.impl.xs.XMLSchemaLoader;
import org.apache.xerces.impl.xs.XSWildcardDecl;
import org.apache.xerces.xs.XSWildcard;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;
import org.xml.sax.InputSource;

/**
 * DOM node editing on the tree viewers: removing, copying, clipboard, renaming seen by the
 * viewer, the node property sheet, the DOM rebuilt from edited source text, and the namespaces a
 * new node may take.
 */
class NodeEditingTest {

	/**
	 * Rebuilt before every test, so each test may change it freely.
	 */
	private Document model;
	/**
	 * The root and its children in document order a, b, c; only a has an attribute, id with the
	 * value 7.
	 */
	private Element root, a, b, c;
	private Shell shell;

	/**
	 * Runs once for the class; install returns at once when the plug-in already has a bundle, so
	 * other test classes calling it as well do no harm.
	 */
	@BeforeAll
	static void plugin() throws Exception {
		PluginFixture.install();
	}

	@BeforeEach
	void model() {
		model = DOMCoreProvider.getDefault().createModelDocument();
		root = (Element) model.appendChild(model.createElement("root"));
		a = (Element) root.appendChild(model.createElement("a"));
		b = (Element) root.appendChild(model.createElement("b"));
		c = (Element) root.appendChild(model.createElement("c"));
		a.setAttribute("id", "7");
		// Parent of the viewers the tests create; disposing it in close disposes those widgets
		// too.
		shell = new Shell(Display.getDefault());
	}

	@AfterEach
	void close() {
		shell.dispose();
	}

	/**
	 * Joins the names of the direct children only, so grandchildren never appear; trim drops the
	 * last space. A processing instruction shows as its target and a comment as #comment, e.g.
	 * "#comment s".
	 */
	private String children(Node parent) {
		StringBuilder names = new StringBuilder();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			names.append(n.getNodeName()).append(' ');
		return names.toString().trim();
	}

	@Test
	void coreProviderThrowsTheModelError() {
		// The anonymous subclass calls process from its instance initializer, so the exception
		// comes out of the constructor call inside assertThrows; the message must end with a line
		// break followed by the argument.
		XmlModelException error = assertThrows(XmlModelException.class, () -> new DOMCoreProvider() {
			{
				process("no such node");
			}
		});
		assertTrue(error.getMessage().endsWith("\nno such node"));
	}

	@Test
	void removeRunsOnEverySelectedNode() {
		// what the remove action does with the viewer selection
		StructuredSelection selection = new StructuredSelection(new Object[] { a, c });
		// One selection supplies both the common node and the nodes acted on; after execute the
		// common node must be root, the parent that a and c share.
		SimpleMultipleOpertaionCommand removal = new SimpleMultipleOpertaionCommand();
		removal.setCommonNode(selection);
		removal.setSelection(selection);
		// The wrapped remove command is expected to run on each selected node in turn, not just
		// the first.
		removal.setModelCommand(new RemoveNodeCommand());
		removal.execute();

		// a and c are gone and b stays where it was.
		assertEquals("b", children(root));
		assertSame(root, removal.getCommonNode());
	}

	@Test
	void removeTakesAProcessingInstruction() {
		// An instruction with target app is appended after c, so before removal the children read
		// a b c app.
		Node pi = root.appendChild(model.createProcessingInstruction("app", "data"));
		StructuredSelection selection = new StructuredSelection(pi);
		SimpleMultipleOpertaionCommand removal = new SimpleMultipleOpertaionCommand();
		removal.setCommonNode(selection);
		removal.setSelection(selection);
		removal.setModelCommand(new RemoveNodeCommand());
		removal.execute();

		// Only the instruction goes; the three elements are untouched.
		assertEquals("a b c", children(root));
	}

	@Test
	void copyPlacesTheNodeAfterTheTarget() {
		// a drop of "a" after "c" with the copy operation
		CopyMoveNodeCommand copy = new CopyMoveNodeCommand();
		// Copy mode with the next relation: c, the source node, is the reference point and the
		// context a is what gets copied, so the copy lands right after c.
		copy.setCommandMode(CopyMoveNodeCommand.COMMAND_MODE_COPY);
		copy.setRelatedMode(CopyMoveNodeCommand.COMMAND_RELATED_NEXT);
		copy.setSourceNode(c);
		copy.setContext(a);
		// validity is checked before execute; copying passes even though the unlicensed model is
		// read-only, as the licence gate test also expects.
		assertTrue(copy.isValid());
		copy.execute();

		assertEquals("a b c a", children(root));
		// The last child is the copy, and it carries a's attribute with the value 7.
		assertEquals("7", ((Element) root.getLastChild()).getAttribute("id"));
	}

	@Test
	void clipboardCarriesTheNodesAndTheirText() {
		// The clipboard holds native resources, so it is disposed in the finally block even when
		// an assertion fails.
		Clipboard clipboard = new Clipboard(Display.getDefault());
		try {
			// One copy fills two transfers: the node transfer returns the same node object, and
			// the text transfer holds its markup.
			DNDSupportUtils.copyToClipboard(new StructuredSelection(a), clipboard);

			// assertSame holds because only a marker passes through the native clipboard, while
			// the selection itself stays in the transfer instance.
			IStructuredSelection pasted = (IStructuredSelection) clipboard.getContents(DOMNodeLocalSelectionTransfer.getInstance());
			assertSame(a, pasted.getFirstElement());
			assertTrue(((String) clipboard.getContents(TextTransfer.getInstance())).contains("<a id=\"7\""));
		} finally {
			clipboard.dispose();
		}
	}

	@Test
	void draggedTreeNodeGivesItsTextToATextOnlyTarget() throws Exception {
		TreeViewer viewer = new TreeViewer(shell);
		viewer.setContentProvider(new DOMModelContentProvider(root));
		viewer.setLabelProvider(new LabelProvider());
		viewer.setInput(root);
		viewer.setSelection(new StructuredSelection(a));

		// the event SWT hands the drag source when the drop target asks for text
		Class<?> dndEvent = Class.forName("org.eclipse.swt.dnd.DNDEvent");
		// DragSourceEvent can only be built from the package-private DNDEvent of SWT, so its
		// constructor is opened by reflection; the widget field points at the tree control, as in
		// a real drag.
		Constructor<?> make = dndEvent.getDeclaredConstructor();
		make.setAccessible(true);
		Event raw = (Event) make.newInstance();
		raw.widget = viewer.getControl();
		DragSourceEvent event = DragSourceEvent.class.getConstructor(dndEvent).newInstance(raw);
		// The first type id of the text transfer puts dragSetData on its text branch.
		event.dataType = TextTransfer.getInstance().getSupportedTypes()[0];

		// dragSetData fills event.data in place from the viewer's selection, node a;
		// String.valueOf keeps a null result from throwing before the assertion.
		new DOMTreeViewerDragAdapter(viewer).dragSetData(event);
		assertTrue(String.valueOf(event.data).contains("<a id=\"7\""));
	}

	@Test
	void renamedNodeIsSelectedInTheTree() {
		TreeViewer viewer = new TreeViewer(shell);
		viewer.setContentProvider(new DOMModelContentProvider(root));
		viewer.setLabelProvider(new LabelProvider());
		viewer.setInput(root);
		StructuredViewerDOMEventListener listener = new StructuredViewerDOMEventListener();
		// The listener is bound to the viewer and the root, so renames below that root are
		// expected to change the viewer's selection.
		listener.init(viewer, root);

		// The selection is compared with the node that renameNode returns, not with b.
		Node renamed = DOMNodeUpdateProvider.getDefault().renameNode(b, "bee", false);

		assertEquals("a bee c", children(root));
		assertSame(renamed, ((IStructuredSelection) viewer.getSelection()).getFirstElement());

		// once released, the listener no longer touches the viewer
		listener.release();
		// The selection is cleared first, so a reselection by the released listener would show as
		// a non-empty selection.
		viewer.setSelection(StructuredSelection.EMPTY);
		DOMNodeUpdateProvider.getDefault().renameNode(c, "sea", false);
		assertTrue(viewer.getSelection().isEmpty());
	}

	@Test
	void nodeTypeComboOffersSeveralChoices() {
		// the combo is on the tool bar before the viewer gives it its choices
		ComboBoxContributionItem item = new ComboBoxContributionItem("node_type", "Type");
		// fill builds the combo on the shell; with no input it starts disabled.
		item.fill(shell);
		assertFalse(item.getCombo().isEnabled());

		item.setInput(new String[] { "element", "comment" });
		item.setContentProvider(ArrayContentProvider.getInstance());
		// With two choices the combo is enabled, and each time the content provider is set after
		// the input; a single choice leaves it disabled again.
		assertEquals(2, item.getCombo().getItemCount());
		assertTrue(item.getCombo().isEnabled());

		item.setInput(new String[] { "element" });
		item.setContentProvider(ArrayContentProvider.getInstance());
		assertFalse(item.getCombo().isEnabled());
	}

	@Test
	void attributePropertyRowsHaveTheirOwnIds() {
		// Each row of the attribute's property source must have an id not seen before; Set.add
		// returns false on a repeat, which fails the check and names the shared id.
		IPropertyDescriptor[] rows = DOMModelElementPropertiesProvider.getDefault()
				.getPropertySource(a.getAttributeNode("id")).getPropertyDescriptors();
		Set<Object> ids = new HashSet<Object>();
		for (int i = 0; i < rows.length; i++)
			assertTrue(ids.add(rows[i].getId()), "two rows share the id " + rows[i].getId());
	}

	@Test
	void attributePropertySheetShowsWhetherTheSchemaRequiresIt() {
		// The schema declares item with a required id and an optional note.
		String xsd = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'><xs:element name='item'><xs:complexType>"
				+ "<xs:attribute name='id' use='required'/><xs:attribute name='note'/></xs:complexType></xs:element></xs:schema>";
		// a new element from the schema gets its required attribute; the user then adds the optional one
		Element item = DOMNodeGeneratorProvider.getDefault().createElementTemplate(new XMLSchemaLoader()
				.load(new DOMInputImpl(null, null, null, xsd, null)).getElementDeclaration("item", null), model, null);
		item.setAttributeNS(null, "note", "n");

		IPropertySource id = DOMModelElementPropertiesProvider.getDefault().getPropertySource(item.getAttributeNode("id"));
		IPropertySource note = DOMModelElementPropertiesProvider.getDefault().getPropertySource(item.getAttributeNode("note"));
		// The required flag is read as a string property: "true" for id, "false" for note.
		assertEquals("true", id.getPropertyValue(PropertyDescriptorFactory.PROP_REQUIRED_ID));
		assertEquals("false", note.getPropertyValue(PropertyDescriptorFactory.PROP_REQUIRED_ID));
	}

	@Test
	void propertySheetListsTheAttributes() {
		DOMPropertySheetViewer viewer = new DOMPropertySheetViewer(shell);
		PropertySheetEntry rootEntry = new PropertySheetEntry();
		// An attributes-only source provider gives one row per attribute of the input element and
		// none for its child elements.
		rootEntry.setPropertySourceProvider(DOMModelElementPropertiesProvider.getAttributesOnlyDefault());
		viewer.setRootEntry(rootEntry);
		viewer.setHeader("Attribute", 0);

		// The input is an array of nodes; with a alone there is a single row, with the name id in
		// column 0 and the value 7 in column 1.
		viewer.setInput(new Object[] { a });

		TreeItem[] rows = viewer.getTree().getItems();
		assertEquals(1, rows.length);
		assertEquals("id", rows[0].getText(0));
		assertEquals("7", rows[0].getText(1));
		assertEquals("Attribute", viewer.getTree().getColumn(0).getText());
		assertTrue(rows[0].getData() instanceof PropertySheetEntry);

		// An empty array clears every row without disposing the tree, and leaves no cell editor
		// active.
		viewer.setInput(new Object[0]);
		assertEquals(0, viewer.getTree().getItemCount());
		assertNull(viewer.getActiveCellEditor());
		assertFalse(viewer.getTree().isDisposed());
	}

	/**
	 * setDocument binds the handler to the given document before the parse. The lexical-handler
	 * property routes comments and the DOCTYPE to the same handler, which the content handler
	 * alone would not get. finalizeDocument then ends the pass.
	 */
	private static void rebuild(SAXDOMSourceBuilderHandler handler, SourceXMLDocumentImpl document, String xml) throws Exception {
		// what the source model manager does on each reconcile of the editor text
		handler.setDocument(document, false);
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		SAXParser parser = factory.newSAXParser();
		parser.setProperty("http://xml.org/sax/properties/lexical-handler", handler);
		parser.parse(new InputSource(new StringReader(xml)), handler);
		handler.finalizeDocument();
	}

	@Test
	void sourceRebuildDropsTheRemovedDoctype() throws Exception {
		SourceXMLDocumentImpl document = new SourceXMLDocumentImpl();
		SAXDOMSourceBuilderHandler handler = new SAXDOMSourceBuilderHandler();
		rebuild(handler, document, "<!DOCTYPE r><r><a/></r>");
		// The second text drops the DOCTYPE but keeps r and a, so only the doctype must disappear.
		rebuild(handler, document, "<r><a/></r>");

		assertNull(document.getDoctype());
		assertEquals("r", children(document));
		assertEquals("a", children(document.getDocumentElement()));
	}

	@Test
	void sourceRebuildReplacesTheRenamedRoot() throws Exception {
		SourceXMLDocumentImpl document = new SourceXMLDocumentImpl();
		SAXDOMSourceBuilderHandler handler = new SAXDOMSourceBuilderHandler();
		rebuild(handler, document, "<!--c--><r/>");
		// Same leading comment with a new root name: r must be replaced by s and the comment kept.
		rebuild(handler, document, "<!--c--><s/>");

		assertEquals("#comment s", children(document));
	}

	@Test
	void sourceRebuildUpdatesTheReusedInstruction() throws Exception {
		SourceXMLDocumentImpl document = new SourceXMLDocumentImpl();
		SAXDOMSourceBuilderHandler handler = new SAXDOMSourceBuilderHandler();
		// The first pass builds instructions a and b before r; the second keeps only b, now with
		// data z, so a must go and the reused b must show z.
		rebuild(handler, document, "<?a x?><?b y?><r/>");
		rebuild(handler, document, "<?b z?><r/>");

		assertEquals("b r", children(document));
		assertEquals("z", ((ProcessingInstruction) document.getFirstChild()).getData());
	}

	@Test
	void anyNamespaceWildcardLetsTheNewNodeTakeAnyNamespace() {
		// A bare wildcard with only its constraint type set: any namespace is accepted, and a
		// namespace list is refused.
		XSWildcardDecl any = new XSWildcardDecl();
		any.fType = XSWildcard.NSCONSTRAINT_ANY;
		assertTrue(SchemaNamespaceListProvider.getDefault().isSupportedAnyNamespace(ListContentProvider.getDefault(), new Object[] { any }));

		any.fType = XSWildcard.NSCONSTRAINT_LIST;
		assertFalse(SchemaNamespaceListProvider.getDefault().isSupportedAnyNamespace(ListContentProvider.getDefault(), new Object[] { any }));
	}
}
