/*
 * Rewrites an association that targets a model group so it points at the complex type whose
 * particle is that group, keeping the original source. setAvailableObjects must be called first,
 * because it also builds the complex-type list that the search walks; before that call both lists
 * are empty and redirect returns every reference unchanged.
 */
package com.prireren.eclipse.uml4xsd.model;

import com.prireren.schema.model.XSComplexType;
import com.prireren.schema.model.XSModelGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * This class redirects references to model groups to the complex types that own them
 */
public class ReferenceRedirector {

   /**
    * List<Object>
    */
   private List availableObjects = Collections.EMPTY_LIST;
   private List /*<XSComplexType>*/ complexTypes = Collections.EMPTY_LIST;

   public ReferenceRedirector() {
      super();
   }

   public void setAvailableObjects(List availableObjects) {
      this.availableObjects = availableObjects;

      Iterator i = this.availableObjects.iterator();
      complexTypes = new ArrayList();
      while(i.hasNext()) {
         Object o = i.next();

         if(o instanceof XSComplexType) {
            // The contains check keeps a complex type listed once even when it appears several
            // times in the available objects.
            if(!complexTypes.contains(o)) {
               // make a list of complex type to optimize search
               complexTypes.add(o);
            }
         }
      }
      
   }
   
   public IModelAssociation redirect(IModelAssociation reference) {
      if(availableObjects == null || availableObjects.isEmpty())
         return reference;
      
      Object start = reference.getSource();
      Object an = reference.getTarget();
      
      // only references targeting model groups are redirected
      if(an instanceof XSModelGroup) {
         if(availableObjects.contains(an)) // nothing to redirect
            return reference;
         
         Object parent = findComplexTypeFor((XSModelGroup) an);
         // A complex type referring to its own particle is left alone rather than turned into a
         // link from the type to itself.
         if(parent != null && parent != start) {
            // The owning type must itself be available; otherwise the original reference is kept.
            // Example: type T has particle G, reference A to G, G not available and T available,
            // so the result runs from A to T.
            if(availableObjects.indexOf(parent) == -1)
               return reference;
            
            return new ModelAssociationProxy(reference, start, parent);
         }
      }
      return reference;
   }
   
   protected Object findComplexTypeFor(Object anchor) {
      Iterator i = complexTypes.iterator();
      
      while(i.hasNext()) {
         XSComplexType o = (XSComplexType) i.next();
         // The match is by identity, so only the very particle object counts, not an equal copy.
         if(o.getParticle() == anchor)
            return o;
      }
      return null;
   }
}
