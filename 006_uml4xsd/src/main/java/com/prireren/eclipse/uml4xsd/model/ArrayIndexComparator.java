/*
 * Orders objects by first mapping each through a pair of parallel key and value lists, then
 * ranking the mapped value by its position in the order list. Objects whose value is not in that
 * list sort after all ranked ones.
 */
package com.prireren.eclipse.uml4xsd.model;

import com.prireren.core.utils.log.Assert;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class ArrayIndexComparator implements Comparator {

  private List order;
  private List keys;
  private List values;

  public ArrayIndexComparator(Object[] keys, List values, List order) {
    Assert.assertNotNull(order);
    Assert.assertNotNull(keys);
    this.order = order;
    this.keys = Arrays.asList(keys);
    this.values = values;
  }

  public ArrayIndexComparator(List keys, List values, List order) {
    Assert.assertNotNull(order);
    Assert.assertNotNull(keys);
    this.order = order;
    this.keys = keys;
    this.values = values;
  }

  /**
   * Example: keys [a, b], values [X, Y], order [Y, X]. Here a maps to index 1 and b to index 0, so
   * the result is 1 and b sorts first.
   */
  public int compare(Object o1, Object o2) {
    Object v1 = lookup(o1);
    Object v2 = lookup(o2);

    // get references ..
    int i1 = order.indexOf(v1);
    int i2 = order.indexOf(v2);

    if (i1 == i2)
      return 0;

    if (i1 == -1 && i2 != -1)
      return 1;
    
    if (i2 == -1 && i1 != -1)
      return -1;

    return (i1 > i2) ? 1 : -1;
  }

  /**
   * A key not in keys yields null. The values list must hold an entry at every position a key can
   * occupy.
   */
  protected Object lookup(Object key) {
    int idx = keys.indexOf(key);
    return idx == -1 ? null : values.get(idx);
  }
}
