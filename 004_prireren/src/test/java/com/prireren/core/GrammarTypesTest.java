/*
 * Tests grammar handling on top of Xerces: XMLGrammarManager loads DTDs and schemas from files, a
 * DTD is read as schema components or as a DOM outline, XSDTypesValueProvider supplies type value
 * descriptors, a DOM is validated against its schema, Document2ModelTransformerFactory infers an
 * XSD or DTD from a document, and DynamicGrammarPool drops grammars whose files changed. The load
 * and attribute helpers are shared by several tests.
 */
package com.prireren.core;

import static org.junit.jupiter.api.Assertions.*;

import com.prireren.xml.dom.builder.DOMInputSource;
import com.prireren.xml.dom.ext.DOMOperations;
import com.prireren.xml.dom.ext.XDocumentImpl;
import com.prireren.xml.dom.serializer.DOMSerializerManager;
import com.prireren.xml.providers.AbstractDOMNodeBuilder;
import com.prireren.xml.providers.XSInformationProvider;
import com.prireren.xml.providers.XSSimpleInformationProvider;
import com.prireren.xml.sax.SAXDocumentBuilder;
import com.prireren.xml.transformers.Document2ModelTransformerFactory;
import com.prireren.xml.xerces.dtd.DTD2DOMCollector;
import com.prireren.xml.xerces.dtd.DTDInformationProvider;
import com.prireren.xml.xerces.types.ITypeValueDescriptor;
import com.prireren.xml.xerces.types.XSDTypesValueProvider;
import com.prireren.xml.xerces.validator.AbstractValidatorConfiguration;
import com.prireren.xml.xerces.validator.DynamicGrammarPool;
import com.prireren.xml.xerces.validator.XMLGrammarManager;

import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Arrays;
import java.util.List;

import javax.xml.transform.Transformer;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xerces.impl.dtd.DTDGrammar;
import org.apache.xerces.impl.xs.SchemaGrammar;
import org.apache.xerces.parsers.SAXParser;
import org.apache.xerces.xs.XSAttributeUse;
import org.apache.xerces.xs.XSComplexTypeDefinition;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSObjectList;
import org.apache.xerces.xs.XSTypeDefinition;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * DTD to schema conversion, type value descriptors and schema or DTD generation from documents.
 */
class GrammarTypesTest
{
	/**
	 * Writes the text to a file in the temporary directory and loads it by URI; the first test
	 * passes a .dtd file here and still gets a SchemaGrammar back.
	 */
	static SchemaGrammar load(Path dir, String name, String text) throws Exception
	{
		Path file = dir.resolve(name);
		Files.writeString(file, text);
		return (SchemaGrammar)XMLGrammarManager.getDefault().loadDocumentSchemaGrammar(file.toUri().toString());
	}

	/**
	 * Linear search of the attribute uses by name; returns null when none matches, and the cast
	 * throws if the element's type is not complex.
	 */
	static XSAttributeUse attribute(XSElementDeclaration element, String name)
	{
		XSObjectList uses = ((XSComplexTypeDefinition)element.getTypeDefinition()).getAttributeUses();
		for (int i = 0; i < uses.getLength(); i++)
			if (((XSAttributeUse)uses.item(i)).getAttrDeclaration().getName().equals(name))
				return (XSAttributeUse)uses.item(i);
		return null;
	}

