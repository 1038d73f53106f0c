/*
 * Tracks a dirty flag that markDirty sets and reset clears; as a selection listener it ignores
 * every event, so selection changes alone never set the flag.
 */
package com.prireren.xmlstudio.ide.editors;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

public class EditorSelectionModel implements ISelectionChangedListener {

    private boolean dirty;

    public EditorSelectionModel() {
        super();
    }

    public void markDirty() {
        this.dirty = true;
    }

    public void reset() {
        this.dirty = false;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void selectionChanged(SelectionChangedEvent event) {
    }

}
