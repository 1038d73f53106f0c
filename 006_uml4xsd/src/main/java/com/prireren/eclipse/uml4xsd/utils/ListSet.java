/*
 * ArrayList typed as a Set so that ListMap can hand out its ordered keys; uniqueness comes from
 * ListMap.put checking indexOf first.
 */
package com.prireren.eclipse.uml4xsd.utils;

import java.util.ArrayList;
import java.util.Set;

class ListSet extends ArrayList implements Set {

}
