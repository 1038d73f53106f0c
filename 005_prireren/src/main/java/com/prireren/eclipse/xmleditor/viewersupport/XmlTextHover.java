/*
 * Adapts XmlAnnotationHover to ITextHover. getHoverRegion gives a zero-length region at the
 * pointer offset, and getHoverInfo turns that region's offset into a document line and asks the
 * annotation hover for that line's messages.
 */
package com.prireren.eclipse.xmleditor.viewersupport;

import com.prireren.eclipse.xmleditor.utils.ObjectHelper;

import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.source.ISourceViewer;

/**
 * Returns the region and text for the annotations that
 * are displayed when the pointer hovers over an annotated
 * line.
 * 
 */
public class XmlTextHover implements ITextHover {

    XmlAnnotationHover annotationHover;
	
	XmlTextHover(XmlAnnotationHover hover){
		annotationHover = hover;
	}

	/**
	 * @inheritDoc
	 */
	public String getHoverInfo(ITextViewer textViewer, IRegion hoverRegion) {
		if (annotationHover == null) return null;
		if (hoverRegion != null && ObjectHelper.isSafeInstanceOf(textViewer, ISourceViewer.class)) {
			// Any exception, such as an offset outside the document, ends in a null hover instead
			// of an error.
			try {
				int line = textViewer.getDocument().getLineOfOffset(hoverRegion.getOffset());
				if(line == -1) return null;
				return annotationHover.getHoverInfo ((ISourceViewer)textViewer, line);
			} catch (Exception x) {
					//no op
			}
		}
		return null;
	}
	
	/**
 	* @inheritDoc
	 */
	public IRegion getHoverRegion(ITextViewer textViewer, int offset) {
		if (annotationHover == null) return null;
		return new Region(offset, 0);
	}
}
