package com.prireren.xmlstudio.wsdleditor;

public interface IHelpContextIds {

	/**
	 * Every ID is this prefix followed by a page name, e.g.
	 * "com.prireren.xstudio.help.pdf.import_page". Changing the prefix changes every ID at once.
	 */
	public static final String PREFIX = "com.prireren.xstudio.help.pdf.";

	// help for wsdl page

	public static final String ID_HELP_WSDL_OVERWIEW = PREFIX
			+ "wsdl_overview";

	public static final String ID_HELP_WSDL_DEFINITIONS = PREFIX
			+ "definitions_page";

	public static final String ID_HELP_WSDL_IMPORTS = PREFIX + "import_page";

	public static final String ID_HELP_WSDL_TYPES = PREFIX + "types_page";

	public static final String ID_HELP_WSDL_MESSAGED = PREFIX + "messages_page";

	public static final String ID_HELP_WSDL_PORTS = PREFIX + "ports_view";

	public static final String ID_HELP_WSDL_BINDIGS = PREFIX + "bindings_view";

	public static final String ID_HELP_WSDL_SERVCIES = PREFIX + "services_view";

	public static final String ID_HELP_WSDL_SOURCES = PREFIX + "sources_view";

	public static final String ID_HELP_WSDL_WIZARD = PREFIX
			+ "wsdl_newfile";

}// IHelpContextIds
