/*
 * Box figure for attribute, facet, type, link and notation models. Each constructor picks opacity,
 * connection support, whether the figure can be linked, and whether its width follows its visible
 * children. Sizes and anchor points are derived from the figure bounds, the icon, the text and the
 * model's expand icons, then held in fields until clearCache resets them. paintFigure reads these
 * values to draw the frame, icon, name and optional type line, clipped to the space left of the
 * right-hand expand icons. Inline editing reuses that same area through getInlineEditRect.
 */
package com.prireren.eclipse.xsd.designer.view;

import com.prireren.eclipse.xsd.designer.layouts.l1.SimpleLayout;
import com.prireren.eclipse.xsd.designer.model.m1.AnyAttribute;
import com.prireren.eclipse.xsd.designer.model.m1.Attribute;
import com.prireren.eclipse.xsd.designer.model.m1.AttributeGroup;
import com.prireren.eclipse.xsd.designer.model.m1.ComplexType;
import com.prireren.eclipse.xsd.designer.model.m1.Facet;
import com.prireren.eclipse.xsd.designer.model.m1.Notation;
import com.prireren.eclipse.xsd.designer.model.m1.SchemaLink;
import com.prireren.eclipse.xsd.designer.model.m1.SimpleType;
import com.prireren.schema.model.XSConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;

/**
 * Figure for attributes, facets, simple and complex types, links and notations. Geometry is
 * computed lazily and cached; clearCache() clears every cache.
 */
public class SimpleComponent extends ComponentWithLines {
	/**
	 * Left edge of the strip of component-expand icons aligned to the right border; null until
	 * getComponentExpandPoint computes it.
	 */
	protected Point componentExpandPoint = null;

	public SimpleComponent(Attribute model) {
		super(model);
		setOpaque(true);
		setLayoutManager(SimpleLayout.createInstance());
		setConnectionSupport(false);
		setLinable(true);
	}

	public SimpleComponent(AnyAttribute model) {
		super(model);
		setOpaque(true);
		setLayoutManager(SimpleLayout.createInstance());
		setConnectionSupport(false);
		setLinable(true);
	}

	public SimpleComponent(AttributeGroup model) {
		super(model);
		setOpaque(true);
		setLayoutManager(SimpleLayout.createInstance());
		setConnectionSupport(false);
		// Attribute groups take their width from their visible children in horizontal layout; see
		// getViewWidth.
		childCalculation = true;
		setLinable(true);
	}

	public SimpleComponent(Facet model) {
		super(model);
		setOpaque(true);
		setLayoutManager(SimpleLayout.createInstance());
		setConnectionSupport(false);
		setLinable(true);
	}

	/**
	 * Connection support is enabled only when the given figure is a ComplexComponent. Unlike the
	 * attribute constructors, this one does not call setLinable.
	 */
	public SimpleComponent(IFigure figure, SimpleType model) {
		super(model);
		setOpaque(true);
		setLayoutManager(SimpleLayout.createInstance());
		childCalculation = true;
		setConnectionSupport(figure instanceof ComplexComponent);
	}

	public SimpleComponent(IFigure figure, ComplexType model) {
		super(model);
		setOpaque(true);
		setLayoutManager(SimpleLayout.createInstance());
		setConnectionSupport(figure instanceof ComplexComponent);
		childCalculation = true;
	}

	protected Point expandPoint = null;

	protected Point linkPoint = null;

	protected Point inputConnection = null;

	protected Point outputConnection = null;

	/**
	 * Children not hidden by the model's filter; null until getFiltredChildren builds it.
	 */
	protected ArrayList filtredChildren = null;

	/**
	 * Holds TYPE_SOLID or TYPE_DOT once computed, and -1 before.
	 */
	protected int inputConnectionType = -1;

	/**
	 * -1 means not yet computed; the same holds for viewHeight and textY.
	 */
	protected int viewWidth = -1;

	protected int viewHeight = -1;

