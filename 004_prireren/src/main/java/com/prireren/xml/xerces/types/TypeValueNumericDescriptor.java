/*
 * Describes numeric simple types: CDATA and built-in entities are disabled and exclusive
 * enumeration is enabled. Unless the type is double or float, the constructor turns the min and
 * max facets into enumeration values and chooses a default from them. Bound lookups prefer
 * inclusive facets over exclusive ones.
 */
package com.prireren.xml.xerces.types;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.xerces.xs.XSFacet;
import org.apache.xerces.xs.XSSimpleTypeDefinition;

public class TypeValueNumericDescriptor extends TypeValueBuiltinDescriptor
{
	private List enumValues=Collections.EMPTY_LIST;
	/**
	 * The literal "unbounded" in both the value and the display slot.
	 */
	public static final String[] UNBOUNDED_PAIR=new String[]{"unbounded","unbounded"};
	
	public TypeValueNumericDescriptor(XSSimpleTypeDefinition restriction)
	{
		super(restriction);
		setAllowed("allow.use.cdata",false);
		setAllowed("allow.use.builtin.entities",false);
		setAllowed("allow.use.exlusive.enum",true);
		
		// Double and float get "0.00" and no bound values, so useEnumeartion reports false for
		// them.
		if("double".equals(restriction.getName()) || "float".equals(restriction.getName()))
		{
			setDefaultValue("0.00");
			return;
		}
		
		String lowerBoundval = getLowerBound(true);
    	String upperBoundval = getUpperBound(true);

    	enumValues=new ArrayList(3);
    	addEnumValue(lowerBoundval,lowerBoundval);
    	addEnumValue(upperBoundval,lowerBoundval);
    	
    	setDefaultValue("0");
    	
    	if(lowerBoundval==null && upperBoundval==null)
    	{
    		setDefaultValue("0");
    		return;
    	}
    	
    	// 0, 1 or -1 is preferred as the default, taken from the lower bound first. With
    	// minInclusive 1 and maxInclusive 10 the values are [1,1],[10,10] and the default is "1".
    	// With min 5 and max 0 the default comes from the upper bound as "0".
    	if("1".equals(lowerBoundval) || "0".equals(lowerBoundval) || 
    	   "-1".equals(lowerBoundval))
    	{
    		setDefaultValue(lowerBoundval);
    		return;
    	}
    	
    	if("1".equals(upperBoundval) || "0".equals(upperBoundval) || 
    	   "-1".equals(upperBoundval))
    		setDefaultValue(upperBoundval);
	}
	
	/**
	 * Appends the bound as a {bound, bound} pair, and a null bound normally adds nothing.
	 */
	protected void addEnumValue(String boundval,String lowerBoundval)
	{
		if(boundval==null && enumValues.contains(UNBOUNDED_PAIR))
			;//take it
		else if(boundval==null)
			return;
		enumValues.add(new String[]{boundval,boundval});
	}
	
	/**
	 * With real true this returns the bare lexical value; otherwise it prefixes ">=" for an
	 * inclusive facet or ">" for an exclusive one. It returns null when neither facet exists.
	 */
	protected String getLowerBound(boolean real)
	{
	  	XSFacet boundFacet=getFacet(XSSimpleTypeDefinition.FACET_MININCLUSIVE);
		if(boundFacet!=null)
			return real?boundFacet.getLexicalFacetValue():(">="+boundFacet.getLexicalFacetValue());
		
		boundFacet=getFacet(XSSimpleTypeDefinition.FACET_MINEXCLUSIVE);
		if(boundFacet!=null)
			return real?boundFacet.getLexicalFacetValue():(">"+boundFacet.getLexicalFacetValue());
	  		
		return null;
	}

	/**
	 * Mirrors getLowerBound with "<=" or "<" prefixes.
	 */
	protected String getUpperBound(boolean real)
	{
	  	XSFacet boundFacet=getFacet(XSSimpleTypeDefinition.FACET_MAXINCLUSIVE);
		if(boundFacet!=null)
			return real?(boundFacet.getLexicalFacetValue()):("<="+boundFacet.getLexicalFacetValue());

	  	boundFacet=getFacet(XSSimpleTypeDefinition.FACET_MAXEXCLUSIVE);
		if(boundFacet!=null)
			return real?(boundFacet.getLexicalFacetValue()):("<"+boundFacet.getLexicalFacetValue());
	  		
	  	return null;
	}
	
	
	/**
	 * Reads the fractionDigits facet and returns its lexical value, or null when the facet is
	 * absent.
	 */
	protected String getSingleFacetValue()
	{
		XSFacet singleValFacet=getFacet(XSSimpleTypeDefinition.FACET_FRACTIONDIGITS);
	  	if(singleValFacet==null)
	  		return null;
	  	else
	  		return singleValFacet.getLexicalFacetValue();
	}

	protected List getEnumerationValues()
	{
		return enumValues;
	}
	
	public boolean useEnumeartion()
	{
		return enumValues==null?false: !enumValues.isEmpty();
	}
}
