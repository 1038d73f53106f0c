/*
 * Turns DTD declarations into an XML Schema DOM and writes it out. Callers add element components
 * through addDTDComponent. It rejects duplicates, pools attribute declarations that several
 * elements share in knownComponents with counters in refCounts, and interns enumeration value
 * arrays in enumLists. buildSchemaDocument then reads that shared state in a fixed order:
 * annotation, namespace declarations, a named simple type per enumeration set, a global attribute
 * per pooled attribute, then one element per component, with content models built by
 * DTD2XSDContentModelBuilder. clear empties every list so the instance can take another DTD.
 */
package com.prireren.xml.xerces.dtd;

import com.prireren.core.utils.StringUtils;
import com.prireren.xml.dom.ext.DOMOperations;
import com.prireren.xml.dom.serializer.DOMSerializerManager;
import com.prireren.xml.factories.JAXPFactoryProvider;
import com.prireren.xml.namespaces.SimpleNamespaceResolver;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.apache.xerces.impl.dtd.XMLElementDecl;
import org.apache.xerces.impl.dtd.XMLSimpleType;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Relies on inherited reportError, addNamespace, getNamespaceResolver, getPublicID and
 * getSystemID, none of which is defined here.
 */
public class DTD2SchemaCollector extends AbstractDTDCollector {

    public static final String 	DTD2SCHEMA_PROVIDER 	= "xmlstudio2:dtd2xsd:0.5d";
    public static final String 	DTD2SCHEMA_INFOELEMENT 	= "resource";
    public static final String 	DTD_PUBLIC_ID 		= "publicID";
    public static final String 	DTD_SYSTEM_ID 		= "systemID";
    /**
     * Joined with an enumLists index to name a generated simple type, so the set at index 3
     * becomes DTD_ENUM_3.
     */
    public static final String 	DTD_ENUM_TYPE_PREFIX 	= "DTD_ENUM_";
    public static final String 	XSD_PREFIX 		= "xsd";
    /**
     * Prefix bound to a namespace that has no prefix of its own, and used to qualify references
     * into the unprefixed namespace.
     */
    public static final String 	NSD_PREFIX 		= "nsd";

    /**
     * Falls back to the same XSD type as CDATA, so unmapped attribute types and CDATA look alike
     * in the schema.
     */
    public static final String 	ATTR_DEFAULT_TYPE 	= "xsd:string";
    public static final String 	ATTR_TYPE_ID 		= "xsd:ID";
    public static final String 	ATTR_TYPE_REF 		= "xsd:IDREF";
    public static final String 	ATTR_TYPE_NMTOKEN 	= "xsd:NMTOKEN";
    public static final String 	ATTR_TYPE_NAME 		= "xsd:Name";
    public static final String 	ATTR_TYPE_ENTITY 	= "xsd:ENTITY";
    public static final String 	ATTR_TYPE_NOTATION 	= "xsd:NOTATION";
    public static final String 	ATTR_TYPE_CDATA 	= "xsd:string";

    public static final String 	XSD_EL_RESTRICTION 	= "restriction";
    public static final String 	XSD_EL_ANNOTATION 	= "annotation";
    public static final String 	XSD_EL_DOCUMENTATION 	= "documentation";
    public static final String 	XSD_EL_COMPLEX_TYPE 	= "complexType";
    public static final String 	XSD_EL_SIMPLE_TYPE 	= "simpleType";
    public static final String 	XSD_EL_ENUMERATION 	= "enumeration";
    public static final String 	XSD_EL_SCHEMA 		= "schema";
    public static final String 	XSD_EL_ELEMENT 		= "element";
    public static final String 	XSD_EL_ATTRIBUTE 	= "attribute";

    public static final String 	XSD_COMP_NAME 		= "name";
    public static final String 	XSD_COMP_REF 		= "ref";
    public static final String 	XSD_ATTR_TYPE 		= "type";
    public static final String 	XSD_ATTR_BASE 		= "base";
    public static final String 	XSD_ATTR_VALUE 		= "value";

    public static final String 	XSD_ATTR_USE 		= "use";
    public static final String 	XSD_ATTR_USE_REQUIRED 	= "required";
    public static final String 	XSD_ATTR_FIXED 		= "fixed";
    public static final String 	XSD_ATTR_DEFAULT 	= "default";
    public static final String 	XSD_ATTR_TARGET_NAMESPACE="targetNamespace";


