package com.prireren.xml.dom.builder;

import com.prireren.xml.dom.ext.DOMOperations;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Flat, ordered cache of DOM child nodes that callers search by SAX-style names and may consume;
 * nodes from several putChildren calls pile up until clear.
 */
public class NodeCache {
    private List nodes=new ArrayList(100);
    
    public void putChildren(Node parent){
        if (parent.getNodeType()!=Node.ELEMENT_NODE && parent.getNodeType()!=Node.ATTRIBUTE_NODE) return;
        NodeList chnodes=parent.getChildNodes();
        // Walks the children backwards, so children a, b, c of one parent land in the list as c,
        // b, a.
        for (int i=chnodes.getLength()-1;i>=0;i--)
            nodes.add(chnodes.item(i));        
    }
    
    public void clear(){
        nodes.clear();
    }
    
    public Node findElement(String uri,String localName,String qName,boolean remove){
        int count=0;
        while (count<nodes.size()){
            Node n=(Node)nodes.get(count);
            // Linear search from index 0 returns the first match, which for a single parent is its
            // last matching child.
            if (DOMOperations.compareWithSAXNode(n,uri,localName,qName)) {
                if (remove) nodes.remove(count);
                return n;
            }
            count++;
        }            
        
        return null;
    }
}
