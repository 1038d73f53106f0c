package com.prireren.xml.xerces.xsd;

import com.prireren.xml.namespaces.INamespaceElementFilter;

import org.apache.xerces.impl.xs.SchemaGrammar;
import org.apache.xerces.xs.XSWildcard;

/**
 *
 * Wilcard filters elements according to any attribute.
 * There are three possible ways to use wildcard
 * <ul>
 *    <li>NSCONSTRAINTANY</li>
 *    <li>NSCONSTRAINTLIST</li>
 *    <li>NSCONSTRAINTNOT</li>
 * </ul>
 */
public class WildcardComponentFilter implements INamespaceElementFilter {

  private XSWildcard wildcard;

  /**
   * @param wildcard wildcard to filter by, may be null
   */
  public WildcardComponentFilter(XSWildcard wildcard) {
    this.wildcard = wildcard;
  }

  /**
   * @param skipedNamespace grammar of the skipped namespace
   * @return false if the grammar has no schema namespace, otherwise whether
   * the wildcard constraint accepts the namespace; true when there is no
   * wildcard or grammar
   */
  public boolean filter(Object refElement, Object skipedNamespace) {
    // Only SchemaGrammar arguments are checked. Any other object, or a null wildcard, is accepted.
    if(wildcard != null && skipedNamespace instanceof SchemaGrammar){
      SchemaGrammar sGrammar = (SchemaGrammar)skipedNamespace;
      // A grammar with no schema namespace is always rejected, whatever the constraint type.
      if(sGrammar.getSchemaNamespace() == null){
        return false;
      }
      switch (wildcard.getConstraintType()) {
        case XSWildcard.NSCONSTRAINT_ANY :
          return true;
        case XSWildcard.NSCONSTRAINT_NOT:
          // With no namespace list, "not" and "list" constraints accept everything.
          if(wildcard.getNsConstraintList() == null){
            return true;
          }
          // A "not" constraint accepts every namespace except those in its list.
          return !wildcard.getNsConstraintList().contains(sGrammar.getSchemaNamespace());
        case XSWildcard.NSCONSTRAINT_LIST :
          if(wildcard.getNsConstraintList() == null){
            return true;
          }
          return wildcard.getNsConstraintList().contains(sGrammar.getSchemaNamespace());
        // Any unknown constraint type is accepted.
        default:
          return true;
      }
    }
    return true;
  }
}
