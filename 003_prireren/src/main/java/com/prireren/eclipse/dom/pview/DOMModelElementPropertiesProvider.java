/*
 * Hands the property sheet a source for the selected DOM object. Which of the two shared instances
 * is asked decides whether an element gets the full source or the attributes-only source;
 * attributes get the attribute source, and anything else gets null.
 */
package com.prireren.eclipse.dom.pview;

import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.IPropertySourceProvider;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;

public class DOMModelElementPropertiesProvider implements IPropertySourceProvider {

	private static DOMModelElementPropertiesProvider defaultInstance;
	private static DOMModelElementPropertiesProvider attributesOnlyInstance;
	
	private boolean attributesOnly;
	
	public static IPropertySourceProvider getDefault(){
		if (defaultInstance == null) {
			defaultInstance = new DOMModelElementPropertiesProvider();
		}
		return defaultInstance;
	}
	/**
	 * Lazily creates the second shared instance and flags it so that elements show only their
	 * attributes.
	 */
	public static IPropertySourceProvider getAttributesOnlyDefault()
	{
		if (attributesOnlyInstance == null)
		{
			attributesOnlyInstance = new DOMModelElementPropertiesProvider();
			attributesOnlyInstance.attributesOnly = true;
		}
		
		return attributesOnlyInstance;
	}
										
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.views.properties.IPropertySourceProvider#getPropertySource(java.lang.Object)
	 */
	public IPropertySource getPropertySource(Object object) {
		if (object instanceof Element) {
			if (attributesOnly)
			return new DOMModelElementAttributesSource
						(object);
			else
			return new DOMModelElementPropertiesSource
						(object);
		}
		else
		if (object instanceof Attr)
		return new com.prireren.eclipse.dom.pview.DOMModelAttributePropertiesSource(object);
		
		// Neither an element nor an attribute, so there is no property source and nothing is
		// shown.
		return null;
	}	
}
