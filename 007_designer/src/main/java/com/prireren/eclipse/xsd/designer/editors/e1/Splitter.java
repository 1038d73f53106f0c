/*
 * Lays out its visible non-sash children along one axis, with a fixed-width Sash between each pair
 * of neighbours. Each area gets a share of the free space in proportion to a weight stored as
 * control data. layout creates or disposes sashes so their count matches the areas, then places
 * everything; an active control, if set, takes the whole client area instead. While a sash is
 * dragged its position is clamped. On release the two neighbouring areas are resized and every
 * visible area's weight is rewritten as parts of 10000, so later layouts keep the ratio. Focus
 * requests are redirected to the editor's active viewer.
 */
package com.prireren.eclipse.xsd.designer.editors.e1;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Sash;

/**
* Splitter control.
* Lays out its visible children side by side (or one above another), separated
* by sashes. Each area keeps a minimal size of 62 pixels while dragging.
*/
public class Splitter extends Composite {

  /**
   * Thickness in pixels of each sash along the split axis; layout subtracts (areas − 1) × 5 from
   * the client size before sharing out the rest.
   */
  private static final int SASH_WIDTH = 5;
  /**
   * Smallest extent an area keeps while a sash is dragged; the clamp applies only when the client
   * size is at least 2 × 62 + 5 = 129 pixels.
   */
  private static final int MIN_AREA_WIDTH = 62;

  /**
   * Used both as the property name for fixed-size change events and as the data key that
   * maintainSize sets on an area control.
   */
  private static final String MAINTAIN_SIZE = "maintain size";
  
  /**
   * HORIZONTAL places areas left to right with vertical sashes; VERTICAL stacks them top to bottom
   * with horizontal sashes.
   */
  private int orientation = SWT.HORIZONTAL;
  /**
   * Sash i separates areas[i] and areas[i+1]; layout keeps this array's length at areas.length −
   * 1, or zero when there are no areas.
   */
  private Sash[] sashes = new Sash[0];
  /**
   * Visible area controls as of the last layout that found any; handleSashEvent indexes it by sash
   * position, so it must match the sashes array.
   */
  private Control[] areas = new Control[0];
  /**
   * When non-null and not disposed, layout gives this control the whole client area and hides
   * everything else.
   */
  private Control activeControl = null;

// ----------------------------------------------------------------------------  
  public void addFixedSizeChangeListener(PropertyChangeListener listener) {
    this.fixedSizeSupport.addPropertyChangeListener(listener);
  }
// ----------------------------------------------------------------------------  
  protected void fireFixedSizeChange(int oldState, int newState) {
    // PropertyChangeSupport sends the event only when the old and new values differ.
    this.fixedSizeSupport.firePropertyChange(
        MAINTAIN_SIZE, oldState, newState);
  }
// ----------------------------------------------------------------------------  
  public void removeFixedSizeChangeListener(PropertyChangeListener listener) {
    this.fixedSizeSupport.removePropertyChangeListener(listener);
  }
// ----------------------------------------------------------------------------
  protected PropertyChangeSupport fixedSizeSupport =
      new PropertyChangeSupport(this);
// ----------------------------------------------------------------------------
  private Listener sashListener = null;
  
