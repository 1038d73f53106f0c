/*
 * Defines the help context id strings the designer attaches to its preference pages, wizards,
 * views and property sections. Each id is PREFIX followed by a fixed suffix, so changing PREFIX
 * changes every id at once.
 */
package com.prireren.eclipse.xsd.designer;

/**
 * The help context ids.
 */
public interface DesignerHelpContextIds {
	
	/**
	 * Interface fields are implicitly public static final, so each id below is a compile-time
	 * constant built by concatenating this prefix with its suffix.
	 */
	final String PREFIX = "com.prireren.axep.help.";
	
	// Prefs  
	final String ID_PREF_COMMON = PREFIX + "designer_pref_common_context";

	final String ID_PREF_LAYOUT = PREFIX + "designer_pref_layout_context";

	final String ID_PREF_ADDITIONAL = PREFIX + "designer_pref_additional_context";

	// Views
	final String ID_VIEW = PREFIX + "designer_page_context"; 

	final String ID_IMPORT = PREFIX + "add_import_wizard_context";

	final String ID_WIZARD = PREFIX + "new_xsd_wizard_context";

	final String ID_PRINT = PREFIX + "designer_print_context";

	final String ID_ANNOTATION = PREFIX + "edit_annotation_wizard_context";
	
	final String ID_VIEW_OUTLINE = PREFIX + "designer_outline_view_context"; 

	final String ID_VIEW_OVERVIEW = PREFIX + "designer_outline_view_context"; 

	// properties view
	final String ID_PROP_COMMON = PREFIX + "designer_properties_designer_context";

	final String ID_PROP_CTYPE = PREFIX + "designer_properties_complex_type_context";

	final String ID_PROP_STYPE = PREFIX + "designer_properties_simple_type_context";

	final String ID_PROP_ELEMENT = PREFIX + "designer_properties_element_context";

	final String ID_PROP_GROUP = PREFIX + "designer_properties_group_context";

	final String ID_PROP_MODEL_GROUP = PREFIX + "designer_properties_model_group_context";

	final String ID_PROP_ATTR_GROUP = PREFIX + "designer_properties_attr_group_context";

	final String ID_PROP_ATTRIBUTE = PREFIX + "designer_properties_attribute_context";

	final String ID_PROP_FACET = PREFIX + "designer_properties_facet_context";

	/**
	 * The constant is named for the diagram but its suffix says schema; match on the string value,
	 * not the field name.
	 */
	final String ID_PROP_DIAGRAM = PREFIX + "designer_properties_schema_context";

	final String ID_PROP_LINK = PREFIX + "designer_properties_import_context";

	
}
