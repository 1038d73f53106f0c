/*
 * Collects the texts and codes that the wizards and dialogs share. Most string fields are read
 * through Messages.getString once, in declaration order, when the class is first initialized, and
 * several of them join two keys into one text. The rest are literal XML names, labels and WSDL
 * keywords, plus int codes for dialog modes, change requests and operation kinds. Literal fields
 * and the int codes are compile-time constants that are copied into the classes using them, so
 * changing one means rebuilding those classes, and reading only such constants neither initializes
 * this class nor runs any lookup.
 */
package com.prireren.xmlstudio.wsdleditor;

public class DialogConstants {

	// =======================================
	// Properties values for wizard and dialog
	// =======================================

	public static final String MESSAGE_DIALOG = Messages
			.getString("DialogConstants.MESSAGE_DIALOG");

	/**
	 * These _DIALOG texts and the _TITLE texts further down come from separate keys, so a dialog's
	 * name and its title can be changed independently in the text resources.
	 */
	public static final String IMPORT_DIALOG = Messages
			.getString("DialogConstants.IMPORT_DIALOG");

	public static final String DOC_DIALOG = Messages
			.getString("DialogConstants.DOC_DIALOG");

	public static final String PTYPE_DIALOG = Messages
			.getString("DialogConstants.PTYPE_DIALOG");

	public static final String OPERATION_DIALOG = Messages
			.getString("DialogConstants.OPERATION_DIALOG");

	public static final String BINDING_DIALOG = Messages
			.getString("DialogConstants.BINDING_DIALOG");

	public static final String SERVICE_DIALOG = Messages
			.getString("DialogConstants.SERVICE_DIALOG");

	public static final String PORT_NEW_DIALOG = Messages
			.getString("DialogConstants.PORT_NEW_DIALOG");

	public static final String PART_NEW_DIALOG = Messages
			.getString("DialogConstants.PART_NEW_DIALOG");

	public static final String PART_EDIT_DIALOG = Messages
			.getString("DialogConstants.PART_EDIT_DIALOG");

	public static final String PORT_EDIT_DIALOG = Messages
			.getString("DialogConstants.PORT_EDIT_DIALOG");

	public static final String LOC_EDIT_DIALOG = Messages
			.getString("DialogConstants.LOC_EDIT_DIALOG");

	// ===============
	// Dialog Titles
	// ===============
	public static final String NS_NEW_TITLE = Messages
			.getString("DialogConstants.NS_NEW_TITLE");

	public static final String NS_EDIT_TITLE = Messages
			.getString("DialogConstants.NS_EDIT_TITLE");

	public static final String TYPE_NEW_TITLE = Messages
			.getString("DialogConstants.TYPE_NEW_TITLE");

	public static final String MESSAGE_DIALOG_TITLE = Messages
			.getString("DialogConstants.MESSAGE_DIALOG_TITLE");

	public static final String IMPORT_DIALOG_TITLE = Messages
			.getString("DialogConstants.IMPORT_DIALOG_TITLE");

	public static final String PTYPE_DIALOG_TITLE = Messages
			.getString("DialogConstants.PTYPE_DIALOG_TITLE");

	public static final String OPERATION_DIALOG_TITLE = Messages
			.getString("DialogConstants.OPERATION_DIALOG_TITLE");

	public static final String BINDING_DIALOG_TITLE = Messages
			.getString("DialogConstants.BINDING_DIALOG_TITLE");

	public static final String SERVICE_DIALOG_TITLE = Messages
			.getString("DialogConstants.SERVICE_DIALOG_TITLE");

	public static final String PORT_NEW_DIALOG_TITLE = Messages
			.getString("DialogConstants.PORT_NEW_DIALOG_TITLE");

	public static final String PART_NEW_DIALOG_TITLE = Messages
			.getString("DialogConstants.PART_NEW_DIALOG_TITLE");

	public static final String PORT_EDIT_DIALOG_TITLE = Messages
			.getString("DialogConstants.PORT_EDIT_DIALOG_TITLE");

