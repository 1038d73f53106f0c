/*
 * List of Node wrappers that also links those nodes into a forest. add wraps each value in a Node,
 * and move changes only parent and children links, never list positions. Because move takes list
 * indices, a node stays reachable by the same index after any move.
 */
package com.prireren.eclipse.uml4xsd.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TreeListStore extends ArrayList {

    /**
     * Equality compares the wrapped values by reference, so children.remove drops the first child
     * wrapping the same object.
     */
    class Node {
        Node parent;
        List children;
        Object value;
        int index;


        public Node(Object value) {
            super();
            this.value = value;
            children = new ArrayList(2);
        }

        public boolean equals(Object o) {
            return ((Node) o).value == value;
        }
    }

    public TreeListStore(int initialCapacity) {
        super(initialCapacity);
    }

    public TreeListStore() {
        super();
    }


    /**
     * Elements of c are stored as given, not wrapped, whereas nodeAt expects Node elements.
     */
    public TreeListStore(Collection c) {
        super(c);
    }

    /**
     * Добавляем ноду
     */
    public boolean add(Object o) {
        return super.add(new Node(o));
    }

    /**
     * destIndex -1 detaches the node and makes it a root; any other index makes it the last child
     * of the node at that index.
     */
    public void move(int srcIndex, int destIndex) {
        Node src = nodeAt(srcIndex);
        if (destIndex == -1) {
            if (src.parent != null)
                src.parent.children.remove(src);
            src.parent = null;
            return;
        }
        insertNode(destIndex, src);
    }


    /**
     * Unlinking from the old parent first keeps a node from appearing under two parents.
     */
    protected void insertNode(int destIndex, Node src) {
        Node dst = nodeAt(destIndex);
        if (src.parent != null)
            src.parent.children.remove(src);
        src.parent = dst;
        dst.children.add(src);

    }

    protected Node nodeAt(int destIndex) {
        return (Node) get(destIndex);
    }


    public void addTo(Object parentValue, Object value, int id) {

        for (int i = 0; i < size(); i++) {
            Node p = nodeAt(i);
            if (p.value != parentValue)
                continue;
        }

    }

}