	/**
	 * Offset from the top of the bounds to the separator above the type text; set only when
	 * getViewHeight finds type text.
	 */
	protected int textY = -1;

	protected Rectangle inlineEditRect = null;

	protected boolean childCalculation = false;

	/**
	 * When true, getViewWidth skips the maximal-width cap.
	 */
	protected boolean fixedWidth = false;

	public SimpleComponent(SchemaLink link) {
		super(link);
		setLayoutManager(SimpleLayout.createInstance());
		// Categories 0 and 1 are transparent and exempt from the maximal width. Category 2 is
		// opaque and capped. Any other category keeps the defaults and skips setConnectionSupport.
		switch (link.getLink().getCategory()) {
		case XSConstants.IMPORT:
		case XSConstants.INCLUDE:
			setOpaque(false);
			setConnectionSupport(false);
			this.setFixedWidth(true);
			break;

		case XSConstants.REDEFINE:
			setOpaque(true);
			setConnectionSupport(false);
			this.setFixedWidth(false);
			break;

		default:
			break;
		}
	}

	/**
	 * Notations are transparent and, like imports and includes, are not capped by the maximal
	 * width.
	 */
	public SimpleComponent(Notation notation) {
		super(notation);
		setOpaque(false);
		setLayoutManager(SimpleLayout.createInstance());
		setConnectionSupport(false);
		this.setFixedWidth(true);
	}

	protected void setFixedWidth(boolean fixedWidth) {
		this.fixedWidth = fixedWidth;
	}

	public boolean getChildCalculation() {
		return childCalculation;
	}

	public int getInputConnectionType() {
		// -1 means not yet computed. The result is 0 when computeChildBounds returns false or leaves the flag
		// unset, otherwise 1.
		if (inputConnectionType < 0) {
			boolean fict[] = new boolean[1];
			if (!computeChildBounds(null, null, null, null, null,
					fict)) {
				inputConnectionType = TYPE_SOLID;
			} else {
				if (fict[0] == false)
					inputConnectionType = TYPE_SOLID;
				else
					inputConnectionType = TYPE_DOT;
			}
		}

		return inputConnectionType;
	}

	/**
	 * In horizontal layout the anchor sits on the left edge, at the middle of the down and up
	 * values from computeChildBounds. Otherwise it sits on the top edge, at the middle of left and
	 * right; for example, left 10 and right 50 give x 30.
	 */
	public Point getInputConnnection() {
		if (inputConnection == null)
			if (getHorisontal()) {
				Rectangle bounds = getBounds().getCopy();
				Vector lines = new Vector();
				int left[] = new int[1];
				int down[] = new int[1];
				int up[] = new int[1];
				// When computeChildBounds fails, an edge midpoint is returned without caching, so the next
				// call computes it again.
				if (!computeChildBounds(lines, left,
						null, down, up, null)) {
					Point point = new Point(bounds.x, bounds.y + bounds.height
							/ 2);
					return point;
				}
				// The collected lines serve only as scratch for computeChildBounds and are dropped
				// here.
				lines.clear();
				lines = null;
				inputConnection = new Point(bounds.x, (down[0] + up[0]) / 2);
			} else {
				Rectangle bounds = getBounds().getCopy();
				Vector lines = new Vector();
				int left[] = new int[1];
				int right[] = new int[1];
				int fict1[] = new int[1];
				if (!computeChildBounds(lines, left,
						right, fict1, null, null)) {
					Point point = new Point(bounds.x + bounds.width / 2,
							bounds.y);
					return point;
				}
				lines.clear();
				lines = null;
				inputConnection = new Point((left[0] + right[0]) / 2, bounds.y);
			}
		return inputConnection;
	}

	public Point getOutputConnnection() {
		if (outputConnection == null)
			outputConnection = getInputConnnection();
		return outputConnection;
	}

	public Point getLinkPoint() {
		if (linkPoint == null) {
			Point point = getExpandPoint();
			// Copies the expand point, so shifting it past the expand icon leaves the cached
			// expand point unchanged.
			linkPoint = new Point(point.x, point.y);
			if (getModel().getExpandSupport())
				linkPoint.x = linkPoint.x + IMAGE_EXPAND_W;
		}
		return linkPoint;
	}

