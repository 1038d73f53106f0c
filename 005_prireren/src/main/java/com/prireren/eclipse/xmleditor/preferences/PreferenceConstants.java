/*
 * Holds the preference-store keys, fixed values and label tables shared by the XML editor's
 * preference pages and the editor itself. Most members are key strings. The two color tables are
 * built when the class loads, so their first column holds labels already resolved through
 * XmlUIMessages.
 */
package com.prireren.eclipse.xmleditor.preferences;

import com.prireren.eclipse.xmleditor.XmlUIMessages;

/**
 * Contains the preference constants for the XML editor.
 */
public final class PreferenceConstants {

	/**
	 * Several keys below, such as the color and ruler keys, do not start with this prefix, so no
	 * code can find every key of the editor by this prefix.
	 */
	public static final String PREFERENCE_PREFIX = "com.prireren.xmleditor.";

	public static final String EDITOR_SHOW_HOVER = "com.prireren.xstudio.ui.editor.showHover";
	public static final String EDITOR_SHOW_SEGMENTS = "com.prireren.xstudio.ui.editor.showSegments";

	/**
	 * These are plain values, not store keys, so changing them needs a rebuild rather than a
	 * preference change.
	 */
	public static final boolean EDITOR_FORMATER_USE_SPACES = false;
	public static final int EDITOR_FORMATER_TAB_SIZE = 8;

	//preferences for xml color
	public static final String COLOR_XML_COMMENT = "xml_comment_default";
	/**
	 * Each color key names one XML token class whose color is saved under it; renaming a key
	 * strands values already saved under the old string.
	 */
	public static final String COLOR_XML_STRING = "xml_string_default";
	public static final String COLOR_XML_TAG = "xml_tag_default";
	public static final String COLOR_XML_TAG_NAMESPACE = "xml_tag_namespace";
	public static final String COLOR_XML_PROCINSTR = "xml_proc_instr";
	public static final String COLOR_XML_TEXT = "xml_text";
	public static final String COLOR_XML_ENTITY = "xml_entity";
	public static final String COLOR_XML_DTD_GEN = "xml_dtd_general";
	public static final String COLOR_XML_DTD_ELEMENT = "xml_dtd_element";
	public static final String COLOR_XML_DTD_ATTRIBUTE = "xml_dtd_attribute";
	public static final String COLOR_XML_DTD_ENTITY = "xml_dtd_entity";
	public static final String COLOR_XML_DTD_NOTATION = "xml_dtd_notation";

	/**
	 * Problem and warning annotations each use three keys: one to show the indicator, one for its
	 * color, and one to mark it in the overview ruler.
	 */
	public static final String EDITOR_PROBLEM_INDICATION = "com.prireren.xmleditor.problem.indicator";
	public static final String EDITOR_PROBLEM_INDICATION_COLOR = "com.prireren.xmleditor.problem.color";
	public static final String ERROR_INDICATION_IN_OVERVIEW_RULER = "com.prireren.xmleditor.problem.ruler";
	public static final String EDITOR_WARNING_INDICATION = "com.prireren.xmleditor.warning.indicator";
	public static final String EDITOR_WARNING_INDICATION_COLOR = "com.prireren.xmleditor.warning.color";
	public static final String WARNING_INDICATION_IN_OVERVIEW_RULER = "com.prireren.xmleditor.warning.ruler";

	public static final String EDITOR_TEXT_FONT = "com.prireren.xml.editor.textfont";
	/**
	 * PreferencePageControlFactory.initializeViewerFont reads this key when a proxy font is
	 * requested; the plain key names a font in the JFace font registry.
	 */
	public static final String EDITOR_TEXT_FONT_PROXY = "com.prireren.xml.editor.textfont.proxy";

	public static final String LINE_NUMBER_RULER = "lineNumberRuler";
	public static final String LINE_NUMBER_COLOR = "lineNumberColor";
	public static final String OVERVIEW_RULER = "overviewRuler";

	public static final String EDITOR_BIGFILE_SIZE = "com.prireren.xmleditor.bigfile.size";
	public static final int EDITOR_BIGFILE_MULTIPLER = 10000;

	/** Rows of: label, color key, indicator key, overview ruler key. */
	public static final String[][] ANNOTATION_COLORS = {
			{XmlUIMessages.getPreferenceString("annot.type_error"),
					EDITOR_PROBLEM_INDICATION_COLOR, EDITOR_PROBLEM_INDICATION,
					ERROR_INDICATION_IN_OVERVIEW_RULER},
			{XmlUIMessages.getPreferenceString("annot.type_warning"),
					EDITOR_WARNING_INDICATION_COLOR, EDITOR_WARNING_INDICATION,
					WARNING_INDICATION_IN_OVERVIEW_RULER}};

	/**
	 * Each row pairs a label with a color key; these labels come from getString, not
	 * getPreferenceString.
	 */
	public static final String[][] CODEASSIST_COLORS = {
			{XmlUIMessages.getString("XmlEditorPreferencePage.Backgroundcompletionproposals"),
					"content_assist_proposals_background"},
			{XmlUIMessages.getString("XmlEditorPreferencePage.Foregroundcompletionproposals"),
					"content_assist_proposals_foreground"}};

	//preferences for validation
	public static final String VALIDATOR_ERROR_REMOVE_ALL = "com.prireren.xmleditor.validator.removeall";
	/**
	 * Stored values are found only under these exact strings, so the keys must be kept as spelled.
	 */
	public static final String VALIDATOR_CHECK_ON_OPEN = "com.prireren.xmleditor.validaor.check_onopen";
	public static final String VALIDATOR_CHECK_ON_CLOSE = "com.prireren.xmleditor.validaor.check_onclose";
	public static final String VALIDATOR_CHECK_CONSISTENCY = "com.prireren.xmleditor.validaor.check_consistensy";
	public static final String VALIDATOR_RECONCILER_DELAY = "com.prireren.xmleditor.validaor.reconciletime";
	public static final String VALIDATOR_EXTERNAL_NAME = "com.prireren.xmleditor.validaor.external.name";

	//used when open or close
	public static final String[] VALIDATOR_OPENCLOSE_VALLIST = {"Do Nothing", "Check WellFormedness", "Validate"};
	/**
	 * Runs parallel to VALIDATOR_OPENCLOSE_VALLIST by index: choosing "Validate", at index 2,
	 * stores "2". Both arrays must keep the same length and order.
	 */
	public static final String[] VALIDATOR_OPENCLOSE_KEYLIST = {"0", "1", "2"};

	public static final String VALIDATOR_OVERRIDE_MODE = "com.prireren.xmleditor.validaor.override";
}
