/*
 * Holds the editor's shared texts: button, menu and label strings read through Messages.getString,
 * plus fixed WSDL and XML Schema namespace URIs written as literals. The looked-up fields are read
 * once, in declaration order, when the class is first initialized. Because they are final, they
 * keep whatever text was returned then for the life of the class. The literal fields are
 * compile-time constants that the compiler copies into each class using them, so changing one
 * means rebuilding those classes, and reading only such fields never triggers the lookups.
 */
package com.prireren.xmlstudio.wsdleditor;

public class CommonConstants {

	public static final String APPLY_BUTTON = Messages
			.getString("CommonConstants.Apply");

	public static final String EDIT_BUTTON = Messages
			.getString("CommonConstants.Edit");

	public static final String RESET_BUTTON = Messages
			.getString("CommonConstants.Reset");

	public static final String DELETE_BUTTON = Messages
			.getString("CommonConstants.Del");

	public static final String ADD_BUTTON = Messages
			.getString("CommonConstants.Add");

	public static final String OPERATION_LIST = Messages
			.getString("CommonConstants.Operation_summery");

	public static final String OP_NEW = Messages
			.getString("CommonConstants.Add_Operation");

	public static final String OP_REMOVE = Messages
			.getString("CommonConstants.Remove_Operation");

	public static final String NS_LABEL = Messages
			.getString("CommonConstants.Namespace");

	/**
	 * Written as a literal rather than looked up through Messages, so it is a compile-time
	 * constant like the namespace fields below.
	 */
	public static final String COLON = ":";

	public static final String RENAME = Messages
			.getString("CommonConstants.Rename");

	public static final String CUT = Messages
			.getString("CommonConstants.Cut");

	public static final String COPY = Messages
			.getString("CommonConstants.Copy");

	public static final String PASTE = Messages
			.getString("CommonConstants.Paste");

	/**
	 * Namespace URIs of the WSDL 1.1 SOAP, HTTP and MIME binding extensions; XML namespace names
	 * are compared as exact strings, so these must match a document's declarations character for
	 * character.
	 */
	public static final String SOAP_NS = "http://schemas.xmlsoap.org/wsdl/soap/";

	public static final String HTTP_NS = "http://schemas.xmlsoap.org/wsdl/http/";

	public static final String MIME_NS = "http://schemas.xmlsoap.org/wsdl/mime/";

	/**
	 * Three XML Schema namespace URIs, the 2001 one being that of the final recommendation, with
	 * the older draft forms kept as separate fields.
	 */
	public static final String SCHEMA_1999 = "http://www.w3.org/1999/XMLSchema";

	public static final String SCHEMA_2000 = "http://www.w3.org/2000/10/XMLSchema";

	public static final String SCHEMA_2001 = "http://www.w3.org/2001/XMLSchema";

	/**
	 * Namespace of WSDL 1.1 itself.
	 */
	public static final String WSDL_NS = "http://schemas.xmlsoap.org/wsdl/";

	/**
	 * A plain literal word, neither a URI nor looked up through Messages.
	 */
	public static final String DEFAULT_NS = "Default_Namespace";


	// WSDL model composite
	public static final String WSDL_MODEL_DOCUMENTATION_TITLE = Messages
			.getString("wsdl.model.comp.documentation.label");

	public static final String WSDL_MODEL_NAME_TITLE = Messages
			.getString("wsdl.model.comp.name.label");

	public static final String WSDL_MODEL_NAMESPACE_TITLE = Messages
			.getString("wsdl.model.comp.namespace.label");

	public static final String WSDL_MODEL_TYPE_TITLE = Messages
			.getString("wsdl.model.comp.type.label");

	public static final String WSDL_MODEL_ELEMENT_TITLE = Messages
			.getString("wsdl.model.comp.element.label");

	public static final String WSDL_MODEL_PARAMETERS_TITLE = Messages
			.getString("wsdl.model.comp.parameters.label");

	public static final String WSDL_MODEL_HTTP_OP_TITLE = Messages
			.getString("wsdl.model.comp.http_op.label");

	public static final String WSDL_MODEL_SOAP_OP_TITLE = Messages
			.getString("wsdl.model.comp.soap_op.label");

	public static final String WSDL_MODEL_SOAP_ACTION_TITLE = Messages
			.getString("wsdl.model.comp.soap_action.label");

	public static final String WSDL_MODEL_SOAP_BND_TITLE = Messages
			.getString("wsdl.model.comp.soap_bnd.label");

	public static final String WSDL_MODEL_HTTP_BND_TITLE = Messages
			.getString("wsdl.model.comp.http_bnd.label");

	public static final String WSDL_MODEL_TARGET_NAMESPACE_TITLE = Messages
			.getString("wsdl.model.comp.target_ns.label");

	public static final String WSDL_MODEL_PORT_BND_TITLE = Messages
			.getString("wsdl.model.comp.port_bnd.label");

	public static final String WSDL_MODEL_PORT_ADDRESS_TITLE = Messages
			.getString("wsdl.model.comp.port_address.label");

	public static final String WSDL_MODEL_METHOD_TITLE = Messages
			.getString("wsdl.model.comp.verb.label");

}// CommonConstants
