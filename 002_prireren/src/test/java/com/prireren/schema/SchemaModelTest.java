/*
 * Checks the schema model end to end. Loader reads the text in the StringBuffer into a Schema, and
 * an Accessor finds operations on components by name and executes them. The anonymous
 * ISynchronizer applies each text edit to that buffer and records the changed components and the
 * operations it is notified of. The tests compare the serialized model with the model read back
 * from the edited text. They also check that undo restores the original text, that a rejected
 * operation leaves model, text and undo history untouched, and several cases of reading, comparing
 * and pasting schema components.
 */
package com.prireren.schema;

import static org.junit.jupiter.api.Assertions.*;

import com.prireren.schema.exception.ModelException;
import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.XSLink;
import com.prireren.schema.model.XSObject;
import com.prireren.schema.model.impl.Component;
import com.prireren.schema.model.impl.Schema;
import com.prireren.schema.modifier.Accessor;
import com.prireren.schema.modifier.ExchangeDescriptor;
import com.prireren.schema.modifier.ISynchronizer;
import com.prireren.schema.modifier.Operation;
import com.prireren.schema.modifier.operation.NewChild;
import com.prireren.schema.modifier.operation.ValidComponentFactory;
import com.prireren.schema.reader.Loader;
import com.prireren.schema.writer.Serializer;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.InputSource;

/**
 * A schema is read, changed through the accessor's operations with its text kept in sync,
 * and written back, the way the designer does it.
 */
class SchemaModelTest {

    /**
     * A global element "item" of type ct, whose element b refers to the simple type "code" defined
     * only in the included types.xsd.
     */
    static final String MAIN = "<?xml version=\"1.0\"?>\n"
        + "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">\n"
        + "  <xs:include schemaLocation=\"types.xsd\"/>\n"
        + "  <xs:element name=\"root\" type=\"xs:string\"/>\n"
        + "  <xs:element name=\"item\" type=\"ct\"/>\n"
        + "  <xs:complexType name=\"ct\">\n"
        + "    <xs:sequence>\n"
        + "      <xs:element name=\"a\" type=\"xs:int\"/>\n"
        + "      <xs:element name=\"b\" type=\"code\"/>\n"
        + "    </xs:sequence>\n"
        + "  </xs:complexType>\n"
        + "</xs:schema>\n";

    /**
     * load() writes this text as types.xsd next to main.xsd, so the relative include in MAIN
     * resolves to it.
     */
    static final String TYPES = "<?xml version=\"1.0\"?>\n"
        + "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">\n"
        + "  <xs:simpleType name=\"code\">\n"
        + "    <xs:restriction base=\"xs:token\"/>\n"
        + "  </xs:simpleType>\n"
        + "</xs:schema>\n";

    /** The document text as the editor holds it, changed through the synchronizer. */
    StringBuffer text = new StringBuffer(MAIN);
    /**
     * Components the synchronizer was told changed, in order. The exchange test expects exactly
     * one.
     */
    List<XSObject> changed = new ArrayList<>();
    /**
     * Operations the synchronizer was notified of, one entry per notification. The tests compare
     * counts and contents.
     */
    List<Operation> events = new ArrayList<>();

    ISynchronizer synchronizer = new ISynchronizer() {
        public void handleElementChanged(XSObject component) {
            changed.add(component);
        }

        // Replaces len characters at from and returns the text that was removed. For example,
        // replace(5, 0, s) inserts s at 5 and returns an empty string.
        public String replace(int from, int len, String s) {
            String old = text.substring(from, from + len);
            text.replace(from, from + len, s);
            return old;
        }

        public String getLineBefore(int position) {
            // Returns the text from the start of position's line up to position. When no newline
            // comes before it, lastIndexOf returns -1, so the line starts at 0. For "ab\n  <x" and
            // position 5 the result is two spaces.
            return text.substring(text.lastIndexOf("\n", position - 1) + 1, position);
        }

        public int getEmptyLengthAfter(int position) {
            // Skips the spaces, tabs and line breaks from position, then measures only up to the
            // start of the last line reached. If no newline is crossed, the result is 0. For
            // "a/>\n  <b" at position 3, end stops at 6, lineStart is 4 and the result is 1.
            int end = position;
            while (end < text.length() && " \t\r\n".indexOf(text.charAt(end)) >= 0)
                end++;
            int lineStart = text.lastIndexOf("\n", end - 1) + 1;
            return lineStart > position ? lineStart - position : 0;
        }

        public void notifyEvent(Operation operation, int eventID, XSObject component) {
            // Only the operation is recorded; the event ID and component are dropped.
            events.add(operation);
        }
    };

