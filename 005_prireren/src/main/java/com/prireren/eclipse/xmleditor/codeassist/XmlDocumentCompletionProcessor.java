/*
 * Supplies document-level code assist from a single general proposal group. The constructor
 * registers that group with configureGroups(..., true). Each computeProposals call reconfigures it
 * with false, reads the two characters before the cursor, and copies the group's proposals into a
 * new list.
 */
package com.prireren.eclipse.xmleditor.codeassist;

import com.prireren.core.utils.log.Assert;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.ui.IEditorPart;

public class XmlDocumentCompletionProcessor extends AbstractXmlCompletionProcessor {
		
	/**
	 * The only proposal group here; it is created once in the constructor and reused for every
	 * request.
	 */
	private AbstractProposalGroup generalGroup;
	
	/**
	 * Creates a new completion processor.
	 *
	 */
	public XmlDocumentCompletionProcessor(IEditorPart editor) {
		super(editor);
		
		this.generalGroup = new GeneralProposalGroup();	
		configureGroups(new AbstractProposalGroup[]{
			this.generalGroup
		}, true);
	}
	
	/* 
	 * @see com.prireren.eclipse.xmleditor.codeassist.AbstractXmlCompletionProcessor#computeProposals(com.prireren.eclipse.xmleditor.codeassist.CodeAssistantContext)
	 */
	@Override
	protected List computeProposals(CodeAssistantContext context) {
		Assert.assertNotNull(context);
		
		configureGroups(new AbstractProposalGroup[]{
				this.generalGroup
			}, false);

		// read the characters before the current position
		context.readChar(context.getCurrentPosition()-1);
		context.readChar(context.getCurrentPosition()-2);
		// Wrapping Arrays.asList in an ArrayList gives callers a list they can add to, unlike the
		// fixed-size array view.
		return new ArrayList(Arrays.asList(computeGroupProposals(generalGroup, context)));
	}
	
	/* 
	 * @see com.prireren.eclipse.xmleditor.codeassist.AbstractXmlCompletionProcessor#setCompletionProposalAutoActivationCharacters(char[])
	 */
	public void setCompletionProposalAutoActivationCharacters(char[] activationSet) {
		// The passed set is ignored; auto activation is always fixed to '<' and '&'.
		super.setCompletionProposalAutoActivationCharacters(new char[] {'<', '&'});
	}
}
