/*
 * Writes a schema component tree back out as XML text. It can write to a Writer, and
 * serializeToFile uses that form to produce files, or append to a StringBuffer while recording a
 * Location with start- and end-tag spans for every component it emits. writeComponent and
 * appendComponent dispatch on the component ID: comments, processing instructions and
 * appinfo/documentation items get their own writers, and every other component becomes a tag
 * carrying the XML Schema prefix, namespace declarations (schema element only) and its properties,
 * with its children written recursively. Indentation comes from the shared depth field, which
 * serialize resets, so one instance should run one serialization at a time.
 */
package com.prireren.schema.writer;

import com.prireren.schema.model.XSAnnotationItem;
import com.prireren.schema.model.XSLink;
import com.prireren.schema.model.XSNamespace;
import com.prireren.schema.model.XSObject;
import com.prireren.schema.model.XSSchema;
import com.prireren.schema.model.impl.AnnotationItem;
import com.prireren.schema.model.impl.Comment;
import com.prireren.schema.model.impl.Component;
import com.prireren.schema.model.impl.Constants;
import com.prireren.schema.model.impl.ProcessInstraction;
import com.prireren.schema.model.impl.Schema;
import com.prireren.schema.model.infoset.Location;
import com.prireren.schema.model.infoset.Pair;
import com.prireren.schema.model.infoset.Source;
import com.prireren.schema.model.infoset.Storage;
import com.prireren.schema.model.property.AbstractProp;
import com.prireren.schema.net.URILocation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.xml.sax.Attributes;

public class Serializer {

	public static final String DEFAULT_TAB_CONTENT = "    ";
	public static final boolean DEFAULT_FORMATTING = true;

	/**
	 * tabContent, formatting and prefixLine are read on every indent; when formatting is off, no
	 * indentation or line breaks are emitted at all.
	 */
	protected String tabContent = DEFAULT_TAB_CONTENT;
	protected boolean formatting = DEFAULT_FORMATTING;
	protected String prefixLine = "";
	/**
	 * Nesting level of the component being written; raised around children and lowered before the
	 * closing tag.
	 */
	protected int depth = 0;

	public void setTabContent(String str) {
		tabContent = str;
	}

	public void setPrefixLineContent(String str) {
		prefixLine = str;
	}

	public void setFormating(boolean form) {
		formatting = form;
	}


	protected void writeLinks(XSLink[] locators, String path, HashMap visitedLink) throws IOException {

		for (int idx = 0; idx < locators.length; idx++)
			writeLink(locators[idx], path, visitedLink);
	}

	/**
	 * Each schema is written at most once: visitedLink is keyed by schema object and filled before
	 * writing, so cyclic or repeated imports stop here. Links without a loaded schema are skipped.
	 */
	protected void writeLink(XSLink linked, String path, HashMap visitedLink) throws IOException {

		XSSchema sch = linked.getSchema();
		if ( sch == null )
			return;

		if ( visitedLink.get(sch) != null )
			return;

		visitedLink.put(sch, sch);

		// Reduces the current file's URL to its directory. For example, path /a/b/x.xsd gives
		// file:/a/b/x.xsd, which is trimmed to file:/a/b/, the base against which URILocation
		// resolves the link location.
		URL baseUrl = new File(path).toURL();
		String bstring = baseUrl.toString();
		if ( !bstring.endsWith("/"))
			bstring = bstring.substring(0, bstring.lastIndexOf('/') + 1);
		String loc = linked.getLocation();
		URILocation resolved = new URILocation(loc, bstring);
		// A link that resolves to any non-file URL is not written, and its own links are not
		// followed either.
		URL url = new URL(resolved.getAbsoluteURI());
		// only local files can be written
		if ( !url.getProtocol().equals("file"))
			return;
		writeSchema(sch, url.getFile(), visitedLink);
	}

