/*
 * Models a loaded XML schema as the root component: it keeps the schema attributes as properties,
 * the prefix table, a link to a default schema holding built-in simple types, and position data
 * from the source file. Qualified names are resolved in steps: getNamespace and getLocalName split
 * the name, and resolveQName first tries the default schema for its namespace. It then walks this
 * schema and its imports via collectVisibleSchemas, and for each schema with the matching target
 * namespace, resolveInSchema searches it plus its includes and redefines. Typed arrays of
 * top-level children are cached on first request; resetCached must run after the content changes,
 * or the getters keep returning the old arrays.
 */
package com.prireren.schema.model.impl;

import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.XSAnnotation;
import com.prireren.schema.model.XSAttribute;
import com.prireren.schema.model.XSAttributeGroup;
import com.prireren.schema.model.XSComplexType;
import com.prireren.schema.model.XSConstants;
import com.prireren.schema.model.XSElement;
import com.prireren.schema.model.XSGroup;
import com.prireren.schema.model.XSLink;
import com.prireren.schema.model.XSNamed;
import com.prireren.schema.model.XSNamespace;
import com.prireren.schema.model.XSNotation;
import com.prireren.schema.model.XSObject;
import com.prireren.schema.model.XSSchema;
import com.prireren.schema.model.XSSimpleType;
import com.prireren.schema.model.XSType;
import com.prireren.schema.model.infoset.Location;
import com.prireren.schema.model.infoset.Storage;
import com.prireren.schema.model.property.AbstractProp;
import com.prireren.schema.model.property.FormProp;
import com.prireren.schema.model.property.ListExProp;
import com.prireren.schema.model.property.URIProp;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Реализация XML-схемы.
 */
public class Schema extends ComponentWithID implements XSSchema
{
	/**
	 * object, для разрешений namespace'ов с локальными
	 * префиксами
	 */
	protected Namespaces namespaces = null;

	/**
	 * Схема по-умолчанию, которая содержит типы для базовых
	 * простых типов (string, integer и т.п.). Может быть null.
	 */
	protected Schema defaultSchema = null;
	
	/**
	 * Имя файла, откуда грузили схему
	 */
	protected String schemaLocation = null;

	/**
	 * Информация о положении тегов/атрибутов в файле, 
	 * с которого была загружена схема
	 */
	protected Storage infoSet = null;

	/**
	 * Processing instructions at the document root; the field starts as an empty array, so this
	 * returns null only if setRootPI was given null.
	 */
	public ProcessInstraction[] getRootPI() {
		return rootPI;
	}

	public void setRootPI(ProcessInstraction[] rootPI) {
		this.rootPI = rootPI;
	}

	public Schema()
	{
		// это значит у схемы нет прародительских компонентов
		super(null);
					
		// Each property is both registered with addProperty and kept in its own field, which the
		// getters below read.
		addProperty(elementFormDefaultProp = new FormProp(this,
							"elementFormDefault",true));
		addProperty(attributeFormDefaultProp = new FormProp(this,
							"attributeFormDefault",true));
		// The third argument of both list properties is a bit mask of XSConstants derivation
		// flags: extension, restriction and substitution for blockDefault, extension and
		// restriction for finalDefault.
		addProperty(blockDefaultProp = new ListExProp(this,
							"blockDefault",(XSConstants.DERIVATION_EXTENSION|XSConstants.DERIVATION_RESTRICTION|XSConstants.DERIVATION_SUBSTITUTION),true));
		addProperty(finalDefaultProp = new ListExProp(this,
							"finalDefault",(XSConstants.DERIVATION_EXTENSION|XSConstants.DERIVATION_RESTRICTION),true));
		addProperty(targetNamespaceProp = new URIProp(this,
							"targetNamespace",true));
		addProperty(versionProp = new AbstractProp(this,
							"version",true));
	}
	
	/**
	 * Возвращает ссылку на схему по умолчанию или null.
	 */
	public Schema getDefaultSchema()
	{
		return defaultSchema;
	}

