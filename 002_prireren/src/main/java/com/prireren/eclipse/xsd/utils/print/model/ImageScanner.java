package com.prireren.eclipse.xsd.utils.print.model;

import java.util.Vector;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Holds what is printed and how: the figure (the whole diagram, or the selected part when not
 * in full mode), the page size and margins in inches, the centering and the scale. It cuts the
 * scaled figure into pages and draws any page on a draw2d Graphics.
 * Pixel values are at the display resolution, the unit of the figure, so at scale 1.0 the
 * figure prints at the size it has on the screen. Image-only mode (image export) draws the bare
 * figure: no margins, header or footer.
 */
public class ImageScanner {

	/**
	 * Told of every change of the page setup, scale, centering or printed part.
	 */
	public interface IImageScannerChangeListener {
		public void onImageScannerChanged();
	}

	/** height of the header and of the footer, in inches. */
	public static final double BAND_HEIGHT = 0.3;

	protected IFigure mainFigure = null;
	protected IFigure secondFigure = null;
	protected String taskName = null;
	protected Image logo = null;

	/** page size in inches; US letter until a printer's size is applied. */
	protected double pageWidth = 8.5;
	protected double pageHeight = 11.0;

	/** margins in inches: 0 left, 1 right, 2 top, 3 bottom. */
	protected double[] margins = { 0.1, 0.1, 0.1, 0.1 };

	protected boolean centerX = true;
	protected boolean centerY = true;
	protected double scaleFactor = 1.0;
	protected boolean fullMode = true;
	protected boolean imageOnly = false;

	protected int displayDPI = 96;

	protected Vector listeners = new Vector();

	public ImageScanner(IFigure mainFigure, IFigure secondFigure, String taskName) {
		this.mainFigure = mainFigure;
		this.secondFigure = secondFigure;
		this.taskName = taskName;
		displayDPI = Display.getDefault().getDPI().x;
	}

	public void addImageScannerChangeListener(IImageScannerChangeListener listener) {
		if (!listeners.contains(listener)) {
			listeners.addElement(listener);
		}
	}

	protected void fireChanged() {
		for (int i = 0; i < listeners.size(); i++) {
			((IImageScannerChangeListener) listeners.elementAt(i)).onImageScannerChanged();
		}
	}

	public String getTaskName() {
		return taskName;
	}

	public void setLogo(Image logo) {
		this.logo = logo;
	}

	public int getDisplayDPI() {
		return displayDPI;
	}

	/**
	 * @param width page width in inches
	 * @param height page height in inches
	 */
	public void setPageSize(double width, double height) {
		pageWidth = width;
		pageHeight = height;
		fireChanged();
	}

	public double getPageWidthInch() {
		return pageWidth;
	}

	public int getPageWidthPx() {
		return (int) Math.round(pageWidth * displayDPI);
	}

	public int getPageHeightPx() {
		return (int) Math.round(pageHeight * displayDPI);
	}

	/**
	 * @param value margin in inches
	 * @param index 0 left, 1 right, 2 top, 3 bottom
	 */
	public void setMargin(double value, int index) {
		margins[index] = value;
		fireChanged();
	}

	public double getMargin(int index) {
		return margins[index];
	}

	public void setCenterPage(boolean x, boolean y) {
		centerX = x;
		centerY = y;
		fireChanged();
	}

	public boolean getCenterPageX() {
		return centerX;
	}

	public boolean getCenterPageY() {
		return centerY;
	}

	public void setScaleFactor(double factor) {
		scaleFactor = factor;
		fireChanged();
	}

	public double getScaleFactor() {
		return scaleFactor;
	}

	/**
	 * @param full true prints the main figure, false the selected one
	 */
	public void setFullMode(boolean full) {
		fullMode = full;
		fireChanged();
	}

	public boolean getSelectionAvailable() {
		return secondFigure != null;
	}

	public void setImageOnly(boolean value) {
		imageOnly = value;
		fireChanged();
	}

	/** the figure printed now: the selection when one is given and full mode is off. */
	protected IFigure getFigure() {
		if (!fullMode && secondFigure != null) {
			return secondFigure;
		}
		return mainFigure;
	}

	protected Rectangle getFigureBounds() {
		IFigure figure = getFigure();
		if (figure == null) {
			return new Rectangle();
		}
		return figure.getBounds();
	}

	public int getFigureWidthPx() {
		return getFigureBounds().width;
	}

