/*
 * Holds the wizard's localized labels and error texts, plus text fragments of a starter WSDL
 * document. Each label is fetched from Messages by key once, when the class is initialized, so a
 * later locale change does not update it. The fragments are plain strings meant to be
 * concatenated: TMP_DEF_START and TMP_NS form the definitions start tag, section fragments follow,
 * and TMP_DEF_END closes the element.
 */
package com.prireren.xmlstudio.wsdleditor.wizards;

public class WizardConstants {
    public final static String WIZARD_TITLE = Messages
	    .getString("WizardConstants.WSDL_TITLE"); //$NON-NLS-1$
    public final static String CONTAINER_TITLE = Messages
	    .getString("WizardConstants.CONTAINER_TITLE"); //$NON-NLS-1$
    public final static String SETTING_TITLE = Messages
	    .getString("WizardConstants.SETTING_TITLE"); //$NON-NLS-1$
    public final static String DESCRIPTION = Messages
	    .getString("WizardConstants.DESCRIPTION"); //$NON-NLS-1$
    public final static String SET_DESCRIPTION = Messages
	    .getString("WizardConstants.SET_DESCRIPTION"); //$NON-NLS-1$
    public final static String WSDL_GEN_OPTION = Messages
	    .getString("WizardConstants.WSDL_GEN_OPTION"); //$NON-NLS-1$
    /**
     * The four ADD_ keys spell "Add_" in mixed case, unlike their field names, so a bundle entry
     * must match the key text exactly.
     */
    public final static String ADD_TYPES = Messages
	    .getString("WizardConstants.Add_TYPES"); //$NON-NLS-1$
    public final static String ADD_PTYPE = Messages
	    .getString("WizardConstants.Add_PTYPE"); //$NON-NLS-1$
    public final static String ADD_BINDING = Messages
	    .getString("WizardConstants.Add_BINDING"); //$NON-NLS-1$
    public final static String ADD_SERVICE = Messages
	    .getString("WizardConstants.Add_SERVICE"); //$NON-NLS-1$
    public final static String SELECT_CONTAINER = Messages
	    .getString("WizardConstants.SELECT_CONTAINER"); //$NON-NLS-1$
    public final static String CONTAINER = Messages
	    .getString("WizardConstants.CONTAINER"); //$NON-NLS-1$
    public final static String FILE_NAME = Messages
	    .getString("WizardConstants.FILE_NAME"); //$NON-NLS-1$
    public final static String BROWSER = Messages
	    .getString("WizardConstants.BROWSER"); //$NON-NLS-1$
    /**
     * Error texts from here to the end of the labels.
     */
    public final static String ERR_NO_CONTAINER = Messages
	    .getString("WizardConstants.ERR_NO_CONTAINER"); //$NON-NLS-1$
    public final static String ERR_NO_FILE = Messages
	    .getString("WizardConstants.ERR_NO_FILE"); //$NON-NLS-1$
    public final static String ERR_DUPLICATED_FILE = Messages
	    .getString("WizardConstants.ERR_DUPLICATED_FILE"); //$NON-NLS-1$
    public final static String ILLEGAL_EXTENSION = Messages
	    .getString("WizardConstants.ILLEGAL_EXTENSION"); //$NON-NLS-1$
    public final static String ERR_INVALID_CONTAINER = Messages
	    .getString("WizardConstants.ERR_INVALID_CONTAINER"); //$NON-NLS-1$

    // sample template of WSDL
    public static final String TMP_DEF_START = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<definitions"; //$NON-NLS-1$
    /**
     * Starts with attributes and ends with the ">" that closes the definitions start tag, so it
     * must directly follow TMP_DEF_START.
     */
    public static final String TMP_NS = "	xmlns=\"http://schemas.xmlsoap.org/wsdl/\"\n	xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\"\n	xmlns:http=\"http://schemas.xmlsoap.org/wsdl/http/\"\n	xmlns:mime=\"http://schemas.xmlsoap.org/wsdl/mime/\"\n	xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">\n";
    /**
     * Closing tag; every section fragment must be placed before it.
     */
    public static final String TMP_DEF_END = "</definitions>"; //$NON-NLS-1$
    /**
     * Leaves the xsd:schema start tag open, so extra schema attributes can be written between this
     * and TMP_TYPES_END.
     */
    public static final String TMP_TYPES_START = "	<types>\n		<xsd:schema"; //$NON-NLS-1$
    /**
     * Supplies the last schema attribute, closes the start tag, then closes schema and types.
     */
    public static final String TMP_TYPES_END = "			xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">\n		</xsd:schema>\n	</types>\n";
    /**
     * Defines NewMessageRequest and NewMessageResponse, the names TMP_PORT_TYPE's input and output
     * refer to; renaming one here means renaming it there too.
     */
    public static final String TMP_MESSAGE = "	<message name=\"NewMessageRequest\">\n		<part name=\"part\" type=\"xsd:string\"/>\n	</message>\n	<message name=\"NewMessageResponse\">\n		<part name=\"part\" type=\"xsd:string\"/>\n	</message>\n";
    /**
     * NewPortType is referenced by the binding's type attribute below.
     */
    public static final String TMP_PORT_TYPE = "	<portType name=\"NewPortType\">\n		<operation name=\"NewOperation\">\n			<input message=\"tns:NewMessageRequest\"/>\n			<output message=\"tns:NewMessageResponse\"/>\n		</operation>\n	</portType>\n";
    /**
     * Operation name NewOperation must match the one in TMP_PORT_TYPE, and NewBinding is
     * referenced by TMP_SERVICE.
     */
    public static final String TMP_BINDING = "	<binding name=\"NewBinding\" type=\"tns:NewPortType\">\n		<soap:binding style=\"rpc\" transport=\"http://schemas.xmlsoap.org/soap/http/\"/>\n		<operation name=\"NewOperation\">\n			<soap:operation soapAction=\"http://soap.your-webservice\"/>\n			<input>\n				<soap:body\n					encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"\n					namespace=\"http://soap.your-webservice\"\n					use=\"encoded\"/>\n			</input>\n			<output>\n				<soap:body\n					encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"\n					namespace=\"http://soap.your-webservice\"\n					use=\"encoded\"/>\n			</output>\n		</operation>\n	</binding>\n";
    /**
     * Port refers to NewBinding, so this fragment depends on TMP_BINDING being included.
     */
    public static final String TMP_SERVICE = "	<service name=\"NewService\">\n		<port binding=\"tns:NewBinding\" name=\"NewPort\">\n			<soap:address location=\"http://new.your-webservice/service\"/>\n		</port>\n	</service>\n";
}
