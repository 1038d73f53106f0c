/*
 * Loads the intro.jpg resource found next to this class into an SWT image, sizes the canvas to it
 * and paints it stretched over the whole client area. The image lives as long as the canvas and is
 * freed in dispose. If any setup step throws, the trace is printed and the remaining steps are
 * skipped. Without an image, the preferred size falls back to 5 by 5.
 */
package com.prireren.xmlstudio.licmanager;

import java.io.InputStream;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public class IntroCanvas extends Canvas {
	
	private Image image = null;
	private boolean loaded;

	public IntroCanvas(Composite parent, int style) {
		super(parent, style);

		try {
			InputStream is = getClass().getResourceAsStream("intro.jpg");
			image = new Image(getDisplay(), is);
			is.close();
			
			setSize(image.getBounds().width, image.getBounds().height);
			
			addPaintListener(new PaintListener() {
				public void paintControl(PaintEvent e) {
					if (image == null || image.isDisposed())
						return;
					Rectangle ca = getClientArea();
					Rectangle ba = image.getBounds();
					// Draws the full source rectangle scaled into the client area, so a resized
					// canvas stretches the image rather than cropping it.
					e.gc.drawImage(image, ba.x, ba.y, ba.width, ba.height, ca.x, ca.y, ca.width, ca.height);
				}
			});
			
		} catch (Exception ex) {ex.printStackTrace();}
	}
	
	public void dispose() {
		// Frees the native image before the widget goes; the isDisposed check keeps a second call
		// from disposing it twice.
		if (image != null && !image.isDisposed()) image.dispose();
		super.dispose();
	}
	
	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		// Without a loaded image a small placeholder size is reported, so layouts still get a
		// non-zero size.
		if (image == null) return new Point(5, 5);
		return new Point(image.getBounds().width, image.getBounds().height);
	}

}
