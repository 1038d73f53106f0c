/*
 * Accepts an element declaration when its namespace is the same reference as the configured one
 * (including both null) or an equal string, or when the element has no namespace but its type
 * definition has one; otherwise it rejects the declaration.
 */
package com.prireren.xml.xerces.xsd;

import com.prireren.xml.namespaces.INamespaceElementFilter;

import org.apache.xerces.xs.XSElementDeclaration;

class NamespaceElementFilter implements INamespaceElementFilter {
  private String namespace;

  public NamespaceElementFilter(String namespace) {
    this.namespace = namespace;
  }

  public boolean filter(Object refComponent, Object skipedComponent) {
    XSElementDeclaration refElement = (XSElementDeclaration)refComponent;
    if(namespace == refElement.getNamespace()){
      return true;
    }
    if(refComponent == null){
      return true;
    }
    if(namespace != null && namespace.equals(refElement.getNamespace())){
      return true;
    }
    if(namespace != null && refElement.getNamespace() == null){
      if(refElement.getTypeDefinition().getNamespace() != null){
        return true;
      }
    }
    return false;
  }
}
