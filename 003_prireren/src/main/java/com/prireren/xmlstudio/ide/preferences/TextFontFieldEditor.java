package com.prireren.xmlstudio.ide.preferences;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.texteditor.WorkbenchChainedTextFontFieldEditor;

/**
 * Font field editor bound to a named preference. All of its behaviour is inherited from the
 * workbench chained text font field editor.
 */
public class TextFontFieldEditor extends WorkbenchChainedTextFontFieldEditor {

	/**
	 * Creates a font field editor.
	 *
	 * @param name the name of the preference this field editor works on
	 * @param labelText the label text of the field editor
	 * @param parent the parent of the field editor's control
	 */
	public TextFontFieldEditor(final String name,final String labelText, final Composite parent) {
		super(name, labelText, parent);
	}
}
