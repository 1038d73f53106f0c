/*
 * Connection anchor that carries a non-negative usage weight and can report and adjust which side
 * of its owner figure it sits on. Side codes are 1 below, 4 above, 8 right, 16 left and 0 none,
 * both in getDirection and in the bend computations. The static helpers turn any anchor into an
 * owner-relative point and push it 15 pixels out from the owner edge, giving the first and last
 * routing points off the figure.
 */
package com.prireren.eclipse.uml4xsd.layout;

import com.prireren.eclipse.uml4xsd.figures.FixedConnectionAnchor;

import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class WeightedConnectionAnchor extends FixedConnectionAnchor {
  /**
   * Incremented by inc and decremented by dec, which stops at 0, so it never goes negative through
   * these two methods.
   */
  private int weight;
  private int baseOffset = 0;


  public WeightedConnectionAnchor(IFigure owner) {
    super(owner);
  }

  /**
   * Returns the weight.
   * @return int
   */
  public int getWeight() {
    return weight;
  }


  /**
   * Увеличение значения веса коннекции
   *
   */
  public void inc() {
    weight ++;
  }

  /**
   * Уменьшение значения веса коннекции
   *
   */
  public void dec() {
    if (weight == 0)
      return;
    weight --;
  }

  /**
   * Returns 1 or 4 when offsetV is zero, depending on topDown, and 8 or 16 when offsetH is zero,
   * depending on leftToRight; the offsetV test wins when both are zero.
   */
  public int getOrientation() {
    if (offsetV == 0)
      return (topDown) ? 1 : 4;
    if (offsetH == 0)
      return (leftToRight) ? 8 : 16;
    return 0;
  }

  /**
   * Returns null unless the requested point and the target point lie on the same nonzero side of
   * the owner. For a bottom side anchor at (50,100) and a request at (60,120) the x difference 10
   * is added to offsetH and the new anchor point is returned 15 pixels further out; on the left or
   * right side the y difference moves offsetV instead, with its sign set by the side.
   */
  public Point alignConnectionPoint(Point anchorPoint, Point targetPoint) {

    Point anchorPointCopy = convertAnchorPoint(this).getCopy();
    Point anchorPoint2 = anchorPoint.getCopy();

    int direction = getDirection(anchorPoint2, getOwner().getBounds());
    int targetDirection = getDirection(targetPoint, getOwner().getBounds());
    if (targetDirection != direction)
      return null;

    if (direction == 0)
      return null;

    if (direction == 1 || direction == 4) {

      int deltaX = anchorPoint2.x - anchorPointCopy.x;
      if (deltaX == 0)
        return null;

      offsetH += 1*deltaX;

      Point realConnectionPoint = convertAnchorPoint(this);
      realConnectionPoint.y += (direction == 1) ? 15 : -15;

      return realConnectionPoint;
    }

    else {

      int deltaY = anchorPoint2.y - anchorPointCopy.y;
      if (deltaY == 0)
        return null;

      int sign = (direction == 8) ? 1 : -1;

      offsetV += sign*deltaY*-1;
      Point realConnectionPoint = convertAnchorPoint(this);
      realConnectionPoint.x += 15*sign;
      return realConnectionPoint;
    }

  }


  /**
   * Resolves the anchor at its own reference point and copies the result, so translating it into
   * owner-relative coordinates does not change what the anchor holds.
   */
  public static Point convertAnchorPoint(ConnectionAnchor anchor) {
        Point ptReference = anchor.getLocation(anchor.getReferencePoint()).getCopy();
        if (anchor.getOwner() != null)
          anchor.getOwner().translateToRelative(ptReference);
        return ptReference;
  }


  /**
   * Returns direction of position for given connection point.
   *
   */
  public int getDirection(Point point, Rectangle rect) {

      // A 5 pixel margin excludes points near the corners: for bounds (0,0,100,50), (50,60) gives
      // 1, while (2,60) gives 0 because it is neither between 5 and 95 in x nor between 5 and 45
      // in y.
      final int s = 5;
      if (point.x > rect.x + s && point.x < rect.right() - s) {
        if (point.y < rect.y)
          return 4;
        if (point.y > rect.bottom())
          return 1;
      }
      if (point.y > rect.y + s && point.y < rect.bottom() - s) {
        if (point.x < rect.x)
          return 16;
        if (point.x > rect.right() )
          return 8;
      }

      return 0;
  }


  public Point getAbsoluteConnectionPoint() {
        return convertAnchorPoint(this);
  }

  /**
   * Returns connection point offset from anchor on some delta value.
   *
   */
  public static Point getAnchorOffsetPoint(ConnectionAnchor anchor) {

    if (anchor.getOwner() != null) {
          Point ptReference = convertAnchorPoint(anchor);
      return offsetOutward(anchor.getOwner().getBounds(), ptReference);
    }
    // An anchor without an owner has no edge to offset from, so the result is null.
    return null;
  }

  /**
   * Moves a copy of the point 15 pixels away from the edge it lies on, testing top, bottom, left,
   * right in that order, so a corner point is pushed vertically. Bottom and right are matched
   * against the last pixel inside, e.g. bounds (0,0,100,50) and point (30,49) give (30,64); a
   * point on no edge comes back unchanged.
   */
  protected static Point offsetOutward(Rectangle rect, Point point) {
    Point p2 = point.getCopy();
    int baseOffset = 15;

    if (rect.y == point.y) {
      p2.y -= baseOffset;
      return p2;
    }

    if (rect.bottom()-1 == point.y) {
      p2.y += baseOffset;
      return p2;
    }

    if (rect.x == point.x) {
      p2.x -= baseOffset;
      return p2;
    }

    if (rect.right()-1 == point.x) {
      p2.x += baseOffset;
      return p2;
    }
    return p2;
  }

  public void setWeight(int newWeight) {
    this.weight = newWeight;
  }


}
