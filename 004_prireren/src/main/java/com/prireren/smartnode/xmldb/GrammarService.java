package com.prireren.smartnode.xmldb;

import com.prireren.core.utils.io.LocationManager;
import com.prireren.xml.dom.ext.DOMOperations;
import com.prireren.xml.xpath.XPathBuilder;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Finds grammars in the indexed collections of the root collection: schemas by target namespace
 * and DTDs by the file name of their system id.
 */
public class GrammarService extends AbstractService
{
	protected Node getGlobalIndexNode()
	{
		return getCollection() instanceof DataRootCollection ? ((DataRootCollection)getCollection()).getGlobalIndexNode() : null;
	}

	/**
	 * The absolute location of the first grammar of the given MIME type and target namespace in
	 * the collections searched, in their order, or null.
	 */
	public String getGrammarDocumentLocation(String namespace, String type, String[] searchPaths)
	{
		Node index = getGlobalIndexNode();
		if (index == null || namespace == null || type == null || searchPaths == null)
			return null;
		for (int i = 0; i < searchPaths.length; i++)
		{
			StringBuffer query = new StringBuffer("repo:collection");
			XPathBuilder.getDefault().appendAttribute("id", searchPaths[i], true, query);
			query.append("/repo:resources/repo:resource");
			XPathBuilder.getDefault().appendAttribute(XmlRepoDatabase.ATTR_MIME_TYPE, type, true, query);
			XPathBuilder.getDefault().appendAttribute(XmlRepoDatabase.ATTR_TNS, namespace, true, query);
			query.append("/@").append(XmlRepoDatabase.ATTR_LOCATION);
			NodeList list = getDatabase().executeXPath(index, query.toString());
			if (list.getLength() > 0)
				return DOMOperations.resolveLocationURI(list.item(0), list.item(0).getNodeValue());
		}
		return null;
	}

	/**
	 * An input source on the indexed DTD that has the file name of the system id, or null.
	 */
	public InputSource resolveDTDSource(String publicId, String systemId)
	{
		Node index = getGlobalIndexNode();
		String name = LocationManager.getURIResourceName(systemId);
		if (index == null || name == null)
			return null;
		NodeList list = getDatabase().executeXPath(index,
			"repo:collection/repo:resources/repo:resource[@mimeType='text/dtd']/@loc");
		for (int i = 0; i < list.getLength(); i++)
		{
			String location = DOMOperations.resolveLocationURI(list.item(i), list.item(i).getNodeValue());
			if (name.equals(LocationManager.getURIResourceName(location)))
			{
				InputSource source = new InputSource(location);
				source.setPublicId(publicId);
				return source;
			}
		}
		return null;
	}
}
