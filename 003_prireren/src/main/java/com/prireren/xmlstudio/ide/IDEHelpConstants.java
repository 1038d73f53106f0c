/*
 * Holds help context identifiers for the text cut, copy, paste, delete and select-all actions,
 * each built by joining a shared namespace prefix with an action-specific suffix.
 */
package com.prireren.xmlstudio.ide;

/**
 * IDE helps constants.
 * 
 */
public final class IDEHelpConstants
{
	/**
	 * Every identifier below starts with this prefix, so changing it changes all of them.
	 */
	public static final String PREFIX_WORKBENCH = "org.eclipse.ui.ide.";
	
	//--TEXT
	public static final String TEXT_CUT_ACTION= PREFIX_WORKBENCH + "text_cut_action_context";
	public static final String TEXT_COPY_ACTION= PREFIX_WORKBENCH + "text_copy_action_context";
	public static final String TEXT_PASTE_ACTION = PREFIX_WORKBENCH + "text_paste_action_context";
	public static final String TEXT_DELETE_ACTION = PREFIX_WORKBENCH + "text_delete_action_context";
	public static final String TEXT_SELECT_ALL_ACTION= PREFIX_WORKBENCH + "text_select_all_action_context";	
}
