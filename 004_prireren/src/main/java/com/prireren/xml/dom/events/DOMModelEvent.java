package com.prireren.xml.dom.events;

import org.apache.xerces.dom.events.EventImpl;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

/**
 * DOMModelEvent is the most general event to signalize that something has
 * been changed in the document object model. It serves generally as a way
 * towards better decoupling between a hosting application and the DOM model.
 * Hence an application can create custom events that reflect business logic
 * of the hosting application, instead of just profiting with <b> de facto
 * </b> standard DOM events that represent certain XML operations.
 */
public class DOMModelEvent extends EventImpl {

    public static final String DOM_CHANGED_EVENT = "com.prireren.xml.dom.events.DOM_CHANGED_EVENT";

    public static final String DOM_OPERATION_EVENT = "dom.operation.event";

    /**
     * Registers for the bubbling phase (useCapture false). Returns false, and registers nothing,
     * when the node does not support DOM events.
     */
    public static boolean install(Node node, EventListener listener, String name) {
        if(!(node instanceof EventTarget)) return false;
        EventTarget eventTarget = (EventTarget) node;
        eventTarget.addEventListener(name, listener, false);
        return true;
    }

    /**
     * Give the same name and listener as install, because removal matches on type, listener and
     * phase together.
     */
    public static boolean uninstall(Node node, EventListener listener, String name) {
        if(!(node instanceof EventTarget)) return false;
        EventTarget eventTarget = (EventTarget) node;
        eventTarget.removeEventListener(name, listener, false);
        return true;
    }

    /**
     * Unlike install, a node without event support throws here instead of returning false.
     * Otherwise the result is dispatchEvent's, which is false when a listener called
     * preventDefault.
     */
    public static boolean passEvent(Node node, Event event) {
        if(node instanceof EventTarget) {
            EventTarget eventTarget = (EventTarget) node;
            return eventTarget.dispatchEvent(event);
        }
        throw new RuntimeException("The DOM model does not support Events");
    }

}