	public static final String PART_EDIT_DIALOG_TITLE = Messages
			.getString("DialogConstants.PART_EDIT_DIALOG_TITLE");

	/**
	 * Referenced by this field name as spelled; the key it reads ends in LOC_EDIT_DIALOG_TITLE.
	 */
	public static final String LOC_EDIT_DIAOLOG_TITLE = Messages
			.getString("DialogConstants.LOC_EDIT_DIALOG_TITLE");

	/**
	 * Single-word texts, each read from its own key.
	 */
	public static final String FINISH = Messages
			.getString("DialogConstants.FINISH");

	public static final String CANCEL = Messages
			.getString("DialogConstants.CANCEL");

	public static final String REMOVE = Messages
			.getString("DialogConstants.REMOVE");

	public static final String NOTICE = Messages
			.getString("DialogConstants.NOTICE");

	public static final String OK = Messages.getString("DialogConstants.OK");

	public static final String VALIDATION_RESULT = Messages
			.getString("DialogConstants.VALIDATION_RESULT");

	public static final String CLOSE = Messages
			.getString("DialogConstants.CLOSE");

	// ==============================
	// Dialog Descriptions and messages
	// ===============================

	// NS wizard

	public static final String NS_NEW_DES = Messages
			.getString("DialogConstants.NS_NEW_DES")
			+ Messages.getString("DialogConstants.NS_EDIT_DES_01");

	/**
	 * Reads the second edit key; the first one is appended to NS_NEW_DES above, so changing that
	 * first text alters the new-namespace description, not this one.
	 */
	public static final String NS_EDIT_DES = Messages
			.getString("DialogConstants.NS_EDIT_DES_02");

	public static final String NO_PREFIX = Messages
			.getString("DialogConstants.NO_PREFIX");

	public static final String RESERVED_PREFIX = Messages
			.getString("DialogConstants.RESERVED_PREFIX");

	/**
	 * Shares its simple name with CommonConstants.WSDL_NS in the same package but holds a
	 * different value, so references need the class name to pick the right one.
	 */
	public static final String WSDL_NS = "";

	// Type wizard

	public static final String SOURCE = Messages
			.getString("DialogConstants.SOURCE");

	public static final String TYPE_DIALOG_DES = Messages
			.getString("DialogConstants.TYPE_DIALOG_DES");

	public static final String TYPE_SOURCE_DES = Messages
			.getString("DialogConstants.TYPE_SOURCE_DES");

	/**
	 * Literal XML names kept outside Messages, so they stay the same whatever the text resources
	 * contain.
	 */
	public static final String ELEMENT = "element";

	public static final String NAME = "name";

	// message wizard

	public static final String MESSAGE_DIALOG_DES = Messages
			.getString("DialogConstants.MESSAGE_DIALOG_DES_01")
			+ Messages.getString("DialogConstants.MESSAGE_DIALOG_DES_02");

	public static final String DUPLICATED_NAME = Messages
			.getString("DialogConstants.DUPLICATED_NAME");

	/**
	 * Two keys joined by + with no separator, so any space or line break between the parts has to
	 * be inside one of the message texts; the same holds for every two-key field in this class.
	 */
	public static final String PART_NEW_DES = Messages
			.getString("DialogConstants.PART_NEW_DES_01")
			+ Messages.getString("DialogConstants.PART_NEW_DES_02");

	public static final String PART_EDIT_DES = Messages
			.getString("DialogConstants.PART_EDIT_DES");

	public static final String ERROR_PART_SELECTED = Messages
			.getString("DialogConstants.ERROR_PART_SELECTED");

	// import wizard

	public static final String DOC_DES = Messages
			.getString("DialogConstants.DOC_DES");

	public static final String LOC_DES = Messages
			.getString("DialogConstants.LOC_DES_01")
			+ Messages.getString("DialogConstants.LOC_DES_02");

