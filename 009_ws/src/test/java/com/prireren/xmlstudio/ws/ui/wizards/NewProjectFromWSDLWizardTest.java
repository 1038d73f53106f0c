/*
 * Each test builds the wizard from proxied extension elements, gives it a container that answers
 * only getShell, and opens its first page on a fresh shell, which is disposed afterwards along
 * with the page's controls. A test copies or writes a WSDL into a temporary folder, types its path
 * into the page's location combo and reloads the page. Generation calls the create operation's
 * generateJava reflectively, passing the page and the same projectsetup element the wizard was
 * given.
 */
package com.prireren.xmlstudio.ws.ui.wizards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prireren.xmlstudio.ide.wizards.AbstractXMLDocumentWizardPage;
import com.prireren.xmlstudio.swtutils.ResourceSelectionCombo;
import com.prireren.xmlstudio.ws.core.AxisPluginFixture;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jdt.core.compiler.batch.BatchCompiler;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * A Java project's sources from a WSDL document, through the wizard the plug-in registers, its
 * page (behind the licence gate) and the create operation's Axis WSDL2Java run.
 */
@Timeout(120)
class NewProjectFromWSDLWizardTest {
	private Shell shell;
	private NewProjectFromWSDLWizardPage page;
	/**
	 * Kept so that generate passes the create operation the very element the wizard read its
	 * nature from.
	 */
	private IConfigurationElement setup;

	/** A configuration element answering the given attributes and children. */
	private static IConfigurationElement element(Object... namesAndValues) {
		// Each call scans the name/value pairs and returns the value whose name equals the call's
		// first argument; for example, element("id", X).getAttribute("id") gives X.
		return (IConfigurationElement) Proxy.newProxyInstance(IConfigurationElement.class.getClassLoader(),
				new Class[] { IConfigurationElement.class }, (p, m, a) -> {
					// A call with no arguments compares each name with null, so it never matches
					// and falls through to the default.
					for (int i = 0; i < namesAndValues.length; i += 2)
						if (namesAndValues[i].equals(a == null ? null : a[0]))
							return namesAndValues[i + 1];
					// Unmatched getChildren calls give an empty array, so code looping over
					// children gets no elements; any other unmatched call gives null.
					return m.getName().equals("getChildren") ? new IConfigurationElement[0] : null;
				});
	}

	@BeforeEach
	void openPage() throws Exception {
		AxisPluginFixture.install();
		shell = new Shell(Display.getDefault());
		// the wizard's extension in plugin.xml: one projectsetup element with the Java nature
		setup = element("pagetitle", "Java project from WSDL", "nature",
				new IConfigurationElement[] { element("id", "org.eclipse.jdt.core.javanature") });
		NewProjectFromWSDLWizard wizard = new NewProjectFromWSDLWizard();
		// The wizard's getChildren("projectsetup") call matches by its first argument and gets the
		// one setup element.
		wizard.setInitializationData(element("projectsetup", new IConfigurationElement[] { setup }), null, null);
		// the wizard dialog's part the page uses: its shell
		wizard.setContainer((IWizardContainer) Proxy.newProxyInstance(IWizardContainer.class.getClassLoader(),
				new Class[] { IWizardContainer.class }, (p, m, a) -> m.getName().equals("getShell") ? shell : null));
		wizard.addPages();
		page = (NewProjectFromWSDLWizardPage) wizard.getPages()[0];
		// No licence key exists when the controls are built, which the first test relies on to see
		// the gate.
		page.createControl(shell);
	}

	@AfterEach
	void close() {
		shell.dispose();
	}

	/**
	 * A depth-first, pre-order search that returns the first control of the type, or null if none
	 * matches.
	 */
	private static <T> T find(Control control, Class<T> type, String text) {
		// A non-null text is compared through a Button cast, so text is only passed together with
		// Button.class.
		if (type.isInstance(control) && (text == null || text.equals(((Button) control).getText())))
			return type.cast(control);
		if (control instanceof Composite composite)
			for (Control child : composite.getChildren()) {
				T found = find(child, type, text);
				if (found != null)
					return found;
			}
		return null;
	}

	private void chooseSource(Path wsdl) {
		// Setting the location alone does not parse the file; reloadDocument reads it and fills
		// the page.
		find(page.getControl(), ResourceSelectionCombo.class, null).setLocationValue(wsdl.toString());
		page.reloadDocument();
	}

