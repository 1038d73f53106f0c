/*
 * Builds Eclipse property-sheet descriptors for DOM nodes. Each create method first checks the
 * node's type and returns null for nodes it does not support, so callers must skip null results.
 * Property IDs are fixed strings, and labels are looked up once from IDEUserResources when the
 * class loads. The name descriptor asks SimpleNodeSelectionValidator whether the node is named and
 * whether it is read-only. It makes the name editable only when it is unqualified and writable,
 * and then guards the edit with NodeNameValidator's NCName check.
 */
package com.prireren.eclipse.dom.pview;

import com.prireren.eclipse.dom.validators.NodeNameValidator;
import com.prireren.eclipse.dom.validators.SimpleNodeSelectionValidator;
import com.prireren.xmlstudio.ide.IDEUserResources;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;
import org.w3c.dom.Node;

public class PropertyDescriptorFactory {
	private static PropertyDescriptorFactory instance;
	/**
	 * These prefixes start composite IDs; the attribute prefix is joined to a node name when the
	 * attribute-value descriptor is created.
	 */
	public static final String PROP_ATTR_PREFIX_ID = "#attr::/";
	public static final String PROP_NAMESPACE_PREFIX_ID = "#nss::/";
	public static final String PROP_SCHEMAS_PREFIX_ID = "#sch::/";
	public static final String PROP_NAME_ID = "prop1.name";
	public static final String PROP_TYPE_ID = "prop7.type";
	public static final String PROP_NAMESPACE_ID = "prop3.namespace";
	public static final String PROP_QNAME_ID = "prop2.qname";
	public static final String PROP_VALUE_ID = "prop4.value";
	public static final String PROP_REQUIRED_ID = "prop5.required";
	public static final String PROP_DEFAULT_ID = "prop6.default";
	/**
	 * Labels are resolved once during class initialization, so a later change in IDEUserResources
	 * will not reach these constants.
	 */
	public static final String LABEL_PROP_TYPE = IDEUserResources.getPropertyLabel("type");
	public static final String LABEL_PROP_NAME = IDEUserResources.getPropertyLabel("name");
	public static final String LABEL_PROP_QNAME = IDEUserResources.getPropertyLabel("qname");
	public static final String LABEL_PROP_NAMESPACE = IDEUserResources.getPropertyLabel("namespace");
	public static final String LABEL_PROP_REQUIRED = IDEUserResources.getPropertyLabel("val.required");
	public static final String LABEL_PROP_DEFAULT = IDEUserResources.getPropertyLabel("val.defvalue");
	public static final String LABEL_PROP_VALUE = IDEUserResources.getPropertyLabel("val.value");
	public static final String PROP_TITLE_NAMESPACES = IDEUserResources.getPropertyLabel("grp.namespaces");
	public static final String PROP_TITLE_ATTRIBUTES = IDEUserResources.getPropertyLabel("grp.attributes");
	public static final String PROP_TITLE_SCHEMAS = IDEUserResources.getPropertyLabel("grp.schemas");
	public static final String PROP_TITLE_VALUES = IDEUserResources.getPropertyLabel("grp.values");
	public static final String PROP_TITLE_VALUE_DEFAULT = IDEUserResources.getPropertyLabel("val.default");
	public static final String PROP_TITLE_VALUE_UNDEFINED = IDEUserResources.getPropertyLabel("val.undefined");

	/**
	 * One shared instance, created lazily on the first call.
	 */
	public static PropertyDescriptorFactory getDefault() {
		if (instance == null) instance = new PropertyDescriptorFactory();
		return instance;
	}

	public IPropertyDescriptor createAttributeValueDescriptorForElement(
		Node parent,
		String namespaceURI) {
		// The ID and label both come from the given node's own name. For example, a node named
		// "item" gives the ID "#attr::/item" and the label "item". The namespace URI is passed
		// through unchanged.
		return new DOMNodeValuePropertyDescriptorProxy(
			parent,
			PROP_ATTR_PREFIX_ID + parent.getNodeName(),
			parent.getNodeName(),
			namespaceURI);
	}

	public IPropertyDescriptor createDefaultValuePropertyDescriptor(Node attr) {
		// Only attribute nodes get a default-value row; any other node type returns null.
		if (attr.getNodeType() != Node.ATTRIBUTE_NODE) return null;

		String label = PropertyDescriptorFactory.LABEL_PROP_DEFAULT;
		// A plain PropertyDescriptor creates no cell editor, so this row is shown but cannot be
		// edited.
		return new PropertyDescriptor(PROP_DEFAULT_ID, label);
	}

	public IPropertyDescriptor createValuePropertyDescriptor(Node attr) {
		if (attr.getNodeType() != Node.ATTRIBUTE_NODE) return null;

		// Unlike the default and required rows, the value row uses the DOM proxy, which is given
		// no namespace.
		return new DOMNodeValuePropertyDescriptorProxy(attr, PROP_VALUE_ID, LABEL_PROP_VALUE, null);
	}

	public IPropertyDescriptor createRequiredValuePropertyDescriptor(Node attr) {
		if (attr.getNodeType() != Node.ATTRIBUTE_NODE) return null;

		return new PropertyDescriptor(PROP_REQUIRED_ID, LABEL_PROP_REQUIRED);
	}

	/**
	 * Returns null unless the node is an element or attribute. isQualifiedValue chooses between
	 * the qname ID/label and the name ID/label.
	 */
	public IPropertyDescriptor createNamePropertyDescriptor(Node modelObject, boolean isQualifiedValue) {
		if (!SimpleNodeSelectionValidator.getDefault().isNamedNode(modelObject)) return null;

		IPropertyDescriptor result = null;
		boolean isReadOnly = SimpleNodeSelectionValidator.getDefault().isReadOnlyNode(modelObject);
		String label = isQualifiedValue ? LABEL_PROP_QNAME : PropertyDescriptorFactory.LABEL_PROP_NAME;
		String id = isQualifiedValue ? PROP_QNAME_ID : PROP_NAME_ID;

		// Qualified names and read-only nodes get a plain, non-editable descriptor. For example, a
		// writable element with isQualifiedValue false gets the ID "prop1.name" with a text editor
		// that rejects any value that is not an NCName.
		if (isQualifiedValue || isReadOnly) {
			result = new PropertyDescriptor(id, label);
		} else {
			TextPropertyDescriptor tpd = new TextPropertyDescriptor(id, label);
			tpd.setValidator(NodeNameValidator.getDefaultNCNameValidator());
			result = tpd;
		}
		return result;
	}

	public IPropertyDescriptor createNamespacePropertyDescriptor(Node attr) {
		// Both namespace and type rows are offered only for attributes and elements.
		if (!(attr.getNodeType() == Node.ATTRIBUTE_NODE || attr.getNodeType() == Node.ELEMENT_NODE))
			return null;

		String label = PropertyDescriptorFactory.LABEL_PROP_NAMESPACE;
		return new PropertyDescriptor(PROP_NAMESPACE_ID, label);
	}

	public IPropertyDescriptor createTypePropertyDescriptor(Node attr) {
		if (!(attr.getNodeType() == Node.ATTRIBUTE_NODE || attr.getNodeType() == Node.ELEMENT_NODE))
			return null;

		String label = PropertyDescriptorFactory.LABEL_PROP_TYPE;
		return new PropertyDescriptor(PROP_TYPE_ID, label);
	}
}
