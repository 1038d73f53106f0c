/*
 * Tests the licence gate from three sides: the entry dialog's OK path with a key that does not
 * verify, LicValidator called with a Properties info pack as the IDE calls it, and the registry's
 * refusal of a LicValidator subclass. The dialog test needs an SWT display and catches the error
 * window with a timer.
 */
package com.prireren.xmlstudio.licmanager;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.Properties;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The licence dialogs and the licence gate: no key verifies, the product stays unlicensed. */
class LicenceDialogsTest {

	@BeforeAll
	static void home() {
		new File(System.getProperty("user.home")).mkdirs();
	}

	@Test
	void entryDialogRefusesAKeyThatDoesNotVerify() {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		LicenseEntryDialog dialog = new LicenseEntryDialog(shell);
		// The dialog area is never created, so the four text fields that okPressed reads are set
		// by hand on the test shell.
		dialog.keyText = new Text(shell, 0);
		dialog.companyText = new Text(shell, 0);
		dialog.nameText = new Text(shell, 0);
		dialog.emailText = new Text(shell, 0);
		dialog.keyText.setText("1MM6-3CVE-L53T");
		dialog.companyText.setText("Company");
		dialog.nameText.setText("User");
		dialog.emailText.setText("user@example.org");

		StringBuilder shown = new StringBuilder();
		// The one-element array lets the lambda re-arm itself. Every 50 ms it looks for a visible
		// shell other than the test shell, records that shell's title and label texts, and closes
		// it; if it finds none, it tries again.
		Runnable[] closer = new Runnable[1];
		closer[0] = () -> {
			for (Shell s : display.getShells()) {
				if (s != shell && s.isVisible()) {
					shown.append(s.getText()).append('|');
					collectLabels(s, shown);
					s.close();
					return;
				}
			}
			display.timerExec(50, closer[0]);
		};
		display.timerExec(50, closer[0]);
		// The timer is armed before this call because it can only fire while okPressed keeps the
		// display's event loop running.
		dialog.okPressed();

		assertNull(dialog.getLicense());
		assertTrue(shown.toString().startsWith(Messages.getMessage("message.error") + "|"), shown.toString());
		assertTrue(shown.toString().contains(Messages.getMessage("message.errorimport")), shown.toString());
		assertTrue(shown.toString().contains(Messages.getMessage("lmng.message.15")), shown.toString());
		shell.dispose();
	}

	@Test
	void validatorCalledAsTheIdeCallsItReportsUnlicensed() {
		Plugin plugin = new Plugin() {
		};
		Properties infoPack = new Properties();
		infoPack.put("plugin.source", plugin);
		infoPack.setProperty("product.group", "0,1,2,3,4,5,6,7,8,9,10");
		infoPack.setProperty("product.id", "1MM63CVEL53TOA232KS55QPA94");
		infoPack.setProperty("product.ver", "2.0.0");

		// When no key verifies, the status must not begin with the success text, and plugin.target
		// must not be the source plugin.
		new LicValidator().update(null, infoPack);

		assertFalse(infoPack.getProperty("lmng.status").startsWith("XLM 0001 OK"));
		assertNotSame(plugin, infoPack.get("plugin.target"));
	}

	@Test
	void registryAcceptsNoValidatorButLicValidatorItself() {
		// The override leaves behaviour unchanged. The registry must still refuse this instance,
		// because its class is not LicValidator itself, and must leave args without a status.
		LicValidator impostor = new LicValidator() {
			protected long challenge(long call) {
				return super.challenge(call);
			}
		};
		Properties args = new Properties();
		assertFalse(LicenseRegistry.getInstance().validatePlugin(new Plugin() {
		}, args, impostor));
		assertNull(args.getProperty("lmng.status"));
	}

	private static void collectLabels(Control control, StringBuilder out) {
		if (control instanceof Label)
			out.append(((Label) control).getText()).append('|');
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				collectLabels(child, out);
	}
}
