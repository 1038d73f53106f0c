/*
 * Annotated object identified by a name within a target namespace.
 */
package com.prireren.schema.model;

public interface XSNamed extends XSAnnotated {
	public String getName();

	public String getTargetNamespace();
}
