package com.prireren.xmlstudio.ws.core;

//$codepro.audit.disable
public interface IHelpContextIds {

    /**
     * Every ID is this prefix plus a suffix. For example ID_DEPLOY_JWS is
     * "com.prireren.xstudio.help.pdf.deployjws_common", so changing the prefix renames all IDs.
     */
    public static final String PREFIX = "com.prireren.xstudio.help.pdf."; //$NON-NLS-1$

	public static final String ID_NEWPROJECT_FROMWSDL_WIZARD = PREFIX + "newproject_common";
	
	public static final String ID_NEWWSDL_FROMJAVA_WIZARD = PREFIX + "newwsdl_common";
	
	public static final String ID_SOAPMONITOR_VIEW = PREFIX + "monitorview_common";
	
	public static final String ID_SOAPMONITOR_DIALOG = PREFIX + "monitordialog_common";

	public static final String ID_DEPLOY_JWS = PREFIX + "deployjws_common";

	public static final String ID_DEPLOY_WSDD = PREFIX + "deploywsdd_common";
	
}
