package com.prireren.eclipse.xmleditor.codeassist;

import com.prireren.core.utils.log.Assert;
import com.prireren.eclipse.xmleditor.XmlPlugin;
import com.prireren.eclipse.xmleditor.XmlUIMessages;
import com.prireren.eclipse.xmleditor.editor.XmlEditorUtils;
import com.prireren.xml.namespaces.DOMNodeNamespaceResolverProvider;
import com.prireren.xml.namespaces.INamespaceResolver;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;
import org.eclipse.ui.IEditorPart;
import org.w3c.dom.Node;

/**
 * code completion processor
 * 
 */
public abstract class AbstractXmlCompletionProcessor implements IContentAssistProcessor {

    /**
     * "no proposals available" message
     */
    public static final String NO_PROPOSALS_MESSAGE = XmlUIMessages.getString("codeassist.message");    //$NON-NLS-1$
    //flags used by proposal groups
    public static final int CONTENT_GEN_SIMPLE              = 0x0001;
    /**
     * Each flag occupies its own bit, so modes combine with | and are tested with &. A new flag
     * needs a bit no other flag uses.
     */
    public static final int CONTENT_GEN_FULL                = 0x0002;
    public static final int CONTENT_GEN_SEMANTIC            = 0x0010;
    public static final int PROPOSAL_DTD_ENTITIES           = 0x1000;
    public static final int PROPOSAL_BUILTIN_ENTITIES       = 0x4000;
    public static final int PROPOSAL_USE_XSIXML             = 0x8000;
    public static final int PROPOSAL_USE_UNDECLARED_NAMESPACES = 0x1_0000;
    
    /** trigger char */
    private int triggerChar;
    
    /**
     * Creates a new completion processor.
     */
    public AbstractXmlCompletionProcessor(IEditorPart editorPart) {
        // One shared context information object serves as the validator and is attached to every
        // XmlCompletionProposal this processor returns.
        contextInformation = new XmlNodeContextInformation();
        this.editorPart = editorPart;
    }
    
    private IEditorPart editorPart;


    
    /**
     * Gets tab size
     */
    public int getTabSize() {
        // Fixed at 4; editor preferences are not consulted.
        return 4;
    }
    //---------------------------------------------------------------------
    // content mode control
    //---------------------------------------------------------------------
    
    /**
     * Current content generation mode.
     * Subclasses may override and modify this mode.
     */
    private int contentGeneratorMode = CONTENT_GEN_FULL | PROPOSAL_DTD_ENTITIES | PROPOSAL_BUILTIN_ENTITIES;
    
    /** 
     * Enable/disable specific content generation modes.
     * @param mode mode flag
     * @param disabled disabled if true
     */
    public void updateContentGeneratorMode(int mode, boolean disabled) {
        // Clears or sets only the given bits and leaves the others. With the default mode 0x5002,
        // disabling PROPOSAL_DTD_ENTITIES (0x1000) gives 0x4002, and enabling it again gives
        // 0x5002. Repeating either call changes nothing.
        contentGeneratorMode = disabled ? (~ mode & contentGeneratorMode) : (mode | contentGeneratorMode);
    }
    
    /**
     * Query current content mode.
     */
    public int getContentGeneratorMode() {
        return contentGeneratorMode;
    }
        
    /**
     * Check if content mode is currently supported
     */
    public boolean checkSupportedContentGeneratorMode(int modeFlag) {
        // True if any bit of modeFlag is set. A combined flag therefore tests for any of its bits,
        // not all of them.
        return (getContentGeneratorMode() & modeFlag) != 0;
    }
    
    
    /**
     * Configure proposal generator.
     */
    protected void configureGroup(AbstractProposalGroup group) {
        // Groups call back into this processor, for example to query the content generation mode,
        // so each group must be bound before it is used.
        Assert.assertNotNull(group);
        group.setCompletionProcessor(this);
    }
    
    //---------------------------------------------------------------------
    // context information
    //---------------------------------------------------------------------

    /**
     * context info description
     */
    private XmlNodeContextInformation contextInformation;
    
    //---------------------------------------------------------------------
    // IContentAssistProcessor interface
    //---------------------------------------------------------------------

    protected void resetCache() {
        // Clears the lazily loaded model and namespace resolver, so the next getter reloads them
        // from the editor.
        model = null;
        namespaceResolver = null;
    }
    
    /**
     * Set auto activation chars
     */
    public void setCompletionProposalAutoActivationCharacters(char[] autoActivationChars) {
        // The array reference is kept as passed and returned by
        // getCompletionProposalAutoActivationCharacters.
        this.autoActivationChars = autoActivationChars;
    }
    
    /**
     * Sort proposals alphabetically
     * @param orderAlphabetically Sort proposals alphabetically if true
     */
    public void orderProposalsAlphabetically(boolean orderAlphabetically) {
        
    }
    
    /**
     * Auto activation chars
     */
    private char[] autoActivationChars;
    
    /**
     * Error message, if content assist fails.
     */
    private String errorMessage;
    
