/*
 * Builds the XML source page pieces outside a workbench: a partitioner from XmlTextTools, a viewer
 * configuration whose presentation reconciler and content assistant are queried directly, and an
 * XmlSourceViewer in a throwaway shell. Colours come from the preference store that
 * XmlPluginFixture installs, so changing a store value changes the colour the repairer produces
 * for the next presentation. The partition tests check content types at chosen offsets, including
 * a comment inside a DOCTYPE subset and a declaration that ends the text.
 */
package com.prireren.eclipse.xmleditor.editor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.prireren.eclipse.xmleditor.XmlPluginFixture;
import com.prireren.eclipse.xmleditor.preferences.XmlEditorPreferencePage;
import com.prireren.eclipse.xmleditor.viewersupport.XmlSourceViewerConfiguration;
import com.prireren.eclipse.xmleditor.viewersupport.XmlTextTools;
import com.prireren.xmlstudio.ide.editors.ViewerDocumentProxy;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.TextEvent;
import org.eclipse.jface.text.TextPresentation;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.IPresentationRepairer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.jupiter.api.Test;

/**
 * The source page of the XML editor partitions the text, colours it with the colours of the
 * XML editor preference page and offers content assist in text and in tags.
 */
class SourcePageTest {

	/** The editor the configuration is made for; the configuration only hands it on. */
	private static ITextEditor editor() {
		// Every boolean method of the proxy returns false and every other method returns null, so
		// a method returning another primitive type would fail with a NullPointerException when
		// unboxed.
		return (ITextEditor) Proxy.newProxyInstance(ITextEditor.class.getClassLoader(), new Class[] { ITextEditor.class },
				(proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : null);
	}

	private static RGB colourAt(IPresentationReconciler reconciler, IDocument doc, int offset) throws Exception {
		// Picks the repairer registered for the partition type at the offset and runs it over that
		// whole partition.
		IPresentationRepairer repairer = reconciler.getRepairer(doc.getContentType(offset));
		repairer.setDocument(doc);
		TextPresentation presentation = new TextPresentation();
		repairer.createPresentation(presentation, doc.getPartition(offset));
		// The first range is only the fallback; the loop replaces it with the range that covers
		// the offset. For an attribute value inside a tag partition, this returns the colour of
		// the value, not of the tag name.
		StyleRange range = presentation.getFirstStyleRange();
		for (java.util.Iterator it = presentation.getAllStyleRangeIterator(); it.hasNext();) {
			StyleRange r = (StyleRange) it.next();
			if (r.start <= offset && offset < r.start + r.length)
				range = r;
		}
		// Compared as RGB, so the test does not depend on which Color instance the repairer holds.
		return range.foreground.getRGB();
	}

	@Test
	void sourcePageColoursAndAssistsWithThePreferenceSettings() throws Exception {
		XmlPluginFixture.display();
		IPreferenceStore store = XmlPluginFixture.install();
		// XmlTextTools is created after the defaults are set, so the colours it reads are the
		// preference page's defaults.
		XmlEditorPreferencePage.initDefaults(store);
		XmlTextTools tools = new XmlTextTools(store);
		String text = "<?xml version=\"1.0\"?>\n<!-- note -->\n<a x=\"1\">text</a>";
		Document doc = new Document(text);
		IDocumentPartitioner partitioner = tools.createDocumentPartitioner();
		partitioner.connect(doc);
		doc.setDocumentPartitioner(partitioner);
		// Offset 2 lies inside the XML declaration.
		assertEquals("__xml_processor", doc.getContentType(2));
		assertEquals("__xml_comment", doc.getContentType(text.indexOf("note")));
		assertEquals("__xml_tag", doc.getContentType(text.indexOf("x=")));
		// Character data between tags stays in the default partition.
		assertEquals(IDocument.DEFAULT_CONTENT_TYPE, doc.getContentType(text.indexOf("text")));

		XmlSourceViewerConfiguration config = new XmlSourceViewerConfiguration(tools, editor());
		// Called with null as the viewer; the test relies on the configuration not using it for
		// these calls.
		IPresentationReconciler reconciler = config.getPresentationReconciler(null);
		assertEquals(new RGB(0, 128, 0), colourAt(reconciler, doc, text.indexOf("\"1\"")));
		assertEquals(new RGB(128, 0, 0), colourAt(reconciler, doc, text.indexOf("note")));
		// The value is a comma-separated red,green,blue string. The same reconciler yields the new
		// colour, so the store change reaches the repairer without building a new configuration.
		store.setValue("xml_string_default", "255,0,0");
		assertEquals(new RGB(255, 0, 0), colourAt(reconciler, doc, text.indexOf("\"1\"")));

		IContentAssistant assistant = config.getContentAssistant(null);
		assertNotNull(assistant.getContentAssistProcessor(IDocument.DEFAULT_CONTENT_TYPE));
		// In tag partitions, assist activates on '<', ':' and space; for text partitions the test
		// only requires that a processor exists.
		assertArrayEquals("<: ".toCharArray(),
				assistant.getContentAssistProcessor("__xml_tag").getCompletionProposalAutoActivationCharacters());
		tools.dispose();
	}

	@Test
	void aDeclarationEndsAtItsOwnCloseAlsoBeforeACommentOrAtTheEnd() throws Exception {
		XmlPluginFixture.display();
		String subset = "<!DOCTYPE a [\n<!ELEMENT a EMPTY><!-- the root -->\n]>\n<a/>";
		// The first text has a DOCTYPE whose internal subset holds a comment; the second has a
		// DOCTYPE with an external identifier that ends the text.
		String last = "<?xml version=\"1.0\"?>\n<!DOCTYPE a SYSTEM \"a.dtd\">";
		Document doc = new Document(subset);
		IDocumentPartitioner partitioner = new XmlTextTools(XmlPluginFixture.install()).createDocumentPartitioner();
		partitioner.connect(doc);
		doc.setDocumentPartitioner(partitioner);
		// The comment inside the internal subset gets its own comment partition instead of being
		// absorbed by the declaration.
		assertEquals("__xml_comment", doc.getContentType(subset.indexOf("the root")));
		// set replaces the whole text, and the connected partitioner repartitions it.
		doc.set(last);
		// A declaration at the very end of the text is still typed as DTD.
		assertEquals("__xml_dtd", doc.getContentType(last.indexOf("SYSTEM")));
	}

	@Test
	void theSourceViewerTellsItsListenersOfARedrawAndDeletesWithoutAnAnnotationModel() {
		Shell shell = new Shell(XmlPluginFixture.display());
		try {
			XmlSourceViewer viewer = new XmlSourceViewer(null, shell, null, null, false, SWT.NONE);
			String text = "<a>text</a>";
			// Wrapped in ViewerDocumentProxy for the redraw part of the test.
			viewer.setDocument(new ViewerDocumentProxy(new Document(text), viewer));
			List<TextEvent> events = new ArrayList<>();
			viewer.addTextListener(events::add);
			// A redraw must produce exactly one text event, covering the whole length of the text.
			viewer.invalidateTextPresentation();
			assertEquals(1, events.size());
			assertEquals(text.length(), events.get(0).getLength());

			Document plain = new Document(text);
			// The plain Document replaces the proxy and no annotation model is set, yet DELETE
			// must still act on the selection.
			viewer.setDocument(plain);
			// Offset 3 with length 4 selects "text" in "<a>text</a>", so the delete leaves
			// "<a></a>".
			viewer.setSelectedRange(3, 4);
			viewer.doOperation(ITextOperationTarget.DELETE);
			assertEquals("<a></a>", plain.get());
		} finally {
			// Disposing the shell also disposes the viewer's widgets, even when an assertion
			// fails.
			shell.dispose();
		}
	}
}
