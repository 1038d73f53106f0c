package com.prireren.xml.dom.events;

import com.prireren.core.utils.log.Assert;
import com.prireren.xml.dom.ext.DOMOperations;

import org.w3c.dom.Node;

public class DOMOperationEvent extends DOMChangedEvent {

    /** rename node: The node argument contains the new node */
    public static final int RENAME_NODE_ID = 1;

    /** remove node: The node argument contains navigation to the parent node,
     *  and attribute {@see affectedNodeIndex} indicates its child to be removed. */
    public static final int REMOVE_NODE_ID = 2;

    /** insert node: Ditto as above, {@see affectedNodeIndex} contains the index
     *  where to put it. */
    public static final int INSERT_NODE_ID = 3;

    /** REFRESH: no additional information is given */
    public static final int REFRESH_NODE_ID = 4;

    /** Only node content is changed.
     *  For TEXT or COMMENT content nodes it is handled OK
     */
    public static final int REMOVE_NODE_CONTENT = 5;

    /**
     * Only node content is changed.
     * For TEXT or COMMENT content nodes it is handled OK
     */
    public static final int SET_NODE_CONTENT = 6;

    /** copy node: A node is copied. The node should not be considered as affected
     *  by this operation. Notive that the node argument contains the generated copy.
     *  Be aware that it may not to be fully synchronized.*/
    public static final int DOM_COPY_NODE = 8;

    /** Move node: A node is moved. Notice that the node argument (the NODE)
     * contains the old location of the moved node, while
     * the {@see affectedNodeParent} indicates the new location of the moved node.
     * The {@see affectdNodeIndex} specifies the index
     * under the getParentNode()'s children where the new node is located. The node
     * is not to be considered changed unless it receives order to resynchronize
     * (another event).
     *
     */
    public static final int DOM_MOVE_NODE = 9;

    /** Document was rewritten using some nodes from the old document.
     * The new affected document is going to be set to the event.
     * Implementors usually can calculate it from the <code>oldNode</code>.
     */
    public static final int DOM_REWRITE_NODE = 11;

    /** The text of a node with a model was synchronized. */
    public static final int TEXT_SYNC = 12;

    // auxiliary identifiers

    /** To synchronize model modes. */
    public static final int DOM_REBUILD_START = 0x1001;

    /** To synchronize model modes. */
    public static final int DOM_REBUILD_END = 0x1002;

    public static final int DOM_MODEL_DISPOSE = 0x1005;

    /**
     * Stays -1 until an initEvent overload runs; no operation constant has that value.
     */
    private int operationID = -1;

    private Node affectedNodeParent;

    /** index of the post-moved document fragment */
    private int affectedNodeIndex = -1;

    private Node newAffectedNode;

    /** The old node. This node might not be existent in the old document */
    private Node oldNode;

    /**
     * Returns the same node as getAffectedNodeParent().
     */
    public Node getRelated() {
        return this.affectedNodeParent;
    }

    public Node getOldNode() {
        return this.oldNode;
    }

    public boolean getBubbles() {
        return super.getBubbles();
    }

    /**
     * Old and new node are the same here. On a fresh event the parent and index keep their
     * defaults, null and -1, so calling passEvent() afterwards throws: a null parent is no
     * EventTarget.
     */
    public void initEvent(
        Node oldNode,
        int operationID,
        boolean canBubble) {
        Assert.isNotNull(oldNode);
        this.operationID = operationID;
        this.newAffectedNode = oldNode;
        this.oldNode = oldNode;
        // Operation events are always cancelable; only bubbling is left to the caller.
        super.initEvent(DOM_OPERATION_EVENT, canBubble, true);
    }

    public void initEvent(
        Node oldNode,
        Node newNode,
        int operationID,
        boolean canBubble) {

        Assert.isNotNull(oldNode);

        // we must collect the parent node of the old node
        // - to simplify processing
        // - to eliminate errors.

        this.affectedNodeParent = DOMOperations.getSmartParent(oldNode);
        Assert.isNotNull(this.affectedNodeParent);
        this.oldNode = oldNode;
        this.newAffectedNode = newNode;
        this.operationID = operationID;
        this.affectedNodeIndex = DOMOperations.calculateNodeIndex(oldNode);

        super.initEvent(DOM_OPERATION_EVENT, canBubble, true);
    }

    public void initEvent(
        Node oldNode,
        Node newNode,
        Node parentNode,
        int operationID,
        boolean canBubble) {

        // The caller supplies the parent, for a move the new location. oldNode is not asserted
        // here, unlike the other overloads, but the index is still taken from it.
        Assert.isNotNull(parentNode);

        this.affectedNodeParent = parentNode;
        this.oldNode = oldNode;
        this.newAffectedNode = newNode;
        this.operationID = operationID;
        this.affectedNodeIndex = DOMOperations.calculateNodeIndex(oldNode);

        super.initEvent(DOM_OPERATION_EVENT, canBubble, true);
    }

    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append(
            "OperationEvent   "
                + getOldNode()
                +"(  "+getAffectedNodeIndex()+") "
                + getNewAffectedNode()
                + "  "
                + getOperationID());
        return result.toString();
    }

    public int getOperationID() {
        return this.operationID;
    }

    public int getAffectedNodeIndex() {
        return affectedNodeIndex;
    }

    public Node getAffectedNodeParent() {
        return affectedNodeParent;
    }

    public Node getNewAffectedNode() {
        return this.newAffectedNode;
    }

    /**
     * @see com.prireren.xml.dom.events.DOMModelEvent#passEvent(Node, Event)
     */
    public boolean passEvent() {
        // Dispatches from the affected parent, not from the old node. Throws when that parent is
        // null or lacks event support.
        return passEvent(getAffectedNodeParent(), this);
    }

}
