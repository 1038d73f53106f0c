/*
 * Sizes and positions the children of a ComplexComponent next to its own view area. When
 * getHorisontal is true they go in a column to its right, otherwise in a row below it. Both draw2d
 * entry points call the same static routine: with resize false for a size query, and with resize
 * true to set bounds and visibility, so measured and placed sizes agree. The static bounds
 * rectangle is scratch space shared by every instance and call.
 */
package com.prireren.eclipse.xsd.designer.layouts.l1;

import com.prireren.eclipse.xsd.designer.view.ComplexComponent;
import com.prireren.eclipse.xsd.designer.view.Utils;
import com.prireren.eclipse.xsd.designer.view.ViewParametersResolver;

import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class ComplexLayout extends XYLayout {
	protected static Rectangle bounds = new Rectangle();
	protected ComplexLayout() {
		super();
	}
	
	public static ComplexLayout createInstance() {
		return new ComplexLayout();
	}

	/**
	 * Children are stacked in a column at x = w + gapm and centred against the view height, but
	 * never placed above gapi. Example: gapv 5 and heights 20 and 30 give acch 55, so with view
	 * height 40, y = (40-55)/2 = -7, which is raised to gapi. location may be null when resize is
	 * false, because it is used only under resize.
	 */
	protected static Dimension calculateHorizontal(Point location, ComplexComponent c, boolean resize) {
		int gapv = ViewParametersResolver.getGapVertical();
		int gapi = ViewParametersResolver.getGapInternal();
		int gapm = ViewParametersResolver.getGapModel();
		boolean expand = Utils.getExpanded(c);
		List children = c.getChildren();
		List filtered = c.getFiltredChildren();
		int w = c.getViewWidth();
		int h = c.getViewHeight();
		// When collapsed or without filtered children, the size is just the view area padded by
		// gapi on each side.
		if (!expand || filtered.size()==0) {
			if (resize) Utils.hideAll(children);
			return new Dimension(w + 2 * gapi, h+ 2 * gapi);
		}
		if (resize) 
			Utils.hideSkipped(children, filtered);
		int mw = 0;
		int acch = gapv * (filtered.size() - 1);
		Iterator it = filtered.iterator();
		while (it.hasNext()) {
			IFigure f = (IFigure)it.next();
			Dimension d = f.getPreferredSize();
			if (d.width + gapm > mw)
				mw = d.width + gapm;
			acch += d.height;
		}
		int y	= (h - acch) / 2;
		int min = gapi;
		if (y < min)
			y = min;
		int x	= w + gapm;
		it = filtered.iterator();
		while (it.hasNext()) {
			IFigure f = (IFigure)it.next();
			Dimension d = f.getPreferredSize();
			bounds.setLocation(x, y);
			bounds.setSize(d);
			if (resize) {
    			bounds.translate(location);
    			f.setBounds(bounds);
    			f.setVisible(true);
			}
			y += gapv + d.height;
		}
	    if (h < acch)
	    	h = acch;
		// mw already includes gapm, and the height is the larger of the view height and the column
		// height, then padded.
		return new Dimension(w + mw + 2 * gapi, h + 2 * gapi);
	}

	/**
	 * This mirrors the horizontal case: children form a row at y = h + gapm, acch sums their
	 * widths, and x is centred on the view width and clamped to gapi. Each step advances x by gapv
	 * plus the child width.
	 */
	protected static Dimension calculateVertical(Point location, ComplexComponent c, boolean resize) {
		int gapv = ViewParametersResolver.getGapVertical();
		int gapi = ViewParametersResolver.getGapInternal();
		int gapm = ViewParametersResolver.getGapModel();
		boolean expand = Utils.getExpanded(c);
		List children = c.getChildren();
		List filtered = c.getFiltredChildren();
		int w = c.getViewWidth();
		int h = c.getViewHeight();
		if (!expand || filtered.size()==0) {
			if (resize) 
				Utils.hideAll(children);
			return new Dimension(w + 2 * gapi, h+ 2 * gapi);
		}
		if (resize) 
			Utils.hideSkipped(children, filtered);

		int mh = 0;
		int acch = gapv * (filtered.size() - 1);
		Iterator it = filtered.iterator();
		while (it.hasNext()) {
			IFigure f = (IFigure)it.next();
			Dimension d = f.getPreferredSize();
			if (d.height + gapm > mh)
				mh = d.height + gapm;
			acch += d.width;
		}
		int y	= h + gapm;
		int x	= (w - acch) / 2;
		int min = gapi;
		if (x < min)
			x = min;
		it = filtered.iterator();
		while (it.hasNext()) {
			IFigure f = (IFigure)it.next();
			Dimension d = f.getPreferredSize();
			bounds.setLocation(x, y);
			bounds.setSize(d);
			if (resize) {
				bounds.translate(location);
				f.setBounds(bounds);
				f.setVisible(true);
			}
			x += gapv + d.width;
		}
		if (w < acch)
			w = acch;
		// The width grows to the row length if the row is longer, and the height adds the tallest
		// child plus gapm.
		return new Dimension(w + 2 * gapi, h + mh + 2 * gapi);
	}
	
	public void layout(IFigure parent) {
		Point p = getOrigin(parent);
		ComplexComponent c = (ComplexComponent)parent;
		if (c.getHorisontal())
		    calculateHorizontal(p, c, true);
		else
			calculateVertical(p, c, true);
	}

	protected Dimension calculatePreferredSize(IFigure f, int wHint, int hHint) {
		ComplexComponent c = (ComplexComponent)f;
		if (c.getHorisontal()) 
		    return calculateHorizontal(null, c, false);
		return calculateVertical(null, c, false);
	}
}
