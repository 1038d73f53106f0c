package com.prireren.xml.providers;

import com.prireren.core.utils.log.Debug;
import com.prireren.xml.dom.events.DOMChangedEvent;
import com.prireren.xml.dom.events.DOMOperationEvent;
import com.prireren.xml.dom.ext.DOMOperations;
import com.prireren.xml.dom.ext.XmlModelException;
import com.prireren.xml.namespaces.DOMNodeNamespaceResolverProvider;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A node update manager performs update operations on DOM nodes
 * and dispatches the corresponding DOMOperation events.
 * 
 * An application using the modification monitor should use the
 * Node Update Manager to update a node and fire events of type DOMOperationEvent. 
 */
public abstract class AbstractNodeUpdateManager extends AbstractModelProvider implements INodeUpdateManager
{
	public static final boolean TRACE = false;
	
	/** Update of a node that is not attached to a document or parent error. */
	public static final int UPDATE_MANAGER_ERROR_UPDATE_UNBOUND_NODE  = 0x101;
	
	/** Move an element into itself error. */
	public static final int UPDATE_MANAGER_ERROR_MOVE_NODE_ITSELF  = 0x102;

	/** Operation identifier. */
	public static final String OP_RENAME_NODE = "renameNode";

	
	/*********************************
	 * Constructor.
	 *********************************/
	public AbstractNodeUpdateManager()
	{
		super();
	}
	
	/*********************************************
     * Renames the DOM Node.
     * 
     * @param node node to be renamed
     * @param name new node name to set
     * @param updateModel if true the associated document model is updated if is not null.
     * @return the new node, or null if the node could not be renamed.
     *********************************************/	
	public Node renameNode(Node node,String newName, boolean updateModel ) throws XmlModelException
	{ 		
		// The event is created first so that initEvent can capture the old node while it is still
		// attached.
		DOMOperationEvent event = new DOMOperationEvent();
		Node newNode = null;
		// Only attributes and elements are renamed. Every other node type goes to
		// handleUnsupportedNode, and the method then returns null.
		switch( node.getNodeType() )
		{
			case Node.ATTRIBUTE_NODE:		 
			{
				Attr oldAtt = (Attr)node;
				// An attribute with no owner document or no owner element is reported through
				// reportError. Null is returned and no event is fired.
				if( oldAtt.getOwnerDocument() == null || oldAtt.getOwnerElement() == null )
				{
					reportError(OP_RENAME_NODE,UPDATE_MANAGER_ERROR_UPDATE_UNBOUND_NODE,node);
					return null;
				}
				else
				{
					Element el = oldAtt.getOwnerElement();											
					newNode = (Attr)DOMOperations.cloneNode(node,newName,updateModel);
					// The event is initialised before the old attribute is removed, while node
					// still has its owner element.
					event.initEvent(node,newNode,DOMOperationEvent.RENAME_NODE_ID,true);			
					// The old attribute is removed by its qualified name before the renamed clone
					// is set on the element.
					el.removeAttribute(node.getNodeName());
					el.getAttributes().setNamedItemNS(newNode);					
					event.passEvent();
					onOperationCompleted(newNode);																		
				}
				break;
			}
					
				
			case Node.ELEMENT_NODE:		 
			{
				Element el = (Element)node;
				// An element with no parent cannot be swapped in place, so it is reported and null
				// is returned without an event.
				if( el.getOwnerDocument() == null || el.getParentNode() == null )
				{
					reportError(OP_RENAME_NODE,UPDATE_MANAGER_ERROR_UPDATE_UNBOUND_NODE,node);
					return null;
				}
				else
				{					
					Node parent = node.getParentNode();  
					newNode = DOMOperations.cloneNode(node,newName,updateModel);  // clone tree
					event.initEvent(node,newNode,DOMOperationEvent.RENAME_NODE_ID,true);

					// Replacing first keeps the new element at the old element's sibling position.
					parent.replaceChild(newNode,node);					// replace all
					DOMOperations.moveElementContent(node,newNode,true);  // move the old contents into the new node which is attached.						
					event.passEvent();
					// This branch passes the old, now detached element to onOperationCompleted.
					// The attribute branch passes the new node.
					onOperationCompleted(node);		
				}
				break;
			}	
			
			default:
			{
				handleUnsupportedNode(node);														
			}
		}
		// Null for unsupported node types.
		return newNode;		
	}