	/** The create operation's generation into the new project's src folder. */
	private void generate(Path src) throws Exception {
		Method generate = NewProjectFromWSDLCreateOperation.class.getDeclaredMethod("generateJava", String.class,
				IConfigurationElement.class);
		// generateJava is looked up with getDeclaredMethod, and setAccessible lets the test call
		// it regardless of its access modifier.
		generate.setAccessible(true);
		generate.invoke(new NewProjectFromWSDLCreateOperation(new NewProjectFromWSDLWizardPage[] { page }, null),
				src.toString(), setup);
	}

	@Test
	void generatesTheClientAndServerSourcesOfTheWsdl(@TempDir Path dir) throws Exception {
		// no licence key exists: the page stays incomplete
		assertFalse(page.isPageComplete());
		assertEquals(AbstractXMLDocumentWizardPage.ERR_MSG_NO_LICENSE, page.getErrorMessage());

		// behind the gate: the chosen WSDL is parsed, shown and names the project and package
		Path wsdl = dir.resolve("calculator.wsdl");
		Files.copy(getClass().getResourceAsStream("/calculator.wsdl"), wsdl);
		chooseSource(wsdl);
		assertEquals("Calculator", page.getProjectName());
		assertEquals("ws.calculator", page.getPackageName());
		Tree tree = find(page.getControl(), Tree.class, null);
		assertEquals("Calculator", tree.getItem(0).getText());
		assertEquals("CalculatorPort", tree.getItem(0).getItem(0).getText());
		// With the server side selected, the expected output below includes
		// CalculatorBindingImpl.java and deploy.wsdd.
		find(page.getControl(), Button.class, Messages.getString("serverSide.label")).setSelection(true);

		Path src = dir.resolve("src");
		generate(src);
		Path pkg = src.resolve("ws/calculator");
		for (String name : new String[] { "Calculator.java", "CalculatorLocator.java", "CalculatorType.java",
				"CalculatorBindingStub.java", "CalculatorBindingImpl.java", "deploy.wsdd" })
			assertTrue(Files.isRegularFile(pkg.resolve(name)), name);
		// Shows that the package name taken from the WSDL reached the generated sources.
		assertTrue(Files.readString(pkg.resolve("CalculatorType.java")).contains("package ws.calculator;"));
	}

	@Test
	void withTypeMapping12TheProjectSourcesCompileAgainstItsAxisLibraries(@TempDir Path dir) throws Exception {
		Path wsdl = dir.resolve("calculator.wsdl");
		Files.copy(getClass().getResourceAsStream("/calculator.wsdl"), wsdl);
		chooseSource(wsdl);
		find(page.getControl(), Button.class, Messages.getString("typeMappingVersion.label")).setSelection(true);
		Path src = dir.resolve("src");
		generate(src);
		assertTrue(Files.isRegularFile(src.resolve("ws/calculator/CalculatorBindingStub.java")));

		// as the IDE builds the project: the JDK's modules and the jars of lib/ (JavaToolUtils.initJavaProject)
		StringWriter errors = new StringWriter();
		// With "-d none", ECJ checks the sources at level 21 without writing class files. Its
		// error stream becomes the failure message.
		assertTrue(BatchCompiler.compile(new String[] { "-21", "-nowarn", "-d", "none", "-cp",
				String.join(File.pathSeparator, AxisPluginFixture.axisLibraries()), src.toString() },
				new PrintWriter(new StringWriter()), new PrintWriter(errors), null), errors.toString());
	}

	@Test
	void anUnreadableWsdlIsReportedAndLeavesThePageIncomplete(@TempDir Path dir) throws Exception {
		Path wsdl = Files.writeString(dir.resolve("broken.wsdl"), "<definitions");
		Display display = shell.getDisplay();
		String[] shown = new String[1];
		// The parse failure opens a modal dialog whose event loop blocks chooseSource. This timer
		// runs inside that loop and checks every 50 ms for a MessageDialog shell. It records the
		// title, closes the dialog, and rearms itself until it finds one.
		display.timerExec(50, new Runnable() {
			public void run() {
				for (Shell s : display.getShells())
					if (s.getData() instanceof MessageDialog window) {
						shown[0] = s.getText();
						window.close();
						return;
					}
				display.timerExec(50, this);
			}
		});
		chooseSource(wsdl);
		// Reading shown[0] after chooseSource returns depends on the dialog having been closed by
		// the timer.
		assertEquals("WSDL Parser", shown[0]);
		assertFalse(page.isPageComplete());
		// After a failed parse, the tree holds no services.
		assertEquals(0, find(page.getControl(), Tree.class, null).getItemCount());
	}
}
