/*
 * Schema annotation giving its appinfo and documentation items together, separately, or as text.
 */
package com.prireren.schema.model;

public interface XSAnnotation extends XSObject {
	public String getId();
	public XSAnnotationItem[] getItems();
	public XSAnnotationItem[] getAppInfos();
	public XSAnnotationItem[] getDocumentations();
	public String getText();
}
