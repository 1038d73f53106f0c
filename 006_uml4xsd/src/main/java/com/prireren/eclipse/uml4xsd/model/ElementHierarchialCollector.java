/*
 * Is itself the list of accepted objects, kept unique by addUnique. Alongside it sit a separate
 * list of rejected objects and a list of all available elements, whose positions drive filtering.
 */
package com.prireren.eclipse.uml4xsd.model;

import java.util.ArrayList;
import java.util.List;

public class ElementHierarchialCollector extends ArrayList {

  private List rejected = new ArrayList();
  private List elements = new ArrayList();

  public ElementHierarchialCollector(List elements) {
    this.elements = elements;
  }

  public boolean addRejected(Object o) {
    if (rejected.contains(o)) return false;
    rejected.add(o);
    return true;
  }

  public List getRejected() {
    return rejected;
  }

  public boolean isRejected(Object o) {
    return rejected.contains(o);
  }

  public boolean addUnique(Object obj) {
    if (contains(obj))
      return false;
    add(obj);
    return true;
  }

  /**
   * Keeps the source entries at positions whose available element is not rejected, so source must
   * be at least as long as the available list. Example: elements [A, B, C], rejected [B] and
   * source [a, b, c] give [a, c].
   */
  public List getFilteredList(List source) {
    List list = new ArrayList();
    for (int i = 0; i < elements.size(); i++)
      if (!isRejected(getAvailableElementList().get(i)))
        list.add(source.get(i));
    return list;
  }

  public List getAvailableElementList() {
    return elements;
  }

  public int getGlobalIndex(Object o) {
    return elements.indexOf(o);
  }
}
