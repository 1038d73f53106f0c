package com.prireren.eclipse.xsd.utils.print.model;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.ScaledGraphics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.widgets.Display;

/**
 * Prints every page of an image scanner on a printer, row by row, reporting each page to the
 * monitor; cancelling the monitor cancels the job. The printer is driven on the display thread,
 * as the operation runs in a forked one. With printDirect the figure is drawn on the printer
 * itself; otherwise each page is first drawn into an image at display resolution and the image
 * is printed, enlarged to the page.
 */
public class PrintImageOperation {

	protected IProgressMonitor monitor = null;
	protected Printer printer = null;
	protected ImageScanner scanner = null;
	protected boolean printDirect = false;

	public PrintImageOperation(IProgressMonitor monitor, Printer printer,
			ImageScanner scanner, boolean printDirect) {
		this.monitor = monitor;
		this.printer = printer;
		this.scanner = scanner;
		this.printDirect = printDirect;
	}

	public void run(final String jobName) throws InvocationTargetException,
			InterruptedException {
		int pagesX = scanner.getPagesCountX();
		int pagesY = scanner.getPagesCountY();
		monitor.beginTask(jobName, pagesX * pagesY);
		try {
			final boolean[] started = new boolean[1];
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					started[0] = printer.startJob(jobName);
				}
			});
			if (!started[0]) {
				throw new InvocationTargetException(new IllegalStateException(
						jobName));
			}
			for (int y = 0; y < pagesY; y++) {
				for (int x = 0; x < pagesX; x++) {
					if (monitor.isCanceled()) {
						Display.getDefault().syncExec(new Runnable() {
							public void run() {
								printer.cancelJob();
							}
						});
						throw new InterruptedException();
					}
					monitor.subTask((y * pagesX + x + 1) + " / " + (pagesX * pagesY));
					printPage(x, y);
					monitor.worked(1);
				}
			}
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					printer.endJob();
				}
			});
		} finally {
			monitor.done();
		}
	}

	protected void printPage(final int x, final int y) {
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				if (!printer.startPage()) {
					return;
				}
				GC gc = new GC(printer);
				try {
					if (printDirect) {
						drawDirect(gc, x, y);
					} else {
						drawAsImage(gc, x, y);
					}
				} finally {
					gc.dispose();
					printer.endPage();
				}
			}
		});
	}

	/** page pixels are display pixels; this is the printer's size of one of them. */
	protected double getPrinterScale() {
		Point dpi = printer.getDPI();
		return (double) dpi.x / scanner.getDisplayDPI();
	}

	protected void drawDirect(GC gc, int x, int y) {
		SWTGraphics swtGraphics = new SWTGraphics(gc);
		ScaledGraphics graphics = new ScaledGraphics(swtGraphics);
		graphics.scale(getPrinterScale());
		scanner.drawToGraphics(graphics, x, y, false);
		graphics.dispose();
		swtGraphics.dispose();
	}

	protected void drawAsImage(GC gc, int x, int y) {
		int width = scanner.getPageWidthPx();
		int height = scanner.getPageHeightPx();
		Image image = new Image(Display.getDefault(), width, height);
		GC imageGC = new GC(image);
		SWTGraphics graphics = new SWTGraphics(imageGC);
		graphics.setBackgroundColor(ColorConstants.white);
		graphics.fillRectangle(0, 0, width, height);
		scanner.drawToGraphics(graphics, x, y, false);
		graphics.dispose();
		imageGC.dispose();
		double scale = getPrinterScale();
		gc.drawImage(image, 0, 0, width, height, 0, 0,
				(int) Math.round(width * scale), (int) Math.round(height * scale));
		image.dispose();
	}
}
