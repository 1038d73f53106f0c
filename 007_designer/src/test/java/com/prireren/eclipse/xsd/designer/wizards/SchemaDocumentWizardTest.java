package com.prireren.eclipse.xsd.designer.wizards;

import static org.junit.jupiter.api.Assertions.*;

import com.prireren.eclipse.xsd.designer.DesignerTestSupport;
import com.prireren.schema.model.XSSchema;
import com.prireren.schema.reader.Loader;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;

/**
 * D1: the New XML Schema wizard writes a schema document with the target namespace typed on its
 * page, and its page refuses names and namespaces it can not use.
 */
class SchemaDocumentWizardTest
{
	Shell shell;
	SchemaDocumentWizardPage page;
	SchemaDocumentWizard2 wizard;

	@BeforeEach
	void openWizard() throws Exception
	{
		DesignerTestSupport.startPlugin();
		shell = new Shell();
		IContainer folder = DesignerTestSupport.fake(IContainer.class, Map.of("getFullPath", a -> new Path("/project")));
		wizard = new SchemaDocumentWizard2();
		wizard.init(null, new StructuredSelection(folder));
		page = new SchemaDocumentWizardPage(new StructuredSelection(folder));
		page.fileNameText = new Text(shell, SWT.SINGLE);
		page.uriText = new Text(shell, SWT.SINGLE);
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
		int[] code = new int[1];
		String[] text = new String[1];
		page.fileNameText.setText("orders.XSD");
		assertTrue(page.validateFileName(code, text));
		page.fileNameText.setText("orders.xsd.bak");
		assertFalse(page.validateFileName(code, text));
		assertEquals(7, code[0]);
		page.fileNameText.setText("sub/orders.xsd");
		assertFalse(page.validateFileName(code, text));
		assertEquals(3, code[0]);
		page.uriText.setText("http://www.example.org/a b");
		assertFalse(page.validateUri(code, text));
		assertEquals(8, code[0]);
	}
}
