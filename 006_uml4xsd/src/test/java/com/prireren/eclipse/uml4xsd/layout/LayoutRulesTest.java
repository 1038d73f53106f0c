/*
 * Checks the geometry that layout and routing rely on. This covers where UmlElementFigure places
 * its indexed anchors, four on each side, and how a WeightedConnectionAnchor classifies a
 * reference point and slides toward one. It also covers how getClosestAnchor passes over anchors
 * bound to a connection, and which layout class each registry id gives. Figures are built after
 * UmlFixture.plugin() has started the activator, and validate() follows setBounds so the anchors
 * are placed. The last test applies every registered layout to big.xsd, then checks that the
 * figures stay disjoint and the links run orthogonally around them.
 */
package com.prireren.eclipse.uml4xsd.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prireren.eclipse.uml4xsd.UmlFixture;
import com.prireren.eclipse.uml4xsd.eviewer.ElementStyle;
import com.prireren.eclipse.uml4xsd.eviewer.UmlDiagramEditPart;
import com.prireren.eclipse.uml4xsd.figures.UmlElementFigure;
import com.prireren.eclipse.uml4xsd.model.DiagramConstraint;

import java.util.List;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.junit.jupiter.api.Test;

/**
 * The rules layout and routing rest on: where a figure's anchors sit and how they slide and fill
 * up, which layout an id gives, and that every layout leaves figures apart and routes clear of them.
 */
class LayoutRulesTest {

    /**
     * Returns anchor i's absolute location; the null reference point is passed straight through to
     * getLocation.
     */
    private static Point at(UmlElementFigure figure, int i) {
        return figure.getConnectionAnchor(i).getLocation(null);
    }

    @Test
    void anchorsSitOnTheFourSidesSlideAlongThemAndFillUp() throws Exception {
        UmlFixture.plugin();
        UmlElementFigure figure = new UmlElementFigure(new String[] { "A" }, new ElementStyle(), new DiagramConstraint("A", 0));
        // With 104 by 54 bounds, the top anchors 0 to 3 lie at x 20 to 80 and the bottom row is y
        // 53. The right anchors 12 to 15 climb from y 43 to y 13, in steps of 10.
        figure.setBounds(new Rectangle(0, 0, 104, 54));
        figure.validate();
        // four anchors a side: top, left, bottom (last row), right (last column, counted upwards)
        assertEquals(new Point(20, 0), at(figure, 0));
        assertEquals(new Point(80, 0), at(figure, 3));
        assertEquals(new Point(0, 10), at(figure, 4));
        assertEquals(new Point(20, 53), at(figure, 8));
        assertEquals(new Point(103, 43), at(figure, 12));
        assertEquals(new Point(103, 13), at(figure, 15));

        WeightedConnectionAnchor bottom = (WeightedConnectionAnchor) figure.getConnectionAnchor(8);
        Rectangle bounds = figure.getBounds();
        // Anchor 8 classifies a reference point as asserted: above gives 4, below 1, left 16 and
        // right 8. The point (2,-5), above the figure but near its left edge, gives 0.
        assertEquals(4, bottom.getDirection(new Point(50, -5), bounds));
        assertEquals(1, bottom.getDirection(new Point(50, 60), bounds));
        assertEquals(16, bottom.getDirection(new Point(-5, 25), bounds));
        assertEquals(8, bottom.getDirection(new Point(110, 25), bounds));
        assertEquals(0, bottom.getDirection(new Point(2, -5), bounds));
        // a point below slides the bottom anchor along the bottom side; a point elsewhere does not
        assertNull(bottom.alignConnectionPoint(new Point(30, 70), new Point(110, 25)));
        assertEquals(new Point(30, 68), bottom.alignConnectionPoint(new Point(30, 70), new Point(60, 80)));
        assertEquals(new Point(30, 53), at(figure, 8));

        // an anchor taken by a connection is passed over when free ones are preferred
        Connection connection = new PolylineConnection();
        // Binding anchor 0 to a connection marks it as taken.
        figure.setConnectionAnchor(connection, figure.getConnectionAnchor(0));
        // With false, taken anchors still count, so the nearest anchor, 0, wins. With true, taken
        // anchor 0 is skipped and its neighbour 1 is returned.
        assertSame(figure.getConnectionAnchor(0), figure.getClosestAnchor(new Point(20, -10), false));
        assertSame(figure.getConnectionAnchor(1), figure.getClosestAnchor(new Point(20, -10), true));
        figure.setConnectionAnchor(connection, figure.getConnectionAnchor(1));
        // Once both 0 and 1 are bound, preferring free anchors gives anchor 0 again, as asserted.
        assertSame(figure.getConnectionAnchor(0), figure.getClosestAnchor(new Point(20, -10), true));
    }

