/*
 * Builds element-name completion proposals from the schema elements available at the cursor.
 * compile resolves a namespace from the typed prefix. When nothing is typed, it also walks the
 * resolver's other namespaces and adds their elements under each namespace's prefix, then adds the
 * resolved namespace's elements unprefixed. Each element passes through an
 * ElementTemplateGenerator, and getReplaceLength decides how much text after the cursor the
 * proposal overwrites. compile uses the resolver without a null check, so it depends on a resolver
 * being present, which is what validatePosition tests.
 */
package com.prireren.eclipse.xmleditor.codeassist;

import com.prireren.eclipse.xmleditor.XmlPluginImages;
import com.prireren.eclipse.xmleditor.utils.ObjectHelper;
import com.prireren.xml.namespaces.INamespaceResolver;
import com.prireren.xml.xerces.validator.IXmlElementDescriptor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.contentassist.ICompletionProposal;

public class ElementProposalGroup extends AbstractProposalGroup {

    /**
     * Controls whether compile walks the other namespaces; the constructor sets it to true.
     */
    private boolean includeNamespaces;

    public ElementProposalGroup() {
        includeNamespaces = true;
        image = XmlPluginImages.IMG_XML_ELEMENT;
    }

    public ICompletionProposal[] compile(int cursorPosition, CodeAssistantContext context) {
        String typedPrefix;
        String typedString = getLocalName(context);
        // At the start position of a tag nothing counts as typed, so the namespace lookup below
        // uses the empty prefix.
        typedPrefix = context.isAtTagStartPosition(context.getCurrentPosition()) ? "" : typedString;
        INamespaceResolver namespaceResolver = getNamespaceResolver();
        String defaultNamespace = namespaceResolver.getNamespace(typedPrefix);
        List outList = new ArrayList();
        List namespaceList = new ArrayList();
        String triggerString = typedPrefix;
        int replaceLength = getReplaceLength(context);
        Object description = null;
        if (includeNamespaces && "".equals(triggerString)) {
            String allNamespaces[] = namespaceResolver.getNamespaces();
            for (int i = 0; i < allNamespaces.length; i++) {
                // Skips the namespace already resolved from the typed prefix, whose elements are
                // added unprefixed after the loop, and skips any namespace that appears more than
                // once.
                if (ObjectHelper.isEqual(defaultNamespace, allNamespaces[i]) || namespaceList.contains(allNamespaces[i]))
                    continue;
                namespaceList.add(allNamespaces[i]);
                IXmlElementDescriptor prefixedElements[] = getSchemaElements(allNamespaces[i], cursorPosition);
                String anyPrefix = namespaceResolver.getAnyNamespacePrefix(allNamespaces[i]);
                // When no prefix comes back for a namespace, its elements are not proposed here.
                if (anyPrefix != null)
                    addElementProposals(anyPrefix, prefixedElements, outList, replaceLength, context);
            }

        }
        IXmlElementDescriptor elements[] = getSchemaElements(defaultNamespace, cursorPosition);
        addElementProposals(null, elements, outList, replaceLength, context);
        return toProposalArray(outList);
    }

    private void addElementProposals(String prefix, IXmlElementDescriptor elements[], List outList,
        int replaceLength, CodeAssistantContext context) {
        for (int i = 0; i < elements.length; i++) {
            ElementTemplateGenerator generator = new ElementTemplateGenerator(prefix, elements[i].getName());
            ICompletionProposal proposal = createElementProposal(elements[i], generator, replaceLength, context);
            outList.add(proposal);
        }

    }

    private ICompletionProposal createElementProposal(IXmlElementDescriptor element,
        ElementTemplateGenerator generator, int replaceLength, CodeAssistantContext context) {
        // A reverse tag gets only the name plus '>' (MODE_NAME_TAIL). Otherwise the name and
        // the attributes are filled in (MODE_NAME_AND_ATTRIBUTES).
        int templateMode = 0;
        if (context.isReverseTag()) {
            templateMode = ElementTemplateGenerator.MODE_NAME_TAIL;
        } else {
            templateMode = ElementTemplateGenerator.MODE_NAME_AND_ATTRIBUTES;
            // This must run before generateTemplate, because the template includes only attributes
            // that have already been added to the generator.
            addRequiredAttributes(element, null, generator);
        }
        String elementTemplate = generator.generateTemplate(templateMode);
        // The cursor offset equals the template length, so the caret lands right after the
        // inserted text.
        return createXmlElementProposal(elementTemplate, context.getCurrentPosition(), replaceLength, elementTemplate
            .length(), image, generator.getQualifiedName());
    }

    public boolean validatePosition(int cursorPosition) {
        return hasNamespaceResolver();
    }

    private int getReplaceLength(CodeAssistantContext context) {
        int replaceLength = 0;
        if (context.isReverseTag()) {
            // Both branches measure from the cursor to the next delimiter, and a reverse tag also
            // covers a '>' found there. For example, cursor 10 and a delimiter at 14 give 4, or 5
            // when position 14 holds '>'.
            int strippedCursorPositon = context.searchForDelimeter(context.getCurrentPosition(), true);
            replaceLength = strippedCursorPositon - context.getCurrentPosition();
            if (strippedCursorPositon > -1 && context.readChar(strippedCursorPositon) == '>')
                replaceLength++;
        } else {
            int strippedCursorPositon = context.searchForDelimeter(context.getCurrentPosition(), true);
            replaceLength = strippedCursorPositon - context.getCurrentPosition();
        }
        // A search result of -1 makes the difference negative, so it is clamped to 0 and nothing
        // is replaced.
        if (replaceLength < 0)
            replaceLength = 0;
        return replaceLength;
    }
}
