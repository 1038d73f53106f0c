/*
 * Collects SAX parse problems while a model is built, turning each into an
 * InternalValidationProblem and flagging the DOM element at the problem's position. setCurrentNode
 * supplies the node in progress. When that node is the document node, findNodeAt instead asks
 * DOMSourceSelectionProvider for the node at the reported line and column. markStatus then sets a
 * warning, error or fatal bit on that element and a children-problem bit up its element ancestors.
 * reset clears the node and the list between builds.
 */
package com.prireren.eclipse.models.dom;

import com.prireren.eclipse.models.AbstractDocumentProblem;
import com.prireren.eclipse.models.InternalValidationProblem;
import com.prireren.xml.dom.ext.XDocumentImpl;
import com.prireren.xml.dom.ext.XElementImpl;
import com.prireren.xmlstudio.xml.dom.AbstractSAXErrorHandler;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.xml.sax.SAXParseException;

/** 
 * Error handler of SAX processing runs when parsing of model is in a progress.
 * 
 * 
 */
public class DOMBuilderErrorHandler extends AbstractSAXErrorHandler {
    
    private int maxProblems = 20;
    /**
     * The initial capacity comes from the starting limit of 20; later limit changes do not resize
     * the list.
     */
    protected List problems = new ArrayList(maxProblems);
    protected Node currentNode = null;
    
    // Records the problem and marks the model dom element for it
    protected void addProblem(SAXParseException e, int status){
        // do not deal with model errors any more
        if(problems.size() >= maxProblems) return ;
        // Once the limit is reached, later problems are dropped entirely, including their node
        // marking.
        String systemId = e.getSystemId();
        int lineNumber = e.getLineNumber();
        int colNumber = e.getColumnNumber();
        String msg = getErrorMessage(e);
        // create validation object
        InternalValidationProblem problem = new InternalValidationProblem(msg, systemId, lineNumber, colNumber, status);
        problems.add(problem);
        
        // A status other than the three problem kinds is still recorded but marks no node.
        Node node = findNodeAt(currentNode, e.getLineNumber(), e.getColumnNumber());
        // mark it with the status flag of the problem kind
        switch(status){
            case AbstractDocumentProblem.PROBLEM_WARNING : {
                markStatus(node, XDocumentImpl.NODE_STATUS_WARNING);
                break;
            }
            case AbstractDocumentProblem.PROBLEM_ERROR : {
                markStatus(node, XDocumentImpl.NODE_STATUS_ERROR);
                break;
            }
            case AbstractDocumentProblem.PROBLEM_FATAL_ERROR : {
                markStatus(node, XDocumentImpl.NODE_STATUS_FATAL_ERROR);
                break;
            }
        }
        
    }
    
    protected Node findNodeAt(Node currentNode, int line, int col){
        // A line or column of -1 means the parser gave no position, so nothing is marked.
        if(currentNode == null || col == -1 || line == -1){
            return null;
        }
        if(currentNode.getNodeType() != Node.DOCUMENT_NODE){
            return currentNode;
        }
        return DOMSourceSelectionProvider.getDefault().getNodeAt(currentNode, null, line, col);
    }
    
    
    public void setCurrentNode(Node currentNode){
        this.currentNode = currentNode;
    }
    
    
    public List getProblemList(){
        return problems;
    }
    
    public void reset(){
        currentNode = null;
        problems.clear();
        super.reset();
    }
    
    
    /** 
     * Get error message string from input SAXParseexception object
     */
    public static String getErrorMessage(SAXParseException e){
        String msg = e.getMessage();
        // A null or empty parser message falls back to a generic text, so each problem carries a
        // message.
        if((msg == null) || (msg.length() == 0)){
            msg = InternalValidationProblem.PARSER_UNKNOWN_ERROR;
        }
        return msg;
    }
    
    // marks node and its element ancestors with the status
    protected void markStatus(Node node, int newStatus){
        if(!(node instanceof XElementImpl)) return;
        XElementImpl inode = (XElementImpl)node;
        inode.appendStatus(newStatus);
        // check parent
        if(inode.getParentNode() instanceof XElementImpl){
            // The parent gets the same kind bit plus the children-problem bit, but only if it
            // holds none of these yet; this stops the climb at the first ancestor already flagged.
            int status = newStatus | XDocumentImpl.NODE_STATUS_CHILDREN_PROBLEM;
            int pstatus = ((XElementImpl)inode.getParentNode()).getNodeStatus() & status;
            if(pstatus == 0){
                markStatus(inode.getParentNode(), status);
            }
        }
    }
    
    public void setMaximumProblemsNumber(int number){
        // A negative number lifts the limit, and zero records nothing.
        maxProblems = (number < 0)? Integer.MAX_VALUE:number;
    }
    
}
