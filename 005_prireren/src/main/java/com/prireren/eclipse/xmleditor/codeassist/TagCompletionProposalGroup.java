/*
 * Completes the start tag at the cursor with required attributes and the tag end. When the
 * descriptor reports content and no end tag follows, it also adds the content and an end tag.
 * compile dispatches on whether the context is a reverse tag, logs any exception, and returns an
 * empty array when no proposal results. createTagProposal sizes the replaced range from the
 * whitespace before the cursor through an existing '>'. It then checks what already follows to
 * decide between a self-closing end, generated content, or leaving an existing end tag alone.
 */
package com.prireren.eclipse.xmleditor.codeassist;

import com.prireren.eclipse.xmleditor.XmlPlugin;
import com.prireren.eclipse.xmleditor.XmlPluginImages;
import com.prireren.eclipse.xmleditor.schema.XmlElementDescriptor;
import com.prireren.eclipse.xmleditor.utils.TagTokensScanner;
import com.prireren.xml.xerces.validator.IXmlAttributeDescriptor;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import org.eclipse.jface.text.contentassist.ICompletionProposal;

public class TagCompletionProposalGroup extends AbstractProposalGroup {

    private static final String DISPLAY_NAME = "Complete Tag";
    private static final boolean ENABLED = true;

    public TagCompletionProposalGroup() {
        image = XmlPluginImages.IMG_TAG_TEMPLATE;
    }

    public ICompletionProposal[] compile(int cursorPosition, CodeAssistantContext context) {
        ICompletionProposal[] result = null;
        ICompletionProposal proposal = null;
        try {
            if (context.isReverseTag())
                proposal = createReverseTagProposal(context);
            else
                proposal = createTagProposal(context);
        } catch (Exception e) {
            EclipseResourceUtils.log(XmlPlugin.getDefault(), e);
        }
        result = proposal == null ? NO_PROPOSALS_ARRAY
            : new ICompletionProposal[] {
            proposal};
        return result;
    }

    public ICompletionProposal createReverseTagProposal(CodeAssistantContext context) {
        return null;
    }

    public boolean validatePosition(int cursorPosition) {
        return true;
    }

    protected ICompletionProposal createTagProposal(CodeAssistantContext context) {
        int cursorRelatedOffset = 0;

        int whitespaceLength = 0;
        String elementName = context.getTagName();
        if (elementName == null)
            return null;
        ElementTemplateGenerator generator = new ElementTemplateGenerator(elementName);
        // compileTagPart is called without the start tag, so this flag is what puts a space before
        // the attributes.
        generator.setNeedTagDelimeter(true);
        XmlElementDescriptor elementDescriptor = createElementDescriptor(elementName);
        IXmlAttributeDescriptor[] attributeList = getAttributeDescriptors(elementDescriptor, false);
        addRequiredAttributes(attributeList, context, generator);
        int origCurrentPosition = context.getCurrentPosition();
        whitespaceLength = countWhitespaceBefore(origCurrentPosition, context);
        int replaceLength = whitespaceLength;
        int startTagClose = context.searchForTagEnd(context.getCurrentPosition() + 1);
        int closeTagPosition = -1;
        int currentPosition = context.getCurrentPosition();
        boolean generateContent = elementDescriptor.hasContent();
        int prefixChar = context.readChar(context.getCurrentPosition());
        // When '>', '/' or '<' is at the cursor, the offset moves
        // back by one.
        int cursorOffset = origCurrentPosition - ((prefixChar != '>' && prefixChar != '/' && prefixChar != '<') ? 0 : 1);
        // For example, cursor 10 with two whitespace characters before it and a '>' at 15 gives
        // replaceLength 2 + 6 = 8, which covers through that '>'.
        if (startTagClose > -1 && startTagClose > currentPosition) {
            replaceLength += (startTagClose - context.getCurrentPosition()) + 1;
            boolean selfClosed = context.readChar(startTagClose - 1) == '/';
            if (!selfClosed) {
                // An end tag that is already present suppresses generated content. The caret then
                // moves past the inserted text by closeTagPosition + 2 + name length -
                // startTagClose, for example 20 + 2 + 1 - 15 = 8 for name a.
                closeTagPosition = context.searchForElementEnd(startTagClose + 1, elementName);
                if (closeTagPosition != -1) {
                    cursorRelatedOffset = (closeTagPosition + 2 + elementName.length()) - startTagClose;
                    generateContent = false;
                }
            }
            generator.setEmptyElementMode(selfClosed);
        }
        String textToInsert = generator.compileTagPart(false, elementDescriptor.getContent(), generateContent);
        int cursorDestinationOffset = textToInsert.length() + cursorRelatedOffset;

        // Moves the start of the replacement back to the beginning of the whitespace run that
        // replaceLength counts.
        int proposalOffset = cursorOffset - whitespaceLength;
        if (replaceLength < 0)
            replaceLength = 0;
        return createXmlProposal(textToInsert, proposalOffset, replaceLength, cursorDestinationOffset,
            image, DISPLAY_NAME);
    }

    protected int countWhitespaceBefore(int cursorPosition, CodeAssistantContext context) {
        int result = -1;
        int chPos = cursorPosition;

        // Scans backward from the cursor, including the character at it, and returns the count
        // between the first non-whitespace character found and the cursor. For example, cursor 10
        // with only position 9 being whitespace gives 10 - 8 - 1 = 1. A non-whitespace character
        // at the cursor gives -1, and reaching position 0 or an unreadable character gives 0.
        for (int chValue; (chValue = context.readChar(chPos)) != -1 && chPos > 0; chPos--)
            if (!TagTokensScanner.isXmlWhitespace(chValue))
                return (result = (cursorPosition - chPos) - 1);

        if (result == -1)
            result = 0;
        return result;
    }
}
