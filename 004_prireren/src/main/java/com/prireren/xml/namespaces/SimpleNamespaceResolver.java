/*
 * Keeps prefix-to-namespace bindings in a HashMap, where a null prefix is stored and looked up
 * under the empty string, so the default binding from addNamespaceDeclaration matches
 * getNamespace.
 */
package com.prireren.xml.namespaces;

import com.prireren.core.utils.StringUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Simple in-memory namespace resolver
 */
public class SimpleNamespaceResolver implements INamespaceResolver
{
  private Map namespaces;

  public SimpleNamespaceResolver() {
    this.namespaces = new HashMap();
  }
  
  protected String normalizePrefix(String value)
  {
    return value != null && value.length() != 0 ? value : "";
  }
  
  public void addNamespaceDeclaration(String prefix, String namespace)
  {
    // A null prefix becomes the empty string, and any other prefix is kept as given.
    prefix = prefix == null ? normalizePrefix(prefix) : prefix;
    // check
    String currentVersion = (String)namespaces.get(prefix);
    // The first binding for a prefix wins: adding ("a","urn:x") then ("a","urn:y") leaves "a"
    // bound to urn:x.
    if (currentVersion != null)
      return;
    // entry not exists
    namespaces.put(prefix, namespace);
  }
  
  public String getAnyNamespacePrefix(String namespace) {
    return null;
  }
  
  public String getNamespace(String prefix){
    return (String)namespaces.get(normalizePrefix(prefix));
  }

  public String[] getNamespacePrefixes(String namespace) {
    return StringUtils.EMPTY_ARRAY;
  }
  
  /**
   * Each row is {prefix, namespace} in HashMap key order, with the value read back through
   * getNamespace.
   */
  public String[][] getNamespacePairs() {
    Object[] keys = namespaces.keySet().toArray();
    String[][] result = new String[keys.length][2];
    for (int i=0; i < keys.length; i++)
    {
      // key
      result[i][0] = (String)keys[i];
      // value
      result[i][1] = getNamespace(result[i][0]);
    }
    
    return result;
  }

  /**
   * Copying into a HashSet drops repeats when several prefixes share one namespace.
   */
  public String[] getNamespaces() {
    Collection namespaceCol = namespaces.values();
    HashSet nsSet = new HashSet(namespaceCol);
    return StringUtils.toStringArray(nsSet);
  }
  
  public boolean isDefined(String prefix) {
    return false;
  }
  
  public void clear() {
    namespaces.clear();
  }
}