	public int getFigureHeightPx() {
		return getFigureBounds().height;
	}

	protected int toPx(double inch) {
		return (int) Math.round(inch * displayDPI);
	}

	protected int getBandHeightPx() {
		return imageOnly ? 0 : toPx(BAND_HEIGHT);
	}

	/** the part of a page the figure is drawn in, in page pixels. */
	protected Rectangle getPrintableArea() {
		if (imageOnly) {
			return new Rectangle(0, 0, getPageWidthPx(), getPageHeightPx());
		}
		int left = toPx(margins[0]);
		int top = toPx(margins[2]) + getBandHeightPx();
		int width = getPageWidthPx() - left - toPx(margins[1]);
		int height = getPageHeightPx() - top - toPx(margins[3]) - getBandHeightPx();
		return new Rectangle(left, top, width, height);
	}

	protected int countPages(double size, int pageSize) {
		if (pageSize <= 0) {
			return 0;
		}
		return (int) Math.ceil(size / pageSize);
	}

	public int getPagesCountX() {
		return countPages(getFigureWidthPx() * scaleFactor, getPrintableArea().width);
	}

	public int getPagesCountY() {
		return countPages(getFigureHeightPx() * scaleFactor, getPrintableArea().height);
	}

	/**
	 * The scale at which the whole figure fits the printable area of one page.
	 */
	public double getFitToOneScaleFactor() {
		Rectangle area = getPrintableArea();
		double fx = (double) area.width / Math.max(1, getFigureWidthPx());
		double fy = (double) area.height / Math.max(1, getFigureHeightPx());
		return Math.min(fx, fy);
	}

	/**
	 * Draws the page as the preview shows it, on white paper.
	 */
	public void drawToGraphics(Graphics graphics, int pageX, int pageY) {
		drawToGraphics(graphics, pageX, pageY, true);
	}

	/**
	 * Draws page (pageX, pageY) with its origin at the graphics' origin.
	 *
	 * @param drawPaper true fills the page white and frames it
	 */
	public void drawToGraphics(Graphics graphics, int pageX, int pageY, boolean drawPaper) {
		int pw = getPageWidthPx();
		int ph = getPageHeightPx();
		Rectangle area = getPrintableArea();
		int pagesX = getPagesCountX();
		int pagesY = getPagesCountY();

		graphics.pushState();
		if (drawPaper) {
			graphics.setBackgroundColor(ColorConstants.white);
			graphics.fillRectangle(0, 0, pw, ph);
			graphics.setForegroundColor(ColorConstants.black);
			graphics.drawRectangle(0, 0, pw - 1, ph - 1);
		}
		if (!imageOnly) {
			drawBands(graphics, area, pageY * pagesX + pageX + 1, pagesX * pagesY);
		}

		IFigure figure = getFigure();
		if (figure != null && area.width > 0 && area.height > 0) {
			// the scaled figure is laid over all pages, centred in their total area when asked
			double fw = getFigureWidthPx() * scaleFactor;
			double fh = getFigureHeightPx() * scaleFactor;
			double offsetX = centerX ? (pagesX * area.width - fw) / 2 : 0;
			double offsetY = centerY ? (pagesY * area.height - fh) / 2 : 0;
			graphics.clipRect(area);
			graphics.translate(
				(int) Math.round(area.x - pageX * area.width + offsetX),
				(int) Math.round(area.y - pageY * area.height + offsetY));
			if (scaleFactor != 1.0) {
				graphics.scale(scaleFactor);
			}
			Rectangle bounds = figure.getBounds();
			graphics.translate(-bounds.x, -bounds.y);
			figure.paint(graphics);
		}
		graphics.popState();
	}

	/** header with logo and task name, footer with logo and page number. */
	protected void drawBands(Graphics graphics, Rectangle area, int page, int pages) {
		int band = getBandHeightPx();
		int headerY = area.y - band;
		int footerY = area.bottom();
		int textX = area.x;
		graphics.setForegroundColor(ColorConstants.black);
		if (logo != null && !logo.isDisposed()) {
			graphics.drawImage(logo, area.x, headerY);
			graphics.drawImage(logo, area.x, footerY);
			textX += logo.getBounds().width + 4;
		}
		if (taskName != null) {
			graphics.drawText(taskName, textX, headerY);
		}
		graphics.drawText(page + " / " + pages, textX, footerY);
	}
}
