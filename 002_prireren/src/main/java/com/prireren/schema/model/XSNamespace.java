/*
 * Prefix-to-namespace binding, as listed by XSSchema.getNamespaces.
 */
package com.prireren.schema.model;

public interface XSNamespace {
	public String getPrefix();
	public String getNamespace();
}
