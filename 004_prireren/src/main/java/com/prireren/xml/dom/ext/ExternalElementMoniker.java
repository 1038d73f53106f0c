package com.prireren.xml.dom.ext;

import com.prireren.core.utils.io.LocationManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.xerces.dom.NodeImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Moniker to elements. Important in situations where the model is dynamically loaded
 * and disposed. Since the Element instances may be replaced by new instance, this is
 * a way to get to the fresh Node instance.
 */
public class ExternalElementMoniker extends InputSource {

    private String systemId;

    private Node target;
    
    private boolean openAllChildren;

    public ExternalElementMoniker(Node target, boolean openAllChildren) {
        this.target = target;
        this.openAllChildren = openAllChildren;
    }

    public Document getDocument() {
        return target.getOwnerDocument();
    }

    /**
     * Path of 1-based element positions from the root down to the target, led by 0 for the root
     * element. Example: for the 2nd element child of the root's 3rd element child, the walk
     * collects [2, 3], adds 0 to get [2, 3, 0], and reverses that to [0, 3, 2].
     */
    public int[] getElementIndex() {
        int result[];
        Node target = this.target;

        List indexes = new ArrayList(10);

        // Walks upward until the root element or a detached node yields -1.
        while (true) {
            int childIndex = this.getChildIndex(target);
            if (childIndex == -1) {
                break;
            }
            indexes.add(new Integer(childIndex));
            target = target.getParentNode();
            if (target == null) {
                break;
            }
        }

        // trailing entry standing for the root element
        indexes.add(new Integer(0));

        // Reverses the whole list, so the collected order, target first, becomes root first.
        result = this.toIntArray(indexes, 0, indexes.size() - 1);

        return result;
    }

    /**
     * Lets the parser locate the document through the target's base URI. The target must be a
     * Xerces NodeImpl.
     */
    public String getSystemId() {
        return LocationManager.decodeURI(((NodeImpl) this.target).getBaseURI());
    }

    /**
     * Returns the 1-based position of the element among the element children
     * of its parent, or -1 for the root element or a node without parent.
     */
    protected int getChildIndex(Node element) {
        Node parent;
        if (element == null) {
            return -1;
        }

        parent = element.getParentNode();
        if (parent == null) {
            // no parent
            return -1;
        }

        if (parent.getNodeType() == Node.DOCUMENT_NODE) {
            // root element has no index
            return -1;
        }

        // walk the rest of the tree
        int elementIndex = -1;
        NodeList children = parent.getChildNodes();

        // Counts only element siblings, so text and comments between elements do not shift the
        // position.
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
                elementIndex++;
                if (children.item(i) == element) {
                    return elementIndex + 1;
                }
            }
        }

        reportError("The given element " + element + " is not contained in its parent");
        return -1;
    }

    protected void reportError(String message) {
        System.err.println("ExternalMoniker Error: " + message);
    }

    /**
     * Reverses every entry of the list. The array length is taken from the two bounds, so they
     * must span the whole list.
     */
    protected int[] toIntArray(List indexes, int startIndex, int endIndex) {
        int result[] = new int[endIndex - startIndex + 1];

        if (indexes.isEmpty()) {
            return new int[0];
        }

        for (int i = indexes.size() - 1; i >= 0; i--) {
            result[indexes.size() - 1 - i] = ((Integer) indexes.get(i)).intValue();
        }
        return result;
    }

    public String toString() {
        StringBuffer buff = new StringBuffer(200);

        int indexes[] = this.getElementIndex();

        for (int i = 0; i < indexes.length; i++) {
            buff.append("/");
            buff.append(indexes[i]);
        }

        return "Moniker to element " + this.target + " " + "   " + buff.toString();
    }

    /**
     * Returns the node the moniker points to.
     */
    public Node getTarget() {
        return target;
    }

    public boolean isValid() {
        return target != null;
    }

    public boolean isOpenAllChildren() {
        return openAllChildren;
    }
}
