package com.prireren.schema.model.impl;

import com.prireren.schema.model.XSAttribute;
import com.prireren.schema.model.XSAttributeGroup;
import com.prireren.schema.model.XSComplexType;
import com.prireren.schema.model.XSConstants;
import com.prireren.schema.model.XSFacet;
import com.prireren.schema.model.XSParticle;
import com.prireren.schema.model.XSType;
import com.prireren.schema.model.XSWildcard;
import com.prireren.schema.model.property.BooleanProp;
import com.prireren.schema.model.property.ListExProp;

/**
 * Caches follow the same rules as in AttributeGroup: built once, shared with callers, cleared by
 * resetCached.
 */
public class ComplexType extends Type implements XSComplexType
{
	//{Deklarationen
	//{Cache
	protected XSAttribute[] attributeUsesCache=null;
	protected XSAttribute[] localAttributeUsesCache=null;
	protected XSAttributeGroup[] localAttributeGroupsCache=null;
	//}
	//{Properties
	protected BooleanProp abstractProp=null;
	protected BooleanProp mixedProp=null;
	protected ListExProp blockProp=null;
	protected ListExProp finalProp=null;
	//}
	//}
	
	//{Konstruktor
	public ComplexType(Component parent)
	{
		super(parent);

		//{Eigenschaften zuweisen
		addProperty(mixedProp=new BooleanProp(this,"mixed",true,false)); //Wert des mixed-Attribut (Default False)

        // abstract, final and block exist only under these parents; otherwise the fields stay null
        // and getAbstract, getFinal and getBlock return false or 0.
        if(parent.getComponentID()==Constants.ID_SCHEMA||parent.getComponentID()==Constants.ID_REDEFINE)
		{
			//{Eigenschaften zuweisen, wenn es sich um dem oberste Level handelt
			addProperty(abstractProp=new BooleanProp(this,"abstract",true,false)); //Wert des abstract-Attribut (Default False)
			addProperty(finalProp=new ListExProp(this,"final",XSConstants.DERIVATION_EXTENSION|XSConstants.DERIVATION_RESTRICTION,true));//Wert des final Attribut (LIST)
			addProperty(blockProp=new ListExProp(this,"block",XSConstants.DERIVATION_EXTENSION|XSConstants.DERIVATION_RESTRICTION,true));//Wert des block Attribut (LIST)
			//}
		}
		//}
	}
	//}

	//{Regel ID
	public int getRuleID()
	{
		return Constants.RULE_COMPLEX_TYPE;
	}
	//}

	//{Id
	public int getComponentID()
	{
		return Constants.ID_COMPLEX_TYPE;
	}
	//}

	//{Inhalt holen
	public ComplexTypeContent getComplexTypeContent()
	{
		Component[] child=getContent(Constants.REF_IDS_COMPLEX_TYPE_CONTENT);
		if(child.length!=1)
		{
			return null;
		}
		return (ComplexTypeContent)child[0];
	}
	//}

	//{Vererbung holen
	public ComplexTypeDerivation getComplexTypeDerivation()
	{
		ComplexTypeContent content=getComplexTypeContent();
		if(content==null)
		{
			return null;
		}
		// The derivation lives inside the content element, so a type without exactly one content
		// child has no derivation.
		Component[] child=content.getContent(Constants.REF_IDS_COMPLEX_TYPE_DERIVATION);
		if(child.length!=1)
		{
			return null;
		}
		return (ComplexTypeDerivation)child[0];
	}
	//}

	//{Hat komplexer Inhalt?
	public boolean isComplexContent()
	{
		ComplexTypeContent content=getComplexTypeContent();
		if(content==null)
		{
			return false;
		}
		if(content.getComponentID()==Constants.ID_COMPLEX_CONTENT)
		{
			return true;
		}
		return false;
	}
	//}

	//{Facetten holen
	public XSFacet[] getDefinedFacets()
	{
		//Facetten gibt es nur bei Restriktion
		if (getDerivationMethod()!=XSConstants.DERIVATION_RESTRICTION)
		{
			// noFacets is shared by every early return, so callers must not modify it.
			return noFacets;
		}

		//Wenn Vererbung in complex content, keine Facetten!
		if (isComplexContent())
		{
			return noFacets;
		}

		//{Vererbung holen
		ComplexTypeDerivation derivation=getComplexTypeDerivation();
		if(derivation==null)
		{
			return noFacets;
		}
		//}

		//{Facetten holen
		Component[] children=derivation.getContent(Constants.REF_IDS_ALL_FACETS);
		//}

		//{Facetten casten und in normales Array setzen
		XSFacet[] result=new XSFacet[children.length];
		for(int i=0;i<children.length;i++)
		{
			result[i]=(Facet)children[i];
		}
		//}

		//{Facetten zurueckgeben
		return result;
		//}
	}
	//}

