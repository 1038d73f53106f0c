package com.prireren.eclipse.xsd.designer.view;

import com.prireren.eclipse.xsd.designer.model.m1.ModelComponent;

import java.util.Iterator;
import java.util.Vector;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.Color;

/**
 * Figure that draws connector lines from its output point to the input point of each child that
 * supports connections.
 */
public abstract
class ComponentWithLines
extends Component
{

  /**
   * Line style of a child's incoming connection.
   */
  public static final int TYPE_SOLID = 0;
  public static final int TYPE_DOT = 1;

  protected boolean connectionSupport = false;
  protected int inputConnectionType = TYPE_SOLID;

  public ComponentWithLines(final ModelComponent component) {
    super(component);
  }

  public boolean getConnectionSupport() { return connectionSupport; }

  protected void setConnectionSupport(final boolean flag) {
    connectionSupport = flag;
  }

  public int getInputConnectionType() { return inputConnectionType; }

  protected void setInputConnectionType(final int i) {
    inputConnectionType = i;
  }

  public abstract Point getInputConnnection();

  public abstract Point getOutputConnnection();

  /* ----------------------- connecting lines ----------------------- */

  protected
  boolean
  computeChildBounds(final Vector list,
                     final int ai[], final int ai1[],
                     final int ai2[], final int ai3[],
                     final boolean aflag[])
  {
    // The output arrays are single-slot and may be null. Returns false when collapsed or when no
    // child supports connections, leaving the bounds untouched. The all-dot flag starts true.
    if (aflag != null)
      aflag[0] = true;
    if (!getModel().getExpanded())
      return false;
    // Min starts at Integer.MAX_VALUE and max at MIN_VALUE, so the first point sets both.
    int i = Integer.MAX_VALUE;
    int j = Integer.MIN_VALUE;
    int k = Integer.MAX_VALUE;
    int l = Integer.MIN_VALUE;
    if (list != null)
      list.clear();
    int i1 = 0;
    ComponentWithLines componentwithlines;
    for (Iterator iterator = getFiltredChildren().iterator(); iterator.hasNext();) {
      Object component = iterator.next();
      if (!(component instanceof ComponentWithLines))
        continue;
      componentwithlines = (ComponentWithLines)component;
      if (!componentwithlines.getConnectionSupport())
        continue;
      // A single solid child makes the shared trunk solid.
      if (componentwithlines.getInputConnectionType() == TYPE_SOLID)
        if (aflag != null)
          aflag[0] = false;
      Point point2 = componentwithlines.getInputConnnection();
      if (point2.x < i)
        i = point2.x;
      if (point2.x > j)
        j = point2.x;
      if (point2.y < k)
        k = point2.y;
      if (point2.y > l)
        l = point2.y;
      if (list != null)
        list.add(componentwithlines);
      i1++;
    }
    componentwithlines = null;

    if (i1 == 0)
      return false;

    if (ai != null)
      ai[0] = i;
    if (ai1 != null)
      ai1[0] = j;
    if (ai2 != null)
      ai2[0] = k;
    if (ai3 != null)
      ai3[0] = l;
    return true;
  }

  /**
   * Points above i go into vo1, points at or below i into vo2. Each list stays sorted by distance
   * from i, nearest first, and equal distances go after existing entries. For example, with i=100
   * and y values 90, 60, 95, vo1 becomes 95, 90, 60.
   */
  protected
  void
  distributeByY(final Vector vi,
                final int i, final Vector vo1, final Vector vo2)
  {
    ComponentWithLines componentwithlines;
    for (Iterator iterator = vi.iterator(); iterator.hasNext();) {
      componentwithlines = (ComponentWithLines)iterator.next();
      Point point = componentwithlines.getInputConnnection();
      if (point.y < i) {
        int j = i - point.y;
        int l = vo1.size();
        int j1;
        for (j1 = 0; j1 < l; j1++) {
          ComponentWithLines componentwithlines1 = (ComponentWithLines)vo1.elementAt(j1);
          int k1 = i - componentwithlines1.getInputConnnection().y;
          if (k1 > j)
            break;
        }
        vo1.insertElementAt(componentwithlines, j1);
      } else {
        int k = point.y - i;
        int i1 = vo2.size();
        int k1;
        for (k1 = 0; k1 < i1; k1++) {
          ComponentWithLines componentwithlines2 = (ComponentWithLines)vo2.elementAt(k1);
          int l1 = componentwithlines2.getInputConnnection().y - i;
          if (l1 > k)
            break;
        }
        vo2.insertElementAt(componentwithlines, k1);
      }
    }
    componentwithlines = null;
  }

  /**
   * Same as distributeByY, along x.
   */
  protected
  void
  distributeByX(final Vector vi,
                final int i, final Vector vo1, final Vector vo2)
  {
    ComponentWithLines componentwithlines;
    for (Iterator iterator = vi.iterator(); iterator.hasNext();) {
      componentwithlines = (ComponentWithLines)iterator.next();
      Point point = componentwithlines.getInputConnnection();
      if (point.x < i) {
        int j = i - point.x;
        int l = vo1.size();
        int j1;
        for (j1 = 0; j1 < l; j1++) {
          ComponentWithLines componentwithlines1 = (ComponentWithLines)vo1.elementAt(j1);
          int k1 = i - componentwithlines1.getInputConnnection().x;
          if (k1 > j)
            break;
        }
        vo1.insertElementAt(componentwithlines, j1);
      } else {
        int k = point.x - i;
        int i1 = vo2.size();
        int k1;
        for (k1 = 0; k1 < i1; k1++) {
          ComponentWithLines componentwithlines2 = (ComponentWithLines)vo2.elementAt(k1);
          int l1 = componentwithlines2.getInputConnnection().x - i;
          if (l1 > k)
            break;
        }
        vo2.insertElementAt(componentwithlines, k1);
      }
    }
    componentwithlines = null;
  }

  /**
   * Draws a staircase starting at (i, j). For each child, a trunk step runs to its row or column
   * and then a branch runs to its input. The trunk step is solid while any remaining child is
   * solid. The branch follows the child's own type. Relies on the nearest-first order.
   */
  protected
  void
  drawBranches(final Graphics g, final int i, final int j, final Vector v)
  {
    Point point = new Point();
    Point point1 = new Point(i, j);
    int k = v.size();
    for (int l = 0; l < k; l++) {
      ComponentWithLines componentwithlines =
        (ComponentWithLines)v.elementAt(l);
      boolean flag = true;
      for (int i1 = l; i1 < k; i1++) {
        if (((ComponentWithLines)v.elementAt(i1)).getInputConnectionType() ==
          TYPE_SOLID)
        {
          flag = false;
          break;
        }
      }

      Point point2 = componentwithlines.getInputConnnection();

      if (flag == false) {
        g.setLineStyle(Graphics.LINE_SOLID);
      } else {
        g.setLineStyle(Graphics.LINE_DOT);
      }

      if (getHorisontal()) {
        point.x = point1.x;
        point.y = point2.y;
      } else {
        point.y = point1.y;
        point.x = point2.x;
      }
      g.drawLine(point1, point);

      if (componentwithlines.getInputConnectionType() == TYPE_SOLID)  {
        g.setLineStyle(Graphics.LINE_SOLID);
      } else {
        g.setLineStyle(Graphics.LINE_DOT);
      }

      g.drawLine(point, point2);

      if (getHorisontal())
        point1.y = point.y;
      else
        point1.x = point.x;
    }

    point = null;
    point1 = null;
  }

  /**
   * Graphics colour, width and style are saved and restored around the drawing.
   */
  protected void drawConnection(final Graphics g) {
    if (!getConnectionSupport())
      return;

    Point p1 = getOutputConnnection();

    Vector vec = new Vector();
    int minx[] = new int[1];
    int maxx[] = new int[1];
    int miny[] = new int[1];
    int maxy[] = new int[1];
    boolean alldot[] = new boolean[1];
    boolean b = computeChildBounds(vec, minx, maxx, miny, maxy, alldot);

    if (b == false)
      return;

    // Centre of the children's input points; for example, miny 40 and maxy 120 give my 80.
    int my = (miny[0] + maxy[0]) / 2;
    int mx = (minx[0] + maxx[0]) / 2;

    Color oldForeColor = g.getForegroundColor();
    int oldLineWidth = g.getLineWidth();
    int oldLineStyle = g.getLineStyle();

    g.setForegroundColor(ColorConstants.black);
    g.setLineWidth(1);

    if (alldot[0] == false)
      g.setLineStyle(Graphics.LINE_SOLID);
    else
      g.setLineStyle(Graphics.LINE_DOT);

    if (getHorisontal()) {
      // The stub runs halfway toward the nearest child edge; for example, p1.x 100 and minx 140
      // give midp.x 120.
      Point midp = new Point(p1.x + (minx[0] - p1.x)/2, p1.y);
      g.drawLine(p1, midp);
      Vector up= new Vector();
      Vector down = new Vector();
      distributeByY(vec, my, up, down);
      // Both groups branch outward from the same trunk centre.
      drawBranches(g, midp.x, my, up);
      drawBranches(g, midp.x, my, down);
    } else {
      Point midp = new Point(p1.x, p1.y + (miny[0] - p1.y)/2);
      g.drawLine(p1, midp);
      Vector left = new Vector();
      Vector right = new Vector();
      distributeByX(vec, mx, left, right);
      drawBranches(g, mx, midp.y, left);
      drawBranches(g, mx, midp.y, right);
    }

    g.setForegroundColor(oldForeColor);
    g.setLineWidth(oldLineWidth);
    g.setLineStyle(oldLineStyle);
  }
}
