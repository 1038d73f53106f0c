/*
 * Keeps one SourceXMLDocumentImpl as the DOM model of an XML source and rebuilds it either from
 * editor text or from the file at its system ID. reconcileModel is the text path: it marks the
 * model busy in DOMCoreProvider, calls a to parse the IDocument through the SAX handler chain set
 * up in the constructor, and then fires a rebuild event and the superclass change notification.
 * load is the file path, which parses the decoded document URI with a DOMFragmentBuilder in the
 * preferred model mode. Both paths require a passed registration check, and a failed parse is
 * recorded in the document's model status.
 */
package com.prireren.eclipse.models.dom;

import com.prireren.core.utils.io.LocationManager;
import com.prireren.core.utils.log.Debug;
import com.prireren.core.utils.xml.NodeLocationUtils;
import com.prireren.eclipse.models.AbstractModelManager;
import com.prireren.smartnode.mimetypes.MimeTypeRegistry;
import com.prireren.xml.dom.builder.DOMFragmentBuilder;
import com.prireren.xml.dom.events.DOMOperationEvent;
import com.prireren.xml.dom.ext.XDocumentImpl;
import com.prireren.xml.sax.CommonEntityResolver;
import com.prireren.xml.sax.SAXHandlerChildrenFilter;
import com.prireren.xml.sax.XercesSAXReaderWrapper;
import com.prireren.xmlstudio.ide.XmlStudioUserManager;
import com.prireren.xmlstudio.ide.editors.DOMStubDocument;
import com.prireren.xmlstudio.ide.utils.EDocumentReader;
import com.prireren.xmlstudio.xml.dom.DocumentValidatorConfiguration;
import com.prireren.xmlstudio.xml.dom.SAXReaderFactory;
import com.prireren.xmlstudio.xml.dom.SourceXMLDocumentImpl;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.IDocument;
import org.xml.sax.ErrorHandler;
import org.xml.sax.XMLReader;

public class DOMSourceModelManager extends AbstractModelManager {
	private SourceXMLDocumentImpl sourceDocument = null;
	private DOMBuilderErrorHandler errorHandler = null;
	
	private SAXDOMBuilderDTDHandler  dtdHandler = null;
	private SAXDOMSourceBuilderHandler sourceBuilderHandler=null;
	
	private boolean registered=false;
	
	// a positive registration result is cached
	private boolean checkRegistered() {
	   if (registered) {
		 return true;
	   }
	   // A failed check is not cached, so later calls ask the user manager again.
	   registered=(XmlStudioUserManager.getDefault().isRegistered(this,1)); 
	   return registered;
  }
	
	public DOMSourceModelManager(){
		super();
		// The document starts with the manager's current system ID and read-only flag, and
		// setSystemID and setReadOnly keep these in step afterwards.
		sourceDocument = new SourceXMLDocumentImpl();
		sourceDocument.setDocumentURI(getSystemID());
		sourceDocument.setReadOnlyMode(isReadOnly());
		DocumentValidatorConfiguration configuration = new DocumentValidatorConfiguration();
		sourceDocument.setValidatorConfiguration(configuration);
		// The builder handler reports parse problems to errorHandler, which a later drains into
		// the document. The DTD handler wraps the same builder so that DTD events reach it.
		sourceBuilderHandler = new SAXDOMSourceBuilderHandler();
		errorHandler = new DOMBuilderErrorHandler();
		sourceBuilderHandler.setErrorHandler(errorHandler);
		sourceBuilderHandler.setEntityResolver(CommonEntityResolver.getDefault());
		dtdHandler = new SAXDOMBuilderDTDHandler(sourceBuilderHandler);
		
	}
	
	public Object getModel() {
	  return sourceDocument;
	}
	
	protected String if__2() {
		 // The mime type is chosen in this order: no document gives text/xml, a non-null type from
		 // NodeLocationUtils wins, a document without a root element is typed by its URI through
		 // the registry, and anything else gives text/xml.
		 if (sourceDocument==null) {
			  return "text/xml";
		  } 
		  String mimeType = NodeLocationUtils.getDocumentMimeType(sourceDocument,null);
		  if (mimeType!=null) {
			  return mimeType;
		  }
		  
		  if (sourceDocument.getDocumentElement()==null) {
			  return MimeTypeRegistry.getDefault().getResourceMimeType(sourceDocument.getDocumentURI());
		  } 
		  return "text/xml";
	}
	
