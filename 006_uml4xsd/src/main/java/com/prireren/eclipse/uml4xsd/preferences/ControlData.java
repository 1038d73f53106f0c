/*
 * Holds a preference key, its allowed string values and a control kind (CHECK, TEXT or COMBO), and
 * maps between value strings and their indices.
 */
package com.prireren.eclipse.uml4xsd.preferences;

class ControlData {
   private String key;
   private String values[];
   private int type = 0;
   
   static public final int CHECK = 1;
   static public final int TEXT  = 2;
   static public final int COMBO = 3;

   public ControlData(String key, String values[], int type) {
      this.key = key;
      this.values = values;
      this.type = type;
      
   }
   
   public String getKey() {
      return key;
   }
   
   /**
    * true gives values[0] and false values[1], so data used this way needs at least two values.
    */
   public String getValue(boolean b) {
      return getValue(b ? 0 : 1);
   }

   public String getValue(int i) {
      return values[i];
   }
   
   /**
    * An unmatched string falls back to index 0; a null string throws on the equals call.
    */
   public int getSelection(String s) {
      for(int i = 0; i < values.length; i++)
         if(s.equals(values[i]))
            return i;
      return 0; // first one
   }

}
