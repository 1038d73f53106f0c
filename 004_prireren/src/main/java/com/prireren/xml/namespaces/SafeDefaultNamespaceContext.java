package com.prireren.xml.namespaces;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.NamespaceContext;

public class SafeDefaultNamespaceContext implements NamespaceContext
{
	/**
	 * The literal string "null" stands for the default namespace prefix. getNamespaceURI maps it
	 * to a delegate lookup with a null prefix.
	 */
	public static final String
		DEFAULT_NAMESPACE_PREFIX = "null";
			
	/**
	 * Returned in place of a missing binding when proxyUnresolved is set, so an unknown prefix
	 * still yields a non-null namespace.
	 */
	public static final String
		PROXY_UNRESOLVED_NAMESPACE = "urn:proxy:namespace:resolver";
	
  private Map map;
  private NamespaceContext namespaceContextDelegate;
  private static boolean debug = false;
  private boolean proxyUnresolved = false;


  /**
   * The delegate must be non-null, because every lookup dereferences it.
   */
  public SafeDefaultNamespaceContext(NamespaceContext delegate, boolean proxyUnresolved) {
    this.namespaceContextDelegate = delegate;
    this.map = new HashMap();
    this.proxyUnresolved = proxyUnresolved;
  }
  
  
  /**
   * The "null" prefix goes straight to the delegate and is never proxied. With proxying on, a null
   * or empty prefix without a binding returns null. Any other unbound prefix, and a null prefix
   * that did resolve, return PROXY_UNRESOLVED_NAMESPACE.
   */
  public String getNamespaceURI(String prefix) {
  	
  	// resolve the default namespace?
    if (DEFAULT_NAMESPACE_PREFIX.equals(prefix))
    	return  namespaceContextDelegate.getNamespaceURI(null);
    // non-default..
    String namespace = namespaceContextDelegate.getNamespaceURI(prefix);         
    
    if (debug)
      System.out.println("RESOLVE FOR PREFIX: '"+prefix+"+'  "+namespace);
    
    // has proxy unresolved namespaces?
    if (proxyUnresolved)
    {
    	// unresolved namespace or missing prefix
    	if (namespace == null || prefix == null)
    	{
    		// this is the 'no namespace
    		if (namespace == null && (prefix == null || prefix.length() == 0))
    			return null;
    		// return a proxied namespace
    		return PROXY_UNRESOLVED_NAMESPACE;
    	}
    }
    // return namespace
    return namespace;
  }
  
  /**
   * Locates a prefix bound to the given namespace
   * @param namespaceURI The namespace
   * @return The bound prefix, the default namespace prefix if none is bound,
   * or <code>null</code> if the namespace is <code>null</code>.
   */
  public String getPrefix(String namespaceURI)
  {
    if (namespaceURI == null)
      return null;
    
    String pPrefix = namespaceContextDelegate.getPrefix(namespaceURI);
    // An empty or missing prefix is reported as "null", which getNamespaceURI maps back to the
    // default namespace.
    if (pPrefix == null || "".equals(pPrefix))
      return DEFAULT_NAMESPACE_PREFIX;
    
    return pPrefix;
  }

  public Iterator getPrefixes(String namespaceURI) {
  	
    if (namespaceURI == null)
      return Collections.EMPTY_LIST.iterator();
    
    String prefix = getPrefix(namespaceURI);
    
    // For a non-null URI, getPrefix never returns null or "", so this yields exactly one prefix.
    if (prefix == null || prefix.length() == 0)
      return Collections.EMPTY_LIST.iterator();
    
    return Collections.singletonList(prefix).iterator();
  }
}
