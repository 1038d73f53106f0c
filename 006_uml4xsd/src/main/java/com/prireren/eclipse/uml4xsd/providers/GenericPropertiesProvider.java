/*
 * Exposes a schema object to the properties view as a read-only property source. A static table of
 * eight descriptors names the properties, and getPropertyValue answers each id by asking the
 * component label provider or the target itself. An unknown id, or a target of the wrong kind,
 * falls back to an empty string. Setting and resetting do nothing, every property reports itself
 * as set, and subclasses can replace the table through descriptors() and the fallback through
 * getDefaultValue().
 */
package com.prireren.eclipse.uml4xsd.providers;

import com.prireren.core.utils.log.Assert;
import com.prireren.schema.model.XSObject;
import com.prireren.schema.model.XSType;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * Generic property source for any model object
 */
class GenericPropertiesProvider implements IPropertySource{

    public static final String PROP_NAME_ID = "prop.name"; //$NON-NLS-1$
    public static final String PROP_STEREOTYPE_ID = "prop.stereotype"; //$NON-NLS-1$
    public static final String PROP_NAMESPACE_ID = "prop.namespace"; //$NON-NLS-1$
    public static final String PROP_MULTIPLICITY_ID = "prop.multiplcity"; //$NON-NLS-1$
    public static final String PROP_SCOPE_ID = "prop.scope"; //$NON-NLS-1$
    public static final String PROP_SCHEMA_ID = "prop.schema.namespace"; //$NON-NLS-1$
    public static final String PROP_ATTRIBSET = "prop.multiplcity"; //$NON-NLS-1$
    
    public static final String PROP_VERSION_ID = "prop.version"; //$NON-NLS-1$
    public static final String PROP_IMPLEMENTATION_ID = "prop.implementation"; //$NON-NLS-1$
    public static final String PROP_ABSTRACT_ID = "prop.abstract"; //$NON-NLS-1$
    public static final String PROP_BASETYPE_ID = "prop.basetype"; //$NON-NLS-1$
 
    /**
     * A static table shared by every instance; the multiplicity, attribute-set and version ids
     * have no descriptor in it.
     */
    protected static IPropertyDescriptor[] descriptors =
        new IPropertyDescriptor[] {
            new PropertyDescriptor(PROP_NAME_ID, XSProviderFactory.LABEL_PROPERTY_NAME),
            new PropertyDescriptor(PROP_STEREOTYPE_ID, XSProviderFactory.LABEL_PROPERTY_STEREOTYPE),
            new PropertyDescriptor(PROP_NAMESPACE_ID, XSProviderFactory.LABEL_PROPERTY_NAMESPACE),
            new PropertyDescriptor(PROP_SCOPE_ID, XSProviderFactory.LABEL_PROPERTY_SCOPE),
            new PropertyDescriptor(PROP_SCHEMA_ID, XSProviderFactory.LABEL_PROPERTY_SCHEMA_NAMESPACE),
            new PropertyDescriptor(PROP_IMPLEMENTATION_ID, XSProviderFactory.LABEL_PROPERTY_IMPLEMENTATION),
            new PropertyDescriptor(PROP_ABSTRACT_ID, XSProviderFactory.LABEL_PROPERTY_ABSTRACT),
            new PropertyDescriptor(PROP_BASETYPE_ID, XSProviderFactory.LABEL_PROPERTY_BASETYPE),
        };
    
    private Object target;

    /**
     * The target is checked non-null through Assert.assertNotNull and has no setter, so it stays
     * fixed for the provider's lifetime.
     */
    public GenericPropertiesProvider( Object target )
    {
        Assert.assertNotNull(target);
        this.target = target;
    }

    /**
     * Returns the provider itself, not the target.
     */
    public Object getEditableValue() {
        return this;
    }

    public IPropertyDescriptor[] getPropertyDescriptors() {
        return descriptors();
    }

    /**
     * Checks ids in a fixed order and returns at the first match whose target type fits. A known
     * id with an unsuitable target, such as scope on an object that is not an XSObject, falls
     * through to getDefaultValue. Abstract always reads as the no label.
     */
    public Object getPropertyValue(Object propertyId) {

        if(PROP_NAME_ID.equals( propertyId )) {
            return XSProviderFactory.getComponentLabelProvider().getObjectName( getTarget() );
        } 
        
        if(PROP_STEREOTYPE_ID.equals( propertyId )) {
            return XSProviderFactory.getComponentLabelProvider().getClassifierLabel( getTarget() );
        } 
        
        // Namespace requires the target to be an XSType; the schema case below instead reads the
        // namespace of the schema returned by getShema() and accepts any XSObject.
        if(PROP_NAMESPACE_ID.equals( propertyId )
                && getTarget() instanceof XSObject
                && getTarget() instanceof XSType)
        {
            return ((XSType)getTarget()).getTargetNamespace();
        } 
        
        if(PROP_SCOPE_ID.equals( propertyId ) && (getTarget() instanceof XSObject) )
        {
            return XSProviderFactory.getComponentLabelProvider().getScopeLabel(getTarget());
        } 
        
        if(PROP_SCHEMA_ID.equals( propertyId ) && (getTarget() instanceof XSObject) )
        {
            return ((XSObject)getTarget()).getShema().getTargetNamespace();
        } 
        
        if(PROP_IMPLEMENTATION_ID.equals( propertyId ) && (getTarget() instanceof XSType) )
        {
            return toYesNo(XSProviderFactory.getComponentLabelProvider().getImplementation((XSType)getTarget()));
        } 
        
        if(PROP_ABSTRACT_ID.equals( propertyId ) && (getTarget() instanceof XSType) )
        {
            return toYesNo( false );
        } 
        
        if(PROP_BASETYPE_ID.equals( propertyId ) && (getTarget() instanceof XSType) )
        {
            return XSProviderFactory.getComponentLabelProvider().getBaseTypeName((XSType)getTarget());
        } 

        return getDefaultValue();
    }

    public boolean isPropertySet(Object propertyId)
    {
        return true;
    }

    public void resetPropertyValue(Object propertyId)
    {
    }

    public void setPropertyValue(Object propertyId, Object value)
    {
    }

    protected Object getTarget()
    {
        return target;
    }


    protected IPropertyDescriptor[] descriptors()
    {
        return descriptors;
    }
    
    protected Object getDefaultValue()
    {
        return "";//$NON-NLS-1$
    }    
    
    protected String toYesNo( boolean f ) {
        return (f)? XSProviderFactory.LABEL_VALUE_YES: XSProviderFactory.LABEL_VALUE_NO;
    }
     
    
}
