/*
 * Bundles how one diagram element is drawn: its colors, font, border size and a bit mask that
 * chooses full, short or brief form. The colors are copied from DiagramConstants when the instance
 * is built, so later changes there do not reach existing styles. Figures use the form queries to
 * decide what content to show, for example showing simple type content only outside short form.
 */
package com.prireren.eclipse.uml4xsd.eviewer;

import com.prireren.core.utils.log.Assert;
import com.prireren.eclipse.uml4xsd.figures.FigureFactory;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

public class ElementStyle {
		
	
	/**
	 * The form flags are separate bits; mask 0x110 reads as short but not brief, while 0x100 alone
	 * is neither, which is the full form.
	 */
	public static final int ELEMET_FORM_FULL	= 0x100;
	public static final int ELEMET_FORM_SHORT	= 0x10;
	public static final int ELEMET_FORM_BRIEF	= 0x20;
		

	private int mask;

	private Color figureColor = DiagramConstants.FIGURE_COLOR;
	private Color textColor = DiagramConstants.TEXT_COLOR;
	private Color borderColor = DiagramConstants.BORDER_COLOR;	
	
	private Font font;

	public void setMask(int mask) {
		this.mask = mask;
	}

	private static final Color headerColors[] = {new Color(null,255,9,9),new Color(null,0,160,0),new Color(null,2,2,255),new Color(null,99,99,255)};
	private Color headerColor = headerColors[0];
	/**
	 * Instance fields initialize in declaration order, so figureColor is already set here; a later
	 * setFigureColor does not change the background.
	 */
	private Color backgroundColor = figureColor;
	
	public static Color getHeaderColor(int edgestyle) {
		// Any index outside the array falls back to the first color: 2 gives the third color,
		// while -1 or 7 give the first.
		if(edgestyle<0) return headerColors[0];
		if(edgestyle < headerColors.length) return headerColors[edgestyle];
		return headerColors[0];
	}

	public ElementStyle() {
		this(DiagramConstants.DEFAULT_ELEMENT_STYLE);
	}
	
	public ElementStyle(int mask) {
		setMask(mask);
	}
	
	public ElementStyle copy() {
		
		// Only the header color and the mask are carried over; the other colors, the background
		// and the font reset to their defaults.
		ElementStyle elementStyle = new ElementStyle();
		elementStyle.setHeaderColor(getHeaderColor());
		elementStyle.setMask(getMask());
		return elementStyle;
	}

	public Color getHeaderColor() {
		return headerColor;
	}
	
	public Color getBackgroundColor() {
		return backgroundColor;
	}
	
	public void setHeaderColor(Color color) {
		headerColor = color;
	}

	public Color getBorderColor() {
		return borderColor;
	}
	
	public int getBorderSize() {
		return DiagramConstants.DIAGRAM_BORDER_SIZE;
	}

	public Color getTextColor() {
		return textColor;
	}
	
	public boolean mustShowSimpleTypeContent() {
		return !isShortForm();
	}
	
	public boolean isShortForm() {
		return (mask & ELEMET_FORM_SHORT) != 0;
	}

	public boolean isBriefForm() {
		return (mask & ELEMET_FORM_BRIEF) != 0;
	}

	public int getMask() {
		return mask;
	}

	public int maxEnumLength() {
		return 10;
	}
	
    public void setBackGroundColor(Color color) {
        Assert.assertNotNull(color);
        backgroundColor = color;
    }

	/**
	 * @return Returns the font set, or the default figure font if none is set.
	 */
	public Font getFont() {
		// A font that was never set, or was set to null, falls back to the default figure font.
		return font != null ? font : FigureFactory.getDefaultFont();
	}
		
    /**
     * @param font The font to set.
     */
    public void setFont(Font font) {
        this.font = font;
    }

	
	/**
	 * @param textColor The textColor to set.
	 */
	public void setTextColor(Color textColor) {
        Assert.assertNotNull(textColor);		
		this.textColor = textColor;
	}
	
	/**
	 * @param borderColor The borderColor to set.
	 */
	public void setBorderColor(Color borderColor) {
        Assert.assertNotNull(borderColor);		
		this.borderColor = borderColor;
	}

	/**
	 * @param figureColor The figureColor to set.
	 */
	public void setFigureColor(Color figureColor) {
		Assert.assertNotNull(figureColor);
		this.figureColor = figureColor;
	}

	public Color getFigureColor() {
		return figureColor;
	}
}
