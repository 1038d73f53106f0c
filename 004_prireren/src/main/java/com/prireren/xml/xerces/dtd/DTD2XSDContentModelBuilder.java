package com.prireren.xml.xerces.dtd;

import com.prireren.xml.dom.ext.DOMOperations;
import com.prireren.xml.namespaces.INamespaceResolver;

import org.apache.xerces.impl.dtd.XMLElementDecl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Turns an element's content spec into an XSD model group. It keeps no state, so clear has nothing
 * to reset.
 */
public class DTD2XSDContentModelBuilder {

    private DTD2SchemaCollector collector;

    public DTD2XSDContentModelBuilder( DTD2SchemaCollector collector) {
        this.collector = collector;
    }

    public void clear() {}

    public Node compileContent( Document doc, DTDComponent component, INamespaceResolver resolver) {
        // Only element declarations (kind 1) have content. Every code not routed to a builder
        // yields null, which leaves the complexType empty.
        if( doc == null || component == null ||
                component.kind != DTDComponent.KIND_ELEMENT) return null;

        // dispatch on the element's content type code
        switch( component.contentType) {
            case XMLElementDecl.TYPE_ANY:
                // build any element caught. might conflict
                return compileAnyContent( doc, component, resolver);
            case XMLElementDecl.TYPE_EMPTY:
                // null - should happen that way.
                return null;
            case XMLElementDecl.TYPE_MIXED:
                // build grouped components
                return buildModelGroup( doc, component, true, resolver);
            case XMLElementDecl.TYPE_CHILDREN:
                // build grouped components
                return buildModelGroup( doc, component, false, resolver);
            case XMLElementDecl.TYPE_SIMPLE:
                // null - should happen that way.
                return null;
            default:
        }

        return null;
    }

    public Node compileAnyContent( Document doc, DTDComponent component, INamespaceResolver resolver) {
        if( doc == null) return null;
        Node result = DOMOperations.createElement( doc, DOMOperations.XSD_URI, "sequence");
        Element any = DOMOperations.createElement( doc, DOMOperations.XSD_URI, "any");
        result.appendChild( any);
        // maxOccurs is unbounded, so this admits any number of child elements.
        any.setAttributeNS( null, "minOccurs", "0");
        any.setAttributeNS( null, "maxOccurs", "unbounded");
        // The elements are created with unprefixed names, so the xsd prefix is applied afterwards
        // to match the schema's bindings.
        any.setPrefix( DTD2SchemaCollector.XSD_PREFIX);
        result.setPrefix( DTD2SchemaCollector.XSD_PREFIX);
        return result;
    }

    protected Node buildModelGroup( Document doc, DTDComponent component, boolean mixed, INamespaceResolver resolver) {
        // A fresh scanner and descriptor are used on each call, so no group state carries over
        // between elements.
        DTDContentDescriptionScanner scanner = new DTDContentDescriptionScanner();
        ModelGroupDescriptor node = new ModelGroupDescriptor();
        node.setMixedContent( mixed);
        scanner.setRootGroupDescriptor( node);
        scanner.scan( component.contentModel);

        return node.toXSDDOM( doc, resolver);
    }

}
