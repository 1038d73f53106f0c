package com.prireren.eclipse.models;

/**
 * Maps an adaptable object to its model, returned untyped.
 */
public interface IModelManagerProvider {
			
	/**
	 * Returns model wrapper ( i.e. such as IDOMModel ) for the appropriate <b>adaptable</b> object. 
	 * 
	 * @param adaptable
	 * @return model
	 */
	Object  getModel(Object adaptable);
	
}
