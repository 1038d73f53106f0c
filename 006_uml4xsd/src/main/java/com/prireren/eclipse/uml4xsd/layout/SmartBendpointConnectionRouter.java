/*
 * Routes a diagram connection as an orthogonal polyline around the other elements whenever the
 * connection has an empty bendpoint list and a figures layout is set; otherwise it falls back to
 * plain bendpoint routing. route finds the source and target edit parts, reassigns both anchors to
 * the closest weighted pair, asks a LineLayoutManager from the layout for a raw path, then
 * optimizePoints reroutes the end of the path and reduces its bends. The resulting points are
 * stored as absolute bendpoints in the connection's constraint and the inherited router draws
 * through them.
 */
package com.prireren.eclipse.uml4xsd.layout;

import com.prireren.core.utils.log.Debug;
import com.prireren.eclipse.uml4xsd.eviewer.EdgeEditPart;
import com.prireren.eclipse.uml4xsd.eviewer.UmlElementEditPart;
import com.prireren.eclipse.uml4xsd.figures.UmlElementFigure;
import com.prireren.eclipse.uml4xsd.utils.ObjectHelper;

import java.util.List;

import org.eclipse.draw2d.AbsoluteBendpoint;
import org.eclipse.draw2d.BendpointConnectionRouter;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;

class SmartBendpointConnectionRouter extends BendpointConnectionRouter {

  /**
   * Passed to the layout when it creates each LineLayoutManager.
   */
  public static final boolean USE_WEIGHTED_CONNECTIONS = false;
  public static final boolean USE_UPDATE_FOUND_TARGET = true;
  protected static final PrecisionPoint precisionPoint = new PrecisionPoint();
  protected static final boolean enabled = true;
  private DynamicDiagramLayout figuresLayout;


  public SmartBendpointConnectionRouter() {
    super();
  }

  public void setFiguresLayout(DynamicDiagramLayout figuresLayout) {
    this.figuresLayout = figuresLayout;
  }

  protected DynamicDiagramLayout getFiguresLayout() {
    return this.figuresLayout;
  }


  /**
   * Only an empty List constraint triggers smart routing; any existing bendpoints are left to the
   * inherited router as they are.
   */
  public void route(Connection conn) {
    Object constraint = conn.getRoutingConstraint();

	if (getFiguresLayout() != null && ObjectHelper.isSafeInstanceOf(constraint, List.class) && ((List)constraint).isEmpty()) {

      UmlElementEditPart[] es = findEditParts(conn);
      // If either end's edit part is not among the layout's children, the connection is routed by
      // the inherited router unchanged.
      if (es == null  ||  es[0] == null || es[1] == null) {
        super.route(conn);
        return;
      }

      // for fixed terminal connections
      resetConnectionAnchors(conn, es[0], es[1]);

      LineLayoutManager lineRouter = getFiguresLayout().createLineLayoutManager(USE_WEIGHTED_CONNECTIONS);



      PointList pointList = lineRouter.routeConnection(conn);
      PointList optimizedList = optimizePoints(conn, pointList, lineRouter, es[0], es[1]);

      applyBendpoints(conn, optimizedList);
    }
	else {
      super.route(conn);
	  return;
	}
  }

  /**
   * Scans the layout's children, each of which must be a UmlElementEditPart, until both ends are
   * found. Because the target test is in an else branch, a child that owns the source is never
   * also taken as target, so a connection from an element to itself leaves result[1] null and
   * route falls back.
   */
  protected UmlElementEditPart[] findEditParts(Connection conn) {
    UmlElementEditPart[] result = { null, null };

    List childs = getFiguresLayout().getChildren();
    for (int i = 0; i < childs.size()  &&  (result[0] == null ||  result[1] == null); i++) {
      UmlElementEditPart task = (UmlElementEditPart) childs.get(i);
      if (conn.getSourceAnchor() != null  &&  (conn.getSourceAnchor().getOwner() == task.getFigure()))
        result[0] = task;
      else
		if (conn.getTargetAnchor() != null  &&  (conn.getTargetAnchor().getOwner() == task.getFigure()))
        result[1] = task;
    }
    return result;
  }

