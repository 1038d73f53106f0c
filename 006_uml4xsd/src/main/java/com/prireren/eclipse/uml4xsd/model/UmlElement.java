package com.prireren.eclipse.uml4xsd.model;

/**
 * Diagram element that wraps a single schema component
 */
public class UmlElement extends ModelContainer {

   public UmlElement(Object model) {
      // The element is created with a null parent.
      super(model, null);
   }
   
   // override toString
   public String toString() {
      // The label comes from the component label provider through getTitle.
      return getTitle();
   }
   
}