	public static final String IMPORT_DES = Messages
			.getString("DialogConstants.IMPORT_DES");

	public static final String NO_NAME = Messages
			.getString("DialogConstants.NO_NAME");

	public static final String NO_LOCATION = Messages
			.getString("DialogConstants.NO_LOCATION");

	// binding wizard

	public static final String BINDING_DES = Messages
			.getString("DialogConstants.BINDING_DES_01")
			+ Messages.getString("DialogConstants.BINDING_DES_02");

	public static final String SELECT_BINDING_TYPE=Messages
			.getString("DialogConstants.SELECT_BINDING_TYPE");
	
	public static final String NO_PORTTYPE = Messages
			.getString("DialogConstants.NO_PORTTYPE");

	public static final String NO_PORTTYPE_SELECTED = Messages
			.getString("DialogConstants.NO_PORTTYPE_SELECTED");

	public static final String NO_VERB = Messages
			.getString("DialogConstants.NO_VERB");

	public static final String NO_STYLE = Messages
			.getString("DialogConstants.NO_STYLE");

	public static final String NO_TRANSPORT = Messages
			.getString("DialogConstants.NO_TRANSPORT");
	
	/**
	 * Same simple name as ErrorConstants.NO_BINDING_TYPE, but a different text read from a
	 * different key.
	 */
	public static final String NO_BINDING_TYPE=Messages
			.getString("DialogConstants.NO_BINDING_TYPE");

	public static final String NO_NS_BINDING = Messages
			.getString("DialogConstants.NO_NS_BINDING");

	// service wizard

	public static final String SERVICE_DES = Messages
			.getString("DialogConstants.SERVICE_DES_01")
			+ Messages.getString("DialogConstants.SERVICE_DES_02");

	// ptype wizard

	public static final String PTYPE_DES = Messages
			.getString("DialogConstants.PTYPE_DES_01")
			+ Messages.getString("DialogConstants.PTYPE_DES_02");

	// port wizard

	public static final String PORT_NEW_DES = Messages
			.getString("DialogConstants.PORT_NEW_DES_01")
			+ Messages.getString("DialogConstants.PORT_NEW_DES_02");

	public static final String PORT_EDIT_DES = Messages
			.getString("DialogConstants.PORT_EDIT_DES");

	/**
	 * Fixed English labels ending in a space, as are PART_LABEL through ENCODE_STYLE below; text
	 * appended directly, e.g. "SOAP Address " + value, lands one space after the label.
	 */
	public static final String HTTP_ADDRESS = "HTTP Address ";

	public static final String SOAP_ADDRESS = "SOAP Address ";

	public static final String NO_BINDING = Messages
			.getString("DialogConstants.NO_BINDING");

	public static final String NO_BINDING_SELECTED = Messages
			.getString("DialogConstants.NO_BINDING_SELECTED");

	public static final String NO_ADDRESS = Messages
			.getString("DialogConstants.NO_ADDRESS");

	public static final String NO_NS_ADDRESS = Messages
			.getString("DialogConstants.NO_NS_ADDRESS_01")
			+ Messages.getString("DialogConstants.NO_NS_ADDRESS_02");

	public static final String SELECT_ADDRESS = Messages
			.getString("DialogConstants.SELECT_ADDRESS");

	// operation wizard

	public static final String OP_DES = Messages
			.getString("DialogConstants.OP_DES");

	public static final String BINDING_OP_DES = Messages
			.getString("DialogConstants.BINDING_OP_DES");

	public static final String MESSAGE = Messages
			.getString("DialogConstants.MESSAGE");

	public static final String REQUEST = Messages
			.getString("DialogConstants.REQUEST");

	public static final String RESPONSE = Messages
			.getString("DialogConstants.RESPONSE");

	public static final String FAULT = Messages
			.getString("DialogConstants.FAULT");

	public static final String REQ_HEADER = Messages
			.getString("DialogConstants.REQUEST_HEADER");

	public static final String RES_HEADER = Messages
			.getString("DialogConstants.RESPONSE_HEADER");

