/*
 * A Draw2d figure that renders an XSAnnotation as a box listing each documentation and appinfo
 * item with an icon, a heading, and its text. On construction each item's text is split on line
 * breaks, word-wrapped to about 48 characters, and stored per item in insertion order, with at
 * most 16 lines across all items. The widest line and the row count then set the figure size,
 * floored at 250 by 80. paintFigure walks the same map, drawing one heading row per item and one
 * row per line.
 */
package com.prireren.eclipse.xsd.designer.view;

import com.prireren.eclipse.xsd.designer.Images;
import com.prireren.schema.model.XSAnnotation;
import com.prireren.schema.model.XSAnnotationItem;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Shape;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class Annotated extends Shape
{
	protected   XSAnnotation     annotation		= null;
	/**
	 * Maps each item with non-blank text to its Vector of wrapped lines; the LinkedHashMap keeps
	 * documentations ahead of appinfos.
	 */
	protected   HashMap          itemTexts 		= null;   
	/**
	 * Counts text lines across all items, not headings; MAX_ITEMS caps it.
	 */
	protected   int          	 itemCount		= 0;

	protected   final static int MAX_LINE_LENGTH= 48;
	protected   final static int MAX_ITEMS      = 16;
	private static final Image   annotationImage		= Images.getImage("XSDAnnotation.gif");
	private static final Image   documentationImage		= Images.getImage("XSDDocumentation.gif");

	protected int                maxLength          = 0;
	protected int                maxWidth           = 0;
	protected final static int   MIN_WIDTH          = 250;
	protected final static int   MIN_HEIGHT         = 80;

	public Annotated(XSAnnotation item)
	{
		annotation = item;
		setBackgroundColor(ViewParametersResolver.getBackgroundColor(7));

		setForegroundColor(ViewParametersResolver.getTextColor(7));
		Font font = ViewParametersResolver.getTextFont();
		setFont(font);
		initialize();

		int w = annotationImage.getBounds().width +
					  3 * ViewParametersResolver.getGapInternal() + maxWidth;


		int imageHeight = annotationImage.getBounds().width;
		if(imageHeight < font.getFontData()[0].getHeight())imageHeight = font.getFontData()[0].getHeight();
		
		// One row per heading plus one per line. For example, with gap 4, row height 16, and two
		// items holding three lines, the height is 2*4 + (16+4)*5 = 108.
		int h = 2 * ViewParametersResolver.getGapInternal() + 
					  (imageHeight + ViewParametersResolver.getGapInternal()) *
					  (itemCount + itemTexts.size());

		// For example, a 16-pixel icon, gap 4, and a widest line of 200 give 228, which is raised
		// to 250.
		if(w<MIN_WIDTH)w=MIN_WIDTH;
		if(h<MIN_HEIGHT)h=MIN_HEIGHT;

		setSize(w, h);
	}

	protected void addLine(String text, Vector v)
	{
		// Once 16 lines are stored, any later line, and any later item, is dropped.
		if(itemCount>=MAX_ITEMS)
			return;
		v.addElement(text);
		
		if(text.length()>maxLength)
		{
			maxLength = text.length();
			if(maxLength>MAX_LINE_LENGTH)
				maxLength = MAX_LINE_LENGTH;
		}
		// Width is measured on the full line, as drawn.
		int len = ViewParametersResolver.getStringWidth(text);
		
		if(len>maxWidth)
		{
			maxWidth = len;
		}
		++itemCount;
	}

	protected void wrapText(String text, Vector v)
	{
		StringTokenizer st = new StringTokenizer(text, " \t");
		String t = null;
		while(st.hasMoreTokens() && itemCount<MAX_ITEMS)
		{
			String s = st.nextToken();
			if(t != null)
			{
				// The check adds the two lengths without the joining space, so a 30-character line
				// and an 18-character word give 48 and are joined into 49 characters. A single
				// word longer than 48 characters stays whole on its own line.
				if((t.length() + s.length()) > MAX_LINE_LENGTH)
				{
					addLine(t, v);
					t = s;
				}
				else
					t = t + " " + s;
			}
			else
				t = s;
		}
		// Flushes the last partial line; addLine drops it if the cap has been reached.
		if(t!= null)
			addLine(t, v);
	}

	protected void addItem(XSAnnotationItem item)
	{
		if(itemCount>=MAX_ITEMS)
			return;
		Vector v = new Vector();
		String s = item.getText().trim();
		// Blank items never enter itemTexts, so they get no heading row.
		if(s.length() == 0)
			return;
		itemTexts.put(item, v);
		StringTokenizer st = new StringTokenizer(s, "\r\n");
		while(st.hasMoreTokens())
		{
			String t = st.nextToken();
			wrapText(t, v);
		}
	}

	protected void addItems(XSAnnotationItem[] items)
	{
		for(int i=0; i<items.length; i++)
			addItem(items[i]);
	}

	protected void initialize()
	{
		itemTexts = new LinkedHashMap();
		itemCount = 0;
		// Starts at the heading length, 13, and addLine caps it at 48.
		maxLength = "Documentation".length();
		addItems(annotation.getDocumentations());
		addItems(annotation.getAppInfos());
	}
	
	protected void fillShape(Graphics graphics)
	{
		graphics.fillRectangle(getBounds());
	}
	
	/**
	 * Left empty, so no border is drawn.
	 */
	protected void outlineShape(Graphics graphics)
	{
	}
	
	public void paintFigure(Graphics graphics)
	{
		super.paintFigure(graphics);
		int gap = ViewParametersResolver.getGapInternal();
		int x = getBounds().x + gap;
		int y = getBounds().y + gap;
		int imageHeight = annotationImage.getBounds().width;
		if(imageHeight < font.getFontData()[0].getHeight())imageHeight = font.getFontData()[0].getHeight();
		// Insertion order: documentation items first, then appinfo items.
		for(Iterator i = itemTexts.keySet().iterator(); i.hasNext(); )
		{
			XSAnnotationItem ai = (XSAnnotationItem)i.next();
			Image image;
			// An ID of 0 selects annotationImage and any other ID selects documentationImage; the
			// heading text is chosen separately, with "Documentation" used only for ID 1.
			if(ai.getItemID() == 0)
				image = annotationImage;
			else
				image = documentationImage;
			graphics.drawImage(image, x, y);
			int dx = x + image.getBounds().width + gap;
			if(ai.getItemID() == 1)
				graphics.drawText("Documentation", dx, y);
			else
				graphics.drawText("AppInfo", dx, y);
			// Rows advance by the same height and gap that the constructor used for sizing, so the
			// text lines up with the computed box.
			y += imageHeight + gap;
			Vector v = (Vector)itemTexts.get(ai);
			for(Enumeration e = v.elements(); e.hasMoreElements(); )
			{
				String s = (String)e.nextElement();
				graphics.drawText(s, dx, y);
				y += imageHeight + gap;
			}
		}
	}
}
