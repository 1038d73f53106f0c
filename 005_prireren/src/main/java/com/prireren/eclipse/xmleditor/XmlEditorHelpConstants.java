package com.prireren.eclipse.xmleditor;

/**
 * Help context ids for the XML Editor.
 * <p>
 * This class contains constants only; it is not intended to be instantiated or extended.
 * </p>
 * 
 */
public final class XmlEditorHelpConstants {

    private static final String helpId = "com.prireren.xmlstudio.xmleditor.help";

    /**
     * The prefix ends in a dot, so ids read like
     * "com.prireren.xmlstudio.xmleditor.help.xml_editor_format".
     */
    private static final String helpPrefix = helpId + '.';

    public static final String EDITOR_GENERAL = helpPrefix + "xml_editor_context"; //$NON-NLS-1$

    // actions
    public static final String ACTION_VALIDATE = helpPrefix + "xml_editor_context"; //$NON-NLS-1$
    /**
     * ACTION_VALIDATE, ACTION_CHECK, ACTION_ENCODING and ACTION_ECLEAR all equal EDITOR_GENERAL.
     * They open the same help topic.
     */
    public static final String ACTION_CHECK = helpPrefix + "xml_editor_context"; //$NON-NLS-1$
    public static final String ACTION_ENCODING = helpPrefix + "xml_editor_context"; //$NON-NLS-1$
    public static final String ACTION_ECLEAR = helpPrefix + "xml_editor_context"; //$NON-NLS-1$
    public static final String ACTION_FORMAT = helpPrefix + "xml_editor_format"; //$NON-NLS-1$

    // preferences
    public static final String PREFERENCES_GENERAL = helpPrefix + "xml_editor_pref_general_context"; //$NON-NLS-1$
    /**
     * Resolves to the same id as PREFERENCES_GENERAL.
     */
    public static final String PREFERENCES_BEHAIVIOUR = helpPrefix + "xml_editor_pref_general_context"; //$NON-NLS-1$
    public static final String PREFERENCES_COLOR = helpPrefix + "xml_editor_pref_colors_context"; //$NON-NLS-1$
    public static final String PREFERENCES_ANNOTATION = helpPrefix + "xml_editor_pref_annotation_context"; //$NON-NLS-1$
    public static final String PREFERENCES_CODEASSIST = helpPrefix + "xml_editor_pref_code_assist_context"; //$NON-NLS-1$
    public static final String PREFERENCES_FORMATTER_MAIN = helpPrefix + "xml_editor_pref_formating_main"; //$NON-NLS-1$
    public static final String PREFERENCES_FORMATTER_GENERAL = helpPrefix + "xml_editor_pref_formating_gen"; //$NON-NLS-1$
    public static final String PREFERENCES_FORMATTER_TAG = helpPrefix + "xml_editor_pref_formating_tag"; //$NON-NLS-1$
    public static final String PREFERENCES_FORMATTER_TEXT = helpPrefix + "xml_editor_pref_formating_text"; //$NON-NLS-1$
    public static final String PREFERENCES_VALIDATOR = helpPrefix + "xml_editor_pref_validator_context"; //$NON-NLS-1$

    public static final String DIALOG_ENCODING = helpPrefix + "encoding_context"; //$NON-NLS-1$

    public static final String ACTION_SELECT_MARKER = helpPrefix + "action_marker";

}
