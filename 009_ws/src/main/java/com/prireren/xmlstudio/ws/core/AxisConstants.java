package com.prireren.xmlstudio.ws.core;

import com.prireren.xmlstudio.ws.ui.wizards.Messages;

/**
 * Define tous les paramètres importants de cette solution WebServices.
 */

//$codepro.audit.disable
public final class AxisConstants {

    /**
     * Nom de la classe Java2WSDL (Axis).
     */
    public static final String Java2WSDL_CLASS = "org.apache.axis.wsdl.Java2WSDL"; //$NON-NLS-1$
    /**
     * Nom de la classe WSDL2Java (Axis).
     */
    public static final String WSDL2Java_CLASS = "org.apache.axis.wsdl.WSDL2Java"; //$NON-NLS-1$
    /**
     * End Point par défaut des composants Web Services.
     */
    public static final String DEFAULT_BASE_END_POINT = "http://localhost:8080/axis/services/"; //$NON-NLS-1$
    /**
     * Filtre lors de l'import de fichiers WSDL.
     */
    public static final String WSDL_FILE_IMPORT_MASK = "WSDL files (*.wsdl)"; //$NON-NLS-1$
    /**
     * Filtre lors de l'import de fichiers Java et Class.
     */
    public static final String[] FILE_IMPORT_MASK = new String[] {
        "Java files (*.java)", //$NON-NLS-1$
        "Class files (*.class)", }; //$NON-NLS-1$
    /**
     * Message en cas d'absence de JDT.
     */
    public static final String JDT_NOT_INSTALLED_ERROR = Messages
            .getString("wsdl.error.02"); //$NON-NLS-1$
}
