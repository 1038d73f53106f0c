/*
 * Abstract draw2d figure that renders one ModelComponent of a schema diagram and turns mouse input
 * into changes of that model's expansion state. The constructor registers the figure as its own
 * mouse and motion listener and applies colors and font through update, which recurses into child
 * figures. Label text, type text and the expand and link icon rectangles are computed lazily and
 * cached, and invalidate drops those caches so they are rebuilt from the anchor points that
 * subclasses supply. A press schedules hit tests against the expand icon and the row of
 * per-component expand icons, and a hover shows the model's annotation as a tooltip through the
 * enclosing SchemaComponent.
 */
package com.prireren.eclipse.xsd.designer.view;

import com.prireren.eclipse.xsd.designer.Images;
import com.prireren.eclipse.xsd.designer.layouts.l1.ILayoutInfo;
import com.prireren.eclipse.xsd.designer.model.m1.ModelComponent;
import com.prireren.schema.model.XSAnnotated;
import com.prireren.schema.model.XSAnnotation;
import com.prireren.schema.model.XSAnnotationItem;
import com.prireren.schema.model.XSObject;

import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.ToolTipHelper;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public abstract
class Component
extends Figure 
implements MouseListener, MouseMotionListener, ILayoutInfo {

  protected static final Point origin = new Point(0, 0);

  protected boolean linable = false;

  protected static final Image
    annotationImage = Images.getImage("annotation.gif");
  protected static final Image
    referenceOverlayImage = Images.getImage("XSDReferenceOverlay.gif");
  public static final Image
    IMAGE_EXPAND = Images.getImage("expand.gif");
  /**
   * Size of the expand icon, read once at class load; getExpandBounds uses it as the hit area
   * whichever of the expand or collapse icons is drawn.
   */
  public static final int
    IMAGE_EXPAND_W = IMAGE_EXPAND.getBounds().width;
  public static final int
    IMAGE_EXPAND_H = IMAGE_EXPAND.getBounds().height;
  public static final Image
    IMAGE_COLLAPSE = Images.getImage("collapse.gif");

  protected ModelComponent model = null;

  protected boolean selected = false;
  /**
   * Cached hit rectangles, null until first requested and reset by clearCache.
   */
  protected Rectangle expandBounds = null;
  protected Rectangle linkBounds = null;
  /**
   * Cached label and type text, filled lazily by getText and getTypeText.
   */
  protected String text = null;
  protected String typeText = null;
  /**
   * Set as a side effect of getText; true when the model's object carries any annotation, empty or
   * not.
   */
  protected boolean hasAnnotation = false;

  public Component(final ModelComponent component) {
    super();
    model = component;
    addMouseListener(this);
    addMouseMotionListener(this);
    // Runs before any child figure is added, so at construction only this figure's colors and font
    // are set.
    update();
  }

  protected void setLinable(final boolean b) {
    linable = b;
  }

  public ModelComponent getModel() { return model; }

  /**
   * With allowEmptyAnnotation true any annotation of an XSAnnotated object is returned. Otherwise
   * it needs at least one appinfo or documentation and at least one item whose text is non-blank
   * after trimming, so an annotation whose items are all null or whitespace yields null. Objects
   * that are not XSAnnotated yield null in both modes.
   */
  protected XSAnnotation getAnnotation(final boolean allowEmptyAnnotation) {
    XSObject object = getModel().getObject();
    if (!(object instanceof XSAnnotated))
      return null;
    XSAnnotation annotation = ((XSAnnotated)object).getAnnotation();
    if (annotation == null)
      return null;
    if (allowEmptyAnnotation)
      return annotation;
    if (annotation.getAppInfos().length == 0 &&
      annotation.getDocumentations().length == 0)
      return null;
    boolean allBlank = true;
    XSAnnotationItem items[] = annotation.getItems();
    for (int i = 0; i < items.length; i++) {
      String text = items[i].getText();
      if (text != null && text.trim().length() != 0) {
        allBlank = false; break;
      }
    }
    if (allBlank)
      return null;
    return annotation;
  }

  public void setSelected(final boolean select) {
    selected = select;
    update();
  }

  public boolean getSelected() { return selected; }

  /**
   * Every child figure must be a Component or the cast below throws ClassCastException; the
   * recursion reapplies color and font settings across the whole subtree, each child using its own
   * selected flag.
   */
  public void update() {
    if (selected)
      setBackgroundColor(ViewParametersResolver.getBackgroundColorSel(model.getID()));
    else
      setBackgroundColor(ViewParametersResolver.getBackgroundColor(model.getID()));
    setForegroundColor(ViewParametersResolver.getTextColor(model.getID()));
    setFont(ViewParametersResolver.getTextFont());
    for (Iterator iterator = getChildren().iterator(); iterator.hasNext();) {
      Component component = (Component)iterator.next();
      component.update();
    }
  }

  /**
   * Starts from the parent, not from this figure, and returns the nearest SchemaComponent
   * ancestor, or null when the figure is detached or has none; mouseMoved and mouseHover depend on
   * it for the tooltip helper.
   */
  public SchemaComponent getRoot() {
    IFigure figure = this;
    while (figure.getParent() != null) {
      IFigure parent = figure.getParent();
      if (parent instanceof SchemaComponent)
        return (SchemaComponent)parent;
      figure = parent;
    }
    return null;
  }

  protected Image getImage() { return getModel().getImage(); }

  /**
   * Text and the annotation flag are refreshed together and only while the cache is empty, so
   * after clearCache the next call re-reads both from the model.
   */
  public String getText() {
    if (text == null) {
      text = getModel().getText();
      hasAnnotation = getAnnotation(true) != null;
    }
    return text;
  }

  protected String getTypeText() {
    if (typeText == null)
      typeText = getModel().getTypeText();
    return typeText;
  }

  protected void clearCache() {
    expandBounds = null;
    linkBounds = null;
    text = null;
    typeText = null;
  }

  /**
   * Drops cached text and rectangles before the usual invalidation so the next layout or paint
   * recomputes them from fresh anchor points, then passes the invalidation up to the parent and to
   * this figure's layout manager.
   */
  public void invalidate() {
    clearCache();
    IFigure parent = getParent();
    if (parent != null)
      parent.invalidate();
    if (getLayoutManager() != null)
      getLayoutManager().invalidate();
    setValid(false);
  }

  public abstract Point getExpandPoint();

  public abstract Point getLinkPoint();

  public abstract Point getComponentExpandPoint();

  public abstract Rectangle getRevealRect();

  public abstract Rectangle getInlineEditRect();

  /**
   * The anchor point is fetched on each call but only used when the cache is empty, so a moved
   * anchor takes effect only after clearCache.
   */
  public Rectangle getExpandBounds() {
    Point p = getExpandPoint();
    if (expandBounds == null) {
      int w = IMAGE_EXPAND_W;
      int h = IMAGE_EXPAND_H;
      expandBounds = new Rectangle(p.x, p.y, w, h);
    }
    return expandBounds;
  }

  /**
   * Same caching as getExpandBounds, sized to the reference overlay icon.
   */
  public Rectangle getLinkBounds() {
    Point p = getLinkPoint();
    if (linkBounds == null) {
      int w = referenceOverlayImage.getBounds().width;
      int h = referenceOverlayImage.getBounds().height;
      linkBounds = new Rectangle(p.x, p.y, w, h);
    }
    return linkBounds;
  }

  /**
   * Only the direct parent is checked, so a figure nested deeper under a DragComponent returns
   * false.
   */
  protected boolean isInDragComponent() {
    IFigure fig = getParent();
    if (fig == null)
      return false;
    if (fig instanceof DragComponent)
      return true;
    return false;
  }

  /* ------------------------ Mouse events ------------------------ */

  public void mouseDoubleClicked(final MouseEvent me) {
  }

  /**
   * The hit tests run later on the UI thread through asyncExec rather than inside the event
   * dispatch. Both tests get the same coordinates, so one press can toggle the main expand icon
   * and a component expand icon if their areas overlap.
   */
  public void mousePressed(final MouseEvent me) {
    Display.getDefault().asyncExec(
      new Runnable() {
        public void run() {
          toggleExpand(me.x, me.y);
          toggleComponentExpand(me.x, me.y);
        }
      }
    );
  }

  public void mouseReleased(final MouseEvent me) {
  }

  /* -------------------------- Link -------------------------- */

  public void drawLink(final Graphics g) {
    // The overlay is drawn only for models that refer to another object.
    if (getModel().getReference() == null)
      return;
    Point p = getLinkPoint();
    g.drawImage(
      referenceOverlayImage,
      p.x, p.y
    );
  }

  /* -------------------------- Expand -------------------------- */

  protected boolean toggleExpand(final int x, final int y) {
    return toggleExpand(x, y, false);
  }

  /**
   * Returns true only when the model supports expansion and the point lies in the expand icon.
   * With onlyIfCollapsed true an already expanded model is left alone, so the call can only
   * expand. After toggling, the model is asked to ensure it is visible.
   */
  protected
  boolean
  toggleExpand(final int x, final int y, final boolean onlyIfCollapsed)
  {
    if (!getModel().getExpandSupport())
      return false;
    if (onlyIfCollapsed == true && getModel().getExpanded())
      return false;
    if (getExpandBounds().contains(x, y)) {
      getModel().setExpanded(!getModel().getExpanded());
      getModel().ensureVisible();
      return true;
    }
    return false;
  }

  public void drawExpand(final Graphics g) {
    if (!getModel().getExpandSupport())
      return;
    Image image;
    // Inside a DragComponent the expand icon is shown even for an expanded model.
    if (getModel().getExpanded() && isInDragComponent() == false)
      image = IMAGE_COLLAPSE;
    else
      image = IMAGE_EXPAND;

    Point p = getExpandPoint();
    g.drawImage(
      image,
      p.x, p.y
    );
  }

  /* -------------------------- ComponentExpand -------------------------- */

  protected boolean toggleComponentExpand(final int x, final int y) {
    return toggleComponentExpand(x, y, false);
  }

  /**
   * Hit-tests the same left-to-right icon row that drawComponentExpand paints, starting at
   * getComponentExpandPoint; icons that are unsupported or have no image take no room. With the
   * start at x=10, two 16-pixel icons and an internal gap of 2, the first icon covers x 10 to 25
   * and the second starts at 28. A hit flips that index's expanded state and returns true.
   */
  protected
  boolean
  toggleComponentExpand(final int x, final int y,
                        final boolean onlyIfCollapsed)
  {
    int ci = ViewParametersResolver.getGapInternal();
    int count = getModel().getComponentExpandCount();
    if (count == 0)
      return false;
    Point p = getComponentExpandPoint();
    Rectangle r = new Rectangle();
    r.x = p.x;
    r.y = p.y;
    for (int i = 0; i < count; i++) {
      if (getModel().getComponentExpandSupport(i) == false)
        continue;
      Image img = getModel().getComponentExpandImage(i);
      if (img == null)
        continue;
      r.width = img.getBounds().width;
      r.height = img.getBounds().height;
      if (r.contains(x, y)) {
        if (onlyIfCollapsed == true && getModel().getComponentExpanded(i)) {
        } else {
          getModel().setComponentExpanded(i, !getModel().getComponentExpanded(i));
          img = null;
          getModel().ensureVisible();
          return true;
        }
      } else {
        r.x += r.width;
        r.x += ci;
      }
    }
    return false;
  }

  /**
   * The row layout must stay identical to toggleComponentExpand's, or clicks will land on the
   * wrong icon.
   */
  public void drawComponentExpand(final Graphics g) {
    int ci = ViewParametersResolver.getGapInternal();
    int count = getModel().getComponentExpandCount();
    if (count == 0)
      return;
    Point p = getComponentExpandPoint();
    Rectangle r = new Rectangle();
    r.x = p.x;
    r.y = p.y;
    for (int i = 0; i < count; i++) {
      if (getModel().getComponentExpandSupport(i) == false)
        continue;
      Image img = getModel().getComponentExpandImage(i);
      if (img == null)
        continue;
      r.width = img.getBounds().width;
      r.height = img.getBounds().height;
      g.drawImage(img, r.x, r.y);
      r.x += r.width;
      r.x += ci;
    }
  }

  public boolean getLinable() { return linable; }

  /**
   * Returns every child; computeChildBounds in ComponentWithLines takes its connectable children
   * from this list.
   */
  public List getFiltredChildren() { return getChildren(); }

  public boolean getHorisontal() {
    return ViewParametersResolver.getHorisontalLayout();
  }

  // MouseMotionListener implementation

  public void mouseDragged(final MouseEvent me) {
  }

  public void mouseEntered(final MouseEvent me) {
  }

  public void mouseExited(final MouseEvent me) {
  }

  /**
   * Reports this figure with a null tooltip to the root's helper on each move.
   */
  public void mouseMoved(final MouseEvent me) {
    if (getRoot() != null)
      getRoot().getToolTipHelper().updateToolTip(this, null, 0, 0);
  }

  /**
   * Acts only when the popup annotation setting is on and the figure has a SchemaComponent
   * ancestor; empty annotations count too, since getAnnotation is called with true. The event
   * location is converted to absolute figure coordinates and then to display coordinates of the
   * root's control before the tooltip is placed.
   */
  public void mouseHover(final MouseEvent me) {
    if (!ViewParametersResolver.getShowPopupAnnotation())
      return;
    if (getRoot() == null)
      return;
    ToolTipHelper th = getRoot().getToolTipHelper();
    th.updateToolTip(this, null, 0, 0);
    XSAnnotation xsa = getAnnotation(true);
    if (xsa == null)
      return;
    Point p = me.getLocation();
    translateToAbsolute(p);
    org.eclipse.swt.graphics.Point pp = getRoot().getControl().toDisplay(p.x, p.y);
    th.displayToolTipNear(this, new Annotated(xsa), pp.x, pp.y);
  }
}
