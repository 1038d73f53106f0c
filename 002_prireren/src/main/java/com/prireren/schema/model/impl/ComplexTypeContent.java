/*
 * Models the content wrapper of a complex type, either complex or simple content as chosen by the
 * constructor argument. The kind decides which component ID is reported, both kinds use the same
 * content rule, and cache resets are passed up to the parent.
 */
package com.prireren.schema.model.impl;

import com.prireren.schema.model.property.BooleanProp;

public class ComplexTypeContent extends ComponentWithID {
    public static final int COMPLEX_CONTENT = 0;
    public static final int SIMPLE_CONTENT = 1;
    protected int contentKind;

    public ComplexTypeContent(Component inParent, int inContentKind) {
        super(inParent);
        contentKind = inContentKind;
        // Only the complex kind registers a "mixed" boolean property; the simple kind carries just
        // the inherited id property.
        if (contentKind == COMPLEX_CONTENT) {
            addProperty(new BooleanProp(this, "mixed", true, false));
        }
    }

    //----------------------------------------------
    // Component methodes implementation
    //----------------------------------------------
    public int getRuleID() {
        return Constants.RULE_CONTENT;
    }

    public int getComponentID() {
        return (contentKind == COMPLEX_CONTENT) ? Constants.ID_COMPLEX_CONTENT : Constants.ID_SIMPLE_CONTENT;
    }

    protected void resetCached() {
        if (parent != null) {
            parent.resetCached();
        }
    }
    //----------------------------------------------
}
