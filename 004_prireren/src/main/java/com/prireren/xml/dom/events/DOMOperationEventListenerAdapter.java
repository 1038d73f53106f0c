package com.prireren.xml.dom.events;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

public class DOMOperationEventListenerAdapter implements EventListener {

    /**
     * Distribute the receive Event into different methods depending on
     * type of the Event.
     *
     * @param event    The <code>Event</code> contained contextual
     *                 information about the event.
     */
    public void handleEvent(Event event) {
        // The type is checked before the cast, so other events pass through untouched. Events of
        // this type must be DOMOperationEvent instances, or the cast fails.
        if (!DOMOperationEvent.DOM_OPERATION_EVENT.equals(event.getType()))
            // we are listening on specific ids so it should not happened
            return;

        DOMOperationEvent changed = (DOMOperationEvent) event;
        // A rejected event returns before stopPropagation, so it keeps travelling to other
        // listeners.
        if (!this.accepts(changed)) {
            return;
        }

        switch (changed.getOperationID()) {
            case DOMOperationEvent.RENAME_NODE_ID :
                this.onRename(changed);
                break;
            case DOMOperationEvent.REMOVE_NODE_ID :
                this.onRemove(changed);
                break;
            case DOMOperationEvent.INSERT_NODE_ID :
                this.onInsert(changed);
                break;
            case DOMOperationEvent.REFRESH_NODE_ID :
                this.onRefresh(changed);
                break;
            // Both content operations share onContent; use getOperationID() to tell them apart.
            case DOMOperationEvent.REMOVE_NODE_CONTENT :
                this.onContent(changed);
                break;
            case DOMOperationEvent.SET_NODE_CONTENT :
                this.onContent(changed);
                break;
            case DOMOperationEvent.DOM_MODEL_DISPOSE :
                this.onModelDispose(changed);
                break;
            // Copy and move share one handler; check getOperationID() inside it.
            case DOMOperationEvent.DOM_COPY_NODE :
            case DOMOperationEvent.DOM_MOVE_NODE :
                this.onCopyOrMove(changed);
                break;
            case DOMOperationEvent.DOM_REBUILD_START :
                this.onRebuildStart(changed);
                break;
            case DOMOperationEvent.DOM_REBUILD_END :
                this.onRebuildEnd(changed);
                break;
            case DOMOperationEvent.DOM_REWRITE_NODE :
                this.onRewrite(changed);
                break;
            case DOMOperationEvent.TEXT_SYNC :
                this.notifyModelTextSync(changed);
        }

        // Every accepted event is stopped, even an operation ID without a case above, so outer
        // listeners of this type never see it. afterHandling still runs.
        event.stopPropagation();

        this.afterHandling(changed);
    }

    /**
     * You can override this method to put code which must be invoked after
     * processing of the event has ended. The call is done right before the {@see handleEvent}
     * method ends.
     *
     * @param event   the DOM operation event passed as an argument of the {@see handlevent} method.
     */
    protected void afterHandling(DOMOperationEvent event) {}

    /** We have to accept the super type because of re-initialized event */
    protected boolean accepts(DOMOperationEvent event) {
        return true;
    }

    protected void onRename(DOMOperationEvent changed) {}

    protected void onRemove(DOMOperationEvent changed) {}

    protected void onContent(DOMOperationEvent changed) {}

    protected void onInsert(DOMOperationEvent changed) {}

    protected void onCopyOrMove(DOMOperationEvent changed) {}

    protected void onRefresh(DOMOperationEvent changed) {}

    protected void onModelDispose(DOMOperationEvent changed) {}

    protected void onRebuildStart(DOMOperationEvent code) {
    }

    protected void onRebuildEnd(DOMOperationEvent code) {
    }

    protected void onRewrite(DOMOperationEvent changed) {
    }

    /** Used to notify model that node with model refreshes it's value */
    public void notifyModelTextSync(DOMOperationEvent changed) {
    }
}