	@Test
	void dtdIsConvertedToAnEquivalentSchema(@TempDir Path dir) throws Exception
	{
		SchemaGrammar grammar = load(dir, "notes.dtd",
			"<!ELEMENT notes (note+, trailer?)>\n"
			+ "<!ELEMENT note (#PCDATA|b)*>\n<!ELEMENT b (#PCDATA)>\n<!ELEMENT trailer EMPTY>\n"
			+ "<!ATTLIST note id ID #REQUIRED kind (mail|memo) 'memo' lang CDATA #FIXED 'en'>\n"
			+ "<!ENTITY author 'me'>\n");
		// DTD elements become global declarations: notes, with only child elements, gets
		// element-only content, while note, with a #PCDATA choice, gets mixed content.
		XSElementDeclaration notes = grammar.getGlobalElementDecl("notes");
		assertNotNull(notes);
		assertNotNull(grammar.getGlobalElementDecl("trailer"));
		XSComplexTypeDefinition type = (XSComplexTypeDefinition)notes.getTypeDefinition();
		assertEquals(XSComplexTypeDefinition.CONTENTTYPE_ELEMENT, type.getContentType());

		XSElementDeclaration note = grammar.getGlobalElementDecl("note");
		assertEquals(XSComplexTypeDefinition.CONTENTTYPE_MIXED, ((XSComplexTypeDefinition)note.getTypeDefinition()).getContentType());
		// #REQUIRED becomes a required use and ID keeps its built-in type name; the default 'memo'
		// and the #FIXED 'en' both appear as constraint values, and the enumeration keeps its
		// declared order.
		XSAttributeUse id = attribute(note, "id");
		assertTrue(id.getRequired());
		assertEquals("ID", id.getAttrDeclaration().getTypeDefinition().getName());
		XSAttributeUse kind = attribute(note, "kind");
		assertEquals("memo", kind.getConstraintValue());
		assertEquals(Arrays.asList("mail", "memo"),
			new java.util.ArrayList(kind.getAttrDeclaration().getTypeDefinition().getLexicalEnumeration()));
		assertEquals("en", attribute(note, "lang").getConstraintValue());
	}

	@Test
	void dtdOutlineListsElementsAttributesContentAndEntities() throws Exception
	{
		// The DTD comes from a string with no system id and mixes a parameter entity, a general
		// entity, element content of the three kinds and one attribute list.
		DTDGrammar grammar = (DTDGrammar)XMLGrammarManager.getDefault().loadDTDGrammar(new InputSource(new StringReader(
			"<!ENTITY % p 'x'><!ENTITY e 'text'><!ELEMENT a (b,c)*><!ELEMENT b (#PCDATA)><!ELEMENT c ANY>"
			+ "<!ATTLIST a x CDATA #IMPLIED>")), null);
		Document model = new XDocumentImpl();
		// The outline is filled in steps: collectDTDInfo feeds the grammar's declarations to the
		// collector, setEntities adds the entity lists and buildDOMModel writes the elements; the
		// expected output lists entities before elements, matching that order of calls.
		Element dtd = DOMOperations.addElement(model, DTD2DOMCollector.NS_ELEMENT, "DTD");
		DTD2DOMCollector collector = new DTD2DOMCollector();
		DTDInformationProvider.getDefault().collectDTDInfo(grammar, collector);
		collector.setEntities(grammar, dtd);
		collector.buildDOMModel(dtd);
		// Whitespace around line breaks is stripped before comparing, so only structure counts;
		// the parameter entity keeps its % prefix, (b,c)* is children content, #PCDATA mixed and
		// ANY any.
		assertEquals("<DTD><entitylist typ=\"entity\"><entity name=\"e\"/></entitylist>"
			+ "<param-entitylist typ=\"param-entity\"><param-entity name=\"%p\"/></param-entitylist>"
			+ "<element name=\"a\"><attribute name=\"x\"/><content typ=\"children\"><element name=\"b\"/>"
			+ "<element name=\"c\"/></content></element><element name=\"b\"><content typ=\"mixed\"/></element>"
			+ "<element name=\"c\"><content typ=\"any\"/></element></DTD>",
			DOMSerializerManager.getDefault().serializeNodeToString(dtd).replaceAll("\\s*\n\\s*", ""));
		assertEquals("text", DTDInformationProvider.getDefault().getEntityContent(grammar, "e"));
	}

