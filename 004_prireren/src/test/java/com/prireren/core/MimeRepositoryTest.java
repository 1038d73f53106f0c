/*
 * Loads a MIME registry profile from a temporary folder into the shared default registry once,
 * before all tests, then checks how that registry and the XML:DB repository built on it behave.
 * The first test reads back the profile's masks, prefix, namespace mapping and doctype, including
 * through the entity resolver. The second writes a small folder tree, opens a database in another
 * folder, refreshes its index through the index service, then queries it through the location and
 * grammar services, reopens it from the same folder and clears it. The other tests index a folder
 * with and without a type mask, and expect a missing database folder to be rejected.
 */
package com.prireren.core;

import static org.junit.jupiter.api.Assertions.*;

import com.prireren.core.utils.io.LocationManager;
import com.prireren.smartnode.mimetypes.MimeRegistryLoader;
import com.prireren.smartnode.mimetypes.MimeTypeRegistry;
import com.prireren.smartnode.xmldb.CollectionIndexService;
import com.prireren.smartnode.xmldb.GrammarService;
import com.prireren.smartnode.xmldb.IndexedDataCollection;
import com.prireren.smartnode.xmldb.IndexedNodeResource;
import com.prireren.smartnode.xmldb.ResourceAccessService;
import com.prireren.smartnode.xmldb.ResourceStorageManager;
import com.prireren.smartnode.xmldb.XmlRepoDatabase;
import com.prireren.xml.sax.CommonEntityResolver;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xmldb.api.base.Collection;

/**
 * The MIME registry loaded from a profile, and the XML:DB repository that indexes grammars.
 */
class MimeRepositoryTest
{
	/**
	 * Namespace URI bound to the prefix xs in the profile and used as the key of every namespace
	 * lookup below.
	 */
	static final String XSD = "http://www.w3.org/2001/XMLSchema";

	/**
	 * Three file masks, one element-to-type mapping and one doctype; each assertion of the first
	 * test traces back to one of these entries.
	 */
	static final String PROFILE = "<registry>"
		+ "<prefix name='xs' uri='" + XSD + "'/>"
		+ "<declare mimeType='text/xml' resourceMask='*.xml'/>"
		+ "<declare mimeType='text/xml+xsd' resourceMask='*.xsd'/>"
		+ "<declare mimeType='text/dtd' resourceMask='*.dtd'/>"
		+ "<map mimeType='text/xml+xsd' element='xs:schema' defaultRoot='xs:schema'/>"
		+ "<doctype name='urn:notes' publicId='-//T//DTD Notes//EN' systemId='http://example.org/notes.dtd'/>"
		+ "</registry>";

	@TempDir
	static Path profile;

	/**
	 * Every location given to the registry or the database is passed in the URI form
	 * LocationManager builds from the absolute path.
	 */
	static String uri(Path path)
	{
		return LocationManager.getDefault().getURI(path.toFile().getAbsolutePath());
	}

	@BeforeAll
	static void loadProfile() throws Exception
	{
		// The profile is written as profile.xml, but the loader is given the URI of the folder,
		// not of the file.
		Files.writeString(profile.resolve("profile.xml"), PROFILE);
		// Loads into MimeTypeRegistry.getDefault(), the same shared instance the other tests and
		// services read, which is why it runs once before all tests.
		new MimeRegistryLoader(MimeTypeRegistry.getDefault()).loadProfile(uri(profile));
	}