    @TempDir
    Path dir;

    String systemId;
    Schema schema;
    Accessor accessor;

    /**
     * Writes only types.xsd to disk. main.xsd is read from the buffer, but its system ID is the
     * file URL it would have, so the relative include resolves in the same directory.
     * setAllowedModify restricts editing to this document, and each test calls load() after
     * setting its own text.
     */
    void load() throws Exception {
        Files.writeString(dir.resolve("types.xsd"), TYPES);
        systemId = dir.resolve("main.xsd").toUri().toURL().toString();
        InputSource source = new InputSource(new StringReader(text.toString()));
        source.setSystemId(systemId);
        schema = (Schema) new Loader(source).load();
        accessor = new Accessor(synchronizer, schema);
        accessor.setAllowedModify(systemId);
    }

    /**
     * Returns the first operation with that name offered for the component in the given context,
     * or null when none is offered. The read-only test relies on the null.
     */
    Operation operation(XSObject context, XSObject component, String name) {
        for (Operation op : accessor.collectOperations(context, component))
            if (op.getName().equals(name))
                return op;
        return null;
    }

    /**
     * Returns the index of the named variant. An unknown name fails the test, so the -1 is never
     * returned.
     */
    int variant(Operation op, String name) {
        for (int i = 0; i < op.getVariantCnt(); i++)
            if (name.equals(op.getVariant(i)))
                return i;
        fail("no variant " + name);
        return -1;
    }

    String serialize(XSObject component) throws Exception {
        StringWriter out = new StringWriter();
        new Serializer().serialize(component, out);
        return out.toString();
    }

    /** the model read from the document text as it is now. */
    String reread() throws Exception {
        // The same system ID is used so the include resolves again on rereading.
        InputSource source = new InputSource(new StringReader(text.toString()));
        source.setSystemId(systemId);
        return serialize(new Loader(source).load());
    }

    @Test
    void readModifyWriteKeepsTextInSync() throws Exception {
        load();
        Component ct = (Component) schema.getType("ct");
        // The include was followed: its schema holds the type "code".
        assertEquals("code", schema.getInclude()[0].getSchema().getType("code").getName());

        Operation add = operation(null, ct, "new child");
        add.setVariant(variant(add, "attribute"));
        assertTrue(accessor.execute(add));

        Operation rename = operation(null, (Component) schema.getElement("root"), "name");
        rename.setVariantAsObject(0, "top");
        assertTrue(accessor.execute(rename));

        // a is the first child of ct's first content item, the sequence.
        Component a = ct.getContent()[0].getContent()[0];
        Operation type = operation(null, a, "type");
        type.setVariant(variant(type, "code"));
        assertTrue(accessor.execute(type));

        // The sequence's second child is element b, which this deletes.
        Operation delete = operation(null, ct.getContent()[0].getContent()[1], "delete");
        assertTrue(accessor.execute(delete));

        String model = serialize(schema);
        assertTrue(model.contains("name=\"top\""));
        assertTrue(model.contains("<xs:attribute name=\"attribute\"/>"));
        assertTrue(model.contains("<xs:element name=\"a\" type=\"code\"/>"));
        assertFalse(model.contains("name=\"b\""));

        // the edited text reads back as the changed model
        assertEquals(model, reread());
        // Each of the four executed operations produced exactly one notification.
        assertEquals(4, events.size());

        // written to disk, the included schema with it
        File out = dir.resolve("out/main.xsd").toFile();
        new Serializer().serializeToFile(schema, out.getPath());
        assertEquals(model, serialize(new Loader(new InputSource(out.toURI().toString())).load()));
        assertTrue(new File(out.getParentFile(), "types.xsd").isFile());

        // Undoing everything must restore MAIN character for character, and redoing everything
        // must give back the changed model.
        while (accessor.getUndoAvailable())
            accessor.performUndo();
        assertEquals(MAIN, text.toString());
        while (accessor.getRedoAvailable())
            accessor.performRedo();
        assertEquals(model, serialize(schema));
    }