	/**
	 * Sets the node content and, if fireEvent is true, fires the event
	 * and calls onOperationCompleted.
	 * 
	 * @see com.prireren.xml.providers.INodeUpdateManager#onOperationCompleted(org.w3c.dom.Node)
	 */
	public void setNodeContent(Node node, Object newValue,boolean updateModel, boolean fireEvent) throws XmlModelException
	{
		DOMOperationEvent event = new DOMOperationEvent();		
				
		switch( node.getNodeType() )
		{
			case Node.COMMENT_NODE:
			case Node.TEXT_NODE:
			case Node.CDATA_SECTION_NODE:
				  event.initEvent(node,null,DOMOperationEvent.SET_NODE_CONTENT,true);
				  // newValue must be a String here. Any other type fails the cast after the event
				  // has already been initialised.
				  node.setNodeValue((String)newValue);
				 break;
				
			case Node.ATTRIBUTE_NODE:
				  event.initEvent(node,null,DOMOperationEvent.SET_NODE_CONTENT,true);
				  node.setNodeValue((String)newValue);
				 break;
				
			case Node.ELEMENT_NODE:
				 // An element value donates its content. This element is emptied first and then
				 // receives the donor's content, so none of the old children remain.
				 if( newValue instanceof Node && ((Node)newValue).getNodeType() == Node.ELEMENT_NODE )
				 {
					 event.initEvent(node,node,DOMOperationEvent.SET_NODE_CONTENT,true);
					 DOMOperations.removeElementContent(node);
					 DOMOperations.moveElementContent((Node)newValue,node,false);  // clear and move content
				 }
				 else if( newValue == null )
				 {
			 	     // A null value clears all content of the element.
			 	     DOMOperations.removeElementContent(node);
					 event.initEvent(node,node,DOMOperationEvent.REMOVE_NODE_CONTENT,true);
				 }
				 else
				 {
					 event.initEvent(node,null,DOMOperationEvent.SET_NODE_CONTENT,true);
					 // Per DOM, setNodeValue has no effect on an Element node, so the text content is set.
					 node.setTextContent((String)newValue);
				 }
				 break;
				
			default:
				   handleUnsupportedNode(node);
				   break;
		}
		
		// When fireEvent is false the DOM change still happens, but no event is passed and
		// onOperationCompleted is not called.
		if( fireEvent )
		{
			event.passEvent();		
			onOperationCompleted(node);
		}
	}
	
	/*******************************************
	 * Remove the specified attribute.
	 * @param el
	 * @param attName
	 * @param fireEvent
	 * @throws XmlModelException
	 *******************************************/	
	public void removeAttribute(Node el,String attName,boolean fireEvent) throws XmlModelException
	{
		 // Null input, non-element input and an absent attribute all return silently, with no
		 // event.
		 if( el == null || el.getNodeType() != Node.ELEMENT_NODE ) { return; }
	     Node attNode = el.getAttributes().getNamedItem(attName);
	     if( attNode == null ) { return; }
	     removeNode(attNode,fireEvent);
	}
	
	/*********************************************
     * Remove the specified Node.
     * 
     * Attributes are removed from their owner element.
     * Elements and other supported node types are removed from their parent node.
     * 
     * @param node node to remove
     * @param fireEvent if true the appropriate event are fired
     *********************************************/
    public void removeNode(Node node,boolean fireEvent) throws XmlModelException
    {
        DOMOperationEvent event = new DOMOperationEvent();
        switch( node.getNodeType() )
        {
        	case Node.ELEMENT_NODE:
        		 Node parentNode = node.getParentNode();
        		 // A detached element is left as it is and no event is passed.
        		 // onOperationCompleted still runs below when fireEvent is true.
        		 if( parentNode != null )
        		 {
        		 	event.initEvent(node,null,DOMOperationEvent.REMOVE_NODE_ID,true);			 	
        		 	parentNode.removeChild(node);
        		 	if( fireEvent ) { event.passEvent(); }
        		 }
        		 break;
        		 
            case Node.ATTRIBUTE_NODE:
            {
	             Attr attr = (Attr)node;
	             Element owner = attr.getOwnerElement();
	             // For attributes the event is passed even when the attribute has no owner
	             // element.
	             event.initEvent(attr,null,DOMOperationEvent.REMOVE_NODE_ID,true);
	             if( owner != null )
	             {
	             	owner.removeAttributeNode(attr);
	             }	             
	             
	             if(fireEvent) { event.passEvent(); }	             
	             break;
            }
            
            case Node.CDATA_SECTION_NODE:
            case Node.TEXT_NODE:
            case Node.COMMENT_NODE:
            case Node.ENTITY_REFERENCE_NODE:
            case Node.PROCESSING_INSTRUCTION_NODE:
            {
            	Node parent = node.getParentNode();
            	if( parent == null )  { break; } 
            	event.initEvent(node,DOMOperationEvent.DOM_REWRITE_NODE,true);
			 	parent.removeChild(node);
			 	
			 	if( fireEvent )
	            {	            					
				 	event.passEvent();
	            }
	            break;
            }
                             
            // Only node types not handled above reach handleUnsupportedNode.
            default: this.handleUnsupportedNode(node);
        }
        
    	// When fireEvent is true this runs for every node type, including unsupported and detached
    	// nodes.
    	if( fireEvent )
    	{    			    		
    		onOperationCompleted(node);	
    	}
    }

