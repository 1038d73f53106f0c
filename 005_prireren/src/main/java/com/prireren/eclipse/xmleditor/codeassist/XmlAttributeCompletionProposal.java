/*
 * An attribute completion proposal that changes only prefix matching. A non-empty prefix made only
 * of whitespace always matches, a prefix ending in '=' never does, and any other prefix falls back
 * to the case-insensitive comparison inherited from XmlCompletionProposal.
 */
package com.prireren.eclipse.xmleditor.codeassist;

import com.prireren.eclipse.xmleditor.utils.ObjectHelper;

import org.eclipse.swt.graphics.Image;

class XmlAttributeCompletionProposal extends XmlCompletionProposal {

    public XmlAttributeCompletionProposal(String replacementString, int replacementOffset, int replacementLength,
        Image image, String displayString) {
        super(replacementString, replacementOffset, replacementLength, image, displayString);
    }

    public XmlAttributeCompletionProposal(String replacementString, int replacementOffset, int replacementLength,
        Image image, String displayString, int cursorPosition) {
        super(replacementString, replacementOffset, replacementLength, image, displayString, cursorPosition);
    }

    protected boolean matchesPrefix(String prefix, String content) {
        if (prefix.length() > 0 && prefix.trim().length() == 0) {
            int length = ObjectHelper.trimLeft(prefix).length();
            int prefixLength = prefix.length();
            // As a side effect of this match test, the replacement offset is moved by a delta
            // computed from the left-trimmed prefix length and the full prefix length.
            int delta = ObjectHelper.trimLeft(prefix).length() - (prefixLength - length);
            super.setReplacementOffset(getReplacementOffset() - delta);
            return true;
        } else {
            return matchesAttributePrefix(prefix, content);
        }
    }

    protected boolean matchesAttributePrefix(String prefix, String content) {
        // A typed '=' ends the match, so the proposal is dropped.
        if (prefix.endsWith("="))
            return false;
        else
            return super.matchesPrefix(prefix, content);
    }
}
