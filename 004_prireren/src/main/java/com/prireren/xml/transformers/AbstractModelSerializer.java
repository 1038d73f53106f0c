package com.prireren.xml.transformers;

import com.prireren.xml.xerces.validator.IModelSerializer;

/**
 *  An abstract model serializer class that is used as a base class
 *  for all model serializers. This one provides a default implementation 
 *  of the methods so you can inherit directy from this one.
 * 
 */
public  class AbstractModelSerializer implements IModelSerializer {
	/* (non-Javadoc)
	 * @see com.prireren.xml.xerces.validator.IModelSerializer#start()
	 */
	public void start() {
	}
	/* (non-Javadoc)
	 * @see com.prireren.xml.xerces.validator.IModelSerializer#end()
	 */
	public void end() {
	}
	/* (non-Javadoc)
	 * @see com.prireren.xml.xerces.validator.IModelSerializer#serializeComponent(Object)
	 */
	public void serializeComponent(Object elementInfo) {
	}
	/* (non-Javadoc)
	 * @see com.prireren.xml.xerces.validator.IModelSerializer#serializeComponentAttributes(Object, Object)
	 */
	public void serializeComponentAttributes(Object element, Object elementInfo) {
	}
	/* (non-Javadoc)
	 * @see com.prireren.xml.xerces.validator.IModelSerializer#serializeComponentContent(Object, Object)
	 */
	public void serializeComponentContent(Object element, Object elementInfo) {
	}
}
