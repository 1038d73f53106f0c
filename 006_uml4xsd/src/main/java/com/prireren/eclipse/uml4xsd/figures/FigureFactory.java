/*
 * Builds the draw2d figures of the UML diagram and decodes the "!@" command strings that style
 * element labels. A connection for an Edge gets a target decoration and optional labels, both
 * chosen by the figure label provider from the edge's model, with the labels gated by a
 * preference. The command parsers turn a command into an alignment code, an icon or a Color.
 * Colours are created on first use and kept in the shared colorMap, keyed by RGB value or by
 * preference name, so later lookups return the same Color instance.
 */
package com.prireren.eclipse.uml4xsd.figures;

import com.prireren.eclipse.uml4xsd.Uml4XsdPlugin;
import com.prireren.eclipse.uml4xsd.UmlMessages;
import com.prireren.eclipse.uml4xsd.UmlPluginImages;
import com.prireren.eclipse.uml4xsd.eviewer.DiagramConstants;
import com.prireren.eclipse.uml4xsd.eviewer.ElementStyle;
import com.prireren.eclipse.uml4xsd.model.Edge;
import com.prireren.eclipse.uml4xsd.model.IDiagramConstraint;
import com.prireren.eclipse.uml4xsd.providers.XSProviderFactory;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.draw2d.ConnectionEndpointLocator;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.PolygonDecoration;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.PolylineDecoration;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;

/**
 * Create default UML figures
 */
public class FigureFactory {

	/**
	 * Alignment codes returned by getAlign; unknown or non-align commands map to ALIGN_LEFT.
	 */
	public static final int ALIGN_LEFT = 0;
	public static final int ALIGN_CENTER = 1;
	public static final int ALIGN_RIGHT = 2;
	
	public static final String CMD_COLOR = "!@color";
	public static final String CMD_PREFIX = "!@";
	public static final String CMD_LINE = "!@line";
	public static final String CMD_ALIGN = "!@align";
	public static final String CMD_ALIGN_LEFT = "!@align left";
	public static final String CMD_ALIGN_RIGHT = "!@align right";
	public static final String CMD_ALIGN_CENTER = "!@align center";
	public static final String CMD_ICON_ATTR = "!@icon attr";
	public static final String CMD_ICON_ELEM = "!@icon elem";       
	public static final String CMD_ICON_ENUM = "!@icon enum";       
	public static final String CMD_ICON_CLEAR = "!@icon";

	/**
	 * The cache holds two kinds of key: Integer RGB values from toColor and preference-name
	 * Strings from toPreferenceColor. The two kinds can never be equal to each other.
	 */
	public static Map colorMap = new HashMap();
	public static final Color ERROR_MESSAGE_COLOR = new Color (null, 0, 0, 0);
	public static final Color ERROR_LINE_COLOR = new Color (null, 152, 170, 203);
	public static final Color ERROR_BACKGROUND_COLOR = new Color (null, 255, 255, 255);
	public static final Color ERROR_BANNER_COLOR = new Color (null, 0, 0, 0);
	public static final Color ERROR_TEXT_COLOR = new Color (null, 240, 10, 0);
	public static final Color NO_ELEMENT_LABEL_COLOR = new Color (null, 127, 127, 127);
	/**
	 * Both texts are read from UmlMessages once, when the class is initialised.
	 */
	public static final String NO_ELEMENT_LABEL_TITLE = UmlMessages.getString("msg.editorEmpty");
	public static final String BANNER_TEXT = UmlMessages.getString("editor.doc.err_bannertext");
	
