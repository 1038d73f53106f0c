/*
 * Fixed, untranslated text constants used for printing in the XML editor.
 */
package com.prireren.eclipse.xmleditor;

public class XmlEditorMessages {

	public static final String MESSAGE_PRINTING = "XmlEditor Printing";
	public static final String MESSAGE_PRINTING_THREAD = "Printing";

}
