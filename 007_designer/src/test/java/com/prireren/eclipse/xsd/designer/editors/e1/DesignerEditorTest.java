/*
 * Drives the schema design page without a workbench. Setup builds an owner editor, a graphical
 * editor and a counting modifier over a JFace document holding XSD, attaches a scrolling viewer in
 * a fresh shell and loads the model. Each test then finds edit parts by element name, selects
 * them, runs an operation or action and checks the document text, the diagram or both. The nested
 * elements are looked for only after expandAll has run. Each shell is disposed after its test.
 */
package com.prireren.eclipse.xsd.designer.editors.e1;

import static org.junit.jupiter.api.Assertions.*;

import com.prireren.eclipse.xsd.designer.DesignerTestSupport;
import com.prireren.eclipse.xsd.designer.actions.a1.Copy;
import com.prireren.eclipse.xsd.designer.actions.a1.Delete;
import com.prireren.eclipse.xsd.designer.actions.a1.NewChild;
import com.prireren.eclipse.xsd.designer.actions.a1.Utils;
import com.prireren.eclipse.xsd.designer.actions.a1.Zoom;
import com.prireren.eclipse.xsd.designer.editors.e1.dnd.DropListener;
import com.prireren.eclipse.xsd.designer.editors.e1.propview.SchemaSheetEntry;
import com.prireren.eclipse.xsd.designer.model.m1.ComponentFactory;
import com.prireren.eclipse.xsd.designer.model.m1.Element;
import com.prireren.eclipse.xsd.designer.model.m1.ModelGroup;
import com.prireren.eclipse.xsd.designer.model.m1.Schema;
import com.prireren.eclipse.xsd.designer.parts.p1.ComponentEditPart;
import com.prireren.eclipse.xsd.designer.view.ComplexComponent;
import com.prireren.eclipse.xsd.designer.view.SimpleComponent;
import com.prireren.schema.exception.XMLException;
import com.prireren.schema.model.XSElement;
import com.prireren.schema.model.XSObject;
import com.prireren.schema.modifier.ExchangeDescriptor;
import com.prireren.schema.modifier.Operation;
import com.prireren.schema.reader.Loader;

import java.io.StringReader;
import java.net.URI;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.draw2d.Figure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.jface.text.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;
import org.eclipse.ui.views.properties.IPropertySheetEntry;
import org.eclipse.ui.views.properties.IPropertySource;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;

/**
 * The design page loads a schema from the source text, shows it as a diagram, and its actions
 * change the text through the schema modifier. The licence gate (DesignerPlugin.checkRunEnabled in
 * Modifier.runOperation) refuses unlicensed runs, so operations are executed by the accessor call
 * that the gate guards.
 */
class DesignerEditorTest
{
	/**
	 * One global element, order, whose anonymous complex type holds a sequence of two string
	 * elements, item and note, and an attribute, id. Tests count "<xs:element" occurrences in this
	 * text and compare the whole text after undo, so editing it changes those expectations.
	 */
	static final String XSD =
		"<?xml version=\"1.0\"?>\n" +
		"<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">\n" +
		"  <xs:element name=\"order\">\n" +
		"    <xs:complexType>\n" +
		"      <xs:sequence>\n" +
		"        <xs:element name=\"item\" type=\"xs:string\"/>\n" +
		"        <xs:element name=\"note\" type=\"xs:string\"/>\n" +
		"      </xs:sequence>\n" +
		"      <xs:attribute name=\"id\" type=\"xs:string\"/>\n" +
		"    </xs:complexType>\n" +
		"  </xs:element>\n" +
		"</xs:schema>\n";

	Shell shell;
	Document document;
	SchemaGraphicalEditor editor;
	Modifier modifier;
	ScrollingGraphicalViewerEx viewer;
	/**
	 * Counts executeOperation calls. JUnit makes a new instance for each test, so it starts at
	 * zero each time.
	 */
	int executed;

	/**
	 * Makes setGraphicalViewer callable through attach, so setup can give the editor a viewer it
	 * built itself.
	 */
	static class TestEditor extends SchemaGraphicalEditor
	{
		TestEditor(XSDMultiPageEditor owner) { super(owner); }
		void attach(GraphicalViewer viewer) { setGraphicalViewer(viewer); }
	}

