/*
 * Each import writes bytes to a file in a temporary folder and runs the load-content command on a
 * text document that already holds other text, so the result shows both the replacement and the
 * encoding of the mode used. isBinary is reached through an anonymous subclass. The last test
 * drives the content-node drop-down on an unlicensed model and then runs its command directly.
 */
package com.prireren.xmlstudio.ide.actions;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prireren.eclipse.models.commands.CreateContentNodeCommand;
import com.prireren.eclipse.models.commands.LoadNodeContentCommand;
import com.prireren.eclipse.models.dom.DOMCoreProvider;
import com.prireren.xmlstudio.ide.PluginFixture;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * External documents are imported as node content, and the content node drop-down adds
 * content nodes to the selected element.
 */
class ExternalContentTest {

	@TempDir
	File dir;

	@BeforeAll
	static void plugin() throws Exception {
		PluginFixture.install();
	}

	/** What the open-external-document action does with the file the user picks. */
	private IDocument importFile(int mode, byte[] data) throws Exception {
		// Every call writes to the same file name, so a second import in one test overwrites the
		// first.
		File file = new File(dir, "external.txt");
		Files.write(file.toPath(), data);
		IDocument document = new Document("old content");
		LoadNodeContentCommand command = new LoadNodeContentCommand();
		command.setLoadableMode(mode);
		command.setDocument(document);
		// validity is checked once the mode and the target document are set, before the file is
		// given as context.
		assertTrue(command.isValid());
		command.setContext(file);
		command.execute();
		return document;
	}

	@Test
	void externalDocumentReplacesTheNodeText() throws Exception {
		// Mode 5 is expected to copy the file text as it is, replacing "old content".
		assertEquals("<a>text</a>", importFile(5, "<a>text</a>".getBytes()).get());
	}

	@Test
	void binaryModesEncodeTheExternalDocument() throws Exception {
		byte[] data = { 1, 2, (byte) 0xff };
		// Mode 2 is expected to give hex, compared in upper case, and mode 1 Base64; trim allows
		// whitespace at the ends.
		assertEquals("0102FF", importFile(2, data).get().toUpperCase());
		assertEquals(Base64.getEncoder().encodeToString(data), importFile(1, data).get().trim());
	}

	private static boolean binary(String url, String mime) {
		// isBinary is called from inside an anonymous subclass of the command.
		return new LoadNodeContentCommand() {
			boolean test() { return isBinary(url, mime); }
		}.test();
	}

	@Test
	void onlyTextualTypesCountAsText() {
		assertTrue(binary("file:/w/photo.png", "image/png"));
		assertTrue(binary("file:/w/data.bin", "application/octet-stream"));
		assertFalse(binary("file:/w/data", "application/xml"));
		assertFalse(binary("file:/w/Notes.TXT", "application/octet-stream"));
	}

	@Test
	void largeFileIsOneBase64Text() throws Exception {
		// Bytes 0 to 39999 cycle through every byte value; the basic decoder rejects line breaks,
		// so the text must be one unbroken Base64 string that decodes back exactly.
		byte[] data = new byte[40000];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) i;
		assertArrayEquals(data, Base64.getDecoder().decode(importFile(1, data).get().trim()));
	}

	@Test
	void contentNodeSelectorStopsAtTheLicenceGate() throws Exception {
		org.w3c.dom.Document model = DOMCoreProvider.getDefault().createModelDocument();
		Element root = model.createElement("root");
		model.appendChild(root);
		CreateContentNodeSelectorAction selector = new CreateContentNodeSelectorAction();
		CreateContentNodeCommand comment = new CreateContentNodeCommand(Node.COMMENT_NODE);
		selector.addCommnad(comment);

		// setNode points the selector at root; createAction wraps the comment command as a
		// drop-down item.
		selector.setNode(root);
		IAction item = selector.createAction(comment);
		// Running the item on the unlicensed model must leave root without children.
		item.run();

		// unlicensed, every node is read-only: the drop-down is disabled and nothing is added
		assertFalse(selector.isEnabled());
		assertFalse(item.isEnabled());
		assertFalse(root.hasChildNodes());

		// behind the gate the command adds the content node to the element
		comment.execute();
		assertEquals(Node.COMMENT_NODE, root.getLastChild().getNodeType());
		assertEquals(CreateContentNodeCommand.BODY_COMMENT, root.getLastChild().getNodeValue());
	}
}
