/*
 * Graph filter for the outline: it answers true only for schema types whose target namespace is
 * not XSProviderFactory.SCHEMA_NAMESPACE_ID, false for model groups and all other objects, and
 * true for every reference. It keeps no state, so reset has nothing to do.
 */
package com.prireren.eclipse.uml4xsd.model;

import com.prireren.eclipse.uml4xsd.providers.XSProviderFactory;
import com.prireren.schema.model.XSModelGroup;
import com.prireren.schema.model.XSType;

public class OutlineGraphFilter implements IGraphElementFilter {

   public OutlineGraphFilter() {
      super();
   }
   public boolean filterElement(GraphModel graph, Object element) {
      if(element instanceof XSType) {
         XSType t = (XSType) element;
         if(XSProviderFactory.SCHEMA_NAMESPACE_ID.equals(t.getTargetNamespace()))
            return false;
         return true;
      } else if(element instanceof XSModelGroup) {
         return false;
      }
      
      return false;
   }
   public void reset() {
   }
   public boolean filterReference(GraphModel graph, IModelAssociation reference) {
      return true;
   }
}
