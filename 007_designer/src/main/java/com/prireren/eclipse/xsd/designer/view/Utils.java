/*
 * Static helpers for lists of figures: reading the expanded state, hiding figures, picking
 * children by model ID, finding the largest preferred size above a lower bound, and packing SWT
 * colors into ints.
 */
package com.prireren.eclipse.xsd.designer.view;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.graphics.Color;

public class Utils {
	/**
	 * Figures that are not Components count as expanded.
	 */
	public static boolean getExpanded(IFigure figure) {
		boolean res = true;
		if (figure instanceof Component)
			res = ((Component) figure).getModel().getExpanded();
		return res;
	}

	public static void hideAll(List list) {
		IFigure f;
		for (Iterator iterator = list.iterator(); iterator.hasNext(); f
				.setVisible(false))
			f = (IFigure) iterator.next();

	}

	/**
	 * With matches true, children whose model ID equals type are kept; with false, all the others
	 * are. Each child must be a Component. Returns a new list, which is empty when there are no
	 * children.
	 */
	public static List getChildObjects(IFigure parent, int type,
			boolean matches) {
		List list = new ArrayList();
		List children = parent.getChildren();
		if (children == null)
			return list;
		int i = 0;
		for (int n = children.size(); i < n; i++) {
			Component component = (Component) children.get(i);
			if (matches) {
				if (component.getModel().getID() == type)
					list.add(component);
				continue;
			}
			if (component.getModel().getID() != type)
				list.add(component);
		}

		return list;
	}

	public static void hideSkipped(List list, List except) {
		IFigure f;
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			f = (IFigure) iterator.next();
			// Figures in except are left as they are, not made visible.
			if (!except.contains(f))
				f.setVisible(false);
		}

	}

	public static int getMaxWidth(List list, int fixedWidth) {
		int size = 0;
		int gap = ViewParametersResolver.getGap();
		int maxWidth = 0;
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			IFigure f = (IFigure) iterator.next();
			size = f.getPreferredSize().width;
			if (size > maxWidth)
				maxWidth = size;
		}

		// fixedWidth is a lower bound on the width plus two gaps. For example, gap 5, widest child
		// 80 and fixedWidth 120 give 110, and an empty list gives fixedWidth minus two gaps.
		if (maxWidth + 2 * gap < fixedWidth)
			maxWidth = fixedWidth - 2 * gap;
		return maxWidth;
	}

	public static int getMaxHeight(List list, int maximalHeight) {
		int size = 0;
		int gap = ViewParametersResolver.getGap();
		int maxHeight = 0;
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			IFigure f = (IFigure) iterator.next();
			size = f.getPreferredSize().height;
			if (size > maxHeight)
				maxHeight = size;
		}

		// maximalHeight works the same way, as a lower bound on the height plus two gaps.
		if (maxHeight + 2 * gap < maximalHeight)
			maxHeight = maximalHeight - 2 * gap;
		return maxHeight;
	}

	public static int getIntFromColor(Color c) {
		// Red goes into the low byte, green and blue above it, and 0xff into the top byte; for
		// example, red 1, green 2, blue 3 give 0xFF030201.
		return c.getRed() | c.getGreen() << 8 | c.getBlue() << 16
				| 0xff000000;
	}

	public static Color getColorFromInt(int rgb) {
		// Reverses getIntFromColor, ignoring the top byte. Each call allocates a new Color with a
		// null device.
		return new Color(null, rgb & 0xff, (rgb & 0xff00) >> 8,
				(rgb & 0xff0000) >> 16);
	}
}
