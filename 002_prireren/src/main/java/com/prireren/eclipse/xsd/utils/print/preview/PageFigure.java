/*
 * Draws one preview page by having the page model's ImageScanner paint grid column pageX, row
 * pageY at this figure's location.
 */
package com.prireren.eclipse.xsd.utils.print.preview;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.geometry.Point;

public class PageFigure extends RectangleFigure {
	
	protected PageModel model = null;
	
	public PageFigure(PageModel model) {
		this.model = model;
	}
	
	public int getPageX(){
		return model.getPageX();
	}

	public int getPageY(){
		return model.getPageY();
	}
	
	public void paintFigure(Graphics graphics) {
		Point p = getLocation();
		// The scanner draws relative to the origin, so the graphics are shifted to the figure and
		// shifted back afterwards so later painting is not offset.
		graphics.translate(p.x, p.y);
		model.getScanner().drawToGraphics(graphics, getPageX(), getPageY());
		graphics.translate(-p.x, -p.y);
	}
}