    /**
     * Notify that the specified node has changed.
     * @param node
     */
    public void notifyNodeChanges(Node node)
    {
    	// A null node is logged and ignored, and onOperationCompleted is not called.
    	if( node == null )
    	{
    		Debug.printError("NULL node could not be updated");
    		return;
    	}
		DOMOperationEvent event = new DOMOperationEvent();
		event.initEvent(node,DOMOperationEvent.DOM_REWRITE_NODE,true);
		DOMOperationEvent.passEvent(node,event);
        onOperationCompleted(node);    
    }
    
    
	/************************************
     * Copies the node into the destination node.
     * 
     * If the position is not specified then the node is append to the children or to the attributes.
     * Otherwise if specified the position is used. It insert the copy of node before the index position. 
     * 
     * @param parentParameter this element is parent of the added content.
     * @param node The content of this sub tree is copied.
     * @param position the position at which the content should be inserted, -1 to append.
     * @param fireEvent if true the appropriate event is fired
     *  
     * @exception XmlModelException exception raised when changing model fails
     *************************************/
	public void copyNode(Node parentParameter,Node node,int position,boolean fireEvent) throws XmlModelException
	{
		// cloning node tree
		Node copiedNode = null;
		// DOM forbids inserting a node owned by another document (WRONG_DOCUMENT_ERR). Such a node
		// is imported with its whole subtree; otherwise it is deep-cloned.
		if( node.getOwnerDocument() != parentParameter.getOwnerDocument() )
		{
			Document destDoc = parentParameter.getOwnerDocument();
			copiedNode = destDoc.importNode(node,true);	// import the node with all its children.
		}
		else
		{
			copiedNode = node.cloneNode(true);		
		}

		Debug.traceOperation("COPY NODE " + parentParameter + "   " + copiedNode + "    " + copiedNode.getNamespaceURI() );
		
		// insertBefore is used only for a non-attribute copy whose position lies inside the child
		// list. For example, with 3 children, position 3 goes through insertChild, as do -1 and
		// all attributes.
		if( position != -1 && copiedNode.getNodeType() != Node.ATTRIBUTE_NODE && 
		    position < parentParameter.getChildNodes().getLength() )
		{
			// In both branches prefixes are adjusted against the destination parent before
			// insertion.
			DOMNodeNamespaceResolverProvider.getDefault().updateDocumentNodePrefix(copiedNode,parentParameter);			
			parentParameter.insertBefore(copiedNode,parentParameter.getChildNodes().item(position));						
			if( fireEvent )
			{
				DOMOperationEvent event = new DOMOperationEvent();
				event.initEvent(parentParameter,copiedNode,DOMOperationEvent.INSERT_NODE_ID,true);
				event.passEvent();				
				onOperationCompleted(copiedNode);				
			}
		}
		else
		{			
			DOMNodeNamespaceResolverProvider.getDefault().updateDocumentNodePrefix(copiedNode,parentParameter);
			DOMOperations.insertChild(parentParameter,copiedNode,position);		// will add attribute and childs
			if( fireEvent )
			{
				DOMOperationEvent event = new DOMOperationEvent();
				// In the append branch the event also carries the parent, and onOperationCompleted
				// receives the parent rather than the copy.
				event.initEvent(null, copiedNode, parentParameter, DOMOperationEvent.INSERT_NODE_ID ,true);
				event.passEvent();				
				onOperationCompleted(parentParameter);
			}		
		}		
	}
	
