package com.prireren.xmlstudio.ide.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.ui.texteditor.MarkerAnnotation;

/**
 * <b>AnnotationModelUtils</b>
 * <p>
 * Collection of utilities for managing annotation models
 * </p>
 */

public class AnnotationModelUtils {

	/**
	 * Removes from the annotation model every annotation that is not in the given list
	 * @param annotationModel
	 * @param newList
	 */
	public static void updateAnnotationModel(IAnnotationModel annotationModel, List newList) {
		// A null model is a no-op. Otherwise newList must be non-null whenever the model holds any
		// annotation, because every annotation is looked up in it.
		if (annotationModel == null)
			return;
		List oldList = new ArrayList();
		// Removal is done in a second pass so the model is not changed while its annotation
		// iterator is still in use.
		List outdatedAnnotations = new ArrayList();
		for (Iterator iter = annotationModel.getAnnotationIterator(); iter.hasNext(); ) {
		    Object annot = iter.next();
			if (!newList.contains(annot)) {
				outdatedAnnotations.add(annot);
			}
		}
		for (int ii=0; ii < outdatedAnnotations.size(); ii++) {
			annotationModel.removeAnnotation((Annotation)outdatedAnnotations.get(ii));
		}
	}	
	
	/**
	 * Deletes the markers belonging to the given set of annotations
	 * @param annotationSet
	 */
	public static void removeAnnotationModelMarkers(java.util.List annotationSet) {
		for (int ii=0; ii < annotationSet.size(); ii++) {
			Object element = annotationSet.get(ii);
			// Entries that are not marker annotations are ignored.
			if (element instanceof MarkerAnnotation) {
				 MarkerAnnotation markerAnnotation = (MarkerAnnotation) element;
			     // Annotations already marked deleted are skipped. A CoreException from one marker
			     // is swallowed so the remaining markers are still processed.
			     if (!markerAnnotation.isMarkedDeleted()) {
					try {
						 IMarker marker= markerAnnotation.getMarker();
						 if (marker != null) {
							marker.delete();
						 }
					} catch (CoreException e) {
					}
				 }
			}
		}
	}

}
