package com.prireren.eclipse.xmleditor.preferences;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

/**
 * Layout that gives every child of a composite the whole client area.
 */
public class TabFolderLayout extends Layout {
  /**
   * Constructs a new instance of this class.
   */
  public TabFolderLayout () {
  }
  /**
   * Computes and returns the size of this layout for a
   * given <code>Composite</code> and a width and height hint.
   * <p>
   *
   * @param composite a <code>Composite</code> to compute the layout
   * @param wHint a width hint
   * @param hHint a height hint
   * @param flush a flush hint
   *
   * @return the size of the layout
   */
  protected Point computeSize (Composite composite, int wHint, int hHint, boolean flush) {
    // Check for the easy case
    if (wHint != SWT.DEFAULT && hHint != SWT.DEFAULT) {
      // When both hints are given, the children are not measured at all.
      return new Point(wHint, hHint);
    }
    	// Loop over all items and find the maximum child extent
    int width = 0;
    int height = 0;
    Control[] children = composite.getChildren ();
    for (int i = 0; i < children.length; i++) {
      Control child = children[i];
      // Width and height are maximized independently. Children of 100x50 and 80x70 give 100x70,
      // and no children give 0x0.
      Point size = child.computeSize (SWT.DEFAULT, SWT.DEFAULT, flush);
      width = Math.max (width, size.x);
      height = Math.max (height, size.y);
    }
    // Hint overrides calculation
    if (wHint != SWT.DEFAULT) {
      // A single hint replaces only its own dimension. The other stays measured.
      width = wHint;
    }
    if (hHint != SWT.DEFAULT) {
      height = hHint;
    }
    return new Point (width, height);
  }
  /**
   * Sets the bounds of every child to the client area of the composite.
   *
   * @param composite the <code>Composite</code> to lay out
   * @param flush not used by this layout
   */
  protected void layout (Composite composite, boolean flush) {
    // Get the size of the tab folder client area
    Rectangle rect = composite.getClientArea();
    // Make each child fill the client area
    Control[] children = composite.getChildren ();
    for (int i = 0; i < children.length; i++) {
      // Every child gets the same bounds and they overlap. Which one is seen depends on
      // visibility, not on this layout.
      children[i].setBounds (rect);
    }
  }
}
