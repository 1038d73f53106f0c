package com.prireren.schema.model.impl;

import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.XSAnnotation;
import com.prireren.schema.model.XSAttribute;
import com.prireren.schema.model.XSAttributeGroup;
import com.prireren.schema.model.XSObject;
import com.prireren.schema.model.XSWildcard;
import com.prireren.schema.model.property.NameProp;
import com.prireren.schema.model.property.ReferenceProp;

/**
 * Cached arrays are built once and shared with callers; resetCached clears them.
 */
public class AttributeGroup extends ComponentWithID implements XSAttributeGroup
{
	//{Deklarationen
	//{Eigenschaften
	protected NameProp nameProp=null;
	protected ReferenceProp refProp=null;
	//}
	//{Cache
	protected XSAttribute[] attributeUsesCache=null;
	protected XSAttribute[] localAttributeUsesCache=null;
	protected XSAttributeGroup[] localAttributeGroupsCache=null;
	//}
	//}

	//{Konstruktor
	public AttributeGroup(Component parent)
	{
		super(parent);

		//{Eigenschaften zuweisen
		addProperty(refProp=new ReferenceProp(this,"ref",Constants.REF_IDS_ATTRIBUTE_GROUP,true)); //Wert des ref-Attribut
		addProperty(nameProp=new NameProp(this,true)); //Wert des name-Attribut
		//}
	}
	//}

	//{Regel ID
	public int getRuleID()
	{
		return Constants.RULE_ATTRIBUTE_GROUP;
	}
	//}

	//{Id
	public int getComponentID()
	{
		return Constants.ID_ATTRIBUTE_GROUP;
	}
	//}

	//{Referenz auf AttributeGroup auflösen
	public AttributeGroup resolveReferenceAsAttributeGroup()
	{
		return (AttributeGroup)resolveReference();
	}
	//}

	//{Eigenschaftswerte setzen

	//{Name setzen
	public void setName(String name) throws ValidationException
	{
		nameProp.setValue(name);
	}
	//}

	//}

	//{Eigenschaftswerte holen

	//{Name holen
	public String getName()
	{
		return Utils.getName(this);
	}
	//}

	//{Target Namespace holen
	public String getTargetNamespace()
	{
		return Utils.getTargetNamespace(this);
	}
	//}
	//}

	//{Attribute holen
	public XSAttribute[] getAttributeUses()
	{
		// A referencing group whose reference resolves answers with the referenced group's data
		// and uses none of its own caches.
		if (resolveReference() != null)
		{
			return ((XSAttributeGroup)resolveReferenceAsAttributeGroup()).getAttributeUses();
		}

		// The cache holds the flattened result, so changes in a nested group show here only after
		// resetCached is also called on this group.
		if (attributeUsesCache==null)
		{
			// Order: local attributes first, then each nested group's attribute uses in turn,
			// recursively; duplicates are kept. E.g. local a, b and a group with x, y give [a, b,
			// x, y].
			java.util.Vector attributes=new java.util.Vector();

			//{Alle untergeordneten Attribute holen
			Component[] children=getContent(Constants.ID_ATTRIBUTE);
			for(int i=0;i<children.length;i++)
			{
				attributes.addElement(children[i]);
			}
			//}

			//{Alle referenzierten untergeordneten AttributeGroups holen (und deren Attribute)
			children=getContent(Constants.ID_ATTRIBUTE_GROUP);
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
		if (resolveReference() != null)
		{
			return ((XSAttributeGroup)resolveReferenceAsAttributeGroup()).getAttributeWildcard();
		}


		//{Wildcard holen
		Component[] child=getContent(Constants.ID_ANY_ATTRIBUTE);
		// At most one attribute wildcard is expected; several count as none.
		if(child.length!=1)
		{
			return null;
		}
		return (AnyAttribute)child[0];
		//}
	}
	//}

	//{Lokale Attributegroups holen
	public XSAttributeGroup[] getLocalAttributeGroups()
	{
		if (resolveReference() != null)
		{
			return ((XSAttributeGroup)resolveReferenceAsAttributeGroup()).getLocalAttributeGroups();
		}

		if(localAttributeGroupsCache==null)
		{
			java.util.Vector groups=new java.util.Vector();

			// Nested groups are returned as written, with their references unresolved.
			Component[] children=getContent(Constants.ID_ATTRIBUTE_GROUP);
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
		if (resolveReference() != null)
		{
			return ((XSAttributeGroup)resolveReferenceAsAttributeGroup()).getLocalAttributeUses();
		}

		if(localAttributeUsesCache==null)
		{
			java.util.Vector attributes=new java.util.Vector();

			Component[] children=getContent(Constants.ID_ATTRIBUTE);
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

	//{Annotation holen
	public XSAnnotation getAnnotation()
	{
		Component[] child=getContent(Constants.ID_ANNOTATION);
		if(child.length!=1)
		{
			return null;
		}
		return (XSAnnotation)child[0];
	}
	//}

	//{Als Referenz definiert?
	public boolean getReference()
	{
		// Unlike in Attribute, refProp always exists here.
		return refProp.getValue()!=null;
	}
	//}

	//{Referenz auflösen
	public XSObject resolveReference()
	{
		if (!getReference())
		{
			return null;
		}
		else 
		{
			return refProp.getReference();
		}
	}
	//}

	//{Attribute holen
	public XSAttribute getAttribute(String name)
	{
		// Searches only attributes declared directly here, not those reached through nested
		// groups.
		return (XSAttribute)Utils.seekNamed(getLocalAttributeUses(),name);
	}
	//}

	//{Attributgruppen holen
	public XSAttributeGroup getAttributeGroup(String name)
	{
		return (XSAttributeGroup)Utils.seekNamed(getLocalAttributeGroups(),name);
	}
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
