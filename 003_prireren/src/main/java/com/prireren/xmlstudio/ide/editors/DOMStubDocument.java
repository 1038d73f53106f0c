/*
 * Presents a DOM tree through the text document interface. Text reads return empty content, edits
 * and searches do nothing, and getContentReader, which serializes the DOM through a pipe, is the
 * one path to the content. setXMLDocument registers this object for the custom DOM_CHANGED_EVENT,
 * and each such event is relayed to the registered IDocumentListeners as an empty change at offset
 * 0. dispose detaches from the DOM and drops the listeners.
 */
package com.prireren.xmlstudio.ide.editors;

import com.prireren.core.utils.log.Debug;
import com.prireren.xml.dom.events.DOMChangedEvent;
import com.prireren.xml.dom.serializer.DefferedXMLSerializer;
import com.prireren.xmlstudio.ide.IDEErrorMessages;
import com.prireren.xmlstudio.ide.XmlStudioPlugin;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import java.io.IOException;
import java.io.PipedReader;
import java.io.PipedWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.apache.xml.serialize.OutputFormat;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentListener;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

/**
 * Implementation of the IDocument interface wrapping a DOM tree.
 *
 */
public class DOMStubDocument extends StandardDocumentProxy implements EventListener{
	
	/**
	 * Code of the warning status thrown when no DOM is attached or the pipe cannot be set up.
	 */
	public static final int INVALID_DOCUMENT_LOCATION = 101;
	public static final IStatus INVALID_DOCUMENT_STATUS =
		new Status(IStatus.WARNING,
				EclipseResourceUtils.getPluginID(XmlStudioPlugin.getDefault()),
				INVALID_DOCUMENT_LOCATION,
				"The document could not be saved",
				null);	
	private Document xmlDocument; 
	private IDocument document;
	private List listeners;
	/**
	 * A single event with offset 0, length 0 and empty text is reused for every notification.
	 * Listeners learn only that something changed, not what.
	 */
	private DocumentEvent event; 