	/************************************
     * Moves the node into the destination node.
     * 
     * If the position is not specified then the node is append to the end of children or attribute list
     * Otherway the specified position is used. It inserts the node before the specified position. 
     * Nodes from another document are copied and then removed from their document.
     * 
     * @param parentParameter this element is parent of the moved content.
     * @param node The content of this sub tree is moved.
     * @param position index used to move the specified node, -1 to append.
     * @param fireEvent if true the appropriate event is fired
     * 
     * @exception XmlModelException exception raised when changing model fails
     *************************************/
	public void moveNode(Node parentParameter,Node node,int position,boolean fireEvent) throws XmlModelException
	{		
		Debug.traceOperation("MOVE NODE " + parentParameter + "   " + node + "    " + node.getNamespaceURI() );
		// A node from another document is copied and then removed from its own document. With
		// fireEvent, copyNode fires its own events and the removal event is fired below.
		if( node.getOwnerDocument() != parentParameter.getOwnerDocument() )
		{
			// the two nodes are part from different documents we will perform a copy;
			copyNode(parentParameter,node,position,fireEvent);
			removeNode(node, false); 
			
            if( fireEvent )
            {
			 	DOMOperationEvent event = new DOMOperationEvent();
			 	event.initEvent(node,null,DOMOperationEvent.REMOVE_NODE_ID,true);
			 	event.passEvent();			 
				onOperationCompleted(node);
            } 				
		}
		else if( position == -1 || node.getNodeType() == Node.ATTRIBUTE_NODE || position > parentParameter.getChildNodes().getLength() )
		{
			// detach the node and add it to the destination node
			if( node.getNodeType() == Node.ATTRIBUTE_NODE )
			{
				((Attr)node).getOwnerElement().removeAttributeNode((Attr)node);
			}
			else
			{
				node.getParentNode().removeChild(node);
			}
			
			DOMNodeNamespaceResolverProvider.getDefault().updateDocumentNodePrefix(node,parentParameter);
			DOMOperations.insertChild(parentParameter, node, position);		// will add attribute and childs
			
            if( fireEvent )
            {
			 	DOMOperationEvent event = new DOMOperationEvent();
			 	event.initEvent(node,parentParameter,DOMOperationEvent.DOM_MOVE_NODE,true);
			 	event.passEvent();			 
				onOperationCompleted(parentParameter);
            } 				            
		}
		else
		{			
			// move into the specified position
			if( node.getParentNode() == parentParameter )
			{
				int index = DOMOperations.getNodeIndex(node);
				if(index == position)
				{
					// Moving a node to its own index is reported through reportError, and nothing
					// changes and no event fires.
					reportError("moveNode",UPDATE_MANAGER_ERROR_MOVE_NODE_ITSELF,node);
					return; // already ordered
				}
				
				// Removing the node shifts later siblings down by one. For example, a node at
				// index 1 moved to position 4 must be inserted before item(3) once it has been
				// removed.
				if( position > index )
				{
					position--;   // not optimal the node is removed and inserted again.
				}
			}			
			node.getParentNode().removeChild(node);
			parentParameter.insertBefore(node,parentParameter.getChildNodes().item(position));									

            if( fireEvent )
            {
			 	DOMOperationEvent event = new DOMOperationEvent();
			 	event.initEvent(node,parentParameter,DOMOperationEvent.DOM_MOVE_NODE,true);  	
			 	event.passEvent();			 
				onOperationCompleted(parentParameter);
            } 
			
		}
	}


    /**
     * Fires a DOMChangedEvent on the owner document of the specified node.
     * 
     * @param node node that has changed.
     */
    protected void notifyDocumentChanged(Node node)
    {
        if( node == null ) { return; }
        DOMChangedEvent event = new DOMChangedEvent();
        event.initEvent("com.prireren.xml.dom.events.DOM_CHANGED_EVENT",true,true);    
        // The event targets the owner document, not the node. For a Document node,
        // getOwnerDocument returns null.
        DOMChangedEvent.passEvent(node.getOwnerDocument(),event);
    }
    
    /********************************
     * Report an error not handled.
     * @param operation operation identifier
     * @param errorId error code
     * @param node node involved in the operation
     ********************************/
    protected abstract void reportError(String operation, int errorId, Node node);
    
    protected abstract void handleUnsupportedNode(Node n);
}
