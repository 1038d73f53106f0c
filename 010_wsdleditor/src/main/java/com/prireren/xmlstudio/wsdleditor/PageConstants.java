/*
 * Holds the editor's shared string constants: localized captions, labels, button and error texts
 * fetched through Messages, plus fixed literals such as page ids, types tags, binding style names,
 * HTTP method names and icon paths. Every localized field is read once when the class is first
 * initialised, so a bundle change is seen only after a reload. Any missing key yields the "!key!"
 * marker instead of an exception. The plain literal fields are compile-time constants, which Java
 * copies into the code that uses them.
 */
package com.prireren.xmlstudio.wsdleditor;

/**
 * Only static fields; the Messages-backed values rely on Messages being initialised first, which
 * the first getString call brings about.
 */
public class PageConstants
{

	/**
	 * Captions for the nine editor pages, overview and source included; each key is the field name
	 * prefixed with "PageConstants.".
	 */
	public static final String PAGE_OVERVIEW = Messages.getString("PageConstants.PAGE_OVERVIEW");
	public static final String PAGE_DEFINITION = Messages.getString("PageConstants.PAGE_DEFINITION");
	public static final String PAGE_IMPORT = Messages.getString("PageConstants.PAGE_IMPORT");
	public static final String PAGE_TYPE = Messages.getString("PageConstants.PAGE_TYPE");
	public static final String PAGE_MESSAGE = Messages.getString("PageConstants.PAGE_MESSAGE");
	public static final String PAGE_PORTTYPE = Messages.getString("PageConstants.PAGE_PORTTYPE");
	public static final String PAGE_BINDING = Messages.getString("PageConstants.PAGE_BINDING");
	public static final String PAGE_SERVICE = Messages.getString("PageConstants.PAGE_SERVICE");
	public static final String PAGE_SOURCE = Messages.getString("PageConstants.PAGE_SOURCE");

	// definition page
	public static final String DEF_TITLE = Messages.getString("PageConstants.DEF_TITLE");
	/**
	 * Definition page texts; since every key repeats its field name, renaming a field here means
	 * renaming its key in the bundle too, or the text turns into "!key!".
	 */
	public static final String DEF_INFO = Messages.getString("PageConstants.DEF_INFO");
	public static final String NS_INFO = Messages.getString("PageConstants.NS_INFO");
	public static final String NS_LIST = Messages.getString("PageConstants.NS_LIST");
	public static final String PREFIX = Messages.getString("PageConstants.PREFIX");
	public static final String DUPLICATED_PREFIX = Messages.getString("PageConstants.DUPLICATED_PREFIX");
	public static final String NO_NS = Messages.getString("PageConstants.NO_NS");
	public static final String NO_TNS = Messages.getString("PageConstants.NO_TNS");
	public static final String NS_NEW = Messages.getString("PageConstants.NS_NEW");
	public static final String NS_REMOVE = Messages.getString("PageConstants.NS_REMOVE");
	public static final String NS_CUT = Messages.getString("PageConstants.NS_CUT");
	public static final String NS_COPY = Messages.getString("PageConstants.NS_COPY");
	public static final String NS_PASTE = Messages.getString("PageConstants.NS_PASTE");
	// overview page
	public static final String OVERVIEW_TITLE = Messages.getString("PageConstants.OVERVIEW_TITLE");
	/**
	 * Overview page strings; NULL_NAME is localized, unlike the fixed NULL_TYPE literal further
	 * down.
	 */
	public static final String MORE_BUTTON = Messages.getString("PageConstants.MORE_BUTTON");
	public static final String NULL_NAME = Messages.getString("PageConstants.NULL_NAME");

	// import page
	public static final String IMPORT_TITLE = Messages.getString("PageConstants.IMPORT_TITLE");
	/**
	 * Import page strings; LOCATION_LABEL and RETRIEVE_SELECT sit in this group although their
	 * names carry no import prefix.
	 */
	public static final String IMPORT_LIST = Messages.getString("PageConstants.IMPORT_LIST");
	public static final String IMPORT_INFO = Messages.getString("PageConstants.IMPORT_INFO");
	public static final String LOCATION_LABEL = Messages.getString("PageConstants.LOCATION_LABEL");
	public static final String IMPORT_NEW = Messages.getString("PageConstants.IMPORT_NEW");
	public static final String IMPORT_REMOVE = Messages.getString("PageConstants.IMPORT_REMOVE");
	public static final String RETRIEVE_SELECT = Messages.getString("PageConstants.RETRIEVE_SELECT");
	public static final String NO_NAMESPACE = Messages.getString("PageConstants.NO_NAMESPACE");
	public static final String DUPLICATED_IMPORT_NAME = Messages.getString("PageConstants.DUPLICATED_IMPORT_NAME");