    //{Basis Typ holen
	public XSType getBaseType()
	{
		ComplexTypeDerivation eigenschaften=getComplexTypeDerivation();
		if(eigenschaften!=null)
		{
			return eigenschaften.getBase();
		}
		return null;
	}
	//}

	//{Ableitungsmethode holen (2: Restriktion, 1: Erweiterung, 0: keine)
	public int getDerivationMethod()
	{
		ComplexTypeDerivation derivation=getComplexTypeDerivation();
		if(derivation!=null)
		{
			// Any derivation other than restriction counts as extension.
			if(derivation.getComponentID() == Constants.ID_RESTRICTION)
			{
				return XSConstants.DERIVATION_RESTRICTION;
			}
			return XSConstants.DERIVATION_EXTENSION;
		}
		return XSConstants.DERIVATION_NONE;
	}
	//}

	//{Final
	public int getFinal()
	{
		// Local types yield 0 without consulting the schema's finalDefault.
		if(finalProp==null)
		{
			return XSConstants.DERIVATION_NONE;
		}
		String defaultValue=getRoot().getProperty("finalDefault").getValue();
		return finalProp.getListValue(defaultValue);
	}
	//}

	//{Block
	public int getBlock()
	{
		// Local types yield 0 without consulting the schema's blockDefault.
		if(blockProp==null)
		{
			return XSConstants.DERIVATION_NONE;
		}
		String defaultValue=getRoot().getProperty("blockDefault").getValue();
		return blockProp.getListValue(defaultValue);
	}
	//}

	//{Mixed
	public boolean getMixed()
	{
		return mixedProp.getBoolean();
	}
	//}

	//{Abstract?
	public boolean getAbstract()
	{
		if(abstractProp==null)
		{
			return false;
		}
		return abstractProp.getBoolean();
	}
	//}
	
	//{Particle holen
	public XSParticle getParticle()
	{
		//{Nachschauen bei Vererbung
        ComplexTypeDerivation derivation=getComplexTypeDerivation();
		Component[] child;
		// With a derivation, the particle sits under the derivation element rather than directly
		// in the type.
		if(derivation==null) //Keine Vererbung
		{
			child=getContent(Constants.REF_IDS_ALL_GROUP);
		}
		else
		{
			child=derivation.getContent(Constants.REF_IDS_ALL_GROUP);
		}
		//}

		//{Anzahl pruefen und Element zurueckgeben, falls nur ein Element da ist
		if(child.length!=1)
		{
			return null;
		}
		return (XSParticle)child[0];
		//}
	}
	//}

	//{Attribute holen
	public XSAttribute[] getAttributeUses()
	{
		if (attributeUsesCache==null)
		{
			// Only attributes declared on this type or its derivation element are collected; those
			// of the base type are not merged in. Nested groups are flattened as in
			// AttributeGroup, duplicates kept.
			java.util.Vector attributes=new java.util.Vector();

			//{Alle untergeordneten Attribute holen
			ComplexTypeDerivation derivation=getComplexTypeDerivation();
			Component[] children;
			if(derivation==null)
			{
				children=getContent(Constants.ID_ATTRIBUTE);
			}
			else 
			{
				children=derivation.getContent(Constants.ID_ATTRIBUTE);
			}
			for(int i=0;i<children.length;i++)
			{
				attributes.addElement(children[i]);
			}
			//}

			//{Alle referenzierten untergeordneten AttributeGroups holen (und deren Attribute)
			children=null;
			if(derivation==null)
			{
				children=getContent(Constants.ID_ATTRIBUTE_GROUP);
			}
			else 
			{
				children=derivation.getContent(Constants.ID_ATTRIBUTE_GROUP);
			}
			for(int i=0;i<children.length;i++)
			{
				//{Alle untergeordneten Atribute dieser Attributegroup holen
				XSAttribute[] refAttributes=((AttributeGroup)children[i]).getAttributeUses();
				//}

				//{Alle gemeinsam in den neuen Stack einfuegen
				for(int j=0;j<refAttributes.length;j++)
				{
					attributes.addElement(refAttributes[j]);
				}
				//}
			}
			//}

			//{ Attribute-Array erzeugen
			attributeUsesCache=new XSAttribute[attributes.size()];
			attributes.toArray(attributeUsesCache);
			//}
		}

		//{ Attribute zurückgeben
		return attributeUsesCache;
 		//}
	}
	//}

