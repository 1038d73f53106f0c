/*
 * Adds one new text, CDATA or comment node, holding fixed placeholder text, under a single
 * selected element. setContext stores the selected node. isValid requires a writable element and
 * refuses a second trailing text node. execute builds the node from the context node's owner
 * document and passes it to DOMNodeUpdateProvider, which copies it in and reports the change.
 */
package com.prireren.eclipse.models.commands;

import com.prireren.eclipse.dom.validators.SimpleNodeSelectionValidator;
import com.prireren.eclipse.models.dom.DOMNodeUpdateProvider;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * Creates empty textual nodes as children for selected nodes.
 * Note: textual nodes can be added to the end of child list only.
 */
public class CreateContentNodeCommand extends AbstractModelCommand {
	public static final String BODY_TEXT=	"New Text Node";
	public static final String BODY_COMMENT="New Comment Node";
	public static final String BODY_CDATA=	"New CDATA Node";
	private Node contextNode;
	/**
	 * DOM node type constant fixed at construction; it picks both the node built in execute and
	 * the label from getTitle, and any other type yields "unsupported".
	 */
	private int nodeType;
	
    public CreateContentNodeCommand(int nodeType){
        this.nodeType = nodeType;
    }
    
	public void execute(){
		if(contextNode == null)
			return;
		if(contextNode.getOwnerDocument() == null)
			return;
		Node templateNode = null;
		// A type outside the three cases leaves templateNode null, so applyNode returns without
		// touching the document.
		switch(getNodeType()){
		case Node.CDATA_SECTION_NODE:
			templateNode = contextNode.getOwnerDocument().createCDATASection(BODY_CDATA);
			break;
		case Node.TEXT_NODE:
			templateNode = contextNode.getOwnerDocument().createTextNode(BODY_TEXT);
			break;
		case Node.COMMENT_NODE:
			templateNode = contextNode.getOwnerDocument().createComment(BODY_COMMENT);
			
		}
		applyNode(contextNode,templateNode);
	}

	protected void applyNode(Node contextNode, Node templateNode){
		if(contextNode == null)
			return;
		if(templateNode == null)
			return;
		DOMNodeUpdateProvider.getDefault().copyNode(contextNode, templateNode, -1, false);
		// Notification runs only after the copy, and it is raised for the parent rather than for
		// the new child.
		DOMNodeUpdateProvider.getDefault().notifyNodeChanges(contextNode);	
	}


	public String getTitle(){
		switch (getNodeType()) {
		case Node.CDATA_SECTION_NODE:
			return "CDATA";
		case Node.COMMENT_NODE:
			return "Comment";
		case Node.TEXT_NODE:
			return "Text";
		default:
			return "unsupported";
		}
		
	}

	public boolean isValid() {
		if(contextNode == null)
			return false;
		if(contextNode.getNodeType() != Node.ELEMENT_NODE)
			return false;
		if(SimpleNodeSelectionValidator.getDefault().isReadOnlyNode(contextNode))
			return false;
		// A new Text node is refused when the last child is already a Text node, while CDATA and
		// comments are still allowed there. Example: for <a>x</a>, TEXT_NODE gives false and
		// COMMENT_NODE gives true.
		if(contextNode.hasChildNodes() && (contextNode.getLastChild() != null)){
			if(contextNode.getLastChild().getNodeType() == Node.TEXT_NODE)
				if(getNodeType() == Node.TEXT_NODE)
					return false;				
		}

		return true;
	}

	public int getNodeType() {
		return nodeType;
	}

	public void setContext(Object selection){
		try{
		
			// Any selection that is not a Node, null included, clears the context, so isValid
			// returns false and execute does nothing.
			if(selection instanceof Node)
				contextNode = (Node) selection;
			else
				contextNode = null;
		}
		finally{
			
		}
	}
}