	@Test
	void typeDescriptorsOfferEnumerationsBoundsAndDefaults(@TempDir Path dir) throws Exception
	{
		SchemaGrammar grammar = load(dir, "t.xsd",
			"<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
			+ "<xs:element name='color'><xs:simpleType><xs:restriction base='xs:string'>"
			+ "<xs:enumeration value='red'/><xs:enumeration value='blue'/></xs:restriction></xs:simpleType></xs:element>"
			+ "<xs:element name='size'><xs:simpleType><xs:restriction base='xs:int'>"
			+ "<xs:minInclusive value='1'/><xs:maxInclusive value='9'/></xs:restriction></xs:simpleType></xs:element>"
			+ "<xs:element name='day' type='xs:date'/><xs:element name='flag' type='xs:boolean'/>"
			+ "</xs:schema>");
		// color is an enumerated restriction of string, size an int bounded 1 to 9, and day and
		// flag use built-in types directly.
		XSDTypesValueProvider provider = XSDTypesValueProvider.getDefault();

		ITypeValueDescriptor color = provider.getValueDescriptor(grammar.getGlobalElementDecl("color"));
		assertTrue(color.useEnumeartion());
		assertEquals(Arrays.asList("red", "blue"), color.getEnumeration(ITypeValueDescriptor.ENUMERATION_VALUES));
		// When enumerations are offered, the default is expected to be the first enumerated value.
		assertEquals("red", color.getDefaultValue());

		ITypeValueDescriptor size = provider.getValueDescriptor(grammar.getGlobalElementDecl("size"));
		// A bounded numeric type without enumeration gets a descriptor that forbids CDATA, and its
		// component default is the lower bound "1".
		assertFalse(size.isAllowed("allow.use.cdata"));
		assertEquals("1", provider.getComponentDefaultValue(grammar.getGlobalElementDecl("size")));

		ITypeValueDescriptor day = provider.getValueDescriptor(grammar.getGlobalElementDecl("day"));
		// xs:date takes "2000-01-01" from the factory's default table and, being in its list of
		// simple built-in types, forbids entity references.
		assertEquals("2000-01-01", day.getDefaultValue());
		assertFalse(day.isAllowed("allow.use.builtin.entities"));

		ITypeValueDescriptor flag = provider.getValueDescriptor(grammar.getGlobalElementDecl("flag"));
		// Boolean is described by an enum descriptor with the pairs true then false, so index 1 is
		// "false", and its enumeration is not exclusive.
		List pairs = flag.getEnumeration(ITypeValueDescriptor.ENUMERATION_PAIRS);
		assertEquals("false", ((String[])pairs.get(1))[0]);
		assertFalse(flag.isAllowed("allow.use.exlusive.enum"));
		XSTypeDefinition string = SchemaGrammar.SG_SchemaNS.getGlobalTypeDecl("string");
		// xs:string is not in the factory's restricted list, so CDATA stays allowed; the XSI
		// namespace carries only attributes, and .dtd is among the grammar file extensions.
		assertTrue(provider.getValueDescriptor(string).isAllowed("allow.use.cdata"));
		assertTrue(provider.isAttributeOnlyNamespace("http://www.w3.org/2001/XMLSchema-instance"));
		assertTrue(provider.requestList(XSDTypesValueProvider.REQUEST_GRAMMAR_EXTENSIONS).contains(".dtd"));
	}

