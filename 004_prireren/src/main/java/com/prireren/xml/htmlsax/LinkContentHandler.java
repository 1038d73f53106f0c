package com.prireren.xml.htmlsax;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Collects each A element's href together with its text. links and titles are parallel lists that
 * only addLink appends to, so they stay the same length.
 */
public class LinkContentHandler extends DefaultContentHandler {
	private String rootUrl = null;
	private String pageUrl;
	private StringBuffer text = new StringBuffer();
	private String href = null;
	private boolean skipFragments = true;

	public List links = new ArrayList();
	public List titles = new ArrayList();

	public void setURL(String url) {
		try {
			URL pageUrl = new URL(url);
			// An unparsable URL leaves rootUrl and pageUrl unchanged. Root-relative links then
			// stay as written.
			this.rootUrl = getRoot(pageUrl);
			this.pageUrl = pageUrl.toString();
		} catch (Exception ex) {
		}
	}

	protected String getRoot(URL url) {
		String query = url.getQuery();
		String path = url.getPath();
		String u = url.toString();

		int pos = -1;
		String authority = url.getAuthority();
		int start = url.getProtocol().length() + 1 + (authority != null && authority.length() > 0 ? authority.length() + 2 : 0);

		if (path != null && path.length() > 0) {
			pos = u.indexOf(path, start);
		} else if (query != null && query.length() > 0) {
			pos = u.indexOf(query, start);
		}

		return pos == -1 ? u : u.substring(0, pos);
	}

	public void startElement(String namespaceUri, String localName, String qName, Attributes attr) throws SAXException {
		if (!"A".equalsIgnoreCase(localName)) {
			return;
		}

		// Text gathered before the link opens is dropped, so the title holds only text read after
		// the start tag.
		text.setLength(0);

		String hrefValue = attr.getValue("href");
		if (hrefValue == null) {
			return;
		}
		this.href = hrefValue;
	}

	public void endElement(String namespaceUri, String localName, String qName) throws SAXException {
		if (!"A".equalsIgnoreCase(localName)) {
			return;
		}

		if (href == null) {
			return;
		}

		// adding link
		try {
			addLink(href, text.toString());
		} finally {
			// These are reset even if addLink throws, so one link's text and href never carry into
			// the next.
			text.setLength(0);
			href = null;
		}
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		text.append(ch, start, length);
	}

	/**
	 * Adds a new link
	 * 
	 * @param href
	 * @param title
	 */
	protected void addLink(String href, String title) {
		// links to fragments of the current page are not added
		if (this.href.startsWith("#")) {
			// Fragment links such as "#top" are dropped while skipFragments is true. Nothing in
			// this class sets it to false.
			if (skipFragments) {
				return;
			}
			// append page url at the beggining
			this.href = new StringBuffer().append(pageUrl).append(this.href).toString();
			return;
		}

		if (rootUrl != null && this.href.startsWith("/")) {
			this.href = new StringBuffer().append(rootUrl).append(this.href).toString();
		}

		this.links.add(this.href);
		this.titles.add(title);
	}

	/**
	 * Returns a resulting array, where the first dimension is the
	 * number of link tags and the second representing the link value
	 * and the link title itself
	 * @return the links with their titles
	 */
	public String[][] getResults() {
		String[][] result = new String[links.size()][2];
		for (int i = 0; i < links.size(); i++) {
			result[i][0] = links.get(i).toString();
			result[i][1] = titles.get(i).toString();
		}

		return result;
	}
}