    /**
     * Top-level element components in the order they were added, and the order of the element
     * declarations in the output.
     */
    private List components 			= new ArrayList();
    /**
     * Distinct enumeration value arrays; a list index is the numeric suffix of the matching
     * DTD_ENUM_ type name.
     */
    private List enumLists			= new ArrayList();
    /**
     * Pool of attribute declarations, each emitted once as a global attribute and referenced from
     * element types.
     */
    private List knownComponents 		= new ArrayList();
    /**
     * One int[1] counter per pool entry at the same index as knownComponents, raised each time a
     * child is replaced by the pooled instance.
     */
    private List refCounts 			= new ArrayList();

    /**
     * Gets this collector at construction; clear() resets it together with the lists.
     */
    private DTD2XSDContentModelBuilder 	contentBuilder 		= new DTD2XSDContentModelBuilder(this);

    /**
     * Needed before reusing the collector, otherwise pooled attributes and enum indexes from an
     * earlier DTD would leak into the next schema.
     */
    public void clear() {
        components.clear();
        enumLists.clear();
        knownComponents.clear();
        refCounts.clear();
        contentBuilder.clear();
    }

    /**
     * The lookup uses equals(), then additionally defers to compareFull(...) against the stored entry. A
     * null component or one not in the pool never matches.
     */
    protected boolean matchesExisting( DTDComponent component) {
        if( component == null) return false;
        int idx = knownComponents.indexOf( component);
        if( idx == -1) return false;
        return component.compareFull((DTDComponent)knownComponents.get( idx));
    }

    protected void declareNamespaces( Node targetNode) {
        if( targetNode == null || targetNode.getNodeType() != Node.ELEMENT_NODE) return;

        Element targetElement = (Element)targetNode;
        DOMOperations.declareNamespaceAttribute( targetElement, DOMOperations.XSD_URI, XSD_PREFIX);
        // The resolver must be a SimpleNamespaceResolver, or this cast throws ClassCastException.
        String[][] data = ((SimpleNamespaceResolver)this.getNamespaceResolver()).getNamespacePairs();

        // adds some additional namespaces
        for( int i=0; i<data.length; i++) {
            // xsd and nsd are bound by this class itself, and xml and xmlns are predefined, so
            // none of them is declared again.
            if( XSD_PREFIX.equals( data[ i][0]) ||
                    NSD_PREFIX.equals( data[ i][0]) ||
                    "xml".equals( data[ i][0]) ||
                    "xmlns".equals( data[ i][0])) continue;

            // A prefix with no known URI gets a placeholder, so prefix "a" with an empty URI is
            // declared as urn:a:unknown.
            String uri = ( data[ i][1] == null || data[ i][1].length() == 0) ? ("urn:" + data[ i][0] + ":unknown") : data[ i][1];

            // A namespace without a prefix is bound to nsd, since an element in the schema
            // namespace cannot declare a plain default for it.
            if( data[ i][0] == null || data[ i][0].length() == 0)
                DOMOperations.declareNamespaceAttribute( (Element)targetNode, uri, NSD_PREFIX);
            else DOMOperations.declareNamespaceAttribute( targetElement, uri, data[ i][0]);
        }
    }

    /**
     * Element declarations pass only their prefix, with a null URI. Attribute declarations pass
     * their value: xmlns="u" becomes (null, defaultValue), xmlns:p becomes (p, defaultValue), and other prefixed
     * attributes pass (prefix, defaultValue). Unprefixed ordinary attributes and the xml prefix are
     * ignored.
     */
    protected void registerNamespace( DTDComponent component) {
        if( component == null) return;

        final String prefix = component.getPrefix();
        if( "xml".equals( prefix)) return;

        if( component.isElementDecl()) {
            if( prefix == null) return;
            addNamespace( prefix, null);
        } else if( component.isAttributeDecl()) {
            if( prefix == null) {
                if( ! "xmlns".equals( component.getLocalName())) return;
                addNamespace( (String)null, component.defaultValue);
            } else if( "xmlns".equals(prefix)) {
                addNamespace( component.getLocalName(), component.defaultValue);
            } else addNamespace( component.getPrefix(), component.defaultValue);
        }
    }

