/*
 * Gives a composite a layout that stacks every child over the whole client area and reports the
 * largest child size as the preferred size. It suits a tab folder, where only one page is visible
 * at a time.
 */
package com.prireren.eclipse.uml4xsd.preferences;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

/**
 * A custom <code>Layout</code> for a <code>TabFolder</code>.
 */
class TabFolderLayout extends Layout {

    /* (non-Javadoc)
     * Method declared on Layout.
     */
    protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
        // When both hints are given, they are returned as they are and no child is measured.
        if (wHint != SWT.DEFAULT && hHint != SWT.DEFAULT)
            return new Point(wHint, hHint);

        Control[] children = composite.getChildren();
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < children.length; i++) {
            // Each child is measured unconstrained, and the widest width and tallest height are
            // kept separately. For example, children of 200x50 and 120x150 give 200x150.
            Point size = children[i].computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);
            maxWidth = Math.max(maxWidth, size.x);
            maxHeight = Math.max(maxHeight, size.y);
        }
        // A single hint overrides only its own dimension. For example, a wHint of 300 with
        // children measuring 200x150 gives 300x150.
        if (wHint != SWT.DEFAULT)
            maxWidth = wHint;
        if (hHint != SWT.DEFAULT)
            maxHeight = hHint;
        return new Point(maxWidth, maxHeight);
    }

    /* (non-Javadoc)
     * Method declared on Layout.
     */
    protected void layout(Composite composite, boolean flushCache) {
        Rectangle rect = composite.getClientArea();
        Control[] children = composite.getChildren();
        for (int i = 0; i < children.length; i++) {
            // Every child gets the same rectangle, so the children overlap exactly, and the
            // folder's selection decides which one is shown.
            children[i].setBounds(rect);
        }
    }
}
