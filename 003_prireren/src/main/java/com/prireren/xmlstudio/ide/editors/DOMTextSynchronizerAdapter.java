package com.prireren.xmlstudio.ide.editors;

import com.prireren.core.utils.log.Debug;
import com.prireren.eclipse.models.dom.DOMCoreProvider;
import com.prireren.eclipse.models.dom.DOMSourceSelectionProvider;
import com.prireren.xml.dom.events.DOMOperationEvent;
import com.prireren.xml.dom.events.DOMOperationEventListenerAdapter;
import com.prireren.xml.dom.serializer.DOMSerializerManager;
import com.prireren.xmlstudio.ide.IDEErrorMessages;
import com.prireren.xmlstudio.ide.reconciler.AbstractXmlReconcilingStrategy;

import java.io.IOException;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.viewers.ISelection;
import org.w3c.dom.Attr;
import org.w3c.dom.Node;

/**
 * Mirrors each DOM operation on the bound node as a text replacement in the bound IDocument. Every
 * successful replacement marks the model state with TEXT_MODEL_LOCKED.
 */
public class DOMTextSynchronizerAdapter extends DOMOperationEventListenerAdapter
{
	/**
	 * Special LOCK object which is sent as parameter with the model state updates to the {@link DOMCoreProvider}.
	 * A distinct string instance is used so that it is compared by identity.
	 */
	
	public final Object TEXT_MODEL_LOCKED = new String ("text-editor.reconciler");
	
	/**
	 * Connects a model event DOM element with XML document tree 
	 */
	private Node domNode;
	
	/**
	 * Synchronize and Replace operations are executed into this document model
	 */
	private IDocument document;
	
	/**
	 * Force a reconciling when an operation is perfomed into this document
	 */
	private AbstractXmlReconcilingStrategy reconcilingStrategy;
	
	public void setReconcilingStrategy(AbstractXmlReconcilingStrategy st)
	{
		this.reconcilingStrategy = st;
	}
	/**
	 * Check if the document is changed or model is replace
	 */
	private DocumentChangedListenerAdapter documentListener =  new DocumentChangedListenerAdapter();
	/**
	 * Text document model 
	 */
	protected IDocument getDocument()
	{
		return document;
	}
	

	/**
	 * Set the text document and the DOM node that are kept synchronized
	 */
	public void setDocument(IDocument document,Node domNode)
	{
		// The document listener and the DOM event registration move only when a different document
		// or node is passed. A null document leaves no listener attached.
		if(this.document != document)
		{
			if(this.document != null)
			{
				this.document.removeDocumentListener(documentListener);
			}
			
		}
		if(this.domNode  != domNode)
		{
			if(this.domNode  != null)
			{
				DOMOperationEvent.uninstall(this.domNode ,this,"dom.operation.event");
			}
			DOMOperationEvent.install(domNode,this,"dom.operation.event");
		}
		this.document = document;
		this.domNode = domNode;
		if(document != null)
			this.document.addDocumentListener(documentListener);
		DOMOperationEvent.install(domNode,this,"dom.operation.event");	
	}
	/**
	 * Start text reconciler
	 */
	public void notifyStartTextReconciler()
	{
		//to be override into reconciler editor actions
	}
	/**
	 * End text reconciler
	 */
	public void notifyEndTextReconciler()
	{
		//to be override into reconciler editor actions
	}
		
	/*
	 * DOM Text update operation 
	 */
	
	
	/**
	 * Remove a node content in text editor
	 */
	protected void onRemove(DOMOperationEvent ev) 
	{
		ISelection selection = DOMSourceSelectionProvider.getDefault().getNodeSelection(
				ev.getOldNode(),ev.getAffectedNodeParent(), getDocument(),true);
		Position position = DOMSourceSelectionProvider.getDefault().toSelectionPosition(selection);
		if(position == null)
		{
			this.reportNodeError(ev.getOldNode());
			return;
		}	
		this.replaceText(position.getOffset(), position.getLength(),
				"", ev.getOldNode());
	}
	