    protected void registerComponentTree( DTDComponent root) {
        // only element declarations (kind 1) carry attribute children
        if( root == null || DTDComponent.KIND_ELEMENT != root.kind) return;
        registerNamespace( root);
        // share attribute declarations that are already known
        for( int i=0; i < root.getChildren().size(); i++) {
            DTDComponent el = (DTDComponent)root.getChildren().get( i);
            registerNamespace( el);
            int idx = 0;

            // find component
            for( idx=0; idx < knownComponents.size(); idx++) {
                DTDComponent match = (DTDComponent)knownComponents.get( idx);
                // strict match attribute
                if( el.compareFull( match)) {
                    // The shared instance takes the child's place in childComponents. The counter rises only
                    // when the child was actually found there.
                    int cidx = root.childComponents.indexOf( el);
                    if( cidx != -1) {
                        root.childComponents.set( cidx, match);
                        ((int[])refCounts.get( idx))[0]++;
                    }
                    break;
                }
                // try to aggregate
                else if( el.equals( match)) {

                    // An attribute that is equal but not a full match keeps its own instance and
                    // stays out of the pool. matchesExisting later returns false for it, so it is
                    // not written as a ref through that check.
                    break;
                }
            }
            // The loop ends early only through break, so an index below the pool size means an
            // entry was found and the child must not be pooled again.
            if( idx < knownComponents.size()) continue;

            // A new attribute enters both lists together with a counter of 0, which keeps
            // refCounts aligned index for index with knownComponents.
            refCounts.add( new int[]{ 0});
            knownComponents.add( el);
        }
    }

    protected void internEnumValues( DTDComponent current) {
        if( current == null) return;
        // intern child nodes
        List children = current.getChildren();
        // Depth-first, so an element's attribute children are interned before the element's own
        // values.
        for( int i=0; i<children.size(); i++)
            internEnumValues( (DTDComponent)children.get( i));
        // intern component
        if( current.values == null || current.values.length == 0) return;
        for( int i=0; i<enumLists.size(); i++) {
            String[] check = (String[])enumLists.get( i);
            if( StringUtils.compareArrays( check, current.values)) {
                // Reusing the stored array makes current.values the same object as the list entry.
                // buildAttribute depends on this, because enumLists.indexOf compares arrays by
                // identity. Two attributes declared (yes|no) end up sharing one array, so a single
                // DTD_ENUM_0 type is emitted.
                current.values = check;
                return;
            }
        }
        // A new value set takes the next index, which becomes the suffix of its simple type name.
        enumLists.add( current.values);
    }

    public void addDTDComponent( DTDComponent component) {
        // A component equal to one already added is reported through reportError and dropped, and none of its
        // attributes or enum values are registered.
        if( components.contains( component)) {
            reportError(
                    new StringBuffer()
                            .append( "The element ")
                            .append( component.getLocalName())
                            .append( "  already exists").toString()); return;
        }

        // Pooling runs before interning, and the component is stored only after both, so a
        // rejected duplicate leaves no trace in any list.
        registerComponentTree( component);
        internEnumValues( component);
        components.add( component);
    }

    public DTDComponent[] dumpDTDComponents() {
        // A new array in insertion order; changing the array does not change the collector.
        return (DTDComponent[])components.toArray(new DTDComponent[ components.size()]);
    }

    public void serialize( Writer out)
            throws IOException {
        // A null writer yields neither output nor an exception.
        if( out == null) return;
        try {
            Document doc = JAXPFactoryProvider.getDefault().createDOMDocument();
            // The resolver's unprefixed namespace becomes targetNamespace; when it is null, the
            // schema has no target namespace.
            String targetNS = getNamespaceResolver().getNamespace( null);
            DOMSerializerManager.getDefault().serializeNode(
                    this.buildSchemaDocument( doc, targetNS), out, null, null);

        } catch( IOException e) {
            throw e;
        } catch( Exception e) {
            // Any non-I/O failure while building or serializing surfaces as an IOException that
            // carries only the original message.
            throw new IOException( e.getMessage());
        }
    }

