/*
 * Stores model elements and the associations between them, and derives from them an adjacency
 * matrix, per-element edge counts, generalization parents and a status per element. Each mutation
 * clears the valid flag, and matrix queries go through getMatrix or check valid first. The derived
 * arrays are therefore rebuilt lazily by computeMatrix after any change. Matrix row and column
 * indices are positions in the elements list.
 */
package com.prireren.eclipse.uml4xsd.model;

import com.prireren.core.utils.log.Assert;
import com.prireren.eclipse.uml4xsd.providers.XSProviderFactory;
import com.prireren.eclipse.uml4xsd.utils.MatrixUtils;
import com.prireren.eclipse.uml4xsd.utils.ObjectHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: class that keeps all elements stored in the model
 * 
 */
public class GraphModel {

  private List elements = new ArrayList();
  private List references = new ArrayList();

  private Map leafCache = new HashMap();

  private boolean valid = false;
  /**
   * Cell [i][j] holds the type of an association from element i to element j. The reverse
   * direction holds its negation, and Integer.MAX_VALUE marks a pair that is not connected.
   */
  private int[][] matrix;
  
  private int[] degrees;
  private int[] status;
  
  public static int ORPHAN = 1<<20;
  public static int ROOT = 0x10;
  public static int LEAF_ONLY = 0x01;
  public static int MULTIPLE_PARENTS = 0x20;
  public static int NODE_LEAF = 0x02;
  public static int NODE_UNSPECIFIED_BRANCH = 0;

  public Object[] getElements(IGraphElementFilter filter) {
    List selected = new ArrayList();
    for (int i = 0; i < elements.size(); i++) {
      Object model = elements.get(i);
      if (filter.filterElement(this, model))
        selected.add(model);
    }
    return selected.toArray();
  }

  public Object[] getElements() {
    return elements.toArray();
  }

  /**
   * returns all association references whose source is the given XS model object
   */
  public IModelAssociation[] getObjectReferences(Object element,
      IGraphElementFilter filter) {
    IModelAssociation[] refs = getReferences();
    List result = new ArrayList();

    // Matches the source by identity, not equals. A null filter accepts every reference.
    for (int i = 0; i < refs.length; i++)
      if (refs[i].getSource() == element)
        if (filter == null || filter.filterReference(this, refs[i]))
          result.add(refs[i]);
    return toReferenceArray(result);
  }

  public IModelAssociation[] getReferences() {
    return toReferenceArray(references);
  }

  public void addElement(Object element, int pos) {
    valid = false;
    if (pos != -1) {
      elements.add(pos, element);
      return;
    }
    elements.add(element);
  }

  /**
   * Duplicates are found with equals, which for the association classes here compares source,
   * target and type. A rejected duplicate leaves the matrix valid.
   */
  public void addReference(IModelAssociation reference, int pos) {
    if (references.contains(reference))
      return;
    valid = false;

    if (pos != -1) {
      references.add(pos, reference);
      return;
    }
    references.add(reference);
  }

  public void removeElement(Object o) {
    valid = false;
    elements.remove(o);
  }

  public static IModelAssociation[] toReferenceArray(List list) {
    return (IModelAssociation[]) list.toArray(new ModelAssociation[list.size()]);
  }

  public void clear() {
    valid = false;

    elements.clear();
    references.clear();

    leafCache.clear();
  }

  /**
   * Returns elements connected to o in either direction whose edge count is at most one. Every
   * connected element has counted at least that edge, so this picks neighbours attached only to o.
   * Elements in excludedList are then removed.
   */
  public Object[] getLeafs(Object o, List excludedList) {
    Assert.assertNotNull(o);

    int idx = elements.indexOf(o);
    if (idx == -1)
      return ObjectHelper.EMPTY_OBJECT_ARRAY;

    int[][] matrix = getMatrix();
    List list = new ArrayList();
    for (int i = 0; i < matrix.length; i++)
      if ((i != idx) && (matrix[idx][i] != Integer.MAX_VALUE))
        if (degrees[i] <= 1)
          list.add(elements.get(i));
    // filter out excluded ..
    list.removeAll(excludedList);
    return list.toArray();
  }

  public Object[] getChildren(Object element) {
    throw new RuntimeException("Method is not implemented yet");
  }

  /**
   * computeMatrix writes both [f][t] and [t][f], so column i has an entry exactly when element i
   * takes part in some reference. As a result, only elements with no references at all are
   * returned.
   */
  public Object[] getRoots() {
    int[][] matrix = getMatrix();
    List roots = new ArrayList();

    for (int i = 0; i < matrix.length; i++) {
      boolean root = true;
      for (int j = 0; j < matrix.length; j++)
        if (matrix[j][i] != Integer.MAX_VALUE) {
          root = false;
          break;
        }
      if (root) 
        roots.add(elements.get(i));
    }
    return roots.toArray();
  }

  /**
   * Sorts a copy of the elements by edge count, highest first. Collections.sort is stable, so
   * equal counts keep insertion order. Example: counts A=1, B=3, C=2 give B, C, A.
   */
  public Object[] getConnectionOrderedElements() {
    if (!valid)
      computeMatrix();
    // create a comparator based on edges count
    IntegerIndexComparator c = new IntegerIndexComparator(degrees, elements);
    List list = new ArrayList(elements);

    Collections.sort(list, c);
	resolveNames();

	return list.toArray();
  }

  public int[][] getConnectionMatrix(List reference) {
    reference.clear();
    reference.addAll(elements);
    return getMatrix();
  }