	public DOMStubDocument(IDocument document) {
		super(document);
		this.event = new DocumentEvent();
		this.document = document;
		this.listeners = new ArrayList();
		event.fDocument = this;
		event.fLength = 0;
		event.fOffset = 0;
		event.fText = ""; //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.text.IDocument#addDocumentListener(org.eclipse.jface.text.IDocumentListener)
	 */
	public void addDocumentListener(IDocumentListener listener) {
		// Duplicates are ignored, so each listener is called once per change.
		if(listeners.contains(listener)){
			return;
		}
		listeners.add(listener);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.text.IDocument#removeDocumentListener(org.eclipse.jface.text.IDocumentListener)
	 */
	public void removeDocumentListener(IDocumentListener listener) {
		listeners.remove(listener);
	}
	
	protected void notifyListeners(Node changedNode){
		// Each listener gets documentAboutToBeChanged and then documentChanged before the next
		// listener is called.
		for(int index=0;index<listeners.size();index++){
			IDocumentListener temp = (IDocumentListener) listeners.get(index);
			temp.documentAboutToBeChanged(event);
			temp.documentChanged(event);
		}
	}

	/**
	 * @param document
	 */
	public void setXMLDocument(Document document) {
		// The old tree's handler is removed first, so a replaced document no longer notifies;
		// passing null only detaches.
		if(xmlDocument!=null){
			DOMChangedEvent.uninstall(xmlDocument, this, "com.prireren.xml.dom.events.DOM_CHANGED_EVENT");
			xmlDocument = null;
		}
		if(document==null)
			return;
		xmlDocument = document;
		DOMChangedEvent.install(document, this, "com.prireren.xml.dom.events.DOM_CHANGED_EVENT");
	}
	
	/**
	 * @return
	 */
	public Document getXMLDocument() {
		return xmlDocument;
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.events.EventListener#handleEvent(org.w3c.dom.events.Event)
	 */
	public void handleEvent(Event event) {
		// Events of any other type are ignored.
		if(event==null 
		|| !"com.prireren.xml.dom.events.DOM_CHANGED_EVENT".equals(event.getType())){
			return;
		}
		notifyListeners(null);
	}

	public void dispose() {
		event.fDocument=null;
		event=null;
		if(xmlDocument!=null){
			setXMLDocument(null);
		}
		listeners.clear();
	}
	
	protected void logUnsupported(String action){
	}

	/**
	 * @see org.eclipse.jface.text.IDocument#get()
	 */
	public String get() {
		logUnsupported("getAll"); //$NON-NLS-1$
		return "";
	}

	/**
	 * @see org.eclipse.jface.text.IDocument#get(int, int)
	 */
	public String get(int offset, int length) throws BadLocationException {
		logUnsupported("get"); //$NON-NLS-1$
		// Only a range with offset and length not above zero is accepted. For example, get(0,0)
		// returns an empty string and get(0,5) throws.
		if(offset>0 || length>0)
			throw new BadLocationException(IDEErrorMessages.getErrorMessage(53));
		return ""; //$NON-NLS-1$
	}

	/**
	 * @see org.eclipse.jface.text.IDocument#replace(int, int, java.lang.String)
	 */
	public void replace(int offset, int length, String text) throws BadLocationException {
		logUnsupported("replace"); //$NON-NLS-1$
	}

	/**
	 * @see org.eclipse.jface.text.IDocument#search(int, java.lang.String, boolean, boolean, boolean)
	 */
	public int search(
	int startPosition,
	String findString,
	boolean forwardSearch,
	boolean caseSensitive,
	boolean wholeWord)
	throws BadLocationException {
		logUnsupported("search"); //$NON-NLS-1$
		return -1;
	}

	/**
	 * @see org.eclipse.jface.text.IDocument#set(java.lang.String)
	 */
	public void set(String text) {
		logUnsupported("set"); //$NON-NLS-1$
	}
	
	/**
	 * Failures during serialization happen on the writer thread, where they are logged and not
	 * rethrown to this caller.
	 */
	public Reader getContentReader() throws CoreException{
		if(xmlDocument == null){
			throw new CoreException(INVALID_DOCUMENT_STATUS);
		}
		String prefix = "xfs";
		String suffix = "_000";
		try{
			return createReader(xmlDocument);	
		}catch(IOException ex){
			Debug.printLog(ex);
			throw new CoreException(INVALID_DOCUMENT_STATUS);
		}
	}
	
	protected Reader createReader(final Node node) throws IOException{
		final java.io.Writer writer = new PipedWriter();
		PipedReader reader = new PipedReader();
		// The pipe is connected before the writer thread starts. The pipe buffer is bounded, so
		// the writer blocks until the caller reads.
		reader.connect((PipedWriter)writer);
		// serialize on a separate thread so the reader can consume the pipe
		Runnable job = new Runnable(){
			public void run(){
				try{
					serialize(node,writer);
					writer.flush();
					// Closing the writer lets the reader see end of stream after the full output.
					writer.close();
				}catch(IOException ex){
					Debug.printLog(ex);
				}
			}
		};
		new Thread(job).start();	
		return reader;
	}

	private void serialize(Node node,Writer writer)throws IOException{
		// Output uses 4-space indent, 80-column lines and "\n" separators, omits comments and
		// drops insignificant whitespace.
		OutputFormat output = new OutputFormat();
		output.setPreserveSpace(false);
		output.setIndent(4);
		output.setIndenting(true);
		output.setLineWidth(80);
		output.setLineSeparator("\n");
		output.setOmitComments(true);
		if(node == null)
			throw new IOException(IDEErrorMessages.getErrorMessage(54));
		DefferedXMLSerializer serializer = new DefferedXMLSerializer();
		serializer.setOutputCharStream(writer);
		serializer.setOutputFormat(output);
		// Element nodes are written as elements; any other node is cast to Document, so only
		// elements and documents can be serialized.
		if(node.getNodeType()==Node.ELEMENT_NODE){
			serializer.serialize((Element)node);			
		}else{
			serializer.serialize((Document)node);
		}
	}

}
