package com.prireren.eclipse.xmleditor.editor;

import com.prireren.xmlstudio.ide.XmlStudioMarkerUtils;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.texteditor.MarkerAnnotation;
import org.eclipse.ui.texteditor.ResourceMarkerAnnotationModel;

/**
 *A XML Resource annotation model for XML files, removes
 *the project problems markers created in the text editor
 */
class XmlDocumentAnnotationModel extends ResourceMarkerAnnotationModel {

	/**
	 * Constructor
	 */
	public XmlDocumentAnnotationModel(IResource file) {
		super(file);
	}

	protected MarkerAnnotation createMarkerAnnotation(IMarker marker) {
		// Returning null means no annotation is shown for the marker. XML problem markers are
		// skipped, and so is any marker whose type cannot be read.
		try {
			//no annotation for XML problem markers
			if (XmlStudioMarkerUtils.MARK_TYPE_PROBLEM.equals(marker.getType())) {
				return null;
			} 
			// Other markers get the annotation type that the editors' annotation type lookup
			// assigns to them.
			String type = EditorsUI.getAnnotationTypeLookup().getAnnotationType(marker);
			return new MarkerAnnotation(type, marker);
		} catch (CoreException x) {
		}
		return null;
	}

}
