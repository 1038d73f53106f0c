package com.prireren.eclipse.xmleditor.viewersupport;

import org.eclipse.jface.text.source.ISharedTextColors;
import org.eclipse.swt.graphics.Color;

/**
 * Specification for a color manager.
 * 
 */
public interface IColorManager extends ISharedTextColors 
{		
	/**
	 * Returns the <code>Color<code> bound to the given key.
	 */
	public Color getColor(String color);

	/**
	 * Disposes this color manager.
	 */
	public void dispose();
}