    //------------------------------------------------------------------------
    // Resulting schema building routines
    //------------------------------------------------------------------------
    public Node buildSchemaDocument( Document doc, String targetNS) {
        Element root = createXsdElement( doc, XSD_EL_SCHEMA);
        // The IDs are appended as they are, so a missing ID shows as the text null here, while
        // buildAnnotation leaves it out.
        root.appendChild( doc.createComment( new StringBuffer()
                .append("DTD SystemID: ").append( getSystemID()).toString()));
        root.appendChild( doc.createComment( new StringBuffer()
                .append("DTD PublicID: ").append( getPublicID()).toString()));

        if( targetNS != null)
            root.setAttributeNS( null, XSD_ATTR_TARGET_NAMESPACE, targetNS);

        // build annotation
        Node annotation = buildAnnotation( doc);
        if( annotation != null) root.appendChild( annotation);

        // declare namespaces
        declareNamespaces( root);

        // assign enumeration simple types
        for( int i=0; i < enumLists.size(); i++) {
            // Index i gives the type name DTD_ENUM_i, the same name buildAttribute derives from
            // enumLists.indexOf, so both must see the list in the same order.
            Node newNode = buildEnumSimpleType( doc, i);
            if( newNode != null) root.appendChild( newNode);
        }

        // assign general attributes
        for( int i=0; i < knownComponents.size(); i++) {
            // With allowNamespace true, every pooled attribute takes the named-declaration branch
            // of buildAttribute and becomes the global target of refs inside element types;
            // namespace attributes come back null and are skipped.
            Node newNode = buildAttribute( doc, targetNS, (DTDComponent)knownComponents.get( i), true);
            if( newNode != null) root.appendChild( newNode);
        }

        // assign elements
        for( int i=0; i < components.size(); i++) {
            // Elements get a null target namespace here, so in buildAttribute a prefixed child
            // attribute whose prefix resolves to a non-null URI is written as a ref.
            Node newNode = buildElementDecl( doc, (DTDComponent)components.get( i), null);
            if( newNode != null) root.appendChild( newNode);
        }

        return root;
    }

    // Builds valid annotation for our purpose :)
    protected Node buildAnnotation( Document doc) {
        Element annotation = createXsdElement( doc, XSD_EL_ANNOTATION);
        Element documentation = createXsdElement( doc, XSD_EL_DOCUMENTATION);
        annotation.appendChild( documentation);

        // Created without a namespace, so the info element sits unqualified inside
        // xsd:documentation.
        Element infoElement = doc.createElementNS( null, DTD2SCHEMA_INFOELEMENT);
        documentation.appendChild( infoElement);
        infoElement.setAttributeNS( null, "provider", DTD2SCHEMA_PROVIDER);
        // Public and system IDs become attributes only when present; the provider attribute is
        // always written.
        if( this.getPublicID() != null)
            infoElement.setAttributeNS( null, DTD_PUBLIC_ID, this.getPublicID());
        if( this.getSystemID() != null)
            infoElement.setAttributeNS( null, DTD_SYSTEM_ID, this.getSystemID());

        return annotation;
    }

    // Builds element tree
    protected Node buildElementDecl( Document doc, DTDComponent component, String targetNS) {
        if( doc == null || component == null) return null;
        Element element = createXsdElement( doc, XSD_EL_ELEMENT);

        // build name
        String compName = componentName( component, targetNS, false);
        element.setAttributeNS( null, XSD_COMP_NAME, compName);

        // A complexType is always attached, so an element with EMPTY content gets a complexType
        // holding only its attributes.
        Element complexType = buildComplexType( doc, component, targetNS);
        if( complexType != null) element.appendChild( complexType);

        return element;
    }

    // Builds complex type for element.
    protected Element buildComplexType( Document doc, DTDComponent component, String targetNS) {
        // build a complex type element
        Element result = createXsdElement( doc, XSD_EL_COMPLEX_TYPE);

        // build content model
        Node node = contentBuilder.compileContent( doc, component, getNamespaceResolver());
        // The content model is appended before the attributes, because XML Schema requires
        // attribute declarations to follow the model group inside a complexType.
        if( node != null) result.appendChild( node);
        // mixed content (content type 2) lets text stand between the elements
        if( component.contentType == XMLElementDecl.TYPE_MIXED) result.setAttributeNS( null, "mixed", "true");

        // assign attributes
        List children = component.getChildren();
        for( int i=0; i < children.size(); i++) {
            node = buildAttribute( doc, targetNS, (DTDComponent)children.get( i), false);
            if( node != null) result.appendChild( node);
        }

        return result;
    }

