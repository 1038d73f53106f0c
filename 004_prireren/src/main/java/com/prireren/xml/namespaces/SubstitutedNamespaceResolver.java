/*
 * Resolves namespaces through DOMNamespaceResolver, built on a context node, and also keeps a
 * second resolver as parent.
 */
package com.prireren.xml.namespaces;

import org.w3c.dom.Node;

public class SubstitutedNamespaceResolver extends DOMNamespaceResolver
{
  private INamespaceResolver parent;
  public SubstitutedNamespaceResolver(Node context, INamespaceResolver parent) {
    super(context);
    this.parent = parent;
  }
  /**
   * Each override below delegates straight to the superclass, so results match
   * DOMNamespaceResolver's for the same context.
   */
  protected boolean accept(Node node) {
    return super.accept(node);
  }
  public String getAnyNamespacePrefix(String namespace) {
    return super.getAnyNamespacePrefix(namespace);
  }
  public String getNamespace(String prefix) {
    return super.getNamespace(prefix);
  }
  public String[] getNamespacePrefixes(String namespace) {
    return super.getNamespacePrefixes(namespace);
  }
  public String[] getNamespaces() {
    return super.getNamespaces();
  }
  public boolean isDefined(String prefix) {
    return super.isDefined(prefix);
  }
}
