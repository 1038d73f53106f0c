package com.prireren.schema.model.impl;

import com.prireren.schema.Messages;
import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.XSConstants;
import com.prireren.schema.model.XSNamed;
import com.prireren.schema.model.XSObject;
import com.prireren.schema.model.XSReference;
import com.prireren.schema.model.property.AbstractProp;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class is used internal from the implementation only.<br>
 */
public class Utils {
	protected static HashMap componentIds = null;

	/**
	 * These are the placeholder names that the throw methods below pass to
	 * Messages.setInternalVariable. Renaming one means changing every message template that uses
	 * it.
	 */
	protected final static String locationToken = "%location";
	protected final static String namespaceToken = "%namespace";
	protected final static String componentToken = "%component";
	protected final static String addComponentToken = "%addcomponent";
	protected final static String annotationToken = "%annotation";
	protected final static String parentToken = "%parent";
	protected final static String valueToken = "%value";
	protected final static String addValueToken = "%addvalue";
	protected final static String minValueToken = "%minvalue";
	protected final static String maxValueToken = "%maxvalue";
	protected final static String nameToken = "%name";
	protected final static String addNameToken = "%addname";
	protected final static String prefixToken = "%prefix";

	/**
	 * This is an internal method to get a component from an array<br>
	 * by specifying the name.<br>
	 * @param ar the direct array of the children
	 * @param name the name for which is searched
	 * @return the found component or null if not found
	 */
	public static XSObject seekNamed(XSObject[] ar, String name) {
		// ar must not be null. Entries that are not XSNamed, or whose name is null, are skipped.
		// If names repeat, the first match wins, and a null name never matches anything.
		for (int x = 0; x < ar.length; x++)
			if (ar[x] instanceof XSNamed) {
				XSNamed named = (XSNamed)ar[x];
				if (named.getName() != null && named.getName().equals(name))
					return named;
			}

		return null;
	}

	/**
	 * Gets the qname for a component<br>
	 * @param parent the parent from the component<br>
	 * @param other the component with the name
	 * @return the complete qname
	 */
	public static String getQName(Component parent, XSNamed other) {
		// If the parent has no root schema, or the namespace resolves to no prefix or to "", the
		// plain name is returned. For example, prefix "xs" with name "string" gives "xs:string".
		String prefixName = null;
		Schema base = parent.getRoot();

		if (base != null)
			prefixName = base.getNamespacesLow().resolvePrefix(other.getTargetNamespace());

		if (prefixName == null || prefixName.length() == 0)
			return other.getName();
		else
			return prefixName + ":" + other.getName();
	}

	/**
	 * This returns the name for a specific component<br>
	 * @param baseobj the component
	 * @return the found name
 	 */
	public static String getName(XSObject baseobj) {
		// For a reference that resolves, the name of the target is returned. An unresolved
		// reference falls through and uses its own "name" property.
		if (baseobj instanceof XSReference) {
			XSReference base = (XSReference)baseobj;
			if (base.getReference()) {
				XSNamed ret = (XSNamed)base.resolveReference();
				if (ret != null)
					return ret.getName();
			}
		}
		
		// Anything that reaches this point must be a Component, or the cast throws
		// ClassCastException.
		Component parent = (Component)baseobj;
		AbstractProp prop = parent.getProperty("name");
		if (prop == null)
			return null; /// no name set..... very strange
		return prop.getValue();
	}

	/**
	 * This returns the namepace for a specific component<br>
	 * @param baseobj the component for which the namespace should be get
	 * @return the found namespace or null if it not part of a schema
	 */
	public static String getNamespace(XSObject baseobj) {
		// For a reference that resolves, the namespace comes from the target. Otherwise it is the
		// target namespace of the schema returned by getShema().
		if (baseobj instanceof XSReference) {
			XSReference base = (XSReference)baseobj;
			if (base.getReference()) {
				XSNamed ret = (XSNamed)base.resolveReference();
				if (ret != null)
					return ret.getTargetNamespace();
			}
		}

		// The object from getShema() is cast to Schema, so it must be a Schema or null. Null makes
		// the method return null.
		Schema parent = (Schema)baseobj.getShema();
		if (parent == null)
			return null;

		return parent.getTargetNamespace();
	}

	/**
	 * This returns the target namespace for a specific component<br>
	 * @param baseobj the component for which the namespace should be get
	 * @return the found namespace or null if it not part of a schema
	 */
	public static String getTargetNamespace(XSObject baseobj) {
		// Same reference handling as getNamespace above.
		if (baseobj instanceof XSReference) {
			XSReference base = (XSReference)baseobj;
			if (base.getReference()) {
				XSNamed ret = (XSNamed)base.resolveReference();
				if (ret != null)
					return ret.getTargetNamespace();
			}
		}

		// Unlike getNamespace, the schema here comes from getRoot(), so baseobj must be a
		// Component unless it is a reference that resolves.
		Schema parent = ((Component)baseobj).getRoot();
		if (parent == null)
			return null;

		return parent.getTargetNamespace();
	}