	@BeforeEach
	void openDesignPage() throws Exception
	{
		DesignerTestSupport.startPlugin();
		shell = new Shell();
		document = new Document(XSD);
		// The anonymous owner's createXSDInputSource returns null. Owner and editor are linked
		// both ways, through the constructor and through diagramEditor.
		XSDMultiPageEditor owner = new XSDMultiPageEditor() {
			public InputSource createXSDInputSource() { return null; }
		};
		TestEditor e = new TestEditor(owner);
		editor = e;
		owner.diagramEditor = editor;
		modifier = new Modifier(editor) {
			// counted; runs the operation as the workbench window's run does (the gate refuses it)
			public boolean executeOperation(Operation operation) { executed++; return runOperation(operation); }
		};
		editor.setModifier(modifier);
		org.eclipse.ui.IFileEditorInput input = DesignerTestSupport.fileInput(new URI("file:/designer-test/order.xsd"));
		editor.setEditorInput(input);
		// Operations write into this same Document object, which the tests read back with get().
		editor.setDocument(null, DesignerTestSupport.provider(document), input);
		viewer = new ScrollingGraphicalViewerEx();
		// The control is created in the test shell, so disposing the shell after each test
		// disposes it too.
		viewer.createControl(shell);
		e.attach(viewer);
		editor.initViewer(viewer);
		editor.addViewer(viewer);
		// Setup requires refreshModel to return null for XSD; any other result fails every test
		// before it starts.
		assertNull(editor.refreshModel());
		// what SchemaGraphicalEditor.setActive(true) registers once the page is shown
		modifier.activeEditor = editor;
		editor.setDiagramsActive(true);
	}

	@AfterEach
	void close()
	{
		shell.dispose();
	}

	/**
	 * Depth-first search below the given part for the first part whose component wraps an
	 * XSElement with this name; returns null if there is none. Non-element parts such as model
	 * groups are searched through but never returned, which is why the sequence is reached through
	 * item's getParent(). Every child is cast to ComponentEditPart, so a child of another kind
	 * throws.
	 */
	ComponentEditPart part(EditPart from, String name)
	{
		for (Iterator i = from.getChildren().iterator(); i.hasNext();) {
			ComponentEditPart p = (ComponentEditPart) i.next();
			XSObject o = p.getComponent().getObject();
			if (o instanceof XSElement && name.equals(((XSElement) o).getName()))
				return p;
			ComponentEditPart found = part(p, name);
			if (found != null)
				return found;
		}
		return null;
	}

	ComponentEditPart select(String name)
	{
		// Returns the part found, or null, after selecting it. The refresh that follows brings the
		// modifier's selection up to date with the viewer before an action reads it.
		ComponentEditPart p = part(viewer.getContents(), name);
		viewer.select(p);
		modifier.refresh();
		return p;
	}

	/** The Expand All action on the selected component. */
	ComponentEditPart expandAll(String name)
	{
		ComponentEditPart p = select(name);
		// Works on the current selection, so select has to come first.
		editor.getNavigator().expandAll(true, null);
		// Dispatches pending display events until the queue is empty, so work the expansion posts
		// has reached the diagram before the caller looks for child parts.
		while (shell.getDisplay().readAndDispatch()) {}
		return p;
	}

	@Test
	void designPageShowsSchemaAndNewChildWritesTheText() throws Exception
	{
		assertTrue(viewer.getContents().getModel() instanceof Schema);
		ComponentEditPart order = part(viewer.getContents(), "order");
		assertTrue(order.getComponent() instanceof Element);
		assertTrue(order.getFigure() instanceof ComplexComponent);
		// A second getAdapter call reads the zoom back, which checks that both calls reach the
		// same zoom state.
		ZoomManager zoom = (ZoomManager) editor.getAdapter(ZoomManager.class);
		zoom.setZoom(2.0);
		assertEquals(2.0, ((ZoomManager) editor.getAdapter(ZoomManager.class)).getZoom());
		expandAll("order");
		assertNotNull(part(viewer.getContents(), "item"), "expand all shows the sequence's elements");

		// Reached through item, because part() only returns element parts.
		ComponentEditPart sequence = (ComponentEditPart) part(viewer.getContents(), "item").getParent();
		assertTrue(sequence.getComponent() instanceof ModelGroup);
		viewer.select(sequence);
		modifier.refresh();
		NewChild action = new NewChild(modifier);
		// Called before isEnabled, so the check reflects the sequence just selected.
		action.needRefresh();
		assertTrue(action.isEnabled());
		Operation op = modifier.getOperation(Operation.OP_NAME_NEW_CHILD);
		int variant = -1;
		// If several variants are named element, the last one wins; if none is, -1 fails the
		// assertion below.
		for (int i = 0; i < op.getVariantCnt(); i++)
			if ("element".equals(op.getVariant(i))) variant = i;
		assertTrue(variant >= 0);
		op.setVariant(variant);
		assertTrue(modifier.accessor.execute(op));
		// Splitting on the tag gives one more piece than there are tags. XSD has 3 element tags
		// and so 4 pieces; after the insert, 5 pieces are expected.
		assertEquals(XSD.split("<xs:element").length + 1, document.get().split("<xs:element").length,
			"the new element is written into the source text");
		// The two existing elements plus the new one.
		assertEquals(3, sequence.getChildren().size(), "and shown in the diagram");
	}

