/*
 * Holds the tooltip and label strings for the WSDL editor's pages. Each string is looked up
 * through Messages.getString once, when the class is first initialized, under a key made of
 * "ToolTipConstants." plus a name that mostly mirrors the field's own. Several values join two
 * lookups with a newline. Several others, among them the list, tree, table, part and port tips,
 * end with the shared POPUP_TIP text as their last line. The class has no methods or state beyond
 * these constants.
 */
package com.prireren.xmlstudio.wsdleditor;

/**
 * Every value is computed during class initialization and stored in a final field, so a locale or
 * bundle change after first use is not reflected here.
 */
public class ToolTipConstants {

	/**
	 * Two-line tip: the text under OVER_VIEW_TIP_1, a newline, then the text under
	 * OVER_VIEW_TIP_2.
	 */
	public static final String OVER_VIEW_TIP = Messages
			.getString("ToolTipConstants.OVER_VIEW_TIP_1") + "\n" + Messages.getString("ToolTipConstants.OVER_VIEW_TIP_2");
	
	/**
	 * GEN_INFO is a separate label lookup; the tooltip for the same area is GEN_INFO_TIP just
	 * below.
	 */
	public static final String GEN_INFO = Messages
			.getString("ToolTipConstants.GEN_INFO");

	public static final String GEN_INFO_TIP = Messages.getString("ToolTipConstants.GEN_INFO_TIP");

	public static final String IMP_VIEW_TIP = Messages.getString("ToolTipConstants.IMP_VIEW_TIP");
	
	public static final String PTYPE_VIEW_TIP = Messages
		.getString("ToolTipConstants.PTYPE_VIEW_TIP");
	
	public static final String SERVICE_VIEW_TIP = Messages
			.getString("ToolTipConstants.SERVICE_VIEW_TIP");
	
	public static final String MSG_VIEW_TIP = Messages
			.getString("ToolTipConstants.MSG_VIEW_TIP");
	
	public static final String BND_VIEW_TIP = Messages
			.getString("ToolTipConstants.BND_VIEW_TIP");

	/**
	 * These six GO_TO_ values are single lookups with nothing appended.
	 */
	public static final String GO_TO_DEF = Messages.getString("ToolTipConstants.GO_TO_DEF");
	public static final String GO_TO_IMP = Messages.getString("ToolTipConstants.GO_TO_IMP");
	public static final String GO_TO_PTYPE = Messages.getString("ToolTipConstants.GO_TO_PTYPE");
	public static final String GO_TO_SERVICE = Messages.getString("ToolTipConstants.GO_TO_SERVICE");
	public static final String GO_TO_MESSAGE = Messages.getString("ToolTipConstants.GO_TO_MESSAGE");
	public static final String GO_TO_BINDING = Messages.getString("ToolTipConstants.GO_TO_BINDING");

	/**
	 * POPUP_TIP must stay declared above every field that appends it. It is not a compile-time
	 * constant, and static fields are initialized in textual order, so reading it by simple name
	 * from an earlier initializer is an illegal forward reference.
	 */
	public static final String POPUP_TIP = Messages.getString("ToolTipConstants.POPUP_TIP");

	// Definition
	public static final String DEF_TIP = Messages.getString("ToolTipConstants.DEF_TIP");

	public static final String DEF_NAME_TIP = Messages.getString("ToolTipConstants.DEF_NAME_TIP");

	public static final String DEF_NAME_EDIT_TIP = Messages.getString("ToolTipConstants.DEF_NAME_EDIT_TIP");
	
	public static final String DOC_TIP = Messages.getString("ToolTipConstants.DOC_TIP");
	
	public static final String DOC_EDIT_TIP = Messages
			.getString("ToolTipConstants.DOC_EDIT_TIP");
	
	public static final String TNS_EDIT = Messages.getString("ToolTipConstants.TNS_EDIT");

	public static final String TNS_TIP = Messages.getString("ToolTipConstants.TNS_TIP");

	public static final String TNS_EDIT_TIP = Messages.getString("ToolTipConstants.TNS_EDIT_TIP");

	public static final String NS_ADD_TIP = Messages.getString("ToolTipConstants.NS_ADD_TIP");

	public static final String NS_EDIT_TIP = Messages.getString("ToolTipConstants.NS_EDIT_TIP");

	public static final String NS_DEL_TIP =
			Messages.getString("ToolTipConstants.NS_DEL_TIP");
	