	/**
	 * This will init all strings to their ids<br>
	 */
	private synchronized static void initComponentIds() {
		// Every call after the first returns here at once, so the map is built a single time and
		// never changed afterwards.
		if (componentIds != null)
			return;

		// The ids run from 0 to 42 and each is used exactly once: 43 names for 43 ids. Redefine,
		// enumeration and precision are out of order. getNameFromComponentID relies on the ids
		// being distinct, so a new entry needs an unused id.
		componentIds = new HashMap();
		componentIds.put("schema", new Integer(Constants.ID_SCHEMA));
		componentIds.put("import", new Integer(Constants.ID_IMPORT));
		componentIds.put("include", new Integer(Constants.ID_INCLUDE));
		componentIds.put("redefine", new Integer(Constants.ID_REDEFINE));
		componentIds.put("annotation", new Integer(Constants.ID_ANNOTATION));
		componentIds.put("notation", new Integer(Constants.ID_NOTATION));
		componentIds.put("complexType", new Integer(Constants.ID_COMPLEX_TYPE));
		componentIds.put("simpleType", new Integer(Constants.ID_SIMPLE_TYPE));								
		componentIds.put("element", new Integer(Constants.ID_ELEMENT));
		componentIds.put("group", new Integer(Constants.ID_GROUP));
		componentIds.put("attribute", new Integer(Constants.ID_ATTRIBUTE));
		componentIds.put("attributeGroup", new Integer(Constants.ID_ATTRIBUTE_GROUP));
		componentIds.put("any", new Integer(Constants.ID_ANY));
		componentIds.put("all", new Integer(Constants.ID_ALL));
		componentIds.put("choice", new Integer(Constants.ID_CHOICE));
		componentIds.put("sequence", new Integer(Constants.ID_SEQUENCE));
		componentIds.put("anyAttribute", new Integer(Constants.ID_ANY_ATTRIBUTE));
		componentIds.put("appinfo", new Integer(Constants.ID_APPINFO));
		componentIds.put("documentation", new Integer(Constants.ID_DOCUMENTATION));
		componentIds.put("complexContent", new Integer(Constants.ID_COMPLEX_CONTENT));
		componentIds.put("simpleContent", new Integer(Constants.ID_SIMPLE_CONTENT));
		componentIds.put("restriction", new Integer(Constants.ID_RESTRICTION));
		componentIds.put("extension", new Integer(Constants.ID_EXTENSION));
		componentIds.put("field", new Integer(Constants.ID_FIELD));
		componentIds.put("selector", new Integer(Constants.ID_SELECTOR));
		componentIds.put("key", new Integer(Constants.ID_KEY));
		componentIds.put("keyref", new Integer(Constants.ID_KEY_REF));
		componentIds.put("unique", new Integer(Constants.ID_UNIQUE));
		componentIds.put("list", new Integer(Constants.ID_LIST));
		componentIds.put("union", new Integer(Constants.ID_UNION));
		componentIds.put("enumeration", new Integer(Constants.ID_FACET_ENUMERATION));
		componentIds.put("length", new Integer(Constants.ID_FACET_LENGTH));
		componentIds.put("pattern", new Integer(Constants.ID_FACET_PATTERN));
		componentIds.put("precision", new Integer(Constants.ID_FACET_PRECISION));
		componentIds.put("maxExclusive", new Integer(Constants.ID_FACET_MAXEXCLUSIVE));
		componentIds.put("maxInclusive", new Integer(Constants.ID_FACET_MAXINCLUSIVE));
		componentIds.put("minExclusive", new Integer(Constants.ID_FACET_MINEXCLUSIVE));
		componentIds.put("minInclusive", new Integer(Constants.ID_FACET_MININCLUSIVE));
		componentIds.put("maxLength", new Integer(Constants.ID_FACET_MAXLENGTH));
		componentIds.put("minLength", new Integer(Constants.ID_FACET_MINLENGTH));
		componentIds.put("whiteSpace", new Integer(Constants.ID_FACET_WHITESPACE));
		componentIds.put("totalDigits", new Integer(Constants.ID_FACET_TOTALDIGITS));
		componentIds.put("fractionDigits", new Integer(Constants.ID_FACET_FRACTIONDIGITS));
	}

	/**
	 * This method returns the component id which is used in Component.getComponentID()<br>
	 * @param name the name of the component
	 * @return the component id (-1 if the name doesnt exist)
	 */
	public static int getComponentIDFromName(String name) {
		// componentIds stays null until the first init, so every reader must call initComponentIds
		// before using the map.
		initComponentIds();

		Integer ret = (Integer)componentIds.get(name);
		if (ret == null)
			return -1;

		// An unknown name, or null, yields -1, and no entry uses that id.
		return ret.intValue();
	}

	/**
	 * This method returns the name of an internal component id<br>
	 * used by Component.getComponentID()<br>
	 * @param id the internal id of the component
	 * @return the name or null if it not exists
	 */
	public static String getNameFromComponentID(int id) {
		initComponentIds();

		// The reverse lookup scans every entry. Because the ids are distinct, at most one name can
		// match. For example, 42 gives "redefine", and any id outside 0..42 gives null.
		Iterator it = componentIds.keySet().iterator();
		while(it.hasNext()) {
			String name = (String)it.next();
			if (((Integer)componentIds.get(name)).intValue() == id)
				return name;
		}

		return null;
	}

	/**
	 * This will test if the component is only external<br>
	 * i.e if it is part of a different namespace
	 * @param base the toplevel object
	 * @param testing the object which should be testet
	 * @return true if it referenced
	 */
	public static boolean getReferenced(Component base, Component testing) {
		// Each check returns false as soon as it fails. The reasons are: testing has no parent;
		// the parent is not id 0, the id mapped to "schema"; base has no root; or testing has no
		// name.
		Component parent = (Component)testing.getParent();
		if (parent == null)
			return false;

		// only direct children of a schema
		if (parent.getComponentID() != Constants.ID_SCHEMA)
			return false;

		Schema root = base.getRoot();
		if (root == null)
			return false;

		if (!(testing instanceof XSNamed))
			return false;

		String namespace = ((XSNamed)testing).getTargetNamespace();
		// A component without a target namespace counts as referenced only when the root binds no
		// default namespace, meaning resolveNamespace("") gives null.
		if (namespace == null) {
			if (root.getNamespacesLow().resolveNamespace("") != null)
				return false;
			else
				return true;
		}

		// A component with a target namespace counts as referenced only when the root has a prefix
		// bound to that namespace.
		if (root.getNamespacesLow().resolvePrefix(namespace) == null)
			return false;

		return true;
	}