	@Test
	void zoomComboLetsGoOfItsListenersWhenItsToolBarItemGoesAndTakesThemUpWhenShownAgain() throws Exception
	{
		Set<Object> partListeners = new HashSet<>();
		// A fake part service that keeps its listeners in a set, so the test can see them
		// registered and removed.
		IPartService page = DesignerTestSupport.fake(IPartService.class, Map.of(
			"getActivePart", a -> editor,
			"addPartListener", a -> partListeners.add(a[0]),
			"removePartListener", a -> partListeners.remove(a[0])));
		// Baseline taken before the item exists. The item's own editor listener is the +1 checked
		// after the refill.
		int editorListeners = editor.editorListeners.size();
		ZoomManager zoom = (ZoomManager) editor.getAdapter(ZoomManager.class);
		ToolBar bar = new ToolBar(shell, SWT.NONE);
		Zoom item = new Zoom(editor, page);
		// the item listens from the start: a zoom before the tool bar fills it finds no combo yet
		zoom.setZoom(1.5);
		item.fill(bar, 0);
		zoom.setZoom(2.0);
		// 2.0 is shown as 200%, so the combo follows zoom changes made after fill.
		assertEquals("200%", ((Combo) bar.getItem(0).getControl()).getText());
		// the tool bar disposes the item's combo when the item leaves it or is hidden
		bar.getItem(0).getControl().dispose();
		bar.getItem(0).dispose();
		// After the item's disposal no part listener is left, the editor is back to its baseline
		// listeners and the item holds no zoom manager.
		assertEquals(Set.of(), partListeners);
		assertEquals(editorListeners, editor.editorListeners.size());
		assertNull(item.getZoomManager());
		// A zoom change while the item has no combo must not fail.
		zoom.setZoom(1.0);
		// shown again, the item fills a new combo that follows the zoom as before
		item.fill(bar, 0);
		// Filling again registers exactly one part listener and one editor listener.
		assertEquals(1, partListeners.size());
		assertEquals(editorListeners + 1, editor.editorListeners.size());
		zoom.setZoom(0.5);
		// 0.5 is shown as 50%.
		assertEquals("50%", ((Combo) bar.getItem(0).getControl()).getText());
	}

	@Test
	void deleteRemovesTheSelectionAndUndoBringsItBack() throws Exception
	{
		expandAll("order");
		ComponentEditPart note = select("note");
		// the exchange the Delete and Cut actions prepare for the selection
		ExchangeDescriptor descriptor = Utils.createDescriptor(editor);
		// The built operation carries this same mode object as its first variant.
		descriptor.m_operation = Operation.OP_PASTE_MODE_DELETE;
		Operation delete = modifier.getExchangeOperation(note, descriptor);
		assertSame(Operation.OP_PASTE_MODE_DELETE, delete.getVariantAsObject(0));
		assertTrue(modifier.accessor.execute(delete));
		assertFalse(document.get().contains("name=\"note\""));
		assertNull(part(viewer.getContents(), "note"), "the diagram follows the text");
		assertTrue(modifier.getUndoAvailable());
		modifier.performUndoLow();
		// Undo must restore the text exactly as it was.
		assertEquals(XSD, document.get());
	}

	@Test
	void deleteKeyDeletesTheSelectionOnce() throws Exception
	{
		expandAll("order");
		select("note");
		// the workbench's shared images, which the Delete action takes
		DesignerTestSupport.workbench();
		// Registration makes getAction(DELETE) below find this action.
		editor.registerAction(new Delete(editor, modifier));
		Control canvas = viewer.getControl();
		// the workbench runs the editor's global Delete handler, the same action, for a Delete key
		// press that the control's own listeners left unconsumed
		canvas.addListener(SWT.KeyDown, e -> {
			// Runs only while doit is still true, so a listener of the control's own that consumed
			// the key keeps the global handler from running.
			if (e.doit) editor.getAction(ITextEditorActionConstants.DELETE).run();
		});
		Event key = new Event();
		key.keyCode = SWT.DEL;
		key.character = SWT.DEL;
		key.doit = true;
		canvas.notifyListeners(SWT.KeyDown, key);
		// A second run, from the control's own key handling, would make this 2.
		assertEquals(1, executed, "one press runs the delete once");
	}

