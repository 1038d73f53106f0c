/*
 * Builds lists of descriptors for exporting a diagram node: a model group, a simple type or a
 * complex type gets one entry per element, facet or attribute. getAttributeDescriptions picks the
 * branch from the object's runtime type and its classifier label. Each add method appends to the
 * caller's list through createDescriptor, which packs a name, a stereotype and a related object
 * into a three-slot array. A complex type contributes its particle entries before its attribute
 * entries, and any other object yields an empty list.
 */
package com.prireren.eclipse.uml4xsd.providers;

import com.prireren.eclipse.uml4xsd.model.IModelAssociation;
import com.prireren.eclipse.uml4xsd.model.IModelClassAssociation;
import com.prireren.eclipse.uml4xsd.utils.ObjectHelper;
import com.prireren.schema.model.XSAttribute;
import com.prireren.schema.model.XSComplexType;
import com.prireren.schema.model.XSConstants;
import com.prireren.schema.model.XSElement;
import com.prireren.schema.model.XSFacet;
import com.prireren.schema.model.XSModelGroup;
import com.prireren.schema.model.XSParticle;
import com.prireren.schema.model.XSSimpleType;
import com.prireren.schema.model.impl.Facet;

import java.util.ArrayList;
import java.util.List;

public class DiagramExportLabelProvider
{
    /**
     * Returns a new list. The model group and simple type checks run before the stereotype test,
     * so the complex_type branch is reached only by objects that are neither, and that branch
     * casts to XSComplexType on the label alone.
     */
    public List getAttributeDescriptions( Object object )
    {
        List list = new ArrayList();
        String stereotype = XSProviderFactory.getComponentLabelProvider().getClassifierLabel( object );
        
        if( object instanceof XSModelGroup )
        {
            addElementDescriptions( (XSModelGroup)object, list);
        }
        else if( object instanceof XSSimpleType )
        {
            addFacetDescriptions( (XSSimpleType)object, list );
        }
        else if( "complex_type".equals( stereotype ) )
        {
            XSComplexType ct = (XSComplexType)object;
            addParticleDescriptions( ct, list );
            addAttributeDescriptions( ct, list );
        }
        return list;
    }
    
    /**
     * Only two particle shapes are expanded: a lone element gives one entry with no group, and a
     * model group with minOccurs and maxOccurs both 1 gives one entry per element it holds. A
     * repeated or optional group, or no particle at all, adds nothing.
     */
    protected void addParticleDescriptions( XSComplexType ct, List list )
    {
        if( ct.getParticle() == null )
        {
            return;
        }
        XSParticle particle = ct.getParticle();
        
        // Single element
        if( particle instanceof XSElement ) {
            list.add( createElementDescriptor( (XSElement)particle, null ) );
	        return;        
        }
        
        // Single sequence/choice/all
        if( particle instanceof XSModelGroup && particle.getMinOccurs() == 1
            && particle.getMaxOccurs() == 1 )
        {
            XSModelGroup group = (XSModelGroup)particle;
            addElementDescriptions( group, list );
        }
    }

    
    /**
     * Adds one entry per attribute use, in array order, named through the component label provider
     * and carrying the attribute's type as the related object.
     */
    protected void addAttributeDescriptions( XSComplexType particle, List list )
    {
        XSAttribute[] attrs = particle.getAttributeUses();
        for( int i=0; i<attrs.length; i++ )
        {
            list.add(createDescriptor( XSProviderFactory.getComponentLabelProvider().getObjectName( attrs[i] ), "xsd.attribute", attrs[i].getType()) );
        }
    }
    
    
    // Descriptor layout: [0] name, [1] stereotype, [2] object
    protected Object createDescriptor( String name, String stereotype, Object object ) 
    {
        Object[] dsc = new Object[]{ null,null,null };
        dsc[0] = name;
        dsc[1] = stereotype;
        dsc[2]= object;
        
        return dsc;
    }

    /**
     * A proxy role is first replaced by its association, then a class association's wrapped object
     * takes precedence over the role's target; only a particle yields a multiplicity label,
     * anything else gives null.
     */
    protected String getAssociationMultiplicity( IModelAssociation role )
    {
        if( role.isProxy() ) {
            role = role.getAssociation();
        }
        Object modelObject = role.getTarget();
        if( role instanceof IModelClassAssociation ) {
            modelObject = ((IModelClassAssociation)role).getObject();
        }
        if( ObjectHelper.isSafeInstanceOf(modelObject, XSParticle.class) ) 
        {
            return XSProviderFactory.getComponentLabelProvider().getMultiplicityLabel( (XSParticle)modelObject );
        } else {
            return null;
        }
    }
    
    protected void addElementDescriptions( XSModelGroup group, List list )
    {
        group.getParticles();
        
        // Each element from XSProviderUtils.getModelElements is described with the group passed
        // along; entries are collected first and appended in one step, in the order the helper
        // returns them, without sorting.
        XSElement[] eltArr = XSProviderUtils.getModelElements( group );

        List labelList = new ArrayList();
        
        for( int i=0; i<eltArr.length; i++ )
        {
            labelList.add( createElementDescriptor( eltArr[i], group ) );
        }

        list.addAll( labelList );
    }
    
    
    /**
     * Enumeration facets are described by their lexical value, every other facet by its facet
     * name; facet entries carry no related object, so slot 2 is null.
     */
    protected void addFacetDescriptions( XSSimpleType simpleType, List list)
    {
        XSFacet[] facets = simpleType.getDefinedFacets();
        for( int i=0; i<facets.length; i++ )
        {
            // 2048: enumeration facet
            if( facets[i].getFacetKind() == XSConstants.FACET_ENUMERATION )
            {
                list.add(createDescriptor( facets[i].getLexicalFacetValue(), "xsd.facet", null) );
            }
            else
            {
                list.add(createDescriptor( ((Facet)facets[i]).getName(), "xsd.facet", null) );
            }
        }
    }
    
    
    /**
     * Returns null for a null object or for anything that is not an XSElement, so lists built from
     * it may hold null entries; an element becomes a descriptor with its name, the xsd.element
     * stereotype and its type.
     */
    protected Object createElementDescriptor( Object object, Object group )
    {
        String prefix = "";  //$NON-NLS-1$
        
        if( object == null ) {
            return null;
        }
        if( ObjectHelper.isSafeInstanceOf(group, 
                XSModelGroup.class) ) 
        {
            prefix = XSProviderFactory.getComponentLabelProvider().getGroupPrefix( (XSModelGroup)group );
        }
        
        if( ObjectHelper.isSafeInstanceOf(object, 
                XSElement.class) ) {
            
            XSElement elt = (XSElement)object;
            return createDescriptor( XSProviderUtils.getObjectName( elt ), "xsd.element", elt.getType() ); 
        }
        else {
            return null;
        }
    }
}
