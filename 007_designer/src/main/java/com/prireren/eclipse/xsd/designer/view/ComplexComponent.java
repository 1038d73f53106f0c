/*
 * Draws one schema node built from a Group, ModelGroup, Element or Any model as a framed box in a
 * draw2d diagram. The box can show an icon, a name row and a type row, a drop shadow, a second
 * stacked frame when the particle may repeat, and a min...max occurrence label below the frame.
 * Sizing comes first: getViewWidth and getViewHeight size the box, getInputConnnection places the
 * entry point inside getBounds, and getWholeRect positions the frame around that point. The
 * output, expand, link, clickable, inline-edit and outline geometry all derive from those values.
 * Each derived value is computed lazily and cached in a field, with null or -1 meaning not yet
 * computed, and clearCache resets them so the next call recomputes.
 */
package com.prireren.eclipse.xsd.designer.view;

import com.prireren.eclipse.xsd.designer.Images;
import com.prireren.eclipse.xsd.designer.layouts.l1.ComplexLayout;
import com.prireren.eclipse.xsd.designer.model.m1.Any;
import com.prireren.eclipse.xsd.designer.model.m1.Element;
import com.prireren.eclipse.xsd.designer.model.m1.Group;
import com.prireren.eclipse.xsd.designer.model.m1.ModelGroup;
import com.prireren.schema.model.XSObject;
import com.prireren.schema.model.XSParticle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class ComplexComponent extends ComponentWithLines {

  /**
   * Number of pixels cut off each corner of the octagonal outline drawn for rounded components.
   */
  private static final int CORNER_SIZE = 5;

  protected Point linkPoint = null;
  protected Point inputConnection = null;
  protected Point outputConnection = null;
  protected PointList pointList = null;

  protected Point expandPoint = null;
  protected Point componentExpandPoint = null;
  protected Object linesCache = null;

  protected Rectangle wholeRect = null;
  protected Rectangle clickableRect = null;
  protected Rectangle inlineEditRect = null;

  protected int inputConnectionType = -1;

  protected int viewWidth = -1;
  protected int viewHeight = -1;
  protected int separatorOffset = -1;

  protected boolean rounded = false;

  protected ArrayList filteredChildren = null;

  /**
   * Scratch rectangles shared by every instance; they are filled and consumed within a single
   * call, so their contents carry nothing between calls.
   */
  protected static Rectangle clipRect = new Rectangle();
  protected static Rectangle savedClip = new Rectangle();

  protected static Image unboundImage = Images.getImage( "unbound.gif" );

  /** <p>Create new {@link ComplexComponent}.</p>
    * 
    * @param model */
  public ComplexComponent( Group model ) {
    super( model );
    // Groups and model groups get the octagonal outline in getPointList, while elements and Any
    // models get a plain rectangle.
    rounded = true;
    initialize();
  }

  public ComplexComponent( ModelGroup model ) {
    super( model );
    rounded = true;
    initialize();
  }

  public ComplexComponent( Element model ) {
    super( model );
    rounded = false;
    initialize();
  }

  public ComplexComponent( Any model ) {
    super( model );
    rounded = false;
    initialize();
  }

  private void initialize() {
    // Non-opaque, so draw2d does not fill the whole bounds; only the outline polygon built in
    // paintFigure is filled.
    setOpaque( false );
    setLayoutManager( ComplexLayout.createInstance() );
    setConnectionSupport( true );
    }

  /**
   * True when maxOccurs is unbounded or above 1, which adds the stacked second frame and its extra
   * offset to the width, height and clickable area.
   */
  protected boolean isMultiple() {
    XSObject obj = getModel().getObject();
    if ( obj instanceof XSParticle ) {
      XSParticle part = (XSParticle)obj;
      if ( part.getMaxOccursUnbounded() ) return true;
      if ( part.getMaxOccurs() > 1 ) return true;
      }
    return false;
    }

  /**
   * Non-particle objects count as occurring exactly once.
   */
  protected int getMinOccurs() {
    XSObject obj = getModel().getObject();
    if ( obj instanceof XSParticle ) return ((XSParticle)obj).getMinOccurs();
    return 1;
    }

  protected int getMaxOccurs() {
    XSObject obj = getModel().getObject();
    if ( obj instanceof XSParticle ) {
      XSParticle p = (XSParticle)obj;
      // -1 stands for an unbounded maximum; paintFigure draws the unbound icon when max is negative.
      return p.getMaxOccursUnbounded() ? -1 : p.getMaxOccurs();
      }
    return 1;
    }

  /**
   * Needs space for the occurrence label unless the occurrence is the default-looking 0..1 or
   * 1..1. For example, min 0 max 1 gives false, min 1 max -1 (unbounded) gives true, and min 2 max
   * 2 gives true.
   */
  protected boolean needsExtraHeight() {
    switch ( getMinOccurs() ) {
      case 0:
      case 1: {
        switch ( getMaxOccurs() ) {
          case 1:
          return false;

          default:
          return true;
          }
        }
      default:
      return true;
      }
    }

  /**
   * Optional only for a particle whose minOccurs is 0; this picks the dotted frame and dotted
   * input connection.
   */
  protected boolean isRequired() {
    XSObject obj = getModel().getObject();
    if ( obj instanceof XSParticle ) {
      if ( ( (XSParticle)obj ).getMinOccurs() == 0 ) return false;
      }
    return true;
    }

  /**
   * Cached until clearCache, so children added or a filter changed afterwards are not seen until
   * the cache is reset. Children whose model the own model reports as filtered are skipped.
   */
  public List getFiltredChildren() {
    if ( filteredChildren == null ) {
      filteredChildren = new ArrayList();
      for ( Iterator iter = getChildren().iterator(); iter.hasNext(); ) {
        Component component = (Component)iter.next();
        if ( getModel().getFiltred( component.getModel() ) ) continue;
        filteredChildren.add( component );
        }
      }
    return filteredChildren;
    }

  /**
   * The one-pixel reductions keep the right and bottom edges inside the rectangle. For example, a
   * rounded rect at (10,20) of size 100x30 yields (10,25), (15,20), (104,20), (109,25), (109,44),
   * (104,49), (15,49), (10,44). The cached list is shared with paintFigure, which must undo every
   * translate it applies.
   */
  public PointList getPointList() {
    if ( pointList != null ) return pointList;
    Rectangle r = getWholeRect();
    if ( rounded ) {
      pointList = new PointList();
      pointList.addPoint( r.x, r.y + CORNER_SIZE );
      pointList.addPoint( r.x + CORNER_SIZE, r.y );
      pointList.addPoint( r.x + r.width - 1 - CORNER_SIZE, r.y );
      pointList.addPoint( r.x + r.width - 1, r.y + CORNER_SIZE );
      pointList.addPoint( r.x + r.width - 1, r.y + r.height - 1 - CORNER_SIZE );
      pointList.addPoint( r.x + r.width - 1 - CORNER_SIZE, r.y + r.height - 1 );
      pointList.addPoint( r.x + CORNER_SIZE, r.y + r.height - 1 );
      pointList.addPoint( r.x, r.y + r.height - 1 - CORNER_SIZE );
      }
    else {
      pointList = new PointList();
      pointList.addPoint( r.x, r.y );
      pointList.addPoint( r.x + r.width - 1, r.y );
      pointList.addPoint( r.x + r.width - 1, r.y + r.height - 1 );
      pointList.addPoint( r.x, r.y + r.height - 1 );
      }
    return pointList;
    }

  /**
   * Space reserved below or right of the frame: the shadow, plus the stacked-copy offset when
   * multiple, plus the label font height when an occurrence label is shown.
   */
  protected int getFrameOffset() {
    int result = ViewParametersResolver.getShadowOffset();
    if ( isMultiple() ) result += ViewParametersResolver.getMultiOffset();
    if ( needsExtraHeight() ) result += ViewParametersResolver.getAdditionalFontHeight();
    return result;
    }

  /**
   * Starts as the frame inset by the internal gap on each side. It is then narrowed past the icon
   * and, when a type row exists, cut down to the first row, so editing covers only the name area.
   */
  public Rectangle getInlineEditRect() {
    if ( inlineEditRect != null ) return inlineEditRect;
    int gapInternal = ViewParametersResolver.getGapInternal();
    Rectangle wholeRect = getWholeRect();
    inlineEditRect = new Rectangle(
      wholeRect.x + gapInternal, wholeRect.y + gapInternal,
      wholeRect.width - 2 * gapInternal, wholeRect.height - 2 * gapInternal
      );
    clipRect.setLocation( wholeRect.x + gapInternal, wholeRect.y + gapInternal );
    clipRect.setSize( wholeRect.width - 2 * gapInternal - 2, wholeRect.height - 2 * gapInternal );
    Image image = getImage();
    if ( image != null ) {
      int imageOffset = image.getBounds().width + gapInternal;
      inlineEditRect.x += imageOffset;
      inlineEditRect.width -= imageOffset;
      }
    if ( getTypeText() != null ) {
      int[] y = new int[ 1 ];
      getViewHeight( y );
      inlineEditRect.height = y[ 0 ] - gapInternal;
      }
    return inlineEditRect;
    }

  /**
   * Height is the view height minus the frame offset, which getViewHeight added, so the frame
   * excludes the shadow and label area. When horizontal and expanded, that offset was added twice
   * and is removed twice.
   */
  public Rectangle getWholeRect() {
    if ( wholeRect != null ) return wholeRect;
    Point input = getInputConnnection();
    int width = getViewWidth() - ViewParametersResolver.getShadowOffset();

    int height = getViewHeight();
    int frameOffset = getFrameOffset();
    height -= frameOffset;

    // Horizontal: centred vertically on the input point, then clamped so the top stays inside the
    // block and the frame plus its offset area does not pass the block bottom.
    if ( getHorisontal() ) {
      if ( getModel().getExpanded() ) height -= frameOffset;
      wholeRect = new Rectangle( input.x, input.y - height / 2, width, height );
      Rectangle block = getBounds();
      if ( wholeRect.y < block.y ) wholeRect.y = block.y;
      if ( wholeRect.y + wholeRect.height + frameOffset > block.y + block.height ) {
        wholeRect.y = block.y + block.height - wholeRect.height - frameOffset;
        }
      }
    else {
      // Vertical: centred horizontally on the input point, then clamped to the block's left and
      // right edges.
      wholeRect = new Rectangle( input.x - width / 2, input.y, width, height );
      Rectangle block = getBounds();
      if ( wholeRect.x < block.x ) wholeRect.x = block.x;
      if ( wholeRect.x + wholeRect.width > block.x + block.width ) {
        wholeRect.x = block.x + block.width - wholeRect.width;
        }
      }
    return wholeRect;
    }

  /**
   * Works on a copy, so growing it never changes the cached whole rect. It grows by the
   * stacked-copy offset and then stretches to cover the bottom-right corner of the expand or
   * collapse icon.
   */
  public Rectangle getClickableRect() {
    if ( clickableRect != null ) return clickableRect;
    int shadowOffset = ViewParametersResolver.getShadowOffset();
    int multiOffset = ViewParametersResolver.getMultiOffset();
    int gapInternal = ViewParametersResolver.getGapInternal();
    clickableRect = getWholeRect().getCopy();
    if ( isMultiple() ) {
      clickableRect.width += multiOffset;
      clickableRect.height += multiOffset;
      }
    if ( getModel().getExpandSupport() ) {
      Image imageExpand = getModel().getExpanded() && ! isInDragComponent() ? IMAGE_COLLAPSE : IMAGE_EXPAND;
      Point expand = getExpandPoint().getCopy();
      expand.x += imageExpand.getBounds().width;
      expand.y += imageExpand.getBounds().height;
      if ( expand.x > clickableRect.x + clickableRect.width ) clickableRect.width = expand.x - clickableRect.x;
      if ( expand.y > clickableRect.y + clickableRect.height ) clickableRect.height = expand.y - clickableRect.y;
      }
    return clickableRect;
    }

  /**
   * Cached as a non-negative value; -1 means not yet decided.
   */
  public int getInputConnectionType() {
    if ( inputConnectionType >= 0 ) return inputConnectionType;
    if ( isRequired() ) inputConnectionType = TYPE_SOLID;
    else inputConnectionType = TYPE_DOT;
    return inputConnectionType;
    }

  /**
   * The int arrays are out-parameters filled by computeChildBounds. When it returns true, the
   * entry point sits midway between the child extents it reports.
   */
  public Point getInputConnnection() {
    if ( inputConnection != null ) return inputConnection;

    int[] start = new int[ 1 ];
    int[] stop = new int[ 1 ];
    int[] begin = new int[ 1 ];
    int[] end = new int[ 1 ];

    int x = 0;
    int y = 0;
    Rectangle block = getBounds();
    if ( getHorisontal() ) {
      x = block.x + ViewParametersResolver.getGapInternal();
      if ( computeChildBounds( new Vector(), start, null, begin, end, null ) ) {
        y = ( begin[ 0 ] + end[ 0 ] ) / 2;
        }
      else {
        // Without child bounds, the centre of the block is shifted back by half the reserved
        // shadow, stack and label space, so the frame, not the whole block, is centred.
        int offset = ViewParametersResolver.getShadowOffset();
        if ( isMultiple() ) offset += ViewParametersResolver.getMultiOffset();
        if ( needsExtraHeight() ) offset += ViewParametersResolver.getAdditionalFontHeight();
        y = block.y + block.height / 2 - offset / 2;
        }
      }
    else {
      y = block.y + ViewParametersResolver.getGapInternal();
      if ( computeChildBounds( new Vector(), start, stop, begin, null, null ) ) {
        x = ( start[ 0 ] + stop[ 0 ] ) / 2;
        }
      else {
        x = block.x + block.width / 2 - ViewParametersResolver.getShadowOffset() / 2;
        }
      }
    inputConnection = new Point( x, y );
    return inputConnection;
    }

  /**
   * Offsets the input point by the view size minus the shadow. In vertical layout, the label
   * height is also removed so the output sits at the frame bottom rather than under the occurrence
   * text.
   */
  public Point getOutputConnnection() {
    if ( outputConnection != null ) return outputConnection;
    if ( getHorisontal() ) {
      int x = getViewWidth() - ViewParametersResolver.getShadowOffset();
      outputConnection = getInputConnnection().getCopy();
      outputConnection.x += x;
      }
    else {
      int y = getViewHeight() - ViewParametersResolver.getShadowOffset();
      if ( needsExtraHeight() ) y -= ViewParametersResolver.getAdditionalFontHeight();
      outputConnection = getInputConnnection().getCopy();
      outputConnection.y += y;
      }
    return outputConnection;
    }

  /**
   * Width comes from the icon plus the longer of name and type text, plus the expand icon, clamped
   * between minimal and maximal widths. The stack offset, shadow and outer gaps are added after
   * clamping. For example, with icon 16, gap 2, text 80, expand icon 9 and limits 40..200: 18 + 84
   * + 9 = 111, then 111 + shadow + 4.
   */
  public int getViewWidth() {
    if ( viewWidth > 0 ) return viewWidth;
    int gapInternal = ViewParametersResolver.getGapInternal();
    int width = 0;
    Image image = getImage();
    if ( image != null ) width += image.getBounds().width + gapInternal;
    String text = getText();
    String secondaryText = getTypeText();
    if ( text == null ) text = secondaryText;
    else if ( secondaryText != null ) {
      if ( secondaryText.length() > text.length() ) {
        text = secondaryText;
        }
      }
    if ( text != null ) width += ViewParametersResolver.getStringWidth( text ) + 2 * gapInternal;
    width += IMAGE_EXPAND_W;
    if ( width < ViewParametersResolver.getMinimalWidth() ) width = ViewParametersResolver.getMinimalWidth();
    if ( width > ViewParametersResolver.getMaximalWidth() ) width = ViewParametersResolver.getMaximalWidth();
    if ( isMultiple() ) width += ViewParametersResolver.getMultiOffset();
    viewWidth = width + ViewParametersResolver.getShadowOffset() + 2 * gapInternal;
    return viewWidth;
    }

  public int getViewHeight() {
    return getViewHeight( null );
    }

  /**
   * When given, separator[0] receives the y offset of the type row from the frame top. It is
   * written only when a type text exists, so callers read it only in that case.
   */
  public int getViewHeight( int [] separator ) {
    if ( viewHeight > 0 ) {
      if ( separator != null ) separator[ 0 ] = separatorOffset;
      return viewHeight;
      }
    int gapInternal = ViewParametersResolver.getGapInternal();
    int height = 0;
    height = ViewParametersResolver.getMinimalHeight();
    Image image = getImage();
    if ( image != null ) {
      if ( image.getBounds().height > height ) height = image.getBounds().height;
      }
    // The first row is as tall as the largest of the minimal height, the icon and the font height,
    // capped at the maximal height.
    int fontHeight = getFont().getFontData()[ 0 ].getHeight();
    if ( fontHeight > height ) height = fontHeight;
    if ( height > ViewParametersResolver.getMaximalHeight() ) height = ViewParametersResolver.getMaximalHeight();
    String secondaryText = getTypeText();
    if ( secondaryText != null ) {
      int secondaryHeight = ViewParametersResolver.getMinimalHeight();
      if ( secondaryText != null ) {
        if ( fontHeight > secondaryHeight ) secondaryHeight = fontHeight;
        }
      if ( secondaryHeight > ViewParametersResolver.getMaximalHeight() ) secondaryHeight = ViewParametersResolver.getMaximalHeight();
      // For example, with row 16, gap 2, font 9 and minimal 16, the separator lands at 18 and the
      // height grows to 34. Adding a frame offset of 4 and the outer gaps gives 42.
      separatorOffset = height + gapInternal;
      if ( separator != null ) separator[ 0 ] = separatorOffset;
      height += secondaryHeight + gapInternal;
      }
    height += getFrameOffset();
    // Horizontal expanded boxes reserve the frame offset twice, matching the double subtraction in
    // getWholeRect.
    if ( getHorisontal() && getModel().getExpanded() ) height += getFrameOffset();
    viewHeight = height + 2 * gapInternal;
    return viewHeight;
    }

  /**
   * Top-left inner corner of the frame, inset by the internal gap.
   */
  public Point getLinkPoint() {
    if ( linkPoint != null ) return linkPoint;
    Rectangle r = getWholeRect();
    int gapInternal = ViewParametersResolver.getGapInternal();
    linkPoint = new Point( r.x + gapInternal, r.y + gapInternal );
    return linkPoint;
    }

  /**
   * Top-left corner of the expand icon, chosen so the icon is centred on the output connection
   * point.
   */
  public Point getExpandPoint() {
    if ( expandPoint != null ) return expandPoint;
    expandPoint = getOutputConnnection().getCopy();
    expandPoint.x -= IMAGE_EXPAND_W / 2;
    expandPoint.y -= IMAGE_EXPAND_H / 2;
    return expandPoint;
    }

  public Point getComponentExpandPoint() {
    return componentExpandPoint;
    }

  /**
   * Every lazily computed field must be reset here; a cached field missing from this list would
   * keep stale geometry after relayout.
   */
  protected void clearCache() {
    super.clearCache();
    linesCache = null;
    linkPoint = null;
    inputConnection = null;
    outputConnection = null;
    pointList = null;
    wholeRect = null;
    clickableRect = null;
    expandPoint = null;
    filteredChildren = null;
    inputConnectionType = -1;
    viewWidth = -1;
    viewHeight = -1;
    separatorOffset = -1;
    inlineEditRect = null;
    }

  /**
   * Draws back to front: shadow, stacked copy, main frame, clipped icon and text, then links,
   * connection, expand icon and occurrence label.
   */
  public void paintFigure( Graphics graphics ) {
    boolean multiple = isMultiple();
    boolean disabled = isInDragComponent();
    int shadowOffset = ViewParametersResolver.getShadowOffset();
    int multiOffset = ViewParametersResolver.getMultiOffset();
    int gapInternal = ViewParametersResolver.getGapInternal();
    int[] separator = new int[ 1 ];
    getViewHeight( separator );
    Rectangle r = getWholeRect();
    if ( isRequired() ) graphics.setLineStyle( Graphics.LINE_SOLID );
    else graphics.setLineStyle( Graphics.LINE_DOT );
    PointList pointList = getPointList();
    // The shared cached outline is moved to the shadow position, then back step by step; the net
    // translation is zero, so later getPointList callers see the original coordinates.
    if ( multiple ) pointList.translate( multiOffset, multiOffset );
    pointList.translate( shadowOffset, shadowOffset );
    Color back = graphics.getBackgroundColor();
    graphics.setBackgroundColor( ViewParametersResolver.getShadowColor() );
    // Fills are skipped while the component is being dragged, leaving only outlines.
    if ( ! disabled ) graphics.fillPolygon( pointList );
    graphics.setBackgroundColor( back );
    pointList.translate( - shadowOffset, - shadowOffset );
    if ( multiple ) {
      if ( ! disabled ) graphics.fillPolygon( pointList );
      graphics.drawPolygon( pointList );
      pointList.translate( - multiOffset, - multiOffset );
      }
    if ( ! disabled ) graphics.fillPolygon( pointList );
    graphics.drawPolygon( pointList );
    clipRect.setLocation( r.x + gapInternal, r.y + gapInternal );
    clipRect.setSize( r.width - 2 * gapInternal, r.height - 2 * gapInternal );
    graphics.getClip( savedClip );
    // Text drawing is limited to the frame interior and the clip already in force; the saved clip
    // is restored before links and the expand icon are drawn outside the frame.
    clipRect.intersect( savedClip );
    graphics.setClip( clipRect );
    Point text = new Point( r.x + gapInternal, r.y + gapInternal );
    // dessin de l'image
    Image image = getImage();
    if ( image != null ) {
      graphics.drawImage( image, text.x, text.y );
      // The annotation image is drawn over the icon at the same position.
      if ( this.hasAnnotation ) graphics.drawImage( annotationImage, text.x, text.y );
      text.x += image.getBounds().width + gapInternal;
      }
    // dessin du texte
    String module = getText();
    if ( module != null ) graphics.drawText( module, text.x, text.y );
    String secondary = getTypeText();
    if ( secondary != null ) {
      // The separator is always solid, even on a dotted optional frame.
      graphics.setLineStyle( Graphics.LINE_SOLID );
      graphics.drawLine(
        r.x, r.y + separator[ 0 ],
        r.x + r.width - 2 * gapInternal, r.y + separator[ 0 ]
        );
      graphics.drawText( secondary, text.x, r.y + separator[ 0 ] + 1 );
      }
    graphics.setClip( savedClip );
    // dessin des input/outpoint
    drawLink( graphics );
    drawConnection( graphics );
    drawExpand( graphics );
    // The label sits in the reserved area below the frame, shifted with the stacked copy, and is
    // right-aligned to the frame width minus the gap.
    if ( needsExtraHeight() ) {
      int w = r.width - gapInternal;
      int x = r.x;
      int y = r.y + r.height + shadowOffset - 2;
      if ( multiple ) {
        y += multiOffset;
        x += multiOffset;
        }
      int min = getMinOccurs();
      int max = getMaxOccurs();
      Font font = graphics.getFont();
      graphics.setFont( ViewParametersResolver.getAdditionalFont() );
      if ( max >= 0 ) {
        String str;
        // For example, min 2 max 2 prints "2" and min 0 max 3 prints "0...3".
        if ( min == max ) str = String.valueOf( max );
        else str = String.valueOf( min ) + "..." + String.valueOf( max );
        graphics.drawString( str, x + w - ViewParametersResolver.getAdditionalStringWidth( str ), y - 2 );

        }
      else {
        // unbounded maximum: draw the minimum followed by the unbound icon
        String str = String.valueOf( min ) + "...";
        // For example, min 1 unbounded prints "1..." with the unbound icon at the right edge, so
        // the text is moved left by the icon width.
        int sx = ViewParametersResolver.getAdditionalStringWidth( str );
        int wi = unboundImage.getBounds().width;
        graphics.drawString( str, x + w - sx - wi, y - 2 );
        graphics.drawImage( unboundImage, x + w - wi, y );
        }
      // The caller's font is restored so later figures are unaffected.
      graphics.setFont( font );
      }
    } 

  /**
   * Scrolling to reveal this component targets the frame, not the shadow or label area.
   */
  public Rectangle getRevealRect() {
    return getWholeRect();
    }

  }
