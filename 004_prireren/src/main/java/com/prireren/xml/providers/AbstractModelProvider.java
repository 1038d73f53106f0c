package com.prireren.xml.providers;

import org.w3c.dom.Node;

/**
 * Base for model providers, with null-tolerant node checks.
 */
public abstract class AbstractModelProvider {
	
	/**
	 * Processes data and prepares for building
	 * output
	 */
	protected abstract void process(String node);
	

	  /**
	   * Checks the input as a valid node.
	   * @param node The object to be checked
	   * @return <code>true</code> if the node is not <code>null</code>
	   * or else <code>false</code>.
	   */  
    protected boolean hasNode(Node node)
	  {
	   if (node == null)
	     return false;
	   return true;
	  }
	  
	  /**
	   * Checks whether the input is an element or attribute node.
	   * @param node The object to be checked
	   * @return <code>true</code> if the node is not <code>null</code>
	   * and has an element or attribute type or else <code>false</code>.
	   */  
	  protected boolean isElementOrAttribute(Node node)
	  {
	   if (node == null)
	     return false;
	   // else
	   return (node.getNodeType() == Node.ATTRIBUTE_NODE ||
	       node.getNodeType() == Node.ELEMENT_NODE);
	  }


}
