package com.prireren.xmlstudio.ide.help;

/**
 * Every help context id is the plugin id, a dot, and a local name, such as
 * "com.prireren.xstudio.help.pdf.encoding_dlg_general". Changing a suffix or HELP_PLUGIN changes the
 * id that help lookups are matched against. PREFIX adds '.' as a char, and string concatenation
 * appends it as a character rather than a number.
 */
public interface IContextHelpConstants {

	// Documentation plugin id
	String HELP_PLUGIN = "com.prireren.xstudio.help.pdf";
	
	// Prefix to help context id
	String PREFIX = HELP_PLUGIN + '.';
	
	// Dialogs and dialog groups
	String ENCODING_GENERAL_CONTEXT = PREFIX + "encoding_dlg_general";
	String XPATH_EVALUATE_GENERAL_CONTEXT = PREFIX + "xpatheval_dlg_general";
	String NAMESPACE_GENERAL_CONTEXT = PREFIX + "namespace_dlg_general";
	String PROCESSOR_GENERAL_CONTEXT = PREFIX + "processor_dlg_general";
	String ENCODING_GROUP_CONTEXT = PREFIX + "encoding_group";
	String BIND_GROUP_CONTEXT = PREFIX + "bind_group";
	String NAMESPACE_GROUP_CONTEXT = PREFIX + "namespace_group";
	String TARGET_GROUP_CONTEXT = PREFIX + "target_group";
	String TEMPLATE_GROUP_CONTEXT = PREFIX + "template_group";
	String RENDERER_CONTEXT = PREFIX + "rendered_group";
	String PARSER_GROUP_CONTEXT = PREFIX + "parser_group";
	String FO_CHECK_GROUP_CONTEXT = PREFIX + "fo_check_group";
	String FO_PROCESSOR_GROUP_CONTEXT = PREFIX + "fo_procc_group";
	String CONTENT_TYPE_GROUP_CONTEXT = PREFIX + "content_type_group";
	String XSLT_PROCESSOR_GROUP_CONTEXT = PREFIX + "xslt_procc_group";
	String BROWSER_PAGE_CONTEXT = PREFIX + "browser_page";
	String EDITOR_PAGE_CONTEXT = PREFIX + "editor_page";

	// Wizard Pages
	String NEW_FILE_CREATION_GENERAL_CONTEXT = PREFIX + "new_file_wizard";
	String NEW_PROJECT_CREATION_GENERAL_CONTEXT = PREFIX + "new_project_wizard";
	String DTD_BUILD_GENERAL_CONTEXT = PREFIX + "dtd_build_wizard";
	String SCHEMA_BUILD_GENERAL_CONTEXT = PREFIX + "schema_build_wizard";
	String BIND_WIZ_GENERAL_CONTEXT = PREFIX + "bind_wizard";
	
	/**
	 * Launch configuration tabs use the same PREFIX scheme as the wizard pages above.
	 */
	String XSLT_LAUNCH_CONFIG_GENERAL_CONTEXT = PREFIX + "xslt_launch_config";
	String FO_LAUNCH_CONFIG_GENERAL_CONTEXT = PREFIX + "fo_launch_config";	
	String AXPS_LAUNCH_CONFIG_GENERAL_CONTEXT = PREFIX + "axps_launch_config";	
	
	// Preference Pages
	String XML_BASE_PREF_PAGE = PREFIX + "xml_base_pref_page";
	String XML_EDITOR_PREF_PAGE = PREFIX + "xml_editor_pref_page";
	String COLOR_EDITOR_PREF_PAGE = PREFIX + "color_editor_pref_page";
	String TEMPLATE_PREF_PAGE = PREFIX + "template_pref_page";
	String TEMPLATE_DIALOG_PREF_PAGE = PREFIX + "template_dialog_pref_page";
	String FO_PREF_PAGE = PREFIX + "fo_pref_page";
	String TREE_VIEW_PROPERTIES_PAGE = PREFIX + "tree_view_properties_page";
	String TREE_VIEW_NODE_EDITOR = PREFIX + "tree_view_node_editor";  
	
	// Editors
	String XML_EDITOR_SOURCE = PREFIX + "xml_editor_source";
	String XML_EDITOR_TREEVIEW = PREFIX + "xml_editor_treeview";
	String XML_EDITOR_BROWSER = PREFIX + "xml_editor_browser";
	
	// Views
	String XML_VIEW_NAMESPACE = PREFIX + "xml_view_namespace";
	String XML_VIEW_OUTLINE = PREFIX + "xml_view_outline";
}