	/**
	 * This will throw an exception which handles that something invalid in a content model<br>
	 * @param annotation the annotation for the error message
	 * @param parent the parent component
	 * @param cmp the component which was wrong
	 */
	public static void throwInvalidComponentInContentModel(String annotation, Component parent, Component cmp) throws ValidationException {
		// Every throw method follows the same steps: load a template by key, substitute the
		// tokens, then throw. None of them returns normally, but the compiler still sees a void
		// method, so callers need their own return or throw after the call. Each component
		// argument has toString() called on it, so a null component raises NullPointerException
		// before any ValidationException.
		String msg = Messages.getString("err.contentmodel.broken");
		msg = Messages.setInternalVariable(msg, componentToken, cmp.toString());
		msg = Messages.setInternalVariable(msg, annotationToken, annotation);
		msg = Messages.setInternalVariable(msg, parentToken, parent.toString());

		// The first constructor argument is the component the error is attached to. Here it is
		// cmp, not parent.
		throw new ValidationException(cmp, msg);
	}

	/**
	 * This will throw an exception which handles that something is not valid in a content model<br>
	 * @param annotation the annotation for the error message
	 * @param parent the component which was wrong
	 */
	public static void throwInvalidContentModel(String annotation, Component parent) throws ValidationException {
		String msg = Messages.getString("err.contentmodel.invalid");
		// The single component fills componentToken, and the exception is attached to that same
		// component.
		msg = Messages.setInternalVariable(msg, componentToken, parent.toString());
		msg = Messages.setInternalVariable(msg, annotationToken, annotation);

		throw new ValidationException(parent, msg);
	}

	/**
	 * throws an exception that an content model is not complete<br>
	 * @param annotation the annotation
	 * @param testing the testing component
	 */
	public static void throwContentModelIncomplete(String annotation, Component testing) throws ValidationException {
		String msg = Messages.getString("err.contentmodel.incomplete");
		msg = Messages.setInternalVariable(msg, componentToken, testing.toString());
		msg = Messages.setInternalVariable(msg, annotationToken, annotation);

		throw new ValidationException(testing, msg);
	}

	/**
	 * throws an exception that something is already redefined<br>
	 * @param test the component which is already redefined
	 */
	public static void throwAlreadyRedefined(Component test) throws ValidationException {
		String msg = Messages.getString("err.already.redefined");
		msg = Messages.setInternalVariable(msg, componentToken, test.toString());

		throw new ValidationException(test, msg);
	}

	/**
	 * throws an exception that the parent group is redefined<br>
	 * @param found the redefine component of the parent
	 */
	public static void throwRedefineGroup(Component found) throws ValidationException {
		String msg = Messages.getString("err.group.redefined");
		msg = Messages.setInternalVariable(msg, componentToken, found.toString());

		throw new ValidationException(found, msg);
	}

	/**
	 * throws an exception that the parent group is redefined<br>
	 * @param found the redefine component of the parent
	 */
	public static void throwRedefineAttributeGroup(Component found) throws ValidationException {
		String msg = Messages.getString("err.agroup.redefined");
		msg = Messages.setInternalVariable(msg, componentToken, found.toString());

		throw new ValidationException(found, msg);
	}

	/**
	 * throws an exception that a value is not valid<br>
	 * @param comp the component were the value are set
	 * @param value the setted value
	 * @param attr the name of the attribute
	 */
	public static void throwInvalidValue(Component comp, String value, String attr) throws ValidationException {
		String msg = Messages.getString("err.value.invalid");
		msg = Messages.setInternalVariable(msg, componentToken, comp.toString());
		msg = Messages.setInternalVariable(msg, valueToken, value);
		msg = Messages.setInternalVariable(msg, nameToken, attr);

		throw new ValidationException(comp, msg);
	}

	/**
	 * throws an exception if something cannot be resolved<br>
	 * @param comp the component where the resolve was
	 * @param name the name which cannot resolve
	 */
	public static void throwCannotResolve(Component comp, String name) throws ValidationException {
		String msg = Messages.getString("err.cannot.resolve");
		msg = Messages.setInternalVariable(msg, componentToken, comp.toString());
		msg = Messages.setInternalVariable(msg, nameToken, name);

		throw new ValidationException(comp, msg);
	}

	/**
	 * throws an exception that an component should have an other component as child<br>
	 * @param parent the parent component
	 * @param child the names of the childs
	 */
	public static void throwTLElementMustHaveAttr(Component parent, String child) throws ValidationException {
		String msg = Messages.getString("err.attrfortoplevel.mustset");
		msg = Messages.setInternalVariable(msg, componentToken, parent.toString());
		msg = Messages.setInternalVariable(msg, nameToken, child);

		throw new ValidationException(parent, msg);
	}

	/**
	 * throws an exception that an component should have an other component as child<br>
	 * @param parent the parent component
	 * @param child the names of the childs
	 */
	public static void throwTLElementMustNotHaveAttr(Component parent, String child) throws ValidationException {
		String msg = Messages.getString("err.attrfortoplevel.mustnotset");
		msg = Messages.setInternalVariable(msg, componentToken, parent.toString());
		msg = Messages.setInternalVariable(msg, nameToken, child);

		throw new ValidationException(parent, msg);
	}

	/**
	 * throws an exception that an component should have an other component as child<br>
	 * @param parent the parent component
	 * @param child the names of the childs
	 */
	public static void throwElementMustHaveAttr(Component parent, String child) throws ValidationException {
		String msg = Messages.getString("err.attr.mustset");
		msg = Messages.setInternalVariable(msg, componentToken, parent.toString());
		msg = Messages.setInternalVariable(msg, nameToken, child);

		throw new ValidationException(parent, msg);
	}

	/**
	 * throws an exception that an component should have an <b>no</b> other component as child<br>
	 * @param parent the parent component
	 * @param child the names of the childs
	 */
	public static void throwElementMustNotHaveAttr(Component parent, String child) throws ValidationException {
		String msg = Messages.getString("err.attr.mustnotset");
		msg = Messages.setInternalVariable(msg, componentToken, parent.toString());
		msg = Messages.setInternalVariable(msg, nameToken, child);

		throw new ValidationException(parent, msg);
	}