    /**
     * Create a PolylineConnection
     */
    public static PolylineConnection createNewBendableConnection(Edge edge) {
        PolylineConnection conn = new PolylineConnection();
        PolylineDecoration pd = null;
        // Decorator codes from the provider: 1 draws an open arrow, 2 a diamond, 3 a triangle, and
        // any other value leaves the target end bare.
        switch (XSProviderFactory.getFigureLabelProvider().getConnectionDecorator(edge.getModel())) {
        case 1:	// arrow
        	pd = new PolylineDecoration();
        	pd.setLineWidth(1);
        	conn.setTargetDecoration(pd);
        	break;
        case 2:
        	setDiamondDecoration(conn);
        	break;
        case 3:
        	setTriangleDecoration(conn);
        	break;
        default:
        	break;
        }

        // The preference is read each time a connection is built, so a change to it only affects
        // connections created afterwards.
        IPreferenceStore store = Uml4XsdPlugin.getDefault().getPreferenceStore();
        boolean showLabels = store.getBoolean("diagram.check.show.conn.labels");

        // label kinds: 1 - multiplicity at source, 4 - alternate source label, 2 - multiplicity at target
        String label = XSProviderFactory.getFigureLabelProvider().getConnectionLabel(edge.getModel(), 1);
        // A label is added only when the preference is on and the provider returns non-null text
        // for that kind.
        if (showLabels && label != null) {
            addConnectionLabel(conn, label);
        }

        label = XSProviderFactory.getFigureLabelProvider().getConnectionLabel(edge.getModel(), 4);
        if (showLabels && label != null) {
            addAlternateConnectionLabel(conn, label);
        }

        label = XSProviderFactory.getFigureLabelProvider().getConnectionLabel(edge.getModel(), 2);
        if (showLabels && label != null) {
            addConnectionLabel(conn, label);
        }
        
        conn.setForegroundColor(DiagramConstants.CONNECTION_COLOR);
        return conn;
    }

    /**
     * Diamond
     */
    protected static void setDiamondDecoration(PolylineConnection conn) {
        // The template's tip is at (0,0), the connection's end point, and the diamond extends two
        // units back along the line and one unit to each side before the decoration's scale is
        // applied.
        PolygonDecoration deco = new PolygonDecoration();
    	PointList decorationPointList = new PointList();
    	decorationPointList.addPoint(-2, 0);
    	decorationPointList.addPoint(-1, 1);
    	decorationPointList.addPoint( 0, 0);     
    	decorationPointList.addPoint(-1,-1);
    	deco.setTemplate(decorationPointList);
    	deco.setLineWidth(1);
    	deco.setForegroundColor(DiagramConstants.CONNECTION_COLOR);
    	conn.setTargetDecoration(deco);
    }

    /**
     * Triangle
     */
    protected static void setTriangleDecoration(PolylineConnection conn) {
        // The open triangle has its tip at (0,0) and its base one unit back, spanning two units to
        // each side. It is filled with DIAGRAM_COLOR rather than the line colour.
        PolygonDecoration deco = new PolygonDecoration();
    	PointList decorationPointList = new PointList();
    	decorationPointList.addPoint(-1, 2);
    	decorationPointList.addPoint( 0, 0);
    	decorationPointList.addPoint(-1,-2);
    	deco.setTemplate(decorationPointList);
    	deco.setBackgroundColor(DiagramConstants.DIAGRAM_COLOR);
    	deco.setForegroundColor(DiagramConstants.CONNECTION_COLOR);
    	deco.setLineWidth(1);
    	conn.setTargetDecoration(deco);
    }

    /**
     * Add the source label to the connection
     */
    protected static void addConnectionLabel(PolylineConnection conn, String label) {
        // The locator is given false, so it anchors at the source end of the connection, 1 pixel
        // along the line and 1 pixel off it.
        ConnectionEndpointLocator cloc = new ConnectionEndpointLocator(conn, false);
        cloc.setUDistance(1);
        cloc.setVDistance(1);
        Label connl = new Label(label);
        connl.setFont(DiagramConstants.DEFAULT_FONT);
        connl.setForegroundColor(getConnectionColor());
        conn.add(connl, cloc);
    }

    /**
     * Add the alternate source label to the connection
     */
    protected static void addAlternateConnectionLabel(PolylineConnection conn, String label) {
        // It has the same source-end anchor but a negative side offset of -2, which puts this
        // label on the opposite side of the line from the one placed by addConnectionLabel.
        ConnectionEndpointLocator cloc = new ConnectionEndpointLocator(conn, false);
        cloc.setUDistance(2);
        cloc.setVDistance(-2);
        Label connl = new Label(label);
        connl.setFont(DiagramConstants.DEFAULT_FONT);
        connl.setForegroundColor(getConnectionColor());
        conn.add(connl, cloc);
    }

