/*
 * Whenever the active editor changes, clears both the normal and the error message on the status
 * line after the standard action rewiring.
 */
package com.prireren.eclipse.xmleditor.editor;

import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.texteditor.BasicTextEditorActionContributor;

public class BasicEditorActionContributor
	extends BasicTextEditorActionContributor
{

	public void setActiveEditor(IEditorPart part)
	{
		super.setActiveEditor(part);
		IStatusLineManager manager =
			getActionBars().getStatusLineManager();
		manager.setMessage(null);
		manager.setErrorMessage(null);
	}
}
