/*
 * A do-nothing property source shared through a lazily created instance: it reports no
 * descriptors, null values and nothing set, and ignores reset and set requests.
 */
package com.prireren.eclipse.uml4xsd.providers;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;

final public class DummyPropertySource implements IPropertySource {
	/**
	 * A shared zero-length array, so callers get an empty result rather than null.
	 */
	private final static IPropertyDescriptor[] EMPTY_DESCRIPTORS = new IPropertyDescriptor[0];
    
    private static IPropertySource instance;
    
    public static IPropertySource getInstance()
    {
        if( instance == null)
        {
            instance = new DummyPropertySource();
        }
        return instance;
    }

    public Object getEditableValue() {
		return null;
	}

	public IPropertyDescriptor[] getPropertyDescriptors() {
		return EMPTY_DESCRIPTORS ;
	}

	public Object getPropertyValue(Object id) {
		return null;
	}

	public boolean isPropertySet(Object id) {
		return false;
	}

	public void resetPropertyValue(Object id) {

	}

	public void setPropertyValue(Object id, Object value) { }

}
