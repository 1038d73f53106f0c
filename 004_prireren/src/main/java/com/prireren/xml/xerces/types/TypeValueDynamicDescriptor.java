/*
 * Describes the values a simple schema type accepts and which markup may appear in them. The
 * constructor first gathers enumeration values from the type, its list item type and its union
 * members, then sets the permission flags from the type and those values. The order matters
 * because configureFlags reads enumValues and enumerationDefined. isAllowed answers flag queries,
 * and getDefaultValue walks base types before picking a sample value.
 */
package com.prireren.xml.xerces.types;

import com.prireren.core.utils.StringUtils;
import com.prireren.xml.dom.ext.DOMOperations;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.xerces.xs.StringList;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSObjectList;
import org.apache.xerces.xs.XSSimpleTypeDefinition;
import org.apache.xerces.xs.XSTypeDefinition;

public class TypeValueDynamicDescriptor extends AbstractTypeValueDescriptor
{
	/**
	 * The four allow flags start permissive and are only switched off through setAllowedFlag,
	 * mostly from configureFlags.
	 */
	private boolean allowBuiltinEntities=true;
	private boolean allowCdata=true;
	private boolean allowComment=true;
	private boolean allowExclusiveEnum=true;
	/**
	 * After collection this is true only if every visited type defines an enumeration facet, so it
	 * can be false while enumValues still holds values.
	 */
	private boolean enumerationDefined=false;
	/**
	 * Each entry is a {value, display} pair, and both elements are the same lexical string; it
	 * stays null when the type is null.
	 */
	protected List<String[]> enumValues=null;
	
	
	public TypeValueDynamicDescriptor(XSSimpleTypeDefinition type)
	{
		super(type);
		// cls is the class literal of this class. Comparing it with
		// getClass() runs the setup only for this exact class, because a subclass's fields are not
		// initialised yet while this constructor runs.
		Class<?> cls= TypeValueDynamicDescriptor.class;
		if(this.getClass()==cls)
		{			
			collectEnumerations();
			configureFlags();
		}
	}
	
	/**
	 * Numeric types lose built-in entities and CDATA and skip the later checks. Built-in types
	 * listed in SIMPLE_TYPES_LIST also lose both, which can override what the
	 * list-with-enumeration branch set.
	 */
	protected void configureFlags()
	{
		if(getType()==null)
			return;

		if(getType().getNumeric())
		{
			setAllowedFlag("allow.use.builtin.entities",false);
			setAllowedFlag("allow.use.cdata",false);
			return;
		}

		// For list types with enumerations, entities stay allowed only if hasXMLBuiltInEntities is
		// true for the first string of every non-empty entry; one failing value disables them.
		if(isListWithEnumeration())
		{
			 boolean allowEntities=true;
			 
			 for(int i=0;enumValues!=null && i<enumValues.size();i++)
			 {
				 String [] strings=StringUtils.convertToStringArray(enumValues.get(i));
			     if(strings.length<1)
			    	continue;

			     if (!StringUtils.hasXMLBuiltInEntities(strings[0]))
			 	{
					allowEntities=false;
					break;
			  	}				 
			 }
			 
			 setAllowedFlag("allow.use.cdata",false);
			 setAllowedFlag("allow.use.builtin.entities",allowEntities);
		}

		if(TypeValueDescriptorFactory.isSchemaBuiltInType(getType()))
		{
			if(TypeValueDescriptorFactory.getDefault().SIMPLE_TYPES_LIST.contains(getType().getName()))
			{
				setAllowedFlag("allow.use.builtin.entities",false);
				setAllowedFlag("allow.use.cdata",false);
			}
		}
	}
	
	/**
	 * The flag is set true first and then cleared by addEnumerationValues for any visited type
	 * lacking the facet. The visited list guards against revisiting a type through item or member
	 * references.
	 */
	protected void collectEnumerations()
	{
		enumerationDefined=true;
	
		if(getType()==null)
		{
	        enumerationDefined=false;
	        return;
	    }
		enumValues=new ArrayList<String[]>();
		
	    ArrayList<XSTypeDefinition> variesedTypeList=new ArrayList<XSTypeDefinition>(3);
		collectTypeEnumerations(getType(), variesedTypeList,enumValues);
	}
	
	/**
	 * Adds each lexical enumeration value as a pair, so {"a","b"} becomes [a,a],[b,b].
	 */
	protected void addEnumerationValues(XSSimpleTypeDefinition restriction,List enumList)
	{
		if(restriction==null || enumList==null)
			return;
		
		if(!restriction.isDefinedFacet(XSSimpleTypeDefinition.FACET_ENUMERATION))
		{
				enumerationDefined=false;
				return;
		}
				
		StringList vals=restriction.getLexicalEnumeration();
		for(int i=0;vals!=null && i<vals.getLength();i++)
			enumList.add(new String[]{vals.item(i),vals.item(i)});
	}
	