	// types page
	public static final String TYPE_TITLE = Messages.getString("PageConstants.TYPE_TITLE");
	/**
	 * Types page strings, read from the bundle like the captions above.
	 */
	public static final String TYPE_LIST = Messages.getString("PageConstants.TYPE_LIST");
	public static final String TYPE_SOURCE = Messages.getString("PageConstants.TYPE_SOURCE");
	public static final String TYPE_NEW = Messages.getString("PageConstants.TYPE_NEW");
	public static final String TYPE_REMOVE = Messages.getString("PageConstants.TYPE_REMOVE");
	/**
	 * Literal, not localized: S_TYPE_TAG + LINE_SEPERATOR + body + LINE_SEPERATOR + E_TYPE_TAG
	 * gives "<types>\n" + body + "\n</types>".
	 */
	public static final String S_TYPE_TAG = "<types>";
	public static final String E_TYPE_TAG = "</types>";
	/**
	 * A bare "\n" rather than the platform line separator, so text joined with it uses the same
	 * line ending on every system.
	 */
	public static final String LINE_SEPERATOR = "\n";
	/**
	 * Fixed text "newElement", kept out of the bundle so it is the same in every locale.
	 */
	public static final String NEW_ELEMENT = "newElement";

	/**
	 * Localized, though placed apart from the other types page strings.
	 */
	public static final String ELEMENTS = Messages.getString("PageConstants.ELEMENTS");
	// message page
	public static final String MESSAGE_TITLE = Messages.getString("PageConstants.MESSAGE_TITLE");
	/**
	 * Message page strings, including the new and remove texts for both messages and parts.
	 */
	public static final String MESSAGE_LIST = Messages.getString("PageConstants.MESSAGE_LIST");
	public static final String MESSAGE_INFO = Messages.getString("PageConstants.MESSAGE_INFO");
	public static final String MESSAGE_PART = Messages.getString("PageConstants.MESSAGE_PART");
	public static final String MESSAGE_NEW = Messages.getString("PageConstants.MESSAGE_NEW");
	public static final String MESSAGE_REMOVE = Messages.getString("PageConstants.MESSAGE_REMOVE");
	public static final String PART_NEW = Messages.getString("PageConstants.PART_NEW");
	public static final String PART_REMOVE = Messages.getString("PageConstants.PART_REMOVE");
	/**
	 * Literal "Qname " with a trailing space, so appending a name yields, for example, "Qname
	 * tns:Foo".
	 */
	public static final String QNAME = "Qname ";

	// porttype page
	public static final String PTYPE_TITLE = Messages.getString("PageConstants.PTYPE_TITLE");
	/**
	 * Port type page strings; DES_LABEL is grouped with them.
	 */
	public static final String PTYPE = Messages.getString("PageConstants.PTYPE");
	public static final String OPERATION = Messages.getString("PageConstants.OPERATION");
	public static final String PTYPE_LIST = Messages.getString("PageConstants.PTYPE_LIST");
	public static final String PTYPE_INFO = Messages.getString("PageConstants.PTYPE_INFO");
	public static final String PTYPE_NEW = Messages.getString("PageConstants.PTYPE_NEW");
	public static final String PTYPE_REMOVE = Messages.getString("PageConstants.PTYPE_REMOVE");
	public static final String DES_LABEL = Messages.getString("PageConstants.DES_LABEL");