    @Test
    void rejectedChangeLeavesModelTextAndHistory() throws Exception {
        load();
        Component root = (Component) schema.getElement("root");
        Operation rename = operation(null, root, "name");
        // "1st" starts with a digit, which an XML name may not do.
        rename.setVariantAsObject(0, "1st");
        assertThrows(ValidationException.class, () -> accessor.execute(rename));

        Operation duplicate = operation(null, root, "name");
        // "item" is already the name of another global element.
        duplicate.setVariantAsObject(0, "item");
        assertThrows(ValidationException.class, () -> accessor.execute(duplicate));

        // Neither rejected rename changed the model or the text, and neither left anything to
        // undo.
        assertEquals("root", schema.getElements()[0].getName());
        assertEquals(MAIN, text.toString());
        assertFalse(accessor.getUndoAvailable());
    }

    @Test
    void componentsOfAnotherDocumentAreReadOnly() throws Exception {
        load();
        Component code = (Component) schema.getInclude()[0].getSchema().getType("code");
        // A component of the included document offers neither operation, while a component of the
        // main document still does.
        assertNull(operation(null, code, "new child"));
        assertNull(operation(null, code, "delete"));
        assertNotNull(operation(null, schema.getType("ct"), "new child"));
    }

    @Test
    void exchangeReportsOnceForAllItsSteps() throws Exception {
        load();
        Component ct = (Component) schema.getType("ct");
        Component sequence = ct.getContent()[0];
        // Describes a copy of the global element root into ct's sequence.
        ExchangeDescriptor descriptor = new ExchangeDescriptor();
        descriptor.m_component = sequence;
        descriptor.m_components = new XSObject[] { schema.getElement("root") };
        descriptor.m_operation = Operation.OP_PASTE_MODE_COPY;
        Operation copy = accessor.getExchangeOperation(descriptor);
        Vector path = new Vector();
        copy.setData(path);
        assertEquals(Operation.OP_PASTE_MODE_COPY, copy.getVariantAsObject(0));
        assertTrue(accessor.execute(copy));

        // The sequence held a and b, and the copy makes three children.
        assertEquals(3, sequence.getContent().length);
        // The whole exchange reports one changed component and one event, and the event carries
        // the data object set on the operation.
        assertEquals(List.of(sequence), changed);
        assertEquals(1, events.size());
        assertSame(path, events.get(0).getData());
        assertEquals(serialize(schema), reread());

        // A single undo reverts the whole exchange in the text.
        accessor.performUndo();
        assertEquals(MAIN, text.toString());
    }

    @Test
    void deletingATypeInContextReportsTheDelete() throws Exception {
        load();
        Component item = (Component) schema.getElement("item");
        // Deleting ct with item as the context takes the type away from the element instead of
        // removing ct from the schema.
        Operation delete = operation(item, schema.getType("ct"), "delete");
        Vector path = new Vector();
        delete.setData(path);
        assertTrue(accessor.execute(delete));

        assertNotNull(schema.getType("ct"), "the type stays, the element loses it");
        // The element's text loses its type attribute.
        assertTrue(text.indexOf("<xs:element name=\"item\"/>") > 0);
        // The reported operation is expected to have ID 5 and to carry the data object set on it.
        assertEquals(5, events.get(0).getId());
        assertSame(path, events.get(0).getData());
    }

