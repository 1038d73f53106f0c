/*
 * Holds the name, prefix, namespace, flags, text content and attribute list of one XML element as
 * used by the schema code. Prefixes are normalised on entry: blank ones become null, and setQName
 * splits "p:n" into prefix and name so that getQName can rebuild the qualified form. Equality
 * rests on a type check plus name, prefix and namespace. The attribute list uses that equality to
 * skip duplicates and to find matches. The list is created lazily and reset to null, so readers
 * treat null and empty alike.
 */
package com.prireren.eclipse.xmleditor.schema;

import com.prireren.eclipse.xmleditor.utils.ObjectHelper;
import com.prireren.xml.xerces.types.ITypeValueDescriptor;
import com.prireren.xml.xerces.validator.IXmlAttributeDescriptor;
import com.prireren.xml.xerces.validator.IXmlElementDescriptor;

import java.util.ArrayList;
import java.util.List;

public class XmlElementDescriptor implements IXmlElementDescriptor {

  public static final IXmlElementDescriptor[] EMPTY_DESCRIPTOR_ARRAY = new IXmlElementDescriptor[0];

  private String namespace;

  private String prefix;
  private String name;
  private String content;

  private boolean required;
  private boolean qualified;
  /**
   * Raw list of IXmlAttributeDescriptor. It is null until the first addAttribute and becomes null
   * again after removeAllAttributes.
   */
  private List attributes;
  /**
   * Caller-attached object. Both create methods and cloneAttribute copy it, but cloneElement does
   * not.
   */
  private Object object;
  private ITypeValueDescriptor typeValueDescriptor;

  public XmlElementDescriptor() {
  }

  public XmlElementDescriptor(final String qname, final String namespace) {
    setQName(qname);
    setNamespace(namespace);
  }

  public XmlElementDescriptor(final String prefix, final String name, final String namespace) {
    setName(name);
    setPrefix(prefix);
    setNamespace(namespace);
  }

  public String getName() {
    return this.name;
  }

  public String getNamespace() {
    return this.namespace;
  }

  public boolean hasAttributes() {
    return this.attributes != null && this.attributes.size() != 0;
  }

  public boolean isRequired() {
    return this.required;
  }

  public String getPrefix() {
    return this.prefix;
  }

  public String getQName() {
    // For example, prefix xs and name element give "xs:element"; with no prefix the result is just
    // the name, which may be null.
    return getPrefix() == null ? getName() : getPrefix() + ":" + getName();
  }

  /**
   * Content, flags, attributes and object are ignored, so two descriptors that differ only in
   * required or content are equal.
   */
  public boolean equals(final Object object) {
    return  ObjectHelper.isSafeInstanceOf(object, getClass()) &&
            ObjectHelper.isEqual(((XmlElementDescriptor)object).name, this.name) &&
            ObjectHelper.isEqual(((XmlElementDescriptor)object).prefix, this.prefix) &&
            ObjectHelper.isEqual(((XmlElementDescriptor)object).namespace, this.namespace);
  }

  public void setName(final String name) {
    this.name = name;
  }

  public void setName(final String prefix, final String name) {
    setName(name);
    setPrefix(prefix);
  }

  public void setNamespace(final String namespace) {
    this.namespace = namespace;
  }

  public void setPrefix(String prefix) {
    // blank prefixes are stored as no prefix
    if (prefix != null && prefix.trim().length() == 0)
      prefix = null;

    this.prefix = prefix;

    // Receives the normalised value, so overrides never see a blank prefix.
    onPrefixSet(this.prefix);
  }

  /**
   * Worked cases: "a:b" gives prefix a and name b, and "b" gives name b with no prefix. ":b" or
   * "a:" clears both, which makes isValid false. Only the first colon splits, so "a:b:c" yields
   * prefix a and name "b:c".
   */
  public void setQName(final String name) {
    int index = name.indexOf(':');

    if (index == -1) {
      setName(name);
      setPrefix(null);
      return;
    }

    if (index == 0 || index == name.length() - 1) {
      setName(null);
      setPrefix(null);
      return;
    }

    setPrefix(name.substring(0, index));
    setName(name.substring(index + 1));
  }

  protected void onPrefixSet(final String prefix) {

  }

  public Object getObject() {
    return this.object;
  }

  /**
   * A malformed qualified name passed to setQName leaves the name null and so makes the descriptor
   * invalid.
   */
  public boolean isValid() {
    return this.name != null;
  }

  public void setRequired(final boolean required) {
    this.required = required;
  }

