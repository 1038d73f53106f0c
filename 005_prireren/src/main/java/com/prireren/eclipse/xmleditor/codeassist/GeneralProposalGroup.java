/*
 * Gathers the proposals offered inside element text content: comment, CDATA and enumerated-value
 * proposals, element proposals for the resolver's namespaces, and entity references.
 * collectProposals drives the work by asking PSVIInformationProvider whether the context node
 * permits text and which type descriptor applies. It calls addTextProposals unless the character
 * before the cursor is '&', then appends entities when both the node and its type allow built-in
 * entities. compile only turns that list into an array, and validatePosition accepts every
 * position.
 */
package com.prireren.eclipse.xmleditor.codeassist;

import com.prireren.core.utils.StringUtils;
import com.prireren.eclipse.xmleditor.XmlPluginImages;
import com.prireren.eclipse.xmleditor.schema.XmlElementDescriptor;
import com.prireren.xml.namespaces.INamespaceResolver;
import com.prireren.xml.xerces.types.ITypeValueDescriptor;
import com.prireren.xml.xerces.validator.IXmlElementDescriptor;
import com.prireren.xmlstudio.xml.schema.PSVIInformationProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.w3c.dom.Node;

/**
 * Proposals for text content: an XML comment, CDATA, enumerated values, elements of every
 * namespace, then entities.
 */
public class GeneralProposalGroup extends AbstractProposalGroup {

    public ICompletionProposal[] compile(int cursorPosition, CodeAssistantContext context) {
        List outList = collectProposals(cursorPosition, context);
        ICompletionProposal ret[] = (ICompletionProposal[]) outList
            .toArray(new ICompletionProposal[outList.size()]);
        return ret;
    }

    public boolean validatePosition(int cursorPosition) {
        return true;
    }

    /**
     * Replaces nothing, places the caret after the inserted text and shows the full entity as the
     * display string. A nonzero substIndex inserts the entity from that index on, so with 1 the
     * first character is left out.
     */
    protected ICompletionProposal createEntityProposal(int cursorPosition, String entity, int substIndex) {
        int triggerCharId = cursorPosition;
        String prefix = entity;
        String entityString = (substIndex == 0) ? entity : entity.substring(substIndex);
        return createXmlProposal(entityString, triggerCharId, 0, entityString.length(), XmlPluginImages.IMG_XML_ENTITY,
            prefix);
    }

    protected List collectProposals(int cursorPosition, CodeAssistantContext context) {
        List list;
        list = new ArrayList();
        // This is computed before the '&' test because it controls both the text proposals and the
        // entity check below.
        boolean builtinDefaultEntitiesAllowed = PSVIInformationProvider.getDefault().isTextContentPermited(
            getContextNode());
        ITypeValueDescriptor tvDecl = PSVIInformationProvider.getDefault().getTypeValueDescriptor(getContextNode());
        // After a typed '&' only entities are offered; the comment, CDATA, value and element
        // proposals are skipped.
        if (getCharBeforeCursor() != '&')
            addTextProposals(list, cursorPosition, context, builtinDefaultEntitiesAllowed, tvDecl);
        // A missing type descriptor does not block built-in entities; only a descriptor that
        // refuses them does.
        boolean builtinAllowed = builtinDefaultEntitiesAllowed
            && (tvDecl == null || tvDecl.isAllowed("allow.use.builtin.entities"));
        if (!builtinAllowed)
            return list;
        // The document model is passed only when DTD entity proposals are enabled, and is null
        // otherwise. Built-in entities depend on their own mode flag.
        Object docModel = checkSupportedContentGeneratorMode(AbstractXmlCompletionProcessor.PROPOSAL_DTD_ENTITIES) ? getCodeAssistantModel() : null;
        boolean builtinEntitiesPermitted = checkSupportedContentGeneratorMode(AbstractXmlCompletionProcessor.PROPOSAL_BUILTIN_ENTITIES);
        String allEntities[] = PSVIInformationProvider.getDefault().getAvailableEntities(docModel,
            builtinEntitiesPermitted);
        // When '&' is already in the document, each entity is inserted from its second character
        // on.
        int substIndex = getCharBeforeCursor() != '&' ? 0 : 1;
        for (int i = 0; allEntities != null && i < allEntities.length; i++)
            list.add(createEntityProposal(cursorPosition, allEntities[i], substIndex));

        return list;
    }