	@Test
	void domTreeIsValidatedAgainstItsSchema(@TempDir Path dir) throws Exception
	{
		Path xsd = dir.resolve("s.xsd");
		Files.writeString(xsd, "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'><xs:element name='a'><xs:complexType>"
			+ "<xs:sequence><xs:element name='b' type='xs:int'/></xs:sequence></xs:complexType></xs:element></xs:schema>");
		Document doc = new SAXDocumentBuilder().parse(new InputSource(new StringReader(
			"<a xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xsi:noNamespaceSchemaLocation='" + xsd.toUri() + "'><b>x</b></a>")));
		// Only createReader has to be supplied; a plain Xerces SAXParser serves as the validating
		// reader.
		AbstractValidatorConfiguration config = new AbstractValidatorConfiguration()
		{
			protected XMLReader createReader(String mimeType)
			{
				return new SAXParser();
			}
		};
		// The reader replays the DOM given through DOMInputSource; the schema is found through
		// xsi:noNamespaceSchemaLocation, and the int element holding 'x' must raise a validation
		// error whose message contains the quoted text.
		XMLReader validator = config.getDOMValidator(doc, false);
		StringBuilder errors = new StringBuilder();
		validator.setErrorHandler(new DefaultHandler()
		{
			public void error(SAXParseException e)
			{
				errors.append(e.getMessage());
			}
		});
		validator.parse(new DOMInputSource(doc));
		assertTrue(errors.toString().contains("'x' is not a valid value"), errors.toString());
	}

	@Test
	void documentIsDescribedAsSchemaAndAsDtd(@TempDir Path dir) throws Exception
	{
		// book has an attribute and mixed text while the second book is empty, so the inferred
		// models must accept both shapes.
		String xml = "<lib xmlns='urn:lib'><book id='1'>T<i lang='en'>x</i></book><book/></lib>";
		Document doc = new SAXDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		Document2ModelTransformerFactory factory = new Document2ModelTransformerFactory();

		// Without a mimeType parameter the transformer writes an XML Schema; loading the output
		// proves it is valid and targets the document's namespace.
		Transformer toXsd = factory.newTransformer();
		StringWriter xsd = new StringWriter();
		toXsd.transform(new DOMSource(doc), new StreamResult(xsd));
		SchemaGrammar grammar = load(dir, "lib.xsd", xsd.toString());
		XSElementDeclaration book = grammar.getGlobalElementDecl("book");
		assertEquals("urn:lib", book.getNamespace());
		assertNotNull(attribute(book, "id"));
		assertTrue(((XSComplexTypeDefinition)book.getTypeDefinition()).getContentType() == XSComplexTypeDefinition.CONTENTTYPE_MIXED);

		Transformer toDtd = factory.newTransformer();
		// This parameter switches the output to a DTD.
		toDtd.setParameter("xmlstudio.transformer.result.mimeType", "text/dtd");
		StringWriter dtd = new StringWriter();
		toDtd.transform(new DOMSource(doc), new StreamResult(dtd));
		assertTrue(dtd.toString().contains("<!ELEMENT lib (book)*>"), dtd.toString());
		assertTrue(dtd.toString().contains("<!ATTLIST book"), dtd.toString());
		// The document validates against the DTD made from it (i has an attribute and text).
		Path dtdFile = dir.resolve("lib.dtd");
		Files.writeString(dtdFile, dtd.toString());
		// The document, prefixed with a DOCTYPE naming the generated DTD, must validate with no
		// errors; the DTD text is shown on failure.
		SAXParser parser = new SAXParser();
		parser.setFeature("http://xml.org/sax/features/validation", true);
		StringBuilder errors = new StringBuilder();
		parser.setErrorHandler(new DefaultHandler()
		{
			public void error(SAXParseException e)
			{
				errors.append(e.getMessage());
			}
		});
		parser.parse(new InputSource(new StringReader("<!DOCTYPE lib SYSTEM '" + dtdFile.toUri() + "'>" + xml)));
		assertEquals("", errors.toString(), dtd.toString());
	}

