/*
 * Top freeform layer whose layout places its single RootFigure at the origin at that figure's
 * preferred size, so the page area's size follows the root figure's mode.
 */
package com.prireren.eclipse.xsd.utils.print.preview;

import java.util.List;

import org.eclipse.draw2d.AbstractLayout;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;

public class RootLayout extends FreeformLayer {

	public RootLayout() {
		setLayoutManager(new RootLayoutLayout(this));
	}
	
	protected static class RootLayoutLayout extends AbstractLayout {

		private final RootLayout owner;
		
		protected RootLayoutLayout(RootLayout figure) {
			this.owner = figure;
		}
		
		protected Dimension calculatePreferredSize(IFigure container,
				int wHint, int hHint) {
			// Reports a fixed 100 by 100 preferred size, independent of its children.
			return new Dimension(100, 100);
		}

		public void layout(IFigure parent) {
			List children = parent.getChildren();
			// Does nothing unless there is exactly one child and it is a RootFigure.
			if (children.size() != 1) {
				return;
			}
			Object child = children.get(0);
			if (!(child instanceof RootFigure)){
				return;
			}
			RootFigure rootFigure = (RootFigure) child;
			Dimension preferredSize = rootFigure.getPreferredSize();
			rootFigure.setBounds(new Rectangle(0, 0, preferredSize.width,
					preferredSize.height));
		}
		
	}
	
}
