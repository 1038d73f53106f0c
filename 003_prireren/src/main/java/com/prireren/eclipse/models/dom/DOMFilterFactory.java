/*
 * Hands out static INodeFilter instances that are created once, so every caller shares the same
 * filter objects.
 */
package com.prireren.eclipse.models.dom;

import com.prireren.xml.namespaces.INodeFilter;

import org.w3c.dom.Node;

/**
 * Filter factory of XNodeFilter objects for operating with DOM
 * Each filter object suites for special purposes
 * 
 */
public class DOMFilterFactory {

	
	private static INodeFilter elementFilter = new SimpleElementFilter();
	
	/**
	 * This is a separate SimpleElementFilter instance from elementFilter, and
	 * getElementAttributeFilter returns it.
	 */
	private static INodeFilter attributeFilter = new SimpleElementFilter();
    
    /**
     * Public defaults for deferred elements, element content and source nodes, one shared instance
     * each.
     */
    public final static INodeFilter DEFAULT_DEFFERED_ELEMENT_FILTER = new DefferedElementFilter();
    
    public final static INodeFilter DEFAULT_ELEMENT_CONTENT_FILTER = new NodeContentFilter();
    
    public final static INodeFilter DEFAULT_SOURCE_NODE_FILTER = new SourceContentFilter();
	
	final private static int[] nodeTypes = new int[]{Node.ELEMENT_NODE, Node.CDATA_SECTION_NODE, Node.COMMENT_NODE, Node.TEXT_NODE };
	
	public static INodeFilter getElementFilter(){
		return elementFilter;
	}
	
	public static INodeFilter getElementAttributeFilter(){
		return attributeFilter;
	}
    
}