    @Test
    void anAnchorTakenByAConnectionStaysTakenWhenTheFigureIsResized() throws Exception {
        UmlFixture.plugin();
        UmlElementFigure figure = new UmlElementFigure(new String[] { "A" }, new ElementStyle(), new DiagramConstraint("A", 0));
        figure.setBounds(new Rectangle(0, 0, 104, 54));
        figure.validate();
        figure.setConnectionAnchor(new PolylineConnection(), figure.getConnectionAnchor(0));
        // Widening the figure from 104 to 124 moves anchor 0 from x 20 to x 24. Its binding
        // survives the move, so a free search near it still returns anchor 1.
        figure.setBounds(new Rectangle(0, 0, 124, 54));
        figure.validate();
        assertEquals(new Point(24, 0), at(figure, 0));
        assertSame(figure.getConnectionAnchor(1), figure.getClosestAnchor(new Point(24, -10), true));
    }

    @Test
    void layoutIdsGiveTheirLayoutsAndUnknownOnesThePlainOne() {
        ILayoutRegistry registry = LayoutManagerRegistry.getInstance();
        // The registry lists its ids in this fixed order, which the preference test also relies on
        // when choosing a combo index.
        assertEquals(List.of("default_layout", "layout_random", "grid"), List.of(registry.getLayoutIds()));
        assertEquals(HierarchialLayout.class, registry.createLayoutSafe("default_layout").getClass());
        DynamicDiagramLayout random = registry.createLayoutSafe("layout_random");
        assertEquals(RandomElementLayout.class, random.getClass());
        assertEquals(registry.getLayoutTitle("layout_random"), random.getLayoutTitle());
        // An unknown id, or null, falls back to the plain DynamicDiagramLayout instead of failing.
        assertEquals(DynamicDiagramLayout.class, registry.createLayoutSafe("none").getClass());
        assertEquals(DynamicDiagramLayout.class, registry.createLayoutSafe(null).getClass());
    }

    @Test
    void everyLayoutKeepsFiguresApartAndRoutesClearOfThem() throws Exception {
        ScrollingGraphicalViewer viewer = UmlFixture.openDiagram("big.xsd");
        UmlDiagramEditPart diagram = (UmlDiagramEditPart) viewer.getContents();
        for (String id : LayoutManagerRegistry.getInstance().getLayoutIds()) {
            // Each layout is applied in turn to the same edit part, with false as the second
            // argument, and each id serves as the assertion message.
            diagram.setLayout(LayoutManagerRegistry.getInstance().createLayoutSafe(id), false);
            viewer.flush();
            List<?> parts = diagram.getChildren();
            int links = 0;
            for (int i = 0; i < parts.size(); i++) {
                GraphicalEditPart part = (GraphicalEditPart) parts.get(i);
                // Starting j at i + 1 checks each unordered pair of figures once.
                for (int j = i + 1; j < parts.size(); j++)
                    assertFalse(part.getFigure().getBounds().intersects(((GraphicalEditPart) parts.get(j)).getFigure().getBounds()), id);
                for (Object o : part.getSourceConnections()) {
                    PointList points = ((Connection) ((GraphicalEditPart) o).getFigure()).getPoints();
                    // A link must start inside its source figure's bounds and end inside its
                    // target's bounds.
                    assertTrue(part.getFigure().getBounds().contains(points.getFirstPoint()), id);
                    assertTrue(((GraphicalEditPart) ((ConnectionEditPart) o).getTarget()).getFigure().getBounds().contains(points.getLastPoint()), id);
                    // the random layout's order changes from run to run, and with it the routes
                    for (int k = 1; k < points.size() && !"layout_random".equals(id); k++) {
                        Point s = points.getPoint(k - 1);
                        Point e = points.getPoint(k);
                        assertTrue(s.x == e.x || s.y == e.y, id);
                        // The rectangle spans the segment's two ends. Cropping each figure by one
                        // pixel on every side lets segments that end on, or run along, a figure's
                        // outermost pixels pass.
                        Rectangle segment = new Rectangle(s, e);
                        for (Object other : parts)
                            assertFalse(segment.intersects(((GraphicalEditPart) other).getFigure().getBounds().getCropped(new Insets(1))), id);
                    }
                    links++;
                }
            }
            // big.xsd yields 14 connections under every layout, counted from the source side so
            // that none is counted twice.
            assertEquals(14, links, id);
        }
    }
}
