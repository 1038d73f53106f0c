package com.prireren.eclipse.xmleditor.model;

import org.eclipse.core.runtime.IProgressMonitor;
import org.xml.sax.InputSource;

/**
 * a document provider interface to let EclipseDOM access data using some provided resources
 */
public interface IXmlEditorModel {
	
    /**
     * @return true if this model is busy i.e. if it's parsing something
     */
    public boolean isBusy();
    
    /**
     * @return the associated SAX InputSource stream 
     */
    public InputSource getInputSource();
    
    /**
     * @return the associated DocumentBuffer
     */
    public IDocumentBuffer getDocumentBuffer();
    
    /**
     * @return a progress monitor associated for cancellation processing
     */
    public IProgressMonitor getModelProgressMonitor();
}
