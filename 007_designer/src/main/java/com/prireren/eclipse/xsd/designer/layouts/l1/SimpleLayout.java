/*
 * Positions a SimpleComponent's filtered children below its view area and returns the resulting
 * size. It flows them into rows when getHorisontal is true and into columns otherwise, and layout
 * and calculatePreferredSize share each routine through the resize flag. A child whose getLinable
 * is false never shares a row or column with the child before it. Collapsed or childless
 * components measure as the view area padded by gapInternal, and their children are hidden on
 * layout.
 */
package com.prireren.eclipse.xsd.designer.layouts.l1;

import com.prireren.eclipse.xsd.designer.view.ComplexComponent;
import com.prireren.eclipse.xsd.designer.view.Component;
import com.prireren.eclipse.xsd.designer.view.SimpleComponent;
import com.prireren.eclipse.xsd.designer.view.Utils;
import com.prireren.eclipse.xsd.designer.view.ViewParametersResolver;
import com.prireren.schema.model.XSSimpleType;

import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class SimpleLayout extends XYLayout {
	protected static Rectangle bounds = new Rectangle();
	protected SimpleLayout() {
		super();
	}
	public static SimpleLayout createInstance() {
		return new SimpleLayout();
	}

	public static Dimension process(Point location, SimpleComponent sc, boolean resize) {
		int gap = ViewParametersResolver.getGap();
		int gapInternal = ViewParametersResolver.getGapInternal();

		boolean expanded = Utils.getExpanded(sc);
		List children = sc.getChildren();
		List filtered = sc.getFiltredChildren();
		int mw = sc.getViewWidth() + 2 *  gapInternal;
		int mh = sc.getViewHeight() + 2 * gapInternal;
		if (!expanded || filtered.size()==0) {
			if (resize)
				Utils.hideAll(children);
			return new Dimension(mw, mh);
		}
		Component c;
		if (resize)
			Utils.hideSkipped(children, filtered);
		// mw becomes the row width limit and is also passed to each child as its width hint.
		mw = Utils.getMaxWidth(filtered, mw);
		int y = mh;
		int w = 0;
		int h = 0;
		
		int i = 0;
		int count = filtered.size();
		while (i < count) {
			c = (Component)filtered.get(i);
			
			Dimension d = c.getPreferredSize(mw, -1);
			if(w == 0)
			{ // first element in the row
				Rectangle r = new Rectangle(gap,y,d.width,d.height);
				r.width += 0;
				if (resize)
				{
					r.translate(location);
					c.setBounds(r);
					c.setVisible(true);
				}
				h = d.height;
				w = d.width;
				// A non-linable first element fills the row, so the next element starts a new one.
				if (!c.getLinable())	// new row
					w = mw;
			}
			else
			{ // second and next element 
				// Each pass either places the element and advances i, or closes the row and
				// retries the same element as a row start, which always places it, so the loop
				// ends. Example: with mw 100, gap 5 and widths 40, 50, 10, the 50 fits because
				// 100-40-5 = 55, giving w 95, but the 10 does not, as 100-95-5 = 0.
				if ( ((mw - w - gap) < d.width) || (!c.getLinable()))
				{ // end of row
					y += h + gap;
					w = 0;
					h = 0;
					// place the same element again as the first one of the new row
					continue;
				}
				else
				{
					Rectangle r = new Rectangle(gap + gap + w,y,d.width,d.height);
					r.width += 0;
					if (resize)
					{
						r.translate(location);
						c.setBounds(r);
						c.setVisible(true);
					}
					w += gap + d.width;
					if (d.height > h)
						h = d.height;
				}
			}
			i++;
		}
		
		// The width is mw plus a gap on each side, never less than the padded view width, and the
		// height closes the last row.
		y += h + gapInternal;
		mw += 2 * gap;
		if (mw < sc.getViewWidth() + 2 * gapInternal)
			mw = sc.getViewWidth() + 2 * gapInternal;
		return new Dimension(mw, y);
	}

	public static Dimension processVer(Point location, SimpleComponent sc, boolean resize) {
		int gap = ViewParametersResolver.getGap();
		int gapInternal = ViewParametersResolver.getGapInternal();

		boolean expanded = Utils.getExpanded(sc);
		List children = sc.getChildren();
		List filtered = sc.getFiltredChildren();
		int mw = sc.getViewWidth() + 2 *  gapInternal;
		int mh = sc.getViewHeight() + 2 * gapInternal;
		if (!expanded || filtered.size()==0) {
			if (resize)
				Utils.hideAll(children);
			return new Dimension(mw, mh);
		}
		Component c;
		if (resize)
			Utils.hideSkipped(children, filtered);
		Object modelObject = sc.getModel().getObject();
		if( modelObject instanceof XSSimpleType)
		{
			if(resize)
			{
				int unused = 0;
			}
		}
		// maxH caps a column's height and can be recomputed by calculateViaChildH.
		int maxH = Utils.getMaxHeight(filtered, mh);
		if( sc.getChildCalculation())
			maxH = sc.calculateViaChildH(maxH);
		int y = 0;
		
		int x = 0;
		int yrow = 0;
		int cw = 0;
		boolean linable = false;
		Rectangle r = new Rectangle();
		
		Iterator it = filtered.iterator();
		while (it.hasNext()) {
			c = (Component)it.next();
			
			Dimension d = c.getPreferredSize();

			// linable starts false, so the first child always opens a column at x = gap and y =
			// mh. A later child opens a new one when the column's first child or this child is
			// non-linable, or when it would pass maxH.
			if ( (!linable) || (!c.getLinable()) || (maxH - gap - y < d.height))
			{ // start a new column
				x += gap + cw;
				y = mh;
				cw = d.width;
				linable = c.getLinable();
			}
			r.setLocation( x, y);
			r.setSize(d);
			if (resize)
			{
				r.translate(location);
				c.setBounds(r);
				c.setVisible(true);
			}
			y += gap + d.height;
			if (y > yrow)
				yrow = y;
			if( cw < d.width)
				cw = d.width;
		}
		
		// x is now the right edge of the last column plus gap.
		x += gap + cw;
		if(x > mw)
			mw = x;
		else
		{ // all childs complex and smaller
			// When the columns are narrower than mw and every child is a ComplexComponent, they
			// are shifted right by half the spare width to centre them. For example, mw 200 and x
			// 120 shift them by 40.
			if(resize)
			{
				boolean allComplex = true;
				for( Object obj : filtered)
				{
					if(!(obj instanceof ComplexComponent))
					{
						allComplex = false;
						break;
					}
				}
				if(allComplex)
				{
					int shift = (mw - x) / 2;
					Point p;
					for( Component cc : (List<Component>)filtered)
					{
						p = cc.getLocation().getCopy();
						p.x += shift;
						cc.setLocation(p);
					}
				}
			}
		}
		
		// yrow already includes the trailing gap below the tallest column.
		y = yrow;
		y += gapInternal;
		return new Dimension(mw, y);
	}

	public void layout(IFigure parent) {
		SimpleComponent sc = (SimpleComponent)parent;
		Point l;
		l = getOrigin(parent);
		if (sc.getHorisontal()) {
			process(l, sc, true);
		} else {
			processVer(l, sc, true);
		}
	}

	protected Dimension calculatePreferredSize(IFigure f, int wHint, int hHint) {
		SimpleComponent sc = (SimpleComponent)f;
		if (sc.getHorisontal()) {
			return process(null, sc, false);
		} else {
			return processVer(null, sc, false);
		}
	}
}
