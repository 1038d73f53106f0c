package com.prireren.eclipse.models;

import org.eclipse.jface.text.IDocument;
import org.xml.sax.ErrorHandler;

/**
 * 
 * Holds the basic methods XML manager should provide implement
 */
public interface IModelWrapper {

	/**
	 * The concrete model, i.e. IDOMModel.
	 */
	Object getModel();
	
	void addElementChangedListener(IEditorModelManagerListener listener);

	void removeElementChangedListener(IEditorModelManagerListener listener);
	
	public boolean isDirty();

	/**
	 * Determines whether the underlying model is valid or not.
	 * 
	 * @return true if the model is valid
	 */
	public boolean isValid();	
	
	/**
	 * Returns true if resource associated with the current model manager
	 * is read only; i.e no save operation are permitted. 
	 * 
	 * @return readOnly status
	 */
	boolean isReadOnly();
		
	/**
	 * Brings the model in line with the document text, reporting problems to the given SAX error
	 * handler.
	 */
	void reconcileModel(IDocument doc, ErrorHandler errorHandler);
	
	public void dispose();

	public void setSystemID(String systemID);

	public String getSystemID();
	
	/**
	 * The base manager only logs that loading is unsupported.
	 */
	public void load();
}
