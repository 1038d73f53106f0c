/*
 * Validates a document by parsing it with a SAX reader configured for its MIME type, routing
 * parser errors to the collector's problem collector. The MIME type is taken from an editor open
 * on the same system id when that editor has a DOM model, else "text/xml". An exception during
 * parsing becomes one error carrying its message, unless the handler already ended with errors.
 */
package com.prireren.eclipse.xmleditor.actions.validator;

import com.prireren.core.utils.xml.NodeLocationUtils;
import com.prireren.eclipse.xmleditor.jaxp.IParserCommand;
import com.prireren.eclipse.xmleditor.jaxp.ParserFactoryConstants;
import com.prireren.eclipse.xmleditor.model.IDocumentCollector;
import com.prireren.eclipse.xmleditor.xerces.ParserErrorCollectorHandler;
import com.prireren.xmlstudio.ide.XmlStudioPlugin;
import com.prireren.xmlstudio.ide.editors.EditorModelProvider;
import com.prireren.xmlstudio.xml.dom.DocumentValidatorConfiguration;
import com.prireren.xmlstudio.xml.dom.SAXReaderFactory;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

class CacheableValidationCommand implements IParserCommand {
	
	private String id;

	public CacheableValidationCommand(String id){		
		this.id = id;
	}

	/**
	 * Prefers the MIME type of the document open in an editor for this system id; with no id, no
	 * editor or no DOM model, the default is kept. The editor is read on the UI thread, since the
	 * resource operations run this command on a worker thread.
	 */
	protected String resolveMimeType(InputSource source, String defaultMime){
		if (source!=null && source.getSystemId()!=null)
		{
			// Off the UI thread Display.getCurrent is null, so the same method reruns inside
			// syncExec, which blocks until done; there getCurrent is set, so it does not recurse
			// again, and the one-element array carries the answer out of the runnable.
			if (Display.getCurrent()==null) {
				final String[] mime = {defaultMime};
				PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable(){
					public void run() {
						mime[0] = resolveMimeType(source,mime[0]);
					}
				});
				return mime[0];
			}
			IEditorPart editor = EditorModelProvider.getDefault().getEditorPart(source.getSystemId());
			if (editor==null) return defaultMime;
			Document model = (Document)EditorModelProvider.getDefault().getEditorModel(editor,Document.class);
			if (model==null) return defaultMime;
			defaultMime = NodeLocationUtils.getDocumentMimeType(model,defaultMime);
		}		
		return defaultMime;
	}

	
	public void execute(InputSource source, IDocumentCollector collector, IProgressMonitor monitor) {
		String mime = resolveMimeType(source,"text/xml");
		DocumentValidatorConfiguration config =  new DocumentValidatorConfiguration();
		// The reader configuration and the factory refresh below use the same preference key.
		config.setConfigurationType("GrammarSupportPreferencePage.validator.command");
		config.setMimeType(mime,true);
		
		ParserErrorCollectorHandler errorHandler = new ParserErrorCollectorHandler(collector.getProblemCollector());	
		
		
		try {
			XMLReader xmlReader = config.getDocumentXMLReader();
			SAXReaderFactory parserFactory = new SAXReaderFactory(mime);
			parserFactory.refresh(XmlStudioPlugin.getDefault().getPreferenceStore(),"GrammarSupportPreferencePage.validator.command");
			parserFactory.parseDocument(source,xmlReader,errorHandler);
		}
		catch (Exception exception) {
			// If the handler's result is already COMPLETE_WITH_ERROR the exception is dropped;
			// otherwise its message goes in as a SAXParseException without a locator.
			if (errorHandler.getResult()!=ParserFactoryConstants.COMPLETE_WITH_ERROR)
				errorHandler.error(new SAXParseException(exception.getMessage(),null),false);		
		}
		
		
	}

	public String getID() {
		return id;
	}

}
