/*
 * Holds the labels, tooltips, icon paths and keys used by the WSDL outline and its hierarchy
 * viewer. The labels and tooltips are resolved through Messages.getString when the class is first
 * loaded, so their text stays fixed after that. The icon constants are relative paths, and the two
 * operation IDs and the implication key and value are literal strings.
 */
package com.prireren.xmlstudio.wsdleditor.outline;

import com.prireren.xmlstudio.wsdleditor.Messages;

/**
 * Constants for the WSDL Outline.
 */
public class OutlineConstants {
	// Labels of the model collections and attributes
	public static final String ID_DEFINITION=Messages.getString("wsdl.model.collection.defintitions"); //$NON-NLS-1$
	public static final String ID_IMPORT=Messages.getString("wsdl.model.collection.imports"); //$NON-NLS-1$
	public static final String ID_TYPES=Messages.getString("wsdl.model.collection.types"); //$NON-NLS-1$
	public static final String ID_MESSAGE=Messages.getString("wsdl.model.collection.messages"); //$NON-NLS-1$
	public static final String ID_PORTTYPE=Messages.getString("wsdl.model.collection.porttypes"); //$NON-NLS-1$
	
	public static final String ID_BINDING=Messages.getString("wsdl.model.collection.bindings"); //$NON-NLS-1$
	public static final String ID_SERVICE=Messages.getString("wsdl.model.collection.services"); //$NON-NLS-1$
	public static final String ID_OPERATION=Messages.getString("wsdl.model.collection.operations"); //$NON-NLS-1$
	public static final String ID_PART=Messages.getString("wsdl.model.collection.parts"); //$NON-NLS-1$
	public static final String ID_PORT=Messages.getString("wsdl.model.collection.ports"); //$NON-NLS-1$
	/**
	 * Input, output and fault are looked up under the "attribute" keys rather than the
	 * "collection" keys used above.
	 */
	public static final String ID_INPUT=Messages.getString("wsdl.model.attribute.input"); //$NON-NLS-1$
	public static final String ID_OUTPUT=Messages.getString("wsdl.model.attribute.output"); //$NON-NLS-1$
	public static final String ID_FAULT=Messages.getString("wsdl.model.attribute.fault"); //$NON-NLS-1$
	/**
	 * These two IDs are literal strings rather than resource lookups, so they are the same in
	 * every locale. Their values differ, which gives port type operations and binding operations
	 * separate IDs.
	 */
	public static final String ID_PTYPE_OPERATION="POperation";
	public static final String ID_BINDING_OPERATIONS="BOperation";

	
	/**
	 * These menu labels are resolved through the same resource lookup as the collection labels.
	 */
	public static final String SHOW_IMPLICATION=Messages.getString("wsdl.editor.menu.show_implication"); //$NON-NLS-1$
	public static final String JUMP_TO_PAGE=Messages.getString("wsdl.editor.menu.open_page"); //$NON-NLS-1$

	// Tooltip text
	public static final String TOOL_TIP_SORT =Messages.getString("wsdl.editor.action.sort.tooltip"); //$NON-NLS-1$
	public static final String TOOL_TIP_ATTR =Messages.getString("wsdl.editor.action.attr.tooltip"); //$NON-NLS-1$
	public static final String TOOL_TIP_SHOW_IN =Messages.getString("wsdl.editor.action.hierarchy.tooltip"); //$NON-NLS-1$
	public static final String TOOL_TIP_JUMP_TO =Messages.getString("wsdl.editor.action.open.tooltip"); //$NON-NLS-1$
	public static final String TOOL_TIP_WHOLE_HIERARCHY =Messages.getString("wsdl.editor.action.whole.tooltip"); //$NON-NLS-1$
	public static final String TOOL_TIP_SUB_HIERARCHY =Messages.getString("wsdl.editor.action.subtypes.tooltip"); //$NON-NLS-1$
	public static final String TOOL_TIP_SUPER_HIERARCHY =Messages.getString("wsdl.editor.action.supertypes.tooltip"); //$NON-NLS-1$
	/**
	 * The forward and backward tooltips are a pair and are looked up separately.
	 */
	public static final String TOOL_TIP_FW =Messages.getString("wsdl.editor.action.forward.tooltip"); //$NON-NLS-1$
	public static final String TOOL_TIP_BW =Messages.getString("wsdl.editor.action.backward.tooltip"); //$NON-NLS-1$
	
