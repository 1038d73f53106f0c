/*
 * Top tree node for a schema, created expanded. When a root component is set, getChildren returns
 * a one-element list holding only that root and listeners get a Children event, while
 * getChildrenDirect keeps the full list. getModelsForObject walks the whole tree through the
 * direct children and collects every node whose matches accepts the given key.
 */
package com.prireren.eclipse.xsd.designer.model.m1;

import com.prireren.schema.model.XSSchema;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class Schema
	extends ModelComponent {
	protected ModelComponent	root			= null;
	/**
	 * One-element list returned by getChildren while root is non-null; rebuilt for each new root.
	 */
	protected ArrayList			rootChildren	= null;
	protected boolean			active			= false;

	public Schema(Abstract parent, XSSchema mg) {
		super(parent, mg);
		setExpandSupport(false);
		setExpanded(true);
	}

	public XSSchema getSchema() {
		return (XSSchema) getObject();
	}

	public void setActive(boolean value) {
		active = value;
	}

	public boolean getActive() {
		return active;
	}

	public ModelComponent getRoot() {
		return root;
	}

	// When a root is set, it becomes the only visible child of the schema
	public void setRoot(ModelComponent value) {
		// Setting the same root again neither rebuilds the list nor fires the event.
		if (root == value) return;
		root = value;
		if (root == null) {
			rootChildren = null;
		} else {
			rootChildren = new ArrayList();
			rootChildren.add(root);
		}
		fire("Children", this);
	}

	/**
	 * Depth-first, children before the node itself. A schema is walked only through its direct
	 * children, since getChildren may return only the root.
	 */
	protected void collect(ArrayList list, ModelComponent comp, Object key) {
		List children = comp.getChildren();
		Iterator ii = children.iterator();
		if (!(comp instanceof Schema))
			while (ii.hasNext())
				collect(list, (ModelComponent) ii.next(), key);
		// For a schema the walk switches to getChildrenDirect, so nodes hidden behind a root are
		// still found.
		if (comp instanceof Schema) {
			children = ((Schema) comp).getChildrenDirect();
			ii = children.iterator();
			while (ii.hasNext())
				collect(list, (ModelComponent) ii.next(), key);
		}
		if (comp.matches(key)) list.add(comp);
	}

	public List getModelsForObject(Object aObject) {
		ArrayList list = new ArrayList();
		// A null object means the schema itself, returned without walking the tree.
		if (aObject == null) {
			list.add(this);
			return list;
		}
		collect(list, this, aObject);
		return list;
	}

	public int getID() {
		return Abstract.XT_ROOT;
	}

	public Image getImageInternal() {
		return null;
	}

	public List getChildren() {
		if (rootChildren != null) return rootChildren;
		return super.getChildren();
	}

	public List getChildrenDirect() {
		return super.getChildren();
	}
}
