/*
 * Adds a new child to the parent of a given sibling so the new component appears beside it; all
 * creation, undo and redo logic comes from NewChild.
 */
package com.prireren.schema.modifier.operation;

import com.prireren.schema.model.impl.ComplexTypeDerivation;
import com.prireren.schema.model.impl.Component;
import com.prireren.schema.model.impl.SimpleTypeDerivation;
import com.prireren.schema.modifier.Accessor;

/**
 * Adding a new sibling component to a component.
 */
public class NewSibling extends NewChild {

    public NewSibling(Accessor n_accessor, Component n_sibling) {
        this(n_accessor, findSiblingParent(n_sibling), 0);
    }

    /**
     * The unused int only separates this signature from the sibling constructor, since both take
     * an Accessor and a Component.
     */
    public NewSibling(Accessor n_accessor, Component n_parent, int dummy) {
        super(n_accessor, n_parent);
    }

    /**
     * A derivation parent is skipped: one level up for a simple type derivation, two levels above
     * it for a complex type derivation.
     */
    protected static Component findSiblingParent(Component sibling) {
        Component parent = (Component)sibling.getParent();
        if (parent instanceof SimpleTypeDerivation) {
            parent = (Component)parent.getParent();
        }
        else if (parent instanceof ComplexTypeDerivation) {
            parent = (Component)parent.getParent().getParent();
        }
        return parent;
    }

    public int getId() {
        return OP_TYPE_NEW_SIBLING;
    }

    public String getName() {
        return "new sibling";
    }
}
