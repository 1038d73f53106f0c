/*
 * Builds the text lines drawn inside a diagram figure, plus the labels and decorator codes for its
 * connections. getFigureCaption interleaves visible text with marker lines beginning with !@
 * (colour, alignment, separator line, icon); a bare !@color or !@icon follows the lines its marker
 * was opened for. Which rows appear depends on the ElementStyle and on DiagramModelOptions:
 * stereotype and name, an optional scope line, then facet, element and attribute rows. The
 * connection methods take an IModelAssociation and map its type to a label or an int code,
 * returning null or 0 for anything else.
 */
package com.prireren.eclipse.uml4xsd.providers;

import com.prireren.core.utils.StringUtils;
import com.prireren.eclipse.uml4xsd.eviewer.ElementStyle;
import com.prireren.eclipse.uml4xsd.model.IModelAssociation;
import com.prireren.eclipse.uml4xsd.model.IModelClassAssociation;
import com.prireren.eclipse.uml4xsd.model.ModelClassAssociation;
import com.prireren.eclipse.uml4xsd.utils.ObjectHelper;
import com.prireren.schema.model.XSAttribute;
import com.prireren.schema.model.XSComplexType;
import com.prireren.schema.model.XSConstants;
import com.prireren.schema.model.XSElement;
import com.prireren.schema.model.XSFacet;
import com.prireren.schema.model.XSModelGroup;
import com.prireren.schema.model.XSParticle;
import com.prireren.schema.model.XSSimpleType;
import com.prireren.schema.model.XSType;
import com.prireren.schema.model.impl.Facet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Figure labels
 */
public class FigureLabelProvider {

    public static final String COLOR_NAME_PREFERENCES = "Color.Figure.Name"; //$NON-NLS-1$
    public static final String COLOR_CLASSIFIER_PREFERENCES = "Color.Figure.Classifier"; //$NON-NLS-1$
    public static final String COLOR_ELEMENT_PREFERENCES = "Color.Figure.Element"; //$NON-NLS-1$
    public static final String COLOR_ATTRIBUTE_PREFERENCES = "Color.Figure.Attribute"; //$NON-NLS-1$

    public static final String COLOR_NAME_DEFAULT = "0000ff"; //$NON-NLS-1$

    /**
     * A model group stops after its stereotype and, unless in brief form, its element rows. Every
     * other object gets its stereotype, its name between colour markers and, for types with the
     * scope option on, a from-scope line. Brief form ends there. Simple types may then add facet
     * rows, and complex types add a separator, particle rows and, when the attribute option is on
     * and any exist, attribute rows.
     */
    public String[] getFigureCaption( Object schemaObject, ElementStyle style )
    {
        List labelList = new ArrayList();
        labelList.add( "!@hdrcolor ff00ff" );
        labelList.add( "!@align center");
        String stereotype = XSProviderFactory.getComponentLabelProvider().getClassifierLabel( schemaObject );
        String stereotypeLabel = "<<" + stereotype + ">>";   //$NON-NLS-1$//$NON-NLS-2$
        if( schemaObject instanceof XSModelGroup )
        {
            labelList.add( stereotypeLabel );
            if( !style.isBriefForm() ) {
                // Rows include the type after each element name only when the style is not short.
                addElementLabels( (XSModelGroup)schemaObject, labelList, !style.isShortForm() );
            }
            return StringUtils.toStringArray( labelList );
        }

        String name = XSProviderFactory.getComponentLabelProvider().getObjectName( schemaObject );
        
        labelList.add( stereotypeLabel );
        labelList.add( "!@color 0000ff");
        labelList.add( name );
        labelList.add( "!@color");
        if( DiagramModelOptions.getPreferenceStoredOptions().useShowElementScope()
            && (schemaObject instanceof XSType))
        {
            labelList.add( XSResourceBundle.getParameterString(
                    "fig.label.from", XSProviderFactory.getComponentLabelProvider().getScopeLabel(schemaObject) ) );
        }

        if( style.isBriefForm() ) {
            return StringUtils.toStringArray( labelList );
        }

        if(schemaObject instanceof XSSimpleType && style.mustShowSimpleTypeContent()) {
            XSSimpleType st = (XSSimpleType) schemaObject;
            List facetLabels = new ArrayList();
            // maxEnumLength() caps how many enumeration values are listed; -1 disables the cap, as
            // handled in addFacetLabels.
            addFacetLabels( st, facetLabels, style.maxEnumLength() );
            labelList.addAll( facetLabels );
        }

        // Brief form has already returned above, so only the stereotype decides here; full again
        // means the short form is off.
        if( "complex_type".equals( stereotype )
                && !style.isBriefForm() )
        {
            final boolean full = !style.isShortForm();
            XSComplexType ct = (XSComplexType)schemaObject;
            labelList.add( "!@align left");

            String[] particle = getParticleLabels( ct, full );
            Arrays.sort( particle );

            // The separator is added even when the complex type yields no particle rows.
            labelList.add( "!@line");
            if( particle.length == 0 ) {
                // nothing to do
            }
            else {
                for( int i=0; i<particle.length; i++) {
                    labelList.add( particle[i]);
                }
            }

            if( DiagramModelOptions.getPreferenceStoredOptions().useShowElementAttributes() )
            {
                // Attribute rows are wrapped in the attr icon markers and get a second separator
                // only when at least one attribute exists.
                String attrib[] = getAttributeLabels( ct, full );
                Arrays.sort( attrib );
                if( attrib.length > 0 )
                {
                    labelList.add("!@line");
                    labelList.add("!@icon attr");
                    for( int i=0; i<attrib.length; i++) {
                        labelList.add(attrib[i]);
                    }
                    labelList.add("!@icon");
                }
            }
        }

        return StringUtils.toStringArray( labelList );
    }


