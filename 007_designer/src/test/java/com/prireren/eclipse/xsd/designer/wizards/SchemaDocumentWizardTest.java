/*
 * Checks the New XML Schema wizards without opening their dialogs. Setup builds the wizard and its
 * page over a fake folder, gives the page two bare text fields in a shell, and puts the page into
 * the wizard's private page field by reflection. generate calls the wizard's private
 * createTemplateStream the same way and loads the output as a schema. The last test loads the MIME
 * profile into the default registry before it builds the other wizard, whose file page must come
 * up on the schema type.
 */
package com.prireren.eclipse.xsd.designer.wizards;

import static org.junit.jupiter.api.Assertions.*;

import com.prireren.eclipse.xsd.designer.DesignerTestSupport;
import com.prireren.schema.model.XSSchema;
import com.prireren.schema.reader.Loader;
import com.prireren.smartnode.mimetypes.MimeRegistryLoader;
import com.prireren.smartnode.mimetypes.MimeTypeRegistry;
import com.prireren.xmlstudio.ide.XmlStudioPlugin;
import com.prireren.xmlstudio.ide.wizards.XmlFileCreationWizardPage2;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * The New XML Schema wizard writes a schema document with the target namespace typed on its
 * page, and its page refuses names and namespaces it can not use.
 */
class SchemaDocumentWizardTest
{
	Shell shell;
	SchemaDocumentWizardPage page;
	SchemaDocumentWizard2 wizard;
	IContainer folder;

	@BeforeEach
	void openWizard() throws Exception
	{
		DesignerTestSupport.startPlugin();
		shell = new Shell();
		// The fake folder answers only getFullPath, which getContainerName reads back as /project.
		folder = DesignerTestSupport.fake(IContainer.class, Map.of("getFullPath", a -> new Path("/project")));
		wizard = new SchemaDocumentWizard2();
		wizard.init(null, new StructuredSelection(folder));
		page = new SchemaDocumentWizardPage(new StructuredSelection(folder));
		page.fileNameText = new Text(shell, SWT.SINGLE);
		page.uriText = new Text(shell, SWT.SINGLE);
		// Reflection swaps in this page, so generate reads the fields each test sets.
		Field f = SchemaDocumentWizard2.class.getDeclaredField("page");
		f.setAccessible(true);
		f.set(wizard, page);
	}

	@AfterEach
	void close()
	{
		shell.dispose();
	}

	XSSchema generate() throws Exception
	{
		Method m = SchemaDocumentWizard2.class.getDeclaredMethod("createTemplateStream");
		m.setAccessible(true);
		// Read as UTF-8 and given a system id, so the loader has a base location.
		InputSource source = new InputSource(new InputStreamReader((InputStream) m.invoke(wizard), "UTF-8"));
		source.setSystemId("file:/wizard-test/new.xsd");
		return new Loader(source).load();
	}

	@Test
	void generatedSchemaCarriesTheTargetNamespace() throws Exception
	{
		page.uriText.setText("http://www.example.org/orders");
		assertEquals("/project", page.getContainerName());
		assertEquals("http://www.example.org/orders", generate().getTargetNamespace());
		page.uriText.setText("");
		assertNull(generate().getTargetNamespace(), "an empty field gives a schema without a namespace");
	}

	@Test
	void pageRefusesBadFileNamesAndNamespaces()
	{
		// One-element arrays act as out parameters: a validate method that refuses a value returns
		// false and fills in a code and a message.
		int[] code = new int[1];
		String[] text = new String[1];
		// The extension check ignores case.
		page.fileNameText.setText("orders.XSD");
		assertTrue(page.validateFileName(code, text));
		// Only the last extension counts, so a trailing .bak is refused.
		page.fileNameText.setText("orders.xsd.bak");
		assertFalse(page.validateFileName(code, text));
		assertEquals(7, code[0]);
		// A path separator in the name is refused with a code of its own.
		page.fileNameText.setText("sub/orders.xsd");
		assertFalse(page.validateFileName(code, text));
		assertEquals(3, code[0]);
		// A space makes the namespace unusable.
		page.uriText.setText("http://www.example.org/a b");
		assertFalse(page.validateUri(code, text));
		assertEquals(8, code[0]);
	}

	@Test
	void schemaWizardWritesASchemaOnItsPresetKind(@TempDir File profile) throws Exception
	{
		// the MIME profile that part 003 loads at start-up from its repo/framework/ folder
		try (InputStream in = XmlStudioPlugin.class.getResourceAsStream("/repo/framework/mimetypes.xml")) {
			Files.copy(in, new File(profile, "mimetypes.xml").toPath());
		}
		new MimeRegistryLoader(MimeTypeRegistry.getDefault()).loadProfile(profile.toURI().toString());

		SchemaDocumentWizard schemaWizard = new SchemaDocumentWizard();
		schemaWizard.init(null, new StructuredSelection(folder));
		schemaWizard.addPages();
		// The first page is the file creation page.
		XmlFileCreationWizardPage2 filePage = (XmlFileCreationWizardPage2) schemaWizard.getPages()[0];
		// the page's own controls, as its createControl builds them around the file name group
		for (String name : new String[] { "createExtraControls", "createAdvancedControls" }) {
			Method m = filePage.getClass().getDeclaredMethod(name, Composite.class);
			m.setAccessible(true);
			m.invoke(filePage, shell);
		}
		// The preset MIME type is the schema type, so the initial contents come from the schema
		// template.
		assertEquals("text/xml+xsd", filePage.getSelectedMIMEType());
		Method contents = filePage.getClass().getDeclaredMethod("getInitialContents");
		contents.setAccessible(true);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Without namespace awareness, getLocalName and getNamespaceURI would return null.
		factory.setNamespaceAware(true);
		Element root = factory.newDocumentBuilder().parse((InputStream) contents.invoke(filePage)).getDocumentElement();
		assertEquals("schema", root.getLocalName(), "the new file is a schema");
		assertEquals("http://www.w3.org/2001/XMLSchema", root.getNamespaceURI());
	}
}