	/**
	 * Callback for enumerateAll, called once per component visited.
	 */
	public static interface IComponentEnumerator
	{
		public void onComponentFound(Component comp);
	}

	protected void enumerateComponents(Component root,HashMap enumeratedComponents,IComponentEnumerator enumerator)
	{
		// Only schema components are recorded in the map, so a schema reached again through
		// another import, include or redefine is skipped together with its subtree; this ends
		// loops between schemas that refer to each other.
		if (root.getComponentID()==Constants.ID_SCHEMA)
		{
			// каждую схему обходим только один раз
			if (enumeratedComponents.containsKey(root)) return;
			enumeratedComponents.put(root,root);
		}

		// Pre-order: the callback sees a component before any of its children.
		enumerator.onComponentFound(root);

		Component[] sub=root.getContent();
		for (int i=0;i<sub.length;i++) enumerateComponents(sub[i],enumeratedComponents,enumerator);
		
		// переходим в схему, на которую ссылается связь
		if (root instanceof SchemaLink)
		{
			// A link's own children are visited first, then the schema it points to, if one is
			// loaded.
			SchemaLink link=(SchemaLink)root;
			if (link.getSchema()!=null) enumerateComponents((Component) link.getSchema(),enumeratedComponents,enumerator);
		}
	}

	public void enumerateAll(IComponentEnumerator enumerator)
	{
		// A fresh map for each call, so separate enumerations do not affect each other; the walk
		// starts at this schema.
		enumerateComponents(this,new HashMap(),enumerator);
	}

	/**
	 * Возвращает набор информации о положении тегов/атрибутов
	 */
	public Storage getInfoSet()
	{
		// Created on first request, so this never returns null.
		if (infoSet == null)
			infoSet = new Storage();
		return infoSet;
	}

	/**
	 * Устанавливает значение поля schemaLocation
	 */
	public void setSchemaLocation(String value)
	{
		schemaLocation = value;
	}

	/**
	 * Устанавливает значение поля defaultSchema
	 */
	public void setDefaultSchema(Schema value)
	{
		defaultSchema = value;
	}

	/**
	 * Устанавливает значение поля namespaces
	 */
	public void setNamespaces(Namespaces value)
	{
		namespaces = value;
		// Gives the prefix table a back-reference to this schema.
		if (namespaces != null)
			namespaces.setSchema(this);
	}

	/**
	 * Возвращает значение поля namespaces
	 * @return Значение поля namespaces
	 */
	public Namespaces getNamespacesLow()
	{
		return namespaces;
	}

	/**
	 * Возвращает идентификатор правила.
	 */
	public int getRuleID()
	{
		return Constants.RULE_SCHEMA;
	}

	/**
	 * Возвращает идентификатор компонента.
	 */
	public int getComponentID()
	{
		return Constants.ID_SCHEMA;
	}
	
	/**
	 * Рекурсивно собирает схемы, видимые из inSchema.
	 */
	protected void collectSchemas(Schema inSchema, Vector outVector, boolean withImports, boolean withIncludes)
	{
		// The contains check stops repeat visits, so schemas that import or include each other are
		// added once and the recursion ends; a link whose schema is null is skipped here.
		if (inSchema == null || outVector.contains(inSchema))
			return;

		// Depth-first order: a schema comes before everything reached from it, all imported
		// subtrees come before included ones, and included ones before redefined ones.
		outVector.addElement(inSchema);

		if (withImports)
		{
			Component[] items = inSchema.getContent(Constants.ID_IMPORT);
			for (int i=0; i<items.length; i++)
				collectSchemas((Schema) ((SchemaLink) items[i]).getSchema(), outVector, withImports, withIncludes);
		}

		if (withIncludes)
		{
			Component[] items = inSchema.getContent(Constants.ID_INCLUDE);
			for (int i=0; i<items.length; i++)
				collectSchemas((Schema) ((SchemaLink) items[i]).getSchema(), outVector, withImports, withIncludes);
			items = inSchema.getContent(Constants.ID_REDEFINE);
			for (int i=0; i<items.length; i++)
				collectSchemas((Schema) ((SchemaLink) items[i]).getSchema(), outVector, withImports, withIncludes);
		}
	}
	
