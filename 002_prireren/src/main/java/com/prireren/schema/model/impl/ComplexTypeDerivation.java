/*
 * Models a restriction or extension step inside a complex type's content, with one of four
 * categories fixed at construction and a "base" reference property that may point only at simple
 * or complex types. The category selects the content rule by both derivation kind and content
 * kind, while the component ID only distinguishes restriction from extension. Cache resets are
 * passed up to the parent.
 */
package com.prireren.schema.model.impl;

import com.prireren.schema.model.property.ReferenceProp;

public class ComplexTypeDerivation extends ComponentWithID {
    public static final int RESTRICTION_FOR_COMPLEX_CONTENT = 0;
    public static final int RESTRICTION_FOR_SIMPLE_CONTENT = 1;
    public static final int EXTENSION_FOR_COMPLEX_CONTENT = 2;
    public static final int EXTENSION_FOR_SIMPLE_CONTENT = 3;

    protected int category = -1;
    protected ReferenceProp baseProp = null;

    /**
     * baseProp is always assigned in the constructor; the cast assumes the referenced object is a
     * Type.
     */
    public Type getBase() {
        return (Type) baseProp.getReference();
    }

    public ComplexTypeDerivation(Component inParent, int inCategory) {
        super(inParent);
        category = inCategory;
        addProperty(baseProp = new ReferenceProp(this, "base", Constants.REF_IDS_TYPE, false));
    }

    public int getCategoryID() {
        return category;
    }

    //----------------------------------------------
    // Component methodes implementation
    //----------------------------------------------
    public int getRuleID() {
        // Restriction and extension for complex content both map to rule number 13, since those
        // two constants share that value.
        switch (category) {
            case RESTRICTION_FOR_COMPLEX_CONTENT:
                return Constants.RULE_RESTRICTION_FOR_CC;
            case RESTRICTION_FOR_SIMPLE_CONTENT:
                return Constants.RULE_RESTRICTION_FOR_SC;
            case EXTENSION_FOR_COMPLEX_CONTENT:
                return Constants.RULE_EXTENSION_FOR_CC;
            case EXTENSION_FOR_SIMPLE_CONTENT:
                return Constants.RULE_EXTENSION_FOR_SC;
        }
        // A category outside 0..3 yields 0, the same number as RULE_EMPTY.
        return 0;
    }

    public int getComponentID() {
        switch (category) {
            case RESTRICTION_FOR_COMPLEX_CONTENT:
            case RESTRICTION_FOR_SIMPLE_CONTENT:
                return Constants.ID_RESTRICTION;
            case EXTENSION_FOR_COMPLEX_CONTENT:
            case EXTENSION_FOR_SIMPLE_CONTENT:
                return Constants.ID_EXTENSION;
        }
        // A category outside 0..3 yields 0, which is also the value of Constants.ID_SCHEMA.
        return 0;
    }

    protected void resetCached() {
        if (parent != null) {
            parent.resetCached();
        }
    }
    //----------------------------------------------
}
