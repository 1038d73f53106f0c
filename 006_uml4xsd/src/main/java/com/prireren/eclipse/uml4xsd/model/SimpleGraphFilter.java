/*
 * Decides which schema components count for the main diagram. Types answer true unless they are in
 * the schema namespace, groups always answer true, and a model group answers true unless it is a
 * plain list of elements directly under a non-group owner. References always pass and there is no
 * state to reset.
 */
package com.prireren.eclipse.uml4xsd.model;

import com.prireren.eclipse.uml4xsd.providers.XSProviderFactory;
import com.prireren.schema.model.XSElement;
import com.prireren.schema.model.XSGroup;
import com.prireren.schema.model.XSModelGroup;
import com.prireren.schema.model.XSParticle;
import com.prireren.schema.model.XSType;

public class SimpleGraphFilter implements IGraphElementFilter {

   public SimpleGraphFilter() {
      super();
   }

   public boolean filterElement(GraphModel graph, Object element) {
      if(element instanceof XSType) {
         XSType t = (XSType) element;
         if(XSProviderFactory.SCHEMA_NAMESPACE_ID.equals(t.getTargetNamespace()))
            return false;
         return true;
      } else if(element instanceof XSModelGroup) {
         XSModelGroup g = (XSModelGroup) element;
         // Only groups with a minOccurs or maxOccurs of 1 get the detailed tests; example:
         // minOccurs 0 and maxOccurs 5 skips them and answers true.
         if(g.getMaxOccurs() == 1 || g.getMinOccurs() == 1) {
            if(g.getParticles().length == 0)
               return false;
            
            // The particles are read only after the empty case has already answered false.
            XSParticle p[] = g.getParticles();
            
            // test if the model group is in another model group
            if(g.getParent() instanceof XSGroup)
               return true;
            else if(g.getParent() instanceof XSParticle)
               return true;
            
            // Any particle that is not an element keeps the group; a group of elements only, e.g.
            // two elements under a complex type, answers false.
            for(int i = 0; i < p.length; i++) {
               if(!(p[i] instanceof XSElement))
                  return true;
            }
            return false;
         }
         return true;         
      } else if(element instanceof XSGroup) {
         return true;
      }
      return false;
   }

   public boolean filterReference(GraphModel modelGraph, IModelAssociation elementAssociation) {
      return true;
   }
   
   public void reset() {
      
   }
   
   
}
