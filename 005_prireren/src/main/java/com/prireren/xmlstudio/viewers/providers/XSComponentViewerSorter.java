package com.prireren.xmlstudio.viewers.providers;

import com.prireren.xmlstudio.xml.schema.PSVIInformationProvider;

import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSObject;
import org.apache.xerces.xs.XSTypeDefinition;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * Orders schema components so element declarations group by their type's category.
 */
public class XSComponentViewerSorter extends ViewerSorter {

    /**
     * Returns the category of the given element. The category is a number used
     * to allocate elements to bins; the bins are arranged in ascending
     * numeric order. The elements within a bin are arranged via a subsequent
     * call to the <code>compare</code> method.
     *
     * @param element the element
     * @return the category
     */
    public int category(Object element) {
    	// Non-schema objects get category 0 and sort before all components.
    	if(!(element instanceof XSObject))
    		return 0;
    	XSObject component = (XSObject)element;
    	switch(component.getType()){
    	case XSConstants.ELEMENT_DECLARATION:
    		XSTypeDefinition td =  PSVIInformationProvider.getDefault().getTypeDefiniton(component);
    		// Declarations without a resolved type, and all other component kinds, sort last.
    		return td==null? Integer.MAX_VALUE: td.getTypeCategory();
    	}
        return Integer.MAX_VALUE;	
    }
}
