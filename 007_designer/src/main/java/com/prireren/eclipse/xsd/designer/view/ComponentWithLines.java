/*
 * Abstract figure that draws connector lines from its own output point to the input points of its
 * connectable child figures. drawConnection asks computeChildBounds for those children and the
 * bounding box of their inputs, draws a stub halfway toward them, splits the children around the
 * box's middle with distributeByY or distributeByX, and draws each half as a staircase with
 * drawBranches. Orientation comes from getHorisontal, and each child's input type chooses between
 * solid and dotted strokes. Graphics color, width and style are saved before drawing and restored
 * after.
 */
package com.prireren.eclipse.xsd.designer.view;

import com.prireren.eclipse.xsd.designer.model.m1.ModelComponent;

import java.util.Iterator;
import java.util.Vector;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.Color;

public abstract
class ComponentWithLines
extends Component
{

  /**
   * Line types a child reports through getInputConnectionType; any value other than TYPE_SOLID is
   * drawn dotted.
   */
  public static final int TYPE_SOLID = 0;
  public static final int TYPE_DOT = 1;

  /**
   * Must be true both for this figure to draw its own lines and for it to be collected as a child
   * by a parent's computeChildBounds.
   */
  protected boolean connectionSupport = false;
  protected int inputConnectionType = TYPE_SOLID;

  public ComponentWithLines(final ModelComponent component) {
    super(component);
  }

  public boolean getConnectionSupport() { return connectionSupport; }

  protected void setConnectionSupport(final boolean support) {
    connectionSupport = support;
  }

  public int getInputConnectionType() { return inputConnectionType; }

  protected void setInputConnectionType(final int type) {
    inputConnectionType = type;
  }

  public abstract Point getInputConnnection();

  public abstract Point getOutputConnnection();

  /* ----------------------- connecting lines ----------------------- */

  protected
  boolean
  computeChildBounds(final Vector list,
                     final int minx[], final int maxx[],
                     final int miny[], final int maxy[],
                     final boolean alldot[])
  {
    // The int and boolean arrays are one-element out parameters and each may be null. alldot[0] is
    // set true before the expanded check, so a collapsed figure reports true, returns false and
    // leaves list and bounds untouched. Otherwise only ComponentWithLines children with connection
    // support are collected, in child order, and false is returned when none qualify.
    if (alldot != null)
      alldot[0] = true;
    if (!getModel().getExpanded())
      return false;
    int xMin = Integer.MAX_VALUE;
    int xMax = Integer.MIN_VALUE;
    int yMin = Integer.MAX_VALUE;
    int yMax = Integer.MIN_VALUE;
    if (list != null)
      list.clear();
    int count = 0;
    ComponentWithLines child;
    for (Iterator iterator = getFiltredChildren().iterator(); iterator.hasNext();) {
      Object component = iterator.next();
      if (!(component instanceof ComponentWithLines))
        continue;
      child = (ComponentWithLines)component;
      if (!child.getConnectionSupport())
        continue;
      // One solid child is enough to make the shared stub solid in drawConnection.
      if (child.getInputConnectionType() == TYPE_SOLID)
        if (alldot != null)
          alldot[0] = false;
      // The box covers input points only; inputs at (50,10) and (50,90) give x 50 to 50 and y 10
      // to 90.
      Point input = child.getInputConnnection();
      if (input.x < xMin)
        xMin = input.x;
      if (input.x > xMax)
        xMax = input.x;
      if (input.y < yMin)
        yMin = input.y;
      if (input.y > yMax)
        yMax = input.y;
      if (list != null)
        list.add(child);
      count++;
    }
    child = null;

    if (count == 0)
      return false;

    if (minx != null)
      minx[0] = xMin;
    if (maxx != null)
      maxx[0] = xMax;
    if (miny != null)
      miny[0] = yMin;
    if (maxy != null)
      maxy[0] = yMax;
    return true;
  }

  /**
   * Points above mid go into first, points at or below mid into second. Each list stays sorted by distance
   * from mid, nearest first, and equal distances go after existing entries. For example, with mid=100
   * and y values 90, 60, 95, first becomes 95, 90, 60.
   */
  protected
  void
  distributeByY(final Vector children,
                final int mid, final Vector first, final Vector second)
  {
    ComponentWithLines child;
    for (Iterator iterator = children.iterator(); iterator.hasNext();) {
      child = (ComponentWithLines)iterator.next();
      Point input = child.getInputConnnection();
      if (input.y < mid) {
        int distance = mid - input.y;
        int count = first.size();
        int index;
        for (index = 0; index < count; index++) {
          ComponentWithLines other = (ComponentWithLines)first.elementAt(index);
          int otherDistance = mid - other.getInputConnnection().y;
          if (otherDistance > distance)
            break;
        }
        first.insertElementAt(child, index);
      } else {
        int distance = input.y - mid;
        int count = second.size();
        int index;
        for (index = 0; index < count; index++) {
          ComponentWithLines other = (ComponentWithLines)second.elementAt(index);
          int otherDistance = other.getInputConnnection().y - mid;
          if (otherDistance > distance)
            break;
        }
        second.insertElementAt(child, index);
      }
    }
    child = null;
  }

  /**
   * Mirror of distributeByY along x: inputs left of mid go into first, those at or right of mid
   * into second, each kept nearest to mid first with ties after earlier entries. With mid=100 and
   * x values 130, 100, 110, second becomes 100, 110, 130.
   */
  protected
  void
  distributeByX(final Vector children,
                final int mid, final Vector first, final Vector second)
  {
    ComponentWithLines child;
    for (Iterator iterator = children.iterator(); iterator.hasNext();) {
      child = (ComponentWithLines)iterator.next();
      Point input = child.getInputConnnection();
      if (input.x < mid) {
        int distance = mid - input.x;
        int count = first.size();
        int index;
        for (index = 0; index < count; index++) {
          ComponentWithLines other = (ComponentWithLines)first.elementAt(index);
          int otherDistance = mid - other.getInputConnnection().x;
          if (otherDistance > distance)
            break;
        }
        first.insertElementAt(child, index);
      } else {
        int distance = input.x - mid;
        int count = second.size();
        int index;
        for (index = 0; index < count; index++) {
          ComponentWithLines other = (ComponentWithLines)second.elementAt(index);
          int otherDistance = other.getInputConnnection().x - mid;
          if (otherDistance > distance)
            break;
        }
        second.insertElementAt(child, index);
      }
    }
    child = null;
  }

  /**
   * Draws a staircase starting at (startX, startY). For each child, a trunk step runs to its row or column
   * and then a branch runs to its input. The trunk step is solid while any remaining child is
   * solid. The branch follows the child's own type. Relies on the nearest-first order.
   */
  protected
  void
  drawBranches(final Graphics g, final int startX, final int startY, final Vector children)
  {
    Point corner = new Point();
    Point trunk = new Point(startX, startY);
    int count = children.size();
    for (int index = 0; index < count; index++) {
      ComponentWithLines child =
        (ComponentWithLines)children.elementAt(index);
      boolean restDotted = true;
      // Input types dotted, solid, dotted give trunk steps solid, solid, dotted, since a solid
      // child further out still hangs from the earlier trunk steps.
      for (int rest = index; rest < count; rest++) {
        if (((ComponentWithLines)children.elementAt(rest)).getInputConnectionType() ==
          TYPE_SOLID)
        {
          restDotted = false;
          break;
        }
      }

      Point input = child.getInputConnnection();

      if (restDotted == false) {
        g.setLineStyle(Graphics.LINE_SOLID);
      } else {
        g.setLineStyle(Graphics.LINE_DOT);
      }

      // In horizontal layout the trunk runs vertically at a fixed x and each branch runs sideways
      // to its input; in vertical layout the roles swap.
      if (getHorisontal()) {
        corner.x = trunk.x;
        corner.y = input.y;
      } else {
        corner.y = trunk.y;
        corner.x = input.x;
      }
      g.drawLine(trunk, corner);

      if (child.getInputConnectionType() == TYPE_SOLID)  {
        g.setLineStyle(Graphics.LINE_SOLID);
      } else {
        g.setLineStyle(Graphics.LINE_DOT);
      }

      g.drawLine(corner, input);

      // Moving the trunk end to the last corner makes each step cover only the gap from the
      // previous child, which is why nearest-first order matters.
      if (getHorisontal())
        trunk.y = corner.y;
      else
        trunk.x = corner.x;
    }

    corner = null;
    trunk = null;
  }

  /**
   * Draws nothing when this figure lacks connection support or computeChildBounds finds no
   * connectable children, as when the model is collapsed.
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

    if (computeChildBounds(vec, minx, maxx, miny, maxy, alldot) == false)
      return;

    // Integer midpoints of the input box; inputs spanning y 40 to 121 give my=80.
    int my = (miny[0] + maxy[0]) / 2;
    int mx = (minx[0] + maxx[0]) / 2;

    Color oldForeColor = g.getForegroundColor();
    int oldLineWidth = g.getLineWidth();
    int oldLineStyle = g.getLineStyle();

    g.setForegroundColor(ColorConstants.black);
    g.setLineWidth(1);

    // The stub is dotted only when every connected child is dotted.
    if (alldot[0] == false)
      g.setLineStyle(Graphics.LINE_SOLID);
    else
      g.setLineStyle(Graphics.LINE_DOT);

    if (getHorisontal()) {
      // The stub stops halfway toward the nearest input column, truncated toward p1; with p1.x=100
      // and minx=160 it ends at x=130, where both staircases start at height my.
      Point midp = new Point(p1.x + (minx[0] - p1.x)/2, p1.y);
      g.drawLine(p1, midp);
      Vector up= new Vector();
      Vector down = new Vector();
      distributeByY(vec, my, up, down);
      drawBranches(g, midp.x, my, up);
      drawBranches(g, midp.x, my, down);
    } else {
      // Vertical counterpart: the stub stops halfway down to the topmost input row and both
      // staircases start at x=mx.
      Point midp = new Point(p1.x, p1.y + (miny[0] - p1.y)/2);
      g.drawLine(p1, midp);
      Vector left = new Vector();
      Vector right = new Vector();
      distributeByX(vec, mx, left, right);
      drawBranches(g, mx, midp.y, left);
      drawBranches(g, mx, midp.y, right);
    }

    // Restoring the saved state keeps these settings from leaking into later painting with the
    // same Graphics.
    g.setForegroundColor(oldForeColor);
    g.setLineWidth(oldLineWidth);
    g.setLineStyle(oldLineStyle);
  }
}
