/*
 * Builds a flat diagram model from an XML Schema: a list of components to draw and a list of
 * associations between them. Loading is lazy. getElements and getReferences call ensureLoaded,
 * which runs loadSchema while either list is still null; loadSchema walks each top-level
 * declaration kind that the filter accepts. The collect methods recurse through types, base types,
 * attributes, particles and groups, appending to one shared component list and checking membership
 * first, so shared or cyclic structures are visited once, while addAssociation and
 * addClassAssociation add the edges. The target namespace of each visited component is added to
 * the namespaces list, which the constructor seeds with the schema's own namespace.
 */
package com.prireren.eclipse.uml4xsd.providers;

import com.prireren.eclipse.uml4xsd.model.IModelAssociation;
import com.prireren.eclipse.uml4xsd.model.ModelAssociation;
import com.prireren.eclipse.uml4xsd.model.ModelClassAssociation;
import com.prireren.eclipse.uml4xsd.utils.ObjectHelper;
import com.prireren.schema.model.XSAttribute;
import com.prireren.schema.model.XSAttributeGroup;
import com.prireren.schema.model.XSComplexType;
import com.prireren.schema.model.XSElement;
import com.prireren.schema.model.XSGroup;
import com.prireren.schema.model.XSModelGroup;
import com.prireren.schema.model.XSObject;
import com.prireren.schema.model.XSParticle;
import com.prireren.schema.model.XSSchema;
import com.prireren.schema.model.XSSimpleType;
import com.prireren.schema.model.XSType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class XSComponentModelProvider 
{
	/**
	 * Shared zero-length result that getReferences returns when there is no schema, so callers get
	 * an empty array rather than null.
	 */
	private static final IModelAssociation[] EMPTY_ASSOCIATIONS = new IModelAssociation[0];
	
	/**
	 * Source object for the edges from top-level components; it is the schema itself, or null when
	 * the constructor's parent was not an XSSchema.
	 */
	private XSObject root;
	private XSSchema schema;
	
	/**
	 * Components in the order they were first visited; null until the first load, which is how
	 * ensureLoaded knows to load.
	 */
	private List elements;
	private List references;
	/**
	 * Namespace URIs without duplicates; before the first load it holds only the schema's target
	 * namespace.
	 */
	private List namespaces = new ArrayList();
	/**
	 * When non-null, only the top-level declaration identical (==) to this object is walked; null
	 * means every declaration is walked.
	 */
	private Object filter;
	
	private boolean isNew = true;
	
	/**
	 * Anything that is null or not an XSSchema leaves schema null, so both getters return empty
	 * arrays.
	 */
	public XSComponentModelProvider(Object parent, Object filter)
	{			
		if(parent == null || !(parent instanceof XSObject))
			return;
		
		if(parent instanceof XSSchema)
		{
			schema = (XSSchema)parent;
			root = schema;
			addNamespace(schema.getTargetNamespace());
			
			// Passing the schema itself as the filter means no filtering, and the field keeps its
			// null default.
			if(filter == schema)
				filter = null;
			else
				this.filter = filter;
		}
	}
	
	public Object getRoot()
	{
		return root;
	}
	
	public Object[] getElements()
	{
		if(!hasSchema())
			return ObjectHelper.EMPTY_OBJECT_ARRAY;
		
		// Later calls reuse the lists built by the first load.
		ensureLoaded(false);
		
		return elements.toArray();		
	}

	public IModelAssociation[] getReferences()
	{
		if(!hasSchema())
			return EMPTY_ASSOCIATIONS;
		
		ensureLoaded(false);
		
		// Copies into a typed array, so changes to the returned array leave the internal list
		// untouched.
		return (IModelAssociation[])(references.toArray(new IModelAssociation[references.size()]));
	}
	
	protected void ensureLoaded(boolean force)
	{
		if(references == null || elements == null)
		{
			loadSchema(schema);
		}
	}
	
	protected boolean hasSchema()
	{
		return schema != null;
	}
	
	/**
	 * Order matters: elements, complex types, simple types, attributes, attribute groups, then
	 * groups, so components reached from earlier declarations sit earlier in the list.
	 * linkComponents must come after all collection because it scans the finished list.
	 */
	protected void loadSchema(XSSchema schema)
	{
		elements = new ArrayList();
		references = new ArrayList();
		
		XSElement[] els = schema.getElements();
		for(int i = 0; i < els.length; i++)
		{			
			if(accepts(els[i]))
			{
				collectElement(els[i], elements, references);
				// The root edge is stored only if XSProviderFactory has a relation code for the
				// pair of classifiers of the root and the element.
				addAssociation(getRoot(), els[i], i, references);
			}
		}
		
		XSComplexType[] cts = schema.getComplexTypes();
		for(int i = 0; i < cts.length; i++)
		{
			if(accepts(cts[i])){
				
				collectType(cts[i], elements, references);
				addAssociation(getRoot(), cts[i], i, references);
			}
		}
		
		XSSimpleType[] sts = schema.getSimpleTypes();
		for(int i = 0; i < sts.length; i++)
		{
			if(accepts(sts[i]))
			{
				collectType(sts[i], elements, references);
				addAssociation(getRoot(), sts[i], i, references);
			}
		}
						
		XSAttribute[] attrs = schema.getAttributes();
		for(int i = 0; i < attrs.length; i++)
		{
			if(accepts(attrs[i]))
			{
				collectAttribute(attrs[i], elements, references);
				addAssociation(getRoot(), attrs[i], i, references);
			}
		}
		
		XSAttributeGroup[] aGrps = schema.getAttributeGroups();
		for(int i = 0; i < aGrps.length; i++)
		{
			if(accepts(aGrps[i]))
			{
				collectAttributeGroup(aGrps[i], elements, references);
				addAssociation(getRoot(), aGrps[i], i, references);
			}
		}
		
		// Groups are collected but get no edge from the root.
		XSGroup[] grp = schema.getGroups();
		for(int i = 0; i < grp.length; i++)
		{
			if(accepts(grp[i]))
			{
				collectGroup(grp[i], elements, references);
			}			
		}
		
		// postProcess is an empty hook that a subclass can override to adjust both finished lists.
		linkComponents(elements, references);
		postProcess(elements, references);
		
	}
	
	/**
	 * Identity comparison, so an equal but distinct object is rejected.
	 */
	private boolean accepts(Object o)
	{
		if(filter == null)
			return true;
		
		return filter == o;
	}
	
	
	/**
	 * Adds dependency edges from a contained item's type to its container: for a complex type,
	 * from each attribute use's type; for a model group, from the type of each element that is a
	 * direct child. Items whose type is null are skipped.
	 */
	protected void linkComponents(List componentList, List associations)
	{
		Iterator it = componentList.iterator();
		Object element;
		while(it.hasNext())
		{
			element = it.next();
			
			if(element instanceof XSComplexType)
			{
				XSComplexType cpx = (XSComplexType)element;
				
				XSAttribute[] attrs = cpx.getAttributeUses();
				for(int i = 0; i < attrs.length; i++)
				{
					if(attrs[i].getType() == null)
						continue;
					
					addClassAssociation(attrs[i].getType(), cpx, attrs[i], -1, references);
				}
			}else if(element instanceof XSModelGroup)
			{
				XSModelGroup mgroup = (XSModelGroup)element;
				
				XSElement[] els = XSProviderUtils.getModelElements(mgroup);				
				for(int i = 0; i < els.length; i++)
				{
					if(els[i].getType() == null)
						continue;
					// Example: a sequence that holds element "a" of type T gives an edge T →
					// sequence, with "a" as the relation object.
					addClassAssociation(els[i].getType(), mgroup, els[i], -1, references);
				}
			}
		}
	}
	

	protected void postProcess(List componentList, List associations)
	{
	
	}
	
	/**
	 * Adds a type→base edge and then collects the base, which recurses up the derivation chain.
	 * Example: complex C extends complex B, which extends complex A; this gives edges C→B and B→A,
	 * each with code 64, because complex→complex is a generalization in the table.
	 */
	protected void processBaseType(XSType type, List componentList, List associations) 
	{
		if(type == null || type.getBaseType() == null)
			return;
		
		XSType base = type.getBaseType();
		
		addAssociation(type, base, -1, associations);		
		collectType(base, componentList, associations);
	}
	
	protected void collectElement(XSElement element, List componentList, List associations)
	{
		// The membership check before adding stops recursion when an element is reached again,
		// e.g. through its own type's content.
		if(componentList.contains(element))
			return;
		
		componentList.add(element);
		
		addNamespace(element.getTargetNamespace());
		
		// An element with no type is still listed but gets no type edge.
		if(element.getType() == null)
			return;
		
		collectType(element.getType(), componentList, associations);		
		addAssociation(element, element.getType(), -1, associations);
	}
	
	protected void collectType(XSType type, List componentList, List associations)
	{
		if(componentList.contains(type))
			return;
		// Added before recursing, so a type reached again through its base or its content stops at
		// the check above.
		componentList.add(type);
		
		if(type != null)
			addNamespace(type.getTargetNamespace());
		
		processBaseType(type, componentList, associations);
		
		// Simple types stop after the base-type step; only complex types have attributes and
		// particles to walk.
		if(type instanceof XSSimpleType)
			return;
		
		// collect complexType specific components
		
		else if(type instanceof XSComplexType)
		{
			XSComplexType ctype = (XSComplexType)type;					
			// Only the attributes declared locally on this type are collected here, whereas
			// linkComponents later reads getAttributeUses for its dependency edges.
			XSAttribute[] attrs = ctype.getLocalAttributeUses();
			for(int i = 0; i < attrs.length; i++)
			{
				collectAttribute(attrs[i], componentList, associations);
				addAssociation(type, attrs[i], i, associations);
			}
			
			if(ctype.getParticle() != null)
			{
				collectParticle(ctype.getParticle(), componentList, associations);
				addAssociation(type, ctype.getParticle(), -1, associations);
			}
		}
	}
	
	protected void collectAttribute(XSAttribute attribute, List componentList, List associations)
	{
		if(componentList.contains(attribute))
			return;
		
		componentList.add(attribute);
		addNamespace(attribute.getTargetNamespace());
		// The type is collected before the attribute→type edge is added; attribute→simple_type
		// maps to realization (32).
		collectType(attribute.getType(), componentList, associations);
		addAssociation(attribute, attribute.getType(), -1, associations);		
	}
	
	protected void collectAttributeGroup(XSAttributeGroup aGroup, List componentList, List associations)
	{		
		if(componentList.contains(aGroup))
			return;
		
		componentList.add(aGroup);
		
		addNamespace(aGroup.getTargetNamespace());
		
		XSAttribute[] attrs = aGroup.getAttributeUses();		
		for(int i = 0; i < attrs.length; i++)
		{
			collectAttribute(attrs[i], componentList, associations);
			// As with every edge made by addAssociation, it is stored only when the table has an
			// entry for this classifier pair.
			addAssociation(aGroup, attrs[i], i, associations);
		}
	}
	
	protected void collectGroup(XSGroup group, List componentList, List associations)
	{
		if(group == null || componentList.contains(group))
			return;
		
		// A group that is also a particle goes through collectParticle, which lists the resolved
		// group rather than this object.
		if(group instanceof XSParticle)
			collectParticle((XSParticle)group, componentList, associations);
		else
		{
			componentList.add(group);
			if(group.getParticle() != null)
			{
				collectParticle(group.getParticle(), componentList, associations);
				addAssociation(group, group.getParticle(), -1, associations);
			}
		}
	}
	
	/**
	 * Dispatches on the particle kind. Elements go to collectElement. Model groups are listed, and
	 * then each child is collected and given a parent→child edge. Group references are resolved to
	 * their definition. Any other particle is only listed.
	 */
	protected void collectParticle(XSParticle particle, List componentList, List associations)
	{		
		if(particle == null)
			return;
		
		if(componentList.contains(particle))
			return;
		
		if(particle instanceof XSElement)
			collectElement((XSElement)particle, componentList, associations);
		else if(particle instanceof XSModelGroup)
		{
			componentList.add(particle);
			XSParticle[] ps = ((XSModelGroup)particle).getParticles();
			
			for(int i = 0; i < ps.length; i++)
			{
				collectParticle(ps[i], componentList, associations);
				addAssociation(particle, ps[i], i, associations);
			}
		}
		else if(particle instanceof XSGroup)
		{
			// Resolving first means that several references to one group share a single listed
			// component.
			XSGroup group = resolveGroup((XSGroup)particle);
			if(componentList.contains(group))
				return;
			componentList.add(group);
			if(group.getParticle() != null)
			{
				collectParticle(group.getParticle(), componentList, associations);
				addAssociation(group, group.getParticle(), -1, associations);
			}
		}
		else
			componentList.add(particle);
	}
	
	
	/**
	 * Records a CLASS_DEPENDENCY edge with rel as the linking object, without consulting the
	 * association table, unlike addAssociation.
	 */
	protected void addClassAssociation(Object from, Object to, Object rel, int seqNum, List associations)
	{
		associations.add(new ModelClassAssociation(from, to, rel, XSProviderFactory.CLASS_DEPENDENCY));
	}
	
	/**
	 * Group references are resolved so that the edge points at the definition. Example: element →
	 * complex type looks up ("elementtype","complex_type"), which gives 32, and a ModelAssociation
	 * of type 32 is stored; a pair with no entry gives -1 and nothing is stored.
	 */
	protected void addAssociation(Object from, Object to, int seqNum, List associations)
	{		
		if(to instanceof XSGroup)
			to = resolveGroup((XSGroup)to);
		
		int type = XSProviderFactory.getAssociationType(XSProviderUtils.getObjectClassifier(from), XSProviderUtils.getObjectClassifier(to));
		
		if(type == -1)
			return;
		
		associations.add(new ModelAssociation(from, to, type));
	}
	
	/**
	 * Returns the internal list itself, so callers see namespaces added by a later load.
	 */
	public List getNamespacesList()
	{
		return namespaces;
	}
	
	protected void addNamespace(String ns)
	{
		// A linear scan keeps the list free of duplicates; a null namespace is stored once, like
		// any other value.
		if(namespaces.contains(ns))
			return;		
		namespaces.add(ns);
	}
	
	/**
	 * A group that is not a reference is returned unchanged; a reference whose target is not an
	 * XSGroup also falls back to the reference itself.
	 */
	protected XSGroup resolveGroup(XSGroup ref)
	{
		if(!ref.getReference())
			return ref;
		
		XSObject o = ref.resolveReference();		
		if(o instanceof XSGroup)
			return (XSGroup)o;		
		
		return ref;
	}
}