	protected void a(IDocument document,ErrorHandler handler) {
		
		EDocumentReader reader= new EDocumentReader(document);
		String mimeType = if__2();
		Object object = sourceDocument.getValidatorConfiguration();
		
		// The mime type and the text length are set on the configuration before
		// getDocumentXMLReader and createInputSource are called on it.
		if (object instanceof DocumentValidatorConfiguration){
			DocumentValidatorConfiguration configuration = (DocumentValidatorConfiguration)object;
			configuration.setMimeType(mimeType,false);
			configuration.setDocumentSize(document.getLength());
		}
		
		long pin = System.currentTimeMillis();
		sourceDocument.setModelMode(XDocumentImpl.MODEL_MODE_TEXT_BASED);
		XMLReader xreader=null;
		Debug.traceModel("Rebuild Source", "start");
		try{
		  // startBuild runs before the handler is bound and parsing starts. finalizeDocument in
		  // the finally block closes the build whether or not the parse throws.
		  sourceDocument.startBuild();
		  sourceBuilderHandler.setDocument(sourceDocument,false);
		  xreader = sourceDocument.getValidatorConfiguration().getDocumentXMLReader();
		  
		  SAXReaderFactory.getDefault(mimeType).parseDocument(
			sourceDocument.getValidatorConfiguration().createInputSource(reader,getSystemID()),
			xreader,
			sourceBuilderHandler,
			dtdHandler
		  );
		  
		} catch (Exception e) {
			if (Debug.TRACE_DOCUMENT_PARSER_ERROR){
			 Debug.printLog(e);
			}
			// Any parse exception leaves the partly built model marked as aborted instead of
			// reaching the caller.
			sourceDocument.setModelStatus(XDocumentImpl.MODEL_STATUS_BUILD_ABORTED);
		}
		finally{
			sourceBuilderHandler.finalizeDocument();
			// Problems are copied into the document, and the handler is then reset so the next
			// rebuild starts with an empty problem list.
			sourceDocument.addProblem(errorHandler.getProblemList());
			errorHandler.reset();
			long duration = System.currentTimeMillis()-pin;
			String sid = sourceDocument.getDocumentURI();
			Debug.print("The model of "+ sid+" has been completed with code "+sourceDocument.getModelStatus()+" in "+duration+" ms.");
			Debug.traceModel("Rebuild Source", "complete");
		}
	}
	
	protected void fireModelChanged(List updates) {
		DOMOperationEvent event = new DOMOperationEvent();
		// The rebuild-end DOM event reaches the document's own listeners before the superclass
		// notifies model listeners.
		event.initEvent(sourceDocument,DOMOperationEvent.DOM_REBUILD_END,true);
	  	sourceDocument.dispatchEvent(event);
		super.fireModelChanged(updates);
	}
	
	public void reconcileModel(IDocument document,ErrorHandler errorHandler) {
	    // Null input, stub documents and any call made while registration fails are skipped, and
	    // nothing is fired for them.
	    if ((document==null)||(document instanceof DOMStubDocument)){
		 return;
	    }
	    if (checkRegistered()==false) {
	    	return;
	    }
	    
	    
	    try{
	       // The busy state set here is cleared in the finally block even when parsing or a
	       // listener throws.
	       DOMCoreProvider.getDefault().updateModelState(sourceDocument,this,true);	
	       a(document,errorHandler);
	       
	       List updates = new ArrayList();
	       updates.add(document);
	       fireModelChanged(updates);
	    }
	    finally{
	       DOMCoreProvider.getDefault().updateModelState(sourceDocument,this,false);	
	    }
	}
	
	public void setSystemID(String systemID) {
		super.setSystemID(systemID);
		if (sourceDocument==null){
			return;
		}
		sourceDocument.setDocumentURI(getSystemID());
	}
	
	public void dispose() {
		if (sourceDocument!=null){
			// The dispose event is sent while the document and its validator configuration are
			// still live, and the configuration is released after it.
			DOMOperationEvent event = new DOMOperationEvent();
			event.initEvent(sourceDocument,DOMOperationEvent.DOM_MODEL_DISPOSE,true);
		  	sourceDocument.dispatchEvent(event);
		  	sourceDocument.getValidatorConfiguration().dispose();
		}
		super.dispose();
	}
	
	public void load(){
	   int modelMode = DOMCoreProvider.getDefault().getPrefferedModelMode(getSystemID());
	   sourceDocument.setModelMode(modelMode);
	   try{
		   XercesSAXReaderWrapper reader = new XercesSAXReaderWrapper();
     	   // The registration check runs before any parse, and its exception is caught below like
     	   // a parse failure, which leaves the model marked broken.
     	   if (!(checkRegistered())) {
	   		 throw new Exception("Unregistered object");
	   	   }
  
		   
		   DOMFragmentBuilder defaultHandler = new DOMFragmentBuilder(sourceDocument);
  		   defaultHandler.setRoot(sourceDocument);
		   defaultHandler.setParent(sourceDocument);
		   reader.setDefaultHandler(defaultHandler);
		   if (modelMode==XDocumentImpl.MODEL_MODE_EXTENDED_DOM){
			   // only the root elements are built in this mode
			   SAXHandlerChildrenFilter filter = new SAXHandlerChildrenFilter();
			   filter.setElementPointer(SAXHandlerChildrenFilter.ROOT_ELEMENTS);
			   defaultHandler.setHandlerFilter(filter);
		   }
		   else{
			   defaultHandler.setHandlerFilter(SAXHandlerChildrenFilter.DEFAULT_HANDLER);
		   }
		   
		   // LocationManager decodes the document URI before the Xerces wrapper parses from it.
		   reader.parse(LocationManager.decodeURI(sourceDocument.getDocumentURI()));
		   
		   sourceDocument.setModelStatus(XDocumentImpl.MODEL_STATUS_BUILD_OK);
		   // Only after a complete parse is the status set to OK and a DOM validator requested
		   // from the configuration.
		   sourceDocument.getValidatorConfiguration().getDOMValidator(sourceDocument,false);
	   }
	   catch(Exception ex){
	 	sourceDocument.setModelStatus(XDocumentImpl.MODEL_STATUS_BUILD_BROKEN);
	 	Debug.printLog(ex);
	   }
	}
	
	public void setReadOnly(boolean readOnly) {
		super.setReadOnly(readOnly);
		if (sourceDocument!=null){
		  sourceDocument.setReadOnlyMode(readOnly);
		
		
		}
	}
}
