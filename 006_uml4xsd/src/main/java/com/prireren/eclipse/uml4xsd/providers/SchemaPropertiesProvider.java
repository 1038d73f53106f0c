/*
 * Supplies the three property-sheet rows for a schema: a fixed label as its name, plus the target
 * namespace and version read from the XSSchema model.
 */
package com.prireren.eclipse.uml4xsd.providers;

import com.prireren.schema.model.XSSchema;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * Properties for schemas
 */
public class SchemaPropertiesProvider extends GenericPropertiesProvider {
	protected static IPropertyDescriptor[] descriptors = new IPropertyDescriptor[3];
	
static {
	int i=0;
	descriptors[i++] = new PropertyDescriptor("prop.name", XSProviderFactory.LABEL_PROPERTY_NAME);
	descriptors[i++] = new PropertyDescriptor("prop.namespace", XSProviderFactory.LABEL_PROPERTY_NAMESPACE);
	descriptors[i++] = new PropertyDescriptor("prop.version", XSProviderFactory.LABEL_PROPERTY_VERSION);
}	
	public SchemaPropertiesProvider(Object model) { super(model);}

	protected IPropertyDescriptor[] descriptors() {return descriptors;}
	public Object getPropertyValue(Object id) {
		// The cast requires the target to be an XSSchema, and it runs before the id is checked, so
		// even an unknown id fails on any other model.
		XSSchema model = (XSSchema)getTarget();

if ("prop.name".equals(id)) 
	return XSProviderFactory.LABEL_VALUE_SCHEMA;
if ("prop.namespace".equals(id)) 
	return model.getTargetNamespace();
if ("prop.version".equals(id)) 
	return model.getVersion();
// Any id other than the three described falls back to the inherited default value.
return getDefaultValue();
	}
}
