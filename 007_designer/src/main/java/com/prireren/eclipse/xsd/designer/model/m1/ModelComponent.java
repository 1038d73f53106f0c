/*
 * Base for tree nodes that wrap a schema object and add an expanded state plus a numbered set of
 * per-node flags that subclasses may define. Expanding a node whose updated flag is false calls
 * update before the optional refreshContent. serialize and restore walk the tree recursively in
 * the same order: updated, expanded, a one-byte flag count with the flags, a two-byte child count,
 * then for each child a one-byte id followed by that child's own record. restore needs the current
 * children to match the stream in number, order and id, and ends with refresh.
 */
package com.prireren.eclipse.xsd.designer.model.m1;

import com.prireren.schema.model.XSObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public abstract class ModelComponent
	extends Abstract {
	/**
	 * Consulted only when the node has children; a node without children never reports expand
	 * support.
	 */
	protected boolean		expandSupport	= true;
	protected boolean		expanded		= false;

	public ModelComponent(Abstract parent, XSObject object) {
		super(parent, object);
	}

	public boolean getExpandSupport() {
		if (!getChildPresent()) return false;
		return expandSupport;
	}

	protected void setExpandSupport(boolean value) {
		this.expandSupport = value;
	}

	public void setExpanded(boolean value) {
		setExpanded(value, true);
	}

	/**
	 * Returns early when the state is unchanged, so no update or refresh is repeated; collapsing
	 * never calls update.
	 */
	public void setExpanded(boolean value, boolean aWithRefresh) {
		if (getExpanded() == value) return;
		this.expanded = value;
		if (this.expanded && !getUpdated()) update(aWithRefresh);
		if (aWithRefresh) refreshContent();
	}

	public boolean getExpanded() {
		return expanded;
	}

	// Writes the updated/expanded state, the per-component flags and then each child prefixed by its id
	public void serialize(OutputStream stream) throws IOException {
		Utils.write(stream, updated);
		Utils.write(stream, expanded);
		// The count travels as one signed byte and restore compares it with
		// getComponentExpandCount, so it round-trips only while it is at most 127.
		int aCount = getComponentExpandCount();
		Utils.write(stream, (byte) aCount);
		for (int i = 0; i < aCount; i++)
			Utils.write(stream, getComponentExpanded(i));
		List list = getChildren();
		int count = list.size();
		Utils.write(stream, (short) count);
		for (int i = 0; i < count; i++) {
			ModelComponent mc = (ModelComponent) list.get(i);
			Utils.write(stream, (byte) mc.getID());
			mc.serialize(stream);
		}
	}

	public void restore(InputStream stream) throws IOException {
		boolean aUpdated = Utils.readBoolean(stream);
		boolean aExpanded = Utils.readBoolean(stream);
		// Both update and setExpanded run with refresh off, leaving a single refresh for the end
		// of restore.
		if (aUpdated) update(false);
		setExpanded(aExpanded, false);
		byte aCount = Utils.readByte(stream);
		// Any mismatch with the current tree shape aborts with the damaged-stream message;
		// children restored before the mismatch keep their new state.
		if (aCount != getComponentExpandCount()) throw new IOException(Utils.DAMAGED_MESSAGE);
		for (int i = 0; i < aCount; i++)
			setComponentExpanded(i, Utils.readBoolean(stream), false);
		short count = Utils.readShort(stream);
		List list = getChildren();
		if (list.size() != count) throw new IOException(Utils.DAMAGED_MESSAGE);
		for (int i = 0; i < count; i++) {
			ModelComponent mc = (ModelComponent) list.get(i);
			if (Utils.readByte(stream) != mc.getID()) throw new IOException(Utils.DAMAGED_MESSAGE);
			mc.restore(stream);
		}
		refresh();
	}

	public int getComponentExpandCount() {
		return 0;
	}

	public boolean getComponentExpandSupport(int index) {
		return false;
	}

	public boolean getComponentExpanded(int index) {
		return false;
	}

	public void setComponentExpanded(int index, boolean value) {
		setComponentExpanded(index, value, true);
	}

	public void setComponentExpanded(int index, boolean value, boolean withRefresh) {
	}

	public Image getComponentExpandImage(int index) {
		return null;
	}
}
