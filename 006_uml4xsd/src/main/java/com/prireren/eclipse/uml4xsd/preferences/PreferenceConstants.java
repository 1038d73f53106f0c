/*
 * Defines the string keys, message keys and default values that the diagram preference page and
 * its default initializer share. Some keys serve two purposes: the color and option keys are
 * preference store keys and are also passed to UmlMessages to look up the labels shown for them.
 * COLOR_PREF_ARRAY_KEYS and COLOR_PREF_ARRAY_DEFAULTS are parallel by index, as are
 * OPTION_PREF_ARRAY_KEYS and OPTION_PREF_ARRAY_DEFAULTS, so entries must be added or reordered in
 * step.
 */
package com.prireren.eclipse.uml4xsd.preferences;

import org.eclipse.swt.graphics.RGB;

/**
 * Constant definitions for plugin preferences.
 */
public final class PreferenceConstants {

    /**
     * These label constants are message keys resolved through UmlMessages.getPreferenceString, not
     * preference store keys.
     */
    public static final String DIAGRAM_FONT_LABEL = "diagram.font.label"; //$NON-NLS-1$
    public static final String DIAGRAM_COLORS_TITLE_LABEL = "diagram.colors.title.label"; //$NON-NLS-1$
    public static final String DIAGRAM_COLORS_BUTTON_LABEL = "diagram.colors.buttons.label"; //$NON-NLS-1$
    public static final String DIAGRAM_LAYOUT_LABEL = "diagram.styles.layout.label"; //$NON-NLS-1$
    public static final String DIAGRAM_OPTIONS_TITLE_LABEL = "diagram.options.title.label"; //$NON-NLS-1$
    public static final String DIAGRAM_STYLE_LABEL = "diagram.styles.style.label"; //$NON-NLS-1$

    /**
     * Each color key is used twice: as the store key for its RGB value and as the message key for
     * its entry in the page's color list.
     */
    public static final String COLOR_PREFIX = "com.prireren.eclipse.uml4xsd.colors."; //$NON-NLS-1$
    public static final String COLOR_TEXT = COLOR_PREFIX + "lists.item.text"; //$NON-NLS-1$
    public static final String COLOR_DIAGRAM = COLOR_PREFIX + "lists.item.diag"; //$NON-NLS-1$
    public static final String COLOR_FIGURE = COLOR_PREFIX + "lists.item.fig"; //$NON-NLS-1$
    public static final String COLOR_FIGURE_BORDER = COLOR_PREFIX + "lists.item.border"; //$NON-NLS-1$
    public static final String COLOR_CONNECTIONS = COLOR_PREFIX + "lists.item.con"; //$NON-NLS-1$

    /**
     * The index order here is the order of the color list on the page, and a list selection index
     * is used directly as an index into this array.
     */
    public static final String[] COLOR_PREF_ARRAY_KEYS = { COLOR_TEXT, COLOR_DIAGRAM, COLOR_FIGURE,
            COLOR_FIGURE_BORDER, COLOR_CONNECTIONS };

    /**
     * Parallel to COLOR_PREF_ARRAY_KEYS by index: for example, index 0 gives COLOR_TEXT the
     * default (0,0,0) and index 2 gives COLOR_FIGURE the default (255,255,206).
     */
    public static final RGB[] COLOR_PREF_ARRAY_DEFAULTS = { new RGB(0, 0, 0),
            new RGB(255, 255, 255), new RGB(255, 255, 206), new RGB(119, 47, 47), new RGB(0, 0, 0) };

    public static final String PREF_PREFIX = "com.prireren.eclipse.uml4xsd"; //$NON-NLS-1$

    public static final String DIAGRAM_FONT = PREF_PREFIX + ".font"; //$NON-NLS-1$

    public static final String DIAGRAM_DEFAULT_LAYOUT = PREF_PREFIX + ".layout"; //$NON-NLS-1$

    public static final String DIAGRAM_DEFAULT_STYLE = PREF_PREFIX + ".style"; //$NON-NLS-1$

    public static final String DIAGRAM_DEFAULT_SKIN = PREF_PREFIX + ".skin"; //$NON-NLS-1$

    public static final String CONNECTION_WIDTH = PREF_PREFIX + ".conn.width"; //$NON-NLS-1$

    public static final String BORDER_WIDTH = PREF_PREFIX + ".border.width"; //$NON-NLS-1$

    /**
     * Option keys start with "diagram" instead of PREF_PREFIX, and they are also looked up as
     * message keys for their check box labels.
     */
    public static final String OPTION_PREFIX = "diagram"; //$NON-NLS-1$

    public static final String OPTION_CONN_LABEL = OPTION_PREFIX + ".check.show.conn.labels"; //$NON-NLS-1$

    public static final String OPTION_ATTR_SHOW = OPTION_PREFIX + ".check.show.dependencies"; //$NON-NLS-1$

    public static final String OPTION_CONN_SEQ = OPTION_PREFIX + ".check.prevent.seqcon"; //$NON-NLS-1$

    public static final String OPTION_ELEM_SCOPE = OPTION_PREFIX + ".check.show.scope"; //$NON-NLS-1$

    public static final String OPTION_ELEM_ICON = OPTION_PREFIX + ".check.show.icons"; //$NON-NLS-1$

    /**
     * Holds three of the five option keys. initDefaults sets defaults for these three, and the
     * page builds check boxes in its options group from them; OPTION_ELEM_ICON gets its own check
     * box elsewhere on the page.
     */
    public static final String[] OPTION_PREF_ARRAY_KEYS = { OPTION_CONN_LABEL, OPTION_ATTR_SHOW, OPTION_ELEM_SCOPE };

    public static final String[] OPTION_PREF_ARRAY_LABELS = { OPTION_CONN_LABEL, OPTION_ATTR_SHOW, OPTION_ELEM_SCOPE };

    /**
     * Parallel to OPTION_PREF_ARRAY_KEYS, so it must be at least as long: initDefaults uses the
     * length of the keys array as the loop bound for both arrays.
     */
    public static final boolean[] OPTION_PREF_ARRAY_DEFAULTS = { true, true, true };

    /**
     * Resolves to the same string as OPTION_ELEM_ICON, so a default set under either name applies
     * to the same preference.
     */
    public static final String MSG_SHOW_ICON = OPTION_PREFIX + ".check.show.icons"; //$NON-NLS-1$
}
