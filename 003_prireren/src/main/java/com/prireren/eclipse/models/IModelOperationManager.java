/*
 * Edit operations on a model's nodes, each given the model and the IDocument holding its text, for
 * renaming, removing, updating and inserting nodes.
 */
package com.prireren.eclipse.models;

import org.eclipse.jface.text.IDocument;

public interface IModelOperationManager {
		
	void rename(Object model, Object node, IDocument document, String location);

	void remove(Object model, Object node, IDocument document); 
	
	void update(Object model, Object oldNode, IDocument document, Object source);

	void insert(Object model, Object parent, Object child, IDocument document, Object inputContainer);
}
