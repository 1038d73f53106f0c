/*
 * Models an attribute declaration, either top-level under the schema or local, with each of its
 * XML attributes held in a property object registered by the constructor. Only local declarations
 * get ref, use and form properties; top-level ones leave those fields null, and each getter that
 * reads them checks for null first. The type and form getters follow a set ref to the referenced
 * Attribute, while use is always read from this declaration. Constraint and use strings are mapped
 * onto XSConstants codes.
 */
package com.prireren.schema.model.impl;

import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.XSAnnotation;
import com.prireren.schema.model.XSAttribute;
import com.prireren.schema.model.XSConstants;
import com.prireren.schema.model.XSObject;
import com.prireren.schema.model.XSSimpleType;
import com.prireren.schema.model.property.AbstractProp;
import com.prireren.schema.model.property.FormProp;
import com.prireren.schema.model.property.NameProp;
import com.prireren.schema.model.property.ReferenceProp;
import com.prireren.schema.model.property.UseProp;

public class Attribute extends ComponentWithID implements XSAttribute
{
	//{Deklarationen
	//{Eigenschaften
	protected NameProp nameProp=null;
	protected ReferenceProp refProp=null;
	protected ReferenceProp typeProp=null;
	protected AbstractProp defaultProp=null;
	protected AbstractProp fixedProp=null;
	protected UseProp useProp=null;
	protected FormProp formProp=null;
	//}
	//}

	//{Konstruktor
	public Attribute(Component parent)
	{
		super(parent);

		//{Eigenschaften zuweisen
		addProperty(defaultProp=new AbstractProp(this,"default",true));//Wert des default-Attribut
		addProperty(fixedProp=new AbstractProp(this,"fixed",true)); //Wert des fixed-Attribut
		addProperty(nameProp=new NameProp(this,true)); //Wert des name-Attribut
		addProperty(typeProp=new ReferenceProp(this,"type",Constants.REF_IDS_SIMPLE_TYPE,true)); //Wert des type-Attribut

		//Nur wenn es nicht top-level ist
		if (parent.getComponentID()!=Constants.ID_SCHEMA)
		{
			addProperty(refProp=new ReferenceProp(this,"ref",Constants.REF_IDS_ATTRIBUTE,true)); //Ref-Attribut
			addProperty(useProp=new UseProp(this,true)); //Eigenschaft use
			addProperty(formProp=new FormProp(this,"form",true)); //Eigenschaft form
		}
		//}
	}
	//}

	//{Regel ID
	public int getRuleID()
	{
		return Constants.RULE_ATTRIBUTE;
	}
	//}

	//{Id
	public int getComponentID()
	{
		return Constants.ID_ATTRIBUTE;
	}
	//}

	//{Referenz auf Attribute auflösen
	public Attribute resolveReferenceAsAttribute()
	{
		// Returns null when no ref value is set; otherwise the cast expects the reference to be an
		// Attribute.
		return (Attribute)resolveReference();
	}
	//}

	//{Eigenschaften setzen

	//{Name setzen
	public void setName(String name) throws ValidationException
	{
		nameProp.setValue(name);
	}
    //}

	//{Typreferenz setzen
	public SimpleType getReferencedType()
	{
		return (SimpleType)typeProp.getReference();
	}

	public void setReferencedType(SimpleType type)
	{
		//{Attribut setzen, welches auf einen simple type verweist
		if (type==null)
		{
			try
			{
				typeProp.setValue(null);
			}
			catch(ValidationException e)
			{
			}
			typeProp.setReference(null);
		}
		else
		{
			try
			{
				typeProp.setValue(Utils.getQName(this,type));
			}
			catch(ValidationException e)
			{
			}
			typeProp.setReference(type);
		}
		//}
	}
	//}
	
	//}

	//{Eigenschaften holen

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

