/*
 * A completion proposal that replaces a document range with a fixed string and places the caret at
 * an offset inside that string. apply widens the range to the offset actually reached, can insert
 * the trigger character at the caret, and skips the edit when the text is already identical.
 * getSelection and getContextInformationPosition report positions relative to replacementOffset.
 * isValidFor keeps the proposal alive while the text typed since replacementOffset matches the
 * replacement case-insensitively, and subclasses change that test through matchesPrefix.
 */
package com.prireren.eclipse.xmleditor.codeassist;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.core.runtime.Assert;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

class XmlCompletionProposal implements ICompletionProposal, ICompletionProposalExtension {

    private String displayString;
    private String replacementString;
    private int replacementOffset;
    private int replacementLength;
    /**
     * The caret position within the replacement string, not the document; it defaults to the
     * replacement length.
     */
    private int cursorPosition;
    private Image image;
    private IContextInformation contextInformation;
    /**
     * Equals cursorPosition while context information is set and -1 otherwise; both setters keep
     * it in step.
     */
    private int contextInformationOffset;
    private char triggerCharacters[];

    public XmlCompletionProposal(String replacementString, int replacementOffset, int replacementLength, Image image,
        String displayString) {
        this(replacementString, replacementOffset, replacementLength, image, displayString, replacementString
            .length());
    }

    public XmlCompletionProposal(String replacementString, int replacementOffset, int replacementLength, Image image,
        String displayString, int cursorPosition) {
        Assert.isNotNull(replacementString);
        // Offset and length must be non-negative, and a null display string falls back to the
        // replacement text.
        Assert.isTrue(replacementOffset >= 0);
        Assert.isTrue(replacementLength >= 0);
        this.replacementString = replacementString;
        this.replacementOffset = replacementOffset;
        this.replacementLength = replacementLength;
        this.image = image;
        this.displayString = displayString == null ? replacementString : displayString;
        this.cursorPosition = cursorPosition;
        contextInformation = null;
        contextInformationOffset = -1;
        triggerCharacters = null;
    }

    public void setContextInformation(IContextInformation contextInformation) {
        this.contextInformation = contextInformation;
        contextInformationOffset = this.contextInformation != null ? cursorPosition : -1;
    }

    public void setTriggerCharacters(char triggerCharacters[]) {
        this.triggerCharacters = triggerCharacters;
    }

    public void setCursorPosition(int cursorPosition) {
        Assert.isTrue(cursorPosition >= 0);
        this.cursorPosition = cursorPosition;
        contextInformationOffset = contextInformation != null ? this.cursorPosition : -1;
    }

    public void apply(IDocument document, char trigger, int offset) {
        try {
            // Text typed after the proposal opened is included in the replaced range. For example,
            // range 5..8 applied at offset 12 grows the length from 3 to 7.
            int i = offset - (replacementOffset + replacementLength);
            if (i > 0)
                replacementLength += i;
            if (trigger == '\0')
                replaceText(document, replacementOffset, replacementLength, replacementString);
            else {
                StringBuffer buffer = new StringBuffer(replacementString);
                // The trigger is inserted at the caret unless the character before the caret is
                // already that trigger, and the caret then moves past it.
                if (cursorPosition > 0 && cursorPosition <= buffer.length()
                    && buffer.charAt(cursorPosition - 1) != trigger) {
                    buffer.insert(cursorPosition, trigger);
                    cursorPosition++;
                }
                replaceText(document, replacementOffset, replacementLength, buffer.toString());
            }
            int prevLength = document.getLength();
            replacementOffset += document.getLength() - prevLength;
        } catch (BadLocationException e) {
        }
    }

    private void replaceText(IDocument document, int offset, int length, String text) throws BadLocationException {
        String contents = document.get(offset, length);
        // Identical text is not replaced, so no document change is made.
        if (!contents.equals(text))
            document.replace(offset, length, text);
    }

    public void apply(IDocument document) {
        // The null character means no trigger. The offset passed is the end of the range, so the
        // length is not widened.
        apply(document, '\0', replacementOffset + replacementLength);
    }

    public Point getSelection(IDocument document) {
        // Puts the caret at document offset replacementOffset + cursorPosition, for example 20 + 5
        // = 25, with nothing selected.
        return new Point(replacementOffset + cursorPosition, 0);
    }

    public final IContextInformation getContextInformation() {
        return contextInformation;
    }

    public Image getImage() {
        return image;
    }

    public String getDisplayString() {
        return displayString;
    }

    public String getAdditionalProposalInfo() {
        if (getContextInformation() == null)
            return null;
        else
            return getContextInformation().getContextDisplayString();
    }

    public char[] getTriggerCharacters() {
        return triggerCharacters;
    }

    public int getContextInformationPosition() {
        return replacementOffset + contextInformationOffset;
    }

    public int getReplacementOffset() {
        return replacementOffset;
    }

    public void setReplacementOffset(int replacementOffset) {
        Assert.isTrue(replacementOffset >= 0);
        this.replacementOffset = replacementOffset;
    }

    public int getReplacementLength() {
        return replacementLength;
    }

    public void setReplacementLength(int replacementLength) {
        Assert.isTrue(replacementLength >= 0);
        this.replacementLength = replacementLength;
    }

    public String getReplacementString() {
        return replacementString;
    }

    public void setReplacementString(String replacementString) {
        this.replacementString = replacementString;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public boolean isValidFor(IDocument document, int offset) {
        if (offset < replacementOffset)
            return false;
        int length = replacementString == null ? 0 : replacementString.length();
        // The proposal is valid only while the offset lies in [replacementOffset,
        // replacementOffset + replacement length).
        if (offset >= replacementOffset + length)
            return false;
        try {
            int typeOffset = offset - replacementOffset;
            String prefix = document.get(replacementOffset, typeOffset);
            int prefixIndex = getPrefixLength(replacementString);
            // Typed text is compared with the same number of replacement characters after a
            // leading '<'. For <item> at offset 10 with the caret at 13, the three typed
            // characters are matched against ite.
            return matchesPrefix(prefix, replacementString.substring(prefixIndex, prefixIndex + typeOffset));
        } catch (BadLocationException e) {
        }
        return false;
    }

    protected int getPrefixLength(String content) {
        // A leading '<' is skipped only when more characters follow it.
        return content.length() > 1 && content.charAt(0) == '<' ? 1 : 0;
    }

    protected boolean matchesPrefix(String prefix, String content) {
        // Compares the typed text with the matching slice of the replacement, exactly and
        // case-insensitively.
        return content.equalsIgnoreCase(prefix);
    }
}
