package com.prireren.eclipse.xsd.designer.dtdeditor.text;

import static org.junit.jupiter.api.Assertions.*;

import com.prireren.eclipse.xsd.designer.DesignerTestSupport;
import com.prireren.eclipse.xsd.designer.dtdeditor.DTDMultipageEditor;
import com.prireren.schema.model.XSSchema;
import com.prireren.schema.reader.Loader;
import com.prireren.xmlstudio.xml.dom.SourceXMLDocumentImpl;

import java.net.URI;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * D3: the DTD editor rebuilds its DTD model from the text on every reconcile, and hands its
 * design page a schema converted from the DTD.
 */
class DTDEditorTest
{
	static final String DTD =
		"<!ELEMENT note (to, body)>\n" +
		"<!ATTLIST note id CDATA #REQUIRED>\n" +
		"<!ELEMENT to (#PCDATA)>\n" +
		"<!ELEMENT body (#PCDATA)>\n";

	static final String SYSTEM_ID = "file:/dtd-test/note.dtd";

	static class Strategy extends DTDReconcilingStrategy
	{
		Strategy() { super(new DTDMultipageEditor()); }
	}

	@BeforeEach
	void start() throws Exception
	{
		DesignerTestSupport.startPlugin();
	}

	SourceXMLDocumentImpl reconcile(String text)
	{
		SourceXMLDocumentImpl model = new SourceXMLDocumentImpl();
		model.setDocumentURI(SYSTEM_ID);
		new Strategy().collectDTDModel(new Document(text), model);
		return model;
	}

	@Test
	void reconcilingBuildsTheDTDModel()
	{
		SourceXMLDocumentImpl model = reconcile(DTD);
		Element dtd = model.getDocumentElement();
		assertEquals("DTD", dtd.getNodeName());
		assertEquals("dtd", dtd.getAttribute("typ"));
		NodeList declared = dtd.getChildNodes();
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < declared.getLength(); i++)
			if (declared.item(i) instanceof Element && "element".equals(declared.item(i).getNodeName()))
				names.append(((Element) declared.item(i)).getAttribute("name")).append(' ');
		assertEquals("note to body ", names.toString());
		assertTrue(model.getProblemList().isEmpty());

		// a second pass replaces the content instead of adding to it
		new Strategy().collectDTDModel(new Document(DTD), model);
		assertEquals(1, model.getChildNodes().getLength());
	}

	@Test
	void brokenDeclarationIsReportedAsAProblem()
	{
		SourceXMLDocumentImpl model = reconcile("<!ELEMENT note (to, >\n");
		assertFalse(model.getProblemList().isEmpty());
	}

	@Test
	void designPageGetsTheDTDAsASchema() throws Exception
	{
		final Document text = new Document(DTD);
		final IEditorInput input = DesignerTestSupport.fileInput(new URI(SYSTEM_ID));
		DTDMultipageEditor editor = new DTDMultipageEditor() {
			public IDocumentProvider getDocumentProvider() { return DesignerTestSupport.provider(text); }
			public IEditorInput getEditorInput() { return input; }
		};
		InputSource source = editor.createXSDInputSource();
		assertNotNull(source);
		XSSchema schema = new Loader(source).load();
		assertNotNull(schema.getElement("note"));
		assertNotNull(schema.getElement("body"));
	}
}