	/**
	 * Create an UML element figure
	 */
	public static IFigure createUmlElement(String[] labels, ElementStyle style, IDiagramConstraint constraint) {
		return new UmlElementFigure(labels, style, constraint);
	}

	/**
	 * Get the align property
	 */
	public static int getAlign(String cmd) {
		// Substrings are tested in the order center, right, left, so "!@align right" gives
		// ALIGN_RIGHT and any other "!@align" text gives ALIGN_LEFT. cmd must not be null.
		if (!cmd.startsWith(CMD_ALIGN)) {
			return ALIGN_LEFT;
		}
		if (cmd.indexOf("center") != -1) {
			return ALIGN_CENTER;
		}
		if (cmd.indexOf("right") != -1) {
			return ALIGN_RIGHT;
		}
		if (cmd.indexOf("left") != -1) {
			return ALIGN_LEFT;
		}
		return ALIGN_LEFT;
	}

	/**
	 * Get the icon property
	 */
	public static Image getIcon(String cmd) {
		// The prefix is not checked; only the text after the first space counts, and it must match
		// exactly. "!@icon attr" yields the attribute image, while the bare "!@icon" has no space
		// and yields null. "!@icon attr " with a trailing space also yields null, because the
		// argument is not trimmed.
		int pos = cmd.indexOf(' ');
		if (pos == -1) {
			return null;
		}
		String ico = cmd.substring(pos+1);
		if ("attr".equals(ico)) {
			return UmlPluginImages.getImage("el/umlAttribute.gif");
		}
		if ("elem".equals(ico)) {
			return UmlPluginImages.getImage("el/umlElement.gif");
		}
		if ("enum".equals(ico)) {
			return UmlPluginImages.getImage("el/umlEnum.gif");
		}
		return null;
	}

	/**
	 * Get the color property
	 */
	public static Color getColor(String cmd) {
		int pos;
		// After "!@color ", the trimmed argument is either "pref:<name>" or a hex RGB value. For
		// example, "!@color DDEEFF" parses to 0xDDEEFF. Text that is not hex, or too large for an
		// int such as "FFDDEEFF", throws, and the method returns null.
		if (!cmd.startsWith(CMD_COLOR)) {
			return null;
		}
		pos = cmd.indexOf(' ');
		if (pos == -1) {
			return null;
		}
		String colorstr = cmd.substring(pos+1).trim();
		if (colorstr.startsWith("pref:")) {
			return toPreferenceColor(colorstr.substring(5));
		}
		try {
			int colint = Integer.parseInt(colorstr, 16);
			return toColor(colint);
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Convert the RGB value (e.g. 0xDDEEFF) to the Color
	 */
	protected static Color toColor(int rgb) {
		// Tracing 0xDDEEFF gives red 0xDD=221, green 0xEE=238 and blue 0xFF=255. Bits above the
		// low 24 are dropped from the colour but still form part of the cache key.
		Color color;
		Integer intKey = new Integer(rgb);
		color = (Color) colorMap.get(intKey);
		if (color != null) {
			return color;
		}
		color = new Color(null, (rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF);
		colorMap.put(intKey, color);
		return color;
	}

	/**
	 * Get the Color stored under the given preference name
	 */
	protected static Color toPreferenceColor(String prefName) {
		// The preference value is read only on the first lookup of a name; after that the cached
		// Color is returned even if the preference changes.
		Color color;
		color = (Color) colorMap.get(prefName);
		if (color != null) {
			return color;
		}
		RGB rgb = PreferenceConverter.getColor(Uml4XsdPlugin.getDefault().getPreferenceStore(), prefName);
		color = new Color(null, rgb);
		colorMap.put(prefName, color);
		return color;
	}

	/**
	 * Get the default connection color
	 */
	protected static Color getConnectionColor() {
		return DiagramConstants.CONNECTION_COLOR;
	}

	/**
	 * DiagramFigure draws its error detail text with this font.
	 */
	public static Font getDefaultFont() {
		return DiagramConstants.DEFAULT_FONT;
	}
	
}