	public Point getExpandPoint() {
		if (expandPoint == null) {
			int gap = ViewParametersResolver.getGapInternal();
			Rectangle bounds = getBounds();
			// Inset by the internal gap from the top-left corner of the bounds. It is not
			// recomputed when the bounds move unless clearCache runs.
			expandPoint = new Point(bounds.x + gap, bounds.y + gap);
		}
		return expandPoint;
	}

	public Point getComponentExpandPoint() {
		if (componentExpandPoint == null) {
			int gap = ViewParametersResolver.getGapInternal();
			Rectangle bounds = getBounds();
			int delWidth = 0;
			// Each supported icon with an image reserves its width plus one gap. For example, at x
			// 0 with width 200, gap 2 and two 16-pixel icons, delWidth is 36 and the point's x is
			// 164.
			int n = getModel().getComponentExpandCount();
			for (int i = 0; i < n; i++)
				if (getModel().getComponentExpandSupport(i)) {
					Image image = getModel().getComponentExpandImage(i);
					if (image != null)
						delWidth = delWidth + gap + image.getBounds().width;
				}

			componentExpandPoint = new Point(bounds.x + bounds.width
					- delWidth, bounds.y + gap);
		}
		return componentExpandPoint;
	}

	protected void clearCache() {
		// Resetting each field to null or -1 makes the next getter recompute it.
		// SchemaComponent.invalidateComponent calls this for a whole subtree.
		super.clearCache();
		inputConnection = null;
		outputConnection = null;
		linkPoint = null;
		expandPoint = null;
		componentExpandPoint = null;
		inlineEditRect = null;
		inputConnectionType = -1;
		viewWidth = -1;
		viewHeight = -1;
		textY = -1;
		filtredChildren = null;
	}

	/**
	 * Returns oldSize unchanged when the model is collapsed or no child passes the filter.
	 * Otherwise the width is one gap per slot plus each child's preferred width; for example, gap
	 * 5 and children 100 and 120 wide give 15 + 220 = 235.
	 */
	public int calculateViaChild(int oldSize) {
		int childWidth = 0;
		int gap = ViewParametersResolver.getGap();
		int maxWidth = ViewParametersResolver.getMaximalWidth();
		int newSize = oldSize;
		boolean calculate = getModel().getExpanded();
		if (!calculate)
			return newSize;
		List children = getFiltredChildren();
		if (children.size() == 0)
			return newSize;
		childWidth = gap * (children.size() + 1);
		IFigure child;
		for (Iterator iterator = children.iterator(); iterator.hasNext(); childWidth = childWidth
				+ child.getPreferredSize().width)
			child = (IFigure) iterator.next();

		// The floor to oldSize comes before the cap of four gaps plus two maximal widths. With
		// maxWidth 100 and gap 5, the 235 above becomes 220, and the result is the cap even when
		// the cap is below oldSize.
		if (childWidth < newSize)
			childWidth = newSize;
		if (childWidth > newSize && childWidth > 4 * gap + 2 * maxWidth)
			childWidth = 4 * gap + 2 * maxWidth;
		newSize = childWidth;
		return newSize;
	}

	public int calculateViaChildH(int oldSize) {
		int childHeight = 0;
		int gap = ViewParametersResolver.getGap();
		int maxHeight = ViewParametersResolver.getMaximalHeight();
		int newSize = oldSize;
		boolean calculate = getModel().getExpanded();
		if (!calculate)
			return newSize;
		List children = getFiltredChildren();
		if (children.size() == 0)
			return newSize;
		childHeight = gap * (children.size() + 1);
		IFigure child;
		for (Iterator iterator = children.iterator(); iterator.hasNext(); childHeight = childHeight
				+ child.getPreferredSize().height)
			child = (IFigure) iterator.next();

		// Here the cap comes first and the floor second, so the height result is never below
		// oldSize.
		if (childHeight > newSize && childHeight > 4 * gap + 2 * maxHeight)
			childHeight = 4 * gap + 2 * maxHeight;
		if (childHeight < newSize)
			childHeight = newSize;
		newSize = childHeight;
		return newSize;
	}