	/**
	 * throws an exception that an the value of minOccur is greater than the value of maxOccur<br>
	 * @param comp the component where the exception come from
	 * @param min the minimum value
	 * @param max the maximum value
	 */
	public static void throwMinOccurGreaterThanMaxOccur(Component comp, int min, int max) throws ValidationException {
		String msg = Messages.getString("err.occurs.mingreatermax");
		msg = Messages.setInternalVariable(msg, componentToken, comp.toString());
		// min and max are inserted into the message as decimal strings.
		msg = Messages.setInternalVariable(msg, minValueToken, String.valueOf(min));
		msg = Messages.setInternalVariable(msg, maxValueToken, String.valueOf(max));

		throw new ValidationException(comp, msg);
	}

	/**
	 * This throws an exception where the target namespace must be empty<br>
	 * @param schema the schema file which tries to  import
	 */
	public static void throwTargetNMSMustBeEmpty(SchemaLink schema) throws ValidationException {
		String msg = Messages.getString("err.target.mustbeempty");
		// Only the schema location goes into the message, but the exception is attached to the
		// SchemaLink itself.
		msg = Messages.setInternalVariable(msg, locationToken, schema.getSchemaLocation());

		throw new ValidationException(schema, msg);
	}

	/**
	 * This throws an exception where the target namespace must has a special value<br>
	 * @param include the include/redefine schema which tries to  import
	 * @param targetns the target namespace from the include/redefine schema
	 */
	public static void throwTargetNMSMustBeEqual(SchemaLink include, String targetns) throws ValidationException {
		String msg = Messages.getString("err.target.mustbesame");
		msg = Messages.setInternalVariable(msg, locationToken, include.getSchemaLocation());
		// targetns is the namespace of the included or redefined schema and fills namespaceToken.
		msg = Messages.setInternalVariable(msg, namespaceToken, targetns);

		throw new ValidationException(include, msg);
	}

	/**
	 * throws an exception that a direct child of a parent has a duplicated name<br>
	 * @param parent the parent of the component with the dupl. name
	 * @param name the duplicated name
	 */
	public static void throwDuplicateNames(Component parent, String name) throws ValidationException {
		String msg = Messages.getString("err.name.duplicate");
		// Only the parent is substituted into the message. The name argument does not appear in
		// it.
		msg = Messages.setInternalVariable(msg, componentToken, parent.toString());

		throw new ValidationException(parent, msg);
	}

	/**
	 * throws an exception that an component has a attribute and an child with the same name<br>
	 * @param base the parent component which contains the child
	 * @param cmp the component which has the attribute
	 * @param attr the name of the attribute
	 */
	public static void throwCanNotAppearBothAttr(Component base, String cmp, String attr) throws ValidationException {
		String msg = Messages.getString("err.attr.bothset");
		msg = Messages.setInternalVariable(msg, componentToken, base.toString());
		// cmp and attr are names, not components, and fill nameToken and addNameToken in that
		// order.
		msg = Messages.setInternalVariable(msg, nameToken, cmp);
		msg = Messages.setInternalVariable(msg, addNameToken, attr);

		throw new ValidationException(base, msg);
	}

	/**
	 * throws an exception that an component has at least ne of both components set<br>
	 * @param parent the parent component 
	 * @param one the one child
	 * @param two the the second child
	 */
	public static void throwAtLeastOneAttr(Component parent, String one, String two) throws ValidationException {
		String msg = Messages.getString("err.attr.atleastone");
		msg = Messages.setInternalVariable(msg, componentToken, parent.toString());
		msg = Messages.setInternalVariable(msg, nameToken, one);
		msg = Messages.setInternalVariable(msg, addNameToken, two);

		throw new ValidationException(parent, msg);
	}

	/**
	 * throws an exception that if an component has the first value set<br>
	 * and the second component isnt set<br>
	 * @param base the parent component 
	 * @param cmp the one child
	 * @param attr the the second child
	 */
	public static void throwElementMustNotHaveAttrWhenAttrSet(Component base, String cmp, String attr) throws ValidationException {
		String msg = Messages.getString("err.attr.bothset1");
		msg = Messages.setInternalVariable(msg, componentToken, base.toString());
		msg = Messages.setInternalVariable(msg, nameToken, cmp);
		msg = Messages.setInternalVariable(msg, addNameToken, attr);

		throw new ValidationException(base, msg);
	}

	/**
	 * throws an exception that if an component has the first value set<br>
	 * but it has the second value too
	 * @param base the parent component 
	 * @param cmp the child component
	 * @param attr the name of the attribute
	 */
	public static void throwElementMustNotHaveCompWhenAttrSet(Component base, Component cmp, String attr) throws ValidationException {
		String msg = Messages.getString("err.child.mustnotbe");
		// The message names cmp as the component and base as the parent, but the exception is
		// attached to base.
		msg = Messages.setInternalVariable(msg, componentToken, cmp.toString());
		msg = Messages.setInternalVariable(msg, parentToken, base.toString());
		msg = Messages.setInternalVariable(msg, nameToken, attr);
		
		throw new ValidationException(base, msg);
	}

	/**
	 * throws an exception that an substitution is not valid<br>
	 * @param base the base element
	 * @param substitution the substitution element
	 */
	public static void throwElementSubstitution(Component base, Component substitution) throws ValidationException {
		String msg = Messages.getString("err.elem.subst");
		msg = Messages.setInternalVariable(msg, componentToken, base.toString());
		// The substitution element fills addComponentToken, while the exception is attached to
		// base.
		msg = Messages.setInternalVariable(msg, addComponentToken, substitution.toString());

		throw new ValidationException(base, msg);
	}