	// binding page
	public static final String BINDING_TITLE = Messages.getString("PageConstants.BINDING_TITLE");
	/**
	 * Binding page strings, from the bundle like the other page texts.
	 */
	public static final String BINDING_LIST = Messages.getString("PageConstants.BINDING_LIST");
	public static final String PTYPE_LABEL = Messages.getString("PageConstants.PTYPE_LABEL");
	public static final String STYLE_LABEL = Messages.getString("PageConstants.STYLE_LABEL");
	public static final String TRANS_LABEL = Messages.getString("PageConstants.TRANS_LABEL");
	public static final String BINDING_INFO = Messages.getString("PageConstants.BINDING_INFO");
	public static final String BINDING_NEW = Messages.getString("PageConstants.BINDING_NEW");
	public static final String BINDING_REMOVE = Messages.getString("PageConstants.BINDING_REMOVE");
	/**
	 * Binding style literals; RPC_DOCUMENT joins them as "rpc|document", one string holding both
	 * names separated by a bar.
	 */
	public static final String RPC = "rpc";
	public static final String DOCUMENT = "document";
	public static final String RPC_DOCUMENT = RPC + "|" + DOCUMENT;
	/**
	 * HTTP method names, literal and upper case as HTTP spells them.
	 */
	public static final String GET = "GET";
	public static final String POST = "POST";

	/**
	 * Fixed English text, not localized, unlike NULL_NAME.
	 */
	public static final String NULL_TYPE = "null type";

	/**
	 * Localized, though placed after the binding literals.
	 */
	public static final String BINDING_TYPE = Messages.getString("PageConstants.BINDING_TYPE");

	// service page
	public static final String SERVICE_TITLE = Messages.getString("PageConstants.SERVICE_TITLE");
	/**
	 * Service page strings, covering both services and their ports.
	 */
	public static final String SERVICE_LIST = Messages.getString("PageConstants.SERVICE_LIST");
	public static final String SERVICE_INFO = Messages.getString("PageConstants.SERVICE_INFO");
	public static final String SERVICE_PORT = Messages.getString("PageConstants.SERVICE_PORT");
	public static final String SERVICE_NEW = Messages.getString("PageConstants.SERVICE_NEW");
	public static final String SERVICE_REMOVE = Messages.getString("PageConstants.SERVICE_REMOVE");
	public static final String PORT_NEW = Messages.getString("PageConstants.PORT_NEW");
	public static final String PORT_REMOVE = Messages.getString("PageConstants.PORT_REMOVE");

	// page ids
	public static final String PAGEID_DEFINITION = "wsdl.page.definition";
	/**
	 * Page ids, PAGEID_DEFINITION above included, are fixed dotted strings kept apart from the
	 * localized captions, so an id stays the same whatever language the caption is in.
	 */
	public static final String PAGEID_IMPORT = "wsdl.page.import";
	public static final String PAGEID_TYPES = "wsdl.page.types";
	public static final String PAGEID_MESSAGE = "wsdl.page.message";
	public static final String PAGEID_PORT_TYPE = "wsdl.page.porttype";
	public static final String PAGEID_BINDING = "wsdl.page.binding";
	public static final String PAGEID_SERVICE = "wsdl.page.service";
	public static final String PAGEID_OVERVIEW = "wsdl.page.overview";

	// icons
	public static final String ICON_NEW = "edit/add.gif";
	/**
	 * Icon paths are relative; PluginImages resolves such ids against its "icons/" base, so
	 * "edit/rename.gif" becomes icons/edit/rename.gif there, and it declares the same paths
	 * itself.
	 */
	public static final String ICON_RENAME = "edit/rename.gif";

	public static final String ICON_TYPE = "node/type_node.gif";
	public static final String ICON_ELEMENT = "node/elem.gif";
	public static final String ICON_NS = "page/ns.gif";
	public static final String ICON_CHECK = "action/check.gif";
	public static final String ICON_VALIDATE = "action/validate.gif";
	public static final String ICON_NODE = "node/node.gif";
	/**
	 * Same path as PluginImages.ICON_PAGE_LOGO.
	 */
	public static final String ICON_LOGO = "logo/logo.gif";

	/**
	 * Menu label literal, not taken from the bundle.
	 */
	public static final String WSDL_MENU = "WSDL";

	/**
	 * Labels and tooltips for the check and validation actions, localized like the page texts.
	 */
	public static final String CHECK_ACTION = Messages.getString("PageConstants.CHECK_ACTION");
	public static final String CHECK_ACTION_TIP = Messages.getString("PageConstants.CHECK_ACTION_TIP");
	public static final String VALIDATION_ACTION = Messages.getString("PageConstants.VALIDATION_ACTION");
	public static final String VALIDATION_ACTION_TIP = Messages.getString("PageConstants.VALIDATION_ACTION_TIP");
}
