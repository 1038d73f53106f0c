/*
 * Holds the diagram's drawing defaults: line widths, border size, colors, font, skin name and the
 * default element form. The colors and font are built once when the class loads and are public
 * non-final statics, so any reassignment affects every later reader.
 */
package com.prireren.eclipse.uml4xsd.eviewer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

public class DiagramConstants {

	/**
	 * Because this is true, every EdgeEditPart is read-only, so EdgeBendpointEditPolicy returns no
	 * command for bendpoint edits on edges.
	 */
	public static final boolean READ_ONLY_DIAGRAM = true;
	public static final int DEFAULT_LINE_WIDTH = 1;
	public static final int SELECTED_LINE_WIDTH = 2;
	public static final int DIAGRAM_BORDER_SIZE = 1;

	//Default figures
	public static Color DIAGRAM_COLOR = new Color(null,180,180,180);
	public static Color TEXT_COLOR = new Color(null,0,0,0);
	public static Color CONNECTION_COLOR = new Color(null,0,0,0);
	public static Color FIGURE_COLOR = new Color(null,255,255,206);
	public static Color BORDER_COLOR = new Color(null,119,47,47);
	
	public static Color CONNECTION_LABEL_COLOR = new Color(null,0,0,0);

	
	public static String DEFAULT_SKIN = "default";
	public static Font DEFAULT_FONT = new Font(null, "Arial", 10, SWT.BOLD);
	
	//Default form
	public static int DEFAULT_ELEMENT_STYLE = ElementStyle.ELEMET_FORM_FULL;

	public static boolean USE_SHOW_ELEMENT_ICONS = false;
	
}