	/**
	 * Missing parent directories are created first. The output is UTF-8 with an XML declaration
	 * ended by CRLF.
	 */
	protected void writeSchema(XSSchema sch, String path, HashMap visitedLink) throws IOException {
		File f = new File(path);
		File dir = f.getParentFile();
		if ( dir != null && !dir.exists())
			dir.mkdirs();
		FileOutputStream fos = new FileOutputStream(path);
		try {
		OutputStreamWriter out = new OutputStreamWriter(fos, "UTF-8");
		out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n");
		serialize(sch, out);
		// Closing the OutputStreamWriter flushes the encoded text; the finally block still closes
		// the file stream if serialization throws.
		out.close();
		} finally {
		fos.close();
		}

		// Linked schemas are written only after this file is closed, in the order imports,
		// includes, redefines, each resolved relative to this file's path.
		writeLinks( sch.getImport(), path, visitedLink);
		writeLinks( sch.getInclude(), path, visitedLink);
		writeLinks( sch.getRedefine(), path, visitedLink);
	}

	public void serializeToFile(XSSchema sch, String path) throws IOException {

		writeSchema(sch, path, new HashMap());
	}

	public void serialize(XSObject component, Writer out) throws IOException {
		depth = 0;
		writeComponent((Component) component, out);
	}

	/**
	 * Every recorded position is offset plus the buffer length at that point, so text already in
	 * out is counted and offset shifts all spans. One Pair per emitted component is added to
	 * locations, in document order.
	 */
	public void serialize(XSObject component, StringBuffer out, Storage storage, Source source, Vector locations, int offset) {
		depth = 0;
		appendComponent((Component) component, out, storage, source, locations, offset);
	}

	/**
	 * Writes prefixLine followed by depth copies of tabContent; for example, depth 2 with the
	 * default tab gives prefixLine plus eight spaces.
	 */
	protected void writeIndent(Writer out) throws IOException {
		if (formatting) {
			out.write(prefixLine);
			for (int idx = 0; idx < depth; idx++)
				out.write(tabContent);
		}

	}

	protected void appendIndent(StringBuffer out) {
		if (formatting) {
			out.append(prefixLine);
			for (int idx = 0; idx < depth; idx++)
				out.append(tabContent);
		}

	}

	/**
	 * The prefix bound to the XML Schema namespace in the root schema is used; a null or empty
	 * prefix gives an unprefixed name, for example xs gives <xs:element.
	 */
	protected void writeTagName(Component component, Writer out, String before, String after) throws IOException {
		out.write(before);
		String prefix = component.getRoot().getNamespacesLow().resolvePrefix("http://www.w3.org/2001/XMLSchema");
		if (prefix != null && prefix.length() > 0)
			out.write(prefix + ':');
		out.write(component.getComponentTagName());
		out.write(after);
	}

	public void writeTag(Component component, StringBuffer out, String before, String after) {
		out.append(before);
		String prefix = component.getRoot().getNamespacesLow().resolvePrefix("http://www.w3.org/2001/XMLSchema");
		if (prefix != null && prefix.length() > 0)
			out.append(prefix + ':');
		out.append(component.getComponentTagName());
		out.append(after);
	}

	/**
	 * Properties with a null value are omitted entirely. Values are escaped but names are written
	 * as stored.
	 */
	protected void writeProperties(Component component, Writer out) throws IOException {
		Iterator iter = component.getPropertiesCollection().iterator();
		while (iter.hasNext()) {
			AbstractProp prop = (AbstractProp) iter.next();
			String name = prop.getName();
			String text = prop.getValue();
			if ( text == null )
				continue;
			out.write( " " + name + "=\"" + escapeXml(text) + "\"");
		}
	}

	public void writeAttributes(Component component, StringBuffer out) {
		Iterator iter = component.getPropertiesCollection().iterator();
		while (iter.hasNext()) {

			AbstractProp prop = (AbstractProp) iter.next();
			String name = prop.getName();
			String text = prop.getValue();
			if ( text == null )
				continue;
			out.append( " " + name + "=\"" + escapeXml(text) + "\"");
		}
	}

