package com.prireren.xml.dom.events;

import org.apache.xerces.dom.events.EventImpl;
import org.w3c.dom.Document;

/**
 * A state change event has no further semantics as the <b>model
 * changed</b>. There are little to no assumptions about which model has
 * changed its state.
 * <p>
 * It may depend on the concrete implementation. What groups of models can be
 * turned to what state.
 */
public class DOMStateEvent extends EventImpl {

    /** A name of the event as given to EventImpl */
    public static final String DOM_STATE_EVENT = "dom.state.event";

    // ---------------------------------------------------------------------------------
    // ----- Event ID's
    // ---------------------------------------------------------------------------------

    /**
     * The model was invalidated, this may mean, that some model based
     * elements has been disposed. Maybe there is no content in the model
     * even when ND document says it may.
     */
    public static final int MODEL_INVALIDATE = 1;

    /**
     * We may assume that the model and ND document are not in
     * inconsistent state here.
     */
    public static final int MODEL_RECONCILED = 2;

    public static final int MODEL_SYNCHRONIZED = 3;

    private Object model;

    private Document document;

    /**
     * Zero until an init method runs, which matches none of the ID constants.
     */
    private int id;

    /**
     * This event is thrown by the model supporting dom itself.
     */
    public void initInvalidateEvent(Document document, Object model) {
        // Every state event bubbles and is cancelable. The type is always DOM_STATE_EVENT, so
        // listeners tell kinds apart with getID().
        super.initEvent(DOM_STATE_EVENT, true, true);
        this.document = document;
        this.model = model;
        this.id = MODEL_INVALIDATE;
    }

    public void initReconcileEvent(Document document, Object model) {
        super.initEvent(DOM_STATE_EVENT, true, true);
        this.document = document;
        this.model = model;
        this.id = MODEL_RECONCILED;
    }

    /**
     * Signalizes that the ND was synchronized with the text model.
     */
    public void initSycnronizedEvent(Document document) {
        super.initEvent(DOM_STATE_EVENT, true, true);
        this.document = document;
        // A null model means the change is not limited to one model; see getModel.
        this.model = null;
        this.id = MODEL_SYNCHRONIZED;

    }

    ////////////////////////////////////////////////////////////////////////////

    public Document getDocument() {
        return this.document;
    }

    /**
     * If non-null model instance is returned, only the models of the set
     * <code>model</code> might be reconciled.
     */
    public Object getModel() {
        return this.model;
    }

    public int getID() {
        return this.id;
    }

}
