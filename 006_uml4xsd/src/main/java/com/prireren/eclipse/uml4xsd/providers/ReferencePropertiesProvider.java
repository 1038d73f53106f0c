/*
 * Supplies the property-sheet values for an association between two schema components: the
 * reference's own type and name, then the name, namespace, stereotype and multiplicity of each
 * end. Name, namespace and stereotype of an end are not computed here; they are asked of the
 * property providers that the factory returns for the source and target components, which the
 * constructor fetches once. Target multiplicity is read from the particle behind the resolved
 * association, and any id that is not handled falls back to the inherited default value.
 */
package com.prireren.eclipse.uml4xsd.providers;

import com.prireren.eclipse.uml4xsd.model.IModelAssociation;
import com.prireren.eclipse.uml4xsd.model.IModelClassAssociation;
import com.prireren.eclipse.uml4xsd.utils.ObjectHelper;
import com.prireren.schema.model.XSParticle;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * Format the properties of the from and to components
 */
public class ReferencePropertiesProvider extends GenericPropertiesProvider {

	//categories
	public static final String SOURCE_CATEGORY = XSResourceBundle.getString("prop.group.source");
	public static final String TARGET_CATEGORY = XSResourceBundle.getString("prop.group.target");
	
	//properties
	public static final String SOURCE_OBJECT_NAME = "src.object.name";
	public static final String SOURCE_OBJECT_NAMESPACE = "src.object.namespace";
	public static final String SOURCE_OBJECT_STEREOTYPE = "src.object.stereotype";
	public static final String SOURCE_OBJECT_MULTIPLICITY = "src.object.multiplicity";

	public static final String TARGET_OBJECT_NAME = "tgt.object.name";
	public static final String TARGET_OBJECT_NAMESPACE = "tgt.object.namespace";
	public static final String TARGET_OBJECT_STEREOTYPE = "tgt.object.stereotype";
	public static final String TARGET_OBJECT_MULTIPLICITY = "tgt.object.multiplicity";
	
	/**
	 * Sized for exactly the ten descriptors written in the static block below, so adding a
	 * descriptor there means growing this array or the block throws ArrayIndexOutOfBoundsException
	 * at class load.
	 */
	protected static IPropertyDescriptor[] descriptors = new IPropertyDescriptor[10];

	
	/**
	 * Providers for the two ends of the association, looked up in the constructor and then queried
	 * by getPropertyValue for every source or target row.
	 */
	private IPropertySource sourceProperties;
	private IPropertySource targetProperties;
static {
	int i=0;
	// The two descriptors for the reference itself use the plain PropertyDescriptor with no
	// category, so they sit outside the source and target groups.
	descriptors[i++] = new PropertyDescriptor("prop.stereotype", XSProviderFactory.LABEL_REF_TYPE);
	descriptors[i++] = new PropertyDescriptor("prop.name", XSProviderFactory.LABEL_REF_NAME);
	//source
	descriptors[i++] = new ExtendedPropertyDescriptor(SOURCE_OBJECT_NAME, XSProviderFactory.LABEL_REF_OBJECT, SOURCE_CATEGORY);
	descriptors[i++] = new ExtendedPropertyDescriptor(SOURCE_OBJECT_NAMESPACE, XSProviderFactory.LABEL_PROPERTY_NAMESPACE, SOURCE_CATEGORY);
	descriptors[i++] = new ExtendedPropertyDescriptor(SOURCE_OBJECT_STEREOTYPE, XSProviderFactory.LABEL_REF_STEREOTYPE, SOURCE_CATEGORY);
	descriptors[i++] = new ExtendedPropertyDescriptor(SOURCE_OBJECT_MULTIPLICITY, XSProviderFactory.LABEL_REF_MULTIPLICITY, SOURCE_CATEGORY);
	//target
	descriptors[i++] = new ExtendedPropertyDescriptor(TARGET_OBJECT_NAME, XSProviderFactory.LABEL_REF_OBJECT, TARGET_CATEGORY);
	descriptors[i++] = new ExtendedPropertyDescriptor(TARGET_OBJECT_NAMESPACE, XSProviderFactory.LABEL_PROPERTY_NAMESPACE, TARGET_CATEGORY);
	descriptors[i++] = new ExtendedPropertyDescriptor(TARGET_OBJECT_STEREOTYPE, XSProviderFactory.LABEL_REF_STEREOTYPE, TARGET_CATEGORY);
	descriptors[i++] = new ExtendedPropertyDescriptor(TARGET_OBJECT_MULTIPLICITY, XSProviderFactory.LABEL_REF_MULTIPLICITY, TARGET_CATEGORY);
}
	public ReferencePropertiesProvider(Object model) { 
		super(model);
		//get properties provider for each component
		IModelAssociation ma = (IModelAssociation)model;
		sourceProperties = XSProviderFactory.getComponentPropertyProvider(ma.getSource());
		targetProperties = XSProviderFactory.getComponentPropertyProvider(ma.getTarget());
	}
	
	public Object getPropertyValue(Object id) {
if ("prop.name".equals(id))
	return XSProviderFactory.LABEL_VALUE_REFERENCE;
if ("prop.stereotype".equals(id)) 
	return XSProviderFactory.getComponentLabelProvider().getAssociationTypeLabel(getTarget());
if (SOURCE_OBJECT_NAME.equals(id)) 
	return sourceProperties.getPropertyValue("prop.name"); //DO NOT use local constants
if (SOURCE_OBJECT_NAMESPACE.equals(id)) 
	return sourceProperties.getPropertyValue("prop.namespace"); //DO NOT use local constants
if (SOURCE_OBJECT_STEREOTYPE.equals(id)) 
	return sourceProperties.getPropertyValue("prop.stereotype"); //DO NOT use local constants
// Source multiplicity is always reported as "1"; only the target side is derived from the schema.
if (SOURCE_OBJECT_MULTIPLICITY.equals(id)) 
	return "1";
if (TARGET_OBJECT_NAME.equals(id)) 
	return targetProperties.getPropertyValue("prop.name"); //DO NOT use local constants
if (TARGET_OBJECT_NAMESPACE.equals(id)) 
	return targetProperties.getPropertyValue("prop.namespace"); //DO NOT use local constants
if (TARGET_OBJECT_STEREOTYPE.equals(id)) 
	return targetProperties.getPropertyValue("prop.stereotype"); //DO NOT use local constants
// A target multiplicity is produced only when the association resolves to an
// IModelClassAssociation whose object is an XSParticle; otherwise control falls through to the
// default value.
if (TARGET_OBJECT_MULTIPLICITY.equals(id)) {
	IModelAssociation resolved = getResolvedAssociation();
	if (resolved instanceof IModelClassAssociation) {
		Object obj = ((IModelClassAssociation)resolved).getObject();
		if (ObjectHelper.isSafeInstanceOf(obj, XSParticle.class))
			return XSProviderFactory.getComponentLabelProvider().getMultiplicityLabel((XSParticle)obj);
		}
	}
		
// Any id not returned above ends here.
return getDefaultValue();
	}
	
	/**
	 * Return the model association, resolving proxies to their real association.
	 */
	protected IModelAssociation getResolvedAssociation() {
		// Returns null when the target is not an association; a proxy is replaced by the
		// association it stands for, and a non-proxy is returned as is.
		if (!ObjectHelper.isSafeInstanceOf(getTarget(), IModelAssociation.class))
			return null;
		IModelAssociation local = (IModelAssociation)getTarget();
		if (local.isProxy())
			return local.getAssociation();
		return local;
	}

	protected IPropertyDescriptor[] descriptors() {return descriptors;}
}
