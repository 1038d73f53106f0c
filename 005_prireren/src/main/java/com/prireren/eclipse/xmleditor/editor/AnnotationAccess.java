/*
 * Reports an annotation as temporary only when XmlEditorUtils classifies it as an XML temporary
 * annotation.
 */
package com.prireren.eclipse.xmleditor.editor;

import org.eclipse.jface.text.source.Annotation;
import org.eclipse.ui.texteditor.DefaultMarkerAnnotationAccess;

class AnnotationAccess
	extends DefaultMarkerAnnotationAccess
{
	public boolean isTemporary(Annotation annotation)
	{
		if (!XmlEditorUtils.isXmlTemporaryAnnotation(annotation))
		{
			return false;
		}

		return true;
	}
}
