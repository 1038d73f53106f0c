package com.prireren.eclipse.uml4xsd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prireren.eclipse.uml4xsd.dnd.UMLDragListener;
import com.prireren.eclipse.uml4xsd.dnd.UMLObjectsTransfer;
import com.prireren.eclipse.uml4xsd.layout.DynamicDiagramLayout;
import com.prireren.eclipse.uml4xsd.model.IModelAssociation;
import com.prireren.eclipse.uml4xsd.model.ModelElement;
import com.prireren.eclipse.uml4xsd.model.UmlDiagram;
import com.prireren.eclipse.uml4xsd.providers.XSProviderFactory;
import com.prireren.schema.model.XSSchema;
import com.prireren.xmlstudio.ide.IDEErrorMessages;
import com.prireren.xmlstudio.ide.editors.URIEditorInput;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Event;
import org.junit.jupiter.api.Test;

/**
 * The UML class diagram of an .xsd, read by part 002's reader and shown through the part's
 * edit parts, figures, hierarchical layout and connection router, as UmlEViewer shows it once the
 * licence check in reloadModel lets the schema through; the editor reads the schema of its input.
 */
class UmlDiagramJobTest {

    @Test
    void schemaIsShownAsLaidOutAndRoutedClassDiagram() throws Exception {
        ScrollingGraphicalViewer viewer = UmlFixture.openDiagram("shop.xsd");
        GraphicalEditPart diagram = (GraphicalEditPart) viewer.getContents();
        assertTrue(diagram.getFigure().getLayoutManager() instanceof DynamicDiagramLayout);

        Map<String, GraphicalEditPart> parts = new HashMap<>();
        for (Object child : diagram.getChildren()) {
            GraphicalEditPart part = (GraphicalEditPart) child;
            parts.put(XSProviderFactory.getComponentLabelProvider().getObjectName(((ModelElement) part.getModel()).getModel()), part);
        }
        assertEquals(List.of("Customer", "Party", "Status"), new ArrayList<>(new java.util.TreeSet<>(parts.keySet())));

        Rectangle party = parts.get("Party").getFigure().getBounds();
        Rectangle customer = parts.get("Customer").getFigure().getBounds();
        Rectangle status = parts.get("Status").getFigure().getBounds();
        assertFalse(party.intersects(customer) || party.intersects(status) || customer.intersects(status));
        // the hierarchical layout puts the derived type right below its base
        assertEquals(party.x, customer.x);
        assertTrue(customer.y >= party.bottom());

        List<?> links = parts.get("Customer").getSourceConnections();
        assertEquals(1, links.size());
        ConnectionEditPart link = (ConnectionEditPart) links.get(0);
        assertEquals(parts.get("Party"), link.getTarget());
        assertEquals(XSProviderFactory.CLASS_GENERALIZATION,
            ((IModelAssociation) ((ModelElement) link.getModel()).getModel()).getType());

        // routed from the derived figure's edge to the base figure's edge in straight segments
        PointList points = ((Connection) ((GraphicalEditPart) link).getFigure()).getPoints();
        Point first = points.getFirstPoint();
        Point last = points.getLastPoint();
        assertEquals(customer.y, first.y);
        assertEquals(party.bottom() - 1, last.y);
        for (int i = 1; i < points.size(); i++)
            assertTrue(points.getPoint(i).x == points.getPoint(i - 1).x || points.getPoint(i).y == points.getPoint(i - 1).y);

        // a refresh asks for the children again: the link is still one, not one more each time
        diagram.refresh();
        parts.get("Customer").refresh();
        parts.get("Party").refresh();
        assertEquals(1, parts.get("Customer").getSourceConnections().size());
        assertEquals(1, parts.get("Party").getTargetConnections().size());
        assertEquals(3, ((UmlDiagram) diagram.getModel()).getVisualGraph().getLength());
    }

    @Test
    void dragFromTheDiagramGivesTheTransferDataItCanConvert() throws Exception {
        ScrollingGraphicalViewer viewer = UmlFixture.openDiagram("shop.xsd");
        // the event SWT's drag source hands its listeners when a drop target asks for the data
        Constructor<?> dndEvent = Class.forName("org.eclipse.swt.dnd.DNDEvent").getDeclaredConstructor();
        dndEvent.setAccessible(true);
        Event dnd = (Event) dndEvent.newInstance();
        dnd.widget = viewer.getControl();
        DragSourceEvent event = DragSourceEvent.class.getConstructor(dndEvent.getDeclaringClass()).newInstance(dnd);
        new UMLDragListener(viewer).dragSetData(event);
        // the drag source converts the data with the listener's transfer; a refusal aborts the drag
        Method javaToNative = ByteArrayTransfer.class.getDeclaredMethod("javaToNative", Object.class, TransferData.class);
        javaToNative.setAccessible(true);
        TransferData type = UMLObjectsTransfer.getInstance().getSupportedTypes()[0];
        javaToNative.invoke(UMLObjectsTransfer.getInstance(), event.data, type);
        assertTrue(type.result != 0);
    }

    @Test
    void editorOpenedFromTheMenuReadsTheSchemaOfItsInput() throws Exception {
        ScrollingGraphicalViewer viewer = UmlFixture.openDiagram("shop.xsd");
        List<XSSchema> handedOn = new ArrayList<>();
        UmlEViewer editor = new UmlEViewer() {
            {
                setGraphicalViewer(viewer);
            }

            public void reloadModel(XSSchema schema) {
                handedOn.add(schema);
                super.reloadModel(schema);
            }
        };
        // UIUtils.loadFromURL hands an open diagram the new input of its schema this way
        URIEditorInput input = new URIEditorInput(UmlFixture.class.getResource("/big.xsd").toString());
        editor.reload(input);
        assertSame(input, editor.getEditorInput());

        // behind the licence gate: the schema of the input, read by part 002's reader
        XSSchema schema = handedOn.get(0);
        assertEquals(5, schema.getComplexTypes().length);
        assertNotNull(schema.getType("D"));
        assertNotNull(schema.getAttributeGroup("AG"));
        // the gate itself answers as in the editor's pages: no licence, so the diagram says so
        assertEquals(IDEErrorMessages.getErrorMessage(90), ((UmlDiagram) viewer.getContents().getModel()).getLastError());
    }
}