	@Test
	void documentIsDescribedIntoTheFileOfAResultWithOnlyASystemId(@TempDir Path dir) throws Exception
	{
		Document doc = new SAXDocumentBuilder().parse(new InputSource(new StringReader("<lib><book id='1'>T</book></lib>")));
		Document2ModelTransformerFactory factory = new Document2ModelTransformerFactory();
		Path xsd = dir.resolve("lib.xsd");
		// A StreamResult made from a File carries only a system id, with no stream or writer; the
		// transformer is expected to write that file itself, for both output kinds.
		factory.newTransformer().transform(new DOMSource(doc), new StreamResult(xsd.toFile()));
		SchemaGrammar grammar = (SchemaGrammar)XMLGrammarManager.getDefault().loadDocumentSchemaGrammar(xsd.toUri().toString());
		assertNotNull(grammar.getGlobalElementDecl("book"));

		Transformer toDtd = factory.newTransformer();
		toDtd.setParameter("xmlstudio.transformer.result.mimeType", "text/dtd");
		Path dtd = dir.resolve("lib.dtd");
		toDtd.transform(new DOMSource(doc), new StreamResult(dtd.toFile()));
		assertTrue(Files.exists(dtd) && Files.readString(dtd).contains("<!ELEMENT lib (book)*>"));
	}

	@Test
	void integerTypesBoundedOnlyAboveDefaultToTheUpperBound()
	{
		XSDTypesValueProvider provider = XSDTypesValueProvider.getDefault();
		// negativeInteger has only a maximum of -1 and nonPositiveInteger only a maximum of 0, so
		// without a lower bound the default comes from the upper one.
		assertEquals("-1", provider.getValueDescriptor(SchemaGrammar.SG_SchemaNS.getGlobalTypeDecl("negativeInteger")).getDefaultValue());
		assertEquals("0", provider.getValueDescriptor(SchemaGrammar.SG_SchemaNS.getGlobalTypeDecl("nonPositiveInteger")).getDefaultValue());
	}

	@Test
	void elementTemplateCutsRecursionThroughAChildElement(@TempDir Path dir) throws Exception
	{
		// a contains b, which refers back to a, so a template that followed every child would
		// never end.
		SchemaGrammar grammar = load(dir, "r.xsd",
			"<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
			+ "<xs:element name='a'><xs:complexType><xs:choice><xs:element name='b'><xs:complexType><xs:choice>"
			+ "<xs:element ref='a'/></xs:choice></xs:complexType></xs:element></xs:choice></xs:complexType></xs:element>"
			+ "</xs:schema>");
		AbstractDOMNodeBuilder builder = new AbstractDOMNodeBuilder()
		{
			protected XSInformationProvider xsInformationProvider()
			{
				return new XSSimpleInformationProvider();
			}
		};
		Element a = builder.createElementTemplate(grammar.getGlobalElementDecl("a"), new XDocumentImpl(), null);
		// The template stops before a repeats: b is created once with no nested a, and the
		// serialized template is shown on failure.
		assertEquals(0, a.getElementsByTagName("a").getLength(), DOMSerializerManager.getDefault().serializeNodeToString(a));
		assertEquals(1, a.getElementsByTagName("b").getLength());
	}

	@Test
	void anEditedSchemaLeavesThePoolAlsoBehindAnotherOfItsBucket(@TempDir Path dir) throws Exception
	{
		// urn:a and urn:l fall into the same bucket of the pool's table, the later one at its head
		String schema = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:%s'/>";
		SchemaGrammar a = load(dir, "a.xsd", String.format(schema, "a"));
		SchemaGrammar l = load(dir, "l.xsd", String.format(schema, "l"));
		DynamicGrammarPool pool = new DynamicGrammarPool();
		pool.putGrammar(a);
		pool.putGrammar(l);
		// Setting a.xsd's modification time a minute ahead makes it newer than when loaded;
		// invalidate must drop a although l, put later, sits before it in the same bucket, and
		// must keep l because its file is unchanged.
		Files.setLastModifiedTime(dir.resolve("a.xsd"), FileTime.fromMillis(System.currentTimeMillis() + 60000));
		pool.invalidate();
		assertFalse(pool.containsGrammar(a.getGrammarDescription()));
		assertTrue(pool.containsGrammar(l.getGrammarDescription()));
	}
}
