package com.prireren.xml.sax;

import com.prireren.xml.dom.builder.DOMFragmentBuilder;
import com.prireren.xml.dom.ext.XDocumentImpl;

import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Builds DOM trees from XML text with the Xerces SAX parser and the DOM fragment builder.
 */
public class SAXDocumentBuilder
{
	/**
	 * Parses the source into a new document.
	 */
	public Document parse(InputSource source) throws SAXException, IOException
	{
		Document document = new XDocumentImpl();
		DOMFragmentBuilder builder = new DOMFragmentBuilder(document);
		builder.setRoot(document);
		builder.setParent(document);
		parse(source, builder);
		return document;
	}

	/**
	 * Parses the source into an element owned by the given document but not attached to it.
	 */
	protected Node parseNode(InputSource source, Document ownerDocument) throws SAXException, IOException
	{
		DOMFragmentBuilder builder = new DOMFragmentBuilder(ownerDocument);
		parse(source, builder);
		return builder.getFragment();
	}

	/**
	 * A job that parses the source as parseNode does and stores the element in result[0]. A
	 * failure is thrown as a RuntimeException from run().
	 */
	public Runnable parseNodeAsync(final InputSource source, final Document ownerDocument, final Node[] result)
	{
		return new Runnable()
		{
			public void run()
			{
				try
				{
					result[0] = parseNode(source, ownerDocument);
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
			}
		};
	}

	protected void parse(InputSource source, DOMFragmentBuilder builder) throws SAXException, IOException
	{
		XercesSAXReaderWrapper reader = new XercesSAXReaderWrapper();
		builder.setEntityResolver(CommonEntityResolver.getDefault());
		reader.setDefaultHandler(builder);
		reader.parse(source);
	}
}
