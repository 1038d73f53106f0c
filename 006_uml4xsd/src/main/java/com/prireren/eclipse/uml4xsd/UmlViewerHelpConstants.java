package com.prireren.eclipse.uml4xsd;

public final class UmlViewerHelpConstants {
	
	//
	// HELP PACKAGE
	//
	private static final String HELP_PACKAGE = "com.prireren.axep.help";

	/**
	 * Every context id is the help package plus a dot plus a suffix, e.g. EDITOR_GENERAL becomes
	 * com.prireren.axep.help.umlviewer_editor_context.
	 */
	private static final String HELP_PREFIX = HELP_PACKAGE + ".";

	//
	// EDITOR CONTEXT
	//
	public static final String EDITOR_GENERAL = HELP_PREFIX + "umlviewer_editor_context";

	public static final String EDITOR_GENERAL_ERROR = HELP_PREFIX + "umlviewer_editor_error_context";

	public static final String PREFERENCES_GENERAL = HELP_PREFIX + "umlviewer_pref_general_context";

	public static final String EDITOR_OUTLINE = HELP_PREFIX + "umlviewer_editor_outline_context";

	public static final String EDITOR_OVERVIEW = HELP_PREFIX + "umlviewer_editor_overview_context";

	public static final String EDITOR_PROPERTIES = HELP_PREFIX + "umlviewer_properties_context";

	//
	// ACTIONS CONTEXT
	//
	public static final String ACTION_EXPORT_XMI = HELP_PREFIX + "umlviewer_action_xmiexport";
	
	/**
	 * Both zoom actions share the general editor context instead of having their own help entries.
	 */
	public static final String ACTION_ZOOM_IN = EDITOR_GENERAL;

	public static final String ACTION_ZOOM_OUT = EDITOR_GENERAL;

}