	@Test
	void registryMapsResourcesNamespacesAndDocumentTypes() throws Exception
	{
		MimeTypeRegistry registry = MimeTypeRegistry.getDefault();
		// The type comes from the resource masks by extension: a.xsd matches *.xsd.
		assertEquals("text/xml+xsd", registry.getResourceMimeType("file:/x/a.xsd"));
		assertEquals("text/dtd", registry.getResourceMimeType("file:/x/b.dtd"));
		// A folder URI ending in a slash matches no mask, so no type is returned.
		assertNull(registry.getResourceMimeType("file:/x/"));
		assertEquals("xs", registry.getXMLPrefix(XSD));
		// Only the prefix of the qualified name is resolved, so xs:element gives the schema
		// namespace although only xs:schema is mapped.
		assertEquals(XSD, registry.resolveNamespace("xs:element"));
		// Namespace to type goes through the map entry whose element is xs:schema.
		assertEquals("text/xml+xsd", registry.getNamespaceMimeType(XSD));
		// Querying text/xml also returns its subtype text/xml+xsd.
		assertTrue(java.util.Arrays.asList(registry.queryMimeTypes("text/xml")).contains("text/xml+xsd"));
		// The descriptor is found by public id alone, with null passed as the first argument.
		assertEquals("http://example.org/notes.dtd",
			registry.getDocumentTypeDescriptor(null, "-//T//DTD Notes//EN").getDefaultSystemID());
		// a document declaring the registered public id is read from the registered copy
		InputSource source = CommonEntityResolver.getDefault().resolveEntity("-//T//DTD Notes//EN", "notes.dtd");
		// The resolver returns the registered system id instead of the notes.dtd the document
		// named.
		assertEquals("http://example.org/notes.dtd", source.getSystemId());
		// An unregistered public id gives null.
		assertNull(CommonEntityResolver.getDefault().resolveEntity("-//Other//EN", "x.dtd"));
	}

	@Test
	void repositoryIndexesCollectionsAndFindsGrammars(@TempDir Path dbDir, @TempDir Path coll) throws Exception
	{
		// A schema with targetNamespace urn:a, the only one the grammar lookup below should find.
		Files.writeString(coll.resolve("a.xsd"), "<xs:schema xmlns:xs='" + XSD + "' targetNamespace='urn:a'/>");
		Files.createDirectories(coll.resolve("sub"));
		Files.writeString(coll.resolve("sub/b.dtd"), "<!ELEMENT b EMPTY>");
		Files.writeString(coll.resolve("c.xml"), "<c/>");
		// The hidden folder holds a .ignore file next to d.xsd; the counts below expect neither of
		// them, nor d.xsd, to be indexed.
		Files.createDirectories(coll.resolve("hidden"));
		Files.writeString(coll.resolve("hidden/.ignore"), "");
		Files.writeString(coll.resolve("hidden/d.xsd"), "<xs:schema xmlns:xs='" + XSD + "'/>");
		String collection = uri(coll);

		XmlRepoDatabase db = new XmlRepoDatabase(uri(dbDir));
		// Before open() the database returns null for any collection, even the root.
		assertNull(db.getCollection("/", null, null), "closed until opened");
		db.open();
		Collection index = db.getCollection(XmlRepoDatabase.COLLECTION_RESOURCE_INDEX, null, null);
		CollectionIndexService indexing = (CollectionIndexService)index.getService(XmlRepoDatabase.RESOURCE_INDEX_SERVICE, null);
		// One collection URI is indexed; the boolean argument is passed as false.
		indexing.refreshCollectionIndexes(new String[]{collection}, false);

		Collection root = db.getCollection("/", null, null);
		ResourceAccessService access = (ResourceAccessService)root.getService(XmlRepoDatabase.RESOURCE_LOCATION_SERVICE, null);
		// With null as the first argument and the schema type as filter, only a.xsd is expected,
		// since hidden/d.xsd is not indexed.
		String[] schemas = access.getSmartNodeDatabaseResources(null, "text/xml+xsd");
		assertEquals(1, schemas.length, String.join(",", schemas));
		// Results are compared as files through resolveFile, so the exact URI form of the index
		// does not matter.
		assertEquals(coll.resolve("a.xsd").toFile(), LocationManager.getDefault().resolveFile(schemas[0]));
		assertEquals(3, access.getSmartNodeDatabaseResources(null, "*/*").length);

		GrammarService grammars = (GrammarService)root.getService(XmlRepoDatabase.RESOURCE_GRAMMAR_SERVICE, null);
		// The schema is found by its target namespace within the listed collections.
		String schema = grammars.getGrammarDocumentLocation("urn:a", "text/xml+xsd", new String[]{collection});
		assertEquals(coll.resolve("a.xsd").toFile(), LocationManager.getDefault().resolveFile(schema));
		assertNull(grammars.getGrammarDocumentLocation("urn:b", "text/xml+xsd", new String[]{collection}));
		// The public id is not registered and the system id points elsewhere, yet the test expects
		// the indexed sub/b.dtd, which shares the last path segment b.dtd.
		InputSource dtd = grammars.resolveDTDSource("-//B//EN", "http://example.org/dtds/b.dtd");
		assertEquals(coll.resolve("sub/b.dtd").toFile(), LocationManager.getDefault().resolveFile(dtd.getSystemId()));

		// The collection is fetched by the folder URI it was indexed under.
		IndexedDataCollection indexed = (IndexedDataCollection)db.getCollection(collection, null, null);
		assertEquals(3, indexed.getResourceCount());
		// a schema's resource tells its target namespace
		String schemaLocation = java.util.Arrays.stream(indexed.listResources()).filter(l -> l.endsWith("a.xsd")).findFirst().get();
		// The namespace comes from the schema's targetNamespace attribute; the location is found
		// by suffix because its exact form is not asserted.
		assertEquals("urn:a", ((IndexedNodeResource)indexed.getResource(schemaLocation)).getDocumentNamespace());

		// the index is kept in the database folder
		XmlRepoDatabase reopened = new XmlRepoDatabase(uri(dbDir));
		// A second instance on the same folder sees the collection after open(), so the index
		// outlives the first instance.
		reopened.open();
		assertNotNull(reopened.getCollection(collection, null, null));

		// Clearing through the index service empties what the earlier location service returns and
		// removes the collection from the first database.
		indexing.clearAllIndexes();
		assertEquals(0, access.getSmartNodeDatabaseResources(null, "*/*").length);
		assertNull(db.getCollection(collection, null, null));
	}

