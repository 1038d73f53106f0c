/*
 * Keeps the obstacle rectangles that connection routing must avoid, together with each rectangle's
 * four edges as orthogonal segments and a box that bounds them all. put copies the rectangle,
 * stores it in a RectangleList (which replaces an equal entry rather than adding a duplicate),
 * widens the bounding box and files the top, bottom, left and right edges in separate segment
 * lists. Routing code reads the rectangles through getRectList, and hasSolidIntersections asks the
 * same list whether one or two path segments overlap any obstacle. remove drops a rectangle only
 * from the rectangle list, so its edges and its share of the bounding box stay.
 */
package com.prireren.eclipse.uml4xsd.layout;

import com.prireren.eclipse.uml4xsd.layout.primitives.LineSegmentList;
import com.prireren.eclipse.uml4xsd.layout.primitives.OrthogonalSegment;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Список препятствий.
 *
 */
public class LineObstaclesList {

  /**
   * Holds copies of every rectangle passed to put; the only store consulted by getRectList and
   * hasSolidIntersections.
   */
  private RectangleList rectangles;
  // координаты точек проверки
  private LineSegmentList rightEdges;
  /**
   * Left and right edges are vertical segments and go to lists built with 1; top and bottom edges
   * are horizontal and go to lists built with 2.
   */
  private LineSegmentList leftEdges;

  private LineSegmentList bottomEdges;
  private LineSegmentList topEdges;

  // ограничивающий прямоугольник, включает в себя все остальные прямоугольники
  Point minPoint = new Point();
  /**
   * Both corners start at (0,0) and only ever move outward, so the bounding box always includes
   * the origin.
   */
  Point maxPoint = new Point();


  public LineObstaclesList() {
    rectangles = new RectangleList();
    rightEdges = new LineSegmentList(1);
    leftEdges = new LineSegmentList(1);
    bottomEdges = new LineSegmentList(2);
    topEdges = new LineSegmentList(2);
  }


  public void put(Rectangle rect) {
    Rectangle theRect = rect.getCopy();

    // добавляем прямоугольник в список и обновляем размеры ограничивающего прямоугольника
    rectangles.add(theRect);
    // For example, a rectangle at (10,20) sized 100x50 has right 110 and bottom 70, so maxPoint
    // grows to at least (110,70) while minPoint stays (0,0) because 10 and 20 are not below 0.
    if (theRect.x < minPoint.x)
      minPoint.x = theRect.x;
    if (theRect.y < minPoint.y)
      minPoint.y = theRect.y;

    if (theRect.right() > maxPoint.x)
      maxPoint.x = theRect.right();
    if (theRect.bottom() > maxPoint.y)
      maxPoint.y = theRect.bottom();

    // теперь добавляем четыре линии. Крайние точки
    OrthogonalSegment theSegment;

    // TOP
    theSegment = new OrthogonalSegment(theRect.getLocation(), theRect.width, false);
    // Top and bottom edges are given the width with false, left and right edges the height with
    // true, each starting from the matching corner.
    topEdges.add(theSegment);

    // BOTTOM
    theSegment = new OrthogonalSegment(theRect.getBottomLeft(), theRect.width, false);
    bottomEdges.add(theSegment);


    // LEFT
    theSegment = new OrthogonalSegment(theRect.getLocation(), theRect.height, true);
    leftEdges.add(theSegment);

    //RIGHT
    theSegment = new OrthogonalSegment(theRect.getTopRight(), theRect.height, true);
    rightEdges.add(theSegment);
  }

  public RectangleList getRectList() {
    return rectangles;
  }

  public void remove(Rectangle rect) {
    rectangles.remove(rect);
  }


  public int getHObstaclesNumber(Point startP, Point endP) {

return 0;
  }


  public int getVObstaclesNumber(Point startP, Point endP) {

    return 0;
  }


  /**
   * Splits the bounding box into a 15 by 15 grid, e.g. a 300 wide box gives 20 wide cells, and
   * picks the edge lists that face the start point: left edges when the path runs rightward or
   * stays level, right edges otherwise, and likewise top or bottom for the vertical direction.
   */
  public void init(Point start, Point end) {

    // подготовка хэш-таблиц для проверки на вхождение препятствий

    int nXHashNumber = 15;
    int nYHashNumber = 15;

    int xSpaces = (maxPoint.x - minPoint.x) / nXHashNumber;
    int ySpaces = (maxPoint.y - minPoint.y) / nYHashNumber;

    int[][] ar_hash = new int[ySpaces][xSpaces];

    // отметим вертикальные прямые слева от точки старта по которым не следует идти
    if (start.x <= end.x)
      leftEdges.getObstaclesNumber(start.x, start.y, end.x, end.y);
        else
      rightEdges.getObstaclesNumber(start.x, start.y, end.x, end.y);

    if (start.y <= end.y)
      topEdges.getObstaclesNumber(start.x, start.y, end.x, end.y);
        else
      bottomEdges.getObstaclesNumber(start.x, start.y, end.x, end.y);

  }


  /**
   * With no topCrossPoint one segment target to rightCrossPoint is tested, otherwise the bent path
   * target to rightCrossPoint to topCrossPoint; RectangleList compares each segment's bounding
   * rectangle with every obstacle.
   */
  public boolean hasSolidIntersections(Point target, Point rightCrossPoint, Point topCrossPoint) {

    if (topCrossPoint == null)
      return rectangles.intersects(target, rightCrossPoint);
        else
      return rectangles.intersects(target, rightCrossPoint, topCrossPoint);
  }


}
