/*
 * Renames a named component together with every reference to it in the schema, as one undoable
 * edit. execute gathers the referencing properties afresh and checks that each referencing
 * component may be modified. It then lets the inherited text edit rename the component, rewrites
 * each reference, and records a header synchronizer per reference at the same index. undo walks
 * the references in reverse before undoing the rename, and redo repeats the rename first,
 * mirroring execute.
 */
package com.prireren.schema.modifier.operation;

import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.impl.Component;
import com.prireren.schema.model.impl.Constants;
import com.prireren.schema.model.impl.Schema;
import com.prireren.schema.model.property.NameProp;
import com.prireren.schema.model.property.ReferenceProp;
import com.prireren.schema.modifier.Accessor;
import com.prireren.schema.modifier.operation.textsynchronizer.HeaderOverwriter;

import java.util.Vector;

/**
 * Property editing - name attribute.
 */
public class NameProperty extends TextProperty {

    /**
     * ReferenceInfo entries from ReferenceCollector, rebuilt at each execute; overwriters runs
     * parallel to it, index for index.
     */
    protected java.util.Vector references = null;
    protected java.util.Vector overwriters = new Vector();

    public NameProperty(Accessor n_accessor, Component n_component, NameProp n_prop) {
        super(n_accessor, n_component, n_prop);
        // The name is read-only when the component has no parent or its parent is a redefine, and
        // editable under any other parent.
        readonly = true;
        Component parent = (Component)n_component.getParent();
        if (parent != null) {
            readonly = parent.getComponentID() == Constants.ID_REDEFINE;
        }
    }

    protected void collectReferences2() {
        Schema schema = (Schema)accessor.getSchema();
        Component cmp = component;
        ReferenceCollector collector = new ReferenceCollector(schema, cmp);
        references = collector.collectReferences();
        // Cleared and padded with one null per reference so that execute can use setElementAt at
        // each index.
        overwriters.clear();
        for (int idx = 0, iend = references.size(); idx < iend; idx++) {
            overwriters.addElement(null);
        }
    }

    protected void setReferenceValue(ReferenceProp prop, String n_value) {
        String oldval = prop.getValue();
        // Only the part after a prefix is replaced: an old value "xs:foo" with new name "bar"
        // becomes "xs:bar", while "foo" becomes "bar". Errors from setValue are discarded.
        int pos1 = oldval.indexOf(':');
        if (pos1 < 0) {
            try {
                prop.setValue(n_value);
            } catch (ValidationException exc) {}
        }
        else {
            try {
                prop.setValue(oldval.substring(0, pos1+1)+n_value);
            } catch (ValidationException exc) {}
        }
    }

    public void execute() throws ValidationException {
        collectReferences2();
        Component cmp = null;
        ReferenceCollector.ReferenceInfo item = null;

        // Verify that all the components that we are going to modify are allowed.
        for (int idx = 0, iend = references.size(); idx < iend; idx++) {
            item = (ReferenceCollector.ReferenceInfo) references.elementAt(idx);
            cmp = item.m_component;
            if (!accessor.getAllowedModify(cmp)) accessor.throwNotAllowedModify(cmp);
        }
        // Runs only after every referencing component passed the check above, so a refusal comes
        // before the name or any reference changes.
        super.execute();
        for (int idx = 0, iend = references.size(); idx < iend; idx++) {
            item = (ReferenceCollector.ReferenceInfo) references.elementAt(idx);
            cmp = item.m_component;
            ReferenceProp prop = (ReferenceProp)item.m_property;
            setReferenceValue(prop, newValue);
            notifyModified(cmp);
            HeaderOverwriter w = new HeaderOverwriter(cmp, accessor.getSynchronizer());
            w.execute();
            // Stored at the reference's own index so undo and redo can pair each overwriter with
            // its property.
            overwriters.setElementAt(w, idx);
        } // for idx
    }

    public void undo() {
        // Reverse order, with references restored before super.undo(), undoes the steps of execute
        // last-first.
        for (int idx = references.size()-1; idx >= 0; idx--) {
            ReferenceCollector.ReferenceInfo item = (ReferenceCollector.ReferenceInfo) references.elementAt(idx);
            Component cmp = item.m_component;
            ReferenceProp prop = (ReferenceProp)item.m_property;
            HeaderOverwriter w = (HeaderOverwriter)overwriters.elementAt(idx);
            setReferenceValue(prop, oldValue);
            notifyModified(cmp);
            w.undo();
        }
        super.undo();
    }

    public void redo() {
        // The rename is redone first, as in execute, then each reference and its overwriter in
        // forward order.
        super.redo();
        for (int idx = 0, iend = references.size(); idx < iend; idx++) {
            ReferenceCollector.ReferenceInfo item = (ReferenceCollector.ReferenceInfo) references.elementAt(idx);
            Component cmp = item.m_component;
            ReferenceProp prop = (ReferenceProp)item.m_property;
            HeaderOverwriter w = (HeaderOverwriter)overwriters.elementAt(idx);
            setReferenceValue(prop, newValue);
            notifyModified(cmp);
            w.redo();
        } // for idx
    }
}
