/*
 * Holds shared identifiers for the XML editor and its tree. These are the standard text-editor
 * action ids in a fixed order, string ids for the insert, move, tree and grammar commands, and
 * integer command ids counted up from one base.
 */
package com.prireren.xmlstudio.ide.shared;

import org.eclipse.ui.texteditor.ITextEditorActionConstants;

public class GeneralEditorConstants {
	
	/**
	 * The two null entries split the ids into three groups: undo and redo; copy, paste and cut;
	 * and delete.
	 */
	public static final String[] EDITOR_GENERAL_ID_SET = {
			ITextEditorActionConstants.UNDO,
			ITextEditorActionConstants.REDO,
			null,
			ITextEditorActionConstants.COPY,
			ITextEditorActionConstants.PASTE,
			ITextEditorActionConstants.CUT,
			null,
			ITextEditorActionConstants.DELETE };

	/**
	 * Most string ids start with this prefix, so XML_INSERT_ELEMENT is "xmlstudio.Insert.element";
	 * the three grammar ids below do not use it.
	 */
	public static final String PREFIX = "xmlstudio.";
	/**
	 * Integer command ids start above this value, so COMMAND_TREE_ID_UP is 4097 and
	 * COMMAND_TREE_ID_EDIT is 4106.
	 */
	public static final int BASE_COMMAND_OFFSET = 4096;

	public static final String XML_INSERT_ELEMENT = PREFIX + "Insert.element";//$NON-NLS-1$
	public static final String XML_INSERT_ATTRIBUTE = PREFIX + "Insert.attribute";//$NON-NLS-1$
	public static final String XML_INSERT_TEXT = PREFIX + "Insert.text";//$NON-NLS-1$
	public static final String XML_INSERT_CDATA = PREFIX + "Insert.cdata";//$NON-NLS-1$
	public static final String XML_INSERT_ENTITY = PREFIX + "Insert.entity";//$NON-NLS-1$
	public static final String XML_INSERT_COMMENT = PREFIX + "Insert.comment";//$NON-NLS-1$

	public static final String EDITOR_MOVE_UP = PREFIX + "Move.up";
	public static final String EDITOR_MOVE_DOWN = PREFIX + "Move.down";
	public static final String EDITOR_MOVE_TOP = PREFIX + "Move.top";
	public static final String EDITOR_MOVE_BOTTOM = PREFIX + "Move.bottom";

	/**
	 * These tree ids contain spaces, for example "xmlstudio.Expand all".
	 */
	public static final String TREE_INPLACE_EDIT = PREFIX + "Inplace edit";
	public static final String TREE_INPLACE_RENAME = PREFIX + "Inplace rename";
	public static final String TREE_EXPAND = PREFIX + "Expand";
	public static final String TREE_EXPAND_ALL = PREFIX + "Expand all";
	public static final String TREE_COLLAPSE = PREFIX + "Collapse";
	public static final String TREE_COLLAPSE_ALL = PREFIX + "Collapse all";
	public static final String XML_GRAMMAR_WIZARD = "Grammar wiazard";
	public static final String XML_GRAMMAR_ENABLED = "Grammar reload";
	public static final String XML_GRAMMAR_DISABLED = "Grammar off";

	public static final int COMMAND_TREE_ID_UP = BASE_COMMAND_OFFSET + 1;
	public static final int COMMAND_TREE_ID_DOWN = BASE_COMMAND_OFFSET + 2;
	public static final int COMMAND_TREE_ID_TOP = BASE_COMMAND_OFFSET + 3;
	public static final int COMMAND_TREE_ID_BOTTOM = BASE_COMMAND_OFFSET + 4;
	public static final int COMMAND_TREE_ID_EXPAND = BASE_COMMAND_OFFSET + 5;
	public static final int COMMAND_TREE_ID_EXPAND_ALL = BASE_COMMAND_OFFSET + 6;
	public static final int COMMAND_TREE_ID_COLLAPSE = BASE_COMMAND_OFFSET + 7;
	public static final int COMMAND_TREE_ID_COLLAPSE_ALL = BASE_COMMAND_OFFSET + 8;
	public static final int COMMAND_TREE_ID_RENAME = BASE_COMMAND_OFFSET + 9;
	public static final int COMMAND_TREE_ID_EDIT = BASE_COMMAND_OFFSET + 10;
	
	/**
	 * The grammar and wizard ids continue from the same base at 4108, 4109 and 4111; 4107 and 4110
	 * are not assigned here.
	 */
	public static final int COMMAND_XML_GRAMMAR_ENABLED = BASE_COMMAND_OFFSET + 12;
	public static final int COMMAND_XML_GRAMMAR_DISABLED = BASE_COMMAND_OFFSET + 13;
	public static final int COMMAND_DIALOGS_SCHEMA_WIZARD = BASE_COMMAND_OFFSET + 15;
	
	
	
}
