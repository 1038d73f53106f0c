package com.prireren.eclipse.xmleditor.codeassist;

import com.prireren.eclipse.xmleditor.utils.TagTokensScanner;

import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.graphics.Image;

/**
 * Custom auto complete set for XML elements.
 *
 */
class XmlElementCompletionProposal extends XmlCompletionProposal {
	
	private boolean closingTag;
	
	public XmlElementCompletionProposal(String replacementString, int replacementOffset, int replacementLength, Image image, String displayString) {
		super(replacementString, replacementOffset, replacementLength, image, displayString);		
		this.closingTag = false;
	}
	
	public XmlElementCompletionProposal(String replacementString, int replacementOffset, int replacementLength, Image image, String displayString, int contextOffset) {
		super(replacementString, replacementOffset, replacementLength, image, displayString, contextOffset);		
		this.closingTag = false;
	}
	
	/* 
	 * @see com.prireren.eclipse.xmleditor.codeassist.XmlCompletionProposal#matchesPrefix(java.lang.String, java.lang.String)
	 */
	protected boolean matchesPrefix(String prefix, String proposal) {
		
		// A leading "/" marks a closing tag; it is stripped so only the name is matched.
		if (prefix.startsWith("/")) {
			prefix = prefix.substring(1);
			
			// if this is 1 jump because the offset is 1 beyond the beginning of the tag
			if (!closingTag) {
				closingTag = true;
				setReplacementOffset(getReplacementOffset()+1);
			}
			
		} else {
			// The flag is cleared, but an offset already shifted is not moved back.
			closingTag = false;
		}
		
		// an empty prefix matches everything
		if (prefix.length() == 0) {
			return true;
		}
		
		// if the last character is white space, there is no match
		if (TagTokensScanner.isXmlWhitespace(prefix.charAt(prefix.length()-1))) {
			return false;
		}
		return super.matchesPrefix(prefix, proposal);
	}
	
	/* 
	 * @see com.prireren.eclipse.xmleditor.codeassist.XmlCompletionProposal#apply(org.eclipse.jface.text.IDocument, char, int)
	 */
	public void apply(IDocument document, char trigger, int offset) {
		
		// A closing-tag proposal gets ">" appended and the cursor set after it, e.g. "item"
		// becomes "item>" with cursor 5.
		if (closingTag) {
			
			String replacement = getReplacementString() + ">";
			setReplacementString(replacement);
			setCursorPosition(replacement.length());
		}
		
		super.apply(document, trigger, offset);
	}
	
}
