package com.prireren.xmlstudio.ws.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prireren.xmlstudio.ws.core.AxisPlugin;
import com.prireren.xmlstudio.ws.core.AxisPluginFixture;
import com.prireren.xmlstudio.ws.preferences.AxisPluginPreferencePage;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.eclipse.core.internal.resources.File;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.StructuredSelection;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Deploying a web service: a deployment descriptor through the Axis admin client to the server
 * of the Axis preferences (a loopback listener here), and a Java source copied as a .jws file into
 * the server's web application folder; the outcome lands as a task on the file.
 */
@Timeout(120)
class DeployWebServiceActionTest {

	/** A workspace file at the given location that keeps the markers made on it. */
	static class TestFile extends File {
		final Path location;
		final byte[] contents;
		final List<Map<String, Object>> markers = new ArrayList<>();

		TestFile(String workspacePath, Path location, byte[] contents) {
			super(IPath.fromOSString(workspacePath), null);
			this.location = location;
			this.contents = contents;
		}

		public IPath getLocation() {
			return IPath.fromOSString(location.toString());
		}

		public IProject getProject() {
			return null;
		}

		public InputStream getContents() {
			return new ByteArrayInputStream(contents);
		}

		public void deleteMarkers(String type, boolean includeSubtypes, int depth) {
			markers.clear();
		}

		public IMarker createMarker(String type) {
			Map<String, Object> attributes = new HashMap<>();
			attributes.put("type", type);
			markers.add(attributes);
			return (IMarker) Proxy.newProxyInstance(IMarker.class.getClassLoader(), new Class[] { IMarker.class },
					(p, m, a) -> m.getName().equals("setAttribute") ? attributes.put((String) a[0], a[1]) : null);
		}
	}

	/** The Axis server's admin service: answers one deploy request and hands it on. */
	private static CompletableFuture<String> adminService(ServerSocket server) {
		return CompletableFuture.supplyAsync(() -> {
			try (Socket socket = server.accept()) {
				InputStream in = socket.getInputStream();
				StringBuilder head = new StringBuilder();
				while (!head.toString().endsWith("\r\n\r\n"))
					head.append((char) in.read());
				int length = Integer.parseInt(head.toString().replaceAll("(?is).*content-length:\\s*(\\d+).*", "$1"));
				String request = head + new String(in.readNBytes(length), StandardCharsets.UTF_8);
				String body = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
						+ "<soapenv:Body><Admin>Done processing</Admin></soapenv:Body></soapenv:Envelope>";
				socket.getOutputStream().write(("HTTP/1.0 200 OK\r\nContent-Type: text/xml; charset=utf-8\r\n"
						+ "Content-Length: " + body.length() + "\r\n\r\n" + body).getBytes(StandardCharsets.UTF_8));
				return request;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	@Test
	void deploysTheDescriptorToTheServerOfThePreferences(@TempDir Path dir) throws Exception {
		AxisPlugin plugin = AxisPluginFixture.install();
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			IPreferenceStore store = plugin.getPreferenceStore();
			store.setValue(AxisPluginPreferencePage.P_HOST, InetAddress.getLoopbackAddress().getHostAddress());
			store.setValue(AxisPluginPreferencePage.P_PORT, String.valueOf(server.getLocalPort()));
			CompletableFuture<String> request = adminService(server);

			Path wsdd = Files.writeString(dir.resolve("deploy.wsdd"),
					"<deployment xmlns=\"http://xml.apache.org/axis/wsdd/\" "
							+ "xmlns:java=\"http://xml.apache.org/axis/wsdd/providers/java\">"
							+ "<service name=\"Calculator\" provider=\"java:RPC\"/></deployment>");
			TestFile file = new TestFile("/calc/deploy.wsdd", wsdd, null);
			// the project's build path: the Axis libraries, as a project made from a WSDL has them
			List<IClasspathEntry> entries = new ArrayList<>();
			entries.add(JavaCore.newSourceEntry(IPath.fromOSString("/calc/src")));
			for (String jar : AxisPluginFixture.axisLibraries())
				entries.add(JavaCore.newLibraryEntry(IPath.fromOSString(jar), null, null));
			IJavaProject project = (IJavaProject) Proxy.newProxyInstance(IJavaProject.class.getClassLoader(),
					new Class[] { IJavaProject.class }, (p, m, a) -> m.getName().equals("getRawClasspath")
							? entries.toArray(new IClasspathEntry[0]) : null);
			DeployWebServiceAction action = new DeployWebServiceAction() {
				IJavaProject findJavaProject(IProject p) {
					return project;
				}
			};
			action.selectionChanged(null, new StructuredSelection(file));
			// the command is complete when the progress dialog is to show; a plain class path has
			// no workbench window for it, so the test runs the operation the dialog would run
			assertThrows(RuntimeException.class, () -> action.run(null));
			action.new DeployWebServiceOperation(file).run(null);

			String sent = request.get();
			assertTrue(sent.startsWith("POST /axis/services/AdminService"), sent);
			assertTrue(sent.contains("service name=\"Calculator\" provider=\"java:RPC\""), sent);
			String message = (String) file.markers.get(0).get(IMarker.MESSAGE);
			assertTrue(message.startsWith("Web Services :OK") && message.contains("Done processing"), message);
			assertEquals("org.eclipse.core.resources.taskmarker", file.markers.get(0).get("type"));

			// nothing listens any more: the admin client fails and the task says so
			server.close();
			action.new DeployWebServiceOperation(file).run(null);
			message = (String) file.markers.get(0).get(IMarker.MESSAGE);
			assertTrue(message.startsWith("Web Services :FAIL"), message);
		}
	}

	@Test
	void copiesAJavaSourceAsJwsIntoTheWebApplicationFolder(@TempDir Path dir) throws Exception {
		AxisPluginFixture.install();
		byte[] source = "public class Hello { public String hi() { return \"hi\"; } }".getBytes(StandardCharsets.UTF_8);
		TestFile file = new TestFile("/calc/src/Hello.java", dir.resolve("Hello.java"), source);
		DeployWebServiceAction action = new DeployWebServiceAction();
		action.new CopyWebServiceOperation(dir.resolve("webapp").toString(), file).run(null);
		// the web application folder does not exist: the failure is the file's problem
		assertEquals(IMarker.SEVERITY_ERROR, file.markers.get(0).get(IMarker.SEVERITY));

		Files.createDirectories(dir.resolve("webapp"));
		action.new CopyWebServiceOperation(dir.resolve("webapp").toString(), file).run(null);
		assertEquals(new String(source, StandardCharsets.UTF_8), Files.readString(dir.resolve("webapp/Hello.jws")));
		assertEquals("Deploy status is OK  to " + dir.resolve("webapp"), file.markers.get(0).get(IMarker.MESSAGE));

		// content streams that hand the source on in pieces and tell of fewer bytes, or none, as available
		for (int piece : new int[] { 40, 0 }) {
			TestFile pieces = new TestFile("/calc/src/Hello.java", dir.resolve("Hello.java"), source) {
				public InputStream getContents() {
					return new SequenceInputStream(new ByteArrayInputStream(source, 0, piece),
							new ByteArrayInputStream(source, piece, source.length - piece));
				}
			};
			action.new CopyWebServiceOperation(dir.resolve("webapp").toString(), pieces).run(null);
			assertEquals(new String(source, StandardCharsets.UTF_8), Files.readString(dir.resolve("webapp/Hello.jws")));
		}
	}
}
