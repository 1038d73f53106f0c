/*
 * FreeformLayer that adds the given figures and stacks them top to bottom at x=0, each sized to
 * its preferred size with the internal gap after it. Figures 20 and 30 pixels tall with a gap of 4
 * land at y=0 and y=24.
 */
package com.prireren.eclipse.xsd.designer.view;

import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;

public class DragComponent extends FreeformLayer {

  public void setChilds(final IFigure[] comps) {
    int internal = ViewParametersResolver.getGapInternal();
    int width = 0;
    int height = 0;
    for (int i = 0; i < comps.length; i++) {
      add(comps[i]);

      Dimension pref = comps[i].getPreferredSize();

      if (pref.width > width)
        width = pref.width;

      Rectangle.SINGLETON.setLocation(0, height);
      Rectangle.SINGLETON.setSize(pref);
      comps[i].setBounds(Rectangle.SINGLETON);
      height += pref.height;
      height += internal;
    }
    Rectangle.SINGLETON.setLocation(0, 0);
    Rectangle.SINGLETON.setSize(width, height);
  }
}