	//{Typ holen
	public XSSimpleType getType()
	{
		// A resolved ref takes precedence over any local type, so the type comes from the
		// referenced declaration.
		if (resolveReference() != null)
		{
			return ((XSAttribute)resolveReferenceAsAttribute()).getType();
		}
		
        if (typeProp.getValue()!=null)
		{
			return (XSSimpleType)typeProp.getReference();
		}
		else
		{
			// Without a type attribute, the type must come from exactly one nested simple type
			// child; zero or several children give null.
			Component[] child=getContent(Constants.ID_SIMPLE_TYPE);
			if(child.length!=1)
			{
				return null;
			}
			return (XSSimpleType)child[0];
		}
	}	
	//}

	//{Constraint-Typ holen (1: default, 2: fixed, 0: keiner)
	public int getConstraintType()
	{
		// default is checked before fixed, so if both are set the constraint is reported as
		// default.
		if (defaultProp.getValue()!=null)
		{
			return XSConstants.VC_DEFAULT;
		}
		else if (fixedProp.getValue()!=null)
		{
			return XSConstants.VC_FIXED;
		}
		else
		{
			return XSConstants.VC_NONE;
		}
	}
	//}

	//{Constraint-Wert holen
	public String getConstraintValue()
	{
		// With no constraint, neither case matches and the method returns null.
		switch (getConstraintType())
		{
			case XSConstants.VC_DEFAULT:
				return defaultProp.getValue();
			case XSConstants.VC_FIXED:
				return fixedProp.getValue();
		}
		return null;
	}
	//}

	//{Erforderlichkeit holen
	public boolean getRequired()
	{
		if (useProp==null)
		{
			return false;
		}
		else
		{
            String value=useProp.getValue();
			if(value==null)
			{
				return false;
			}
			// Only the exact text required gives true; a top-level declaration or an unset use
			// gives false.
			return value.equals("required");
		}
	}
	//}

	//{Verwendung holen (0: optional, 1: required, 2: prohibited)
	public int getUse()
	{
		if (useProp==null)
		{
			return XSConstants.USE_OPTIONAL;
		}
		else
		{
			String value=useProp.getValue();
			if(value==null)
			{
				return XSConstants.USE_OPTIONAL;
			}
			// For example, use=prohibited gives USE_PROHIBITED, and any text other than required
			// or prohibited falls back to optional.
			if(value.equals("required"))
			{
				return XSConstants.USE_REQUIRED;
			}
			if(value.equals("prohibited"))
			{
				return XSConstants.USE_PROHIBITED;
			}
			return XSConstants.USE_OPTIONAL;
		}
	}
	//}

	//{Form holen
	public int getForm()
	{
		if (resolveReference() != null)
		{
			return ((XSAttribute)resolveReferenceAsAttribute()).getForm();
		}
		else 
		{
			if(formProp==null)
			{
				// With no local form value, the schema root's attributeFormDefault decides.
				return getRoot().getAttributeFormDefault();
			}
			else 
			{
				String value=formProp.getValue();
				if(value==null)
				{
					return getRoot().getAttributeFormDefault();
				}
				// Any value other than qualified, not only unqualified, maps to UNQUALIFIED.
				if(value.equals("qualified"))
				{
					return XSConstants.QUALIFIED;
				}
				return XSConstants.UNQUALIFIED;
			}
		}
	}
	//}

	//{Als Referenz definiert?
	public boolean getReference()
	{
		if (refProp==null)
		{
			return false;
		}
		else 
		{
			// A set ref value is enough here; whether it resolves is left to resolveReference.
			return refProp.getValue()!=null;
		}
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

	//{Annotation holen
	public XSAnnotation getAnnotation()
	{
		Component[] child=getContent(Constants.ID_ANNOTATION);
		// Exactly one annotation child is expected; zero or several give null.
		if(child.length!=1)
		{
			return null;
		}
		return (XSAnnotation)child[0];
	}
	//}
	//}

	//{Cached Values Reset
	protected void resetCached()
	{
	}
	//}
}
