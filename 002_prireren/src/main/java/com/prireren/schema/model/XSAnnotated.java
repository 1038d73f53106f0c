/*
 * Marks schema model objects that can carry an annotation element.
 */
package com.prireren.schema.model;

public interface XSAnnotated extends XSObject {
	public XSAnnotation getAnnotation();
}
