/*
 * Proposes the attributes a tag may still take while the caret is inside its start tag. compile
 * reads the tag name from the CodeAssistantContext and fetches attribute descriptors for it. It
 * drops the names the context already scanned in the tag. Each remaining descriptor becomes a
 * proposal, and all of them share one replacement length.
 */
package com.prireren.eclipse.xmleditor.codeassist;

import com.prireren.eclipse.xmleditor.XmlPluginImages;
import com.prireren.eclipse.xmleditor.schema.XmlAttributeDescriptor;
import com.prireren.eclipse.xmleditor.utils.ObjectHelper;
import com.prireren.xml.xerces.validator.IXmlAttributeDescriptor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.contentassist.ICompletionProposal;

/**
 * proposal group for attributes
 * 
 */
public class AttributeProposalGroup extends AbstractProposalGroup {

    /**
     * Create instance of attribute proposal group.
     */
    public AttributeProposalGroup() {
        image = XmlPluginImages.IMG_XML_ATTRIBUTE;
        secondaryImage = XmlPluginImages.IMG_XML_ATTRIBUTE_REQ;
    }

    /**
     * @see AbstractProposalGroup#compile(int, CodeAssistantContext)
     */
    public ICompletionProposal[] compile(int contextToken, CodeAssistantContext context) {
        String name = context.getTagName();
        if (ObjectHelper.isEmptyString(name)) return NO_PROPOSALS_ARRAY;
        // The second argument is true only when the PROPOSAL_USE_XSIXML flag is set in the content
        // generator mode.
        IXmlAttributeDescriptor[] atts = getAttributeDescriptors(name, checkSupportedContentGeneratorMode(AbstractXmlCompletionProcessor.PROPOSAL_USE_XSIXML));
        List proposals = new ArrayList();
        int length = getReplacementLength(context);
        
        for (int i = 0; i < atts.length; i++) {
            int context_ = contextToken;
            // Attribute names that the context collected before the caret are not proposed again,
            // so an attribute already written is not offered twice.
            if (!context.hasResolvedAttribute(atts[i].getQName())) {
                if (atts[i] instanceof XmlAttributeDescriptor) resolveAttributePrefix((XmlAttributeDescriptor) atts[i]);
                proposals.add(createAttributeProposal(atts[i], context_, length));
            }
        }
        return toProposalArray(proposals);
    }
    
    /**
     * @see AbstractProposalGroup#validatePosition(int)
     */
    public boolean validatePosition(int contextToken) {
        // Without a namespace resolver, compile is never reached, because computeGroupProposals
        // skips compile when this returns false.
        return hasNamespaceResolver();
    }
    
    /**
     * Create atttribute proposal.
     * @param descriptor XML attribute description
     */
    protected ICompletionProposal createAttributeProposal(IXmlAttributeDescriptor descriptor, int contextToken, int length) {
        String insertValue = descriptor.getQName();
        String complete = ElementTemplateGenerator.buildAttributePair(insertValue, descriptor.getDefaultValue());
        // The selection offset points at the value inside the built name-value pair. Required
        // attributes get the secondary image.
        int selection = ElementTemplateGenerator.findAttributeValueStart(complete, true);
        return createAttributeProposal(complete, contextToken, length, selection,
                   descriptor.isRequired() ? secondaryImage : image, insertValue);
    }

    /**
     * Calculate insertion range length.
     */
    private int getReplacementLength(CodeAssistantContext context) {
        int length = 0;
        int originalPosition = context.getCurrentPosition();
        int nameEnd = context.scanTillAttributeEnd(originalPosition);
        // When no complete attribute follows the caret, the range covers the identifier and ':'
        // chars up to the first other char. For example, caret 10 and text "nam>" give a delimiter
        // at 13, so the length is 3.
        if (nameEnd < 0) {
            length = context.searchForDelimeter(originalPosition, true) - originalPosition;
        }
        else {
            length = nameEnd - originalPosition + 1;
        }
        // A failed delimiter search returns -1, which makes the length negative, so it is clamped
        // to zero and nothing is replaced.
        if (length < 0) length = 0;
        return length;
    }
}
