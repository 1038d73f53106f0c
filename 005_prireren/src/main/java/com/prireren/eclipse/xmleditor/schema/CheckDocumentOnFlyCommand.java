/*
 * Variant of the check command that, when the configured parser bundle is the Xerces bundle, gives
 * the dispatch handler a buffered locator proxy. Its buffer reader joins the document pipeline, so
 * reported positions can also be computed as absolute offsets.
 */
package com.prireren.eclipse.xmleditor.schema;

import com.prireren.core.utils.io.IPipelineReader;
import com.prireren.eclipse.xmleditor.jaxp.IPlugableParserBundle;
import com.prireren.eclipse.xmleditor.model.DocumentInputSource;
import com.prireren.eclipse.xmleditor.model.IDocumentCollector;
import com.prireren.eclipse.xmleditor.utils.ObjectHelper;
import com.prireren.eclipse.xmleditor.xerces.XercesParserBundle;
import com.prireren.xml.sax.SAXDispatchHandler;

import org.xml.sax.InputSource;

public class CheckDocumentOnFlyCommand extends CheckDocumentCommand {
	
	private IPlugableParserBundle parserBundle;

	public CheckDocumentOnFlyCommand(String id) {
		super(id);
	}
	
	/**
	 * Any bundle that is not the Xerces bundle gets the base handler unchanged; the buffer reader
	 * is inserted only into DocumentInputSource pipelines, but the proxy is attached either way.
	 */
	protected SAXDispatchHandler createDispatchHandler(InputSource source, IDocumentCollector collector) {
		
		SAXDispatchHandler handler  = super.createDispatchHandler(source, collector);
		
		if(!ObjectHelper.isSafeInstanceOf(parserBundle, XercesParserBundle.class))
			return handler;
			
		BufferedSaxLocatorProxy locatorProxy = new BufferedSaxLocatorProxy();        
		IPipelineReader reader = locatorProxy.getInternalReader();
		
		// the buffered reader lets the locator compute absolute positions
		
		if(source instanceof DocumentInputSource && reader != null)
			((DocumentInputSource)source).addPipelineReader(reader);
		
		handler.setLocatorProxy(locatorProxy);
		return handler;
	}
	
	/**
	 * Must be called before execute for the Xerces path to apply, since createDispatchHandler
	 * reads the stored bundle.
	 */
	public void setPlugableParserModule(IPlugableParserBundle parserBundle) {
		this.parserBundle = parserBundle;
		super.setPlugableParserModule(parserBundle);
	}
}