	/**
	 * A type already in variesedTypeList is skipped, which ends cycles and repeated union members.
	 * List types recurse into their item type, unions into each member that is a simple type
	 * definition, and atomic or absent types stop after their own facets.
	 */
	protected void collectTypeEnumerations(XSSimpleTypeDefinition type, List variesedTypeList,List enumList)
	{	
		 if(enumList==null || type==null || variesedTypeList.contains(type))
				return;
			
		variesedTypeList.add(type);
		addEnumerationValues(type, enumList);
		
		switch(type.getVariety())
		{
			case XSSimpleTypeDefinition.VARIETY_ABSENT:
				break;
			case XSSimpleTypeDefinition.VARIETY_ATOMIC:
				break;
			case XSSimpleTypeDefinition.VARIETY_LIST:
				 XSSimpleTypeDefinition itemType=type.getItemType();
				 if(itemType==null)
			     	return;
				 collectTypeEnumerations(itemType, variesedTypeList, enumList);
				break;
			case XSSimpleTypeDefinition.VARIETY_UNION:
				 XSObjectList membList=type.getMemberTypes();
				 if(membList==null)
			     	return;
				 for(int i=0;i<membList.getLength();i++)
				 {
					 if(membList.item(i).getType()==XSConstants.TYPE_DEFINITION && 
							 ((XSTypeDefinition)membList.item(i)).getTypeCategory()==XSTypeDefinition.SIMPLE_TYPE)
						collectTypeEnumerations((XSSimpleTypeDefinition)membList.item(i), variesedTypeList, enumList);
				 }
				break;
		}
	}
	
	protected List emptyList()
	{
		return Collections.EMPTY_LIST;
	}
	
	protected List getEnumerationValues()
	{
		return enumValues==null?Collections.EMPTY_LIST:enumValues;
	}

	/**
	 * True only when at least one enumeration value was collected from the type or its item or
	 * member types.
	 */
	public boolean useEnumeartion()
	{
		return enumValues==null?false:!enumValues.isEmpty();
	}

	/**
	 * The loop ends when a type is its own base. Complex types outside the XSD namespace are
	 * replaced by their base type, and the first simple type or XSD-namespace type found is passed
	 * to resolveDefaultValue. A null base yields "simple data".
	 */
	public String getDefaultValue()
	{	
		XSTypeDefinition descriptorType=getType();
		while(descriptorType!=descriptorType.getBaseType())
		{
			if(!DOMOperations.XSD_URI.equals(descriptorType.getNamespace()))
			{
				if(descriptorType.getTypeCategory()!=XSTypeDefinition.SIMPLE_TYPE)
				{
					descriptorType=descriptorType.getBaseType();
					if(descriptorType==null)
						return "simple data";
					continue;
				}
				if(((XSSimpleTypeDefinition)descriptorType).getNumeric())
					System.out.println("SS "+descriptorType.getClass()+" "+this.getClass());
			}
			
			return resolveDefaultValue(descriptorType);
		}
		
		return "simple data";	
	}
	
	/**
	 * Only the null check reads the argument, and the name tests use getType(). The order of
	 * preference is the superclass value for "language", then the first enumeration value, then
	 * any superclass default, then a fixed sample per built-in name, and finally "New Value".
	 */
	protected String resolveDefaultValue(XSTypeDefinition descriptorType)
	{
		if(descriptorType==null)
			return null;
		
		if("language".equals(getType().getName()))
			return super.getDefaultValue();
		
		if(enumValues!=null && !enumValues.isEmpty())
			return enumValues.get(0)[0];
		
		String val=super.getDefaultValue();
		if(val!=null)
			return val;
		
		if("NCName".equals(getType().getName()))
			return "name";
		else if("QName".equals(getType().getName()))
			return "xml:qname";
		else if("string".equals(getType().getName()))
			return "str";
		else if("normalizedString".equals(getType().getName()))
			return "value";
		else if("ID".equals(getType().getName()))
			return "ID";
		else if("IDREF".equals(getType().getName()))
			return "IDREF";
		
			System.out.println("GEN DEFAULT VALUE: "+getType() +"   "+ getType().getName()+"  "+
												   getType().getBuiltInKind()+"  "+
												   getType().getNumeric()+"  "+
												   getType().getBaseType());
		return "New Value";
	}
	
	/**
	 * Keys are compared with ==, so only the same String instance matches, such as the identical
	 * literal. Unknown keys are ignored.
	 */
	protected final void setAllowedFlag(String attribute ,boolean allow)
	{
		if("allow.use.builtin.entities"==attribute)
			this.allowBuiltinEntities=allow;
		else if("allow.use.cdata"==attribute)
	    	this.allowCdata=allow;
		else if("allow.use.comment"==attribute)
	    	this.allowComment=allow;
		else if("allow.use.exlusive.enum"==attribute)
	    	this.allowExclusiveEnum=allow;
	}
	
	protected boolean isListWithEnumeration()
	{
		if(getType()!=null && getType().getVariety()==XSSimpleTypeDefinition.VARIETY_LIST)
			return enumerationDefined;
		else return false;
	}
	
	
	
	/**
	 * Exclusive enumeration is reported as false for list types with enumerations even when its
	 * flag is true. Other keys go to the superclass.
	 */
	public boolean isAllowed(Object param)
	{
		if(param=="allow.use.builtin.entities")
			return allowBuiltinEntities;
		else if(param=="allow.use.cdata")
			return allowCdata;
		else if(param=="allow.use.comment")
			return allowComment;
		else if(param=="allow.use.exlusive.enum")
			return allowExclusiveEnum && ! isListWithEnumeration();
		else return super.isAllowed(param);
	}
}