    /**
     * Follows the same shapes as the export provider: a lone element gives one row with no group
     * and index 0, a model group occurring exactly once gives its element rows, and every other
     * shape, or no particle, gives an empty array.
     */
    protected String[] getParticleLabels( XSComplexType ct, boolean full )
    {
        if( ct.getParticle() == null )
        {
            return StringUtils.EMPTY_ARRAY;
        }
        XSParticle particle = ct.getParticle();

        // Single element
        if( particle instanceof XSElement ) {
            String label = getElementLabel( (XSElement)particle, null, 0, full );
            return new String[]{ label };
        }

        // Single sequence/choice/all
        if( particle instanceof XSModelGroup && particle.getMinOccurs() == 1
                && particle.getMaxOccurs() == 1 )
        {
            XSModelGroup group = (XSModelGroup)particle;
            List labelList = new ArrayList();
            addElementLabels( group, labelList,full );
            return StringUtils.toStringArray( labelList );
        }
        else
        {
            // Sequences and alternatives --not supported --
        }
        return StringUtils.EMPTY_ARRAY;
    }


    /**
     * Returns one entry per attribute use, in array order. With full set each entry reads
     * name:type, e.g. an attribute named code whose type name is Code gives code:Code; otherwise
     * it is just the name.
     */
    protected String[] getAttributeLabels( XSComplexType ct, boolean full)
    {
        XSAttribute[] attrs = ct.getAttributeUses();
        String[] attrNames = new String[attrs.length];
        for( int i=0; i<attrs.length; i++ )
        {
            String attrName = XSProviderFactory.getComponentLabelProvider().getObjectName(attrs[i]);
            String typeName= XSProviderUtils.getObjectName( attrs[i].getType() );
            attrNames[i] = full? attrName + ":" + typeName : attrName;  //$NON-NLS-1$
        }
        return attrNames;
    }
    
    /**
     * Only label types 2 and 4 can return text: 2 gives the multiplicity for any association that
     * is not a generalization, and 4 gives the derivation title for a generalization. Every other
     * combination, including type 1 and objects that are not associations, returns null.
     */
    public String getConnectionLabel( Object connection, int labelType )
    {
        if( !ObjectHelper.isSafeInstanceOf(connection, 
               IModelAssociation.class) ) {
            return null;
        }
        IModelAssociation role = (IModelAssociation) connection;
        // 1: name label, 2: multiplicity label, 4: role label; association type 64: derivation
        switch( labelType )
        {
            case 1:
                return null;
            case 2:
                if( role.getType() == XSProviderFactory.CLASS_GENERALIZATION )
                {
                    return null;
                }
                else
                {
                    return getMultiplicityLabel(role);
                }
            case 4:
                
                if( role.getType() == XSProviderFactory.CLASS_GENERALIZATION ) {
                    return getSourceDerivationLabel(role);
                }

                if( role instanceof ModelClassAssociation )
                {
                }
                return null;
        }
        return null;
    }
    
    /**
     * A proxy is replaced by its underlying association before the lookup, and a class
     * association's wrapped object takes precedence over the target. Only a particle yields the
     * provider's multiplicity text; anything else gives null.
     */
    protected String getMultiplicityLabel( IModelAssociation role )
    {
        if( role.isProxy() )
        {
            role = role.getAssociation();
        }
        
        Object modelObject = role.getTarget();
        
        if( role instanceof IModelClassAssociation )
        {
            modelObject = ((IModelClassAssociation)role).getObject();
        }

        if( ObjectHelper.isSafeInstanceOf(modelObject, XSParticle.class ) )
        {
            return XSProviderFactory.getComponentLabelProvider().getMultiplicityLabel( (XSParticle)modelObject );
        }
        else {
            return null;
        }
    }
    
    /**
     * Turns the derivation method of the association's source, whether a simple or a complex type,
     * into a title; any other source gives null, so its generalization shows no role label.
     */
    protected String getSourceDerivationLabel(final IModelAssociation role ) {
        if( ObjectHelper.isSafeInstanceOf(role.getSource(), XSSimpleType.class ) ){
            return XSComponentLabelProvider.getDerivationTitle( ((XSSimpleType)role.getSource()).getDerivationMethod());
        }
        else if( ObjectHelper.isSafeInstanceOf(role.getSource(), XSComplexType.class ) ) {
            return XSComponentLabelProvider.getDerivationTitle( ((XSComplexType)role.getSource()).getDerivationMethod());
        }
        else {
            return null;
        }
    }
    
