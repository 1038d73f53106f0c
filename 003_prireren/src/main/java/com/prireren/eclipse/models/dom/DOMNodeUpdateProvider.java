package com.prireren.eclipse.models.dom;

import com.prireren.xml.dom.ext.XmlModelException;
import com.prireren.xml.providers.AbstractNodeUpdateManager;
import com.prireren.xml.providers.INodeUpdateManager;
import com.prireren.xmlstudio.ide.IDEErrorMessages;
import com.prireren.xmlstudio.ide.editors.EditorModelProvider;

import org.w3c.dom.Node;

public class DOMNodeUpdateProvider extends AbstractNodeUpdateManager{

	private static DOMNodeUpdateProvider defaultInstance=null;
	public static INodeUpdateManager getDefault(){
		if (defaultInstance==null){
			defaultInstance = new DOMNodeUpdateProvider();
		}
		return defaultInstance;
	}
	
	/**
	 * Joins error message 4 and the given detail with a newline.
	 */
	protected void process(String message) {
		throw new XmlModelException(IDEErrorMessages.getErrorMessage(4) +"\n"+ message);
	}
	
	protected void handleUnsupportedNode(Node node) {
		process(IDEErrorMessages.getErrorMessage(39)+node);
		
	}
	
	public void onOperationCompleted(Node node) {
		// The editor model is synchronized with the node first, before notifyDocumentChanged is called.
		EditorModelProvider.getDefault().ensureSynchronized(node);
		notifyDocumentChanged(node);
	}

	/**
	 * Chooses the message by type code: 257 has its own message, 258 (a node moved to its own
	 * place) is not reported, and any other code gets message 2. The node text is appended after
	 * a space.
	 */
	protected void reportError(String key, int type, Node node) {
	  String mess=null;	
	  switch(type){
	  	case UPDATE_MANAGER_ERROR_UPDATE_UNBOUND_NODE:{
	  		mess=IDEErrorMessages.getErrorMessage(38)+" "+node ;
		    break;
	  	}
	  	case UPDATE_MANAGER_ERROR_MOVE_NODE_ITSELF:{
	  		// a node moved to the place it already holds: nothing changes and nothing failed
	  		return;
	  	}
	  	default:{
	  		mess=IDEErrorMessages.getErrorMessage(2)+" "+node;
	  	}
	  }
	  process(mess);
	}

	
	
	
}
