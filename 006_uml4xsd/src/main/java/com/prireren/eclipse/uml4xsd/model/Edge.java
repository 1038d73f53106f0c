/*
 * Models a connection between two containers, with an ordered list of draw2d bendpoints. Setting
 * an end only stores the reference. attachSource and attachTarget then register the edge in that
 * container's outgoing or incoming list, skipping it if it is already present. The detach methods
 * remove the edge from those lists again but keep the stored end.
 */
package com.prireren.eclipse.uml4xsd.model;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Bendpoint;

public class Edge extends ModelElement {

	protected ModelContainer source;
	protected ModelContainer target;
	protected List bendpoints = new ArrayList();

	public Edge(Object source) {
		super(source);
	}

	public void attachSource() {
		if ((getSource() == null) || getSource().getSourceConnections().contains(this)) {
			return;
		}
		getSource().connectOutput(this);
	}

	public void attachTarget() {
		if ((getTarget() == null) || getTarget().getTargetConnections().contains(this)) {
			return;
		}
		getTarget().connectInput(this);
	}

	public void detachSource() {
		if (getSource() == null) { return; }
		getSource().disconnectOutput(this);
	}

	public void detachTarget() {
		if (getTarget() == null) { return; }
		getTarget().disconnectInput(this);
	}

	public List getBendpoints() {
		return bendpoints;
	}

	public Bendpoint getBendpoint(int index) {
		if (getBendpoints().size() <= index) { return null; }
		return (Bendpoint) getBendpoints().get(index);
	}

	public ModelContainer getSource() {
		return source;
	}

	public ModelContainer getTarget() {
		return target;
	}

	/**
	 * An index past the end is clamped so the point is appended. A negative index is passed
	 * through unchanged, and ArrayList throws.
	 */
	public void insertBendpoint(int index, Bendpoint point) {
		if (index > getBendpoints().size()) {
			index = getBendpoints().size();
		}
		getBendpoints().add(index, point);
	}

	public void removeBendpoint(int index) {
		if (index >= getBendpoints().size()) { return; }
		getBendpoints().remove(index);
	}

	/**
	 * Example: with two bendpoints, setBendpoint(5, p) goes through insertBendpoint, which clamps
	 * 5 to 2 and appends p at index 2.
	 */
	public void setBendpoint(int index, Bendpoint point) {
		if (index >= getBendpoints().size()) {
			insertBendpoint(index, point);
			return;
		}
		getBendpoints().set(index, point);
	}

	public void setSource(ModelContainer newSource) {
		source = newSource;
	}

	public void setTarget(ModelContainer newTarget) {
		target = newTarget;
	}

	public String toString() {
		return "Edge(" + getSource() + "," + "->" + getTarget() + ")" + " :=" + getModel();
	}

  public void removeAllBendpoints() {
    getBendpoints().clear();
  }

}
