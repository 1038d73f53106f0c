/*
 * Completion proposal whose prefix match tolerates a leading '<' in the typed text before
 * deferring to the inherited comparison.
 */
package com.prireren.eclipse.xmleditor.codeassist;

import org.eclipse.swt.graphics.Image;

/**
 * Handles compeltions for keywords.
 *
 */
public class XmlGeneralCompletionProposal extends XmlCompletionProposal {
	
	public XmlGeneralCompletionProposal(String replacementString, int replacementOffset, int replacementLength, Image image, String displayString) {
		super(replacementString, replacementOffset, replacementLength, image, displayString);		
	}
	
	public XmlGeneralCompletionProposal(String replacementString, int replacementOffset, int replacementLength, Image image, String displayString, int contextOffset) {
		super(replacementString, replacementOffset, replacementLength, image, displayString, contextOffset);		
	}
	
	/* 
	 * @see com.prireren.eclipse.xmleditor.codeassist.XmlCompletionProposal#matchesPrefix(java.lang.String, java.lang.String)
	 */
	protected boolean matchesPrefix(String prefix, String proposal) {
		// For example, prefix "<ab" and proposal "abcd" are compared as "ab" and "abc": the '<' is
		// dropped from the prefix and the last character from the proposal.
		if (prefix.startsWith("<")) {
			// With an empty proposal both strings stay unchanged, so the prefix keeps its '<'; the
			// check also keeps substring(0, -1) from running.
			if (proposal.length() > 0) {
				proposal = proposal.substring(0, proposal.length()-1);
				prefix = prefix.substring(1);
			}
		}
		return super.matchesPrefix(prefix, proposal);
	}
}
