/*
 * Base for model nodes that keep lists of the edges leaving and entering them. Edge drives these
 * lists through its attach and detach methods.
 */
package com.prireren.eclipse.uml4xsd.model;

import java.util.ArrayList;
import java.util.List;

public abstract class ModelContainer extends ModelElement {
  
	protected List incoming = new ArrayList();
	protected List outgoing = new ArrayList();

	public ModelContainer(Object model, Object newUid) {
		super(model);
	}

	public void connectInput(Edge e) {
		incoming.add(e);
	}

	public void connectOutput(Edge e) {
		outgoing.add(e);
	}

	public void disconnectInput(Edge e) {
		incoming.remove(e);
	}

	public void disconnectOutput(Edge e) {
		outgoing.remove(e);
	}

	/**
	 * Returns a copy, so changing the returned list leaves the container's own list unchanged.
	 */
	public List getSourceConnections() {
		return new ArrayList(outgoing);
	}

	public List getTargetConnections() {
		return new ArrayList(incoming);
	}

}
