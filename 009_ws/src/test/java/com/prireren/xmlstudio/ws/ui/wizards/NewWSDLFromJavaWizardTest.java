package com.prireren.xmlstudio.ws.ui.wizards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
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

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.internal.core.JavaProject;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * A WSDL document from a Java class, through the wizard's page (behind the licence gate) and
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

	/**
	 * A selected class demo.Calculator of the source folder /calc/src of the project, as JDT hands
	 * it in.
	 */
	static IType selectedType(IProject project) {
		JavaProject javaProject = new JavaProject(project, null) {
			public IResource getUnderlyingResource() {
				return project;
			}
		};
		IPackageFragmentRoot root = (IPackageFragmentRoot) Proxy.newProxyInstance(IType.class.getClassLoader(),
				new Class[] { IPackageFragmentRoot.class }, (p, m, a) -> switch (m.getName()) {
					case "getPath" -> org.eclipse.core.runtime.IPath.fromOSString("/calc/src");
					case "getJavaProject" -> javaProject;
					case "getResource" -> project == null ? null : project.getFolder("src");
					default -> null;
				});
		IPackageFragment pkg = (IPackageFragment) proxy(IPackageFragment.class, "getElementName", "demo");
		IFile unit = (IFile) Proxy.newProxyInstance(IFile.class.getClassLoader(), new Class[] { IFile.class },
				(p, m, a) -> switch (m.getName()) {
					case "getType" -> IResource.FILE;
					case "getProject" -> project;
					default -> null;
				});
		return (IType) Proxy.newProxyInstance(IType.class.getClassLoader(), new Class[] { IType.class },
				(p, m, a) -> switch (m.getName()) {
					case "getFullyQualifiedName" -> "demo.Calculator";
					case "getElementName" -> "Calculator";
					case "getPackageFragment" -> pkg;
					case "getResource" -> unit;
					case "getAncestor" -> (Integer) a[0] == IJavaElement.PACKAGE_FRAGMENT_ROOT ? root : null;
					default -> null;
				});
	}

	/** The wizard's page as WSDLFromJavaAction opens it on the selected class, behind the gate. */
	private NewWSDLFromJavaWizardPage openPage(IProject project) throws Exception {
		AxisPluginFixture.install();
		shell = new Shell(Display.getDefault());
		NewWSDLFromJavaWizard wizard = new NewWSDLFromJavaWizard();
		wizard.init(null, new StructuredSelection(selectedType(project)));
		wizard.addPages();
		NewWSDLFromJavaWizardPage page = (NewWSDLFromJavaWizardPage) wizard.getPages()[0];
		page.createControl(shell);
		// no licence key exists: the page stays incomplete
		assertFalse(page.isPageComplete());
		assertEquals(AbstractXMLDocumentWizardPage.ERR_MSG_NO_LICENSE, page.getErrorMessage());
		page.refreshSelection();
		return page;
	}

	private static Object proxy(Class<?> type, String name, Object value) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type },
				(p, m, a) -> m.getName().equals(name) ? value : null);
	}

	@Test
	void generatesTheWsdlOfTheSelectedClass(@TempDir Path dir) throws Exception {
		NewWSDLFromJavaWizardPage page = openPage(null);
		// behind the gate: the page takes in the selection and gives the tool's settings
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

	@Test
	void theRunReportsOnTheClassProjectNotOnTheWorkspace() throws Exception {
		// the project of the class: /calc, without a folder of the package at its top
		IProject project = (IProject) Proxy.newProxyInstance(IProject.class.getClassLoader(),
				new Class[] { IProject.class }, (p, m, a) -> switch (m.getName()) {
					case "getType" -> IResource.PROJECT;
					case "exists" -> true;
					case "getFullPath" -> org.eclipse.core.runtime.IPath.fromOSString("/calc");
					case "getFolder" -> proxy(IFolder.class, "exists", false);
					case "isOpen" -> false;
					default -> null;
				});
		NewWSDLFromJavaWizardPage page = openPage(project);
		// the report clears the problems and tasks under its resource: it is the class's project
		IResource[] reported = new IResource[1];
		new NewWSDLFromJavaCreateOperation(new NewWSDLFromJavaWizardPage[] { page }, null) {
			protected void runJava2Wsdl(String mainType, String[] classPath, String[] vmArguments, String[] args) {
			}

			protected void report(boolean succesfull, String message, IResource resource) {
				reported[0] = resource;
			}
		}.run(null);
		assertSame(project, reported[0]);
	}

	/** An existing resource whose one child, looked up by that name or path, is the given one. */
	private static Object existing(Class<?> type, String child, Object resource) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, (p, m, a) -> m.getName().equals("exists")
				? (Object) true : a != null && a.length == 1 && String.valueOf(a[0]).equals(child) ? resource : null);
	}

	/** The project /calc whose source folder src holds demo/Calculator.java. */
	private static IProject calc(IFile unit) {
		IFolder src = (IFolder) existing(IFolder.class, "demo", existing(IFolder.class, "Calculator.java", unit));
		return (IProject) Proxy.newProxyInstance(IProject.class.getClassLoader(), new Class[] { IProject.class },
				(p, m, a) -> switch (m.getName()) {
					case "getType" -> IResource.PROJECT;
					case "exists" -> true;
					case "getFullPath" -> org.eclipse.core.runtime.IPath.fromOSString("/calc");
					case "getFolder" -> "src".equals(a[0]) ? src : null;
					case "isOpen" -> false;
					default -> null;
				});
	}

	/** Runs the create operation on the page; gives the tool's arguments and the reported resource. */
	private static Object[] generate(NewWSDLFromJavaWizardPage page) throws Exception {
		Object[] result = new Object[2];
		new NewWSDLFromJavaCreateOperation(new NewWSDLFromJavaWizardPage[] { page }, null) {
			protected void runJava2Wsdl(String mainType, String[] classPath, String[] vmArguments, String[] args) {
				result[0] = List.of(args);
			}

			protected void report(boolean succesfull, String message, IResource resource) {
				result[1] = resource;
			}
		}.run(null);
		return result;
	}

	@Test
	void theRunReportsOnTheClassFileInItsSourceFolder() throws Exception {
		// the report clears the problems and tasks under its resource: only those of the class's file
		IFile unit = (IFile) existing(IFile.class, null, null);
		assertSame(unit, generate(openPage(calc(unit)))[1]);
	}

	@Test
	void aFullPathChosenWithBrowseIsTheOutputAsItIs(@TempDir Path dir) throws Exception {
		NewWSDLFromJavaWizardPage page = openPage(calc(null));
		// Browse... puts the file dialog's full path in the WSDL name field
		String chosen = dir.resolve("Chosen.wsdl").toString();
		for (Control child : ((Composite) page.getControl()).getChildren())
			if (child instanceof Text text && text.getText().equals("Calculator.wsdl"))
				text.setText(chosen);
		List<?> args = (List<?>) generate(page)[0];
		assertEquals(chosen, args.get(args.indexOf("-o") + 1));
	}
}
