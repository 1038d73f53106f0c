/*
 * Offers the derivation-flag combinations that a list property may take as text choices, and
 * applies the chosen one as an undoable edit. The constructor enumerates every subset of the five
 * derivation flags, keeps those inside the allowed mask, and records which entry matches the
 * current value; setVariant then picks an index. execute writes the text value, validates the
 * model and rolls back on failure. Only after success does it create the header synchronizer that
 * undo and redo replay, so both need a prior successful execute.
 */
package com.prireren.schema.modifier.operation;

import com.prireren.schema.Messages;
import com.prireren.schema.exception.ParamNotSet;
import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.XSConstants;
import com.prireren.schema.model.impl.Component;
import com.prireren.schema.model.property.ListExProp;
import com.prireren.schema.modifier.Accessor;
import com.prireren.schema.modifier.ISynchronizer;
import com.prireren.schema.modifier.operation.textsynchronizer.Common;
import com.prireren.schema.modifier.operation.textsynchronizer.HeaderOverwriter;

import java.util.Vector;

/**
 * Property editing - list attribute.
 */
public class ListProperty extends Abstract {

    protected Component component = null;
    protected ListExProp listProp = null;
    /**
     * Text choices in enumeration order: an empty string for the value 0 (only when the property
     * is optional), "#all" for the full allowed mask, and otherwise the space-separated flag
     * words.
     */
    protected Vector variants = new Vector();
    /**
     * variantIndex is the selected choice and originalIndex the choice matching the value at
     * construction; execute refuses to run while the two are equal.
     */
    protected int variantIndex = -1;
    protected int originalIndex = -1;
    protected String oldValue = null;
    protected String newValue = null;
    /**
     * Created by execute after validation succeeds; undo and redo call into it, so both need a
     * prior successful execute.
     */
    protected Common synchronizer = null;

    public ListProperty(Accessor n_accessor, Component n_component, ListExProp n_prop) {
        super(n_accessor);
        component = n_component;
        listProp = n_prop;
        variantIndex = originalIndex = 0;
        // Current flags as an int bitmask, compared bit for bit with each generated combination.
        int curvalue = listProp.getListValue(null);
        // Mask of the flags this property permits; any combination with a bit outside it is
        // skipped.
        int allowed = listProp.getType();
        // Go thru all combinations of all possible values.
        for (int mf = 0;mf <= 1; mf++) {
            for (int l = 0;l <= 1; l++) {
                for (int sub = 0;sub <= 1; sub++) {
                    for (int res = 0;res <= 1; res++) {
                        for (int ext = 0;ext <= 1; ext++) {
                            int val = 0;
                            // mask for string representation.
                            StringBuffer bitmask = new StringBuffer();
                            if (ext != 0) {
                                val |= XSConstants.DERIVATION_EXTENSION;
                                bitmask.append(" extension");
                            }
                            if (res != 0) {
                                val |= XSConstants.DERIVATION_RESTRICTION;
                                bitmask.append(" restriction");
                            }
                            if (sub != 0) {
                                val |= XSConstants.DERIVATION_SUBSTITUTION;
                                bitmask.append(" substitution");
                            }
                            if (mf != 0) {
                                val |= XSConstants.DERIVATION_UNION;
                                bitmask.append(" union");
                            }
                            if (l != 0) {
                                val |= XSConstants.DERIVATION_LIST;
                                bitmask.append(" list");
                            }
                            // Skip this alternative if this value of the list is not allowed on this element.
                            if ((val & ~allowed) != 0) continue;
                            // The index is the size before adding, so it points at the entry added
                            // next. For a non-optional 0 nothing is added, so no variant holds the
                            // current value.
                            if (val == curvalue) {
                                variantIndex = originalIndex = variants.size();
                                if (val == 0 && !listProp.getOptional()) originalIndex = -1;
                            }
                            // Example: with allowed = extension|restriction on an optional
                            // property, the surviving combinations arrive in the order 0,
                            // extension, restriction, extension|restriction, giving "",
                            // "extension", "restriction", "#all"; a current value of restriction
                            // puts both indexes at 2.
                            if (val == 0) {
                                if (listProp.getOptional()) variants.addElement("");
                            }
                            else if (val == allowed) {
                                variants.addElement("#all");
                            }
                            else {
                                // The leading space from the first append is trimmed, so two flags
                                // give a value such as "extension restriction".
                                variants.addElement(bitmask.toString().trim());
                            }
                        } // for ext
                    }
                }
            }
        } //for mf
    }

    public void execute() throws ValidationException, ParamNotSet {
        // The read-only check runs first; an unchanged selection raises ParamNotSet instead of
        // writing the same value again.
        if (getReadonly()) accessor.throwNotAllowedModify(component);
        if (originalIndex == variantIndex) ParamNotSet.throwDefault();
        newValue = getVariant(variantIndex);
        // The empty choice maps to null, which sets the property to no value rather than to an
        // empty string.
        if (newValue.length() == 0) newValue = null;
        oldValue = listProp.getValue();
        listProp.setValue(newValue);
        try {
            // On a validation failure the previous value is restored before rethrowing, so the
            // model is left as before and no synchronizer is created.
            accessor.validate();
        } catch (ValidationException exc) {
            listProp.setValue(oldValue);
            throw exc;
        }
        notifyModified(component);
        // The text edit is built only after validation passes, from the component's updated state.
        synchronizer = new HeaderOverwriter(component, accessor.getSynchronizer());
        synchronizer.execute();
        notifyEvent(this, ISynchronizer.EVENT_ID_CHANGED, component);
    }

    public void undo() {
        try {
            // undo and redo reapply values that already passed validation in execute; a
            // ValidationException from setValue is discarded here.
            listProp.setValue(oldValue);
        } catch (ValidationException exc) {}
        notifyModified(component);
        synchronizer.undo();
        notifyEvent(this, ISynchronizer.EVENT_ID_CHANGED, component);
    }

    public void redo() {
        try {
            listProp.setValue(newValue);
        } catch (ValidationException exc) {}
        notifyModified(component);
        synchronizer.redo();
        notifyEvent(this, ISynchronizer.EVENT_ID_CHANGED, component);
    }

    public String getName() {
        return listProp.getName();
    }

    public int getId() {
        return OP_TYPE_PROPERTY_ENUM;
    }

    public int getVariantCnt() {
        return variants.size();
    }

    public String getVariant(int index) {
        return (String) variants.elementAt(index);
    }

    public Object getVariantAsObject(int index) {
        return variants.elementAt(index);
    }

    public void setVariant(int index) {
        variantIndex = index;
    }

    public int getVariant() {
        return variantIndex;
    }

    public void setVariantAsObject(int index, Object obj) {
    }

    public boolean getReadonly() {
        return !accessor.getAllowedModify(component);
    }

    public String getDesc() {
        String r = Messages.getString("setlist.desc");
        r = Messages.setInternalVariable(r, "%name", getName());
        // newValue is null before execute and also after the empty choice was applied.
        r = Messages.setInternalVariable(r, "%value", newValue);
        return r;
    }
}
