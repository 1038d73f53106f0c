/*
 * Shows a chosen color as a swatch image on an SWT push button. Clicking opens a ColorDialog
 * seeded with the current RGB, and a confirmed pick is stored, reported to the one registered
 * listener, and redrawn. The image is sized once from the default font height and reused, while
 * each redraw replaces the single Color it owns. A dispose listener on the button frees both, so
 * their lifetime follows the button.
 */
package com.prireren.eclipse.xsd.designer.preferences;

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

class ColorDesigner
{
	private Point		size;
	private Image		image;
	/**
	 * Null until setColorValue or a dialog pick; updateImage builds a Color from it, so it must be
	 * set before any redraw.
	 */
	RGB					rgb;
	private Color		color;
	Button				button;

	private IColorChangeListener listener = null;
    
    protected void notifyColorChanged()
    {
        if(listener != null)
            listener.onColorChanged();
    }
    
    public void setColorChnageListener(IColorChangeListener listener)
    {
        this.listener = listener;
    }
    
    public static interface IColorChangeListener
    {
        void onColorChanged();
    }
    
	public ColorDesigner(Composite parent)
	{
		button = new Button(parent, SWT.PUSH);
		// The size is computed first because the image is created at exactly this size and is
		// never resized.
		size = computeSize(parent);
		image = new Image(parent.getDisplay(), size.x, size.y);
		GC gc = new GC(image);
		// Filled with the button's own background so the button looks blank until the first color
		// is set.
		gc.setBackground(button.getBackground());
		gc.fillRectangle(0, 0, size.x, size.y);
		gc.dispose();
		button.setImage(image);
		button.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				ColorDialog dialog = new ColorDialog(button.getShell());
				dialog.setRGB(rgb);
				RGB newRGB = dialog.open();
				// A null result means the dialog was cancelled, which leaves the value unchanged
				// and notifies no one.
				if (newRGB != null)
				{
					rgb = newRGB;
					notifyColorChanged();
					updateImage();
				}
			}
		});
		button.addDisposeListener(new DisposeListener()
		{
			public void widgetDisposed(DisposeEvent de)
			{
				if (image != null)
				{
					image.dispose();
					image = null;
				}
				if (color != null)
				{
					color.dispose();
					color = null;
				}
			}
		});
	}
	public RGB getColorValue()
	{
		return rgb;
	}
	public void setColorValue(RGB rgb)
	{
		this.rgb = rgb;
		updateImage();
	}
	public Button getButton()
	{
		return this.button;
	}
	protected void updateImage()
	{
		Display d = button.getDisplay();
		GC gc = new GC(image);

		gc.setForeground(d.getSystemColor(SWT.COLOR_BLACK));
		// SWT draws a rectangle one pixel wider and taller than the given size, so for a 39x15
		// image this frame runs from row 2 to row 13, leaving bands above and below.
		gc.drawRectangle(0, 2, size.x - 1, size.y - 4);

		// The previous Color is disposed before the new one is made, so at most one is held at a
		// time.
		if (color != null)
			color.dispose();

		color = new Color(d, rgb);
		gc.setBackground(color);
		// The fill is inset one pixel inside the frame, covering rows 3 to 12 of a 15-pixel-high
		// image.
		gc.fillRectangle(1, 3, size.x - 2, size.y - 5);
		gc.dispose();
		button.setImage(image);
	}
	protected Point computeSize(Control control)
	{
		GC gc = new GC(control);
		gc.setFont(JFaceResources.getFontRegistry().get(JFaceResources.DEFAULT_FONT));
		int height = gc.getFontMetrics().getHeight();
		gc.dispose();
		// Width is three font heights minus six, so a 15-pixel font gives a 39x15 swatch.
		return new Point(height * 3 - 6, height);
	}
}