	/**
	 * Rename a name of an element 
	 * 
	 * Old     new
	 * <item,
	 * be that:
	 * 
	 * <change,
	 * 
	 */
	protected void onRename(DOMOperationEvent ev) 
	{
		// Elements are renamed by rebuilding their whole source text. Other node types only have
		// their name regions replaced.
		Position positions[] = null;	
		//special handle for element only
		if(ev.getOldNode() != null && ev.getOldNode().getNodeType() == Node.ELEMENT_NODE)
		{
			this.replaceElement(ev.getOldNode(),ev.getNewAffectedNode());
			return;
		}	
		try
		{
			positions =  DOMSourceSelectionProvider.getDefault().getNodeNamePosition(ev.getOldNode(),
				ev.getAffectedNodeParent(), getDocument());
		}
		catch(Exception ex)
		{
			this.reportNodeError(ev.getOldNode());
		}
		if(positions == null)
		{
			this.reportNodeError(ev.getOldNode());
			return;
		}
		
		// Regions are replaced from last to first, so earlier offsets stay valid when the new name
		// differs in length. Only the first replacement checks for concurrent modification.
		boolean checkConcurent = true;
		//lock editor to secure that no sync process is not perfomed!
		synchronized(document)
		{
			//apply regions updates.
			for(int index = positions.length - 1;index >= 0;index--)
			{
				this.replaceText(positions[index].getOffset(), positions[index].getLength(),
						ev.getNewAffectedNode().getNodeName(),ev.getNewAffectedNode(),checkConcurent);
				checkConcurent = false;
			}
		}	
	}	
	
	/**
	 * Reserializes the node with no indentation and overwrites its whole source region. Returns
	 * false instead of throwing when the region is missing or serialization fails.
	 */
	protected boolean tryReplaceNode(Node node)
	{
		try
		{
			ISelection selection = DOMSourceSelectionProvider.getDefault().getNodeSelection(node,getDocument(),true);
			Position position = DOMSourceSelectionProvider.getDefault().toSelectionPosition(selection);
			if(position == null)
			{
				return false;
			}
			String content = DOMSerializerManager.getDefault().buildNodeContent(node,0,null);
			this.replaceText(position.getOffset(), position.getLength(), content,node);
			return true;
		}
		catch(Exception ex)
		{
			return false;
		}
		
		
	}
	/**
	 * Add an element to text editor
	 */
	protected void onInsert(DOMOperationEvent ev) 
	{
		if(ev.getNewAffectedNode().getNodeType() == Node.ELEMENT_NODE)
		{
			Node newElement = ev.getNewAffectedNode();
			// If the parent has no source text, the parent is rebuilt as a whole, which includes
			// the new element. Only if that also fails is the element reported.
			if(!DOMSourceSelectionProvider.getDefault().hasSourceContent(newElement.getParentNode()))
			{
				//Try to rebuild parent selection!
				boolean hasParent = tryReplaceNode(newElement.getParentNode());
				if(hasParent)
					return;
				//Source parent is not found
				reportNodeError(newElement);
				return;
			}
			int anchorPosition = DOMSourceSelectionProvider.getDefault().computeInsertNodeAnchor(newElement,getDocument());	
			
			//replace text into text editor
			String content = null;
			try
			{
				content = DOMSerializerManager.getDefault().buildNodeContent(newElement,0,null);
			}
			catch(IOException ex)
			{
				this.reportError(IDEErrorMessages.getErrorMessage(55) + ev);
				return;
			}
			// An anchor of -1 means no insertion point was found, and the element is not written
			// to the text.
			if(anchorPosition  !=  -1)
			{
				// The leading newline puts the new element on a line of its own.
				this.replaceText(anchorPosition,0,"\n" + content, newElement);
			}
		}
		else if(ev.getNewAffectedNode().getNodeType() == Node.ATTRIBUTE_NODE)
		{
			Attr newAttr = (Attr)ev.getNewAffectedNode();
			//the node tag for this attribute exists into text editor
			ISelection selection = DOMSourceSelectionProvider.getDefault().getNodeSelection(newAttr.getOwnerElement(),getDocument(),false);
			// An attribute that already appears in the owner's tag is handled as a value change,
			// not an insertion.
			if(DOMSourceSelectionProvider.getDefault().containsAttribute(newAttr,selection,getDocument()))
			{
				//it is a replace attribute operation
				this.replaceNodeValue(newAttr);
				return;
			}
			
			//it is add attribut into parent element
			Position positions[] = null;	
			try
			{
				positions = DOMSourceSelectionProvider.getDefault().getNodeNamePosition(newAttr.getOwnerElement(),
						null , getDocument());
			}
			catch(Exception ex)
			{
				this.reportNodeError(newAttr);
			}
			if(positions == null)
			{
				this.reportNodeError(newAttr);
				return;
			}
			//Append attribute to DOM tree
			String content = null;
			try
			{
				content = DOMSerializerManager.getDefault().buildNodeContent(newAttr,0,null);
			}
			catch(IOException ex)
			{
				this.reportNodeError(newAttr);
				return;
			}
			//adds a space between name and attribute for a better reading format
			this.replaceText(positions[0].getOffset() + positions[0].length,0," " + content, newAttr);
		}
		else
			this.reportError(IDEErrorMessages.getErrorMessage(55) + ev);
	}
	
