/*
 * Proposal group offering the two entries built by createCommentProposal and createCdataProposal,
 * shown only right after a '<'.
 */
package com.prireren.eclipse.xmleditor.codeassist;

import org.eclipse.jface.text.contentassist.ICompletionProposal;

public class XmlNodesProposalGroup extends AbstractProposalGroup {
	
	/* 
	 * @see com.prireren.eclipse.xmleditor.codeassist.AbstractProposalGroup#compile(int, com.prireren.eclipse.xmleditor.codeassist.CodeAssistantContext)
	 */
	public ICompletionProposal[] compile(int limit, CodeAssistantContext context) {
		// Always returns exactly these two entries, in this order, each built from the same limit.
		return new ICompletionProposal[]{createCommentProposal(limit),createCdataProposal(limit)};
	}
	
	public boolean validatePosition(int limit) {
		// Valid only when getCharBeforeCursor() yields '<'; limit is not consulted.
		char check = (char) getCharBeforeCursor();
		return check == '<';
	}
}