    @Test
    void anImportWithoutLocationIsRead() throws Exception {
        // An import with no schemaLocation must not stop loading, and the local type ct still
        // resolves.
        text = new StringBuffer("<?xml version=\"1.0\"?>\n<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">\n"
            + "  <xs:import namespace=\"urn:other\"/>\n  <xs:complexType name=\"ct\"/>\n  <xs:element name=\"item\" type=\"ct\"/>\n</xs:schema>\n");
        load();
        assertEquals("ct", schema.getElement("item").getType().getName());
    }

    @Test
    void aRedefineMayHoldAnAnnotation() throws Exception {
        // The annotation inside the redefine is kept in the model and serialized.
        text = new StringBuffer("<?xml version=\"1.0\"?>\n<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">\n"
            + "  <xs:redefine schemaLocation=\"types.xsd\">\n    <xs:annotation><xs:documentation>note</xs:documentation></xs:annotation>\n"
            + "  </xs:redefine>\n</xs:schema>\n");
        load();
        assertTrue(serialize(schema).contains("note"));
    }

    @Test
    void compositorThatRefusesAChildChangesNothing() throws Exception {
        // The sequence holds a choice, which an xs:all compositor cannot contain.
        text = new StringBuffer("<?xml version=\"1.0\"?>\n"
            + "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">\n"
            + "  <xs:complexType name=\"ct\">\n"
            + "    <xs:sequence>\n"
            + "      <xs:element name=\"a\" type=\"xs:int\"/>\n"
            + "      <xs:choice>\n"
            + "        <xs:element name=\"b\" type=\"xs:string\"/>\n"
            + "      </xs:choice>\n"
            + "    </xs:sequence>\n"
            + "  </xs:complexType>\n"
            + "</xs:schema>\n");
        String before = text.toString();
        load();
        String model = serialize(schema);
        Operation all = operation(null, ((Component) schema.getType("ct")).getContent()[0], "compositor");
        all.setVariant(variant(all, "all"));
        // The change is refused, and the assertions below check that neither the model nor the
        // text changed.
        assertThrows(ValidationException.class, () -> accessor.execute(all));

        assertEquals(model, serialize(schema));
        assertEquals(before, text.toString());
    }

    @Test
    void attributeGroupReachedTwiceIsNoCycle() throws Exception {
        // d is reached twice from a, through b and through c. An operation on an unrelated element
        // must still succeed, showing that two paths to d are not taken for a cycle.
        text = new StringBuffer("<?xml version=\"1.0\"?>\n"
            + "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">\n"
            + "  <xs:element name=\"root\" type=\"xs:string\"/>\n"
            + "  <xs:attributeGroup name=\"d\"/>\n"
            + "  <xs:attributeGroup name=\"b\"><xs:attributeGroup ref=\"d\"/></xs:attributeGroup>\n"
            + "  <xs:attributeGroup name=\"c\"><xs:attributeGroup ref=\"d\"/></xs:attributeGroup>\n"
            + "  <xs:attributeGroup name=\"a\">\n"
            + "    <xs:attributeGroup ref=\"b\"/>\n"
            + "    <xs:attributeGroup ref=\"c\"/>\n"
            + "  </xs:attributeGroup>\n"
            + "</xs:schema>\n");
        load();
        Operation rename = operation(null, (Component) schema.getElement("root"), "name");
        rename.setVariantAsObject(0, "top");
        assertTrue(accessor.execute(rename));
        assertTrue(text.indexOf("<xs:element name=\"top\"") > 0);
    }

