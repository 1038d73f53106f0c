/*
 * Opens a diagram through UmlFixture and checks what each edit part's IPropertySource adapter
 * reports for the schema root, a type figure and the connections between figures. The helpers find
 * a top-level part by its model's toString() text and a source connection by its target model's
 * text, then adapt the part to IPropertySource. Once several parts are selected, the first test
 * expects a part to answer with the shared DummyPropertySource.
 */
package com.prireren.eclipse.uml4xsd.providers;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.prireren.eclipse.uml4xsd.UmlFixture;
import com.prireren.eclipse.uml4xsd.model.ModelElement;

import java.util.Arrays;

import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.views.properties.IPropertySource;
import org.junit.jupiter.api.Test;

/**
 * What the Properties view shows for a selected diagram, figure or connection: each edit part
 * hands on its model's property source.
 */
class PropertiesTest {

    /**
     * Searches only the direct children of the viewer's contents part and returns null when no
     * model's toString() matches, so a misspelt name fails later with a NullPointerException in
     * properties().
     */
    private static GraphicalEditPart part(ScrollingGraphicalViewer viewer, String name) {
        for (Object child : viewer.getContents().getChildren())
            if (name.equals(((ModelElement) ((EditPart) child).getModel()).toString()))
                return (GraphicalEditPart) child;
        return null;
    }

    private static IPropertySource properties(EditPart part) {
        return (IPropertySource) part.getAdapter(IPropertySource.class);
    }

    /**
     * Looks only at connections whose source is from and matches on the target model's toString(),
     * so link(customer, "Party") finds the Customer-to-Party generalization.
     */
    private static GraphicalEditPart link(GraphicalEditPart from, String to) {
        for (Object link : from.getSourceConnections())
            if (to.equals(((ModelElement) ((ConnectionEditPart) link).getTarget().getModel()).toString()))
                return (GraphicalEditPart) link;
        return null;
    }

    @Test
    void diagramFigureAndConnectionShowTheirProperties() throws Exception {
        ScrollingGraphicalViewer viewer = UmlFixture.openDiagram("shop.xsd");

        IPropertySource schema = properties(viewer.getContents());
        // Descriptor ids are compared in order, so reordering the schema's descriptors breaks this
        // check even when the same three remain.
        assertArrayEquals(new Object[] { "prop.name", "prop.namespace", "prop.version" },
            Arrays.stream(schema.getPropertyDescriptors()).map(d -> d.getId()).toArray());
        assertEquals("urn:shop", schema.getPropertyValue("prop.namespace"));

        GraphicalEditPart customer = part(viewer, "Customer");
        IPropertySource type = properties(customer);
        assertEquals("complex_type", type.getPropertyValue(GenericPropertiesProvider.PROP_STEREOTYPE_ID));
        assertEquals("Party", type.getPropertyValue(GenericPropertiesProvider.PROP_BASETYPE_ID));

        IPropertySource generalization = properties(link(customer, "Party"));
        assertEquals(10, generalization.getPropertyDescriptors().length);
        assertEquals(XSProviderFactory.LABEL_REL_GENERALIZATION, generalization.getPropertyValue("prop.stereotype"));
        assertEquals("Customer", generalization.getPropertyValue(ReferencePropertiesProvider.SOURCE_OBJECT_NAME));
        assertEquals("Party", generalization.getPropertyValue(ReferencePropertiesProvider.TARGET_OBJECT_NAME));
        // The generalization is expected to report an empty string, not null, for the target
        // multiplicity.
        assertEquals("", generalization.getPropertyValue(ReferencePropertiesProvider.TARGET_OBJECT_MULTIPLICITY));

        // several selected parts share one empty source
        viewer.setSelection(new StructuredSelection(new Object[] { customer, part(viewer, "Party") }));
        // The same customer part that gave its type's source before now gives the singleton,
        // because the viewer's selection has changed.
        assertSame(DummyPropertySource.getInstance(), properties(customer));
    }

    @Test
    void dependencyOnAParticleShowsItsMultiplicity() throws Exception {
        ScrollingGraphicalViewer viewer = UmlFixture.openDiagram("big.xsd");
        // B is the type of A's element b, which occurs one or more times
        IPropertySource dependency = properties(link(part(viewer, "B"), "A"));
        assertEquals(XSProviderFactory.LABEL_REL_DEPENDENCY, dependency.getPropertyValue("prop.stereotype"));
        // The element that occurs one or more times is expected to show as 1..*.
        assertEquals("1..*", dependency.getPropertyValue(ReferencePropertiesProvider.TARGET_OBJECT_MULTIPLICITY));
    }
}
