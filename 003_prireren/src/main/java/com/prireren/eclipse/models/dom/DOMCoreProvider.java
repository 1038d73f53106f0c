package com.prireren.eclipse.models.dom;

import com.prireren.core.utils.log.Debug;
import com.prireren.xml.dom.ext.DOMOperations;
import com.prireren.xml.dom.ext.XAttributeImpl;
import com.prireren.xml.dom.ext.XDocumentImpl;
import com.prireren.xml.dom.ext.XElementImpl;
import com.prireren.xml.dom.ext.XmlModelException;
import com.prireren.xml.providers.AbstractModelProvider;
import com.prireren.xml.providers.NodePositionInfo;
import com.prireren.xml.xerces.validator.XMLGrammarManager;
import com.prireren.xml.xpath.XPathEvaluationEngine;
import com.prireren.xmlstudio.ide.IDEErrorMessages;
import com.prireren.xmlstudio.ide.IDEParameters;
import com.prireren.xmlstudio.ide.XmlStudioUserManager;
import com.prireren.xmlstudio.xml.dom.SourceXMLDocumentImpl;

import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.List;

import javax.xml.namespace.NamespaceContext;

import org.apache.xerces.dom.NodeImpl;
import org.apache.xerces.dom.events.EventImpl;
import org.eclipse.swt.custom.BusyIndicator;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.EventTarget;

public class DOMCoreProvider extends AbstractModelProvider {
    
    private static DOMCoreProvider defaultInstance = null;
    
    private boolean initialized = false;
    
    private boolean isFeatureRegistered(){
        return XmlStudioUserManager.getDefault().isRegistered(this, 1);
    }
    
    public static DOMCoreProvider getDefault(){
        if(defaultInstance == null){
            defaultInstance = new DOMCoreProvider();
        }
        return defaultInstance;
    }
    
    //  Provider methods implementation
    public NodePositionInfo getNodeInfo(Node n){
        // Position info is kept as Xerces user data, so the node must be a NodeImpl and its user
        // data a NodePositionInfo, or the casts throw.
        return (NodePositionInfo)((NodeImpl)n).getUserData();
    }
    
    public GrammarLocationInfo getGrammarLocation(Node n){
        // Without the registered feature, no grammar locations are reported.
        if(!isFeatureRegistered()){
            return null;
        }
        
        if(n == null) return null;
        
        DOMOperations.getAncestors(n, true).iterator();
        
        // collects locations from the node up to the top element
        GrammarLocationInfo loc = new GrammarLocationInfo();
        Element parent = null;
        // A continue inside do-while jumps to the condition, so non-element nodes still move up to
        // their parent. Locations are appended nearest element first.
        do{
            if(n.getNodeType() != Node.ELEMENT_NODE) continue;
            parent = (Element)n;
            String value = parent.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "schemaLocation");
            if(value != null){
                loc.appendSchemaLocation(value);
            }
            String value2 = parent.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "noNamespaceSchemaLocation");
            