	/**
	 * Yields the NS_TABLE_TIP text, a newline, then the POPUP_TIP text, so the popup hint always
	 * shows as the last line of this tooltip.
	 */
	public static final String NS_TABLE_TIP = Messages
			.getString("ToolTipConstants.NS_TABLE_TIP")
			+ "\n"
			+ POPUP_TIP;

	// Imports
	public static final String IMPORT_TIP = Messages.getString("ToolTipConstants.IMPORT_TIP");

	/**
	 * Same pattern as NS_TABLE_TIP: one looked-up line followed by the POPUP_TIP line.
	 */
	public static final String IMPORT_LIST_TIP = Messages
			.getString("ToolTipConstants.IMPORT_LIST_TIP")
			+ "\n" + POPUP_TIP;

	public static final String RETRIEVE_TIP = Messages
			.getString("ToolTipConstants.RETRIEVE_TIP");

	public static final String IMPORT_ADD_TIP = Messages
			.getString("ToolTipConstants.IMPORT_ADD_TIP");

	public static final String IMPORT_DEL_TIP = Messages
			.getString("ToolTipConstants.IMPORT_DEL_TIP");

	// Types
	public static final String LOC_TIP = Messages.getString("ToolTipConstants.LOC_TIP") + "\n"
			+ Messages.getString("ToolTipConstants.LOC_TIP_1");

	public static final String LOC_EDIT_TIP = Messages.getString("ToolTipConstants.LOC_EDIT_TIP");

	public static final String RESET_TIP = Messages.getString("ToolTipConstants.RESET_TIP");

	/**
	 * Joins the keys TYPE_TIP_1 and TYPE_TIP_2 with a newline. The field keeps the _1 name even
	 * though it holds both lines, and there is no separate TYPE_TIP field.
	 */
	public static final String TYPE_TIP_1 = Messages
			.getString("ToolTipConstants.TYPE_TIP_1")
			+ "\n" + Messages.getString("ToolTipConstants.TYPE_TIP_2");

	public static final String TYPE_ADD_TIP = Messages
			.getString("ToolTipConstants.TYPE_ADD_TIP");

	public static final String TYPE_DEL_TIP = Messages
			.getString("ToolTipConstants.TYPE_DEL_TIP");

	public static final String TYPE_EDIT_TIP = Messages
			.getString("ToolTipConstants.TYPE_EDIT_TIP");

	/**
	 * The tree tip also ends with the POPUP_TIP line.
	 */
	public static final String TYPE_TREE_TIP = Messages
			.getString("ToolTipConstants.TYPE_TREE_TIP")
			+ "\n" + POPUP_TIP;

	public static final String TYPE_SOURCE_TIP = Messages
			.getString("ToolTipConstants.TYPE_SOURCE_TIP");

	// Messages
	public static final String MESSAGE_TIP = Messages
			.getString("ToolTipConstants.MESSAGE_TIP")
			+ "\n"
			+ Messages.getString("ToolTipConstants.MESSAGE_TIP_1");

	public static final String MESSAGE_ADD_TIP = Messages
			.getString("ToolTipConstants.MESSAGE_ADD_TIP");

	public static final String MESSAGE_DEL_TIP = Messages
			.getString("ToolTipConstants.MESSAGE_DEL_TIP");

	/**
	 * The message list tip has the key text on its first line and POPUP_TIP on its second.
	 */
	public static final String MESSAGE_LIST_TIP = Messages
			.getString("ToolTipConstants.MESSAGE_LIST_TIP")
			+ "\n"
			+ POPUP_TIP;

	// Parts
	public static final String PART_TIP = Messages
			.getString("ToolTipConstants.PART_TIP")
			+ "\n" + POPUP_TIP;

	public static final String PART_ADD_TIP = Messages
			.getString("ToolTipConstants.PART_ADD_TIP");

	public static final String PART_EDIT_TIP = Messages
			.getString("ToolTipConstants.PART_EDIT_TIP");

	public static final String PART_DEL_TIP = Messages
			.getString("ToolTipConstants.PART_DEL_TIP");

	// Port Types
	public static final String PTYPE_TIP = Messages
			.getString("ToolTipConstants.PTYPE_TIP_1")
			+ "\n" + Messages.getString("ToolTipConstants.PTYPE_TIP_2");

	/**
	 * The port type list tip is one looked-up line followed by POPUP_TIP.
	 */
	public static final String PTYPE_LIST_TIP = Messages
			.getString("ToolTipConstants.PTYPE_LIST_TIP")
			+ "\n" + POPUP_TIP;

	public static final String PTYPE_ADD_TIP = Messages
			.getString("ToolTipConstants.PTYPE_ADD_TIP");

