/*
 * Paints the diagram's background layer in one of three modes, chosen on every paint. It shows an
 * error page when an error message has been set, an empty-diagram title with a rule under it when
 * the layer has no children, and otherwise the children as usual. setErrorMessage stores the
 * message and detail texts that the error page reads. The message stays until it is replaced, and
 * setting it to null brings back normal painting.
 */
package com.prireren.eclipse.uml4xsd.figures;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Font;

/**
 * Background layer of the UML diagram; shows an error or an empty-diagram notice
 */
public class DiagramFigure extends FreeformLayer {

	/**
	 * The error page takes precedence: while a message is set, no children are painted, even if
	 * some exist.
	 */
	protected void paintClientArea(Graphics graphics) {
		if (message != null) {
			paintErrorMessage(graphics);
		} else {
			if (getChildren() == null || getChildren().size() == 0) {
				paintErrorTitle(graphics);
			} else {
				super.paintClientArea(graphics);
			}
		}
	}

	protected void paintEmptyLabel(Graphics graphics) {
		graphics.setForegroundColor(FigureFactory.NO_ELEMENT_LABEL_COLOR);
		int x = graphics.getFontMetrics().getAverageCharWidth() * FigureFactory.NO_ELEMENT_LABEL_TITLE.length();
		int y = graphics.getFontMetrics().getHeight();
		x = getSize().width/2 - x;
		y = getSize().height/2 - y;
		graphics.drawText(FigureFactory.NO_ELEMENT_LABEL_TITLE, x, y);
	}

	protected void paintErrorMessage(Graphics graphics) {
		int x = 20;
		int y = 3;
		int w = getSize().width;
		int h = getSize().height;
		
        // background
		graphics.setBackgroundColor(FigureFactory.ERROR_BACKGROUND_COLOR);
        
		// title
        graphics.setForegroundColor(FigureFactory.ERROR_MESSAGE_COLOR);
		Font f = JFaceResources.getHeaderFont();
		Dimension d = FigureUtilities.getTextExtents(message, f);
		d.width = d.width < w - 2*x ? d.width : d.width - 2*x;
		graphics.setFont(f);
		graphics.drawText(message, x, y);
        // The banner goes a fixed 60 pixels below the title's top rather than below the measured
        // title height.
        y += 60;
        
        // banner
        f = JFaceResources.getBannerFont();
		graphics.setFont(f);
        graphics.setForegroundColor(FigureFactory.ERROR_BANNER_COLOR);
        graphics.setBackgroundColor(FigureFactory.ERROR_BACKGROUND_COLOR);
        d = FigureUtilities.getTextExtents(FigureFactory.BANNER_TEXT, f);
        d.width = d.width < w - 2*x ? d.width : d.width - 2*x;
        graphics.drawText(FigureFactory.BANNER_TEXT, x+5, y);                 
        y += d.height + 2;  // 2 - padding
        
        // line
		graphics.setBackgroundColor(FigureFactory.ERROR_LINE_COLOR);
		graphics.fillRectangle(15, y, getSize().width-30, 3);
		y += 5;
        
        // description
		f = FigureFactory.getDefaultFont();
		d = FigureUtilities.getTextExtents(detail, f);
		d.width = d.width < w - 2*x ? d.width : d.width - 2*x;
		graphics.setFont(f);
        graphics.setForegroundColor(FigureFactory.ERROR_TEXT_COLOR);
        graphics.setBackgroundColor(FigureFactory.ERROR_BACKGROUND_COLOR);
		graphics.drawText(detail, x+5, y);                 
	}
	
	private String message;
	private String detail;

	/**
	 * Set error message
	 */
	public void setErrorMessage(int errType, String message, String detail) {
		this.message = message;
		this.detail = detail;
	}

	/**
	 * Uses the same title and rule layout as the error page, but with the empty-diagram text. The
	 * rule sits directly below the title, at y = 3 + title height + 2.
	 */
	protected void paintErrorTitle(Graphics graphics) {
		int x = 20;
		int y = 3;
		int w = getSize().width;
		int h = getSize().height;
		
        // background
		graphics.setBackgroundColor(FigureFactory.ERROR_BACKGROUND_COLOR);
        
		// title
        graphics.setForegroundColor(FigureFactory.ERROR_MESSAGE_COLOR);
		Font f = JFaceResources.getHeaderFont();
		Dimension d = FigureUtilities.getTextExtents(FigureFactory.NO_ELEMENT_LABEL_TITLE, f);
		d.width = d.width < w - 2*x ? d.width : d.width - 2*x;
		graphics.setFont(f);
		graphics.drawText(FigureFactory.NO_ELEMENT_LABEL_TITLE, x, y);
        y += d.height + 2;  // 2 - padding
        
        // line
		graphics.setBackgroundColor(FigureFactory.ERROR_LINE_COLOR);
		graphics.fillRectangle(15, y, getSize().width-30, 3);
	}
}
