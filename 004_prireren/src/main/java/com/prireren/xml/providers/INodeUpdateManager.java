package com.prireren.xml.providers;

import com.prireren.xml.dom.ext.XmlModelException;

import org.w3c.dom.Node;

/**
 * Update operations on DOM nodes that also dispatch DOMOperationEvents. In copyNode and moveNode,
 * position is an index into the parent's child node list, which counts text and comment nodes too,
 * and -1 appends. Attributes ignore position and go to the attribute list. When the fire flag is
 * false the DOM still changes, but no event is passed and onOperationCompleted is not called.
 * renameNode returns the replacement node, because Node offers no setter for its name.
 */
public interface INodeUpdateManager
{
	/*********************************************
     * Renames the DOM Node.
     * 
     * @param node node to be renamed
     * @param name new node name to set
     * @param updateModel if true the associated document model is updated if is not null.
     *********************************************/	
	public Node renameNode(Node node, String name, boolean updateModel) throws XmlModelException;

	/*********************************************
     * Set the node content.
     *
     * @param node
     * @param value new value; String for Attribute and Text, DOMNode for Elements
     * 
     * @param updateModel if true the associated document model is updated if is not null.
     * @param fireEvents if true the event is fired.
     *********************************************/		
	public void setNodeContent(Node node, Object value,boolean updateModel, boolean fireEvents) throws XmlModelException;
	
	/**
	 * Remove the specified attribute.
	 * @param el
	 * @param attributeName
	 * @param fireEvents
	 * @throws XmlModelException
	 */
    public void removeAttribute(Node el,String attributeName,boolean fireEvents) throws XmlModelException;	 
	
    /*********************************************
     * Remove the specified Node.
     * 
     * @param node node to remove
     * @param fireEvent if true the appropriate event are fired
     *********************************************/
    public void removeNode(Node node,boolean fireEvent) throws XmlModelException;
    

	/************************************
     * Copies the node into the destination node.
     * 
     * If the position is not specified then the node is append to the children or to the attributes.
     * Otherwise if specified the position is used. It insert the copy of node before the index position. 
     * 
     * @param parentParameter this element is parent of the added content.
     * @param node The content of this sub tree is copied.
     * @param position the position at which the content should be inserted.
     *  -1 mean append at end
     * @param fireEvent if true the appropriate event is fired
     *  
     * @exception XmlModelException exception raised when changing model fails
     *************************************/
	public void copyNode(Node parentParameter,Node node,int position,boolean fireEvent) throws XmlModelException;
	
	/************************************
     * Moves the node into the destination node.
     * 
     * If the position is not specified then the node is append to the end of children or attribute list
     * Otherway the specified position is used. It inserts the node before the specified position. 
     * 
     * @param parentParameter this element is parent of the moved content.
     * @param node The content of this sub tree is moved.
     * @param position the index where node will be inserted.
     *  -1 mean append at end
     * @param fireEvent if true the appropriate event is fired
     *  
     * @exception XmlModelException exception raised when changing model fails
     *************************************/
	public void moveNode(Node parentParameter,Node node,int position,boolean fireEvent) throws XmlModelException;
		
    /**
     * Notify that the specified node has changed.
     * @param node
     */
    public void notifyNodeChanges(Node node);

    /**
     * Called after an update operation on the specified node has completed.
     * @param node
     */
	public void onOperationCompleted(Node node);
}
