/*
 * Holds one diagram constraint: an identifier, a distance value that marks the constraint
 * non-empty once it is set, and a bit mask whose kernel bits report centric or clustered layout.
 */
package com.prireren.eclipse.uml4xsd.model;

public class DiagramConstraint implements IDiagramConstraint {

  public static final int CONSTRAINT_LEVEL_INTERNAL = 0x80;
  public static final int CONSTRAINT_LEVEL_PUBLIC = 0x80;
  public static final int CONSTRAINT_LEVEL_GLOBAL = 0x1000;

  public static final int CONSTRAINT_DISTANCE_CLOSEST = 0x10;
  public static final int CONSTRAINT_DISTANCE_MIDDLE = 0x80;
  public static final int CONSTRAINT_DISTANCE_FURTHEST = 0xF0;

  public static final int KERNEL_CENTRIC = 1 << 8;
  public static final int KERNEL_CLUSTERING = 1 << 9;

  /**
   * Stays true until setDistanceConstraint is called, and nothing here sets it back.
   */
  private boolean empty = true;
  private int distance = 0;
  private Object id;
  private int mask;;

  public DiagramConstraint(Object id, int mask) {
    setID(id);
    this.mask = mask;
  }

  public int getDistanceConstraint() {
    return distance;
  }

  public boolean isEmpty() {
    return empty;
  }

  public void setDistanceConstraint(int distance) {
    this.distance = distance;
    empty = false;
  }

  public Object getID() {
    return id;
  }

  public void setID(Object id) {
    this.id = id;
  }

  /* (non-Javadoc)
   * @see com.prireren.eclipse.uml4xsd.model.IDiagramConstraint#getMask()
   */
  public int getMask() {
    return 0;
  }

  /**
   * Mask bits accumulate through addMask. For example, a mask of 0x300 has bits 256 and 512 set,
   * so it reports both centric and clustered.
   */
  public boolean isCentric() {
    return (mask & KERNEL_CENTRIC) != 0;
  }

  public boolean isClustered() {
    return (mask & KERNEL_CLUSTERING) != 0;
  }

  public void addMask(int mask) {
    this.mask |= mask;
  }

}
