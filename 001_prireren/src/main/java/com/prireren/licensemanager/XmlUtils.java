package com.prireren.licensemanager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * @brief utility functions
 */

public final class XmlUtils {

	/**
	 * @brief replace all occurences of certain string in another string
	 * @param text
	 *            source text
	 * @param subText
	 *            value to replace
	 * @param replace
	 *            replacement
	 * @return replaced text
	 */
	public static String replaceAll(String text, String subText, String replace) {
		// subText must be non-empty; an empty one matches at the same index forever. Example:
		// replaceAll("a-b-c", "-", "+") gives "a+b+c".
		int oldIndex = 0;
		StringBuffer sb = new StringBuffer();

		while (true) {
			// find occurency of value to replace
			int index = text.indexOf(subText, oldIndex);
			if (index < 0) break;

			// append original value and replacement
			sb.append(text.substring(oldIndex, index));
			sb.append(replace);

			// continue searching in original string
			oldIndex = index + subText.length();
		}

		// append unchanged reminder
		sb.append(text.substring(oldIndex));
		return sb.toString();
	}

	/**
	 * @brief parse document from input stream
	 * @param source
	 *            source of xml data
	 * @return Document document
	 * @throws Exception
	 * @see Document
	 */
	public static Document parseDocument(InputSource source) throws Exception {
		// Disabling external entities keeps the parser from loading files or URLs referenced from
		// the stored document.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// external entities are not resolved
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setExpandEntityReferences(false);
		return factory
			.newDocumentBuilder()
			.parse(source);
	}

	/**
	 * @return new xml document
	 * @see Document
	 */
	public static Document newDocument2() throws ParserConfigurationException {
		// The new document has no root element.
		return DocumentBuilderFactory.newInstance()
			.newDocumentBuilder()
			.newDocument();
	}

	/**
	 * @param stream
	 *            source input stream
	 * @return content of the input stream as binary array
	 */
	public static byte[] readStream(InputStream stream) throws IOException {
		ByteArrayOutputStream outStream =
			new ByteArrayOutputStream();
		byte[] data = new byte[256];
		while (true) {
			int len = stream.read(data);
			// Reads until end of stream; the stream is left open for the caller.
			if (len < 0) break;
			outStream.write(data, 0, len);
		}
		return outStream.toByteArray();
	}

	/**
	 * @brief parse list of byte values (decimal or hexadecimal) sparated by
	 *     commas
	 * @param text
	 *            text list
	 * @return array of bytes
	 */
	public static byte[] parseByteList(String text) {
		// check source string
		if (text == null) return null;
		if (text.length() == 0) return new byte[0];

		/* tokenize input text by values/commas */
		StringTokenizer st = new StringTokenizer(text, ",");

		// parsed values; each value takes at least one character and a comma
		byte[] bytes = new byte[text.length() / 2 + 1];
		int n = 0;
		while (st.hasMoreTokens()) {
			// next value in list (decimal or hexadecimal)
			String token = st.nextToken().trim();
			// Only a lowercase "0x" prefix is recognized; "0X10" makes parseInt throw.
			// StringTokenizer skips empty tokens, so "1,,2" yields two bytes.
			int v = token.startsWith("0x")?
					Integer.parseInt(token.substring(2), 16):
					Integer.parseInt(token);

			// chack for value overflow
			if (v < -128 || v > 255) throw new NumberFormatException(token);

			// add decoded value
			bytes[n] = (v < 0)? (byte)v:(byte)(v & 0x7f);
			if (v > 127) bytes[n] |= 0x80;
			n++;
		}

		// if there are unneeded elements, remove them
		if (n < bytes.length) {
			byte[] dest = new byte[n];
			System.arraycopy(bytes, 0, dest, 0, n);
			bytes = dest;
		}
		return bytes;
	}

	/**
	 * @brief check if values form list of decimal or hexadecimal values separated
	 * 	by commas are among values saved in given array
	 * @param values
	 *            array of values
	 * @param text
	 *            text list of values
	 * @return true, if values match
	 */
	public static boolean containsValue(int[] values, String text) {
		// check source values
		if (values == null || text == null || values.length == 0) return false;

		/* tokenize input text by values/commas */
		StringTokenizer st = new StringTokenizer(text, ",");
		while (st.hasMoreTokens()) {
			// next value in list (decimal or hexadecimal)
			String token = st.nextToken().trim();
			// Returns at the first listed value found in the array. A malformed token throws
			// NumberFormatException only if it is reached before a match.
			int k = token.startsWith("0x")?
				Integer.parseInt(token.substring(2), 16): Integer.parseInt(token);

			// search value in given array
			for (int i = 0; i < values.length; i++) {
				// return, if matched
				if (k == values[i]) return true;
			}
		}
		return false;
	}

	/**
	 * @param a
	 *            array
	 * @param index
	 *            element index to return
	 * @return element of array or null, if index out of range
	 */
	public static Object getElement(Object[] a, int index) {
		if (index < 0 || a == null ||
				index >= a.length ) return null;
		return a[index];
	}

	/**
	 * @brief get text of a xml node text; works assumption that node is a
	 *    tag and node value is in its child node
	 * @param node
	 *            parent node from which data should be received
	 * @param nullValue
	 *            value to return if value of node has not been set
	 * @return value of xml node
	 * @see Node
	 */
	public static String getNodeText(Node node, String nullValue) {

		if(node == null ||
				node.getNodeType() != Node.ELEMENT_NODE) return nullValue;
		if (node.getChildNodes().getLength() == 0) return nullValue;
		// Only the first child's value is returned. Text split by a comment or CDATA section is
		// cut short, and an element as first child gives null.
		return node.getChildNodes().item(0).getNodeValue();

	}

	/**
	 * @brief get value of xml node child
	 * @param node
	 *            parent node from which data should be received
	 * @param childName
	 *            name of child node
	 * @param nullValue
	 *            value to return if value of node has not been set
	 * @return value of xml node
	 * @see Node
	 */
	public static String getChildText(Node node, String childName, String nullValue) {
		if(node == null ||
				node.getNodeType() != Node.ELEMENT_NODE ||
				childName == null) return nullValue;
		NodeList nodes = node.getChildNodes();

		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i).getNodeType() != Node.ELEMENT_NODE) continue;

			// The first element child whose name matches exactly, case-sensitive, wins.
			if (childName.equals(nodes.item(i).getNodeName())) {
				return getNodeText(nodes.item(i), nullValue);
			}
		}

		return nullValue;
	}

	/**
	 * @brief get xml child node
	 * @param node
	 *            parent node
	 * @param childName
	 *            name of child node
	 * @return xml node with specified name
	 * @see Node
	 */
	public static Node getChildNode(Node node, String childName) {
		if(node == null ||
				node.getNodeType() != Node.ELEMENT_NODE ||
				childName == null) return null;
		NodeList nodes = node.getChildNodes();

		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i).getNodeType() != Node.ELEMENT_NODE) continue;

			if (childName.equals(nodes.item(i).getNodeName())) {
				return nodes.item(i);
			}
		}

		return null;
	}

}