	/**
	 *	Добавляет элементы, которых нет в "приёмнике" 
	 */
	protected void addAllUnique(Vector outVector, Vector fromVector)
	{
		for (Iterator iterator = fromVector.iterator(); iterator.hasNext();)
		{
			Object item = iterator.next();
			// Vector.contains compares by equals and scans the whole target, so the cost grows
			// with the product of both sizes.
			if (!outVector.contains(item))
				outVector.addElement(item);
		}
	}

	/**
	 *	Добавляет элементы, которых нет в "приёмнике" 
	 */
	protected void addArrayUnique(Vector outVector, Object[] fromArray)
	{
		for (int i=0;i<fromArray.length;i++)
		{
			Object item=fromArray[i];
			if (!outVector.contains(item)) outVector.addElement(item);
		}
	}
	
	/**
	 * Возвращает набор всех схем, видимых из inSchema
	 */
	public Vector collectVisibleSchemas(Schema inSchema, boolean withImports, boolean withIncludes)
	{
		// The first element is inSchema itself; the result is empty when inSchema is null.
		Vector visibles = new Vector();
		collectSchemas(inSchema, visibles, withImports, withIncludes);
		return visibles;
	}

	public Component resolveInSchema(Schema schema,String name,int cid)
	{
		Component nstl=null;
		// Imports are left out: only the schema and the pieces it includes or redefines are
		// searched.
		Vector vSchemas = collectVisibleSchemas(schema,false,true);
		for (Iterator iterator = vSchemas.iterator(); iterator.hasNext();)
		{
			Schema sh=(Schema) iterator.next();
			// cid selects which kind of top-level child is compared, so a type and an element with
			// the same name do not collide.
			Component[] candidates=sh.getContent(cid);
			for (int i=0; i<candidates.length; i++)
			{
				Component cm=candidates[i];
				if (cm instanceof XSNamed)
				{
					XSNamed nmd=(XSNamed)cm;
					if (nmd.getName()!=null)
					{
						// The first match wins, in the order collectSchemas produced, so a
						// definition in the schema itself beats one in an included file.
						if (nmd.getName().equals(name))
						{
							nstl=null;
							return cm;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Возвращает простой тип по имени из схемы по умолчанию
	 * (string, decimal, integer, float и т.п.). Если схемы по умолчанию нет,
	 * тип ищется в этой схеме.
	 */
	public Component resolveDefaultType(String name)
	{
		Schema ds = getDefaultSchema();
		if (ds == null)
			ds = this;
		// Looks only among top-level simple types, by plain local name such as "string".
		return (Component) ds.getSimpleType(name);
	}

	/**
	 * Возвращает namespace для квалифицированного имени.
	 */
	public String getNamespace(Component source, String name) throws ValidationException
	{
		String prefix = null;
		// A colon at index 0, or no colon at all, gives no prefix: "xs:string" yields prefix "xs",
		// while "string" and ":string" yield null.
		int indx = name.indexOf(':');
		if (indx > 0)
			prefix = name.substring(0, indx);

		String namespace = null;
		
		// The xml prefix is fixed by the XML namespaces standard and is answered without
		// consulting the prefix table.
		if (prefix != null && prefix.equals("xml"))
			{
				namespace = "http://www.w3.org/XML/1998/namespace";
				return namespace;
			}
		else
			namespace = namespaces.resolveNamespace(prefix);
		
		// Only a prefixed name that fails to resolve is reported; an unprefixed name may come back
		// as null, meaning no namespace.
		if (namespace == null && prefix != null)
			Utils.throwCannotResolve(source, name);
		
		return namespace;
	}

	/**
	 * Возвращает локальное имя для квалифицированного имени.
	 */
	public String getLocalName(String name)
	{
		// Mirrors the prefix split above: "xs:string" becomes "string", and a name without a colon
		// past index 0 is returned unchanged.
		int indx = name.indexOf(':');
		if (indx > 0)
			name = name.substring(indx + 1);
		return name;
	}

	public Component resolveQName(String name,int cid)
	{
		String ln = getLocalName(name);
		String nmsp = null;
		try 
		{
			// An unresolvable prefix makes this lookup return null instead of passing the
			// exception on.
			nmsp = getNamespace(this,name);
		} 
		catch(ValidationException e)
		{
			return null;
		}
		return resolveQName(nmsp,ln,cid);
		
	}
	
	public Component resolveQName(String namespace,String localName,int cid)
	{
		// Built-in types sit in the default schema, which may bind this namespace to a different
		// prefix. The name is rebuilt with that prefix, for example "xsd:string" if it uses xsd,
		// or left bare when it has none, and is then resolved with the default schema's own prefix
		// table.
		if (namespace != null && defaultSchema != null)
			if (namespace.equals(defaultSchema.getTargetNamespace()))
			{ // В дефолтной схеме хранятся стандартные типы (строка, целое и т.д.)
				String dprefix = defaultSchema.getNamespacesLow().resolvePrefix(namespace);
				if (dprefix == null) dprefix = localName; else dprefix += ":"+localName;
				Component dfsc = defaultSchema.resolveQName(dprefix,cid);
				// A miss in the default schema falls through to the normal search below.
				if (dfsc!=null) return dfsc;
			}
		
		// Includes are not followed here; resolveInSchema adds them for each schema whose
		// namespace matches.
		Vector vSchemas = collectVisibleSchemas(this,true,false);
		
		for (Iterator iterator = vSchemas.iterator(); iterator.hasNext();)
		{
			Schema sh = (Schema) iterator.next();
			String ns1 = sh.getTargetNamespace();
			Component nstl=null;
			// Namespaces match when both are equal strings or both are null; a null against a
			// non-null value never matches.
			if (namespace != null && ns1 != null ?
						namespace.equals(ns1) :
						namespace == null && ns1 == null )
			{
				nstl = resolveInSchema(sh,localName,cid);
				if (nstl!=null) return nstl;
			}
		}
		
		return null;
	}
	
	public String getSchemaLocation()
	{
		return schemaLocation;
	}
	
	public XSNamespace[] getNamespaces()
	{
		// Built once from the prefix table; later changes to that table show only after
		// resetCached.
		if (cachedNamespaces == null)
		{
			int len = namespaces.getNamespaceCount();
			cachedNamespaces = new XSNamespace[len];
			for (int i=0;i<len;i++)
			{
				cachedNamespaces[i] = new XSNamespaceImpl(namespaces.getNamespacePrefix(i),
														  namespaces.getNamespace(i));
			}
		}
		return cachedNamespaces;
	}
	
	public int getElementFormDefault()
	{
		int result = XSConstants.UNQUALIFIED;
		String value = elementFormDefaultProp.getValue();
		// An absent attribute and any value other than "qualified" both give UNQUALIFIED;
		// getAttributeFormDefault below uses the same mapping.
		if (value != null)
		{
			if (value.equals("qualified"))
				result = XSConstants.QUALIFIED;
			else
				result = XSConstants.UNQUALIFIED;
		}
		return result;
	}
	
	public int getAttributeFormDefault()
	{
		int result = XSConstants.UNQUALIFIED;
		String value = attributeFormDefaultProp.getValue();
		if (value != null)
		{
			if (value.equals("qualified"))
				result = XSConstants.QUALIFIED;
			else
				result = XSConstants.UNQUALIFIED;
		}
		return result;
	}
	
	public int getBlockDefault()
	{
		return blockDefaultProp.getListValue(null);
	}

	public int getFinalDefault()
	{
		return finalDefaultProp.getListValue(null);
	}
	
	public String getTargetNamespace()
	{
		return targetNamespaceProp.getValue();
	}
	
	public String getVersion()
	{
		return versionProp.getValue();
	}
	
	public XSAnnotation[] getAnnotations()
	{
		if (cachedAnnotations == null)
		{
			// Filled once from the current top-level children of this kind; every array getter
			// below follows the same cache-then-cast pattern and depends on resetCached after
			// edits.
			Component items[] = getContent(Constants.ID_ANNOTATION);
			cachedAnnotations = new XSAnnotation[items.length];
			for (int i=0;i<items.length;i++)
				cachedAnnotations[i] = (XSAnnotation) items[i];
		}
		return cachedAnnotations;
	}

	public XSAttribute[] getAttributes()
	{
		if (cachedAttributes == null)
		{
			Component items[] = getContent(Constants.ID_ATTRIBUTE);
			cachedAttributes = new XSAttribute[items.length];
			for (int i=0;i<items.length;i++)
				cachedAttributes[i] = (XSAttribute) items[i];
		}
		return cachedAttributes;
	}
	
	public XSAttributeGroup[] getAttributeGroups()
	{
		if (cachedAttributeGroups == null)
		{
			Component items[] = getContent(Constants.ID_ATTRIBUTE_GROUP);
			cachedAttributeGroups = new XSAttributeGroup[items.length];
			for (int i=0;i<items.length;i++)
				cachedAttributeGroups[i] = (XSAttributeGroup) items[i];
		}
		return cachedAttributeGroups;
	}
	
	public XSComplexType[] getComplexTypes()
	{
		if (cachedComplexTypes == null)
		{
			Component items[] = getContent(Constants.ID_COMPLEX_TYPE);
			cachedComplexTypes = new XSComplexType[items.length];
			for (int i=0;i<items.length;i++)
				cachedComplexTypes[i] = (XSComplexType) items[i];
		}
		return cachedComplexTypes;
	}
	
	public XSSimpleType[] getSimpleTypes()
	{
		if (cachedSimpleTypes == null)
		{
			Component items[] = getContent(Constants.ID_SIMPLE_TYPE);
			cachedSimpleTypes = new XSSimpleType[items.length];
			for (int i=0;i<items.length;i++)
				cachedSimpleTypes[i] = (XSSimpleType) items[i];
		}
		return cachedSimpleTypes;
	}
	
	public XSSimpleType getSimpleType(String name)
	{
		// Returns the first simple type whose name equals the argument; a null or empty name gives
		// null.
		return (XSSimpleType) findNamed(getSimpleTypes(), name);
	}

	protected XSObject findNamed(XSObject[] objs, String name)
	{
		// Entries that are not XSNamed, or that have no name, are skipped instead of causing a
		// failure.
		if (objs == null || name == null || name.length() == 0)
			return null;
		for (int i=0;i<objs.length;i++)
			if (objs[i] instanceof XSNamed)
			{
				XSNamed obj = (XSNamed) objs[i];
				String objname = obj.getName();
				if (objname != null && name.equals(objname))
					return obj;
			}
		return null;
	}
	
	public XSElement[] getElements()
	{
		if (cachedElements == null)
		{
			Component items[] = getContent(Constants.ID_ELEMENT);
			cachedElements = new XSElement[items.length];
			for (int i=0;i<items.length;i++)
				cachedElements[i] = (XSElement) items[i];
		}
		return cachedElements;
	}
	
	public XSGroup[] getGroups()
	{
		if (cachedGroups == null)
		{
			Component items[] = getContent(Constants.ID_GROUP);
			cachedGroups = new XSGroup[items.length];
			for (int i=0;i<items.length;i++)
				cachedGroups[i] = (XSGroup) items[i];
		}
		return cachedGroups;
	}
	
	public XSLink[] getImport()
	{
		if (cachedImports == null)
		{
			Component items[] = getContent(Constants.ID_IMPORT);
			cachedImports = new XSLink[items.length];
			for (int i=0;i<items.length;i++)
				cachedImports[i] = (XSLink) items[i];
		}
		return cachedImports;
	}
	
	public XSLink[] getInclude()
	{
		if (cachedIncludes == null)
		{
			Component items[] = getContent(Constants.ID_INCLUDE);
			cachedIncludes = new XSLink[items.length];
			for (int i=0;i<items.length;i++)
				cachedIncludes[i] = (XSLink) items[i];
		}
		return cachedIncludes;
	}
	
	public XSLink[] getRedefine()
	{
		if (cachedRedefines == null)
		{
			Component items[] = getContent(Constants.ID_REDEFINE);
			cachedRedefines = new XSLink[items.length];
			for (int i=0;i<items.length;i++)
				cachedRedefines[i] = (XSLink) items[i];
		}
		return cachedRedefines;
	}
	
	public XSObject[] getRedefinedElements(Vector inlineElements)
	{
		// Clearing the field first means the array is rebuilt on every call, so each call also
		// appends to inlineElements again.
		cachedRedefinedElements = null;
		if (cachedRedefinedElements == null)
		{
			Vector vRedefined = new Vector();
			XSLink[] redefines = getRedefine();
			for (int i=0; i<redefines.length; i++)
			{
				XSObject[] items = redefines[i].getRedefined();
				Schema rSchema = (Schema) redefines[i].getSchema();
				for (int j=0; j<items.length; j++)
				{
					XSObject renamed = null;
					XSObject redefined = items[j];
					// For each redefining component, finds the component it replaces: a redefined
					// type reaches the original through its base type, while a group or attribute
					// group is looked up by the same name among the redefined schema's own
					// definitions.
					switch (((Component)redefined).getComponentID())
					{
						case Constants.ID_COMPLEX_TYPE:
							ComplexType complexType = (ComplexType) redefined;
							renamed = (XSObject) complexType.getBaseType();
							break;
						case Constants.ID_SIMPLE_TYPE:
							SimpleType simpleType = (SimpleType) redefined;
							renamed = (XSObject) simpleType.getBaseType();
							break;
						case Constants.ID_GROUP:
							Group group = (Group) redefined;
							renamed = rSchema.findNamed(rSchema.getGroups(), group.getName());
							break;
						case Constants.ID_ATTRIBUTE_GROUP:
							AttributeGroup attributeGroup = (AttributeGroup) redefined;
							renamed = rSchema.findNamed(rSchema.getAttributeGroups(), attributeGroup.getName());
							break;
					}
					// Kinds other than the four above, and lookups that find nothing, are dropped.
					// When a match is kept, the replaced component goes to the result and the
					// redefining one to inlineElements, so both grow in the same order.
					if (renamed != null)
					{
						vRedefined.addElement(renamed);
						if (inlineElements != null)
							inlineElements.addElement(redefined);
					}
				}
			}
			cachedRedefinedElements = new XSObject[vRedefined.size()];
			vRedefined.toArray(cachedRedefinedElements);
		}
		return cachedRedefinedElements;
	}

	public XSNotation[] getNotations()
	{
		if (cachedNotations == null)
		{
			Component items[] = getContent(Constants.ID_NOTATION);
			cachedNotations = new XSNotation[items.length];
			for (int i=0;i<items.length;i++)
				cachedNotations[i] = (XSNotation) items[i];
		}
		return cachedNotations;
	}

	/**
	 * Осуществляет поиск объекта заданного типа и с заданным именем в дереве схем
	 */
	public XSObject seekObject(String name, int parent)
	{
		// A null name or a negative parent returns null before any schema is collected.
		if (name == null)
			return null;

		if (parent < 0)
			return null;

		// Searches this schema and everything reached through imports, includes and redefines; the
		// first schema whose position data knows the name wins.
		Vector schemas = collectVisibleSchemas(this, true, true);
		for (Iterator iter = schemas.iterator(); iter.hasNext();)
		{
			Schema curSchema = (Schema) iter.next();
			Storage set = curSchema.getInfoSet();
			if (set == null)
				continue;
			Object res = set.getNearest(name, parent);
			if (res != null)
				return (XSObject) res;
		}
		return null;
	}

	public Location getLocation(XSObject object)
	{
		// Same search order as seekObject; returns the location from the first schema that
		// recorded the object.
		Vector schemas = collectVisibleSchemas(this, true, true);
		for (Iterator iter = schemas.iterator(); iter.hasNext();)
		{
			Schema curSchema = (Schema) iter.next();
			Storage set = curSchema.getInfoSet();
			if (set == null)
				continue;
			Location loc = set.getLocation(object);
			if (loc != null)
				return loc;
		}
		return null;
	}

	public XSAttribute getAttribute(String name)
	{
		return (XSAttribute) Utils.seekNamed(getAttributes(), name);
	}
	
	public XSAttributeGroup getAttributeGroup(String name)
	{
		return (XSAttributeGroup) Utils.seekNamed(getAttributeGroups(), name);
	}
	
	public XSElement getElement(String name)
	{
		return (XSElement) Utils.seekNamed(getElements(), name);
	}
	
	public XSGroup getGroup(String name)
	{
		return (XSGroup) Utils.seekNamed(getGroups(), name);
	}
	
	public XSNotation getNotation(String name)
	{
		return (XSNotation) Utils.seekNamed(getNotations(), name);
	}
	
	public XSType getType(String name)
	{
		// Complex types are checked first, so a complex type hides a simple type of the same name.
		XSType xst = (XSType) Utils.seekNamed(getComplexTypes(), name);
		if (xst != null)
			return xst;
		xst = (XSType) Utils.seekNamed(getSimpleTypes(), name);
		if (xst != null)
			return xst;
		return null;
	}

	/**
	 * Сбрасывает все кэши.
	 */
	public void resetCached()
	{
		// Must run after the schema's children change; each getter then rebuilds its array on next
		// use.
		cachedNamespaces = null;
		cachedAnnotations = null;
		cachedElements = null;
		cachedGroups = null;
		cachedAttributes = null;
		cachedAttributeGroups = null;
		cachedComplexTypes = null;
		cachedSimpleTypes = null;
		cachedImports = null;
		cachedIncludes = null;
		cachedRedefines = null;
		cachedNotations = null;
		cachedRedefinedElements = null;
	}
	
	protected class XSNamespaceImpl implements XSNamespace
	{
		protected String prefix;
		protected String namespace;
		
		protected XSNamespaceImpl(String prefix, String namespace)
		{
			this.prefix = prefix;
			// An empty prefix is stored as null, so callers need to test only for null.
			if (this.prefix != null && this.prefix.length() == 0)
				this.prefix = null;
			this.namespace = namespace;
		}
		
		public String getPrefix()
		{
			return prefix;
		}
		
		public String getNamespace()
		{
			return namespace;
		}
	}
	/**
	 * Кэши из интерфейса XSSchema
	 */
	protected XSNamespace[] cachedNamespaces = null;
	/**
	 * Each array stays null until its getter first runs.
	 */
	protected XSAnnotation[] cachedAnnotations = null;
	protected XSElement[] cachedElements = null;
	protected XSGroup[] cachedGroups = null;
	protected XSAttribute[] cachedAttributes = null;
	protected XSAttributeGroup[] cachedAttributeGroups = null;
	protected XSComplexType[] cachedComplexTypes = null;
	protected XSSimpleType[] cachedSimpleTypes = null;
	protected XSLink[] cachedImports = null;
	protected XSLink[] cachedIncludes = null;
	protected XSLink[] cachedRedefines = null;
	protected XSNotation[] cachedNotations = null;
	protected XSObject[] cachedRedefinedElements = null;
	
	/**
	 * Свойства схемы
	 */
	protected FormProp elementFormDefaultProp = null;
	/**
	 * Assigned in the constructor through addProperty.
	 */
	protected FormProp attributeFormDefaultProp = null;
	protected ListExProp blockDefaultProp = null;
	protected ListExProp finalDefaultProp = null;
	protected URIProp targetNamespaceProp = null;
	protected AbstractProp versionProp = null;

	/**
	 * PI записанные в корне.
	 */
	protected ProcessInstraction[] rootPI = new ProcessInstraction[0];

}
