/*
 * Orders schema components first by a group derived from their type code, then by name using the
 * default-locale Collator. compareTypes maps each code through typeIndex and reads the result from
 * the ordering matrix. Components in the same group fall through to the name comparison, except
 * wildcards, which compare as equal.
 */
package com.prireren.xml.xerces.xsd;

import java.text.Collator;
import java.util.Comparator;

import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSObject;

public class SchemaComponentComparator implements Comparator {

  private static Comparator defaultComparator;

  public static Comparator getDefault(){
    if(defaultComparator == null){
      defaultComparator = new SchemaComponentComparator();
    }
    return defaultComparator;
  }

  // Ordering group of each component type
  private final static short[] typeIndex = {
    0,
    1,
    2,
    0,
    0,
    0,
    0,
    0,
    0,
    3,
    0,
    0,
    0,
    0,
    0,
    0
  };

  /**
   * ordering[g1][g2] is the result for groups g1 and g2. For example, codes 2 and 1 give groups 2
   * and 1, and ordering[2][1] = 1, so the first component sorts after the second.
   */
  private final static short[][] ordering = {
    {0, 1, -1, -1},
    {-1, 0, -1, -1},
    {1, 1, 0, -1},
    {1, 1, 1, 0}
  };

  protected int compareTypes(int type1, int type2) {
    // Codes past the table end tie at 0 and are then ordered by name.
    if (type1 >= typeIndex.length || type2 >= typeIndex.length){
      return 0;
    }
    int t1 = typeIndex[type1];
    int t2 = typeIndex[type2];
    return ordering[t1][t2];
  }

  public int compare(Object objA, Object objB){
    XSObject dA = (XSObject)objA;
    XSObject dB = (XSObject)objB;
    int typePass = compareTypes(dA.getType(), dB.getType());
    if(typePass !=0){
      return typePass;
    }
    if(typePass == 0 && dA.getType() == XSConstants.WILDCARD){
       return 0;
    }
    return Collator.getInstance().compare(dA.getName(), dB.getName());
  }
}
