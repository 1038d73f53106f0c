/*
 * Adds a constructor to PropertyDescriptor that also assigns a category, which the Eclipse
 * properties view uses to group entries.
 */
package com.prireren.eclipse.uml4xsd.providers;

import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * Property descriptor
 */
class ExtendedPropertyDescriptor extends PropertyDescriptor {

    public ExtendedPropertyDescriptor(Object id, String displayName) {
        super(id, displayName);
    }

    public ExtendedPropertyDescriptor(Object id, String displayName, String category) {
        this(id, displayName);
        setCategory(category);
    }
}