	/**
	 * throws an exception that an given type has an circular reference<br>
	 * @param base the base type which has the circular ref
	 */
	public static void throwBaseTypeCircularRef(Type base) throws ValidationException {
		String msg = Messages.getString("err.type.circularref");
		msg = Messages.setInternalVariable(msg, componentToken, base.toString());

		throw new ValidationException(base, msg);
	}

	/**
	 * throws and exception that an attribute was not found<br>
	 * @param one the one component
	 * @param two the other component
	 * @param attr the name of the attribute which was not found
	 */
	public static void throwCanNotCompareAttrNotFound(Component one, Component two, String attr) throws ValidationException {
		String msg = Messages.getString("err.comp.attrnotset");
		msg = Messages.setInternalVariable(msg, componentToken, one.toString());
		// The second component fills addComponentToken. The error is always attached to the first
		// component.
		msg = Messages.setInternalVariable(msg, addComponentToken, two.toString());
		msg = Messages.setInternalVariable(msg, nameToken, attr);

		throw new ValidationException(one, msg);
	}

	/**
	 * throws and exception that an attribute has an different value<br>
	 * @param one the one component
	 * @param two the other component
	 * @param attr the name of the attribute
	 * @param oneVal the value of this component
	 * @param otherVal the value of the other component
	 */
	public static void throwCanNotCompareAttrDiff(Component one, Component two, String attr, String oneVal, String otherVal) throws ValidationException {
		String msg = Messages.getString("err.comp.attrdif");
		msg = Messages.setInternalVariable(msg, componentToken, one.toString());
		msg = Messages.setInternalVariable(msg, addComponentToken, two.toString());
		msg = Messages.setInternalVariable(msg, nameToken, attr);
		// oneVal belongs to one and fills valueToken, and otherVal belongs to two and fills
		// addValueToken. Swapping them swaps the values shown in the message.
		msg = Messages.setInternalVariable(msg, valueToken, oneVal);
		msg = Messages.setInternalVariable(msg, addValueToken, otherVal);

		throw new ValidationException(one, msg);
	}

	/**
	 * throws an exception if two components are not equal<br>
	 * @param comp the base component
	 * @param compother the other component
	 */
	public static void throwCanNotCompareDiff(Component comp, Component compother) throws ValidationException {
		String msg = Messages.getString("err.comp.dif");
		msg = Messages.setInternalVariable(msg, componentToken, comp.toString());
		msg = Messages.setInternalVariable(msg, addComponentToken, compother.toString());
		
		throw new ValidationException(comp, msg);
	}

	/**
	 * throws an exception if two components has an different number<br>
	 * @param comp the base component
	 * @param compother the other component
	 */
	public static void throwCanNotCompareDiffChilds(Component comp, Component compother) throws ValidationException {
		String msg = Messages.getString("err.comp.childcount");
		msg = Messages.setInternalVariable(msg, componentToken, comp.toString());
		msg = Messages.setInternalVariable(msg, addComponentToken, compother.toString());
		
		throw new ValidationException(comp, msg);
	}

	/**
	 * throws an exception if two comments are different<br>
	 * @param comp the base component
	 * @param compother the other component
	 */
	public static void throwCanNotCompareComment(Component comp, Component compother) throws ValidationException {
		String msg = Messages.getString("err.comp.comment");
		msg = Messages.setInternalVariable(msg, componentToken, comp.toString());
		msg = Messages.setInternalVariable(msg, addComponentToken, compother.toString());
		
		throw new ValidationException(comp, msg);
	}

	/**
	 * throws an exception if two processing instructions are different<br>
	 * @param comp the base component
	 * @param compother the other component
	 */
	public static void throwCanNotComparePI(Component comp, Component compother) throws ValidationException {
		String msg = Messages.getString("err.comp.pi");
		msg = Messages.setInternalVariable(msg, componentToken, comp.toString());
		msg = Messages.setInternalVariable(msg, addComponentToken, compother.toString());
		
		throw new ValidationException(comp, msg);
	}

	/**
	 * throws an exception that an complexContent construct needs an complex type as base<br>
	 * @param cmp the complexType construct
	 */
	public static void throwCTypeBaseForComplexContent(Component cmp) throws ValidationException {
		String msg = Messages.getString("err.ctype.baseforcc");
		msg = Messages.setInternalVariable(msg, componentToken, cmp.toString());

		throw new ValidationException(cmp, msg);
	}

	/**
	 * throws an exception that an redefined type needs an complex/simple type as base<br>
	 * @param s the redefine construct
	 */
	public static void throwTypeBaseForRedefined(Component s) throws ValidationException {
		String msg = Messages.getString("err.type.baseforredefined");
		msg = Messages.setInternalVariable(msg, componentToken, s.toString());

		throw new ValidationException(s, msg);
	}

	/**
	 * throws an exception that only restriction is allowed as derivation base<br>
	 * @param s the redefine construct
	 */
	public static void throwTypeBaseForRedefinedRestriction(Component s) throws ValidationException {
		String msg = Messages.getString("err.type.baseforredefinedrestricted");
		msg = Messages.setInternalVariable(msg, componentToken, s.toString());

		throw new ValidationException(s, msg);
	}

	/**
	 * throws an exception that the base type should have the same name per location<br>
	 * @param s the redefine construct
	 * @param location the location
	 */
	public static void throwTypeBaseForRedefinedLocation(Component s, String location) throws ValidationException {
		String msg = Messages.getString("err.type.baseforredefinedloc");
		msg = Messages.setInternalVariable(msg, componentToken, s.toString());
		msg = Messages.setInternalVariable(msg, locationToken, location);

		throw new ValidationException(s, msg);
	}

	/**
	 * throws an exception that an type used in SimpleContent needs a simple type as base<br>
	 * @param cmp the complexType construct
	 */
	public static void throwCTypeBaseForSimpleContent(Component cmp) throws ValidationException {
		String msg = Messages.getString("err.ctype.baseforsc");
		msg = Messages.setInternalVariable(msg, componentToken, cmp.toString());

		throw new ValidationException(cmp, msg);
	}

