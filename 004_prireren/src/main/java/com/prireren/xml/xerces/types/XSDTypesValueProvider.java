/*
 * Maps schema components to value descriptors and default values through a lazily created shared
 * instance. Construction caches descriptors for the simple types of the XSD schema namespace and
 * loads three string lists from resource data. Lookups go from elements, attributes and attribute
 * uses to their type definition. A cached descriptor is reused only when it wraps that exact type
 * object; otherwise the factory builds a fresh one on each call. Default values prefer fixed or
 * default constraints over descriptor defaults.
 */
package com.prireren.xml.xerces.types;

import com.prireren.core.utils.StringUtils;
import com.prireren.xml.dom.ext.DOMOperations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.xerces.impl.xs.SchemaGrammar;
import org.apache.xerces.xs.XSAttributeDeclaration;
import org.apache.xerces.xs.XSAttributeUse;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSNamedMap;
import org.apache.xerces.xs.XSObject;
import org.apache.xerces.xs.XSSimpleTypeDefinition;
import org.apache.xerces.xs.XSTypeDefinition;

public class XSDTypesValueProvider
{
	private static XSDTypesValueProvider instance;
	private List attributeOnlyNamespaces=Collections.EMPTY_LIST;
	private List xmlExtensions=Collections.EMPTY_LIST;
	private List grammarExtensions=Collections.EMPTY_LIST;
	
	
	public static final int REQUEST_XML_EXTENSIONS=0x0001;
	public static final int REQUEST_GRAMMAR_EXTENSIONS=0x0002;
	/**
	 * This code has no case in requestList, so it yields the empty list like any unknown request.
	 */
	public static final int REQUEST_NAMESPACES=0x0003;
	
	
	
	/**
	 * Maps a built-in simple type name to its descriptor and is filled once by loadDescriptors.
	 */
	private  Map valueDescriptors=new HashMap();
	

	public static XSDTypesValueProvider getDefault()
	{		return instance==null?(instance=new XSDTypesValueProvider()):instance;	}
	
	
	/**
	 * Complex types are skipped, and the factory is called with false here but with true in
	 * descriptorOf. A null result leaves no cache entry, so that type's lookups go to the factory
	 * on every call.
	 */
	protected void loadDescriptors()
	{
		XSNamedMap typesMap=SchemaGrammar.SG_SchemaNS.getComponents(XSConstants.TYPE_DEFINITION);
		if(typesMap==null)
			return;
		
		for(int i=0;i<typesMap.getLength();i++)
		{
			XSTypeDefinition type=(XSTypeDefinition)typesMap.item(i);
			if(type.getTypeCategory()!=XSTypeDefinition.SIMPLE_TYPE)
				continue;
			ITypeValueDescriptor descriptor=TypeValueDescriptorFactory.getDefault().createValueDescriptor((XSSimpleTypeDefinition)type,false);
			if(descriptor!=null)
				valueDescriptors.put(type.getName(), descriptor);
		}		
	}
	
	
	private XSDTypesValueProvider()
	{
		loadDescriptors();
		
		attributeOnlyNamespaces= Arrays.asList(TypeValueDescriptorFactory.loadStringArray("schema_attr_only.dat",StringUtils.EMPTY_ARRAY));
		xmlExtensions=TypeValueDescriptorFactory.loadStringList("xml-extensions.dat");
		grammarExtensions=TypeValueDescriptorFactory.loadStringList("grammar-extensions.dat");
	}
	
	public List requestList(int request)
	{
		switch(request)
		{
			case REQUEST_XML_EXTENSIONS: return xmlExtensions;
			case REQUEST_GRAMMAR_EXTENSIONS: return grammarExtensions;
			default:
				return Collections.EMPTY_LIST;
		}
	}
	
	protected  ITypeValueDescriptor descriptorOf(XSElementDeclaration elemDecl)
	{
		return descriptorOf(elemDecl.getTypeDefinition());
	}
	
	protected  ITypeValueDescriptor descriptorOf(XSAttributeDeclaration attrDecl)
	{
		return descriptorOf(attrDecl.getTypeDefinition());
	}
	
