package com.prireren.xml.dom.events;

/**
 * DOMChangedEvent is the most general event to signalize that something has been
 * changed in the document object model. It serves generally as a way towards
 * better decoupling between a hosting application and the DOM model. Hence an
 * application can create custom events that reflect business logic of the
 * hosting application, instead of just profiting with <b> de facto </b>
 * standard DOM events that represent certain XML operations.
 */
public class DOMChangedEvent extends DOMModelEvent {

}