	/**
	 * Rebuilds stored annotation content. Text nodes are escaped, and element nodes get the prefix
	 * the schema binds to their namespace plus their attributes by qualified name. No indentation
	 * or line breaks are added, so the content comes out as stored.
	 */
	protected void writeAnnotationNode(Schema schema, XSAnnotationItem.XSAnnotationItemNode item, Writer out) throws IOException {
		if ( item instanceof XSAnnotationItem.XSAnnotationItemNodeText ) {
			out.write( escapeXml( ((XSAnnotationItem.XSAnnotationItemNodeText)item).getText()));
			return;
		}

		XSAnnotationItem.XSAnnotationItemNodeElement node = (XSAnnotationItem.XSAnnotationItemNodeElement)item;
		String prefix = schema.getNamespacesLow().resolvePrefix(node.getNamespace());
		out.write("<");
		if (prefix != null && prefix.length() > 0)
			out.write(prefix + ':');
		out.write(node.getLocalName());

		Attributes attributes = node.getAttributes();
		for ( int i = 0; i < attributes.getLength(); i++) {
			out.write(" "+attributes.getQName(i)+"=\"" + escapeXml(attributes.getValue(i))+ "\"");
		}
		// An element with no children is written self-closing; otherwise the children are written
		// recursively and the element is closed with the same prefix.
		XSAnnotationItem.XSAnnotationItemNode[] childs = item.getChilds();
		if ( childs.length == 0 ) {
			out.write("/>");
			return;
		}

		out.write(">");
		for ( int idx = 0; idx < childs.length; idx++) {
			writeAnnotationNode(schema, childs[idx], out);
		}


		out.write("</");
		if (prefix != null && prefix.length() > 0)
			out.write(prefix + ':');
		out.write(node.getLocalName() + ">");

	}

	protected void appendAnnotationNode(Schema schema, XSAnnotationItem.XSAnnotationItemNode item, StringBuffer out) {
		if ( item instanceof XSAnnotationItem.XSAnnotationItemNodeText ) {
			out.append( escapeXml( ((XSAnnotationItem.XSAnnotationItemNodeText)item).getText()));
			return;
		}

		XSAnnotationItem.XSAnnotationItemNodeElement node = (XSAnnotationItem.XSAnnotationItemNodeElement)item;
		String prefix = schema.getNamespacesLow().resolvePrefix(node.getNamespace());
		out.append("<");
		if (prefix != null && prefix.length() > 0)
			out.append(prefix + ':');
		out.append(node.getLocalName());

		Attributes attributes = node.getAttributes();
		for ( int i = 0; i < attributes.getLength(); i++) {
			out.append(" "+attributes.getQName(i)+"=\"" + escapeXml(attributes.getValue(i))+ "\"");
		}
		XSAnnotationItem.XSAnnotationItemNode[] childs = item.getChilds();
		if ( childs.length == 0 ) {
			out.append("/>");
			return;
		}

		out.append(">");
		for ( int idx = 0; idx < childs.length; idx++) {
			appendAnnotationNode(schema, childs[idx], out);
		}


		out.append("</");
		if (prefix != null && prefix.length() > 0)
			out.append(prefix + ':');
		out.append(node.getLocalName() + ">");

	}


	/**
	 * Comment text and processing-instruction data are written raw, without escaping.
	 */
	protected void writeComment(Comment component, Writer out) throws IOException {
		writeIndent(out);
		out.write( "<!--" + component.getText() + "-->");
		if (formatting)
			out.write("\r\n");
	}

	protected void writeProcessInstruction(ProcessInstraction component, Writer out) throws IOException {
		writeIndent(out);
		out.write( "<?" + component.getTarget() + " " + component.getData() + "?>");
		if (formatting)
			out.write("\r\n");
	}

	protected void writeAnnotationItem(AnnotationItem component, Writer out) throws IOException {
		writeIndent(out);

		writeTagName(component, out, "<", "");
		writeProperties(component, out);

		XSAnnotationItem.XSAnnotationItemNode[] childs = component.getRootNode().getChilds();
		if ( childs.length == 0 ) {
			out.write("/>");
			if (formatting)
				out.write("\r\n");
			return;
		}

		out.write(">");

		for ( int idx = 0; idx < childs.length; idx++) {
			writeAnnotationNode(component.getRoot(), childs[idx], out);
		}

		writeTagName(component, out, "</", ">");
		if (formatting)
			out.write("\r\n");
	}

