package com.prireren.eclipse.uml4xsd.layout;

import com.prireren.eclipse.uml4xsd.layout.primitives.OrthogonalPointList;

import java.util.List;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Routes a connection as a polyline of alternating vertical and horizontal steps, stopping short
 * of the padded obstacle rectangles added through addBounds.
 */
class LineLayoutManager {

    LineObstaclesList obstacles = new LineObstaclesList();

    public LineLayoutManager() {
    }


    public void addBoundsList(List boundsList) {
        for (int i = 0; i < boundsList.size(); i++)
            addBounds((Rectangle) boundsList.get(i));
    }


    /**
     * Null bounds, and bounds equal to the shared Rectangle.SINGLETON, are skipped. The copy is
     * grown by 10 on every side, so (100,50,40,30) is stored as (90,40,60,50). This keeps routes
     * 10 units clear of the figure, and the caller's rectangle is never modified.
     */
    public void addBounds(Rectangle bounds) {

        if (bounds == null || Rectangle.SINGLETON.equals(bounds))
            return;

        Rectangle copyRect = bounds.getCopy();
        copyRect.x -= 10;
        copyRect.y -= 10;
        copyRect.width += 20;
        copyRect.height += 20;

        obstacles.put(copyRect);
    }

    /**
     * Starts 15 units outside the source anchor. The first direction comes from the source owner's
     * bounds.
     */
    public PointList routeConnection(Connection connection) {

        return routeConnection(connection, WeightedConnectionAnchor.getAnchorOffsetPoint(connection.getSourceAnchor()),
                CoordUtils.getInitialDirection(connection.getSourceAnchor().getOwner().getBounds(), connection.getSourceAnchor()));

    }

    /**
     * The returned list always begins with STARTPOINT and ends with the target offset point,
     * either because the target was reached or because it was appended when the step cap was hit.
     */
    public PointList routeConnection(Connection connection, Point STARTPOINT, int beginDirection) {

        int currentDirection;

        Point targetPoint = WeightedConnectionAnchor.getAnchorOffsetPoint(connection.getTargetAnchor());


        Point currentPoint = STARTPOINT;
        OrthogonalPointList thePointList = new OrthogonalPointList();
        thePointList.addPoint(currentPoint);

        currentDirection = beginDirection;

        int x = 0;
        // Only an exact match ends the loop. getNextPoint may return the current point unchanged,
        // and then only the direction flips, so the other axis is tried next.
        while (!targetPoint.equals(currentPoint)) {

            // счётчик увеличивается дважды за шаг
            x++;
            currentPoint = getNextPoint(currentPoint, targetPoint, currentDirection, thePointList);
            thePointList.addPoint(currentPoint);

            // x grows by two per pass, so the cap of 80 allows 40 steps. After that the target is
            // appended directly and routing stops.
            if (++x > 80) {
                System.out.println("BREAK LINE " + currentPoint);
                thePointList.addPoint(targetPoint);
                break;
            }

            // Direction codes alternate between 2 and 1 after every step.
            currentDirection = (currentDirection == 2) ? 1 : 2;

        }

        return thePointList;
    }

    /**
     * Direction 2 changes only y and keeps C.x. Any other value changes only x and keeps C.y.
     */
    protected Point getNextPoint(Point C, Point targetPoint, int direction, OrthogonalPointList pointList) {

        Point resultPoint;
        Rectangle crossedRect = null;


        // направление по горизонтали
        if (direction == 2) {

            // точка с отрезками по горизонтали - у нас есть прямая (направление вверх/вниз)
            resultPoint = new Point(C.x, targetPoint.y);

            // у нас есть прямоугольник и текущая точка - вершина этого прямоугольника
            // пытаемся создать отрезок, который не проходит сквозь прямоугольник
            crossedRect = obstacles.getRectList().contains(C);
            // C lies on the top or bottom edge of an obstacle, strictly between its corners, so a
            // vertical move would enter it. C is returned unchanged and the caller switches axis.
            if (crossedRect != null && (crossedRect.y == C.y || crossedRect.bottom() == C.y) && (C.x > crossedRect.x && C.x < crossedRect.right()))
                return C;

            // у нас есть отрезок отрезок и прямоугольник C лежит на нем
            if (C.y == targetPoint.y && crossedRect != null) {

                // C is already level with the target but lies on an obstacle. The new y is chosen
                // by calcMinimumDistance from the obstacle's bottom and top.
                resultPoint.y = CoordUtils.calcMinimumDistance(resultPoint.y, crossedRect.bottom(), crossedRect.y);
                addCorner(pointList, resultPoint);
                return resultPoint;

            }

        }

        // отрезок с отрезками по вертикали
        else {

            // точка с отрезками по вертикали - у нас есть прямая (направление вправо/влево)
            resultPoint = new Point(targetPoint.x, C.y);

            // у нас есть прямоугольник и текущая точка - вершина этого прямоугольника
            // пытаемся создать отрезок, который не проходит сквозь прямоугольник
            crossedRect = obstacles.getRectList().contains(C);
            // Same rule as the vertical case: a point on the left or right edge, strictly between
            // the corners, must not move horizontally.
            if (crossedRect != null && (crossedRect.x == C.x || crossedRect.right() == C.x) && (C.y > crossedRect.y && C.y < crossedRect.bottom()))
                return C;

            // у нас есть отрезок отрезок и прямоугольник C лежит на нем
            if (C.x == targetPoint.x && crossedRect != null) {

                resultPoint.x = CoordUtils.calcMinimumDistance(resultPoint.x, crossedRect.right(), crossedRect.x);
                addCorner(pointList, resultPoint);
                return resultPoint;

            }
        }


        // Otherwise the step is cut at the nearest obstacle crossing. Without an obstacle it goes
        // straight to resultPoint.
        Rectangle theCrossedRect = new Rectangle();
        Point crossPoint = obstacles.getRectList().getRayIntersection(C, resultPoint, theCrossedRect);

        if (crossPoint == null)
            return resultPoint;
        else
            return crossPoint;
    }


    // CORNER PROFILING ONLY
    protected void addCorner(OrthogonalPointList targetList, Point cornerPoint) {

    }


    private void printIfEnabled(String text, boolean profiling)
    {
      if (!profiling)
        return;
      System.out.println(text);
    }

}
