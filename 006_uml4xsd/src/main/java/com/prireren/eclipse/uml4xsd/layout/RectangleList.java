package com.prireren.eclipse.uml4xsd.layout;

import com.prireren.core.utils.log.Assert;
import com.prireren.eclipse.uml4xsd.layout.primitives.SimpleLine;

import java.util.ArrayList;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Raw list whose elements are all Rectangles. getRectangle casts without checking.
 */
class RectangleList extends ArrayList {
	public RectangleList() {
		super();
	}

	public RectangleList(int capacity) {
		super(capacity);
	}

	public Rectangle getRectangle(final int index) {
		return (Rectangle) super.get(index);
	}

	/**
	 * Пересекает ли отрезок хотя бы один из прямоугольников в списке?. Защищает
	 * от случаев касания в точке целевой. Возвращает ближайшую к разрешенной
	 * точку пересечения.
	 */
    public Point getRayIntersection(final Point startPoint, final Point targetPoint, final Rectangle crossedRect) {

		// ищем ближайшее к разрешенной точке пересечение
		Rectangle rectToTest;
		// Keeps the crossing nearest startPoint over all obstacles. A crossing that lands exactly
		// on a rectangle corner is ignored, so a path may graze corners.
		Point returnPoint = null;
		Point nextPoint = null;
		Rectangle theCrossedRect = null;
		int minDistance = 0;

		for (int i = 0; i < size(); i++) {

			rectToTest = getRectangle(i);

			// Rectangles that checkBetweenPoints does not place between the two points are never
			// tested.
			if (!CoordUtils.checkBetweenPoints(startPoint, targetPoint, rectToTest))
				continue;

			nextPoint = CoordUtils.getClosestPoint(startPoint, new SimpleLine(startPoint, targetPoint).getRectangleIntersection(rectToTest));
			if (nextPoint != null) {

				// отрезок может касаться углом,
				// либо задевать. защищаем
				if (nextPoint.equals(rectToTest.getBottomLeft()) || nextPoint.equals(rectToTest.getBottomRight())
						|| nextPoint.equals(rectToTest.getTopLeft()) || nextPoint.equals(rectToTest.getTopRight())) {

					// было бы неправильным думать, что контакт отрезка с углом все время выглядит например
					// так -, в количестве трех точек 
					// иногда может получить лишь одно касание угла
					continue;
				}

				// Squared distance, e.g. (0,0) to (3,4) gives 25. Comparing squares keeps the same
				// order without a square root.
				int tDistance = startPoint.getDistance2(nextPoint);

				if (returnPoint == null) {
					returnPoint = nextPoint.getCopy();
					theCrossedRect = rectToTest;
					minDistance = tDistance;
				} else {
					// Strictly less, so on a tie the rectangle earlier in the list wins.
					if (tDistance < minDistance) // если расстояние меньше предыдущего
					{
						minDistance = tDistance;
						returnPoint = nextPoint.getCopy();
						theCrossedRect = rectToTest;
					}
				}
			}
		}


		// crossedRect is written only when a crossing was found. Otherwise it keeps its previous
		// bounds and null is returned.
		if (theCrossedRect != null)
			crossedRect.setBounds(theCrossedRect);

		return returnPoint;

	}

	/**
	 * Лежит ли точка на прямоугольнике? Возвращает этот прямоугольник
	 *
	 */
	public Rectangle contains(final Point p) {
		// Bounds are inclusive on all four sides, up to right() and bottom(). The first match in
		// list order is returned, or null if none.
		Rectangle rectToTest;

		for (int i = 0; i < size(); i++) {

			rectToTest = getRectangle(i);

			if (rectToTest.x <= p.x && rectToTest.right() >= p.x) {
				if (rectToTest.y <= p.y && rectToTest.bottom() >= p.y)
					return rectToTest;
			}
		}
		return null;
	}

	/**
	 * A null obstacle fails the assertion. An equal rectangle (same x, y, width, height) is
	 * replaced in place, so the list holds no duplicates.
	 */
	public void add(final Rectangle obstacle) {
		Assert.assertNotNull(obstacle);

		int location;
		location = indexOf(obstacle);
		if (location == -1)
			super.add(obstacle);
		else
			set(location, obstacle);
	}

	/**
	 * Each segment is tested as the rectangle spanned by its two end points.
	 */
	public boolean intersects(final Point start, final Point end, final Point end1) {
		// отрезок 1
		Rectangle segmentRect1 = new Rectangle(start, end);

		// отрезок 2
		Rectangle segmentRect2 = new Rectangle(end, end1);


		for (int i = 0; i < size(); i++)
			if (overlaps(getRectangle(i), segmentRect1) || overlaps(getRectangle(i), segmentRect2))
				return true;

		return false;
	}

	public boolean intersects(final Point start, final Point end) {
		Rectangle segmentRect = new Rectangle(start, end);

		for (int i = 0; i < size(); i++)
			if (overlaps(getRectangle(i), segmentRect))
				return true;

		return false;
	}

	/**
	 * Що б не могло быть касания и пересечения вершинов двух прямоугольников
	 * это проверяется в том числе - однако касание, как мы разрешаем принимает
	 * ненулевое значение
	 */
	private boolean overlaps(Rectangle r1, Rectangle r2) {
		// Touching is not an overlap. An obstacle at x=100 against a segment column at x=100 gives
		// 101 < 101, which is false. An obstacle whose right() is 100 gives 100 > 100, which is
		// also false.
		return (r1.x + 1 < r2.x + r2.width && r1.y + 1 < r2.y + r2.height && r1.x + r1.width > r2.x && r1.y + r1.height > r2.y);
	}

	/**
	 * Strict bounds, unlike contains: points on an edge are not inside.
	 */
	public boolean containsInternally(Point p) {

		Rectangle rectToTest;

		for (int i = 0; i < size(); i++) {
			rectToTest = getRectangle(i);
			if (p.x > rectToTest.x && p.y > rectToTest.y && p.x < rectToTest.x + rectToTest.width && p.y < rectToTest.y + rectToTest.height)
				return true;
		}
		return false;
	}

}