	/**
	 * The location records only the comment itself: curlen is taken after the indent and the span
	 * ends before the newline. For example, with offset 100, a buffer length of 20 after the
	 * indent and the text x, both start and end are (120, 8).
	 */
	protected void appendComment(Comment component, StringBuffer out, Storage storage, Source source, Vector locations, int offset) {
		Location loc = storage.createLocation(source);
		Pair p = new Pair(component, loc);
		locations.addElement(p);
		appendIndent(out);
		int curlen = out.length();
		out.append("<!--" + component.getText() + "-->");
		loc.setStartTag(offset + curlen, out.length() - curlen);
		loc.setEndTag(offset + curlen, out.length() - curlen);
		if (formatting)
			out.append("\r\n");
	}

	protected void appendProcessInstruction(ProcessInstraction component, StringBuffer out, Storage storage, Source source, Vector locations, int offset) {
		Location loc = storage.createLocation(source);
		Pair p = new Pair(component, loc);
		locations.addElement(p);
		appendIndent(out);

		int curlen = out.length();
		out.append("<?" + component.getTarget() + " " + component.getData() + "?>");
		loc.setStartTag(offset + curlen, out.length() - curlen);
		loc.setEndTag(offset + curlen, out.length() - curlen);
		if (formatting)
			out.append("\r\n");
	}

	/**
	 * Mirrors writeAnnotationItem but records spans. The start span covers the opening tag through
	 * its attributes, and for an empty item both spans cover the single self-closing tag.
	 */
	protected void appendAnnotationItem(AnnotationItem component, StringBuffer out, Storage storage, Source source, Vector locations, int offset) {

		Location loc = storage.createLocation(source);
		Pair p = new Pair(component, loc);
		locations.addElement(p);

		appendIndent(out);
		int curlen = out.length();
		writeTag(component, out, "<", "");
		writeAttributes(component, out);
		XSAnnotationItem.XSAnnotationItemNode[] childs = component.getRootNode().getChilds();
		if ( childs.length == 0 ) {
			out.append("/>");
			loc.setStartTag(offset + curlen, out.length() - curlen);
			loc.setEndTag(offset + curlen, out.length() - curlen);

			if (formatting)
				out.append("\r\n");
			return;
		}

		out.append(">");
		// The start span ends at the closing angle bracket, so annotation content lies between the
		// start and end spans and is not recorded separately.
		loc.setStartTag(offset + curlen, out.length() - curlen);

		for ( int idx = 0; idx < childs.length; idx++) {
			appendAnnotationNode(component.getRoot(), childs[idx], out);
		}

		// The end span is the closing tag alone. There is no indent before it, because annotation
		// content is written inline.
		int curlen2 = out.length();
		writeTag(component, out, "</", ">");
		loc.setEndTag(offset + curlen2, out.length() - curlen2);
		if (formatting)
			out.append("\r\n");
	}

	/**
	 * Writes one xmlns attribute per declared namespace; a null prefix produces a default
	 * namespace declaration xmlns="...".
	 */
	public void writeNamespaces(Component component, StringBuffer out) {
		// only the schema element declares namespaces
		if ( component.getComponentID() != Constants.ID_SCHEMA )
			return;
		XSNamespace[] namespaces = ((Schema)component).getNamespaces();
		for ( int i = 0; i < namespaces.length; i++ ) {
			if ( namespaces[i].getPrefix() != null )
				out.append(" xmlns:" + namespaces[i].getPrefix());
			else
				out.append(" xmlns");
			out.append("=\"" + namespaces[i].getNamespace() + "\"");
		}
	}