    /**
     * Maps the association type to an int code: a generalization gives 3, an association gives 1,
     * and a dependency from a type for which getImplementation2 is true gives 2. Anything else,
     * including an object that is not an association, gives 0.
     */
    public int getConnectionDecorator( Object connection )
    {
        if( !ObjectHelper.isSafeInstanceOf(connection, 
                IModelAssociation.class) )
        {
            return 0;
        }

        IModelAssociation role = (IModelAssociation) connection;
        
        // Association types: 64 derivation, 1 aggregation, 16 composition
        if( role.getType() == XSProviderFactory.CLASS_GENERALIZATION )
        {
            return 3;
        }
        else if( role.getType() == XSProviderFactory.CLASS_ASSOCIATION )
        {
            return 1;
        }
        else if (role.getType() == XSProviderFactory.CLASS_DEPENDENCY && role.getSource() instanceof XSType)
        {
        	XSType xsType = (XSType) role.getSource();
        	if (XSProviderFactory.getComponentLabelProvider().getImplementation2(xsType))
        		return 2;
        }
        return 0;
    }

    /**
     * Builds one row per element with index 0 and sorts the rows alphabetically. A group without
     * elements adds nothing, not even a separator; otherwise the rows are framed by left
     * alignment, a separator and the elem icon markers.
     */
    protected void addElementLabels( XSModelGroup group, List labelList, boolean full ) {
        group.getParticles();

        XSElement[] eltArr = XSProviderUtils.getModelElements( group );

        List labelSubList = new ArrayList();

        for( int i=0; i<eltArr.length; i++ )
        {
            labelSubList.add( getElementLabel( eltArr[i], group, 0, full ) );
        }
        if( labelSubList.isEmpty() )
        {
            return;
        }
        Collections.sort(labelSubList);
        labelList.add("!@align left");
        labelList.add("!@line");
        labelList.add("!@icon elem");
        labelList.addAll(labelSubList);
        labelList.add("!@icon");
    }

    /**
     * Lists enumeration values by lexical value and other facets as name=value. The cutoff tests
     * the facet's position among all defined facets and fires only when the facet at exactly that
     * index is an enumeration. With maxSubList 3 and six facets, an enumeration at index 3 stops
     * the loop and an ellipsis follows; with four facets, index 3 is the last one and is kept. -1
     * disables the cutoff.
     */
    protected void addFacetLabels(XSSimpleType simpleType, List labelList, int maxSubList ) {
        XSFacet[] facets = simpleType.getDefinedFacets();

        List facetValues=new ArrayList();
        boolean manyFacets=false;

        for( int i=0; i<facets.length; i++ )
        {
            // 2048: enumeration facet
            if( facets[i].getFacetKind() == XSConstants.FACET_ENUMERATION ) {
                if (maxSubList!=-1 && (i==maxSubList && maxSubList<(facets.length-1)) ) {
                    manyFacets=true;
                    break;
                }
                else{
                    facetValues.add(facets[i].getLexicalFacetValue());
                }
            }
            else {
                facetValues.add(((Facet)facets[i]).getName()+"="+facets[i].getLexicalFacetValue()); 
            }
        }
        if( facetValues.isEmpty() ){
            return;
        }
        // The ellipsis is appended after sorting, so it stays below the listed values.
        Collections.sort(facetValues);
        labelList.add("!@align left");
        labelList.add("!@line");
        labelList.add("!@icon enum");
        labelList.addAll(facetValues);
        if (manyFacets)
            labelList.add("...");
        labelList.add("!@icon");
    }
    
    
    /**
     * Builds the group prefix and the name, then the multiplicity in brackets when the provider
     * returns one, then a colon and the type name in full form. For example, an element item with
     * multiplicity text 0..* and type name Item reads item[0..*]:Item. Null or non-element input
     * gives null.
     */
    protected String getElementLabel( Object object, Object group, int index, boolean fullName )
    {
        String prefix = "";  //$NON-NLS-1$

        if( object == null ) {
            return null;
        }
        if( ObjectHelper.isSafeInstanceOf(group, 
                XSModelGroup.class ) ) {
            prefix = XSProviderFactory.getComponentLabelProvider().getGroupPrefix( (XSModelGroup)group );
        }

        if( ObjectHelper.isSafeInstanceOf(object,
                XSElement.class ) ) {

            XSElement elt = (XSElement)object;
            StringBuffer result = new StringBuffer();
            result.append(prefix);
            result.append( XSProviderUtils.getObjectName( elt ) );
            String mltplStr = XSProviderFactory.getComponentLabelProvider().getMultiplicityLabel(elt);
            if( mltplStr != null )
            {
                result.append( "[" ); //$NON-NLS-1$
                result.append( mltplStr );
                result.append( "]" );   //$NON-NLS-1$
            }
            if( fullName )
            {
                result.append( ":" ); //$NON-NLS-1$
                result.append( XSProviderUtils.getObjectName( elt.getType() ) );
            }
            return result.toString();
        }
        else {
            return null;
        }
    }
    
}