	public static final String PTYPE_DEL_TIP = Messages
			.getString("ToolTipConstants.PTYPE_DEL_TIP");

	/**
	 * The only value here built from three parts: OP_LIST_TIP_1, OP_LIST_TIP_2 and POPUP_TIP, each
	 * on its own line.
	 */
	public static final String OP_LIST_TIP = Messages
			.getString("ToolTipConstants.OP_LIST_TIP_1")
			+ "\n"
			+ Messages.getString("ToolTipConstants.OP_LIST_TIP_2")
			+ "\n" + POPUP_TIP;

	public static final String OP_ADD_TIP = Messages
			.getString("ToolTipConstants.OP_ADD_TIP");

	public static final String OP_DEL_TIP = Messages
			.getString("ToolTipConstants.OP_DEL_TIP");

	// Bindings
	public static final String BINDING_TIP = Messages
			.getString("ToolTipConstants.BINDING_TIP_1")
			+ "\n" + Messages.getString("ToolTipConstants.BINDING_TIP_2");

	public static final String BINDING_LIST_TIP = Messages
			.getString("ToolTipConstants.BINDING_LIST_TIP")
			+ "\n"
			+ POPUP_TIP;

	public static final String BINDING_ADD_TIP = Messages
			.getString("ToolTipConstants.BINDING_ADD_TIP");

	public static final String BINDING_DEL_TIP = Messages
			.getString("ToolTipConstants.BINDING_DEL_TIP");

	/**
	 * The BOP_ list tip follows the same key-plus-POPUP_TIP pattern as BINDING_LIST_TIP.
	 */
	public static final String BOP_LIST_TIP = Messages
			.getString("ToolTipConstants.BOP_LIST_TIP") + "\n" + POPUP_TIP;

	public static final String BOP_ADD_TIP = Messages
			.getString("ToolTipConstants.BOP_ADD_TIP");

	public static final String BOP_DEL_TIP = Messages
			.getString("ToolTipConstants.BOP_DEL_TIP");

	/**
	 * The B_ fields are single lookups, except B_TRANS_TIP, which joins two keys.
	 */
	public static final String B_PTYPE_TIP = Messages
			.getString("ToolTipConstants.B_PTYPE_TIP");

	public static final String B_STYLE_TIP = Messages
			.getString("ToolTipConstants.B_STYLE_TIP");

	/**
	 * Two lines: the B_TRANS_TIP text, then the B_TRANS_TIP_1 text.
	 */
	public static final String B_TRANS_TIP = Messages
			.getString("ToolTipConstants.B_TRANS_TIP")
			+ "\n"
			+ Messages.getString("ToolTipConstants.B_TRANS_TIP_1");

	public static final String B_TRANS_EDIT_TIP = Messages
			.getString("ToolTipConstants.B_TRANS_EDIT_TIP");

	public static final String B_TYPE_TIP = Messages
			.getString("ToolTipConstants.B_TYPE_TIP");

	// Service
	public static final String SERVICE_TIP = Messages
			.getString("ToolTipConstants.SERVICE_TIP")
			+ "\n"
			+ Messages.getString("ToolTipConstants.SERVICE_TIP_1");

	public static final String SERVICE_LIST_TIP = Messages
			.getString("ToolTipConstants.SERVICE_LIST_TIP")
			+ "\n"
			+ POPUP_TIP;

	/**
	 * PORT_TIP appends POPUP_TIP even though it is not named as a list tip.
	 */
	public static final String PORT_TIP = Messages
			.getString("ToolTipConstants.PORT_TIP")
			+ "\n"
			+ POPUP_TIP;

	public static final String SERVICE_ADD_TIP = Messages
			.getString("ToolTipConstants.SERVICE_ADD_TIP");

	/**
	 * The bundle key uses the same spelling as the field name, SERIVE_DEL_TIP. Renaming the field
	 * does not change the key, and the key must still match the entry read by Messages.
	 */
	public static final String SERIVE_DEL_TIP = Messages
			.getString("ToolTipConstants.SERIVE_DEL_TIP");

	public static final String PORT_ADD_TIP = Messages
			.getString("ToolTipConstants.PORT_ADD_TIP");

	public static final String PORT_DEL_TIP = Messages
			.getString("ToolTipConstants.PORT_DEL_TIP");

	/**
	 * Each value on these last lines is a single lookup. A new tip that appends POPUP_TIP must be
	 * declared below POPUP_TIP, like every such field above.
	 */
	public static final String PORT_EDIT_TIP = Messages
			.getString("ToolTipConstants.PORT_EDIT_TIP");
	// ToolTip Constants End!
}
