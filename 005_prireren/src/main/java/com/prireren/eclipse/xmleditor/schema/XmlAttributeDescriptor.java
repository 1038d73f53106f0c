/*
 * Describes one XML attribute as an element descriptor that also carries a current value and a
 * default value. The base class supplies the name, prefix, namespace, required flag, type
 * descriptor and attached object. This class adds value handling, copying and comparison.
 * cloneAttribute copies every one of these fields from this instance, while create builds a
 * partial copy from any interface implementation. equalsFull and reconcileAttribute compare flags
 * and defaults against another descriptor.
 */
package com.prireren.eclipse.xmleditor.schema;

import com.prireren.eclipse.xmleditor.utils.ObjectHelper;
import com.prireren.xml.xerces.validator.IXmlAttributeDescriptor;

public class XmlAttributeDescriptor extends XmlElementDescriptor
    implements IXmlAttributeDescriptor {

  public static final XmlAttributeDescriptor[] EMPTY_DESCRIPTOR_ARRAY = new XmlAttributeDescriptor[0];

  private String value;
  private String defaultValue;

  public XmlAttributeDescriptor() {
  }

  public XmlAttributeDescriptor(final String qname, final String namespace) {
    super(qname, namespace);
  }

  public XmlAttributeDescriptor(final String prefix, String name, String namespace) {
    super(prefix, name, namespace);
  }

  public String getDefaultValue() {
    return this.defaultValue;
  }

  public String getValue() {
    return this.value;
  }

  /**
   * The name goes through setQName, so "xs:lang" stores prefix xs and name lang, and a name that
   * starts or ends with a colon leaves both prefix and name null.
   */
  public void setAttribute(final String name, final String value) {
    setQName(name);
    this.value = value;
  }

  public void setDefaultValue(final String defaultValue) {
    this.defaultValue = defaultValue;
  }

  public void setValue(final String value) {
    this.value = value;
  }

  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append(getNamespace()).append(":").append(getName());
    buffer.append("='").append(getValue()).append('\'');
    buffer.append("  ").append(isRequired());
    return buffer.toString();
  }

  public XmlAttributeDescriptor cloneAttribute(){
    var descriptor = new XmlAttributeDescriptor();
    descriptor.setNamespace(this.getNamespace());
    descriptor.setQName(this.getQName());
    descriptor.setRequired(this.isRequired());
    descriptor.setValue(this.getValue());
    descriptor.setDefaultValue(this.getDefaultValue());
    descriptor.setTypeValueDescriptor(this.getTypeValueDescriptor());
    descriptor.setObject(this.getObject());
    return descriptor;
  }

  /**
   * True when the value matches the default as judged by ObjectHelper.isEqual.
   */
  public boolean isDefault(){
    return ObjectHelper.isEqual(getValue(), getDefaultValue());
  }

  public boolean isFixed() {
    return false;
  }

  /**
   * Goes beyond equals, which for these descriptors compares only name, prefix and namespace. It
   * also requires the same fixed, default and required flags and equal default values. The values
   * themselves are never compared, only whether each one matches its own default.
   */
  public static boolean equalsFull(final IXmlAttributeDescriptor attribute1, final IXmlAttributeDescriptor attribute2) {
    if(!attribute1.equals(attribute2))
      return false;
    if(attribute1.isFixed() != attribute2.isFixed())
      return false;
    if(attribute1.isDefault() != attribute2.isDefault())
      return false;
    if(attribute1.isRequired() != attribute2.isRequired())
      return false;
    if(!ObjectHelper.isEqual(attribute1.getDefaultValue(), attribute2.getDefaultValue()))
      return false;

    return true;
  }

  /**
   * Merges this attribute with another occurrence. The required flag is dropped unless both agree,
   * and the value is cleared when the defaults differ. A null argument drops required and clears
   * the value.
   */
  public void reconcileAttribute(final IXmlAttributeDescriptor attributeBegin) {
    if(attributeBegin == null || attributeBegin.isRequired() != this.isRequired())
        this.setRequired(false);
    if(attributeBegin == null || !ObjectHelper.isEqual(attributeBegin.getDefaultValue(), this.getDefaultValue()))
      this.setValue(null);
  }

  public static boolean isNamespaceDeclaration(final IXmlAttributeDescriptor descr) {
    if (descr == null) return false;

    // namespace declaration is either "xmlns='*'" or "xmlns:prefix='*'"

    if ("xmlns".equals(descr.getName()) &&
            (descr.getPrefix() == null
                    || "".equals(descr.getPrefix()))) {
      return true;
    } else if ("xmlns".equals(descr.getPrefix())) {
      return true;
    }

    return false;

  }

  /**
   * Unlike cloneAttribute, this copies no value, required flag or type descriptor. A null argument
   * gives an empty descriptor.
   */
  public static IXmlAttributeDescriptor create(final IXmlAttributeDescriptor descr) {
    if(descr == null)
      return new XmlAttributeDescriptor();

    XmlAttributeDescriptor descriptor = new XmlAttributeDescriptor();
    descriptor.setName(descr.getPrefix(), descr.getName());
    descriptor.setNamespace(descr.getNamespace());
    descriptor.setDefaultValue(descr.getDefaultValue());
    descriptor.setObject(descr.getObject());
    return descriptor;
  }
}