	/**
	 * The Pair for a component is added before its children are processed, so locations lists
	 * parents before descendants.
	 */
	protected void appendComponent(Component component, StringBuffer out, Storage storage, Source source, Vector locations, int offset) {

		switch ( component.getComponentID() ) {
			case Constants.ID_COMMENT : // comment
				appendComment( (Comment)component, out, storage, source, locations, offset);
				return;
			case Constants.ID_PI : // processing instruction
				appendProcessInstruction( (ProcessInstraction)component, out, storage, source, locations, offset);
				return;
			case Constants.ID_APPINFO :
			case Constants.ID_DOCUMENTATION : // annotation items
				appendAnnotationItem( (AnnotationItem)component, out, storage, source, locations, offset);
				return;
		}

		Location loc = storage.createLocation(source);
		Pair p = new Pair(component, loc);
		locations.addElement(p);
		appendIndent(out);
		// curlen is taken after the indent, so the start span begins at the opening angle bracket
		// rather than the line start.
		int curlen = out.length();
		writeTag(component, out, "<", "");
		writeNamespaces(component, out);
		writeAttributes(component, out);
		Component[] childs = component.getContent();
		if ( childs.length == 0 ) {
			out.append("/>");
			loc.setStartTag(offset + curlen, out.length() - curlen);
			loc.setEndTag(offset + curlen, out.length() - curlen);
			if (formatting)
				out.append("\r\n");
			return;
		}

		out.append(">");
		loc.setStartTag(offset + curlen, out.length() - curlen);
		if (formatting)
			out.append("\r\n");

		// Children are indented one level deeper; depth is lowered before the closing indent so
		// the closing tag lines up with the opening tag.
		depth++;
		for ( int idx = 0; idx < childs.length; idx++) {
			appendComponent(childs[idx], out, storage, source, locations, offset);
		}
		depth--;

		appendIndent(out);
		int curlen2 = out.length();
		writeTag(component, out, "</", ">");
		loc.setEndTag(offset + curlen2, out.length() - curlen2);
		if (formatting)
			out.append("\r\n");

	}

	/**
	 * Same layout as appendComponent, but writes to a Writer and records no locations; the schema
	 * element's namespace declarations are written inline here.
	 */
	protected void writeComponent(Component component, Writer out) throws IOException {

		switch ( component.getComponentID() ) {
			case Constants.ID_COMMENT : // comment
				writeComment( (Comment)component, out);
				return;
			case Constants.ID_PI : // processing instruction
				writeProcessInstruction( (ProcessInstraction)component, out);
				return;
			case Constants.ID_APPINFO :
			case Constants.ID_DOCUMENTATION : // annotation items
				writeAnnotationItem( (AnnotationItem)component, out);
				return;
		}

		writeIndent(out);

		writeTagName(component, out, "<", "");
		// only the schema element declares namespaces
		if ( component.getComponentID() == Constants.ID_SCHEMA ) {
			XSNamespace[] namespaces = ((Schema)component).getNamespaces();
			for ( int i = 0; i < namespaces.length; i++ ) {
				if ( namespaces[i].getPrefix() != null )
					out.write(" xmlns:" + namespaces[i].getPrefix());
				else
					out.write(" xmlns");
				out.write("=\"" + namespaces[i].getNamespace() + "\"");
			}
		}
		writeProperties(component, out);
		Component[] childs = component.getContent();
		if ( childs.length == 0 ) {
			out.write("/>");
			if (formatting)
				out.write("\r\n");
			return;
		}

		out.write(">");
		if (formatting)
			out.write("\r\n");

		depth++;
		for ( int idx = 0; idx < childs.length; idx++) {
			writeComponent( childs[idx], out);
		}
		depth--;

		writeIndent(out);

		writeTagName(component, out, "</", ">");
		if (formatting)
			out.write("\r\n");

	}

	/**
	 * Same replacement as Utils.escape: the five XML special characters become entity references,
	 * and null becomes an empty string.
	 */
	protected static String escapeXml(String s) {
	    StringBuffer str = new StringBuffer();
	    int len = (s != null) ? s.length() : 0;
	    for (int i = 0; i < len; i++) {
	        char ch = s.charAt(i);
	        switch (ch) {
	        case '<': {
	            str.append("&lt;");
	            break;
	        }
	        case '>': {
	            str.append("&gt;");
	            break;
	        }
	        case '&': {
	            str.append("&amp;");
	            break;
	        }
	        case '"': {
	            str.append("&quot;");
	            break;
	        }
	        case '\'': {
	            str.append("&apos;");
	            break;
	        }
	        default: {
	            str.append(ch);
	        }
	        }
	    }
	    return str.toString();

	}

}
