/*
 * Keeps prefix-to-namespace bindings in two parallel Vectors, where index i of one matches index i
 * of the other. A null prefix is always stored as the empty string. Each change first calls
 * resetCached on the owning schema, if one was set.
 */
package com.prireren.schema.model.impl;

import java.util.Vector;

public class Namespaces {
	protected Vector prefixes = new Vector();
	protected Vector namespaces = new Vector();
	protected Schema schema = null;
	
	public void setSchema(Schema schema) {
		this.schema = schema;
	}
	public void registerNamespace(String prefix, String namespace) {
		if (schema != null) schema.resetCached();
		if (prefix == null) prefix = "";
		// Registering a prefix again removes its old pair and appends the new one, so each prefix
		// appears once and moves to the end.
		int index = prefixes.indexOf(prefix);
		if (index >= 0) {
			prefixes.remove(index);
			namespaces.remove(index);
		}
		prefixes.addElement(prefix);
		namespaces.addElement(namespace);
	}
	
	public String resolveNamespace(String prefix) {
		if (prefix == null) prefix = "";
		int index = prefixes.indexOf(prefix);
		if (index >= 0) return (String)namespaces.elementAt(index);
		return null;
	}
	
	public String resolvePrefix(String namespace) {
		// A name with no namespace can go unprefixed ("") only while no empty-prefix binding
		// exists; otherwise null is returned.
		if (namespace == null) {
			if (prefixes.contains("")) return null;
			return "";
		}
		// When several prefixes share a namespace, the first match in registration order wins.
		for (int i = 0; i < prefixes.size(); i++) {
			if (namespaces.elementAt(i).equals(namespace)) {
				return (String)prefixes.elementAt(i);
			}
		}
		return null;
	}
	
	public int getNamespaceCount() {
		return prefixes.size();
	}
	
	public String getNamespace(int index) {
		return (String)namespaces.elementAt(index);
	}
	
	public String getNamespacePrefix(int index) {
		return (String)prefixes.elementAt(index);
	}
	
	public void unregisterPrefix(String prefix) {
		if (schema != null) schema.resetCached();
		if (prefix == null) prefix = "";
		int index = prefixes.indexOf(prefix);
		if (index < 0) return;
		prefixes.removeElementAt(index);
		namespaces.removeElementAt(index);
	}
}