	@Test
	void indexesTheResourcesOfTheRequestedType(@TempDir Path coll) throws Exception
	{
		Files.writeString(coll.resolve("c.xml"), "<c/>");
		Files.writeString(coll.resolve("s.css"), "p {}");
		// The shared manager instance.
		ResourceStorageManager manager = ResourceStorageManager.getInstance();
		for (String mask : new String[]{"text/css", null})
		{
			// An empty collection node named c is filled with the resources of the folder that
			// match the mask; the result is read as a DOM element.
			Element resources = (Element)manager.indexResources(manager.createEmptyCollection("c", null), uri(coll), mask, false);
			// Each indexed file is a resource element in the collection namespace, with its
			// location, here the bare file name, in ATTR_LOCATION.
			NodeList entries = resources.getElementsByTagNameNS(XmlRepoDatabase.SMARTNODE_COLLECTION_NS, "resource");
			java.util.Set<String> locations = new java.util.TreeSet<>();
			// Locations go into a TreeSet, so the printed set is sorted and stable; the mask is
			// the assertion message.
			for (int i = 0; i < entries.getLength(); i++)
				locations.add(((Element)entries.item(i)).getAttribute(XmlRepoDatabase.ATTR_LOCATION));
			// without a mask the XML resources are indexed
			assertEquals(mask == null ? "[c.xml]" : "[s.css]", locations.toString(), mask);
		}
	}

	@Test
	void databaseNeedsAnExistingFolder(@TempDir Path dir)
	{
		File missing = new File(dir.toFile(), "none");
		// Unlike getCollection before open(), which returns null, the constructor throws
		// XMLDBException when the folder does not exist.
		assertThrows(org.xmldb.api.base.XMLDBException.class, () -> new XmlRepoDatabase(uri(missing.toPath())));
	}
}