    // builds restriction for enumeration of values
    protected Node buildEnumSimpleType( Document doc, int idx) {
        // An out-of-range index or a null document yields no type rather than an exception.
        if( doc == null || idx < 0 || idx >= enumLists.size()) return null;
        String[] values = (String[])enumLists.get( idx);
        if( values == null || values.length == 0) return null;

        Element simpleType = createXsdElement( doc, XSD_EL_SIMPLE_TYPE);
        // The name repeats the list index, so idx 2 produces the type DTD_ENUM_2.
        simpleType.setAttributeNS( null, XSD_COMP_NAME, new StringBuffer().append( DTD_ENUM_TYPE_PREFIX).append( idx).toString());
        Element restriction = createXsdElement( doc, XSD_EL_RESTRICTION);
        restriction.setAttributeNS( null, XSD_ATTR_BASE, ATTR_TYPE_CDATA);
        simpleType.appendChild( restriction);

        for( int i=0; i<values.length; i++) {
            // Null and empty values are skipped, so a set made only of empty strings gives a
            // restriction with no enumeration facets.
            if( values[ i] == null || values[ i].length() == 0) continue;
            Element enumeration = createXsdElement( doc, XSD_EL_ENUMERATION);
            enumeration.setAttributeNS( null, XSD_ATTR_VALUE, values[ i]);
            restriction.appendChild( enumeration);
        }

        return simpleType;
    }

    // maps the DTD attribute type code to a built-in XSD type
    protected String attributeType( DTDComponent component) {
        if( component == null || ! component.isAttributeDecl()) return ATTR_DEFAULT_TYPE;
        // Codes not listed here, CDATA and enumerated types among them, fall through to
        // xsd:string; enumerations get their facets from a separate simple type.
        switch( component.attributeType) {
            case XMLSimpleType.TYPE_ENTITY:
                return ATTR_TYPE_ENTITY;
            case XMLSimpleType.TYPE_ID:
                return ATTR_TYPE_ID;
            case XMLSimpleType.TYPE_IDREF:
                return ATTR_TYPE_REF;
            case XMLSimpleType.TYPE_NMTOKEN:
                return ATTR_TYPE_NMTOKEN;
            case XMLSimpleType.TYPE_NOTATION:
                return ATTR_TYPE_NOTATION;
            case XMLSimpleType.TYPE_NAMED:
                return ATTR_TYPE_NAME ;
            default:
        }
        return ATTR_DEFAULT_TYPE;
    }

    // builds attribute
    protected Node buildAttribute( Document doc, String targetNS, DTDComponent component, boolean allowNamespace) {
        // Namespace declaration attributes produce no schema attribute; registerNamespace turns
        // them into namespace bindings instead.
        if( doc == null || component == null || component.isNamespaceAttribute()) return null;
        if( component.kind != DTDComponent.KIND_ATTRIBUTE) { reportError( "Only Attribute value should be used here"); return null;}

        Element attr = createXsdElement( doc, XSD_EL_ATTRIBUTE);

        // A local attribute found in the pool becomes a ref to the global declaration written by
        // buildSchemaDocument.
        if( matchesExisting( component) && ! allowNamespace) {
            // build reference
            String compName = componentName( component, targetNS, true);
            attr.setAttributeNS( null, XSD_COMP_REF, compName);
            // As a ref it gets no type, which the referenced declaration supplies, but use, fixed
            // and default are still written.
            applyAttributeFlags( component, attr, true, false);
        } else if( !allowNamespace && component.getPrefix() != null && ! namespaceEquals( targetNS, getNamespaceResolver().getNamespace( component.getPrefix()))) {                              // build namespace reference
            // build reference
            String compName = componentName( component, targetNS, true);
            // Reached for a local prefixed attribute whose prefix maps to a namespace other than
            // targetNS, so it must point at a declaration in that namespace.
            attr.setAttributeNS( null, XSD_COMP_REF, compName);
            applyAttributeFlags( component, attr, true, false);
        } else {
            // build name
            String compName = componentName( component, targetNS, false);
            attr.setAttributeNS( null, XSD_COMP_NAME, compName);
            // Global declarations pass isGlobal true, which suppresses use="required"; local named
            // declarations keep it.
            applyAttributeFlags( component, attr, false, allowNamespace);
            if( component.hasEnumValues()) {
                // The identity lookup finds the array only when internEnumValues replaced this
                // component's values with the interned one.
                int idx = enumLists.indexOf( component.values);
                if( idx != -1) {
                    String typeName = new StringBuffer().append( DTD_ENUM_TYPE_PREFIX).append( idx).toString();
                    // nsd is the prefix declareNamespaces binds to the unprefixed namespace, which
                    // is also the targetNamespace, so the generated type must be named through it
                    // there.
                    if( getNamespaceResolver().getNamespace( null) != null)
                        typeName = DOMOperations.createQName( NSD_PREFIX, typeName);
                    // Replaces any type written by applyAttributeFlags, because setAttributeNS
                    // overwrites an attribute of the same name.
                    attr.setAttributeNS( null, XSD_ATTR_TYPE, typeName);
                } else {
                    // Values that were never interned get an anonymous inline simple type whose
                    // base comes from attributeType.
                    Element simpleType = createXsdElement( doc, XSD_EL_SIMPLE_TYPE);
                    Element restriction = createXsdElement( doc, XSD_EL_RESTRICTION);
                    restriction.setAttributeNS( null, XSD_ATTR_BASE, attributeType( component));
                    simpleType.appendChild( restriction);
                    String[] values = component.values;
                    for( int i=0; i<values.length; i++) {
                        if( values[ i] == null || values[ i].length() == 0) continue;
                        Element enumeration  = createXsdElement( doc, XSD_EL_ENUMERATION);
                        enumeration.setAttributeNS( null, XSD_ATTR_VALUE, values[ i]);
                        restriction.appendChild( enumeration);
                    }
                    attr.appendChild( simpleType);
                }

            }
        }

        return attr;
    }

