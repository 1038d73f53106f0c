package com.prireren.xmlstudio.wsdleditor.model;

/**
 * Wraps any model object as a viewer input; the element comes back exactly as given, possibly
 * null.
 */
public class ViewerInput {
	private Object element;
	public ViewerInput(Object element){
		this.element=element;
	}
	/**
	 * Returns the element.
	 * @return Object
	 */
	public Object getElement() {
		return element;
	}

}