	/**
	 * throws an exception that an type used in SimpleContent has attributes set<br>
	 * @param cmp the complexType construct
	 */
	public static void throwCTypeBaseAttrFound(Component cmp) throws ValidationException {
		String msg = Messages.getString("err.ctype.attrfound");
		msg = Messages.setInternalVariable(msg, componentToken, cmp.toString());

		throw new ValidationException(cmp, msg);
	}

	/**
	 * throws an exception that an list/restriction type has no base setted<br>
	 * @param cmp the simpleType construct
	 */
	public static void throwSTypeBaseEmpty(Component cmp) throws ValidationException {
		String msg = Messages.getString("err.stype.baseempty");
		msg = Messages.setInternalVariable(msg, componentToken, cmp.toString());

		throw new ValidationException(cmp, msg);
	}

	/**
	 * throws an exception that an list/construct cannot have an base<br>
	 * @param cmp the simpleType construct
	 */
	public static void throwSTypeBaseCnt(Component cmp) throws ValidationException {
		String msg = Messages.getString("err.stype.basecnt");
		msg = Messages.setInternalVariable(msg, componentToken, cmp.toString());

		throw new ValidationException(cmp, msg);
	}

	/**
	 * throws an exception that an list/restriction cannot have an base with a facet<br>
	 * @param parent the simpleType construct
	 * @param cmp the facet
	 */
	public static void throwSTypeBaseFacet(Component parent, Component cmp) throws ValidationException {
		String msg = Messages.getString("err.stype.basefacet");
		// The message names parent as the component and the facet as the additional component, yet
		// the exception is attached to the facet cmp.
		msg = Messages.setInternalVariable(msg, componentToken, parent.toString());
		msg = Messages.setInternalVariable(msg, addComponentToken, cmp.toString());

		throw new ValidationException(cmp, msg);
	}

	/**
	 * throws an exception if an list/restriction can only have facet once<br>
	 * @param parent the simpleType construct
	 * @param cmp the facet
	 */
	public static void throwSTypeBaseFacetOnce(Component parent, Component cmp) throws ValidationException {
		String msg = Messages.getString("err.stype.basefacetonce");
		// As above, the exception is attached to the facet rather than to the simpleType.
		msg = Messages.setInternalVariable(msg, componentToken, parent.toString());
		msg = Messages.setInternalVariable(msg, addComponentToken, cmp.toString());

		throw new ValidationException(cmp, msg);
	}

	/**
	 * throws an exception if an attribute is set to use="default"<br>
	 * @param cmp the simpleType construct
	 */
	public static void throwAttrDefaultUse(Component cmp) throws ValidationException {
		String msg = Messages.getString("err.attr.defuse");
		msg = Messages.setInternalVariable(msg, componentToken, cmp.toString());

		throw new ValidationException(cmp, msg);
	}

	/**
	 * throws an exception if an component has an circular reference<br>
	 * @param cmp the component which has the circular ref
	 */
	public static void throwCircularReference(Component cmp) throws ValidationException {
		String msg = Messages.getString("err.cirref.found");
		msg = Messages.setInternalVariable(msg, componentToken, cmp.toString());

		throw new ValidationException(cmp, msg);
	}

	/**
	 * throws an exception that an component has not set an parent attribute correctly
	 * @param cmp the component
	 */
	public static void throwParentNotSet(Component cmp) throws ValidationException {
		String msg = Messages.getString("err.parent.notset");
		msg = Messages.setInternalVariable(msg, componentToken, cmp.toString());

		throw new ValidationException(cmp, msg);
	}

	/**
	 * throws an exception that an component has set an ref attribute but it is not valid<br>
	 * @param cmp the component
	 */
	public static void throwRefFound(Component cmp) throws ValidationException {
		String msg = Messages.getString("err.ref.found");
		msg = Messages.setInternalVariable(msg, componentToken, cmp.toString());

		throw new ValidationException(cmp, msg);
	}

	/**
	 * throws an exception that the namespace has no prefix<br>
	 * @param cmp the namespace
	 */
	public static void throwNamespaceNoPrefix(Component cmp) throws ValidationException {
		String msg = Messages.getString("err.namespace.noprefix");
		msg = Messages.setInternalVariable(msg, componentToken, cmp.toString());

		throw new ValidationException(cmp, msg);
	}

	/**
	 * throws an exception that the namespace has no binding<br>
	 * @param cmp the namespace
	 */
	public static void throwNamespaceNotBound(Component cmp) throws ValidationException {
		String msg = Messages.getString("err.namespace.notbound");
		msg = Messages.setInternalVariable(msg, componentToken, cmp.toString());

		throw new ValidationException(cmp, msg);
	}

	/**
	 * throws an exception that an attribute with the name xxx:yyy cannot found<br>
	 * @param cmp the component were the attribute are set
	 */
	public static void throwAttrRefNotFound(Component cmp) throws ValidationException {
		String msg = Messages.getString("err.ref.notfound");
		msg = Messages.setInternalVariable(msg, componentToken, cmp.toString());

		throw new ValidationException(cmp, msg);
	}

	/**
	 * This throws an exception where the prefix has an invalid format<br>
	 * @param base the schema which the prefix
	 * @param prefix the prefix
	 */
	public static void throwPrefixInvalid(Schema base, String prefix) throws ValidationException {
		String msg = Messages.getString("err.prefix.invalid");
		// Only the prefix is substituted, and the error is attached to the schema that declares
		// it.
		msg = Messages.setInternalVariable(msg, prefixToken, prefix);

		throw new ValidationException(base, msg);
	}

