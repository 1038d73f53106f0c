/*
 * Answers questions about namespace prefixes and URIs by delegating to the default
 * MimeTypeRegistry, and holds no mappings of its own. It serves both the project's
 * INamespaceResolver and the standard NamespaceContext, whose methods forward to the resolver
 * methods. Prefix-to-URI lookups resolve the pattern "prefix:*" in the registry, and URI-to-prefix
 * lookups yield at most one prefix.
 */
package com.prireren.smartnode.mimetypes;

import com.prireren.core.utils.StringUtils;
import com.prireren.xml.namespaces.INamespaceResolver;

import java.util.Collections;
import java.util.Iterator;

import javax.xml.namespace.NamespaceContext;

public class RegistryBasedNamespaceResolver implements INamespaceResolver, NamespaceContext {
    /**
     * Created lazily by getDefault; the private constructor leaves getDefault as the only way to
     * obtain an instance.
     */
    private static INamespaceResolver instance;

    private RegistryBasedNamespaceResolver() {
    }

    /**
     * Returns an instance of a default namespace resolver and a namespace context
     */
    public static INamespaceResolver getDefault() {
        if (instance == null) instance = new RegistryBasedNamespaceResolver();
        return instance;
    }

    public String getNamespaceURI(String prefix) {
        if (prefix == null) return null;
        return getNamespace(prefix);
    }

    public String getPrefix(String namespaceURI) {
        return getAnyNamespacePrefix(namespaceURI);
    }

    /**
     * Yields either an empty iterator or one holding the single prefix the registry knows for this
     * URI.
     */
    public Iterator getPrefixes(String namespaceURI) {
        String prefix = getPrefix(namespaceURI);
        if (prefix == null) {
            return Collections.EMPTY_LIST.iterator();
        } else {
            return Collections.singleton(prefix).iterator();
        }
    }

    public String getAnyNamespacePrefix(String namespaceURI) {
        return MimeTypeRegistry.getDefault().getXMLPrefix(namespaceURI);
    }

    public String getNamespace(String prefix) {
        if (prefix == null || prefix.length() == 0) return null;
        // For prefix "xs" the registry is asked for "xs:*". An empty prefix returns null without
        // any lookup.
        return MimeTypeRegistry.getDefault().resolveNamespace(prefix + ":*");
    }

    public String[] getNamespacePrefixes(String namespaceURI) {
        String prefix = MimeTypeRegistry.getDefault().getXMLPrefix(namespaceURI);
        // An empty prefix string counts as no prefix, so the result is an empty array rather than
        // one holding "".
        if (prefix == null || prefix.length() == 0) return StringUtils.EMPTY_ARRAY;
        return new String[]{prefix};
    }

    public String[] getNamespaces() {
        return MimeTypeRegistry.getDefault().getRegisteredNamespaces();
    }

    public boolean isDefined(String namespaceURI) {
        return (getAnyNamespacePrefix(namespaceURI) != null);
    }
}