	@Test
	void dropMovesTheDraggedElementUnderTheTarget() throws Exception
	{
		expandAll("order");
		ComponentEditPart note = select("note");
		ExchangeDescriptor dragged = Utils.createDescriptor(editor);
		ComponentEditPart schema = (ComponentEditPart) viewer.getContents();
		// Dropping note on the schema's root part makes it a global element.
		Operation move = DropListener.createOperation(editor, dragged, schema, Operation.OP_PASTE_MODE_MOVE);
		assertNotNull(move);
		assertTrue(modifier.accessor.execute(move));
		assertNotNull(editor.getSchema().getElement("note"), "note is now a global element");
		// Without a dragged descriptor, createOperation answers null instead of failing.
		assertNull(DropListener.createOperation(editor, null, note, Operation.OP_PASTE_MODE_MOVE));
	}

	@Test
	void propertySheetShowsTheSelectedComponent()
	{
		select("order");
		SchemaSheetEntry root = new SchemaSheetEntry();
		// the workbench finds an edit part's property source through its adapters
		root.setPropertySourceProvider(o -> o instanceof IPropertySource ? (IPropertySource) o : null);
		root.setValues(new Object[] { part(viewer.getContents(), "order") });
		String name = null;
		for (IPropertySheetEntry child : root.getChildEntries())
			if ("name".equals(child.getDisplayName()))
				name = child.getValueAsString();
		assertEquals("order", name);
		root.discard();
		// After discard the entry has no child entries left.
		assertEquals(0, root.getChildEntries().length);
	}

	@Test
	void figuresJoinTheirChildrenWithLines()
	{
		ComponentEditPart order = expandAll("order");
		ComplexComponent orderFigure = (ComplexComponent) order.getFigure();
		assertTrue(orderFigure.getConnectionSupport());
		// The first child of the expanded order part is taken to be its type.
		ComponentEditPart type = (ComponentEditPart) order.getChildren().get(0);
		SimpleComponent typeFigure = (SimpleComponent) type.getFigure();
		assertTrue(typeFigure.getConnectionSupport(), "a type under an element is joined to it");
		assertFalse(typeFigure.getLinable());
		ComponentEditPart id = null;
		// Whichever child of the type is drawn as a SimpleComponent is taken to be the id
		// attribute; if there are several, the last one wins.
		for (Iterator i = type.getChildren().iterator(); i.hasNext();) {
			ComponentEditPart p = (ComponentEditPart) i.next();
			if (p.getFigure() instanceof SimpleComponent) id = p;
		}
		assertNotNull(id);
		assertTrue(((SimpleComponent) id.getFigure()).getLinable(), "attributes share a row");
		assertFalse(((SimpleComponent) id.getFigure()).getConnectionSupport());
	}

	@Test
	void copyWithNothingSelectedDoesNotFail()
	{
		viewer.deselectAll();
		// With nothing selected the selection is an empty array, not null, and doCopy has to cope
		// with it.
		assertEquals(0, modifier.getCurrentSelection().length);
		assertDoesNotThrow(() -> Copy.doCopy(modifier));
	}

	@Test
	void inlineEditOfANamelessComponentStartsEmpty()
	{
		// A fake Operation with no methods mapped, so it gives no name; the inline editor's text
		// must then be empty.
		Operation name = DesignerTestSupport.fake(Operation.class, Map.of());
		InlineEdit edit = new InlineEdit(shell, new Figure(), modifier, new Rectangle(0, 0, 40, 10), name);
		assertEquals("", edit.text.getText());
	}

	@Test
	void attributeGroupHoldingOnlyAWildcardCanBeExpanded() throws Exception
	{
		String xsd = "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">" +
			"<xs:attributeGroup name=\"open\"><xs:anyAttribute/></xs:attributeGroup></xs:schema>";
		XSObject group = new Loader(new InputSource(new StringReader(xsd))).load().getAttributeGroups()[0];
		// Created with a null parent. getChildPresent must be true even though the group's only
		// content is a wildcard.
		assertTrue(ComponentFactory.getInstance().create(null, group).getChildPresent());
	}

	@Test
	void problemAtTheStartOfTheTextIsOnLineOne()
	{
		XMLException error = new XMLException("bad");
		error.setObjectOffset(0);
		// Offset 0 is the first character of the document. JFace counts document lines from 0, but
		// the reported line number starts at 1.
		assertEquals(1, new EditorException(document, error).getLineNumber());
	}
}
