/*
 * Feeds a JFace tree viewer from a DOM tree held in rootNode, which inputChanged takes from the
 * viewer input. getElements gives the top-level items, and getChildren expands elements, entity
 * references and the ROOT_PROXY_NODE sentinel. Elements may first get children loaded through
 * loadImport from an import reference found in the semantic registry. hasChildren answers
 * generously so expanders appear before getChildren does the real work, and getParent walks back
 * up, treating attributes as children of their owner element.
 */
package com.prireren.eclipse.models.dom;

import com.prireren.core.utils.CollectionUtils;
import com.prireren.core.utils.io.LocationManager;
import com.prireren.core.utils.xml.NodeLocationUtils;
import com.prireren.smartnode.mimetypes.MimeTypeRegistry;
import com.prireren.xml.dom.ext.DOMOperations;
import com.prireren.xml.factories.JAXPFactoryProvider;
import com.prireren.xml.xerces.validator.XMLGrammarManager;
import com.prireren.xmlstudio.xml.schema.PSVIInformationProvider;

import org.apache.xerces.dom.TextImpl;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Content provider for showing a DOM tree model in tree viewers
 * 
 *
 */
public class DOMModelContentProvider implements ITreeContentProvider {
	
	/**
	 * Sentinel input: setting it as the input keeps the current rootNode, and expanding it shows
	 * rootNode as the only child.
	 */
	public static final Object ROOT_PROXY_NODE = new Object();
    public static final Node   EXCEED_NODES    = new TextImpl();
	
	private Node rootNode;
    
    private boolean showRootNode;
    
    private boolean resolveImports = true;
	
	public DOMModelContentProvider(Node root){
		this.rootNode = root;
	}
	
	public DOMModelContentProvider(){
		
	}
    
    public void setShowRootNode(boolean state){
        showRootNode = state;
    }
	
	public void dispose() {
		rootNode = null;
	}

	public Object[] getChildren(Object parentNode) {
		if((parentNode == ROOT_PROXY_NODE) && (rootNode != null)) return new Object[]{rootNode};
        if(!(parentNode instanceof Node)) return CollectionUtils.EMPTY;
        Node n = (Node)parentNode;
        Object[] importChildren = null;
        switch(n.getNodeType()){
            case Node.ELEMENT_NODE: {
                if(resolveImports){
                    // The lookup key is the node's resolved reference; a hit puts the imported
                    // fragment ahead of the element's own children.
                    Object importRes = MimeTypeRegistry.getDefault().getSemanticRegistry().search("res:import", NodeLocationUtils.resolveNodeRef(n));
                    if(importRes != null){
                        importChildren = loadImport(n, importRes);
                    }
                }
                return CollectionUtils.concatenate(importChildren, DOMOperations.toChildrenArray(n, true));
            }
            case Node.ENTITY_REFERENCE_NODE :{
                // Entity content from schema information, when present, replaces the reference's
                // own children.
                Node entityContent = PSVIInformationProvider.getDefault().getEntityContent(n);
                if(entityContent != null){
                    return new Object[]{entityContent};
                }
                return DOMOperations.toChildrenArray(n, true);
            }
            default:
                return CollectionUtils.EMPTY; 
        }
	}

	public Object[] getElements(Object parentNode) {
        // With no root nothing is shown, even for the sentinel.
        if(rootNode == null) return CollectionUtils.EMPTY;
		if((parentNode == ROOT_PROXY_NODE) && (rootNode != null)) return new Object[]{rootNode};
        if(parentNode instanceof Element){
            // here will be root node
            if(showRootNode && (parentNode == rootNode)) return new Object[]{rootNode};
            // Unless showRootNode asks to display the root element itself, an element input shows
            // its children.
            return DOMOperations.toChildrenArray((Node)parentNode, true);
        }
        if(parentNode instanceof Document){
            Object[] roots = new Object[1];
            // A document input shows rootNode's document element, not one from the passed object;
            // a missing document element gives an empty tree.
            roots[0] = ((Document)rootNode).getDocumentElement();
            if(roots[0] == null) return CollectionUtils.EMPTY;
            return roots;
        }
        return CollectionUtils.EMPTY;
	}

	public Object getParent(Object node) {
		if(node == rootNode) return null;
		if((node == null) || !(node instanceof Node)) return null;
        Node n = (Node)node;
        if(n.getNodeType() ==  Node.ATTRIBUTE_NODE){
            // Attributes have no DOM parent node, so their owner element is returned instead.
            return ((Attr)n).getOwnerElement();
        }
		return n.getParentNode();
	}

	public boolean hasChildren(Object parentNode) {
		if((parentNode == ROOT_PROXY_NODE) && (rootNode != null)) return true;
		if(!(parentNode instanceof Node)) return false;
		Node node = (Node)parentNode;
        if(node.getNodeType() == Node.ENTITY_REFERENCE_NODE){
            return true;
        }
        // With resolveImports on, every element reports children, because an import is only found
        // when getChildren runs; deferred nodes report children before they are loaded.
        return ((resolveImports && (Node.ELEMENT_NODE == node.getNodeType())) || hasContent(node) || (DOMCoreProvider.getDefault().isDefferedNode(node)));
	}
	
	protected boolean hasContent(Node node){
		if(node == null) return false;
		return ((node.getChildNodes().getLength() > 0) || (node.getAttributes() != null && node.getAttributes().getLength() > 0));
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// The sentinel leaves rootNode unchanged, while any other non-Node input clears it.
		if(newInput == ROOT_PROXY_NODE) return;
		rootNode = null;
		if((newInput == null) || !(newInput instanceof Node)){
			return;
		}
        rootNode = (Node)newInput;
	}

	protected Object[] loadImport(Node node, Object importRes) {
        if(!(importRes instanceof String)) return CollectionUtils.EMPTY;
        String path;
        Node importNode = null;
        try{
            // The import value is resolved against the base URI of the document holding the node;
            // a null path means no children.
            path = NodeLocationUtils.resolveLocation(LocationManager.getDefault().getDocumentBaseURI(XMLGrammarManager.getDefault().getDocumentLocationString(node)), node, (String)importRes);
            if(path == null){
                return CollectionUtils.EMPTY;
            }
            importNode = JAXPFactoryProvider.getDefault().loadXIncludeFragment(node, path, node.getOwnerDocument());
            if(importNode == null) return CollectionUtils.EMPTY;
            return new Object[]{importNode};
        }catch(Exception e){
            // A load failure is printed, and the element then shows no import children.
            e.printStackTrace();
        }
        return CollectionUtils.EMPTY;
    }
}
