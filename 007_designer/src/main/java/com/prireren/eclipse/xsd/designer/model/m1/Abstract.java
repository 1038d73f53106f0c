/*
 * Wraps schema objects in a tree of view nodes that notify listeners when they change. A caller
 * runs update, which moves the current children to oldChildren and lets addSubChildren walk the
 * wrapped XSObject, calling addChild for each sub-object. addChild reuses an old node holding the
 * identical object, or else asks ComponentFactory for a new one. getChildPresent checks the same
 * sub-objects, without building nodes, to say whether there is anything to show under the current
 * view settings. Events go out through one PropertyChangeSupport under the name constants below,
 * and subclasses supply the ID and the image.
 */
package com.prireren.eclipse.xsd.designer.model.m1;

import com.prireren.eclipse.xsd.designer.view.ViewParametersResolver;
import com.prireren.schema.model.XSAttribute;
import com.prireren.schema.model.XSAttributeGroup;
import com.prireren.schema.model.XSComplexType;
import com.prireren.schema.model.XSConstants;
import com.prireren.schema.model.XSElement;
import com.prireren.schema.model.XSGroup;
import com.prireren.schema.model.XSLink;
import com.prireren.schema.model.XSModelGroup;
import com.prireren.schema.model.XSObject;
import com.prireren.schema.model.XSParticle;
import com.prireren.schema.model.XSReference;
import com.prireren.schema.model.XSSchema;
import com.prireren.schema.model.XSSimpleType;
import com.prireren.schema.model.XSType;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public abstract class Abstract {

	protected static List<Abstract> newList = new ArrayList<Abstract>();

	/**
	 * Node kind IDs returned by getID; they key ViewParametersResolver.getShowImage and the
	 * switches in subclasses such as ComplexType. Several classes share one ID, e.g. Any reports
	 * XT_ELEMENT and AnyAttribute reports XT_ATTRIBUTE.
	 */
	public final static int XT_COMPLEX_TYPE = 0;
	public final static int XT_SIMPLE_TYPE = 1;
	public final static int XT_ELEMENT = 2;
	public final static int XT_MODEL_GROUP = 3;
	public final static int XT_ATTR_GROUP = 4;
	public final static int XT_ATTRIBUTE = 5;
	public final static int XT_FACET = 6;
	public final static int XT_ANNOTATION = 7;
	public final static int XT_ROOT = 8;
	public final static int XT_SHADOW = 9;
	public final static int XT_LINK = 10;

	public final static int XT_TOTAL = 12;

	//
	// Names of properties constants
	//
	public static final String CHILDREN = "Children";
	/**
	 * Event names passed to fire: CHILDREN after update rebuilds the list, CHILDREN_INTERNAL from
	 * refresh, REFRESH from refreshContent and REVEAL from ensureVisible.
	 */
	public static final String CHILDREN_INTERNAL = "ChildrenInternal";
	public static final String INPUTS = "inputs";
	public static final String OUTPUTS = "outputs";
	public static final String REFRESH = "Refresh";
	public static final String REVEAL = "Reveal";

	//
	// Properties variables
	//
	private Abstract parent = null;
	private XSObject object = null;


	/**
	 * children is the current list; oldChildren holds the previous list during a rebuild, and any
	 * node still left in it after addSubChildren is not carried over.
	 */
	protected List<Abstract> children = new ArrayList<Abstract>();
	protected List<Abstract> oldChildren = new ArrayList<Abstract>();

	/**
	 * PropertyChangeSupport
	 */
	protected transient PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	public abstract int getID();

	public String getText() {
		return null;
	}
	public String getTypeText() {
		return null;
	}

	/**
	 * Returns null when the view settings hide images for this node's ID, so subclasses only
	 * implement getImageInternal.
	 */
	public Image getImage() {

		if (!ViewParametersResolver.getShowImage(getID()))
			return null;

		return getImageInternal();
	}

	public abstract Image getImageInternal();

	/**
	 * Creates a new instance
	 */
	public Abstract(Abstract parent, XSObject object) {
		this.parent = parent;
		this.object = object;
	}


	public Abstract getParent() { return parent; }
	public void setParent(Abstract parent) { this.parent = parent; }

	public XSObject getObject() {
		return object;
	}

	/**
	 * Hands over the list itself instead of copying it, so addChild can take matching nodes out of
	 * oldChildren while children starts empty.
	 */
	protected void moveChildrenToOld() {
		oldChildren = children;
		children = new ArrayList<Abstract>();
	}

	/**
	 * Matching is by identity (==), not equals, and a matched node is removed from oldChildren. So
	 * if the same object appears twice, the first call reuses the old node and the second gets a
	 * fresh one from the factory. A null object, or one the factory has no class for (it returns
	 * null), adds nothing.
	 */
	protected void addChild(XSObject o) {
		if (o == null)
			return;

		// check if component already in a list
		Iterator<Abstract> iterator = oldChildren.iterator();
		while (iterator.hasNext()) {
			Abstract child = iterator.next();
			if (child.getObject() == o) {
				children.add(child);
				oldChildren.remove(child);
				return;
			}
		}
		// create new
		ModelComponent child = ComponentFactory.getInstance().create(this, o);
		if (child != null)
			children.add(child);
	}

	/**
	 * The array itself must not be null; null entries are skipped by addChild, and the array order
	 * becomes the child order.
	 */
	protected void addChildren(XSObject[] o) {

		for (int i = 0; i < o.length; i++)
			addChild(o[i]);
	}

	public XSObject getReference() {

		if (object instanceof XSReference) {

			return ((XSReference) object).resolveReference();
		}

		return null;
	}

	/**
	 * True when o is the same instance as the wrapped object or as the object it resolves to;
	 * false whenever no object is wrapped.
	 */
	protected boolean matches(Object o) {

		if (getObject() == null)
			return false;

		XSObject ref = getReference();
		if (ref != null && ref == o)
			return true;

		return (getObject() == o);
	}

	/**
	 * Returns children.
	 * 
	 * @return java.util.List
	 */
	public List getChildren() {
		return children;
	}

	/**
	 * Returns updated.
	 * 
	 * @return boolean
	 */
	protected boolean updated = false;
	/**
	 * Set to true at the end of every update; nothing in this class clears it except setUpdated.
	 */
	public boolean getUpdated() {
		return updated;
	}

	/**
	 * Sets the updated.
	 * 
	 * @param updated
	 *            The updated to set
	 */
	public void setUpdated(boolean updated) {
		this.updated = updated;
	}

	public void ensureVisible() {
		fire(REVEAL, this);
	}

	public void refreshContent() {
		fire(REFRESH, this);
	}

	/**
	 * moveChildrenToOld must run first so that addChild can find old nodes to reuse. The CHILDREN
	 * event fires only after the new list is complete, and only when needEvent is true.
	 */
	public void update(boolean needEvent) {

		moveChildrenToOld();
		addSubChildren();

		if (needEvent)
			fire(CHILDREN, this);

		setUpdated(true);
	}

	/**
	 * Mirrors addSubChildren branch by branch and returns true as soon as one branch would give a
	 * child. For a SimpleType or ComplexType node, facets count only while that node's checked
	 * flag is set. For a ComplexType node, the same holds for attributes, attribute groups and the
	 * wildcard.
	 */
	public boolean getChildPresent() {

		if (object instanceof XSAttribute) {

			XSType type = ((XSAttribute) object).getType();

			if (type != null) {
				String ns = type.getTargetNamespace();
				// A type with a null namespace always counts; a type in the XML Schema namespace
				// counts only when standard types are shown.
				if (ns == null || !ns.equals("http://www.w3.org/2001/XMLSchema") || ViewParametersResolver.getShowStandartType())
					return true;
			}
		}


		if (object instanceof XSAttributeGroup) {

			XSAttributeGroup ag = (XSAttributeGroup) object;

			if (ag.getLocalAttributeGroups().length > 0)
				return true;

			if (ag.getLocalAttributeUses().length > 0)
				return true;

			if (ag.getAttributeWildcard() != null)
				return true;
		}


		if (object instanceof XSGroup) {

			XSParticle particle = ((XSGroup) object).getParticle();

			if (particle != null)
				return true;
		}


		if (object instanceof XSModelGroup) {
			if (((XSModelGroup) object).getParticles().length > 0)
				return true;
		}

		if (object instanceof XSElement) {

			XSType type = ((XSElement) object).getType();

			if (type != null) {
				String ns = type.getTargetNamespace();
				if (ns == null || !ns.equals("http://www.w3.org/2001/XMLSchema") || ViewParametersResolver.getShowStandartType())
					return true;
			}
		}


		if (object instanceof XSSimpleType) {

			XSSimpleType type = (XSSimpleType) object;


			if (type.getDefinedFacets().length > 0) {

				if (((SimpleType)this).checked)
					return true;
			}


			// Only unnamed member types count, matching the nodes that addSubChildren creates for
			// them.
			XSSimpleType[] st = type.getMemberTypes();
			for (int i = 0; i < st.length; i++) {
				if (st[i].getName() == null)
					return true;
			}
		}


		if (object instanceof XSComplexType) {
			XSComplexType contentType = (XSComplexType) object;

			if (contentType.getLocalAttributeGroups().length > 0)
				if (((ComplexType)this).checked)
					return true;

			if (contentType.getLocalAttributeUses().length > 0)
				if (((ComplexType)this).checked)
					return true;

			if (contentType.getAttributeWildcard() != null)
				if (((ComplexType)this).checked)
					return true;

			if (contentType.getParticle() != null)
				return true;

			if (contentType.getDefinedFacets().length > 0)
				return true;
		}

		if (object instanceof XSLink) {
			XSLink ref = (XSLink) object;


			// Only the REDEFINE category has children, namely the redefined components.
			switch (ref.getCategory()) {


			case XSConstants.REDEFINE:

				XSObject[] ro = ref.getRedefined();

				if (ro.length != 0)
					return true;


				break;

			}
		}



		return false;
	}


	/**
	 * The instanceof tests are separate ifs, not else-if, so an object that implements several of
	 * these interfaces contributes the children of every matching branch, in this order. For a
	 * schema, imports, includes, redefines, notations and annotations come before the top-level
	 * declarations.
	 */
	protected void addSubChildren() {

		if (object instanceof XSAttribute) {

			XSAttribute attribute = (XSAttribute) object;
			addChild(attribute.getType());
		}


		if (object instanceof XSAttributeGroup) {

			XSAttributeGroup agd = (XSAttributeGroup) object;

			addChildren(agd.getLocalAttributeGroups());
			addChildren(agd.getLocalAttributeUses());
			addChild(agd.getAttributeWildcard());
		}


		if (object instanceof XSGroup)
			addChild(((XSGroup) object).getParticle());


		if (object instanceof XSModelGroup) {
			XSModelGroup mg = (XSModelGroup) object;
			addChildren(mg.getParticles());
		}

		if (object instanceof XSElement) {

			XSElement element = (XSElement) object;
			addChild(element.getType());
		}


		if (object instanceof XSSimpleType) {

			XSSimpleType contentType = (XSSimpleType) object;
			addChildren(contentType.getDefinedFacets());

			XSSimpleType[] st = contentType.getMemberTypes();
			for (int i = 0; i < st.length; i++) {
				if (st[i].getName() == null)
					addChild(st[i]);
			}

		}


		if (object instanceof XSComplexType) {
			XSComplexType contentType = (XSComplexType) object;

			addChild(contentType.getParticle());
			addChildren(contentType.getLocalAttributeGroups());
			addChildren(contentType.getLocalAttributeUses());
			addChild(contentType.getAttributeWildcard());
			addChildren(contentType.getDefinedFacets());
		}


		if (object instanceof XSSchema) {

			XSSchema schema = (XSSchema) object;

			addChildren(schema.getImport());
			addChildren(schema.getInclude());
			addChildren(schema.getRedefine());
			addChildren(schema.getNotations());
			addChildren((XSObject[]) (Object) schema.getAnnotations());


			addChildren(schema.getElements());
			addChildren(schema.getGroups());
			addChildren(schema.getComplexTypes());
			addChildren(schema.getSimpleTypes());
			addChildren(schema.getAttributeGroups());
			addChildren(schema.getAttributes());
		}

		if (object instanceof XSLink) {
			XSLink ref = (XSLink) object;


			switch (ref.getCategory()) {


			case XSConstants.REDEFINE:

				XSObject[] ro = ref.getRedefined();

				addChildren(ro);

				break;

			}
		}

	}

	/**
	 * The base answer is false for every src; Attribute and Element override this, and ComplexType
	 * overrides getFiltred instead.
	 */
	public boolean getFiltredStandardType(Abstract src) {
		return false;
	}

	public boolean getFiltred(Abstract src) {
		return getFiltredStandardType(src);
	}

	/**
	 * Unlike update, leaves the child list as it is and only fires CHILDREN_INTERNAL.
	 */
	public void refresh() {
		fire(CHILDREN_INTERNAL, this);
	}


	/**
	 * registers a PropertyChangeListener.
	 * 
	 * @param listener
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}


	/**
	 * removes a PropertyChangeListener.
	 * 
	 * @param listener
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * Fires an event
	 */
	protected void fire(String name, Object value) {
		// The old value is always null, so PropertyChangeSupport never drops the event as
		// unchanged; every caller here passes this node as the new value.
		changeSupport.firePropertyChange(name, null, value);
	}


}