    /**
     * {@inheritDoc}
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    
    public IContextInformationValidator getContextInformationValidator() {
        return contextInformation;
    }

    public char[] getContextInformationAutoActivationCharacters() {
        // Null means context information is never activated automatically by typing.
        return null;
    }

    /**
     * Gets auto-activation chars
     */
    public char[] getCompletionProposalAutoActivationCharacters() {
        return autoActivationChars;
    }
    
    
    public IContextInformation[] computeContextInformation(ITextViewer viewer, int offset) {

        System.out.println("REQQQ ");
        // Returns the same single context information object whatever the offset is.
        return new IContextInformation[] {contextInformation};
    }
    
    
    protected ICompletionProposal[] attachContextInformation(ICompletionProposal[] proposals) {
        System.out.println("FLAGS " + getContentGeneratorMode());
        // Null or empty input is returned unchanged. Only XmlCompletionProposal instances receive
        // the context information; other proposals are left as they are.
        if (proposals != null && proposals.length > 0) {
            for (int i = 0; i < proposals.length; i++) {
                if (proposals[i] instanceof com.prireren.eclipse.xmleditor.codeassist.XmlCompletionProposal) {
                    ((com.prireren.eclipse.xmleditor.codeassist.XmlCompletionProposal) proposals[i]).
                        setContextInformation(contextInformation);
                }
            }
        }
        return proposals;
    }
    
    /**
     * Check if content assist is invoked on document end 
     */
    protected boolean isAtDocumentEnd(ITextViewer viewer, int offset) {
        // True when the caret sits after the last char, where no char exists at offset.
        return viewer.getDocument().getLength() == offset;
    }
    
    /**
     * Check if completion processor is acivated automatically, by key sequence
     */
    private boolean autoActivated;
    

	public boolean isAutoActivated() {
		return autoActivated;
	}
	
	public void setAutoActivated(boolean autoActivated) {
		this.autoActivated = autoActivated;
	}
    
	protected int getTriggerChar()
	{
	    return triggerChar;
	}

    /**
     * Compute proposals for specified cursor position.
     * @param viewer text viewer
     * @param offset cursor position
     */
    public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int offset) {
        // Any failure is logged and reported as "no proposals" rather than propagated to the
        // editor.
        try {
            // empty document, nothing to propose
            if (viewer.getDocument().getLength() == 0) {
                errorMessage = NO_PROPOSALS_MESSAGE;
                return AbstractProposalGroup.NO_PROPOSALS_ARRAY;
            }
            // When auto-activated, the trigger is the char just typed before the caret; at
            // document end there is no char at offset. In both cases the char at offset - 1 is
            // read. For document "<a " with offset 3, index 2 (' ') is read. At offset 0 with
            // delta 1, getChar throws, and the catch below returns no proposals.
            int delta = (isAutoActivated() || isAtDocumentEnd(viewer, offset)) ? 1 : 0;
            this.triggerChar = viewer.getDocument().getChar(offset - delta);
            
            List list = computeProposals(createContext(viewer, offset));
            // Cleared on success, so an earlier failure message is not shown again.
            errorMessage = (list.size() == 0) ? NO_PROPOSALS_MESSAGE : null;
            return AbstractProposalGroup.toProposalArray(list);
        } catch (Exception e) {
            errorMessage = NO_PROPOSALS_MESSAGE;
            EclipseResourceUtils.log(XmlPlugin.getDefault(), e);
            return AbstractProposalGroup.NO_PROPOSALS_ARRAY;
        }
        finally {
        	// Reset after every request, so getTriggerChar is meaningful only while
        	// computeProposals runs.
        	this.triggerChar = -1;
        }
    }
    
    /**
     * Compute group proposal and sort them using groups's comparator.
     */
    protected ICompletionProposal[] computeGroupProposals(IProposalGroup group, CodeAssistantContext context) {
        Assert.assertNotNull(context);
        ICompletionProposal[] result = AbstractProposalGroup.NO_PROPOSALS_ARRAY;
        // The group is reset before and after use, so no state carries over between contexts.
        group.reset();
        group.setContext(context);
        if (group.validatePosition(context.getCurrentPosition())) {
            result = group.compile(context.getCurrentPosition(), context);
            // compile must return a non-null array here, because Arrays.sort fails on null.
            Arrays.sort(result, group.getGroupComparator());
        }
        group.reset();
        return result;
    }
    
    /**
     * Computes the completion proposals for the specified context.
     * 
     * @return list of proposals, which will be shown to user 
     */
    protected abstract List computeProposals(CodeAssistantContext context);

    /**
     * Create actual context
     */
    protected CodeAssistantContext createContext(ITextViewer viewer, int offset) {
        return new CodeAssistantContext(viewer.getDocument(), offset);
    }
    
    protected void configureGroups(AbstractProposalGroup[] groups, boolean loadDTD) {
        // Cached model and resolver are dropped before the groups are rebound.
        resetCache();
        for (int i = 0; i < groups.length; i++) {
            configureGroup(groups[i]);
        }
    }
    


    /**
     * Return codeassistant model
     */
    public Object getCodeAssistantModel() {
        // Loaded lazily and cached until resetCache. A null model is fetched again on each call.
        if (model == null) model = XmlEditorUtils.getDOMModel(editorPart);
        return model;
    }
    
    private Object model;
    private INamespaceResolver namespaceResolver;
    
    /**
     * Retrieve namespace resolver for the DOM node
     */
    public INamespaceResolver getNamespaceResolver() {
        if (namespaceResolver != null) return namespaceResolver;
        
        Object model = getCodeAssistantModel();
        // No resolver when the model is not a DOM Node. Nothing is cached in that case, so the
        // next call retries.
        if (!(model instanceof Node)) return null;
        
        namespaceResolver = DOMNodeNamespaceResolverProvider.getDefault().createNamespaceResolver((Node)model);
        return namespaceResolver;
    }

    
}
