package com.prireren.schema.modifier;

import com.prireren.schema.model.XSObject;

/**
 * Objects to synchronize text represntation with the model 
 */
public interface ISynchronizer 
{

  /**
   * Values for the eventID parameter of notifyEvent: creation, deletion and change of the given
   * component.
   */
  public static final int EVENT_ID_CREATED = 0;
  public static final int EVENT_ID_DELETED = 1;
  public static final int EVENT_ID_CHANGED = 2;

  /**
   * Finds the element in text represenatation of model and replace them.
   */
  public void handleElementChanged(XSObject component);

  /**
   * Replace fragment in text representation of model
   * @param from start of fragment
   * @param len length of fragment
   * @param s new string value for replacement
   * @return replaced string
   */
  public String replace(int from, int len, String s);
  
  /**
   * Gets string before position 
   * @param position specified position
   * @return string before position
   */
  public String getLineBefore(int position);

  
  /**
   * Gets lenth of blank characters (i.e. tabs and spaces) after position
   * @param position specified position
   * @return length of blank characters
   */
  public int getEmptyLengthAfter(int position);

  /**
   * Notifies that Modify operation has been performed
   * @param operation performed operation
   */
  public void notifyEvent(Operation operation, int eventID, XSObject component);

  
}
