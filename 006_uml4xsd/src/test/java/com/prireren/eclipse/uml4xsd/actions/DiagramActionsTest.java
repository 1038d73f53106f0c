/*
 * Runs the diagram actions as a user reaches them, by looking up Route, a style, a filter and a
 * layout by their text in a context menu. That menu is built by UmlContextMenuProvider over a
 * registry holding OpenPropertiesAction. Each test opens shop.xsd in a fresh viewer through
 * UmlFixture, changes a figure or the model, runs an action and flushes the viewer. It then checks
 * figure bounds, connection points, check state or the diagram model. The XMI test calls
 * ExportXMIAction.exportXmi directly and parses the written file with a namespace-aware parser.
 */
package com.prireren.eclipse.uml4xsd.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prireren.eclipse.uml4xsd.UIUtils;
import com.prireren.eclipse.uml4xsd.UmlContextMenuProvider;
import com.prireren.eclipse.uml4xsd.UmlEViewer;
import com.prireren.eclipse.uml4xsd.UmlFixture;
import com.prireren.eclipse.uml4xsd.eviewer.UmlDiagramEditPart;
import com.prireren.eclipse.uml4xsd.model.ModelElement;
import com.prireren.eclipse.uml4xsd.model.UmlDiagram;
import com.prireren.eclipse.uml4xsd.providers.XSProviderFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The diagram's actions as the context menu and the editor's action bar hand them the viewer:
 * route, update style, filter and rebuild, named layouts, properties and XMI export.
 */
class DiagramActionsTest {

    /**
     * Finds a top-level edit part by the label provider's name for its schema component, or
     * returns null if no child has that name.
     */
    private static GraphicalEditPart part(ScrollingGraphicalViewer viewer, String name) {
        for (Object child : viewer.getContents().getChildren()) {
            GraphicalEditPart part = (GraphicalEditPart) child;
            if (name.equals(XSProviderFactory.getComponentLabelProvider().getObjectName(((ModelElement) part.getModel()).getModel())))
                return part;
        }
        return null;
    }

    /**
     * Returns the children's ModelElement.toString values in the diagram's child order, so tests
     * can assert both membership and order.
     */
    private static List<String> names(ScrollingGraphicalViewer viewer) {
        List<String> names = new ArrayList<>();
        for (Object child : viewer.getContents().getChildren())
            names.add(((ModelElement) ((GraphicalEditPart) child).getModel()).toString());
        return names;
    }

    /**
     * True when each consecutive pair of points shares an x or a y: (0,0),(0,5),(7,5) passes and
     * (0,0),(3,4) fails; a list of zero or one point passes.
     */
    private static boolean orthogonal(PointList points) {
        for (int i = 1; i < points.size(); i++)
            if (points.getPoint(i).x != points.getPoint(i - 1).x && points.getPoint(i).y != points.getPoint(i - 1).y)
                return false;
        return true;
    }

    /**
     * Searches only the given manager's direct items and returns the first action whose text
     * matches, or null; submenus are reached through find by group id.
     */
    private static IAction item(IMenuManager menu, String text) {
        for (IContributionItem item : menu.getItems())
            if (item instanceof ActionContributionItem && text.equals(((ActionContributionItem) item).getAction().getText()))
                return ((ActionContributionItem) item).getAction();
        return null;
    }

    /**
     * A new registry and menu are built on each call, so actions from one call are not shared with
     * the next.
     */
    private static MenuManager contextMenu(ScrollingGraphicalViewer viewer) {
        ActionRegistry registry = new ActionRegistry();
        registry.registerAction(new OpenPropertiesAction());
        MenuManager menu = new MenuManager();
        new UmlContextMenuProvider(viewer, registry).buildContextMenu(menu);
        return menu;
    }

    @Test
    void routeReroutesSelectedConnectionOrWholeDiagram() throws Exception {
        ScrollingGraphicalViewer viewer = UmlFixture.openDiagram("shop.xsd");
        GraphicalEditPart customer = part(viewer, "Customer");
        GraphicalEditPart link = (GraphicalEditPart) customer.getSourceConnections().get(0);
        Connection connection = (Connection) link.getFigure();
        IFigure layer = customer.getFigure().getParent();
        // Changing the layer's constraint moves Customer 400 pixels right, and flushing applies
        // the move while its connection keeps its old bendpoints.
        layer.setConstraint(customer.getFigure(), customer.getFigure().getBounds().getCopy().translate(400, 0));
        viewer.flush();
        // the stored bendpoints still lead to the old place, so the line leaves the figure askew
        assertFalse(orthogonal(connection.getPoints()));

        RouteDiagramAction route = (RouteDiagramAction) item(contextMenu(viewer), "Route");
        // With the link selected, Route acts on that connection only.
        viewer.select(link);
        route.run();
        viewer.flush();
        assertTrue(orthogonal(connection.getPoints()));

        // with nothing selected the layout is applied again and every connection rerouted
        layer.setConstraint(customer.getFigure(), customer.getFigure().getBounds().getCopy().translate(0, 300));
        viewer.flush();
        assertFalse(orthogonal(connection.getPoints()));
        // An empty selection makes the same Route action take its whole-diagram branch.
        viewer.deselectAll();
        route.run();
        viewer.flush();
        assertTrue(orthogonal(connection.getPoints()));
    }