	/**
	 * This throws an exception where the prefix was already used for an different namespace.<br>
	 * @param base the schema which the prefix
	 * @param prefix the prefix
	 */
	public static void throwPrefixWasUsed(Schema base, String prefix) throws ValidationException {
		String msg = Messages.getString("err.prefix.wasused");
		msg = Messages.setInternalVariable(msg, prefixToken, prefix);

		throw new ValidationException(base, msg);
	}

	/**
	 * This will store all childs into the given vector<br>
	 * @param base the component to search for the childs
	 * @param col the vector which should hold all childs
	 */
	private static void collectChildsInto(Component base, Vector col) {
		// The contains check stops endless recursion when content links back to a component
		// already visited, and it keeps each component in the vector once. The check is a linear
		// scan, so collecting n components takes on the order of n squared comparisons.
		if (col.contains(base)) // we are already in the list so its no endless loop
			return;

		// The component is added before its children are visited, which gives a depth-first
		// preorder: each parent comes before its content.
		col.addElement(base);

		Component[] childs = base.getContent();
		for (int x = 0; x < childs.length; x++)
			collectChildsInto(childs[x], col);
	}

	/**
	 * This will return all childs (and also the root) in a vector<br>
	 * @param root the root component which should be the start point
	 */
	public static Vector collectAllChilds(Component root) {
		// The returned vector holds root at index 0, followed by every component reachable through
		// getContent.
		Vector col = new Vector();
		collectChildsInto(root, col);

		return col;
	}