	/**
	 * An attribute use resolves through its attribute declaration. Null and any other component
	 * kind give null.
	 */
	public  ITypeValueDescriptor getValueDescriptor(XSObject object)
	{
		if(object==null)
				return null;
		
		switch(object.getType())
		{
			case XSConstants.TYPE_DEFINITION:
				return descriptorOf((XSTypeDefinition)object);
			case XSConstants.ELEMENT_DECLARATION :
				return descriptorOf((XSElementDeclaration)object);
			case XSConstants.ATTRIBUTE_DECLARATION :
				return descriptorOf((XSAttributeDeclaration)object);
			case XSConstants.ATTRIBUTE_USE :
				return descriptorOf(((XSAttributeUse)object).getAttrDeclaration());
		}
		return null;
	}
	
	
	/**
	 * The identity check on getType() keeps a same-named type from another schema model from
	 * receiving the cached descriptor. Non-simple types give null, and freshly created descriptors
	 * are not stored.
	 */
	protected  ITypeValueDescriptor descriptorOf(XSTypeDefinition type)
	{
		if(type==null|| type.getTypeCategory()!=XSTypeDefinition.SIMPLE_TYPE)
			return null;
		
		if(valueDescriptors!=null && DOMOperations.XSD_URI.equals(type.getNamespace()))
		{
			ITypeValueDescriptor descriptor=(ITypeValueDescriptor)valueDescriptors.get(type.getName());
			if(descriptor!=null && descriptor.getType()==type)
				return descriptor;
		}
		
		
		ITypeValueDescriptor descriptor=TypeValueDescriptorFactory.getDefault().createValueDescriptor((XSSimpleTypeDefinition)type,true);
		
		return descriptor;
	}
	

	
	/**
	 * A fixed or default constraint wins, and the descriptor default is only consulted without
	 * one.
	 */
	public String getComponentDefaultValue(XSObject object)
	{
		String valConstrainsVal=getValueConstraintFor(object);
		if(valConstrainsVal!=null)
			return valConstrainsVal;

		ITypeValueDescriptor desriptor=getValueDescriptor(object);
		return desriptor==null?null:desriptor.getDefaultValue();
	}
	
	
	/**
	 * The instanceof test rejects only null. For an attribute use, its own constraint wins and the
	 * declaration's is the fallback; a value counts only when its constraint type is not VC_NONE.
	 * Other component kinds give null.
	 */
	public String getValueConstraintFor(XSObject object)
	{
		if(object instanceof XSObject==false)
			return null;
		
		String constraint=null;
		switch(object.getType())
		{
			case XSConstants.ATTRIBUTE_DECLARATION :
				XSAttributeDeclaration attrDeclr=(XSAttributeDeclaration)object;
			    constraint=(attrDeclr.getConstraintValue()==null || attrDeclr.getConstraintType()==XSConstants.VC_NONE)?null:attrDeclr.getConstraintValue();
				break;
			case XSConstants.ATTRIBUTE_USE:
				XSAttributeUse attrUse=(XSAttributeUse)object;
				if(attrUse.getConstraintValue()!=null && attrUse.getConstraintType()!=XSConstants.VC_NONE)
					 constraint=attrUse.getConstraintValue();
				else
				    constraint=(attrUse.getAttrDeclaration().getConstraintValue()==null || attrUse.getAttrDeclaration().getConstraintType()==XSConstants.VC_NONE)?
			    				null:attrUse.getAttrDeclaration().getConstraintValue();
				break;
			case XSConstants.ELEMENT_DECLARATION :
				XSElementDeclaration elementDecl=(XSElementDeclaration)object;
				constraint=(elementDecl.getConstraintValue()==null || elementDecl.getConstraintType()==XSConstants.VC_NONE)?null:elementDecl.getConstraintValue();
		}

		return constraint;	
	}
	
	public boolean isAttributeOnlyNamespace(String namespace)
	{
		if(namespace==null || attributeOnlyNamespaces==null)
			return false;

		return attributeOnlyNamespaces.contains(namespace);
	}
	
	
	/**
	 * Accepts plain strings and {value, display} pairs, keeping the first element of each pair.
	 * Empty arrays, null first elements and other objects are dropped, and a null or empty input
	 * gives EMPTY_ARRAY.
	 */
	public String[] toValues(List enumValues)
	{
		String[] ret;
		if(enumValues==null || enumValues.isEmpty())
			ret=StringUtils.EMPTY_ARRAY;
		else
		{
			ArrayList retList=new ArrayList(enumValues.size());
			for (int i=0;i<enumValues.size();i++)
			{
				Object value=enumValues.get(i);
				if(value instanceof String)
					retList.add(value);
				else if(value instanceof String[])
				{
					String[] val=(String[])value;
					if(val.length==0 || val[0]==null)
						continue;
					retList.add(val[0]);
				}
			}

			ret= StringUtils.toStringArray(retList);
		}

		return ret;
	}
	
}
