/*
 * Shows a color as a swatch image on an SWT push button and lets the user change it through a
 * ColorDialog. The swatch size comes from the default font height. Either a dialog choice or
 * setColorValue stores rgb and repaints the swatch. A dispose listener frees the image and the
 * current Color when the button goes away.
 */
package com.prireren.xmlstudio.ide.preferences;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/***
 * Push button showing a color swatch. Pressing the button opens a
 * ColorDialog to select the color.
 */
public class ColorEditor {

	Button button;

	private Image image;
	private Point size;
	private Color color;
	
	/**
	 * Null until setColorValue or a dialog choice stores a value; getColorValue returns it as is.
	 */
	RGB rgb = null;

	public ColorEditor(Composite parent) {
		button = new Button(parent, SWT.PUSH);
		size = computeSize(parent);
		image = new Image(parent.getDisplay(), size.x, size.y);
		GC gc = new GC(image);
		gc.setBackground(button.getBackground());
		gc.fillRectangle(0, 0, size.x, size.y);
		gc.dispose();
		button.setImage(image);

		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				ColorDialog colorDialog = new ColorDialog(button.getShell());
				colorDialog.setRGB(rgb);
				// open returns null when the dialog is cancelled, so the previous rgb and swatch
				// stay unchanged.
				RGB newColor = colorDialog.open();
				if (newColor != null) {
					rgb = newColor;
					paintImage();
				}
			}
		});
		button.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(final DisposeEvent event) {
				if (image != null) {
					image.dispose();
					image = null;
				}
				if (color != null) {
					color.dispose();
					color = null;
				}
			}
		});
	}

	public RGB getColorValue() {
		return rgb;
	}

	/**
	 * Set rgb value
	 * @param rgb RGB 
	 */
	public void setColorValue(RGB rgb) {
		this.rgb = rgb;
		paintImage();
	}

	public Button getButton() {
		return button;
	}

	/**
	 * Fill the color image according to color value
	 */
	protected void paintImage() {
		final Display display = button.getDisplay();
		final GC gc = new GC(image);
		
	    gc.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
		gc.drawRectangle(0, 2, size.x - 1, size.y - 4);

		// Only one Color is held at a time; the old one is disposed before it is replaced, so
		// repeated repaints do not pile up system colors.
		if (color != null) {
			color.dispose();
		}
		color = new Color(display, rgb);
		gc.setBackground(color);
		// The fill sits one pixel inside the black border: with size 42x16 the border covers x
		// 0..41, y 2..14 and the fill covers x 1..40, y 3..13.
		gc.fillRectangle(1, 3, size.x - 2, size.y - 5);

		gc.dispose();
		button.setImage(image);
	}

	/**
	 * Compute the size of widget
	 * @param control Control
	 * @return Point
	 */
	protected Point computeSize(Control control) {
		GC gc = new GC(control);
		gc.setFont(JFaceResources.getFontRegistry().get(JFaceResources.DEFAULT_FONT));
		int height = gc.getFontMetrics().getHeight();
		gc.dispose();
		// Width is three font heights less six, so a font height of 16 gives a 42x16 swatch.
		return new Point(height * 3 - 6, height);
	}
}
