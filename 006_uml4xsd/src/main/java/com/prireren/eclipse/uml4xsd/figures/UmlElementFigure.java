/*
 * Draws a bordered box listing text labels, where labels beginning with "!@" act as drawing
 * directives, and manages sixteen connection anchors, four per side, weighted by how many
 * connections use them. The constructor builds and positions the anchors, and validate repositions
 * them whenever the figure is invalid. layoutConnectionAnchors rebuilds every weight from the
 * connection-to-anchor map that setConnectionAnchor keeps up to date. The closest-anchor methods
 * pick anchors by squared distance, optionally preferring weight-zero anchors so that connections
 * spread out. getPreferredSize and paintFigure walk the same label array: sizing measures text
 * lines and icon flags, while painting also applies line, align, icon and colour directives in
 * order.
 */
package com.prireren.eclipse.uml4xsd.figures;

import com.prireren.core.utils.log.Assert;
import com.prireren.eclipse.uml4xsd.eviewer.DiagramConstants;
import com.prireren.eclipse.uml4xsd.eviewer.ElementStyle;
import com.prireren.eclipse.uml4xsd.layout.WeightedConnectionAnchor;
import com.prireren.eclipse.uml4xsd.layout.WeightedConnectionPairsComparator;
import com.prireren.eclipse.uml4xsd.model.IDiagramConstraint;
import com.prireren.eclipse.uml4xsd.providers.XSProviderFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.handles.HandleBounds;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class UmlElementFigure extends VertexFigure implements HandleBounds {
    @SuppressWarnings("unused")
    private static final boolean unusedFlag=true;

    /**
     * Anchors per side; with four sides this gives ANCHOR_COUNT of 16, and anchor index i lies on
     * side i / GROUP_SIZE.
     */
    private static final int GROUP_SIZE = 4;

    private static final int ANCHOR_COUNT = GROUP_SIZE * 4;

    /**
     * Slots are filled once by initAnchors during construction and keep their identity for the
     * figure's life; later layouts only move them and reset their weights.
     */
    private WeightedConnectionAnchor anchors[] = new WeightedConnectionAnchor[ANCHOR_COUNT];
    /**
     * Lines are drawn from top to bottom; entries starting with "!@" are directives rather than
     * text, and null entries are skipped.
     */
    private String labels[] = null;
    private ElementStyle style = null;
    private IDiagramConstraint diagramConstraint;
    /**
     * Maps each connection to the anchor assigned through setConnectionAnchor;
     * layoutConnectionAnchors recounts the anchor weights from these values.
     */
    private Map<IFigure, ConnectionAnchor> connectionAnchors = new HashMap<IFigure, ConnectionAnchor>();

    /**
     * Fixed-size list view over the anchors array, replaced by initAnchors; used to test whether a
     * registered anchor belongs to this figure.
     */
    private List anchorList = Collections.EMPTY_LIST;

    /**
     * @param labels
     * @param style
     * @param diagramConstraint
     *            constraint associated with this element
     */
    public UmlElementFigure(String labels[], ElementStyle style,
            IDiagramConstraint diagramConstraint) {
        // Runs before the assignments below, which works because it touches only anchors,
        // anchorList and connectionAnchors, all set by field initializers. At size 0 every offset
        // becomes 0, since (0 - 4) / 5 is 0 in integer division.
        initAnchors();
        Assert.assertNotNull(labels);
        Assert.assertNotNull(style);
        Assert.assertNotNull(diagramConstraint);
        // The background colour is copied once here from the style given to the constructor.
        setBackgroundColor(style.getBackgroundColor());
        setOpaque(true);

        this.style = style;
        this.labels = labels;
        this.diagramConstraint = diagramConstraint;
    }

    protected void initAnchors() {
        // create new anchors and link them to the figure
        for (int i = 0; i < anchors.length; i++)
            anchors[i] = new WeightedConnectionAnchor(this);
        // create anchor list
        anchorList = Arrays.asList(anchors);
        // compute location for each anchor
        layoutConnectionAnchors();
    }

    public Rectangle getHandleBounds() {
        // Insets take (top, left, bottom, right), so only 2 px are trimmed from the top and from
        // the bottom.
        return getBounds().getCropped(new Insets(2, 0, 2, 0));
    }

    /**
     * Maps an integer index (starting with 0) to a connection anchor used by
     * the figure
     * 
     * @param index
     *            index of anchor
     * @return connection anchor corresponding to a given index
     */
    public ConnectionAnchor getConnectionAnchor(int index) {
        // No range check: valid indices are 0 to ANCHOR_COUNT - 1, and any other index throws
        // ArrayIndexOutOfBoundsException.
        return anchors[index];
    }

    /**
     * Scans all 16 anchors by squared distance to p, and the strict < keeps the lowest index on
     * ties. With preferUnoccupiedAnchors the nearest anchor of weight 0 wins, and the overall
     * nearest is used only when every anchor already carries a connection.
     */
    public ConnectionAnchor getClosestAnchor(Point p,
            boolean preferUnoccupiedAnchors) {
        int result = -1;
        int unoccupiedResult = -1;
        int min = -1;
        int umin = -1;

        for (int i = 0; i < ANCHOR_COUNT; i++) {
            Point anchorLoc = WeightedConnectionAnchor
                    .convertAnchorPoint(getConnectionAnchor(i));
            int d2 = anchorLoc.getDistance2(p);
            if (min == -1 || d2 < min) {
                min = d2;
                result = i;
            }
            if (preferUnoccupiedAnchors && getConnectionAnchor(i) instanceof WeightedConnectionAnchor) {
                WeightedConnectionAnchor theAnchor = (WeightedConnectionAnchor) getConnectionAnchor(i);
                if (theAnchor.getWeight() == 0) {
                    if (umin == -1 || d2 < umin) {
                        umin = d2;
                        unoccupiedResult = i;
                    }
                }
            }
        }
        if (unoccupiedResult != -1)
            return getConnectionAnchor(unoccupiedResult);
        else if (result == -1)
            return null;
        else
            return getConnectionAnchor(result);
    }

    /**
     * For each own anchor, asks other for its nearest anchor regardless of occupancy and keeps the
     * pair with the smallest squared gap. Both result slots are filled on the first iteration
     * because min starts at -1.
     */
    public ConnectionAnchor[] getClosestAnchor(UmlElementFigure other) {
        ConnectionAnchor result[] = new ConnectionAnchor[2];
        int min = -1;

        for (int i = 0; i < ANCHOR_COUNT; i++) {
            ConnectionAnchor source = getConnectionAnchor(i);
            Point sourceLoc = source.getLocation(source.getReferencePoint());

            ConnectionAnchor closest = other.getClosestAnchor(sourceLoc,false);

            Point closestLoc = closest.getLocation(closest.getReferencePoint());
            int d2 = closestLoc.getDistance2(sourceLoc);

            if (min == -1 || d2 < min) {
                min = d2;
                result[0] = source;
                result[1] = closest;
            }
        }
        return result;
    }

    /**
     * Builds every source/target pair, which is 16 × 16 = 256 pairs against another
     * UmlElementFigure. While doing so it tracks the shortest pair by calculateLength and the
     * shortest pair in which both anchors have weight 0.
     */
    public ConnectionAnchor[] getClosestWeightedAnchor(UmlElementFigure other,boolean preferUnoccupiedAnchors) {
        List<Object[]> tab = new ArrayList<Object[]>();
        
        int minIndex = -1;
        int min = -1;

        int uMinIndex = -1;
        int uMin = -1;
                

        for (int i = 0; i < ANCHOR_COUNT; i++) {
            WeightedConnectionAnchor source = (WeightedConnectionAnchor) getConnectionAnchor(i);
            
            // The cast relies on other.getAnchors() holding only WeightedConnectionAnchor
            // instances, which holds for a UmlElementFigure.
            for (WeightedConnectionAnchor target : (List<WeightedConnectionAnchor>) other.getAnchors()) {
                int d2 = WeightedConnectionPairsComparator.calculateLength(source,target);
                
                if (min == -1 || d2 < min) {
                    min = d2;
                    minIndex = tab.size();
                }
                tab.add(new Object[] { source, target });

                if (preferUnoccupiedAnchors) {
                    int sourceWeight = source.getWeight();
                    int targetWeight = target.getWeight();
                    if (sourceWeight == 0 && targetWeight == 0) {
                        if (uMin == -1 || d2 < uMin) {
                            uMin = d2;
                            // index of the pair just added
                            uMinIndex = tab.size() - 1;
                        }
                    }

                }
            }
        }
        // Empty only when other exposes no anchors.
        if (tab.isEmpty())
            return null;
        
        // A free pair, when preferred and found, wins outright. Otherwise the shortest pair is
        // returned if the comparator's geometrical mean for it is below 1.0, and in the remaining
        // case the comparator's minimum over all pairs decides.
        if (!preferUnoccupiedAnchors || uMinIndex == -1) {
            WeightedConnectionPairsComparator weightedConnectionPairsComparator = new WeightedConnectionPairsComparator();
            if (minIndex > -1) {
                double geometricalMean = weightedConnectionPairsComparator.getGeometricalMean(tab.get(minIndex));
                if (geometricalMean < 1.0)
                    return WeightedConnectionPairsComparator.toConnectionAnchorPair(tab.get(minIndex));
            }

            return WeightedConnectionPairsComparator.toConnectionAnchorPair(Collections.min(tab,
                    weightedConnectionPairsComparator));
        }
        return WeightedConnectionPairsComparator.toConnectionAnchorPair(tab.get(uMinIndex));
    }

    public Dimension getPreferredSize(int wHint, int hHint) {
        int labelWidth = 0;
        int labelHeight = 0;
        int iconWidth = 0;

        // Uses the same font choice as paintFigure, so measured and painted text agree.
        Font f = (style.getFont() != null) ? style.getFont() : getFont();

        for (int i = 0; i < labels.length; i++) {
            if (labels[i] != null) {
                if (DiagramConstants.USE_SHOW_ELEMENT_ICONS && labels[i].startsWith("!@icon")) {
                    iconWidth = 0;
                    if (labels[i].length() != "!@icon".length())
                        iconWidth = 1;
                } else if (!labels[i].startsWith("!@")) {
                    Dimension extents = FigureUtilities.getTextExtents(labels[i], f);

                    int w = extents.width;
                    if (iconWidth != 0)
                        w += extents.height;

                    if (w > labelWidth)
                        labelWidth = w;
                    labelHeight += 3 + extents.height;
                }
            }
        }

        // fixed margins around the labels
        labelWidth += 14;
        labelHeight += 16;

        return new Dimension(labelWidth, labelHeight);
    }

    /**
     * Reads the current size, so offsets are all zero while the size is still 0; validate reruns
     * this after a resize. Example: for width 104, sideX = (104 - 4) / 5 = 20, placing the
     * horizontal anchors at 20, 40, 60 and 80.
     */
    public void layoutConnectionAnchors() {
        int w = getSize().width;
        int h = getSize().height;

        int sideX = (w - GROUP_SIZE) / (GROUP_SIZE + 1);
        int sideY = (h - GROUP_SIZE) / (GROUP_SIZE + 1);

        for (int i = 0; i < ANCHOR_COUNT; i++) {
            layoutAnchor(i, anchors[i], sideX, sideY);
            // Relayout recounts the connections registered by setConnectionAnchor.
            anchors[i].setWeight(0);
        }
        // Only anchors in this figure's anchorList are counted, and each connection adds one, so a
        // weight equals the number of registered connections using that anchor.
        for (ConnectionAnchor registered : connectionAnchors.values())
            if (registered instanceof WeightedConnectionAnchor && anchorList.contains(registered))
                ((WeightedConnectionAnchor) registered).inc();
    }

    // places anchor i on one of the four sides, GROUP_SIZE anchors per side
    protected void layoutAnchor(int i, FixedConnectionAnchor anchor, int sideX, int sideY) {
        final int c0 = 0;

        // Groups 0 and 2 pin offsetV to 0 and spread offsetH along the width, while groups 1 and 3
        // pin offsetH to 0 and spread offsetV along the height. Groups 2 and 3 clear topDown, and
        // group 3 also clears leftToRight, to tell them apart from groups 0 and 1. Example: i = 6
        // falls in group 1 with offsetV = 3 × sideY.
        switch (i / GROUP_SIZE) {
        case 0:
            anchor.offsetV = c0;
            anchor.offsetH = sideX * (1 + (i % GROUP_SIZE));
            break;
        case 1:
            anchor.offsetH = c0;
            anchor.offsetV = sideY * (1 + (i % GROUP_SIZE));
            break;
        case 2:
            anchor.topDown = false;
            anchor.offsetV = c0;
            anchor.offsetH = sideX * (1 + (i % GROUP_SIZE));
            break;
        case 3:
            anchor.topDown = false;
            anchor.leftToRight = false;
            anchor.offsetH = c0;
            anchor.offsetV = sideY * (1 + (i % GROUP_SIZE));
            break;
        }
    }

    /**
     * The border is painted as four filled bars, then the interior is filled and the labels are
     * walked with y advancing downward. The font and colours of graphics are saved first and
     * restored at the end, so the caller's state is unchanged.
     */
    protected void paintFigure(Graphics graphics) {
        Rectangle bounds = getBounds();

        int x = bounds.x;
        int y = bounds.y;
        int h = bounds.height;
        int w = bounds.width;

        Color oldForeground = graphics.getForegroundColor();
        Color oldBackground = graphics.getBackgroundColor();
        Font oldFont = graphics.getFont();
        if (style.getFont() != null)
            graphics.setFont(style.getFont());
        graphics.setBackgroundColor(style.getBorderColor());
        int borderWidth = style.getBorderSize();

        // The bars are filled, not stroked, which is why the background colour was set to the
        // border colour just before.
        graphics.fillRectangle(x, y, w, borderWidth);
        graphics.fillRectangle(x, y + h - borderWidth, w, borderWidth);
        graphics.fillRectangle(x, y, borderWidth, h);
        graphics.fillRectangle(x + w - borderWidth, y, borderWidth, h);

        graphics.setForegroundColor(style.getTextColor());

        // Shrinks to the inner rectangle so the fill and the labels stay inside the border.
        x += borderWidth;
        y += borderWidth;
        h -= 2 * borderWidth;
        w -= 2 * borderWidth;
        Image icon = null;
        int align = FigureFactory.ALIGN_LEFT;

        graphics.setBackgroundColor(style.getFigureColor());
        graphics.fillRectangle(x, y, w, h);
        h -= 1;

        y += 3;

        graphics.setBackgroundColor(oldBackground);

        Rectangle labelBounds = new Rectangle();
        labelBounds.x = x + 1;
        labelBounds.width = w - 2;

        // Directives affect every later label until changed: "!@line" draws a separator across the
        // interior, "!@align" sets the alignment, "!@icon" sets the icon drawn before each later
        // text line, and "!@color" sets the text colour, falling back to the style's text colour
        // when getColor yields null.
        for (int i = 0; i < labels.length; i++) {
            if (labels[i] != null) {
                if (labels[i].startsWith("!@")) {
                    if (labels[i].startsWith("!@line")) {
                        graphics.setForegroundColor(style.getBorderColor());
                        graphics.drawLine(x, y, x + w, y);

                        graphics.setForegroundColor(style.getTextColor());
                        // The separator consumes 2 px of vertical space.
                        h -= 2;
                        y += 2;
                    } else if (labels[i].startsWith("!@align")) {
                        align = FigureFactory.getAlign(labels[i]);
                    } else if (DiagramConstants.USE_SHOW_ELEMENT_ICONS && labels[i].startsWith("!@icon")) {
                        icon = FigureFactory.getIcon(labels[i]);
                    } else if (labels[i].startsWith("!@color")) {
                        Color color = FigureFactory.getColor(labels[i]);
                        if (color == null)
                            color = style.getTextColor();
                        graphics.setForegroundColor(color);
                    }

                } else {
                    labelBounds.y = y;
                    labelBounds.height = h;

                    int gap = 1;

                    // Each text line advances y by the height paintText reports plus a 1 px gap,
                    // and h shrinks by the same amount.
                    int lineHeight = paintText(graphics, icon, labels[i], labelBounds, align) + gap;
                    h -= lineHeight;
                    y += lineHeight;
                }
            }
        }

        graphics.setFont(oldFont);
        graphics.setForegroundColor(oldForeground);
        graphics.setBackgroundColor(oldBackground);

    }

    protected int getGap(Graphics g, int x, int y, int h, int n) {
        int result = 0;
        if (n > 6) {
            result = 5;
        }
        return result;
    }

    /**
     * Returns the vertical space used: the text height, or, when the icon is taller, the text
     * height plus twice half the excess. Example: iH 16 and h 12 give textPosition 2 and a return
     * of 16. The text starts after the icon width, or 4 px in when there is no icon.
     */
    protected int paintText(Graphics graphics, Image icon, String caption, Rectangle bounds, int align) {
        Dimension dim = FigureUtilities.getTextExtents(caption, graphics.getFont());
        int h = dim.height;
        int w = dim.width;
        // text wider than the available space is not centered
        if (w > bounds.width)
            align = FigureFactory.ALIGN_LEFT;

        int x = bounds.x;
        int y = bounds.y;
        
        int iW = 0;
        int textPosition=0;
        int y1=0;
        
         if (icon!=null) {
            iW = icon.getBounds().width;
            int iH = icon.getBounds().height;

            // Lowers the text to centre it against a taller icon; the icon itself is drawn at the
            // top y.
            y1 = (iH <= h) ? (0) : (iH - h)/2;
            textPosition=y1;
        }

        // 1 means centered
        if (align == FigureFactory.ALIGN_CENTER) {
            // Example: bounds.width 100, text 60, no icon: x moves by 20, and the 4 px indent then
            // puts the text 4 px right of exact centre.
            x += (bounds.width - w - iW) / 2;
        }

        if (icon !=null) 
            graphics.drawImage(icon, x, y);

        if (iW==0) iW = 4;
            graphics.drawString(caption, x + iW, y + textPosition);

        return h + 2*textPosition;
    }

    public String toString() {
        // The name comes from the component label provider, looked up by the diagram constraint's
        // ID.
        return XSProviderFactory.getComponentLabelProvider().getObjectName(
                getDiagramConstraint().getID());
    }

    public void validate() {
        // Anchors follow the new size before children are validated. This also recounts their
        // weights.
        if (!isValid()) {
            // Anchors are repositioned and their weights recounted only when the figure is
            // invalid; a valid figure skips both steps.
            layoutConnectionAnchors();
            super.validate();
        }
    }

    @Override
    protected boolean useLocalCoordinates() {
        // Child bounds are interpreted relative to this figure's origin.
        return true;
    }

    @Override
    protected List getAnchors() {
        // Returns a new list view over the array on each call; it is read by getConnectionAnchorAt
        // and by another figure's getClosestWeightedAnchor.
        return Arrays.asList(anchors);
    }

    public ConnectionAnchor getConnectionAnchor(IFigure c) {
        Object anchor = connectionAnchors.get(c);
        // Falls back to anchor 0 for a figure that was never registered or was registered with a
        // null anchor.
        if (anchor == null)
            return anchors[0];
        return (ConnectionAnchor) anchor;
    }

    /**
     * Keeps the weights in step with the map: the previous anchor is decremented and the new one
     * incremented, so reassigning the same anchor leaves its weight unchanged. Anchors that are
     * not weighted are stored but not counted.
     */
    public void setConnectionAnchor(Connection connection, ConnectionAnchor anchor) {
        Object prevAnchor = connectionAnchors.get(connection);
        if (prevAnchor != null && prevAnchor instanceof WeightedConnectionAnchor) {
            anchorList.indexOf(prevAnchor);
            WeightedConnectionAnchor newPrevAnchor = ((WeightedConnectionAnchor) prevAnchor);
            newPrevAnchor.dec();
		}

        connectionAnchors.put(connection, anchor);
        if (anchor instanceof WeightedConnectionAnchor) {
            WeightedConnectionAnchor newCurreAnchor = ((WeightedConnectionAnchor) anchor);
            newCurreAnchor.inc();
		}
    }

    public IDiagramConstraint getDiagramConstraint() {
        return diagramConstraint;
    }

    public void setStyle(ElementStyle style) {
        Assert.assertNotNull(style);
        this.style = style;
    }

    public ElementStyle getStyle() {
        return style;
    }

}