	/**
	 * Caches and returns the same list instance; each child is cast to Component.
	 */
	public List getFiltredChildren() {
		if (filtredChildren == null) {
			filtredChildren = new ArrayList();
			Component child;
			for (Iterator iterator = getChildren().iterator(); iterator
					.hasNext();) {
				child = (Component) iterator.next();
				if (!getModel().getFiltred(child.getModel()))
					filtredChildren.add(child);
			}

		}
		return filtredChildren;
	}

	public void paintFigure(Graphics graphics) {
		int gap = ViewParametersResolver.getGapInternal();
		// Inside a drag preview the background fill is skipped. So is the name of an opaque
		// figure, which is drawn only through fillString.
		boolean drawbg = !isInDragComponent();
		int viewHeight = getViewHeight();
		Rectangle bounds = getBounds();
		// getBounds returns the figure's own rectangle. It is shrunk by one so drawRectangle stays
		// inside the figure, and grown back below. The fill adds the pixel back to cover the full
		// area.
		bounds.width--;
		bounds.height--;
		if (isOpaque()) {
			if (drawbg)
				graphics.fillRectangle(bounds.x, bounds.y, bounds.width + 1,
						bounds.height + 1);
			graphics.drawRectangle(bounds);
		} else if (selected) {
			int lineStyle = graphics.getLineStyle();
			graphics.setLineStyle(Graphics.LINE_DOT);
			graphics.drawRectangle(bounds);
			graphics.setLineStyle(lineStyle);
		}
		Point point = getExpandPoint().getCopy();
		if (getModel().getExpandSupport())
			point.x = point.x + IMAGE_EXPAND_W + gap;

		drawConnection(graphics);
		Point wrEp = getComponentExpandPoint();
		// The clip runs from the start of the text to one gap left of the component-expand icons,
		// viewHeight tall. It is intersected with the current clip, so it never widens it.
		clipRect.setLocation(point.x, point.y);
		clipRect.setSize(wrEp.x - point.x - gap, viewHeight);
		// clipRect and savedClip are static and shared by all instances; each paint overwrites
		// them before use.
		graphics.getClip(savedClip);
		clipRect.intersect(savedClip);
		graphics.setClip(clipRect);
		Image image = getImage();
		if (image != null) {
			graphics.drawImage(image, point.x, point.y);
			if (this.hasAnnotation)
				graphics.drawImage(annotationImage, point.x, point.y);
			point.x = point.x + image.getBounds().width + gap;
		}
		String text = getText();
		if (text != null)
			if (isOpaque()) {
				if (drawbg)
					graphics.fillString(text, point.x, point.y);
			} else {
				graphics.drawString(text, point.x, point.y);
			}
		text = getTypeText();
		if (text != null) {
			// A solid separator at textY spans the width inside the gaps, and the type text sits
			// one pixel below it.
			graphics.setLineStyle(Graphics.LINE_SOLID);
			graphics.drawLine(bounds.x + gap, bounds.y + textY, (bounds.x
					+ bounds.width - 2 * gap), bounds.y + textY);
			graphics.drawText(text, point.x, bounds.y + textY + 1);
		}
		// The clip is restored before the expand, link and component-expand icons are drawn, since
		// they lie outside the text area.
		graphics.setClip(savedClip);
		bounds.width++;
		bounds.height++;
		drawExpand(graphics);
		drawLink(graphics);
		drawComponentExpand(graphics);
	}

