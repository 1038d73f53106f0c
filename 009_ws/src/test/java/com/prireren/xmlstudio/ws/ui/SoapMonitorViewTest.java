/*
 * Tests the SOAP monitor view, its settings dialog and the Axis preference page on a plain SWT
 * shell, with the plug-in supplied by AxisPluginFixture. Each test gets a new shell and view
 * before it runs and stops the view's server after it. Loopback server sockets stand in for the
 * target SOAP server, and clients reach the monitor through connect(), which retries while the
 * listener starts. Since the panes fill in later, the tests pump the display's event queue until
 * the expected text shows or a deadline passes.
 */
package com.prireren.xmlstudio.ws.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prireren.xmlstudio.ws.core.AxisPluginFixture;
import com.prireren.xmlstudio.ws.preferences.AxisPluginPreferencePage;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.locks.LockSupport;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewSite;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The SOAP monitor view relays a SOAP call from its listen port to the target server and
 * shows request and response; its settings dialog moves it; the Axis preference page stores the
 * server the deploy and the monitor's defaults use.
 */
@Timeout(60)
class SoapMonitorViewTest {
	/**
	 * Every socket the tests open or expect is bound to the loopback address, except the one in
	 * saysSoWhenTheListenPortIsTaken.
	 */
	private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
	private Shell shell;
	private SoapMonitorView view;

	@BeforeEach
	void open() throws Exception {
		// install() returns the already installed plug-in on later calls, so every test shares one
		// plug-in and one preference store.
		AxisPluginFixture.install();
		shell = new Shell(Display.getDefault());
		view = new SoapMonitorView();
		// The site proxy answers getShell with the test shell and returns null for every other
		// method.
		view.init((IViewSite) Proxy.newProxyInstance(IViewSite.class.getClassLoader(), new Class[] { IViewSite.class },
				(p, m, a) -> m.getName().equals("getShell") ? shell : null));
		// the view's two panes (createPartControl also adds the actions, whose images need the
		// workbench)
		view.requestText = view.createTextWidget(shell);
		view.responseText = view.createTextWidget(shell);
	}

	@AfterEach
	void close() {
		// The monitor is stopped before the shell that holds its panes is disposed.
		view.stopServer();
		shell.dispose();
	}

	private static int freePort() throws Exception {
		// Binding port 0 lets the system pick a free port; the socket closes on return so that the
		// monitor can bind that port next.
		try (ServerSocket s = new ServerSocket(0, 1, LOOPBACK)) {
			return s.getLocalPort();
		}
	}

