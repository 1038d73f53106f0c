/*
 * Holds the editor's error and warning texts. Each field is read through Messages.getString when
 * the class is first initialized and stays fixed after that. Two-line messages are built by
 * joining a first and a second key around a line feed.
 */
package com.prireren.xmlstudio.wsdleditor;

public class ErrorConstants {

	public static final String ERROR = Messages
			.getString("ErrorConstants.ERROR");

	public static final String ERROR_NO_BINDING = Messages
			.getString("ErrorConstants.ERROR_NO_BINDING");

	public static final String ERROR_NO_BINDING_TYPE = Messages
			.getString("ErrorConstants.ERROR_NO_BINDING_TYPE");

	public static final String ERROR_NO_ELEMENT = Messages
			.getString("ErrorConstants.ERROR_NO_ELEMENT");

	public static final String ERROR_NO_SCHEMA_NS = Messages
			.getString("ErrorConstants.ERROR_NO_SCHEMA_NS");

	public static final String ERROR_CHANGE_TYPE_NAME = Messages
			.getString("ErrorConstants.ERROR_CHANGE_TYPE_NAME");

	/**
	 * The "\n" makes the second key's text always start on a new line, whatever the message texts
	 * contain; USED_PTYPE, USED_MESSAGE, USED_NS, SAVE_WARNING and NO_OP_TYPE are built the same
	 * way.
	 */
	public static final String USED_BINDING = Messages
			.getString("ErrorConstants.USED_BINDING_01")
			+ "\n"
			+ Messages.getString("ErrorConstants.USED_BINDING_02");

	public static final String USED_PTYPE = Messages
			.getString("ErrorConstants.USED_PTYPE_01")
			+ "\n"
			+ Messages.getString("ErrorConstants.USED_PTYPE_02");

	public static final String USED_MESSAGE = Messages
			.getString("ErrorConstants.USED_MESSAGE_01")
			+ "\n"
			+ Messages.getString("ErrorConstants.USED_MESSAGE_02");

	public static final String USED_NS = Messages
			.getString("ErrorConstants.USED_NS_01")
			+ "\n"
			+ Messages.getString("ErrorConstants.USED_NS_02");

	public static final String NO_ENABLE_TYPE = Messages
			.getString("ErrorConstants.NO_ENABLE_TYPE");

	public static final String DOC_VALIDATE = Messages
			.getString("ErrorConstants.DOC_VALIDATE");

	public static final String WELL_FORMED = Messages
			.getString("ErrorConstants.WELL_FORMED");

	public static final String SAVE_WARNING = Messages
			.getString("ErrorConstants.SAVE_WARNING_01")
			+ "\n"
			+ Messages.getString("ErrorConstants.SAVE_WARNING_02");

	public static final String FAILED_EDIT = Messages
			.getString("ErrorConstants.FAILED_EDIT");

	public static final String INVALID_PREFIX = Messages
			.getString("ErrorConstants.INVALID_PREFIX");

	public static final String INVALID_START = Messages
			.getString("ErrorConstants.INVALID_START");

	public static final String NO_OP_TYPE = Messages
			.getString("ErrorConstants.NO_OP_TYPE_01")
			+ "\n"
			+ Messages.getString("ErrorConstants.NO_OP_TYPE_02");

	/**
	 * Begins with the same first line as NO_OP_TYPE, read from the NO_OP_TYPE_01 key, then adds
	 * its own second line; it shares its simple name with DialogConstants.NO_BINDING_TYPE, which
	 * holds a different text.
	 */
	public static final String NO_BINDING_TYPE = Messages
			.getString("ErrorConstants.NO_OP_TYPE_01")
			+ "\n"
			+ Messages.getString("ErrorConstants.NO_BINDING_TYPE");

}// ErrorConstants