  /**
   * When the path has more than three points it checks whether the third-from-last point is nearer
   * the target bounds than the end point; if so the target anchor is moved next to the
   * fourth-from-last point and a new route from there replaces the tail. For a six point path the
   * points at indices 5, 3 and 2 are read and the new route is spliced in from index 3.
   * BendMinimizeRouter then aligns the target anchor and runs its optimizers in the order shown.
   */
  protected PointList optimizePoints(Connection conn, PointList pointList, LineLayoutManager lineRouter, UmlElementEditPart sourceTask, UmlElementEditPart targetTask) {

    // finally adjust last connection
    if (pointList.size() > 3) {
      Point endPoint = pointList.getPoint(pointList.size() - 1);
      Point preLastPoint = pointList.getPoint(pointList.size() - 3);
      Point preLastPoint2 = pointList.getPoint(pointList.size() - 4);
      Rectangle rect = targetTask.getFigure().getBounds();

      Point nearestPoint = CoordUtils.getMinimalDistance(endPoint, preLastPoint, rect);
      if (nearestPoint.equals(preLastPoint)) {
          moveTargetAnchor(conn, preLastPoint2, targetTask);
          int orientation = CoordUtils.getRayDirection(preLastPoint2, rect);

          PointList connectTo = lineRouter.routeConnection(conn, preLastPoint2, orientation);
          CoordUtils.updatePointList(pointList, pointList.size() - 3, connectTo, 0);
      }
    }

    BendMinimizeRouter router = new BendMinimizeRouter(conn, lineRouter);
    router.alignTargetConnectionAnchor(pointList);

    pointList = router.optimizeLines2(pointList);
      pointList = router.optimize(pointList);
      

      pointList = router.optimize(pointList);

      // When the last two points and the target anchor all share one x or one y, the final point
      // sits on a straight run into the anchor and adds no bend, so it is removed.
      if (pointList.size() >= 2) {
        Point point0 = pointList.getPoint(pointList.size() - 1).getCopy();
        Point point1 = pointList.getPoint(pointList.size() - 2).getCopy();
        Point anchorP = WeightedConnectionAnchor.convertAnchorPoint(conn.getTargetAnchor());

        if ((anchorP.x == point0.x  &&  anchorP.x == point1.x)  ||  (anchorP.y == point0.y  &&  anchorP.y == point1.y))
          pointList.removePoint(pointList.size() - 1);
      }

    return pointList;
  }

  /**
   * Appends to the connection's existing constraint list, which route has checked is empty, so the
   * list ends up holding exactly these points before the inherited routing uses it.
   */
  protected void applyBendpoints(Connection conn, PointList pointList) {
    List constraint = (List) getConstraint(conn);
    for (int i=0; i < pointList.size(); i++)
      constraint.add(new AbsoluteBendpoint(pointList.getPoint(i)));
    setConstraint(conn, constraint);
    super.route(conn);
  }

  /**
   * Сброс привязки к конкретным точкам прикрепления коннектора. Перезаписывает исходную связь.
   *
   */
  protected void resetConnectionAnchors(Connection conn, UmlElementEditPart s, UmlElementEditPart t) {
    // Clears stored bendpoints on the source edge part whose figure is this connection, so stale
    // bends are not reused.
    List list = s.getSourceConnections();
    for (int i = 0; i < list.size(); i++)
      if (((EdgeEditPart) list.get(i)).getFigure() == conn) {
        ((EdgeEditPart) list.get(i)).removeAllBendpoints();
      }

    if (s == null  ||  t == null)
        return;

    // A connection from an element to itself keeps its current anchors.
    if (s == t) {
      Debug.printError("SPECIAL CASE:  SOURCE==TARGET");
      return;
    }

    UmlElementFigure target = (UmlElementFigure) t.getFigure();
    UmlElementFigure source = (UmlElementFigure) s.getFigure();

    // The pair holds the source anchor first and the target anchor second; each is set both on the
    // connection and on its owner figure so the two stay in step.
    ConnectionAnchor theAnchors[] = source.getClosestWeightedAnchor(target, false);
    if (theAnchors == null)
        return;

    conn.setSourceAnchor(theAnchors[0]);
  source.setConnectionAnchor(conn, theAnchors[0]);

    conn.setTargetAnchor(theAnchors[1]);
  target.setConnectionAnchor(conn, theAnchors[1]);
  }


  /**
   * Swaps the target anchor for the one on the target figure closest to the given point; a null
   * result leaves the current anchor in place.
   */
  protected void moveTargetAnchor(Connection connection, Point moveTargetAnchor, UmlElementEditPart t) {
	if (t == null)
	  return;
    UmlElementFigure target = (UmlElementFigure) t.getFigure();

    ConnectionAnchor newAnchor = target.getClosestAnchor(moveTargetAnchor, false);

    if (newAnchor != null) {
      connection.setTargetAnchor(newAnchor);
      target.setConnectionAnchor(connection, newAnchor);
    }
  }


}
