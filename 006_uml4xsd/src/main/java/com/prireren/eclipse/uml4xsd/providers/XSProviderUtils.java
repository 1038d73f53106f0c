/*
 * Static helpers that inspect schema model objects. They map an object to its stereotype string,
 * pick out the element particles of a model group, and test whether a simple type is an
 * enumeration. The stereotype strings are the keys of the association table in XSProviderFactory.
 */
package com.prireren.eclipse.uml4xsd.providers;

import com.prireren.schema.model.XSAttribute;
import com.prireren.schema.model.XSAttributeGroup;
import com.prireren.schema.model.XSComplexType;
import com.prireren.schema.model.XSConstants;
import com.prireren.schema.model.XSElement;
import com.prireren.schema.model.XSFacet;
import com.prireren.schema.model.XSGroup;
import com.prireren.schema.model.XSModelGroup;
import com.prireren.schema.model.XSParticle;
import com.prireren.schema.model.XSSimpleType;

import java.util.ArrayList;
import java.util.List;

public class XSProviderUtils {

	/**
	 * Only direct children are checked, in particle order; elements inside a nested sequence or
	 * choice are not returned.
	 */
	public static XSElement[] getModelElements(XSModelGroup mgroup)
	{
		List result = new ArrayList();
		
		XSParticle[] parts = mgroup.getParticles();
		for(int i = 0; i < parts.length; i++)
		{
			if(parts[i] instanceof XSElement)
				result.add(parts[i]);
		}
		
		return (XSElement[])(result.toArray(new XSElement[result.size()]));
	}
	
	/**
	 * Casts without checking, so callers must pass an XSModelGroup; any compositor other than
	 * sequence or choice maps to "mgroup".
	 */
	public static String getModelGroupClassifier(Object element)
	{
		XSModelGroup mgroup = (XSModelGroup)element;
		
		if(mgroup.getCompositor() == XSConstants.COMPOSITOR_SEQUENCE)
			return XSProviderFactory.STEREOTYPE_SEQUENCE;
		if(mgroup.getCompositor() == XSConstants.COMPOSITOR_CHOICE)
			return XSProviderFactory.STEREOTYPE_CHOICE;
		else
			return XSProviderFactory.STEREOTYPE_MODELGROUP;
	}
	
	/**
	 * The checks run in order, so an object implementing several of these interfaces gets the
	 * first match, e.g. XSModelGroup is tested before XSGroup. Null maps to null, which matches no
	 * table entry.
	 */
	public static Object getObjectClassifier(Object source)
	{
		if(source == null)
			return null;
		
		if(source instanceof XSElement)
			return XSProviderFactory.STEREOTYPE_ELEMENT;
		else if(source instanceof XSComplexType)
			return XSProviderFactory.STEREOTYPE_COMPLEX_TYPE;
		else if(source instanceof XSSimpleType)
			return XSProviderFactory.STEREOTYPE_SIMPLE_TYPE;
		else if(source instanceof XSAttribute)
			return XSProviderFactory.STEREOTYPE_ATTRIBUTE;
		else if(source instanceof XSAttributeGroup)
			return XSProviderFactory.STEREOTYPE_ATTRIBUTE_GROUP;
		else if(source instanceof XSModelGroup)
			return getModelGroupClassifier(source);
		else if(source instanceof XSGroup)
			return XSProviderFactory.STEREOTYPE_GROUP;
		
		return XSProviderFactory.STEREOTYPE_UNKNOWN;		
	}

	public static String getObjectName(Object component) {		
		return XSProviderFactory.getComponentLabelProvider().getObjectName(component);
	}
	
	/**
	 * True only when there is at least one facet and every facet is an enumeration; a type with
	 * enumeration values plus a pattern facet gives false.
	 */
	public static boolean isEnumerationType(XSSimpleType st)
	{
		XSFacet[] facets = st.getDefinedFacets();
		
		if(facets.length == 0)
			return false;
		
		for(int i = 0; i < facets.length; i++)
		{
			// 2048: enumeration facet kind
			if(facets[i].getFacetKind()!= XSConstants.FACET_ENUMERATION)
				return false;
		}
		
		return true;
			
	}
}
