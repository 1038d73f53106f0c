/*
 * Inserts a processing instruction naming the connection file into an XML string, right after its
 * XML declaration when one is found, otherwise at the very start.
 */
package com.prireren.xmlstudio.xdb.dbmapping;

public class DBTools {
	public static String insertConnection(String value, String connectionFile) {
		int x = value.indexOf("<?xml"); //$NON-NLS-1$
		int y = x >= 0 ? value.indexOf("?>", x + 4) : -1; //$NON-NLS-1$
		StringBuffer strBuf = new StringBuffer();
		if (y >= 0) {
			// Using y + 2 keeps the closing "?>" of the declaration in the prefix.
			strBuf.append(value.substring(0, y + 2));
			strBuf.append("\n<?connection file=\"" + connectionFile + "\"?>"); //$NON-NLS-1$ //$NON-NLS-2$
			strBuf.append(value.substring(y + 2));
		} else {
			strBuf.append("<?connection file=\"" + connectionFile + "\"?>\n"); //$NON-NLS-1$ //$NON-NLS-2$
			strBuf.append(value);
		}
		return strBuf.toString();
	}
}