	public static final String HEADER = Messages
			.getString("DialogConstants.HEADER");

	public static final String HEADER_FAULT = Messages
			.getString("DialogConstants.HEADER_FAULT");

	/**
	 * Names for the four WSDL 1.1 operation kinds (one-way, request-response, solicit-response,
	 * notification), written as upper-case words rather than WSDL element names.
	 */
	public static final String ONEWAY = "ONE_WAY";

	public static final String REQUEST_RESPONSE = "REQUEST_RESPONSE";

	public static final String SOLICIT_RESPONSE = "SOLICIT_RESPONSE";

	public static final String NOTIFICATION = "NOTIFICATION";

	/**
	 * Qualified element names with the prefix written into the string; compared as strings they
	 * equal only names using these exact prefixes, and nothing here ties them to the namespace
	 * URIs in CommonConstants.
	 */
	public static final String URL_ENCODED = "http:urlEncoded";

	public static final String URL_REPLACEMENT = "http:urlReplacement";

	public static final String SOAP_BODY = "soap:body";

	/**
	 * Unlike SOAP_BODY this one is tag-shaped, with angle brackets and a trailing space, so it
	 * never equals the bare qualified names around it.
	 */
	public static final String SOAP_FAULT = "<soap:fault> ";
	
	public static final String SOAP_ADDRESS_BINDING = "soap:address";

	public static final String CONTENT = "mime:content";

	public static final String MIME_XML = "mime:mimeXml";

	public static final String MIME_MULTIPART_RELATED = "mime:multipartRelated";

	/**
	 * Tag-shaped texts; each _START field has a matching _END field carrying the same name with a
	 * slash.
	 */
	public static final String MIME_MULTIPART_START = "<mime:multipartRelated>";

	public static final String MIME_MULTIPART_END = "</mime:multipartRelated>";

	public static final String MIME_PART_START = "<mime:part>";

	public static final String MIME_PART_END = "</mime:part>";

	public static final String PART_LABEL = "Part ";

	public static final String MIME_TYPE = "MIME Type ";

	public static final String PARTS_LABEL = "Parts ";

	public static final String USE_LABEL = "Use ";

	public static final String ENCODE_STYLE = "Encoding Style ";

	public static final String LITERAL = "literal";

	public static final String ENCODED = "encoded";

	/**
	 * ENCODED and LITERAL joined by a vertical bar but written out as a literal, so changing
	 * either of those fields leaves this one unchanged.
	 */
	public static final String ENCODED_LITERAL = "encoded|literal";

	/**
	 * Unprefixed identifiers, a different form from URL_ENCODED and CONTENT above; the two forms
	 * are never equal as strings.
	 */
	public static final String HTTP_URL_ENCODED = "HTTPUrlEncoded";

	public static final String HTTP_URL_REPLACEMENT = "HTTPUrlReplacement";

	public static final String MIME_CONTENT = "MIMEContent";

	public static final String MIME_MIME_XML = "MIMEMimeXml";

	public static final String EMPTY_MIME_PART = "emptyPart";

	public static final String NO_TYPE = Messages
			.getString("DialogConstants.NO_TYPE");

	/**
	 * Both halves are read from keys, unlike NO_MESSAGE_TYPE_2 and NO_USE_2 further down.
	 */
	public static final String NO_REQ_NAME_1 = Messages
			.getString("DialogConstants.NO_REQ_NAME_1");

	public static final String NO_REQ_NAME_2 = Messages
			.getString("DialogConstants.NO_REQ_NAME_2");

	public static final String NO_RES_NAME_1 = Messages
			.getString("DialogConstants.NO_RES_NAME_1");

	public static final String NO_RES_NAME_2 = Messages
			.getString("DialogConstants.NO_RES_NAME_2");

	public static final String NO_MSG_1 = Messages
			.getString("DialogConstants.NO_MSG_1");

	public static final String NO_MSG_2 = Messages
			.getString("DialogConstants.NO_MSG_2");