	/**
	 * The first row takes the largest of the minimal height, the icon height and the font height,
	 * capped at the maximal height. Type text adds a second row. For example, minimal 16, icon 18,
	 * font 9, maximal 30 and gap 2 give a first row of 18, textY 20 and a total of 36.
	 */
	public int getViewHeight() {
		if (viewHeight < 0) {
			int minHeight = ViewParametersResolver.getMinimalHeight();
			int gap = ViewParametersResolver.getGapInternal();
			Image image = getImage();
			if (image != null && image.getBounds().height > minHeight)
				minHeight = image.getBounds().height;
			FontData fa[] = getFont().getFontData();
			int sHeight = fa[0].getHeight();
			if (sHeight > minHeight)
				minHeight = sHeight;
			if (minHeight > ViewParametersResolver.getMaximalHeight())
				minHeight = ViewParametersResolver.getMaximalHeight();
			String text = getTypeText();
			if (text != null) {
				int h1 = ViewParametersResolver.getMinimalHeight();
				if (sHeight > h1)
					h1 = sHeight;
				if (h1 > ViewParametersResolver.getMaximalHeight())
					h1 = ViewParametersResolver.getMaximalHeight();
				textY = minHeight + gap;
				minHeight = minHeight + h1 + gap;
			}
			this.viewHeight = minHeight;
		}
		return viewHeight;
	}

	public int getViewWidth() {
		if (viewWidth < 0) {
			int width = 0;
			int gap = ViewParametersResolver.getGapInternal();
			if (getModel().getExpandSupport())
				width = width + IMAGE_EXPAND_W + gap;
			Image image = getImage();
			if (image != null)
				width = width + image.getBounds().width + gap;
			String text = getText();
			String sLName = getTypeText();
			if (text == null)
				text = sLName;
			else if (sLName != null && sLName.length() > text.length())
				text = sLName;
			if (text != null)
				width = width
						+ ViewParametersResolver.getStringWidth(text) + 2
						* gap;
			int n = getModel().getComponentExpandCount();
			for (int i = 0; i < n; i++)
				if (getModel().getComponentExpandSupport(i)) {
					image = getModel().getComponentExpandImage(i);
					if (image != null)
						width = width + gap + image.getBounds().width;
				}

			// The minimal width always applies; the maximal width applies only when fixedWidth is
			// false.
			if (width < ViewParametersResolver.getMinimalWidth())
				width = ViewParametersResolver.getMinimalWidth();
			if (!fixedWidth
					&& width > ViewParametersResolver.getMaximalWidth())
				width = ViewParametersResolver.getMaximalWidth();
			viewWidth = width;
			// Child-based widening runs after the cap, so in horizontal layout a type or attribute
			// group can end up wider than the maximal width.
			if (childCalculation
					&& ViewParametersResolver.getHorisontalLayout())
				viewWidth = calculateViaChild(viewWidth);
		}
		return viewWidth;
	}

	public Rectangle getRevealRect() {
		return getBounds();
	}

	/**
	 * Covers the same area as the paint clip, narrowed further by the icon width plus a gap. When
	 * type text is present, it is limited to the first row (textY minus the gap).
	 */
	public Rectangle getInlineEditRect() {
		if (inlineEditRect == null) {
			int gap = ViewParametersResolver.getGapInternal();
			inlineEditRect = new Rectangle();
			int viewHeight = getViewHeight();
			Rectangle bounds = getBounds();
			Point point = getExpandPoint().getCopy();
			if (getModel().getExpandSupport())
				point.x = point.x + IMAGE_EXPAND_W + gap;
			Point wrEp = getComponentExpandPoint();
			inlineEditRect.setLocation(point.x, point.y);
			inlineEditRect.setSize(wrEp.x - point.x - gap, viewHeight);
			Image image = getImage();
			if (image != null) {
				int w = image.getBounds().width + gap;
				inlineEditRect.x = inlineEditRect.x + w;
				inlineEditRect.width = inlineEditRect.width - w;
			}
			if (getTypeText() != null)
				inlineEditRect.height = textY - gap;
		}
		return inlineEditRect;
	}

	protected static Rectangle clipRect = new Rectangle();

	protected static Rectangle savedClip = new Rectangle();

}
