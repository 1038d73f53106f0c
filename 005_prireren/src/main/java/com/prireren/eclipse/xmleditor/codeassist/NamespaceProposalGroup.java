/*
 * Offers declared namespace prefixes as completions directly after a '<'. compile walks the
 * resolver's namespaces and asks for a prefix for each one. It proposes that prefix at the cursor
 * when the namespace is proposable and the prefix is non-empty.
 */
package com.prireren.eclipse.xmleditor.codeassist;

import com.prireren.eclipse.xmleditor.XmlPluginImages;
import com.prireren.eclipse.xmleditor.schema.SchemaComponentFilter;
import com.prireren.eclipse.xmleditor.xerces.XercesParserBundle;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.contentassist.ICompletionProposal;

public class NamespaceProposalGroup extends AbstractProposalGroup {

    public NamespaceProposalGroup() {
        image = XmlPluginImages.IMG_XML_NAMESPACE;
    }

    public ICompletionProposal[] compile(int cursorPosition, CodeAssistantContext context) {
        List outList = new ArrayList();
        String namespaces[] = getNamespaceResolver().getNamespaces();
        List prefixList = new ArrayList();
        for (int i = 0; i < namespaces.length; i++) {
            String prefix = getNamespaceResolver().getAnyNamespacePrefix(namespaces[i]);
            // Duplicates are removed by prefix before the proposable test runs, so a prefix first
            // claimed by a rejected namespace is not offered for a later namespace either.
            if (prefixList.contains(prefix))
                continue;
            prefixList.add(prefix);
            if (isProposableNamespace(namespaces[i]) && prefix != null && prefix.length() > 0)
                outList.add(createProposal(prefix, context.getCurrentPosition()));
        }

        return toProposalArray(outList);
    }

    public boolean validatePosition(int cursorPosition) {
        return getNamespaceResolver() != null && getCharBeforeCursor() == '<';
    }

    protected boolean isProposableNamespace(String namespace) {
        // Reserved namespaces are rejected before the schema component filter is consulted.
        if (XercesParserBundle.isReservedNamespace(namespace))
            return false;
        SchemaComponentFilter filter = (SchemaComponentFilter) SchemaComponentFilter.getDefault();
        return filter.filterNamespace(namespace, 2);
    }
}