  protected int[][] getMatrix() {
    if (!valid)
      computeMatrix();
    return matrix;
  }

  public Object[] getAllChildren(Object element) {
    throw new RuntimeException("Method is not implemented yet");
  }

  public Object[] getObjectTree(Object element) {
    throw new RuntimeException("Method is not implemented yet");
  }

  /**
   * Rebuilds every derived array from scratch and skips references whose source or target is not
   * among the elements. A repeated pair overwrites its matrix cell but still adds to both edge
   * counts.
   */
  protected void computeMatrix() {
    int length = getLength();

    matrix = new int[length][length];
    degrees = new int[length];
    parent = new int[length];
    status = new int[length];
    
    Arrays.fill(parent, Integer.MAX_VALUE);
    MatrixUtils.fillMatrix(matrix, Integer.MAX_VALUE);

    for (int i = 0; i < references.size(); i++) {
      IModelAssociation a = (IModelAssociation) references.get(i);
      Object from = a.getSource();
      Object to = a.getTarget();
      int f = elements.indexOf(from);
      int t = elements.indexOf(to);
      if ((f == -1) || (t == -1))
        continue;
      
      matrix[f][t] = a.getType(); 
      matrix[t][f] = (-1)*matrix[f][t];
      
      degrees[f]++;
      degrees[t]++;
      
      // inheritance relationship
      if (a.getType() == XSProviderFactory.CLASS_GENERALIZATION) {
    	  parent[f] = t;
    	  if (parent[t] == Integer.MAX_VALUE)
    		  parent[t] = -1;
      }
    }
    computeStatus();
    valid = true;
  }

  public static void printList(Object[] list, String s) {
    printList(Arrays.asList(list), s);
  }

  public static void printList(List list, String s) {
    System.out.println("PRINT LIST " + s);
    for (int i = 0; i < list.size(); i++) {
      Object elem = list.get(i);
      String label = XSProviderFactory.getComponentLabelProvider().getObjectName(elem);
      System.out.println("EL " + label);
    }
  }

  public int getLength() {
    return elements.size();
  }

  /**
   * Return whether an element is on the clustered model list.
   */
  public boolean isClusteredElement(Object o) {
    return false;
  }

  /**
   * Returns elements marked -1, that is, generalization targets that are never a generalization
   * source. getMatrix runs first so that parent is current.
   */
  protected Object[] getParentless() {
    getMatrix();
    List list = new ArrayList();
    for (int i = 0; i < parent.length; i++)
      if (parent[i] == -1)
        list.add(elements.get(i));
    return list.toArray();
  }

  /**
   * A null argument yields the parentless elements. Otherwise the method returns the sources of
   * generalizations whose recorded parent is o.
   */
  public Object[] getInherited(Object o) {
    if (o == null)
      return getParentless();

    int idx = elements.indexOf(o);
    if (idx == -1)
      return ObjectHelper.EMPTY_OBJECT_ARRAY;

    getMatrix();

    List list = new ArrayList();
    for (int i = 0; i < parent.length; i++)
      if (parent[i] == idx)
        list.add(elements.get(i));
    return list.toArray();
  }

  /**
   * same as getLeafs(), but returns branch nodes, but no leafs!
   */
  public Object[] getBranches(Object o, List excludedList) {
    Assert.assertNotNull(o);

    int idx = elements.indexOf(o);
    if (idx == -1)
      return ObjectHelper.EMPTY_OBJECT_ARRAY;

    int[][] matrix = getMatrix();
    List list = new ArrayList();
    // Unlike getLeafs, this keeps neighbours whose edge count differs from one, meaning those with
    // further connections.
    for (int i = 0; i < matrix.length; i++)
      if ((i != idx) && (matrix[idx][i] != Integer.MAX_VALUE))
        if (degrees[i] != 1)
          list.add(elements.get(i));
    list.removeAll(excludedList);
    return list.toArray();
  }
  
  public Object[] getOrphanLeafs() {
	  int[][] matrix = getMatrix();
	  List list = new ArrayList();
	  for (int i = 0; i < matrix.length; i++)
		  if (MatrixUtils.isLonelyMatrixElement(matrix, i))
			  list.add(elements.get(i)); 
	  return list.toArray();
  }
  
  /**
   * Holds the index of each element's generalization parent: -1 for a target without a parent,
   * Integer.MAX_VALUE otherwise. Only computeMatrix fills it.
   */
  private int[] parent;

  /**
   * Maps each row result of MatrixUtils.calcMatrixRowStatus to a flag. Zero gives ORPHAN, a
   * negative result gives NODE_LEAF, with MULTIPLE_PARENTS added below -1, a positive result gives
   * ROOT, and Integer.MAX_VALUE gives 0.
   */
  private void computeStatus() {
	for (int i = 0; i < matrix.length; i++) {
		int row = MatrixUtils.calcMatrixRowStatus(matrix, i);
		if (row == 0)
			status[i] = ORPHAN;
		else if (row < 0) {
			status[i] = NODE_LEAF;
			if (row < -1)
				status[i] |= MULTIPLE_PARENTS;
		}
		else if ((row > 0) && (row != Integer.MAX_VALUE))
		  	status[i] = ROOT;
		else
			status[i] = 0;
	}
  }
  
	private void resolveNames() {
		// queries the label of every element, the result is not used
		for (int i = 0; i < elements.size(); i++) {
		    XSProviderFactory.getComponentLabelProvider().getObjectName(elements.get(i));
		}
	
	}

}
