/*
 * Shared ID strings; XDbPlugin.findDbPage compares each page's perspective ID with PERSPECTIVE_ID
 * to find the database page.
 */
package com.prireren.xmlstudio.xdb.core;

public interface IPluginGlobals {
	public final String ID_EXTENSION_POINT_DB_PROVIDERS = ".providers"; //$NON-NLS-1$
	public static final String XSXINDICEVIEW_ID = "com.prireren.xdb.internal.ui.views.DbWorkspaceView"; //$NON-NLS-1$
	public static final String PERSPECTIVE_ID = "com.prireren.xdb.internal.ui.XDbPerspectiveFactory"; //$NON-NLS-1$
}
