/*
 * Defines a template for the plugin's actions. Each constructor calls initAction. run executes the
 * action only when canRun allows it and routes any exception to handleException. Subclasses supply
 * the selection, and getSelectedObject reduces it to one object through SelectionUtils. Several
 * setters have empty bodies here, and subclasses can override them.
 */
package com.prireren.xmlstudio.ide.actions;

import com.prireren.core.utils.log.Debug;
import com.prireren.xmlstudio.ide.MessageManager;
import com.prireren.xmlstudio.ide.editors.IEditorContext;
import com.prireren.xmlstudio.ide.shared.IExtendedLabelProvider;
import com.prireren.xmlstudio.ide.utils.SelectionUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Abstract action for plugin editor action.
 */
public abstract class AbstractXmlStudioAction extends Action{

	public static final String IMAGE_SUFFIX_HOVER = ".hover"; //$NON-NLS-1$
	public static final String IMAGE_SUFFIX_DISABLED = ".disabled"; //$NON-NLS-1$
	
	/**
	 * Every constructor calls the abstract initAction while the object is still being built, so
	 * subclass field initializers and constructor bodies have not run yet when it executes.
	 */
	public AbstractXmlStudioAction(){
		super();
		initAction();
	}
	
	public AbstractXmlStudioAction(String text){
		super(text);
		initAction();
	}

	public AbstractXmlStudioAction(String text, int style){
		super(text, style);
		initAction();
	}

	public AbstractXmlStudioAction(String text, ImageDescriptor image){
		super(text, image);
		initAction();
	}
	
	public void setModel(Object model){
	}

	public void setElement(Object element){
	}

	protected abstract void initAction();
	
	protected abstract boolean canRun();
	
	protected abstract void execute();

	
	protected abstract ISelection getSelection();

	/**
	 * When canRun is false, run returns without calling execute. Exceptions from execute are not
	 * rethrown, so a failure never propagates to the caller of run.
	 */
	public void run(){
		if(!canRun())
			return;
		
		try {
			execute();
		} catch (Exception e) {
			handleException(e);
		}
	}
	
	
	/**
	 * Logs the exception first, then shows an error dialog with message id 46 and the exception.
	 */
	protected void handleException(Exception e){
		Debug.printLog(e);
		MessageManager.getDefault().showErrorMessage(46, e);
	}
	
	protected ISharedImages getSharedImages(){
		return PlatformUI.getWorkbench().getSharedImages();
	}

	public void setLabelProvider(ILabelProvider labelProvider) {
	}
	
	public void setEditorContext(IEditorContext context){
		
	}

	protected IExtendedLabelProvider getExtendedLabelProvider() {
		return null;
	}

	/**
	 * getSelectedObject applies this conversion to the current getSelection result, so overriding
	 * either method changes what subclasses see as the selected object.
	 */
	protected Object toSelectedObject(ISelection selection){
		return SelectionUtils.toSingletonSelection(selection);
	}

	protected Object getSelectedObject(){
		return toSelectedObject(getSelection());
	}
	
	
}
