/*
 * Namespace filter whose answer depends on state: state 1 accepts every namespace, state 2 accepts
 * only reserved namespaces, and any other state accepts all.
 */
package com.prireren.eclipse.xmleditor.xerces;

import com.prireren.xml.xerces.validator.ISchemaComponentFilter;

public class DefaultSchemaComponentFilter implements ISchemaComponentFilter {

   public DefaultSchemaComponentFilter() {
   }

   public boolean filterNamespace(String namespace, int state) {
      boolean result = true;
      // result starts true, so states other than 1 and 2 accept.
      switch(state){
      case 1:
         result = true;
         break;
      case 2:{
         result = XercesParserBundle.isReservedNamespace(namespace);
         break;
      }
      }
      return result;
   }
}