  /**
   * Builds a new array on each call, so changing the returned array does not alter the stored
   * list.
   */
  public IXmlAttributeDescriptor[] getAttributes() {
    return this.attributes == null
            ? XmlAttributeDescriptor.EMPTY_DESCRIPTOR_ARRAY
            : (IXmlAttributeDescriptor[]) this.attributes.toArray(new IXmlAttributeDescriptor[this.attributes.size()]);
  }

  public void addAttribute(final IXmlAttributeDescriptor descriptor) {
    if (this.attributes == null)
      this.attributes = new ArrayList();

    // A descriptor equal to one already stored, by name, prefix and namespace, is skipped, so the
    // first one added wins.
    if (this.attributes.contains(descriptor))
      return;

    this.attributes.add(descriptor);
  }

  public void removeAttribute(final IXmlAttributeDescriptor descriptor) {
    if (this.attributes == null)
      return;

    this.attributes.remove(descriptor);
  }

  public void removeAllAttributes() {
    this.attributes = null;
  }

  public boolean contains(IXmlAttributeDescriptor descr) {
    return attributes != null && this.attributes.contains(descr);
  }

  public boolean isQualified() {
    return this.qualified;
  }

  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append(getNamespace()).append(":").append(getName());
    IXmlAttributeDescriptor[] attributes = getAttributes();
    for (int i = 0; i < attributes.length; i++) {
      buffer.append("\n\t").append(attributes[i]);
    }
    return buffer.toString();
  }

  /**
   * Returns the stored instance that equals the probe. A caller can pass a fresh descriptor
   * holding only name, prefix and namespace and get back the stored one with its values and flags.
   */
  public IXmlAttributeDescriptor findAttribute(final IXmlAttributeDescriptor attrDescr) {
    if (this.attributes == null || this.attributes.size() == 0)
      return null;

    int index = this.attributes.indexOf(attrDescr);

    return index == -1
            ? null
            : (IXmlAttributeDescriptor) this.attributes.get(index);
  }

  /**
   * Copies only namespace, qualified name and required flag. Attributes, content, object and type
   * descriptor stay unset.
   */
  public XmlElementDescriptor cloneElement() {
    XmlElementDescriptor descr = new XmlElementDescriptor();
    descr.setNamespace(this.getNamespace());
    descr.setQName(this.getQName());
    descr.setRequired(this.isRequired());
    return descr;
  }


  public void setObject(Object entity){
    this.object= entity;
  }


  public void setContent(String s) {
    this.content=s;
  }
  public String getContent() {
    return content;
  }


  public boolean hasContent() {
    return content!=null;
  }


  /**
   * Compares local name and namespace but not prefix, so xs:element and xsd:element in the same
   * namespace match. A null name in d1 never matches. The identity check accepts two null
   * namespaces, and the equals check handles distinct but equal strings.
   */
  public static boolean compareElementName(final IXmlElementDescriptor d1, final IXmlElementDescriptor d2) {

    if(d1 == null || d2 == null)
      return false;

    if (d1.getName() == null || !d1.getName().equals(d2.getName()))
      return false;

    if (d1.getNamespace() == d2.getNamespace())
      return true;

    if (d1.getNamespace() == null || !d1.getNamespace().equals(d2.getNamespace()))
      return false;

    return true;

  }


  public ITypeValueDescriptor getTypeValueDescriptor() {
   return typeValueDescriptor;
  }


  public void setTypeValueDescriptor(ITypeValueDescriptor tr) {
    typeValueDescriptor=tr;
  }


  /**
   * Null and empty lists both return the shared EMPTY_DESCRIPTOR_ARRAY constant rather than a new
   * array.
   */
  public static IXmlElementDescriptor[] toArray(final List lst) {
    return lst == null || lst.isEmpty()
            ? EMPTY_DESCRIPTOR_ARRAY
            : (IXmlElementDescriptor[]) lst.toArray(new IXmlElementDescriptor[lst.size()]);
  }


  /**
   * Trims the name and copies namespace, content and object, but not prefix, flags or attributes.
   * The argument and its name must be non-null because the name is trimmed.
   */
  public static XmlElementDescriptor create(final IXmlElementDescriptor descr) {
    XmlElementDescriptor descriptor = new XmlElementDescriptor();
    descriptor.setName(descr.getName().trim());
    descriptor.setNamespace(descr.getNamespace());
    descriptor.setContent(descr.getContent());
    descriptor.setObject(descr.getObject());
    return descriptor;
  }
}