	public static final String ADD_OP = Messages
			.getString("DialogConstants.ADD_OP");

	public static final String NO_SELECTED_MESSAGE = Messages
			.getString("DialogConstants.NO_SELECTED_MESSAGE");

	public static final String NO_MESSAGE = Messages
			.getString("DialogConstants.NO_MESSAGE");

	/**
	 * Only this first half comes from the text resources; NO_MESSAGE_TYPE_2 is fixed English with
	 * a leading space, and NO_USE_1 and NO_USE_2 are split the same way.
	 */
	public static final String NO_MESSAGE_TYPE_1 = Messages
			.getString("DialogConstants.NO_MESSAGE_TYPE");

	public static final String NO_MESSAGE_TYPE_2 = " type";

	public static final String NO_USE = Messages
			.getString("DialogConstants.NO_USE");

	public static final String NO_PART = Messages
			.getString("DialogConstants.NO_PART");

	public static final String NO_USE_1 = Messages
			.getString("DialogConstants.NO_USE_TYPE");

	public static final String NO_USE_2 = " use type";

	public static final String NO_OP_NAME_1 = Messages
			.getString("DialogConstants.NO_OP_NAME_1");

	public static final String NO_OP_NAME_2 = Messages
			.getString("DialogConstants.NO_OP_NAME_2");

	public static final String NO_OP = Messages
			.getString("DialogConstants.NO_OP");

	public static final String NO_REQ_MESSAGE = Messages
			.getString("DialogConstants.NO_REQ_MESSAGE");

	public static final String NO_RES_MESSAGE = Messages
			.getString("DialogConstants.NO_RES_MESSAGE");

	public static final String NO_REQ_TYPE = Messages
			.getString("DialogConstants.NO_REQ_TYPE");

	public static final String NO_RES_TYPE = Messages
			.getString("DialogConstants.NO_RES_TYPE");

	public static final String FAULT_DES = Messages
			.getString("DialogConstants.FAULT_DES");

	public static final String SOAP_FAULT_DES = Messages
			.getString("DialogConstants.SOAP_FAULT_DES");

	public static final String HEADER_DES = Messages
			.getString("DialogConstants.HEADER_DES");

	// dialog values

	public static final int EDIT_DIALOG = 1;

	/**
	 * Dialog mode codes 1 and 2 sit below the request codes, which run from 3 to 6, so these six
	 * values stay distinct if they meet in one switch.
	 */
	public static final int ADD_DIALOG = 2;

	public static final int NEW_REQUEST = 3;

	public static final int EDIT_REQUEST = 4;

	public static final int REMOVE_REQUEST = 5;

	public static final int CHANGE_ORDER_REQUEST = 6;

	/**
	 * Reuses 1 and 2, the values of EDIT_DIALOG and ADD_DIALOG, so HTTP_OP == EDIT_DIALOG is true;
	 * an int code only has meaning within its own group, and comparisons must stay inside that
	 * group.
	 */
	public static final int HTTP_OP = 1;

	public static final int SOAP_OP = 2;

	/**
	 * Literal version and encoding strings; "UTF-8" is a standard charset name that Java always
	 * supports.
	 */
	public static final String DEFAULT_VERSION = "1.0";

	public static final String DEFAULT_ENCODING = "UTF-8";
	
	/**
	 * Read from a different key than CommonConstants.RENAME, so the two rename texts can differ.
	 */
	public static final String RENAME_TITLE = Messages
			.getString("DialogConstants.RENAME");

	public static final String NEW_NAME = Messages
			.getString("DialogConstants.NEW_NAME");

	public static final String SAVE_ANYWAY = Messages
			.getString("DialogConstants.SAVE_ANYWAY");

	public static final String DELETE_CONFIRM = Messages
			.getString("DialogConstants.DELETE_CONFIRM");

	public static final String MESSAGE_OFF = Messages
			.getString("DialogConstants.MESSAGE_OFF");


}// DialogConstants