    @Test
    void briefStyleShrinksEveryFigureAndIsCheckedAfterwards() throws Exception {
        ScrollingGraphicalViewer viewer = UmlFixture.openDiagram("shop.xsd");
        // The preferred height is taken under the initial style, so it can be compared after the
        // switch.
        int fullHeight = part(viewer, "Party").getFigure().getPreferredSize().height;
        UpdateStyleAction brief = (UpdateStyleAction) item(contextMenu(viewer), UIUtils.STYLE_TITLES[0]);
        assertFalse(brief.isChecked());

        brief.run();
        viewer.flush();
        UmlDiagram diagram = (UmlDiagram) viewer.getContents().getModel();
        // Running the brief style changes the diagram's default child style, which the figures
        // follow: Party's preferred height drops below the earlier value.
        assertTrue(diagram.getDefaultChildStyle().isBriefForm());
        assertTrue(part(viewer, "Party").getFigure().getPreferredSize().height < fullHeight);
        assertTrue(brief.isValid());
        assertTrue(brief.isChecked());
    }

    @Test
    void filterRebuildsTheDiagramAndLayoutsAreApplied() throws Exception {
        ScrollingGraphicalViewer viewer = UmlFixture.openDiagram("shop.xsd");
        // UmlEViewer.reloadModel hands every new diagram's filter a rebuild action
        ((UmlDiagram) viewer.getContents().getModel()).getVisualFilter().setProxyAction(new RebuildModelAction());
        MenuManager menu = contextMenu(viewer);
        // The menu also carries the properties entry, found by its id rather than its text.
        assertNotNull(menu.find(UmlEViewer.DIAGRAM_OPEN_PROPERTIES_ID));

        IMenuManager filters = (IMenuManager) menu.find(UmlContextMenuProvider.MENU_GROUP_FILTERMNG);
        // After the third filter, only Party and Customer remain, in that order, so Status has
        // been filtered out of the rebuilt diagram.
        item(filters, UIUtils.FILTER_LABELS[2]).run();
        viewer.flush();
        assertEquals(List.of("Party", "Customer"), names(viewer));

        IMenuManager layouts = (IMenuManager) menu.find(UmlContextMenuProvider.MENU_GROUP_LAYOUTS);
        // The grid entry is found by the title the layout registry gives the "grid" id.
        LayoutDiagramAction grid = (LayoutDiagramAction) item(layouts, UIUtils.getLayoutManager().getLayoutTitle("grid"));
        grid.run();
        viewer.flush();
        assertTrue(grid.isValid());
        assertTrue(grid.isChecked());
        UmlDiagramEditPart diagram = (UmlDiagramEditPart) viewer.getContents();
        // The edit part's active layout reports the same title as the action that set it.
        assertEquals(grid.getText(), diagram.getLayout().getLayoutTitle());
        // two cells make a grid of one column
        Rectangle party = part(viewer, "Party").getFigure().getBounds();
        Rectangle customer = part(viewer, "Customer").getFigure().getBounds();
        assertEquals(party.x, customer.x);
        assertTrue(customer.y >= party.bottom());
    }

    @Test
    void xmiExportWritesClassesAttributesAndLinks(@TempDir File dir) throws Exception {
        ScrollingGraphicalViewer viewer = UmlFixture.openDiagram("shop.xsd");
        File out = new File(dir, "shop.xmi");
        // The file is written to a per-test temporary directory.
        new ExportXMIAction().exportXmi(viewer.getContents(), out.getPath());

        Document xmi = DocumentBuilderFactory.newDefaultNSInstance().newDocumentBuilder().parse(out);
        NodeList models = xmi.getElementsByTagNameNS(ExportXMIAction.UML_NS, "Model");
        // The first UML Model element carries the name urn:shop.
        assertEquals("urn:shop", ((Element) models.item(0)).getAttribute("name"));
        // The lookup is by tag name, without a namespace, so every packagedElement is visited and
        // classes are picked out by their name attribute.
        NodeList classes = xmi.getElementsByTagName("packagedElement");
        Element party = null;
        Element customer = null;
        for (int i = 0; i < classes.getLength(); i++) {
            Element e = (Element) classes.item(i);
            if ("Party".equals(e.getAttribute("name"))) party = e;
            if ("Customer".equals(e.getAttribute("name"))) customer = e;
        }
        assertEquals("uml:Class", party.getAttributeNS(ExportXMIAction.XMI_NS, "type"));
        NodeList attributes = party.getElementsByTagName("ownedAttribute");
        // Party owns exactly two attributes, name first and id second, in the written order.
        assertEquals(2, attributes.getLength());
        assertEquals("name", ((Element) attributes.item(0)).getAttribute("name"));
        assertEquals("id", ((Element) attributes.item(1)).getAttribute("name"));
        Element generalization = (Element) customer.getElementsByTagName("generalization").item(0);
        // The generalization refers to its base through Party's xmi:id, not through its name.
        assertEquals(party.getAttributeNS(ExportXMIAction.XMI_NS, "id"), generalization.getAttribute("general"));
        // Status is checked only in the raw text, as some element carrying name="Status".
        assertTrue(Files.readString(out.toPath()).contains("name=\"Status\""));
    }
}
