package com.prireren.xmlstudio.ide.editors;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;

public class EditorContextUtils
{
	public static IDocumentProvider getDocumentProvider(IEditorPart editorPart)
	{
		ITextEditor textEditor = (ITextEditor)EditorContextUtils.getObjectAdapter(
				editorPart,ITextEditor.class);
		if(textEditor == null)
			return null;
		Object ret = textEditor.getDocumentProvider();
		return (ret instanceof IDocumentProvider)? (IDocumentProvider)ret : null;
	}
	
	public static IDocument getDocument(IEditorPart editorPart)
	{
		IDocumentProvider provider = getDocumentProvider(editorPart);
		return (provider == null)? null : provider.getDocument(editorPart.getEditorInput());
	} 
	

	/**
	 * Returns the source itself when it is an instance of the adapter, including subtypes.
	 * Otherwise IAdaptable sources are asked, and anything else gives null.
	 */
	public static final Object getObjectAdapter(Object source,Class adapter)
	{
		if(source == null)
			return null;
		if(adapter.isInstance(source))
			return source;
		if(source instanceof IAdaptable)
			return ((IAdaptable)source).getAdapter(adapter);
		return null;
	}
}
