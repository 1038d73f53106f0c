/*
 * Orders objects by an integer looked up at their position in a parallel list, with larger values
 * first. Objects missing from the list sort last.
 */
package com.prireren.eclipse.uml4xsd.model;

import com.prireren.core.utils.log.Assert;

import java.util.Comparator;
import java.util.List;

class IntegerIndexComparator implements Comparator {

  int[] values;
  List items;
  
  public IntegerIndexComparator(int[] values, List value_bindings) {
    Assert.assertNotNull(values);
    Assert.assertNotNull(value_bindings);
    this.values = values;
    this.items = value_bindings;
  }
  
  /**
   * When both objects are missing, each index is -1 and the result is 0. With duplicates, indexOf
   * uses the first occurrence.
   */
  public int compare(Object o1, Object o2) {
    int index1 = items.indexOf(o1);
    int index2 = items.indexOf(o2);
    
    if (index1 == index2)
      return 0;
    
    if ((index1 == -1) && (index2 != -1))
      return 1;

    if ((index2 == -1) && (index1 != -1))
      return -1;

    if (values[index1] == values[index2])
      return 0;
    
    return values[index1] > values[index2] ? -1 : 1;
  }
}