    /**
     * Does nothing when the list is null. The comment proposal always comes first. CDATA and
     * enumerated values are added only when text is permitted and the current node is a DOM Node.
     */
    protected void addTextProposals(List list, int cursorPosition, CodeAssistantContext context,
        boolean textContentPermitted, ITypeValueDescriptor tvDecl) {
        if (list == null)
            return;
        list.add(createCommentProposal(cursorPosition));
        if (textContentPermitted && getContextNode() instanceof Node) {
            if (tvDecl != null && tvDecl.isAllowed("allow.use.cdata"))
                list.add(createCdataProposal(cursorPosition));
            List enumList = new ArrayList();
            PSVIInformationProvider.getDefault().collectSimpleTypeValueEnum(getContextNode(), enumList, true);
            for (int i = 0; i < enumList.size(); i++) {
                // Each enumeration entry must convert to at least two strings, and the first two
                // feed createValueProposal. Shorter entries are dropped, and so are null
                // proposals.
                String enumDecl[] = StringUtils.convertToStringArray(enumList.get(i));
                if (enumDecl.length >= 2) {
                    ICompletionProposal valueProposal = createValueProposal(cursorPosition, enumDecl[0], enumDecl[1]);
                    if (valueProposal != null)
                        list.add(valueProposal);
                }
            }
        }
        // Element proposals are added even when text content is not permitted.
        ICompletionProposal elementProposals[] = getNamespaceElementProposals(cursorPosition, context);
        list.addAll(Arrays.asList(elementProposals));
    }

    protected ICompletionProposal[] getNamespaceElementProposals(int caretPosition, CodeAssistantContext context) {
        INamespaceResolver resolver = getNamespaceResolver();
        if (resolver == null)
            return NO_PROPOSALS_ARRAY;
        String namespaces[] = resolver.getNamespaces();
        List retList = new ArrayList();
        List namespaceList = new ArrayList();
        // A namespace listed more than once is visited only once. Each of its elements is copied
        // into a new descriptor that carries the namespace's prefix, which may be null.
        for (int i = 0; i < namespaces.length; i++) {
            if (namespaceList.contains(namespaces[i]))
                continue;
            namespaceList.add(namespaces[i]);
            IXmlElementDescriptor prefixedElements[] = getSchemaElements(namespaces[i], caretPosition);
            String anyPrefix = resolver.getAnyNamespacePrefix(namespaces[i]);
            for (int j = 0; j < prefixedElements.length; j++) {
                XmlElementDescriptor element = XmlElementDescriptor.create(prefixedElements[j]);
                element.setName(prefixedElements[j].getName());
                element.setPrefix(anyPrefix);
                element.setNamespace(prefixedElements[j].getNamespace());
                retList.add(createElementProposal(caretPosition, element));
            }

        }

        // When no namespace is bound to the null prefix, elements without a namespace are also
        // offered, unprefixed.
        if (resolver.getNamespace(null) == null) {
            IXmlElementDescriptor elements[] = getSchemaElements(null, caretPosition);
            for (int i = 0; i < elements.length; i++) {
                XmlElementDescriptor xmlDecl = XmlElementDescriptor.create(elements[i]);
                xmlDecl.setName(elements[i].getName());
                xmlDecl.setPrefix(null);
                xmlDecl.setNamespace(null);
                retList.add(createElementProposal(caretPosition, xmlDecl));
            }

        }
        return toProposalArray(retList);
    }

}