	/**
	 * This will return all facets which are allowed for an simple type<br>
	 * @param tp the type
	 * @return a bit mask of the allowed facets
	 */
	public static int getAllowedFacets(Type tp) {
		// Only a derivation method of 2 yields any facets; every other method returns 0 before the
		// base chain is walked. A Type that is not a SimpleType is cast to ComplexType, so no
		// other Type subclass may be passed in.
		if (tp instanceof SimpleType) {
			if (((SimpleType)tp).getDerivationMethod() != XSConstants.DERIVATION_RESTRICTION)
				return XSConstants.FACET_NONE;
		}
		else 
			if (((ComplexType)tp).getDerivationMethod() != XSConstants.DERIVATION_RESTRICTION)
				return XSConstants.FACET_NONE;

		// now find the first builtin simpletype or anytype
		Type base = tp;
		// Walks up getBaseType until it reaches a default component, whose name selects the mask
		// below. The chain must either end in null or reach a default component, because nothing
		// here stops a loop over cyclic base types.
		while(base != null) {
			if (base.isDefaultComponent())
				break;

			base = (Type)base.getBaseType();
		}

		// The chain ended without reaching a default component, so no facets are allowed.
		if (base == null)
			return XSConstants.FACET_NONE;

		// Names are compared exactly and case-sensitively, and several builtins share a mask. For
		// example, the string-like, binary, URI, QName and ID-like types all give 2079, float,
		// double and the date/time types give 2552, and the numeric types give 4088.
		String name = base.getName();
		if (name.equals("anySimpleType")) {
			return XSConstants.FACET_WHITESPACE;
		}
		else 
		if (name.equals("string")) {
			return XSConstants.FACET_LENGTH | XSConstants.FACET_MINLENGTH | XSConstants.FACET_MAXLENGTH | XSConstants.FACET_PATTERN | XSConstants.FACET_WHITESPACE | XSConstants.FACET_ENUMERATION;	
		}
		else 
		if (name.equals("normalizedString")) {
			return XSConstants.FACET_LENGTH | XSConstants.FACET_MINLENGTH | XSConstants.FACET_MAXLENGTH | XSConstants.FACET_PATTERN | XSConstants.FACET_WHITESPACE | XSConstants.FACET_ENUMERATION;	
		}
		else 
		if (name.equals("token")) {
			return XSConstants.FACET_LENGTH | XSConstants.FACET_MINLENGTH | XSConstants.FACET_MAXLENGTH | XSConstants.FACET_PATTERN | XSConstants.FACET_WHITESPACE | XSConstants.FACET_ENUMERATION;	
		}
		else 
		if (name.equals("language")) {
			return XSConstants.FACET_LENGTH | XSConstants.FACET_MINLENGTH | XSConstants.FACET_MAXLENGTH | XSConstants.FACET_PATTERN | XSConstants.FACET_WHITESPACE | XSConstants.FACET_ENUMERATION;	
		}
		else 
		if (name.equals("NMTOKEN")) {
			return XSConstants.FACET_LENGTH | XSConstants.FACET_MINLENGTH | XSConstants.FACET_MAXLENGTH | XSConstants.FACET_PATTERN | XSConstants.FACET_WHITESPACE | XSConstants.FACET_ENUMERATION;	
		}
		else 
		if (name.equals("Name")) {
			return XSConstants.FACET_LENGTH | XSConstants.FACET_MINLENGTH | XSConstants.FACET_MAXLENGTH | XSConstants.FACET_PATTERN | XSConstants.FACET_WHITESPACE | XSConstants.FACET_ENUMERATION;	
		}
		else 
		if (name.equals("NCName")) {
			return XSConstants.FACET_LENGTH | XSConstants.FACET_MINLENGTH | XSConstants.FACET_MAXLENGTH | XSConstants.FACET_PATTERN | XSConstants.FACET_WHITESPACE | XSConstants.FACET_ENUMERATION;	
		}
		else 
		if (name.equals("boolean")) {
			return XSConstants.FACET_PATTERN | XSConstants.FACET_WHITESPACE;
		}
		else 
		if (name.equals("float")) {
			return XSConstants.FACET_PATTERN | XSConstants.FACET_WHITESPACE | XSConstants.FACET_MAXINCLUSIVE | XSConstants.FACET_MAXEXCLUSIVE | XSConstants.FACET_MINEXCLUSIVE | XSConstants.FACET_MININCLUSIVE | XSConstants.FACET_ENUMERATION;
		}
		else 
		if (name.equals("double")) {
			return XSConstants.FACET_PATTERN | XSConstants.FACET_WHITESPACE | XSConstants.FACET_MAXINCLUSIVE | XSConstants.FACET_MAXEXCLUSIVE | XSConstants.FACET_MINEXCLUSIVE | XSConstants.FACET_MININCLUSIVE | XSConstants.FACET_ENUMERATION;
		}
		else 
		if (name.equals("decimal") || name.equals("integer") || name.equals("nonPositiveInteger") || name.equals("negativeInteger")) {
			return XSConstants.FACET_PATTERN | XSConstants.FACET_WHITESPACE | XSConstants.FACET_MAXINCLUSIVE | XSConstants.FACET_MAXEXCLUSIVE | XSConstants.FACET_MINEXCLUSIVE | XSConstants.FACET_MININCLUSIVE | XSConstants.FACET_TOTALDIGITS | XSConstants.FACET_FRACTIONDIGITS | XSConstants.FACET_ENUMERATION;
		}
		else 
		if (name.equals("long") || name.equals("int") || name.equals("short") || name.equals("byte")) {
			return XSConstants.FACET_PATTERN | XSConstants.FACET_WHITESPACE | XSConstants.FACET_MAXINCLUSIVE | XSConstants.FACET_MAXEXCLUSIVE | XSConstants.FACET_MINEXCLUSIVE | XSConstants.FACET_MININCLUSIVE | XSConstants.FACET_TOTALDIGITS | XSConstants.FACET_FRACTIONDIGITS | XSConstants.FACET_ENUMERATION;
		}
		else 
		if (name.equals("nonNegativeInteger") || name.equals("unsignedLong") || name.equals("unsignedInt") || name.equals("unsignedShort") || name.equals("unsignedByte") || name.equals("positiveInteger")) {
			return XSConstants.FACET_PATTERN | XSConstants.FACET_WHITESPACE | XSConstants.FACET_MAXINCLUSIVE | XSConstants.FACET_MAXEXCLUSIVE | XSConstants.FACET_MINEXCLUSIVE | XSConstants.FACET_MININCLUSIVE | XSConstants.FACET_TOTALDIGITS | XSConstants.FACET_FRACTIONDIGITS | XSConstants.FACET_ENUMERATION;
		}
		else 
		if (name.equals("duration") || name.equals("dateTime") || name.equals("time") || name.equals("date") || name.equals("gYearMonth") || name.equals("gYear") || name.equals("gMonthDay") || name.equals("gDay") 
							||  name.equals("gMonth")) {
			return XSConstants.FACET_PATTERN | XSConstants.FACET_WHITESPACE | XSConstants.FACET_MAXINCLUSIVE | XSConstants.FACET_MAXEXCLUSIVE | XSConstants.FACET_MINEXCLUSIVE | XSConstants.FACET_MININCLUSIVE | XSConstants.FACET_ENUMERATION;
		}
		else 
		if (name.equals("hexBinary")) {
			return XSConstants.FACET_LENGTH | XSConstants.FACET_MINLENGTH | XSConstants.FACET_MAXLENGTH | XSConstants.FACET_PATTERN | XSConstants.FACET_WHITESPACE | XSConstants.FACET_ENUMERATION;
		}
		else 
		if (name.equals("base64Binary")) {
			return XSConstants.FACET_LENGTH | XSConstants.FACET_MINLENGTH | XSConstants.FACET_MAXLENGTH | XSConstants.FACET_PATTERN | XSConstants.FACET_WHITESPACE | XSConstants.FACET_ENUMERATION;
		}
		else 
		if (name.equals("anyURI")) {
			return XSConstants.FACET_LENGTH | XSConstants.FACET_MINLENGTH | XSConstants.FACET_MAXLENGTH | XSConstants.FACET_PATTERN | XSConstants.FACET_WHITESPACE | XSConstants.FACET_ENUMERATION;
		}
		else 
		if (name.equals("QName")) {
			return XSConstants.FACET_LENGTH | XSConstants.FACET_MINLENGTH | XSConstants.FACET_MAXLENGTH | XSConstants.FACET_PATTERN | XSConstants.FACET_WHITESPACE | XSConstants.FACET_ENUMERATION;
		}
		else 
		if (name.equals("NOTATION")) {
			// NOTATION is listed on its own so that it returns 0 instead of falling through to the
			// 0xfff default below.
			return XSConstants.FACET_NONE;
		}
		else 
		if (name.equals("IDREFS") || name.equals("ENTITIES") || name.equals("NMTOKENS")) {
			return XSConstants.FACET_LENGTH | XSConstants.FACET_MINLENGTH | XSConstants.FACET_MAXLENGTH | XSConstants.FACET_PATTERN | XSConstants.FACET_WHITESPACE | XSConstants.FACET_ENUMERATION;
		}
		else 
		if (name.equals("ID")) {
			return XSConstants.FACET_LENGTH | XSConstants.FACET_MINLENGTH | XSConstants.FACET_MAXLENGTH | XSConstants.FACET_PATTERN | XSConstants.FACET_WHITESPACE | XSConstants.FACET_ENUMERATION;
		}
		else 
		if (name.equals("IDREF")) {
			return XSConstants.FACET_LENGTH | XSConstants.FACET_MINLENGTH | XSConstants.FACET_MAXLENGTH | XSConstants.FACET_PATTERN | XSConstants.FACET_WHITESPACE | XSConstants.FACET_ENUMERATION;
		}
		else 
		if (name.equals("ENTITY")) {
			return XSConstants.FACET_LENGTH | XSConstants.FACET_MINLENGTH | XSConstants.FACET_MAXLENGTH | XSConstants.FACET_PATTERN | XSConstants.FACET_WHITESPACE | XSConstants.FACET_ENUMERATION;
		}
		
		// Any default component whose name matches none of the cases above gets 0xfff, which has
		// all twelve low bits set. So an unlisted builtin allows more than NOTATION does, not
		// less.
		return XSConstants.FACETS_ALL;
	}
}
