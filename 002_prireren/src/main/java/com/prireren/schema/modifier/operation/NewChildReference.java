/*
 * Offers existing top-level schema components as choices and adds a reference to the chosen one as
 * a new child, reusing NewChild's insertion, rollback, undo and redo. The inherited kind list
 * still gates the choices: a component is listed only when its kind is among those variants, the
 * target may reference it, and it is not the target itself. variantIndex indexes the collected
 * components instead of the kinds, so each variant accessor is overridden to read references.
 */
package com.prireren.schema.modifier.operation;

import com.prireren.schema.Messages;
import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.XSNamed;
import com.prireren.schema.model.XSReference;
import com.prireren.schema.model.impl.Component;
import com.prireren.schema.model.impl.Constants;
import com.prireren.schema.model.impl.Schema;
import com.prireren.schema.model.impl.Utils;
import com.prireren.schema.modifier.Accessor;

import java.util.Vector;

/**
 * Adding a new child that is a reference to existing component.
 */
public class NewChildReference extends NewChild implements Schema.IComponentEnumerator {

    // filled from the super constructor, so it must not have an initializer
    protected java.util.Vector references;

    public NewChildReference(Accessor n_accessor, Component n_component) {
        super(n_accessor, n_component);
    }

    protected void collectVariants() {
        super.collectVariants();
        references = new Vector();
        // Nothing is collected for a schema target; otherwise every schema component is passed to
        // onComponentFound.
        if (target != null && target.getComponentID() != Constants.ID_SCHEMA) {
            ((Schema)accessor.getSchema()).enumerateAll(this);
        }
    }

    /**
     * Callback from the schema component enumeration.
     */
    public void onComponentFound(Component cmp) {
        if (cmp == target) return;
        Component parent = (Component)cmp.getParent();
        // Only components placed directly under the schema qualify.
        if (parent == null) return;
        if (parent.getComponentID() != Constants.ID_SCHEMA) return;
        if (!(cmp instanceof XSReference)) return;
        XSReference cmp_ref = (XSReference)cmp;
        // Utils.getReferenced decides whether the target may refer to cmp; the kind check then
        // limits results to kinds NewChild would allow here.
        if (!Utils.getReferenced(target, cmp)) return;
        if (!variants.contains(variantIds[cmp.getComponentID()])) return;
        references.addElement(cmp);
    }

    protected int getVariantComponentID() {
        // The referenced component's kind drives resolveParentContainer, so an attribute-group
        // reference under a complex type lands in its derivation when one exists.
        return ((Component)references.elementAt(variantIndex)).getComponentID();
    }

    public String getVariant(int index) {
        Component cmp = (Component)references.elementAt(index);
        // Shown as a qualified name relative to the target.
        return Utils.getQName(target, (XSNamed)cmp);
    }

    public Object getVariantAsObject(int index) {
        return references.elementAt(index);
    }

    public int getVariantCnt() {
        return references.size();
    }

    protected Component createVariantComponent() throws ValidationException {
        Component cmp = (Component)references.elementAt(variantIndex);
        // A fresh reference pointing at the chosen component is built on each call.
        return ValidComponentFactory.getInstance().createReference(parentContainer, (XSNamed)cmp);
    }

    public String getDesc() {
        String r = Messages.getString("newref.desc");
        r = Messages.setInternalVariable(r, "%name", createdComponent.getComponentTagName());
        return r;
    }

    public int getId() {
        return OP_TYPE_NEW_CHILD_REFERENCE;
    }

    public String getName() {
        return "new child ref";
    }

    protected boolean isExcludedType(int cid) {
        // Unlike NewChild, group and attribute-group kinds stay allowed below the schema level, so
        // references to them can be placed in nested content.
        if (target.getComponentID() == Constants.ID_REDEFINE) return true;
        switch (cid) {
            case Constants.ID_IMPORT:
            case Constants.ID_INCLUDE:
            case Constants.ID_COMPLEX_CONTENT:
            case Constants.ID_SIMPLE_CONTENT:
            case Constants.ID_RESTRICTION:
            case Constants.ID_EXTENSION:
            case Constants.ID_KEY:
            case Constants.ID_KEY_REF:
            case Constants.ID_UNIQUE:
            case Constants.ID_LIST:
            case Constants.ID_UNION:
            case Constants.ID_REDEFINE:
                return true;
        }
        return false;
    }
}