            if(value2 != null){
                loc.appendNoNamespaceSchemaLocation(value2);
            }
        }while((n = n.getParentNode()) != null);
        
        return loc;
    }
    
    // Updates PSVI information for node
    public void updatePSVIInformation(Node node, Object info) {
        // Only elements and attributes of the extended model types keep PSVI info; other nodes are
        // ignored.
        if(node == null || (node.getNodeType() != Node.ATTRIBUTE_NODE && node.getNodeType() != Node.ELEMENT_NODE)) return;
        if(node instanceof XElementImpl) {
            ((XElementImpl)node).setPSVIInfo(info);
        }else if(node instanceof XAttributeImpl){
            ((XAttributeImpl)node).setPSVIInfo(info);
        }
    }
    
    public List getDocumentProblems(Node documentNode) {
        if(documentNode == null || documentNode.getNodeType() != Node.DOCUMENT_NODE) return Collections.EMPTY_LIST;
        if(!(documentNode instanceof SourceXMLDocumentImpl)) return Collections.EMPTY_LIST;
        return ((SourceXMLDocumentImpl)documentNode).getProblemList();
    }
    
    public void removeInvalidatedProblems(Node node) {
        if(node instanceof SourceXMLDocumentImpl) ((SourceXMLDocumentImpl)node).clearProblems();
    }
    
    public URL getDocumentLocation(Node node) {
        return XMLGrammarManager.getDefault().getDocumentLocation(node);
    }
    
    /**
     * Updates PSVI grammar information in model
     * @param node
     * @param validGrammar
     * @return true in case model is updated
     */
    public boolean updateModelState(Node node, Object grammarID, boolean validGrammar) {
        if(node == null || grammarID == null) return false;
        // Any node resolves to its owner document, which must be a SourceXMLDocumentImpl for the
        // state to be kept.
        if(node.getNodeType() != Node.DOCUMENT_NODE) node = node.getOwnerDocument();
        if(!(node instanceof SourceXMLDocumentImpl)) return false;
        return ((SourceXMLDocumentImpl)node).updateSynchronizedState(grammarID, validGrammar);
    }
    
    /**
     * Verifies if model object is synchronized with current grammar object 'GrammarID'
     * @param node
     * @param GrammarID grammar object
     * @return true in case model state is proper for validation
     */
    public boolean isModelSynchronized(Node node, Object GrammarID) {
        if(node == null) return true;
        if(node.getNodeType() != Node.DOCUMENT_NODE) node = node.getOwnerDocument();
        // Documents of other types have no sync state and count as synchronized.
        if(!(node instanceof SourceXMLDocumentImpl)) return true;
        return ((SourceXMLDocumentImpl)node).isSynchronized(GrammarID);
    }
    
    /**
     * Returns object for synchronization on validation operations
     * @param node
     * @return the object for muttual exclusion in operations (MUTEX)
     */
    public Object getDOMSychronizerObject(Node node) {
        // Returns null when there is no SourceXMLDocumentImpl to lock on, and synchronizing on
        // null throws, so callers must check.
        if(node == null) return null;
        if(node.getNodeType() != Node.DOCUMENT_NODE) node = node.getOwnerDocument();
        if(!(node instanceof SourceXMLDocumentImpl)) return null;
        return ((SourceXMLDocumentImpl)node).MUTEX;
    }
    
    /**
     * Returs true in case if node is read only or has fatal errors
     * @param node
     * @return
     */
    public boolean isReadOnlyNode(Node node) {
        // A null node counts as read only.
        if(node == null) return true;
        boolean readOnly = false;
        Document ddocument = DOMOperations.toDocument(node);
        if(ddocument instanceof SourceXMLDocumentImpl){
            readOnly = ((SourceXMLDocumentImpl)ddocument).isReadOnlyNode(node);
        }
        if(readOnly) return true;
        return hasFatalErrors(node);
    }
    
    public boolean isDefferedNode(Node node) {
        if((node instanceof XElementImpl)){
            return ((XElementImpl)node).hasDefferedContent();
        }
        return false;
    }
    
    /**
     * Dispatches the load-all-content event to the node (the document element for documents)
     * @param node
     */
    protected void loadAllContent(Node node){
        
        // A document forwards to its document element; an empty document loads nothing.
        if(node != null && node.getNodeType() == Node.DOCUMENT_NODE) node = ((Document)node).getDocumentElement();
        
        if(node == null) return ;
        
        if(node instanceof EventTarget){
            EventImpl event = new EventImpl();
            // The event bubbles and is cancelable; nodes that are not an EventTarget are skipped.
            event.initEvent("event.load.contentAll", true, true);
            ((EventTarget)node).dispatchEvent(event);
        }
    }
    
    
    /**
     * For programmic interfaces
     * @param node
     */
    public void ensureLoadAllChildren(final Node node){
        runLoadAll(node);
    }
    
    protected void runLoadAll(final Node node) {
        // With a null display, SWT uses the current thread's display. The load runs synchronously
        // on the caller's thread, with a busy cursor only on a UI thread.
        BusyIndicator.showWhile(null, new Runnable(){
            public void run(){
                loadAllContent(node);
            }
        });
    }
    
    public NodeList executeXPATH(Node node, String expression, NamespaceContext nsContext) throws Exception {
        // Deferred content is loaded first so the expression sees the whole tree.
        DOMCoreProvider.getDefault().ensureLoadAllChildren(node);
        return XPathEvaluationEngine.getDefault().executeXPATH(null,node, expression, nsContext);
    }
    
    /**
     * Returns true in case if is local memory model DOM
     * This method is for testing if model DOM is not bound to external document
     */
    public boolean isMemoryDOM(Node node) {
        if(node == null) return false;
        if(node.getOwnerDocument() == null) return false;
        if(node.getOwnerDocument() instanceof XDocumentImpl){
            return ((XDocumentImpl)node.getOwnerDocument()).getModelMode() == XDocumentImpl.MODEL_MODE_MEMORY_DOM;
        }else{
            return false;
        }
    }
    
    /**
     * Returns 3 for a null path, an unknown length (-1), content over BIGFILE_MEMORY_MAX*1000
     * bytes, or any failure, including a path without a URL scheme. Otherwise returns 2, the mode
     * isMemoryDOM tests for.
     */
    public int getPrefferedModelMode(String path) {
        if(path == null) return XDocumentImpl.MODEL_MODE_EXTENDED_DOM;
        int contentSize = 0;
        try{
            java.net.URL url = new java.net.URL(path);
            URLConnection connection = url.openConnection();
            contentSize = connection.getContentLength();
            try{
                connection.getInputStream().close();
            }catch(Exception ignored){
            }
            // If BIGFILE_MEMORY_MAX were 100, 100000 bytes would give 2 and 100001 would give 3.
            int mode = (contentSize == -1 || contentSize > IDEParameters.BIGFILE_MEMORY_MAX*1000)? XDocumentImpl.MODEL_MODE_EXTENDED_DOM:XDocumentImpl.MODEL_MODE_MEMORY_DOM;
            Debug.print("HUGE FILE MODE "+path+"  "+contentSize+"  "+mode);
            return mode;
            
        }catch(Exception e){
            return XDocumentImpl.MODEL_MODE_EXTENDED_DOM;
        }
    }
    
    /**
     * Returns computed error node status from DOM model
     */
    public int getNodeStatus(Node node){
        if(node == null) return 0;
        int value = 0;
        if(node instanceof XElementImpl){
            value = value | ((XElementImpl)node).getNodeStatus();
        }
        if(node.getOwnerDocument() != null && node == node.getOwnerDocument().getDocumentElement()){
            // root element is flagged unless the document has model status 65536
            if((node.getOwnerDocument() instanceof XDocumentImpl) && ((XDocumentImpl)node.getOwnerDocument()).getModelStatus() != XDocumentImpl.MODEL_STATUS_BUILD_OK){
                value = value | XDocumentImpl.NODE_STATUS_ERROR;
            }
        }
        return value;
    }
    
    /**
     * Returns true in case if some model error exists in model node
     * This particulary node can be not erroneous but one of its parent
     */
    public boolean isErrorableNode(Node node){
        int status = getNodeStatus(node);
        return ((status & XDocumentImpl.NODE_STATUS_ERROR) != 0) || ((status & XDocumentImpl.NODE_STATUS_FATAL_ERROR) != 0) ;
    }
    
    /**
     * Returns true in case if some warning exists in model node
     * This particulary node can be not erroneous but one of its parent
     */
    public boolean hasWarnings(Node node){
        return (getNodeStatus(node) & XDocumentImpl.NODE_STATUS_WARNING) != 0;
    }
    
    /**
     * Returns true in case if some error exists on nodeS
     */
    public boolean hasFatalErrors(Node node){
        // An attribute is judged by its owner element, and a detached attribute gives false. Other
        // nodes without an owner document count as fatal. Otherwise true is returned as soon as the
        // node or an ancestor carries 0x1002, and a null parent ends the walk with false.
        boolean b = false;
        if(node == null) return b;
        switch(node.getNodeType()){
            case Node.ATTRIBUTE_NODE :{
                node = ((Attr)node).getOwnerElement();
                if(node == null) return b;
                break;
            }
            case Node.DOCUMENT_NODE :
                break;
            default: {
                if(node.getOwnerDocument() == null) return true;
            }
        }
        if((getNodeStatus(node) & XDocumentImpl.NODE_STATUS_FATAL_ERROR) == XDocumentImpl.NODE_STATUS_FATAL_ERROR) return true;
        return hasFatalErrors(node.getParentNode());
    }
    
    /**
     * Create new model document with initial attributes
     * @return Created new model document
     */
    public Document createModelDocument() {
        Document document = new SourceXMLDocumentImpl();
        ((XDocumentImpl)document).setModelStatus(XDocumentImpl.MODEL_STATUS_BUILD_OK);
        return document;
    }
    
    protected void process(String message) {
        throw new XmlModelException(IDEErrorMessages.getErrorMessage(4)+"\n"+message);
    }

}
