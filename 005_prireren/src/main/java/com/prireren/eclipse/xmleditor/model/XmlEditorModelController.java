/*
 * Holds the current document buffer and gives model-side services to the editor: the buffer's
 * input source, a do-nothing progress monitor, and an inner collector that reads the system ID
 * from the buffer and returns the shared problem collector. Swapping the buffer clears the data
 * collector and passes the new buffer to the problem collector. executeCommand runs the before and
 * after hooks in order, and subclasses override those hooks.
 */
package com.prireren.eclipse.xmleditor.model;

import com.prireren.core.utils.log.Assert;
import com.prireren.eclipse.models.IProblemCollector;
import com.prireren.eclipse.xmleditor.jaxp.IParserCommand;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.xml.sax.InputSource;

public class XmlEditorModelController implements IXmlEditorModel
{
    private IDocumentBuffer documentBuffer;

    private DocumentDataCollector dataCollector;
    private DocumentProblemCollector problemCollector;
    private NullProgressMonitor progressMonitor;

    /**
     * The collectors must exist before setDocumentBuffer runs, because it calls clear and
     * setDocumentBuffer on them. The assert check happens only here; later setDocumentBuffer calls
     * are not checked.
     */
    public XmlEditorModelController(IDocumentBuffer documentBuffer){
        Assert.assertNotNull(documentBuffer);
        dataCollector = new DocumentDataCollector();
        problemCollector = new DocumentProblemCollector();
        progressMonitor = new NullProgressMonitor();

        setDocumentBuffer(documentBuffer);
    }

    public void setDocumentBuffer(IDocumentBuffer documentBuffer){
        this.documentBuffer = documentBuffer;
        dataCollector.clear();
        problemCollector.setDocumentBuffer(documentBuffer);
    }

    public boolean isBusy() {
        return false;
    }

    public IDocumentBuffer getDocumentBuffer() {
        return documentBuffer;
    }

    /**
     * Delegates to the current buffer with no null guard, unlike getSystemID in the collector.
     */
    public InputSource getInputSource() {
        return documentBuffer.getInputSource();
    }

    public IProgressMonitor getModelProgressMonitor() {
        return progressMonitor;
    }

    /**
     * As an inner class it reads the controller's documentBuffer and problemCollector each time,
     * so it sees a buffer swapped in later.
     */
    protected class DocumentDataCollector implements IDocumentCollector{

        public DocumentDataCollector() {
        }

        public IProblemCollector getProblemCollector() {
            return problemCollector;
        }

        public void setEncoding(String encoding) {
        }

        public String getSystemID() {
            return documentBuffer == null ? null : documentBuffer.getSystemID();
        }

        public void clear() {
        }
    }

    /**
     * Runs beforeCommand and then afterCommand with nothing between them, so a subclass wraps
     * command handling by overriding these hooks.
     */
    public void executeCommand(IParserCommand command, List modelListeners){
        beforeCommand(command);
        afterCommand(command);
    }

    protected void beforeCommand(IParserCommand command){
    }

    protected void afterCommand(IParserCommand command){
    }

    public void dispose(){
    }
}
