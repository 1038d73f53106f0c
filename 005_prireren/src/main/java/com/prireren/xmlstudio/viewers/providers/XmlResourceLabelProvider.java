/*
 * Labels XML content types and workspace resources. A content type shows its MIME type and its own
 * image, and a resource shows its full workspace path. Any other element, and the image of a
 * resource, go to the wrapped provider and decorator.
 */
package com.prireren.xmlstudio.viewers.providers;

import com.prireren.eclipse.models.content.XmlDocumentContentType;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.graphics.Image;

public class XmlResourceLabelProvider extends DecoratingLabelProvider {
	public XmlResourceLabelProvider(ILabelProvider provider,
			ILabelDecorator decorator) {
		super(provider, decorator);
	}

	public String getText(Object element) {
		if (element instanceof XmlDocumentContentType)
			return ((XmlDocumentContentType) element).getMimeType();
		if (element instanceof IResource)
			return ((IResource) element).getFullPath().toString();
		return super.getText(element);
	}

	public Image getImage(Object element) {
		if (element instanceof XmlDocumentContentType)
			return ((XmlDocumentContentType) element).getImage();
		return super.getImage(element);
	}

}