    @Test
    void aLinkWhoseSchemaIsUnsetDiffersFromOneWhoseSchemaIsSet() throws Exception {
        load();
        Component include = (Component) schema.getInclude()[0];
        // The clone's schema link is unset, while the original's points to the loaded types.xsd,
        // and comparing them in either order is expected to throw.
        Component copy = ValidComponentFactory.getInstance().clone(schema, include);
        assertNull(((XSLink) copy).getSchema());
        assertThrows(ValidationException.class, () -> include.compare(copy));
        assertThrows(ValidationException.class, () -> copy.compare(include));
    }

    /**
     * st restricts an inline simple type instead of naming a base. tok restricts by base
     * attribute, and element e has an anonymous simple type.
     */
    static final String RESTRICTIONS = "<?xml version=\"1.0\"?>\n"
        + "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">\n"
        + "  <xs:simpleType name=\"st\">\n"
        + "    <xs:restriction>\n"
        + "      <xs:simpleType>\n"
        + "        <xs:restriction base=\"xs:string\"/>\n"
        + "      </xs:simpleType>\n"
        + "    </xs:restriction>\n"
        + "  </xs:simpleType>\n"
        + "  <xs:simpleType name=\"tok\">\n"
        + "    <xs:restriction base=\"xs:token\"/>\n"
        + "  </xs:simpleType>\n"
        + "  <xs:element name=\"e\">\n"
        + "    <xs:simpleType>\n"
        + "      <xs:restriction base=\"xs:string\"/>\n"
        + "    </xs:simpleType>\n"
        + "  </xs:element>\n"
        + "</xs:schema>\n";

    @Test
    void undoOfASimpleTypeAddedToASimpleTypeGivesBackItsInlineType() throws Exception {
        text = new StringBuffer(RESTRICTIONS);
        load();
        String model = serialize(schema);
        Component st = (Component) schema.getType("st");
        // The inline simple type nested in st's restriction.
        Component inline = st.getContent()[0].getContent()[0];
        Operation add = operation(null, st, "new child");
        add.setVariant(variant(add, "simpleType"));
        assertTrue(accessor.execute(add));
        Component created = ((NewChild) add).getCreatedComponent();
        // The new simple type replaces the inline one as the restriction's only child.
        assertArrayEquals(new Component[] { created }, st.getContent()[0].getContent());

        accessor.performUndo();
        // Undo brings back the inline type and restores both the model and the text exactly.
        assertArrayEquals(new Component[] { inline }, st.getContent()[0].getContent());
        assertEquals(model, serialize(schema));
        assertEquals(RESTRICTIONS, text.toString());
        accessor.performRedo();
        assertArrayEquals(new Component[] { created }, st.getContent()[0].getContent());
    }

    @Test
    void aSimpleTypePastedIntoASimpleTypeTakesThePlaceOfItsBase() throws Exception {
        text = new StringBuffer(RESTRICTIONS);
        load();
        String model = serialize(schema);
        // Pasting e's anonymous type into tok must clear the restriction's base attribute and make
        // the pasted type the restriction's only child.
        Component restriction = ((Component) schema.getType("tok")).getContent()[0];
        ExchangeDescriptor descriptor = new ExchangeDescriptor();
        descriptor.m_component = schema.getType("tok");
        descriptor.m_components = new XSObject[] { schema.getElement("e").getType() };
        descriptor.m_operation = Operation.OP_PASTE_MODE_COPY;
        assertTrue(accessor.execute(accessor.getExchangeOperation(descriptor)));
        assertNull(restriction.getProperty("base").getValue());
        assertEquals(1, restriction.getContent().length);
        assertEquals(serialize(schema), reread());

        accessor.performUndo();
        assertEquals(model, serialize(schema));
        assertEquals(RESTRICTIONS, text.toString());
    }

    @Test
    void notASchemaIsRefused() {
        text = new StringBuffer("<?xml version=\"1.0\"?>\n<doc/>\n");
        // A document whose root is not xs:schema is refused with a ModelException.
        assertThrows(ModelException.class, this::load);
    }
}
