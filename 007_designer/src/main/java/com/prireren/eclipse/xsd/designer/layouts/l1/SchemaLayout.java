/*
 * Stacks a schema's top-level figures downward. XT_LINK figures come first, one per row in a
 * single column, followed by elements, model groups, complex types, simple types, attribute groups
 * and attributes, each type as its own block. process resets the shared static settings and
 * totalWidth before layoutChildren reads and updates them, so layoutChildren depends on process
 * running first. The returned width is the farthest right edge reached, and the height is the
 * final y.
 */
package com.prireren.eclipse.xsd.designer.layouts.l1;

import com.prireren.eclipse.xsd.designer.model.m1.ModelComponent;
import com.prireren.eclipse.xsd.designer.view.SchemaComponent;
import com.prireren.eclipse.xsd.designer.view.Utils;
import com.prireren.eclipse.xsd.designer.view.ViewParametersResolver;

import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;

public class SchemaLayout extends XYLayout {
	protected static Rectangle bounds = new Rectangle();
	protected static int totalWidth = 0;
	protected static int gap = 0;
	protected static int gapV = 0;
	protected static int gapM = 0;
	protected static int maxRowWidth = 0;
	protected static boolean horisontal = true;
	protected SchemaLayout() {
		super();
	}
	
	public static SchemaLayout createInstance() {
		return new SchemaLayout();
	}

	/**
	 * Flows items left to right from x = gap and wraps to a new row when the next item would pass
	 * maxRowWidth, or whenever horisontal is true. y holds the tallest item of the current row. An
	 * empty type returns startY unchanged and adds no gap. Example with horisontal false, gap 10,
	 * gapM 5 and items 50x20 and 60x30: they sit at x 10 and 65, totalWidth becomes 125, and the
	 * method returns startY + 30 + 30 + gapV.
	 */
	private static int layoutChildren(SchemaComponent sc, boolean resize, int startY, int modelType) {
		List v = Utils.getChildObjects(sc, modelType, true);
		if (v.isEmpty())
			return startY;
		IFigure cc;
		int x, y, rw;
		rw = 0;
		x = gap;
		y = 0;
		Iterator it = v.iterator();
		while (it.hasNext()) {
			cc = (IFigure) it.next();
			Utils.getExpanded(cc);
			Dimension d = cc.getPreferredSize();
			// The first item of a row is always placed, even if it is wider than maxRowWidth.
			if (x > gap) {	// not on left edge
				if (x + d.width > maxRowWidth || horisontal) { // the row is full or one item per row
					// move to next row
					startY += y + gap;
					x = gap;
					y = 0;
				}
			}
			if (resize) {
				bounds.setLocation(x, startY);
				bounds.setSize(d);
				cc.setBounds(bounds);
			}
			x += d.width;
			if (x > totalWidth)
				totalWidth = x;
			x += gapM;
			if (y < d.height)
				y = d.height;
		}
		v.clear();
		v = null;
		// Blocks are separated by three gaps, plus gapV when items share rows.
		startY += y + 3 * gap;
		if (!horisontal)
			startY += gapV;
		return startY;
	}

	public static Dimension process(SchemaComponent parent, boolean resize) {
		// With this limit, wrapping in layoutChildren is in practice decided by the horisontal
		// flag.
		maxRowWidth = 1073741823;
		if (maxRowWidth == 0)
			maxRowWidth = 1024;
		horisontal = ViewParametersResolver.getHorisontalLayout();
		gap = ViewParametersResolver.getGap();
		gapV = ViewParametersResolver.getGapVertical();
		gapM = ViewParametersResolver.getGapModel();
		totalWidth = 0;
		Iterator it;
		IFigure cc;
		int y = gap;
		List v = Utils.getChildObjects(parent, ModelComponent.XT_LINK, true);
		it = v.iterator();
		while (it.hasNext()) {
			cc = (IFigure) it.next();
			Dimension d = cc.getPreferredSize();
			// Bounds are computed even for a size query but are applied only when resize is true.
			bounds.setLocation(gap, y);
			bounds.setSize(d);
			if (resize) {
				cc.setBounds(bounds);
				cc.setVisible(true);
			}
			y += d.height + gap;
			if (d.width + gap > totalWidth)
				totalWidth = d.width + gap;
		}
		// each remaining model type is laid out in its own block of rows
		y = layoutChildren(parent, resize, y, ModelComponent.XT_ELEMENT);
		y = layoutChildren(parent, resize, y, ModelComponent.XT_MODEL_GROUP);
		y = layoutChildren(parent, resize, y, ModelComponent.XT_COMPLEX_TYPE);
		y = layoutChildren(parent, resize, y, ModelComponent.XT_SIMPLE_TYPE);
		y = layoutChildren(parent, resize, y, ModelComponent.XT_ATTR_GROUP);
		y = layoutChildren(parent, resize, y, ModelComponent.XT_ATTRIBUTE);
		return new Dimension(totalWidth, y);
	}

	public void layout(IFigure parent) {
		process((SchemaComponent)parent, true);
	}

	protected Dimension calculatePreferredSize(IFigure f, int wHint, int hHint) {
		return process((SchemaComponent)f, false);
	}
}
