package com.prireren.eclipse.uml4xsd.providers;

import com.prireren.eclipse.uml4xsd.model.DiagramConstraint;
import com.prireren.eclipse.uml4xsd.model.IModelAssociation;
import com.prireren.eclipse.uml4xsd.model.UmlElement;
import com.prireren.eclipse.uml4xsd.utils.HierarchialListMap;
import com.prireren.eclipse.uml4xsd.utils.ObjectHelper;
import com.prireren.schema.model.XSComplexType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class implements a comparator that sorts the model elements
 * of an XML schema by dependencies to form the smallest number of 
 * levels with a minimum of forward dependencies.
 */
public class ModelElementComparator implements Comparator {
/**
 * Const
 */
private static int minInt = Integer.MIN_VALUE;
	
/**
 * List of arrays containing references.
 */
private List referencesList;
/**
 * This array contains the coordinates of each elements
 * within a X,Z plan.
 * X is given by the level and is reprensented by levels[].
 * Z is given by the depth.
 * Since each level can contain any number of elements,
 * the overall depth of an element is an incremental value.
 */
private int[] depths;
/**
 * Keep an array of elements.
 */
private Object[] elements;
/**
 * values of links in an adjacency array is MAX_INT if null.
 */
private int[][] links;
/**
 * Level of an elements.
 * Index in this array is the element index in the above arrays.
 */
private int[] levels;
/**
 * Hierachical tree based on associations.
 */
private HierarchialListMap hierarchy;
/**
 * Sorted list of elements.
 */
private List ordered;
/**
 * Constraint masks to apply, keyed by model element.
 */
private Map masks;

/**
 * Start with shared empty arrays so no field is null before setElementList is called. The ordered
 * list and the masks map are created once and live for the whole instance.
 */
public ModelElementComparator() {
	depths = ObjectHelper.EMPTY_INT_ARRAY;
	elements = ObjectHelper.EMPTY_OBJECT_ARRAY;
	links = ObjectHelper.EMPTY_INT_ARRAY2;
	levels = ObjectHelper.EMPTY_INT_ARRAY;
	
	hierarchy = new HierarchialListMap();
	ordered = new ArrayList();
	masks = new HashMap();
}

/**
 * Must be called before addReference, whose source and target are positions in this list. It
 * resets the hierarchy and the arrays, but ordered and masks keep what earlier analyze runs put in
 * them.
 */
public void setElementList(List list) {
	hierarchy.init();
	
	int size = list.size();	
	elements = new Object[size];
	depths = new int[size];
	levels = new int[size];
	//init the level IDs	
	referencesList = new ArrayList(list.size());
	// Adjacency matrix of size × size, so memory grows quadratically: 1000 elements need a million
	// ints.
	links = new int[size][size];
	
	for (int i=0;i<list.size();i++) {
		elements[i] = list.get(i);
		levels[i] = -1;
		depths[i] = -1;
		referencesList.add(new ArrayList());
		//init each array at MAX value
		Arrays.fill(links[i], Integer.MAX_VALUE);
	}	
}

/**
 * A -1 index, a null ref or a reference from an element to itself is ignored without error.
 */
public void addReference(int source, int target, IModelAssociation ref) {
	if (source==-1 || target==-1 || ref==null)
		return;
	if (source == target)
		return;

	//add the reference for each element
	((List)referencesList.get(source)).add(ref);
	((List)referencesList.get(target)).add(ref);
	// Links are stored in both directions; pairs that were never linked keep Integer.MAX_VALUE.
	links[source][target] = 1;
	links[target][source] = 1;
	
	//for each reference, add an entry in the list
	//if the reference is a generalization (type 64) then invert source/target
	if (ref.getType() == XSProviderFactory.CLASS_GENERALIZATION)
		hierarchy.add(ref.getTarget(), ref.getSource());
	else
		hierarchy.addRefrence(ref.getSource(), ref.getTarget());
}

/**
 * Analyse the data and compute levels and depths of each element.
 */
public void analyze() {	
	//start at the roots
	List roots = hierarchy.getRoots();
			
	//depth first research
	List list = roots;
	
	// First pass: depth-first from the hierarchy roots, so elements reached earlier get lower
	// positions in ordered.
	collect(list, ordered, true);

	//should make second pass to capture :
	// - component (globals) with no associations
	// - private components, i.e. type assigned to an element or an attribute
	//   that belongs to a complex type
	
	//list components with a parent set to the schema 
	//and that are not present in the ordered list
	Object[] all = hierarchy.getAllReferences();
	// Second pass: complex types the first pass did not reach whose parent is the schema, or whose
	// parent's parent is the schema (a local type of a global element).
	List orphans  = new ArrayList();
	for (int i=0;i<all.length;i++)
		if (!ordered.contains(all[i]) && all[i] instanceof XSComplexType) {
			XSComplexType c = (XSComplexType)all[i];
			if (c.getParent() == c.getShema() || 
					(c.getParent() != null && c.getParent().getParent() == c.getShema()))
				orphans.add(all[i]);
		}
	// These orphans are appended after everything from the first pass.
	collectComplexTypes(orphans, ordered, true);
}

/**
 * Collect dependencies for the given list of model elements then call recursively.
 */
private void collectComplexTypes(List list, List ordered, boolean isRoot) {
	Object o;
	int size = list.size();
	List inner;
	Object[] singles;
	for (int i=0;i<size;i++) {
		o = list.get(i);
		//if element unknown then create ordered list and add element
		//else stop (element already processed)	
		if (!ordered.contains(o)) {
			// The contains check keeps each element once and stops the recursion on cycles. Each
			// check is a linear scan.
			ordered.add(o);

			// Only the entries of the outermost call get this mask; recursive calls pass false.
			if (isRoot)
				masks.put(o, new Integer(DiagramConstraint.KERNEL_CLUSTERING));	

			//get elements with unique dependency and add them in the list
			singles = hierarchy.getPrivateReferences(list.get(i));
			// Private references are placed right after their owner and are not descended into.
			for (int j=0;j<singles.length;j++)
				if (!ordered.contains(singles[j]))
					ordered.add(singles[j]);
			
			//get list of next elements to process
			inner = hierarchy.getList(o);
			if (inner!=null && !inner.isEmpty())
				collectComplexTypes(inner, ordered, false);	
		}
	}
}

/**
 * Collect dependencies for the given list of model elements then call recursively.
 */
private void collect(List list, List ordered, boolean isRoot) {
	Object o;
	int size = list.size();
	List inner;
	Object[] singles;
	for (int i=0;i<size;i++) {
		o = list.get(i);
		//if element unknown then create ordered list and add element
		//else stop (element already processed)	
		if (!ordered.contains(o)) {
			// Same once-only rule as collectComplexTypes.
			ordered.add(o);

			if (isRoot)
				masks.put(o, new Integer(DiagramConstraint.KERNEL_CLUSTERING));	

			//get elements with unique dependency and add them in the list
			singles = hierarchy.getPrivateReferences(list.get(i));
			for (int j=0;j<singles.length;j++)
				if (!ordered.contains(singles[j]))
					ordered.add(singles[j]);
			
			//get list of next elements to process
			inner = hierarchy.getList(o);
			if (inner!=null && !inner.isEmpty())
				collect(inner, ordered, false);	
		}
	}
}

/**
 * Compare two model elements by their position in the ordered list
 * and apply their constraint masks.
 */
public int compare(Object obj0, Object obj1) {
	if (obj1 == obj0)
		return 0;
	UmlElement ue0 = (UmlElement)obj0;
	UmlElement ue1 = (UmlElement)obj1;
	int id0 = ordered.indexOf(ue0.getModel());
	int id1 = ordered.indexOf(ue1.getModel());
	// A model missing from ordered sorts after all others, and its mask is not applied.
	if (id0 == -1 || id1 == -1)
		return (id0 == id1) ? 0 : ((id0 == -1) ? 1 : -1);
		
	// Comparing has a side effect: the mask is added to the element's constraint on every
	// comparison made during a sort.
	applyMask(ue0);
	applyMask(ue1);

	// An element earlier in ordered sorts first.
	return (id0 > id1) ? 1 : -1;
}

private void applyMask(UmlElement ue) {
	Integer mask = (Integer)masks.get(ue.getModel());
	if (mask == null)
		return;
	ue.getConstraint().addMask(mask.intValue());
}
}
