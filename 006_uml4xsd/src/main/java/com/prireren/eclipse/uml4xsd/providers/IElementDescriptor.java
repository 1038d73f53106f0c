/*
 * Declares string accessors for an exported element's name, stereotype, object and type.
 */
package com.prireren.eclipse.uml4xsd.providers;

/**
 * Export element descriptor
 */
interface  IElementDescriptor {

    String getName();

    String getStereotype();

    String getObject();

    String getType();
}