	/**
	 * Call replace node value for attributes, rebuild the text of elements.
	 * @param ev
	 */
	protected void onContent(DOMOperationEvent ev)
	{
		Node node = ev.getOldNode();
		if(node.getNodeType() == Node.ATTRIBUTE_NODE)
		{
			this.replaceNodeValue(node);
		}
		else if(node.getNodeType() == Node.ELEMENT_NODE)
		{
			boolean hasChild  = tryReplaceNode(node);
			if(hasChild)
			{
				return;
			}
			else
			{
				this.reportError(IDEErrorMessages.getErrorMessage(55) + ev);
				return;
			}
			
		}
		else 
		{	
			this.reportError(IDEErrorMessages.getErrorMessage(55) + ev);
			return;
		}
	}	
	/** 
	 * Mark text as synchronized with model 
	 */
	public void notifyModelTextSync(DOMOperationEvent ev) 
	{
		//sync the model state with DOM tree
		DOMCoreProvider.getDefault().updateModelState(this.domNode,this.TEXT_MODEL_LOCKED ,true);
	}
		
	/**
	 * Replace a value into text editor 
	 */
	protected void replaceNodeValue(Node node) 
	{	
		ISelection selection = DOMSourceSelectionProvider.getDefault().getNodeContentSelection(node,getDocument(),false);
		Position position = DOMSourceSelectionProvider.getDefault().toSelectionPosition(selection);
		if(position == null)
		{
			this.reportNodeError(node);
			return;
		}	
		this.replaceText(position.getOffset(), position.getLength(),node.getNodeValue(),node);
	}
	
	/**
	 * This overload always runs the concurrent-modification check first.
	 */
	protected void replaceText(int offset ,int length ,String content,Node node) 
	{
		replaceText(offset, length, content, node,true);
	}
	/**
	 * Replace a region into text editor .
	 */
	private void replaceText(int offset ,int length ,String content,Node node,boolean checkConcurent) 
	{
		
		//check for lock value into DOM State provider
		if(checkConcurent)
			this.checkConcurentModification(this.domNode,null);
		try
		{	
			// The text replace and the model-state update run under the document's monitor.
			// renameNode already holds it, and Java monitors are reentrant.
			synchronized(this.getDocument())
			{
				getDocument().replace(offset, length, content);
				//sync the model state with DOM tree
				DOMCoreProvider.getDefault().updateModelState(this.domNode,this.TEXT_MODEL_LOCKED ,true);
			}
		}
		catch(BadLocationException ex)
		{
			// On a bad offset only an error is reported, and the model state is not updated.
			this.reportReplaceError(node,ex);
		}
	}
	
	/**
	 * Check if concurent modification is perfomed on text document.
	 * 
	 * @param node
	 */
	public void checkConcurentModification(Node node,Object additionalInfo)
	{
		// This check only reports a problem; the caller's replacement still goes ahead.
		boolean isLock = DOMCoreProvider.getDefault().isModelSynchronized(node,additionalInfo);
		if(!isLock)
		{
			this.reportConcurrentModification(node);
		}
	}
	
	protected void reportConcurrentModification(Node node)
	{
		//Can happen if two perform updates are done ,one from text view and other from a viewer
		this.printError(IDEErrorMessages.getErrorMessage(56) + node);
	}
	
