/*
 * Help context identifier strings for the print dialog and print preview, all built under the
 * PREFIX namespace.
 */
package com.prireren.eclipse.xsd.utils;

public interface DesignerHelpContextIds {
	static final String
		PREFIX = "com.prireren.axep.help."; //$NON-NLS-1$
	static final String
		ID_PRINT_DLG = "com.prireren.axep.help.print_context"; //$NON-NLS-1$
	static final String
		ID_PRINT_PREVIEW = "com.prireren.axep.help.print_context"; //$NON-NLS-1$

}
