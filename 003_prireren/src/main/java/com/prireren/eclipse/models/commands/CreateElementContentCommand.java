/*
 * Replaces the content of one element with a node generated from that element's schema
 * declaration, after showing the generated node in a tree dialog. execute runs selectFromDialog,
 * which calls createDialog. createDialog calls getDialogInput, which looks up the PSVI element
 * declaration, loads its subtypes and generates the node, recording any failure in errorMessage.
 * On failure the error is shown instead of the dialog. If the dialog is not cancelled and content
 * exists, doUpdate writes the cached content into the element.
 */
package com.prireren.eclipse.models.commands;

import com.prireren.core.utils.log.Debug;
import com.prireren.eclipse.models.dom.DOMModelContentProvider;
import com.prireren.eclipse.models.dom.DOMModelLabelProvider;
import com.prireren.eclipse.models.dom.DOMNodeUpdateProvider;
import com.prireren.xml.providers.DOMTreeElementCollector;
import com.prireren.xml.xerces.xsd.NamespaceElementProvider;
import com.prireren.xmlstudio.ide.IDEErrorMessages;
import com.prireren.xmlstudio.xml.schema.DOMNodeGeneratorProvider;
import com.prireren.xmlstudio.xml.schema.PSVIInformationProvider;

import org.apache.xerces.xs.XSElementDeclaration;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.dialogs.SelectionDialog;
import org.w3c.dom.Node;

/**
 * Shows a dialog with content generated from the element's schema declaration
 * and replaces the element content with it.
 */

public class CreateElementContentCommand extends DOMDocumentUpdateCommand {
	private Object content;
 	/**
 	 * Set by getDialogInput when generation throws, then read and cleared by selectFromDialog
 	 * right after createDialog returns.
 	 */
 	private String errorMessage=null;

	protected boolean isValidNodeType(int nodeType) {
		return nodeType==Node.ELEMENT_NODE;
	}

	protected ILabelProvider getLabelProvider(){
		return DOMModelLabelProvider.getDefault();
	}

	protected ITreeContentProvider getContentProvider() {
		showError(IDEErrorMessages.getErrorMessage(13));
		return null;
	}

	/**
	 * The generated content is cached in the field before the dialog is built. The input comes
	 * from a second getDialogInput call, so schema generation runs twice per open.
	 */
	protected SelectionDialog createDialog() {
		// content must be set before the dialog is built, because the content provider wraps it
		// and doUpdate later reads it.
		content=getDialogInput();
		ElementTreeSelectionDialog dialog=new ElementTreeSelectionDialog(getShell(),getLabelProvider(),new DOMModelContentProvider((Node)content));
		dialog.setInput(getDialogInput());
		dialog.setTitle(getDialogTitle());
		dialog.setAllowMultiple(false);
		dialog.setMessage("Update content of the '"+getContextNode().getNodeName()+"' element with ...");
		dialog.setStatusLineAboveButtons(true);
		
		return dialog;
	}

	public void execute() {
		selectFromDialog();
	}

 
	protected void selectFromDialog() {
		// Reset so that a message left over from an earlier run cannot stop this one.
		errorMessage=null;
		SelectionDialog dialog=createDialog();
		if(errorMessage!=null){
			showError(errorMessage);
			errorMessage=null;
			return;
		}
		int statusCode=dialog.open();

		// Null content, for example when the node has no element declaration, skips the update
		// even when the dialog was confirmed.
		if (content!=null && statusCode!=Window.CANCEL)//update model only when dialog is not cancelled
			runUpdate(content);
	}
	
	public String getTitle(){
		return "Update Content";
	}
	protected Object getDialogInput() {
		Object content=null;
		Object psviContent=PSVIInformationProvider.getDefault().getPSVIObject(getContextNode());
		try{
			// Nodes whose PSVI object is not an element declaration yield null, which
			// selectFromDialog treats as nothing to apply.
			if(!(psviContent instanceof XSElementDeclaration))
				return null;
			XSElementDeclaration elementDecl=(XSElementDeclaration)psviContent;
			DOMTreeElementCollector elementCollector=new DOMTreeElementCollector();	
			NamespaceElementProvider elementProvider=new NamespaceElementProvider(getContextNode().getNamespaceURI());
			elementProvider.loadElementSubTypes(elementDecl,elementCollector,10);
			content=DOMNodeGeneratorProvider.getDefault().createNodeFromSchema(elementDecl,elementCollector.getRootParticle(),getContextNode().getOwnerDocument());
		}
		catch(Exception e){
			// Falls back to toString when the exception has no message, so any failure leaves
			// errorMessage non-null and the dialog is not opened.
			errorMessage=e.getMessage()!=null?e.getMessage():e.toString();
			Debug.printLog(e);
		} 				
		return content;

	}

	protected void doUpdate(Object newContent) {
		try{
			// Writes the cached field, not the newContent argument. The finally block clears it
			// even if setNodeContent throws, so a later run cannot reuse stale content.
			DOMNodeUpdateProvider.getDefault().setNodeContent(getContextNode(),content, true,true);
		}
		finally{
			content=null;
		}
	}
	protected String getDialogTitle() {
		return "Element Content Generator";
	}
}
