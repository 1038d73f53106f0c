/*
 * Lays figures out row by row at their preferred sizes, in about the square root of the figure
 * count of columns. Each cell's x advances by the figure width plus the width margin. Each new row
 * starts below the tallest figure of the previous row plus the height margin. Constraints are
 * applied only after every rectangle is computed.
 */
package com.prireren.eclipse.uml4xsd.layout;

import com.prireren.eclipse.uml4xsd.figures.UmlElementFigure;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

class DiagramGridLayout extends DynamicDiagramLayout {

	protected void layoutChildren(Rectangle parentRect, List figures) {
		int nCells = figures.size();
		int currentColumn = 0;
		// For example 5 figures give round(2.236) = 2 columns, so rows of 2, 2 and 1; an empty
		// list skips both loops.
		int nColumns = (int) Math.round(Math.sqrt(nCells));
		
		int nowMaxHeight = 0;
		
		final Rectangle[] updatedRectangles = new Rectangle[figures.size()]; 
		
		Point leftTopPoint = parentRect.getLocation().getTranslated(ELEMENT_MIN_MARGIN, ELEMENT_MIN_MARGIN);
		Point currentPoint = leftTopPoint.getCopy();
		
		for (int i = 0; i < figures.size(); i++) {
			if (currentColumn == nColumns) {
				currentColumn = 0;
				currentPoint.x = leftTopPoint.x;
				// Row height is the tallest figure of the finished row, reset for the new row.
				currentPoint.y = currentPoint.y + nowMaxHeight + DEFAULT_HEIGHT_MARGIN;
				nowMaxHeight = 0;
			}
			
			UmlElementFigure figure = (UmlElementFigure) figures.get(i);
			Dimension preferredSize = figure.getPreferredSize();

			Rectangle newRectangle = new Rectangle(currentPoint.getCopy(), preferredSize);
			updatedRectangles[i] = newRectangle;
			currentPoint.x = currentPoint.x + newRectangle.width + DEFAULT_WIDTH_MARGIN;
			
			if (preferredSize.height > nowMaxHeight) {
				nowMaxHeight = preferredSize.height;
			}
			
			currentColumn++;
		}
		
		for (int i = 0; i < figures.size(); i++) {
			setFigureConstraint((IFigure) figures.get(i), updatedRectangles[i], true);
		}
	}
}
