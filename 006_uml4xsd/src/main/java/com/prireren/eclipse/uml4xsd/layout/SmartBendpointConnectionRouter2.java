/*
 * Routes connections exactly as its parent, then prints the bend count, length and segment status
 * of each optimized path and remembers that path per connection. The remembered path is replaced
 * on every apply and removed when the connection is invalidated, so the map only holds paths for
 * connections routed since their last invalidation.
 */
package com.prireren.eclipse.uml4xsd.layout;

import com.prireren.eclipse.uml4xsd.eviewer.UmlElementEditPart;
import com.prireren.eclipse.uml4xsd.layout.primitives.OrthogonalPointList;
import com.prireren.eclipse.uml4xsd.utils.ObjectHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.geometry.PointList;

public class SmartBendpointConnectionRouter2 extends SmartBendpointConnectionRouter {

  /**
   * Maps each Connection to the point list last applied to it.
   */
  private Map routedPoints;


  public SmartBendpointConnectionRouter2() {
    super();
    routedPoints = new HashMap();
  }

  public void route(Connection conn) {
    Object constraint = conn.getRoutingConstraint();

	if (getFiguresLayout() != null && ObjectHelper.isSafeInstanceOf(constraint, List.class) && ((List)constraint).isEmpty()) {

      UmlElementEditPart[] es = findEditParts(conn);
      if (es == null  ||  es[0] == null || es[1] == null) {
        super.route(conn);
        return;
      }

      // for fixed terminal connections
      resetConnectionAnchors(conn, es[0], es[1]);

      LineLayoutManager lineRouter = getFiguresLayout().createLineLayoutManager(USE_WEIGHTED_CONNECTIONS);


      PointList pointList = lineRouter.routeConnection(conn);
      PointList optimizedList = optimizePoints(conn, pointList, lineRouter, es[0], es[1]);

      printStatistics(optimizedList);

      applyBendpoints(conn, optimizedList);
    }
	else {
      super.route(conn);
	  return;
	}
  }


  protected void printStatistics(PointList pList) {
    // The cast requires the optimized list to be an OrthogonalPointList, which holds when
    // optimizePoints returns the list built by LineLayoutManager.
    OrthogonalPointList realList = (OrthogonalPointList) pList;
    System.out.println("AAA " + realList.getBendingNumber() + "   " + realList.getConnectionLength()  + "   " + realList.getSegmentStatus(null));
  }

  public void invalidate(Connection connection) {
    routedPoints.remove(connection);
    super.invalidate(connection);
  }

  protected void applyBendpoints(Connection conn, PointList pointList) {
    routedPoints.put(conn, pointList);
    super.applyBendpoints(conn, pointList);
  }

}