    // calculates name/or reference for component
    protected String componentName( DTDComponent component, String targetNS, boolean asRef) {
        if( component == null) return null;
        switch( component.kind) {
            case DTDComponent.KIND_ELEMENT:
                if( !asRef) return component.getLocalName();
                // A reference uses component.name as it is when prefixed or when there is no
                // default namespace; otherwise the local name is qualified with nsd, so "lang"
                // becomes an nsd-qualified name.
                return component.hasPrefix() || getNamespaceResolver().getNamespace( null) == null ? component.name :
                        DOMOperations.createQName( NSD_PREFIX, component.getLocalName());
            case DTDComponent.KIND_ATTRIBUTE:
                if( !asRef) return component.getLocalName();
                return component.hasPrefix() || getNamespaceResolver().getNamespace( null) == null ? component.name :
                        DOMOperations.createQName( NSD_PREFIX, component.getLocalName());
        }
        // Any other kind is named by component.name as it is, whatever asRef says.
        return component.name;
    }

    protected Element createXsdElement( Document doc, String localName) {
        // Returns null instead of throwing when the document or local name is missing; otherwise
        // the element is in the XSD namespace and carries the xsd prefix.
        return doc == null || localName == null ? null :
                DOMOperations.createElement( doc, DOMOperations.XSD_URI,
                        DOMOperations.createQName( XSD_PREFIX, localName));
    }

    protected final static boolean namespaceEquals( final String ns1, final String ns2) {
        // The same reference, both null included, counts as equal; null against a non-null value
        // does not.
        return ns1 == ns2 ? true : ns1 == null ? false : ns1.equals( ns2);
    }

    protected String resolveNamespaceOrNull( final String namespace, final String targetNS) {
        // The namespace comes back unchanged when it, the target or the resolver is null; in every
        // other case the method returns null.
        if( namespace == null || targetNS == null || getNamespaceResolver() == null) return namespace;
        getNamespaceResolver().getAnyNamespacePrefix( targetNS);
        return null;
    }

    protected void applyAttributeFlags( final DTDComponent component, final Element attr, final boolean asRef, final boolean isGlobal) {
        if( component == null || attr == null || component.kind != DTDComponent.KIND_ATTRIBUTE) return;

        // With defaultType -1 and a null defaultValue, the method returns before any type or use attribute is
        // written.
        if( component.defaultType == -1) {
            if( component.defaultValue == null) return;
            // With defaultType -1, a present default value is written and processing continues to
            // the type and the switch.
            attr.setAttributeNS( null, XSD_ATTR_DEFAULT, component.defaultValue);
        }

        // Refs never get a type, since XML Schema forbids type on an attribute reference.
        if( isGlobal || ! asRef) {
            attr.setAttributeNS( null, XSD_ATTR_TYPE, attributeType( component));
        }

        switch( component.defaultType) {
            case XMLSimpleType.DEFAULT_TYPE_FIXED:
                if( component.defaultValue == null) break;
                attr.setAttributeNS( null, XSD_ATTR_FIXED, component.defaultValue);
                break;
            case XMLSimpleType.DEFAULT_TYPE_REQUIRED:
                // use is written only on local declarations and refs, because XML Schema does not
                // allow it on a global attribute declaration.
                if( asRef || !isGlobal) attr.setAttributeNS( null, XSD_ATTR_USE, XSD_ATTR_USE_REQUIRED);
                break;
            case XMLSimpleType.DEFAULT_TYPE_DEFAULT:
                if( component.defaultValue == null) break;
                attr.setAttributeNS( null, XSD_ATTR_DEFAULT, component.defaultValue);
                break;
        }

    }
}
