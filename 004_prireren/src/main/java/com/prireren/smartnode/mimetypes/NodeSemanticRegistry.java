/*
 * Keeps, for each slot name, an ordered list of id/value pairs and answers lookups against it.
 * register appends pairs to the slot's list and creates the list on first use. getValue returns
 * the first pair whose id equals the requested id, while search also lets a stored id act as a
 * mask. Because lookups return the first hit in list order, ensureSorted reorders every slot list
 * with the shared path comparator, so that order decides which entry wins. The print methods dump
 * slot contents to standard output.
 */
package com.prireren.smartnode.mimetypes;

import com.prireren.core.utils.KeyValuePair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NodeSemanticRegistry {
    /**
     * Maps a slot name to a List of KeyValuePair, kept in registration order until sorted.
     */
    private Map map;
    /**
     * Reset on every successful register, so ensureSorted knows the lists may be out of order.
     */
    private boolean sorted = false;

    public NodeSemanticRegistry() {
        map = new HashMap();
    }

    public void register(String slot, String id, String value) {
        // A null id or slot is ignored silently, while a null value is accepted.
        if (id == null || slot == null) return;
        List data = (List) map.get (slot);
        if (data == null) {
            data = new ArrayList();
            map.put (slot, data);
        }
        // A pair equal to one already in the slot, as judged by KeyValuePair.equals, is not added
        // a second time.
        if (data.contains(new KeyValuePair(id,value))) return;

        data.add (new KeyValuePair(id,value));
        sorted = false;
    }

    public Object getValue (String slot, String id) {
        if (slot == null || id == null) return null;

        List data = (List) map.get (slot);
        if (data == null || data.isEmpty()) return null;
        for (int i = 0; i < data.size(); i++) {
            KeyValuePair pair = (KeyValuePair) data.get(i);
            if (id.equals(pair.id)) return pair.value;
        }
        return null;
    }


    /**
     * Does the same lookup as the two-argument search, but a hit that is not an instance of
     * expectedResult comes back as null; a null expectedResult turns the type check off.
     */
    public Object search (String slot, String perfectMatchID, Class expectedResult) {
        Object result = search (slot, perfectMatchID);
        if (result == null || expectedResult == null) return result;
        return expectedResult.isInstance(result) ? result : null;
    }

    public Object search (String slot, String perfectMatchID) {
        if (perfectMatchID == null) return null;
        if (slot == null) return null;

        List data = (List) map.get (slot);
        if (data == null || data.isEmpty()) return null;
        for (int i = 0; i < data.size(); i++) {
            KeyValuePair pair = (KeyValuePair) data.get(i);
            if (perfectMatchID.equals(pair.id)) return pair.value;
            // Each pair is tried exactly and then as a mask, and the first pair in list order that
            // matches either way wins. A mask placed earlier in the list therefore beats an exact
            // id placed later, which is why ensureSorted matters.
            if (pair.compareAsMask(perfectMatchID)) return pair.value;
        }
        return null;
    }

    public void ensureSorted() {
        if (sorted) return;
        for (Iterator i = map.values().iterator(); i.hasNext(); ) {
            List l = (List) i.next();
            Collections.sort (l, NodeSelectionPathComparator.getDefault());
        }
    }

    public void printSlotData (String slot) {
        System.out.println ("SLOT Name: " + slot);
        List list = (List) map.get (slot);
        if (list == null) return;
        for (int i = 0; i < list.size(); i++) {
            System.out.println (list.get(i));
        }
    }

    public void printDebug() {
        Collection values = map.values();
        Object[] slots = map.keySet().toArray();
        for (int slotIdx = 0; slotIdx < slots.length; slotIdx++) {
            List list = (List) map.get (slots[slotIdx]);
            for (int i = 0; i < list.size(); i++) {
                KeyValuePair item = (KeyValuePair) list.get(i);
                System.out.println (item.id + " //  " + item.value);
            }
        }
    }

}