	/** The SOAP server: answers one call and hands on the request it got. */
	private static CompletableFuture<String> soapServer(ServerSocket server, String body) {
		// Running on the common pool keeps accept() from blocking the test thread; the future
		// completes with the request text, or exceptionally if reading or writing fails.
		return CompletableFuture.supplyAsync(() -> {
			try (Socket socket = server.accept()) {
				String request = read(socket.getInputStream());
				socket.getOutputStream().write(("HTTP/1.0 200 OK\r\nContent-Type: text/xml\r\nContent-Length: "
						+ body.length() + "\r\n\r\n" + body).getBytes(StandardCharsets.UTF_8));
				return request;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/** An HTTP message whose last header is Content-Length, as Axis sends it. */
	private static String read(InputStream in) throws Exception {
		StringBuilder head = new StringBuilder();
		// Bytes are read one at a time and cast to char until the blank line that ends the
		// headers, so the headers must be ASCII.
		while (!head.toString().endsWith("\r\n\r\n"))
			head.append((char) in.read());
		// (?is) makes the match case-insensitive and lets dots span lines, so the whole head is
		// replaced by the digits alone; for example "Content-Length: 42" yields 42. A head without
		// the header makes parseInt throw.
		int length = Integer.parseInt(head.toString().replaceAll("(?is).*content-length:\\s*(\\d+).*", "$1"));
		// The body is read as exactly that many bytes and decoded as UTF-8.
		return head + new String(in.readNBytes(length), StandardCharsets.UTF_8);
	}

	/** The monitor's listener binds its port on a thread of its own: a client retries a moment. */
	private static Socket connect(int port) throws Exception {
		// Attempts run while i goes from 0 to 100, 101 tries about 50 ms apart (roughly five
		// seconds), and the last ConnectException is rethrown.
		for (int i = 0;; i++) {
			try {
				return new Socket(LOOPBACK, port);
			} catch (java.net.ConnectException e) {
				if (i == 100)
					throw e;
				Thread.sleep(50);
			}
		}
	}

	private static String call(int port, String envelope) throws Exception {
		try (Socket socket = connect(port)) {
			OutputStream out = socket.getOutputStream();
			// envelope.length() counts characters, which equals the byte count here only because
			// the envelope is ASCII.
			out.write(("POST /axis/services/Calculator HTTP/1.0\r\nHost: " + LOOPBACK.getHostAddress() + ":" + port
					+ "\r\nSOAPAction: \"\"\r\nContent-Length: " + envelope.length() + "\r\n\r\n" + envelope)
					.getBytes(StandardCharsets.UTF_8));
			out.flush();
			return read(socket.getInputStream());
		}
	}

	private void waitFor(String part) {
		// Both panes must contain the text within ten seconds; otherwise the assertion error shows
		// what they hold.
		long end = System.currentTimeMillis() + 10000;
		while (!view.requestText.getText().contains(part) || !view.responseText.getText().contains(part)) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError(view.requestText.getText() + " | " + view.responseText.getText());
			// readAndDispatch runs one pending UI event and returns false when none is queued, and
			// only then does the loop park 10 ms.
			if (!shell.getDisplay().readAndDispatch())
				LockSupport.parkNanos(10_000_000); // not Display.sleep, which waits for an event that may not come
		}
	}

	@Test
	void relaysACallToTheTargetServerAndShowsRequestAndResponse() throws Exception {
		try (ServerSocket target = new ServerSocket(0, 1, LOOPBACK)) {
			String response = "<soapenv:Envelope><soapenv:Body><addResponse>5</addResponse></soapenv:Body></soapenv:Envelope>";
			CompletableFuture<String> received = soapServer(target, response);
			// The settings are filled in before startServer, which is where the monitor reads
			// them.
			view.settings.listenPort = freePort();
			view.settings.targetHost = LOOPBACK.getHostAddress();
			view.settings.targetPort = target.getLocalPort();
			view.startServer();

			String envelope = "<soapenv:Envelope><soapenv:Body><add><a>2</a><b>3</b></add></soapenv:Body></soapenv:Envelope>";
			String answer = call(view.settings.listenPort, envelope);
			assertTrue(answer.endsWith(response), answer);
			// the target sees its own address as the host
			String request = received.get();
			// The target must see its own address and port as the Host header, written with no
			// space after the colon, and not the monitor's address.
			assertTrue(request.contains("Host:" + LOOPBACK.getHostAddress() + ":" + target.getLocalPort() + "\r\n"), request);
			assertTrue(request.endsWith(envelope), request);

			// " at " occurs in both the "Request at" and the "Response at" labels, so this waits
			// until both panes have been written.
			waitFor(" at ");
			// the newest message on top, its label in red, the HTTP headers left out
			String shown = view.requestText.getText();
			// The envelope is shown on its own line, followed by a blank line.
			assertTrue(shown.startsWith("Request at ") && shown.contains("\n" + envelope + "\n\n"), shown);
			assertEquals(shell.getDisplay().getSystemColor(SWT.COLOR_RED), view.requestText.getStyleRangeAtOffset(0).foreground);
			assertTrue(view.responseText.getText().startsWith("Response at "), view.responseText.getText());
		}
	}

	@Test
	void relaysAnAnswerWhoseHeadersGoOnAfterContentLengthAndTextThatIsNotAscii() throws Exception {
		try (ServerSocket target = new ServerSocket(0, 1, LOOPBACK)) {
			// The accented characters take two UTF-8 bytes each, so here byte count and character
			// count differ.
			String response = "<soapenv:Envelope><soapenv:Body><echoReturn>Cr\u00e8me br\u00fbl\u00e9e</echoReturn></soapenv:Body></soapenv:Envelope>";
			CompletableFuture<String> received = CompletableFuture.supplyAsync(() -> {
				try (Socket socket = target.accept()) {
					String request = read(socket.getInputStream());
					// as a servlet container answers: Date after Content-Length, which counts bytes
					socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: text/xml; charset=utf-8\r\nContent-Length: "
							+ response.getBytes(StandardCharsets.UTF_8).length + "\r\nDate: Thu, 17 Dec 2026 22:00:00 GMT\r\n\r\n"
							+ response).getBytes(StandardCharsets.UTF_8));
					return request;
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
			view.settings.listenPort = freePort();
			view.settings.targetHost = LOOPBACK.getHostAddress();
			view.settings.targetPort = target.getLocalPort();
			view.startServer();

			String envelope = "<soapenv:Envelope><soapenv:Body><echo><text>Cr\u00e8me br\u00fbl\u00e9e</text></echo></soapenv:Body></soapenv:Envelope>";
			try (Socket socket = connect(view.settings.listenPort)) {
				// The read times out after ten seconds, so a relay that stalls fails here instead
				// of waiting for the class timeout.
				socket.setSoTimeout(10000);
				// Content-Length is given in UTF-8 bytes, matching what is written.
				socket.getOutputStream().write(("POST /axis/services/Echo HTTP/1.0\r\nHost: localhost\r\nSOAPAction: \"\"\r\nContent-Length: "
						+ envelope.getBytes(StandardCharsets.UTF_8).length + "\r\n\r\n" + envelope).getBytes(StandardCharsets.UTF_8));
				String answer = read(socket.getInputStream());
				assertTrue(answer.endsWith(response), answer);
			}
			// get() on a completed future returns the same value again, so calling it twice for
			// the message is harmless.
			assertTrue(received.get().endsWith(envelope), received.get());
		}
	}

	@Test
	void theSettingsDialogMovesTheMonitorToTheNewPortAndRefusesABadOne() throws Exception {
		int port = freePort();
		Display display = shell.getDisplay();
		String[] error = new String[1];
		// showSettingsDialog blocks while the dialog is open, so a timer on the display thread
		// finds the dialog through its shell's data and drives it.
		display.timerExec(50, new Runnable() {
			public void run() {
				for (Shell s : display.getShells())
					if (s.getData() instanceof SoapMonitorSettingsDialog dialog) {
						// 80000 is above 65535, so the port is refused, the dialog stays open and
						// its error label holds the port message.
						dialog.listenPortText.setText("80000");
						dialog.okPressed();
						error[0] = dialog.errorLabel.getText();
						dialog.listenPortText.setText(String.valueOf(port));
						dialog.targetHostText.setText("localhost");
						dialog.targetPortText.setText("8080");
						// With valid values the dialog closes, so showSettingsDialog returns and
						// the assertions below run.
						dialog.okPressed();
						return;
					}
				// The dialog is not open yet, so the timer checks again in 50 ms.
				display.timerExec(50, this);
			}
		});
		view.showSettingsDialog();
		assertEquals(Messages.getString("SoapMonitorSettingsDialog.error.port"), error[0]);
		assertEquals(port, view.settings.listenPort);
		assertEquals("localhost", view.settings.targetHost);
		// the monitor restarted on the new settings
		assertEquals(" Listening on port - " + port, view.requestText.getText());
		// The listener thread now uses the port entered in the dialog.
		assertEquals(port, view.serverThread.port);
	}

	@Test
	void saysSoWhenTheListenPortIsTaken() throws Exception {
		// The port stays bound for the whole test, so the monitor cannot listen on it.
		try (ServerSocket taken = new ServerSocket(0)) {
			view.settings.listenPort = taken.getLocalPort();
			view.startServer();
			long end = System.currentTimeMillis() + 10000;
			// The loop pumps events until the pane no longer starts with " Listening" or ten
			// seconds pass.
			while (view.requestText.getText().startsWith(" Listening") && System.currentTimeMillis() < end)
				if (!shell.getDisplay().readAndDispatch())
					LockSupport.parkNanos(10_000_000);
			assertTrue(view.requestText.getText().startsWith(" Cannot listen on port - " + taken.getLocalPort()), view.requestText.getText());
		}
	}

	@Test
	void thePreferencePageStoresTheServerTheDeployUses() throws Exception {
		IPreferenceStore store = AxisPluginFixture.install().getPreferenceStore();
		// The store is shared by every test, including deploy tests that set host and port, so
		// both keys are reset to their defaults first.
		store.setToDefault(AxisPluginPreferencePage.P_HOST);
		store.setToDefault(AxisPluginPreferencePage.P_PORT);
		AxisPluginPreferencePage page = new AxisPluginPreferencePage();
		page.init(null);
		page.createControl(shell);
		// Text fields are collected depth-first in widget order, which gives the order of the
		// assertions below.
		Text[] texts = texts((Composite) page.getControl());
		// web application folder, admin client (shown, not editable), host, port
		assertEquals(4, texts.length);
		assertEquals("org.apache.axis.client.AdminClient", texts[1].getText());
		assertTrue(!texts[1].getEnabled());
		assertEquals("localhost", texts[2].getText());
		assertEquals("8080", texts[3].getText());
		texts[2].setText("127.0.0.1");
		texts[3].setText("9090");
		// performOk must return true for the edited host and port to count as stored.
		assertTrue(page.performOk());
		AxisPluginPreferencePage.WebServerData data = AxisPluginPreferencePage.getWebServerData();
		assertEquals("http://127.0.0.1:9090", data.getURL());
	}

	private static Text[] texts(Composite composite) {
		java.util.List<Text> all = new java.util.ArrayList<>();
		// Nested composites are searched recursively, and their fields take their place in the
		// order.
		for (Control child : composite.getChildren())
			if (child instanceof Text text)
				all.add(text);
			else if (child instanceof Composite c)
				all.addAll(java.util.List.of(texts(c)));
		return all.toArray(new Text[0]);
	}
}