	//{Wildcard holen
	public XSWildcard getAttributeWildcard()
	{
		//{ Nachschauen bei Vererbung
		//{Wildcard holen
        ComplexTypeDerivation derivation=getComplexTypeDerivation();
		Component[] children;
		if(derivation==null) //Keine Vererbung
		{
			children=getContent(Constants.ID_ANY_ATTRIBUTE);
		}
		else
		{
			children=derivation.getContent(Constants.ID_ANY_ATTRIBUTE);
		}
		//}

		//{Anzahl pruefen und Element zurueckgeben, falls nur ein Element da ist
		if(children.length!=1)
		{
			return null;
		}
		return (AnyAttribute)children[0];
		//}
	}
	//}

	//{Lokale Attributegroups holen
	public XSAttributeGroup[] getLocalAttributeGroups()
	{
		if(localAttributeGroupsCache==null)
		{
			java.util.Vector groups=new java.util.Vector();

			ComplexTypeDerivation derivation=getComplexTypeDerivation();
			Component[] children;
			if(derivation==null)
			{
				children=getContent(Constants.ID_ATTRIBUTE_GROUP);
			}
			else 
			{
				children=derivation.getContent(Constants.ID_ATTRIBUTE_GROUP);
			}
			for(int i=0;i<children.length;i++)
			{
				groups.addElement(children[i]);
			}

			//{ Gruppen-Array erzeugen
			localAttributeGroupsCache=new XSAttributeGroup[groups.size()];
			groups.toArray(localAttributeGroupsCache);
			//}
		}

		//{ Gruppen zurückgeben
		return localAttributeGroupsCache;
		//}
	}
	//}

	//{Lokale Attribute holen
	public XSAttribute[] getLocalAttributeUses()
	{
		if(localAttributeUsesCache==null)
		{
			java.util.Vector attributes=new java.util.Vector();

			ComplexTypeDerivation derivation=getComplexTypeDerivation();
			Component[] children;
			if(derivation==null)
			{
				children=getContent(Constants.ID_ATTRIBUTE);
			}
			else 
			{
				children=derivation.getContent(Constants.ID_ATTRIBUTE);
			}
			for(int i=0;i<children.length;i++)
			{
				attributes.addElement(children[i]);
			}

			//{ Attribute-Array erzeugen
			localAttributeUsesCache=new XSAttribute[attributes.size()];
			attributes.toArray(localAttributeUsesCache);
			//}
		}

		//{ Attribute zurückgeben
		return localAttributeUsesCache;
		//}
	}
	//}

	//{Content-Typ holen (1: simple, 3: mixed, 0: empty, 2: element only)
	public int getContentType()
	{
        Type baseType=(Type)getBaseType();

		// A simple base type wins over mixed; a mixed type without any particle still yields 3
		// rather than 0.
		if (baseType!=null)
		{
			//{Wenn Basis ein SimpleType ist, hat der Typ einfachen Inhalt
			if (baseType.getComponentID()==Constants.ID_SIMPLE_TYPE)
			{
				return XSConstants.CONTENTTYPE_SIMPLE;
			}
			//}
		}

		if (getMixed())
		{
			return XSConstants.CONTENTTYPE_MIXED;
		}
		else if((getComplexTypeDerivation()==null?getContent(Constants.REF_IDS_ALL_GROUP):getComplexTypeDerivation().getContent(Constants.REF_IDS_ALL_GROUP)).length==0)
		{
			return XSConstants.CONTENTTYPE_EMPTY;
		}

		//{Sonst nur Elemente
		return XSConstants.CONTENTTYPE_ELEMENT;
		//}
	}
	//}

	//{Attribute holen
	public XSAttribute getAttribute(String name)
	{
		// Searches only directly declared attributes, not those reached through attribute groups.
		return (XSAttribute)Utils.seekNamed(getLocalAttributeUses(),name);
	}
	//}

	//{Attributgruppen holen
	public XSAttributeGroup getAttributeGroup(String name)
	{
		return (XSAttributeGroup)Utils.seekNamed(getLocalAttributeGroups(),name);
	}
	//}

	//{Typ

	//{Typ Kategorie holen
	public int getTypeCategory()
	{
		return XSConstants.COMPLEX_TYPE;
	}
	//}
	//}
	
	//{Cached Values Reset
	protected void resetCached()
	{
		attributeUsesCache=null;
		localAttributeUsesCache=null;
		localAttributeGroupsCache=null;
	}
	//}
}