	// Path names to icons
	public static final String ICON_SORT="viewer/outlineViewer/alpha_sort.gif";
	/**
	 * Icon paths are relative, in the same form as the "action/validate.gif" entry that the editor
	 * contributor passes to PluginImages.
	 */
	public static final String ICON_ATTRACTION="viewer/outlineViewer/attr_show.gif";
	public static final String ICON_NS_LIST="viewer/outlineViewer/ns_list.gif";
	public static final String ICON_NS="viewer/outlineViewer/ns_item.gif";
	/**
	 * The hierarchy viewer icons sit under viewer/hierarchyViewer, and the outline toolbar icons
	 * above sit under viewer/outlineViewer.
	 */
	public static final String ICON_WHOLE_HIERARCHY="viewer/hierarchyViewer/hierarchy_co.gif";
	public static final String ICON_SUB_HIERARCHY="viewer/hierarchyViewer/sub_co.gif";
	public static final String ICON_SUPER_HIERARCHY="viewer/hierarchyViewer/super_co.gif";
	
	/**
	 * The model icons sit under viewer/model. Most come in pairs: one for a single element and a
	 * "_group" variant for the collection node.
	 */
	public static final String ICON_DEFINITION="viewer/model/definition.gif";
	public static final String ICON_MESSAGE="viewer/model/message.gif";
	public static final String ICON_PART="viewer/model/part.gif";
	public static final String ICON_PART_GROUP="viewer/model/part_group.gif";
	public static final String ICON_TYPE="viewer/model/type.gif";	
	public static final String ICON_MESSAGE_GROUP="viewer/model/message_group.gif";
	public static final String ICON_PTYPE_OP="viewer/model/op.gif";
	public static final String ICON_PTYPE_OP_GROUP="viewer/model/op_group.gif";
	/**
	 * Port type input and output use the pink variants, while binding input and output below use
	 * the blue ones, so the two kinds look different.
	 */
	public static final String ICON_PTYPE_INPUT="viewer/model/input_pink.gif";
	public static final String ICON_PTYPE_OUTPUT="viewer/model/output_pink.gif";

	public static final String ICON_IMPORT="viewer/model/import.gif";
	public static final String ICON_IMPORT_GROUP="viewer/model/import_group.gif";
	public static final String ICON_BINDING="viewer/model/binding.gif";
	public static final String ICON_BINDING_GROUP="viewer/model/binding_group.gif";
	public static final String ICON_BINDING_OP="viewer/model/bindingOp.gif";
	/**
	 * This path spells "OP" in capitals, unlike bindingOp.gif. On a case-sensitive file system the
	 * string must match the file name exactly.
	 */
	public static final String ICON_BINDING_OP_GROUP="viewer/model/bindingOP_group.gif";
	public static final String ICON_BINDING_INPUT="viewer/model/input_blue.gif";
	public static final String ICON_BINDING_OUTPUT="viewer/model/output_blue.gif";
	public static final String ICON_PTYPE="viewer/model/porttype.gif";
	public static final String ICON_PTYPE_GROUP="viewer/model/porttype_group.gif";
	public static final String ICON_SERVICE="viewer/model/service.gif";
	public static final String ICON_SERVICE_GROUP="viewer/model/service_group.gif";
	public static final String ICON_PORT="viewer/model/port.gif";
	public static final String ICON_PORT_GROUP="viewer/model/port_group.gif";
	public static final String ICON_OBJ="viewer/model/obj.gif";
	/**
	 * Port type faults and binding faults each get their own icon.
	 */
	public static final String ICON_FAULT="viewer/model/fault.gif";
	public static final String ICON_BINDING_FAULT="viewer/model/bindingfault.gif";
	
	
	// Keys for showing implications
	public static final String KEY_SHOW_IMPLICATION="is implecation showed";
	/**
	 * This is the plain, non-localized value paired with KEY_SHOW_IMPLICATION above.
	 */
	public static final String SHOW="show";	
}