	protected void reportNodeError(Node node)
	{
		this.printError(IDEErrorMessages.getErrorMessage(57) + node);
	}
	
	protected void reportReplaceError(Node node, Exception ex)
	{
		this.printError(IDEErrorMessages.getErrorMessage(58) + node + " . " + ex.getMessage());
	}
	
	protected void reportError(String err)
	{
		this.printError(err);
	}
	
	protected void printError(String err)
	{
		Debug.printError(err);
	}
	
	/**
	 * Replace node element with new one.
	 */
	protected void onRewrite(DOMOperationEvent ev) 
	{
		Node node = ev.getOldNode();
		try
		{
			ISelection selection = DOMSourceSelectionProvider.getDefault().getNodeSelection(node,getDocument(),true);
			Position position = DOMSourceSelectionProvider.getDefault().toSelectionPosition(selection);
			if(position == null || node == null)
			{
				this.reportNodeError(node);
				return;
			}	
			//replace text with content
			this.replaceText(position.getOffset(), position.getLength(), 
						buildContent(position.getOffset(), position.getLength(),node),
						node);
		}
		catch(Exception ex)
		{
			Debug.printLog(ex);
		}
	}
	
	/**
	 * Gives the serializer the existing text and the column of the offset. For example, a line
	 * starting at 100 and an offset of 104 give column 4. If reading fails, the column stays 0 and
	 * the text stays null.
	 */
	protected String buildContent(int offset,int length,Node node)throws IOException
	{
		String content = null;
		int offsetInLine = 0;
		try
		{
			content = getDocument().get(offset,length);
			int line = getDocument().getLineOfOffset(offset);
			offsetInLine = offset - getDocument().getLineOffset(line); 
		}
		catch(Exception ex)
		{
			//do nothing
		}
		return DOMSerializerManager.getDefault().buildNodeContent(node,offsetInLine,content);
	}
	
	
	/**
	 * Replace a region into text editor with selected element.
	 * @param oldNode
	 * @param newNode
	 */
	protected void replaceElement(Node oldNode,Node newNode) 
	{
		try
		{
			ISelection selection = DOMSourceSelectionProvider.getDefault().getNodeSelection(oldNode,getDocument(),true);
			Position position = DOMSourceSelectionProvider.getDefault().toSelectionPosition(selection);
			if(position == null || oldNode == null)
			{
				this.reportNodeError(oldNode);
				return;
			}
			String content = buildContent(position.getOffset(), position.getLength(),newNode);
			this.replaceText(position.getOffset(), position.getLength(),content ,newNode);
		}
		catch(Exception ex)
		{
			Debug.printLog(ex);
			return;
		}
	}
	
	/*
	 *Operation filter 
	 */
	protected void afterHandling(DOMOperationEvent ev)
	{
		if(reconcilingStrategy == null)
			return;
		// The cases fall through to a single call, so only these operation IDs force reconciling.
		switch (ev.getOperationID())
		{
			case DOMOperationEvent.RENAME_NODE_ID :
					
			case DOMOperationEvent.REMOVE_NODE_ID :
			
			case DOMOperationEvent.INSERT_NODE_ID :
				
			case DOMOperationEvent.REMOVE_NODE_CONTENT :
				
			case DOMOperationEvent.SET_NODE_CONTENT :
			
			case DOMOperationEvent.DOM_COPY_NODE :
			
			case DOMOperationEvent.DOM_MOVE_NODE :
				
			case DOMOperationEvent.DOM_REWRITE_NODE :
			
			case DOMOperationEvent.TEXT_SYNC :
				reconcilingStrategy.forceReconciling();

		}

	}
	
	public void dispose()
	{
		if(domNode != null )
		{
			DOMOperationEvent.uninstall(domNode,this,"dom.operation.event");
		}
		if(document !=null)
			document.removeDocumentListener(documentListener);
		domNode = null;
		document = null;
		documentListener = null;
		this.reconcilingStrategy =null;
	}

	
	//-------------------------------------------------------------------------------------
	class DocumentChangedListenerAdapter implements IDocumentListener
	{
		public void documentAboutToBeChanged(DocumentEvent event)
		{}

		public void documentChanged(DocumentEvent event)
		{
		}
	}
}
