/*
 * Checks an XML document with a SAX parse, routing content and error events through a dispatch
 * handler into a problem handler that reports to the collector's problem collector. execute first
 * adds a namespace version corrector to the input pipeline when the source supports it, then
 * parses, then calls the finish hook. setSAXParser must be called before execute, because parse
 * uses the reader it stores. Subclasses customise event dispatch through createDispatchHandler and
 * post-processing through finish.
 */
package com.prireren.eclipse.xmleditor.schema;

import com.prireren.core.utils.log.Assert;
import com.prireren.eclipse.models.IProblemCollector;
import com.prireren.eclipse.xmleditor.jaxp.IParserCommand;
import com.prireren.eclipse.xmleditor.jaxp.IPlugableParserBundle;
import com.prireren.eclipse.xmleditor.jaxp.IXmlProcessorConfiguration;
import com.prireren.eclipse.xmleditor.jaxp.ParserFactoryConstants;
import com.prireren.eclipse.xmleditor.model.DocumentInputSource;
import com.prireren.eclipse.xmleditor.model.IDocumentCollector;
import com.prireren.eclipse.xmleditor.utils.NamespaceVersionCorrector;
import com.prireren.eclipse.xmleditor.utils.ObjectHelper;
import com.prireren.xml.sax.SAXDispatchHandler;

import org.eclipse.core.runtime.IProgressMonitor;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

public class CheckDocumentCommand implements IParserCommand {   

    private String id;
    private XmlProblemHandler problemHandler;
    private SAXDispatchHandler dispatchHandler;
    private XMLReader reader;
    private Object[][] objectArrays;
    private Object[][] otherObjectArrays;

    /**
     * The id is checked for null before it is stored; getID returns it unchanged.
     */
    public CheckDocumentCommand(String id) {
        problemHandler = new XmlProblemHandler(); 
        objectArrays = ObjectHelper.EMPTY_OBJECT_ARRAY2;
        otherObjectArrays = ObjectHelper.EMPTY_OBJECT_ARRAY2;
        Assert.assertNotNull(id);
        this.id = id;
    }

    public void execute(InputSource source, IDocumentCollector collector, IProgressMonitor monitor) {

        addNamespaceCorrector(source, collector.getProblemCollector());
        parse(source, collector);
        finish(source, collector);
    }

    /**
     * Ignored here; subclasses override it to keep the bundle.
     */
    public void setPlugableParserModule(IPlugableParserBundle parserBundle) {

    }
    
    /**
     * Stores the reader and hands it with its configuration to the problem handler.
     */
    public void setSAXParser(XMLReader parser, IXmlProcessorConfiguration option) {
        Assert.assertNotNull(parser);
        this.reader = parser;
    	problemHandler.setParser(parser, option);
     }
    
    /**
     * A fresh dispatch handler is made per parse and set as both content and error handler, then
     * given to the problem handler together with the problem collector; entities resolve relative
     * to the source's system ID.
     */
    protected void parse(InputSource source, IDocumentCollector collector) {
        try {
         	dispatchHandler = createDispatchHandler(source, collector);

         	reader.setContentHandler(dispatchHandler);
         	reader.setErrorHandler(dispatchHandler);        	
         	
         	problemHandler.setMultiplexorHandler(dispatchHandler);
         	problemHandler.setProblemRequestor(collector.getProblemCollector());
         	
         	ResourceEntityResolverProxy resolverProxy = new ResourceEntityResolverProxy(source.getSystemId());
         	problemHandler.parse(source, resolverProxy);
            
        }
        catch(Exception e) {
            // A failure the handler has not already recorded as complete-with-error is reported as
            // a parse error carrying the exception message and no locator, so it is not lost.
            if(problemHandler.getResult() != ParserFactoryConstants.COMPLETE_WITH_ERROR) {            	
                problemHandler.error(new SAXParseException(e.getMessage(), null), false);                
            }
        }
    }
     
    /**
     * Only DocumentInputSource instances that support incorporated readers get the corrector;
     * other sources are left as they are.
     */
    protected void addNamespaceCorrector(InputSource inputSource, IProblemCollector problemCollector) {
    	
    	if(ObjectHelper.isSafeInstanceOf(inputSource, DocumentInputSource.class)) {
    		
    		DocumentInputSource documentSource = (DocumentInputSource)inputSource;
    		if(!documentSource.isIncorporatedReaderSupported()) 
    			return;
    		
    		documentSource.addPipelineReader(new NamespaceVersionCorrector());
    	}
    }
        
    protected void finish(InputSource source, IDocumentCollector collector) {
    }
    
    protected SAXDispatchHandler createDispatchHandler(InputSource source, IDocumentCollector collector) {
    	return new SAXDispatchHandler();
    }
        
    public String getID() {
        return id;
    }
}
