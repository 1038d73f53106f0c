package com.prireren.xmlstudio.ws.ui.wizards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prireren.xmlstudio.ide.wizards.AbstractXMLDocumentWizardPage;
import com.prireren.xmlstudio.ws.core.AxisConstants;
import com.prireren.xmlstudio.ws.core.AxisPluginFixture;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.tools.ToolProvider;
import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.factory.WSDLFactory;
import javax.xml.namespace.QName;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * W1: a WSDL document from a Java class, through the wizard's page (behind the licence gate) and
 * the Axis Java2WSDL tool run in a VM of its own with the page's settings, as the create operation
 * hands them on.
 */
@Timeout(120)
class NewWSDLFromJavaWizardTest {
	private Shell shell;

	@AfterEach
	void close() {
		if (shell != null)
			shell.dispose();
	}

	/** A selected class demo.Calculator of the source folder /calc/src, as JDT hands it in. */
	static IType selectedType() {
		IPackageFragmentRoot root = (IPackageFragmentRoot) proxy(IPackageFragmentRoot.class, "getPath",
				org.eclipse.core.runtime.IPath.fromOSString("/calc/src"));
		IPackageFragment pkg = (IPackageFragment) proxy(IPackageFragment.class, "getElementName", "demo");
		return (IType) Proxy.newProxyInstance(IType.class.getClassLoader(), new Class[] { IType.class },
				(p, m, a) -> switch (m.getName()) {
					case "getFullyQualifiedName" -> "demo.Calculator";
					case "getElementName" -> "Calculator";
					case "getPackageFragment" -> pkg;
					case "getAncestor" -> (Integer) a[0] == IJavaElement.PACKAGE_FRAGMENT_ROOT ? root : null;
					default -> null;
				});
	}

	private static Object proxy(Class<?> type, String name, Object value) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type },
				(p, m, a) -> m.getName().equals(name) ? value : null);
	}

	@Test
	void generatesTheWsdlOfTheSelectedClass(@TempDir Path dir) throws Exception {
		AxisPluginFixture.install();
		shell = new Shell(Display.getDefault());
		// as WSDLFromJavaAction opens it on the workbench selection
		NewWSDLFromJavaWizard wizard = new NewWSDLFromJavaWizard();
		wizard.init(null, new StructuredSelection(selectedType()));
		wizard.addPages();
		NewWSDLFromJavaWizardPage page = (NewWSDLFromJavaWizardPage) wizard.getPages()[0];
		page.createControl(shell);
		// no licence key exists: the page stays incomplete
		assertFalse(page.isPageComplete());
		assertEquals(AbstractXMLDocumentWizardPage.ERR_MSG_NO_LICENSE, page.getErrorMessage());

		// behind the gate: the page takes in the selection and gives the tool's settings
		page.refreshSelection();
		assertEquals("Calculator.wsdl", page.getWSDLFileName());
		assertEquals("ns:demo.calculator", page.getTargetNamespace());
		String location = page.getLocationService();
		assertTrue(location.endsWith("/demo.Calculator"), location);

		Path src = dir.resolve("src/demo/Calculator.java");
		Files.createDirectories(src.getParent());
		Files.writeString(src, "package demo;\npublic class Calculator {\n"
				+ "  public int add(int a, int b) { return a + b; }\n"
				+ "  public String echo(String text) { return text; }\n}\n");
		Path bin = dir.resolve("bin");
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "--release", "8", "-nowarn", "-g",
				"-d", bin.toString(), src.toString()));

		// the arguments of NewWSDLFromJavaCreateOperation: -o -n -l, the options, the class
		Path wsdl = dir.resolve(page.getWSDLFileName());
		List<String> command = new ArrayList<>(List.of(
				System.getProperty("java.home") + "/bin/java", "-cp",
				bin + File.pathSeparator + String.join(File.pathSeparator, AxisPluginFixture.axisLibraries()),
				AxisConstants.Java2WSDL_CLASS, "-o", wsdl.toString(), "-n", page.getTargetNamespace(), "-l", location));
		if (page.isAllMethods())
			command.add("-a");
		if (page.IsBindStyle())
			command.add("-yRPC");
		if (page.isMapVersion())
			command.add("-T1.2");
		command.add("demo.Calculator");
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes());
		assertEquals(0, process.waitFor(), output);

		Definition definition = WSDLFactory.newInstance().newWSDLReader().readWSDL(wsdl.toString());
		assertEquals("ns:demo.calculator", definition.getTargetNamespace());
		Service service = (Service) definition.getServices().values().iterator().next();
		Port port = (Port) service.getPorts().values().iterator().next();
		assertEquals(location, ((SOAPAddress) port.getExtensibilityElements().get(0)).getLocationURI());
		assertNotNull(definition.getPortType(new QName("ns:demo.calculator", "Calculator")).getOperation("add", null, null));
	}
}
