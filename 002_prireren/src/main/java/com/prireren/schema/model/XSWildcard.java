/*
 * Wildcard giving allowed namespaces, constraint kind and process-contents mode.
 */
package com.prireren.schema.model;

public interface XSWildcard extends XSAnnotated {
	public String getId();
	public String[] getNamespaceConstraint();
	public int getConstraintType();
	public int getProcessProcessContents();
}
