/*
 * Builds hover text for one line out of marker annotations. getAnnotationsForLine walks the
 * viewer's annotation model, keeps the annotations XmlEditorUtils.isXmlTemporaryAnnotation accepts
 * whose marker sits on the asked line, and shortens each non-empty message with StringFormatter to
 * ERROR_TEXT_LENGTH. getHoverInfo then trims those messages and joins them, each ending in a
 * newline.
 */
package com.prireren.eclipse.xmleditor.viewersupport;

import com.prireren.core.utils.StringFormatter;
import com.prireren.eclipse.xmleditor.editor.XmlEditorUtils;
import com.prireren.eclipse.xmleditor.utils.ObjectHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.IAnnotationHover;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.ui.texteditor.MarkerAnnotation;

/**
 * Returns the marker annotation at a given line.
 * 
 */
public class XmlAnnotationHover implements IAnnotationHover
{
	/** max nb of char before squeeze */
	public static final int ERROR_TEXT_LENGTH = 60;

	public String getHoverInfo(ISourceViewer sourceViewer, int lineNumber)
	{
		List messages = getAnnotationsForLine(sourceViewer, lineNumber);
		// Null comes back only when the viewer has no annotation model; a line without matching
		// messages gives an empty string instead.
		if (messages == null) return null;
		StringBuffer buff = new StringBuffer();
		for (Iterator it = messages.iterator(); it.hasNext();){
			buff.append(((String) it.next()).trim());
			buff.append('\n');
		}
		return buff.toString();
	}
	
	/**
	 * Gets all the annotations for the line.
	 */
	protected List getAnnotationsForLine(ISourceViewer viewer, int line)
	{
		IDocument document = viewer.getDocument();
		IAnnotationModel model = viewer.getAnnotationModel();
		if (model == null) return null;

		List messages= new ArrayList();
		// check if line is inside a position of all our annotation types
		Iterator e = model.getAnnotationIterator();
		HashMap entries = new HashMap();
		while (e.hasNext()){
		    Object o = e.next();
			if (XmlEditorUtils.isXmlTemporaryAnnotation(o)){
				MarkerAnnotation a =
					(MarkerAnnotation)o;
				int aline = a.getMarker().getAttribute(IMarker.LINE_NUMBER, -1) - 1;
				if(aline != line) continue;
				String mess = a.getMarker().getAttribute(IMarker.MESSAGE, null);
				// Null or empty messages are skipped, so they add no blank lines to the hover.
				if(!ObjectHelper.isEmptyString(mess)) 
					messages.add(StringFormatter.formatMessage(mess, ERROR_TEXT_LENGTH, true));
			}
		}
		return messages;
	}
}