  // Editor whose active viewer receives the focus.
  private XSDEditorAbstract editor = null;
// ----------------------------------------------------------------------------  
/**
* Constructor
*/
public Splitter(XSDEditorAbstract editor, Composite parent, int style) {
  // Only the BORDER bit reaches the Composite; the orientation bits are read from the unfiltered
  // style just below.
  super(parent, filterStyle(style));

  // Any style that contains VERTICAL selects stacking; otherwise the HORIZONTAL default stays.
  if ((style & SWT.VERTICAL) != 0) {
    orientation = SWT.VERTICAL;
  }

  // Re-layout on every resize, so areas and sashes follow the new client area.
  addListener(SWT.Resize, new Listener() {
    public void handleEvent(Event event) {
      layout(true);
    }
  });

  // One shared listener is attached to every sash for Selection events; it handles both drag
  // feedback and the final drop.
  sashListener = new Listener() {
    public void handleEvent(Event event) {
      handleSashEvent(event);
    }
  };

  this.editor = editor;
}
// ----------------------------------------------------------------------------
private static int filterStyle(int style) {
  // Masking keeps BORDER and clears every other bit, such as VERTICAL or scroll styles.
  style &= SWT.BORDER;
  return style;
}
// ----------------------------------------------------------------------------
public int getOrientation() {
  return orientation;
}
// ----------------------------------------------------------------------------
/**
* Answer an array of the children of this splitter control, excluding sashes.
* If visible_only is set, only visible children are returned.
*/
private Control[] getAreaControls(boolean visible_only) {
  // The result grows by one element per accepted child and keeps the order that getChildren
  // returns.
  Control[] children = getChildren();
  Control[] areas = new Control[0];
  for (int i = 0; i < children.length; i++) {
      if (children[i] instanceof Sash)
          continue;
      if (!visible_only || children[i].getVisible()) {
          Control[] newAreas = new Control[areas.length + 1];
          System.arraycopy(areas, 0, newAreas, 0, areas.length);
          newAreas[areas.length] = children[i];
          areas = newAreas;
      }
  }
  return areas;
}
// ---------------------------------------------------------------------
private static final String AREA_WIDTH_KEY = "_area_width_key_";
// ---------------------------------------------------------------------
protected int getAreaWidth(Control control) {
  // Weight written by handleSashEvent; areas that have never been dragged default to 100, so with
  // no drags all areas share the space equally.
  Integer i = (Integer) control.getData(AREA_WIDTH_KEY);
  if (i == null)
    return 100;
  return i.intValue();
}
// ----------------------------------------------------------------------------
public void layout(boolean changed) {
  // Calculate client area.
  Rectangle clientArea = getClientArea();
  // A zero width or height means nothing can be shown yet, so layout returns before touching any
  // sash.
  if (clientArea.width == 0 || clientArea.height == 0)
    return;

  // Collect all visible area controls.
  Control[] allAreas = getAreaControls(true);
  // Unless both the old and the new lists are empty, the areas field always takes the freshly
  // collected visible list.
  if (areas.length == 0 && allAreas.length == 0)
    return;
  areas = allAreas;

  // Make sure there is a Sash for every area (-1).
  if (sashes.length < areas.length - 1) {
    // Existing sashes are kept and new ones are appended; each new sash's style is perpendicular
    // to the split axis.
    Sash[] newSashes = new Sash[areas.length - 1];
    System.arraycopy(sashes, 0, newSashes, 0, sashes.length);
    int style = orientation == SWT.HORIZONTAL ? SWT.VERTICAL : SWT.HORIZONTAL;
    for (int i = sashes.length; i < newSashes.length; i++) {
      newSashes[i] = new Sash(this, style);
      newSashes[i].setBackground(ColorConstants.button);
      newSashes[i].addListener(SWT.Paint, new SashPainter());
      newSashes[i].addListener(SWT.Selection, sashListener);
    }
    sashes = newSashes;
  }

  // Delete redundant sashes.
  if (sashes.length > areas.length - 1) {
    // With no areas left, every sash is disposed.
    if (areas.length == 0) {
      for (int i = 0; i < sashes.length; i++) {
        sashes[i].dispose();
      }
      sashes = new Sash[0];
    } else {
      // Keeps the first areas.length − 1 sashes and disposes the rest.
      Sash[] newSashes = new Sash[areas.length - 1];
      System.arraycopy(sashes, 0, newSashes, 0, newSashes.length);
      for (int i = areas.length - 1; i < sashes.length; i++) {
        sashes[i].dispose();
      }
      sashes = newSashes;
    }
  }

  // Nothing to lay out without areas.
  if (areas.length == 0)
    return;

  // If there is an active control then it shall fill the entire control area.
  // All other areas and sashes will not be visible.
  if (activeControl != null && !activeControl.isDisposed()) {
    // In active-control mode every sash and every other area gets zero bounds, so only the active
    // control is seen.
    for (int i = 0; i < sashes.length; i++) {
      sashes[i].setBounds(0, 0, 0, 0);
    }
    activeControl.setBounds(clientArea);
    for (int i = 0; i < sashes.length; i++) {
      sashes[i].setBounds(0, 0, 0, 0);
    }
    for (int i = 0; i < areas.length; i++) {
      if (areas[i] == activeControl)
        continue;
      areas[i].setBounds(0, 0, 0, 0);
    }
    return;
  }

  // Sum up the relative widths of all areas.
  int sum = 0;
  for (int i = 0; i < areas.length; i++) {
    sum += getAreaWidth(areas[i]);
  }
  
  // If all weights add up to zero or less, the previous bounds stay in place.
  if (sum <= 0)
    return;

  // Position the areas and sashes.
  if (orientation == SWT.HORIZONTAL) {
      // Space left for areas after the sashes; for example, width 400 with 3 areas leaves 400 − 2
      // × 5 = 390.
      int maxWidth = clientArea.width - (areas.length - 1) * SASH_WIDTH;
      if (maxWidth <= 0)
        return;
      int x = clientArea.x;
      int current_width = 0;
      for (int i = 0; i < areas.length; i++) {
          Control control = areas[i];
          int w;
          if (i != areas.length - 1) {
            // Truncated share of the weight; with weights 100, 100, 100 and 390 pixels, each of
            // the first two areas gets 130.
            w = maxWidth * getAreaWidth(control) / sum;
            current_width += w;
          }
          else
            w = maxWidth - current_width;
          control.setBounds(x, clientArea.y, w, clientArea.height);
          x += w;

          if (i != areas.length - 1) {
            // The sash sits right after the area on its left; x then moves past it so the next
            // area starts beyond the sash.
            sashes[i].setBounds(x, clientArea.y, SASH_WIDTH, clientArea.height);
            x += SASH_WIDTH;
          }
      }
  } else {
      // Same proportional scheme as the horizontal branch, applied to heights.
      int maxHeight = clientArea.height - (areas.length - 1) * SASH_WIDTH;
      if (maxHeight <= 0)
        return;
      int y = clientArea.y;
      int current_height = 0;
      for (int i = 0; i < areas.length; i++) {
          Control control = areas[i];
          int h;
          if (i != areas.length - 1) {
            h = maxHeight * getAreaWidth(control) / sum;
            current_height += h;
          }
          else
            h = maxHeight - current_height;
          control.setBounds(clientArea.x, y, clientArea.width, h);
          y += h;

          if (i != areas.length - 1) {
            sashes[i].setBounds(clientArea.x, y, clientArea.width, SASH_WIDTH);
            y += SASH_WIDTH;
          }
      }
  }
}
// ----------------------------------------------------------------------------
public void maintainSize(Control control) {

  // Collect all area controls.
  Control[] allAreas = getAreaControls(false);

  // The flag is set only when the control is one of this splitter's non-sash children, whether
  // visible or not.
  for (int i = 0; i < allAreas.length; i++) {
    Control c = allAreas[i];
    if (c == control)
      c.setData(MAINTAIN_SIZE, new Boolean(true));
  }

}
// ----------------------------------------------------------------------------
class SashPainter implements Listener {
  public void handleEvent(Event e) {
    paintSash((Sash) e.widget, e.gc);
  }
}
// ----------------------------------------------------------------------------
void paintSash(Sash sash, GC gc) {
  // Draws in sash-local coordinates. Horizontal splits get a light line at x = 0 and a dark line
  // at x = 4, both full height. Vertical splits get dark lines at y = 0 and y = 4 and a light line
  // at y = 1.
  Point size = sash.getSize();
  if (getOrientation() == SWT.HORIZONTAL) {
      gc.setForeground(ColorConstants.buttonDarker);
      gc.drawLine(SASH_WIDTH - 1, 0, SASH_WIDTH - 1, size.y);
      gc.setForeground(ColorConstants.buttonLightest);
      gc.drawLine(0, 0, 0, size.y);
  } else {
      gc.setForeground(ColorConstants.buttonDarker);
      gc.drawLine(0, 0, size.x, 0);
      gc.drawLine(0, SASH_WIDTH - 1, size.x, SASH_WIDTH - 1);
      gc.setForeground(ColorConstants.buttonLightest);
      gc.drawLine(0, 1, size.x, 1);
  }
}
// ----------------------------------------------------------------------------
private void handleSashEvent(Event e) {

  // If the new sash location is not valid then reset it.
  if (e.detail == SWT.DRAG) {
    // Changing e.x or e.y during a DRAG event moves the drag feedback that SWT shows for the sash.
    Rectangle clientArea = getClientArea();
    if (orientation == SWT.HORIZONTAL) {

    // Unless the first area carries the maintain-size flag, a horizontal drag is held between 62
    // and width − 67; width 400 keeps x within 62..333. A client narrower than 129 pixels snaps
    // the sash to its middle. With the flag set, only the lower bound of 62 applies.
    if (areas[0].getData(MAINTAIN_SIZE) == null)
      if (clientArea.width < 2 * MIN_AREA_WIDTH + SASH_WIDTH) {
        e.x = clientArea.width / 2;
      } else {
        e.x = Math.min(e.x, clientArea.width - MIN_AREA_WIDTH - SASH_WIDTH);
        e.x = Math.max(e.x, MIN_AREA_WIDTH);
      }
    else {
      // First area keeps its size: only the minimum is enforced
      e.x = Math.max(e.x, MIN_AREA_WIDTH);
    } // if maintain size

    } else { // else of (orientation == SWT.HORIZONTAL)
      // Vertical drags are clamped against the height in the same way; height 300 keeps y within
      // 62..233.
      if (clientArea.height < 2 * MIN_AREA_WIDTH + SASH_WIDTH) {
        e.y = clientArea.height / 2;
      } else {
        e.y = Math.min(e.y, clientArea.height - MIN_AREA_WIDTH - SASH_WIDTH);
        e.y = Math.max(e.y, MIN_AREA_WIDTH);
      }   
    }
    // Drag handling ends here; the code below runs only for the final selection, when the sash is
    // released.
    return;
  }

  // Take the ratio defined through the sash and apply to the controls.

  // Find the affected sash and its two areas.
  Sash sash = (Sash) e.widget;
  // Finding the sash's index identifies its neighbours, areas[index] and areas[index + 1]; a sash
  // not in the array is ignored.
  int sashIndex = -1;
  for (int i = 0; i < sashes.length; i++) {
    if (sashes[i] == sash) {
      sashIndex = i;
      break;
    }
  }
  if (sashIndex == -1) {
    return;
  }

  Control area1 = areas[sashIndex];
  Control area2 = areas[sashIndex + 1];

  // Adjust the areas for sash's new location.
  Rectangle r1 = area1.getBounds();
  Rectangle r2 = area2.getBounds();
  Rectangle oldSash = sash.getBounds();
  if (orientation == SWT.HORIZONTAL) {
      // A positive diff moves the sash right. The left area grows by diff while the right area
      // starts diff later and shrinks by diff, so their combined width is unchanged. For example,
      // a sash moved from 130 to 150 turns widths 130 and 130 into 150 and 110.
      int diff = e.x - oldSash.x;
      r1.width += diff;
      r2.x += diff;
      r2.width -= diff;
  } else {
      int diff = e.y - oldSash.y;
      r1.height += diff;
      r2.y += diff;
      r2.height -= diff;
  }
  area1.setBounds(r1);
  // The sash takes exactly the bounds carried by the event.
  sash.setBounds(e.x, e.y, e.width, e.height);
  area2.setBounds(r2);

  // Weights are then recomputed from the current bounds of every visible area, not only the two
  // that moved.
  Control[] visibleAreas = getAreaControls(true);
  
  // Calculate ratios between area widths.
  Rectangle clientArea = getClientArea();
  if (orientation == SWT.HORIZONTAL) {
      int maxWidth = clientArea.width - (visibleAreas.length - 1) * SASH_WIDTH;
      if (maxWidth <= 0)
          return;
      int old_width = 0;
      for (int i = 0; i < visibleAreas.length; i++) {
          int oldW;
          int newW;
          Rectangle rect = visibleAreas[i].getBounds();
          if (i != visibleAreas.length - 1) {
            oldW = rect.width;
            // Every area except the last gets its width in parts of 10000, truncated. Widths 150,
            // 110 and 130 out of 390 give 3846 and 2820, and the last area gets 10000 − 6666 =
            // 3334, so the weights always add up to 10000.
            newW = 10000 * oldW / maxWidth;
          } else
            newW = 10000 - old_width;
          // Stored under AREA_WIDTH_KEY, so the next layout reproduces this ratio through
          // getAreaWidth.
          visibleAreas[i].setData(AREA_WIDTH_KEY, new Integer(newW));
          old_width += newW;
      }
  } else {
      int maxHeight = clientArea.height - (visibleAreas.length - 1)
              * SASH_WIDTH;
      if (maxHeight <= 0)
          return;
      int old_height = 0;
      for (int i = 0; i < visibleAreas.length; i++) {
          int oldH;
          int newH;
          Rectangle rect = visibleAreas[i].getBounds();
          if (i != visibleAreas.length - 1) {
              oldH = rect.height;
              // Same parts-of-10000 scheme as the horizontal branch, applied to heights.
              newH = 10000 * oldH / maxHeight;
          } else
              newH = 10000 - old_height;
          visibleAreas[i].setData(AREA_WIDTH_KEY, new Integer(newH));
          old_height += newH;
      }
  }


}
// ----------------------------------------------------------------------------
public void setActiveControl(Control control) {
  // Only recorded here; bounds change on the next layout.
  activeControl = control;
}
// ----------------------------------------------------------------------------
public Control getActiveControl() {
  return activeControl;
}
// ----------------------------------------------------------------------------
public void setOrientation(int _orientation) {
  // Passing the current orientation does nothing; any value other than HORIZONTAL or VERTICAL
  // raises an SWT invalid-argument error.
  if (orientation == _orientation) {
    return;
  }
  if (!(_orientation == SWT.HORIZONTAL || _orientation == SWT.VERTICAL))
    SWT.error(SWT.ERROR_INVALID_ARGUMENT);
  orientation = _orientation;
  int style = orientation == SWT.HORIZONTAL ? SWT.VERTICAL : SWT.HORIZONTAL;
  for (int i = 0; i < sashes.length; i++) {
    // SWT fixes a widget's style when it is created, so each sash is disposed and rebuilt with the
    // new perpendicular style; the array length stays the same.
    sashes[i].dispose();
    sashes[i] = new Sash(this, style);
    sashes[i].setBackground(ColorConstants.button);
    sashes[i].addListener(SWT.Paint, new SashPainter());
    sashes[i].addListener(SWT.Selection, sashListener);
  }
  layout();
}

/**
 * Layout managers are ignored because layout(boolean) positions the children itself.
 */
public void setLayout(Layout layout) {
  // ignore
}

/**
 * Sets the focus to the control of the editor's active viewer.
 *
 */
public boolean setFocus() {
  // Focus goes to the control of the editor's active viewer, not to a child of this splitter.
  return editor.getActiveViewer().getControl().setFocus();
}

// ----------------------------------------------------------------------------
} // class
// ----------------------------------------------------------------------------
