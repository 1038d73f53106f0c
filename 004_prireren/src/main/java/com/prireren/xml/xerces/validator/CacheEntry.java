package com.prireren.xml.xerces.validator;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Stores basic info on a schema in the cache. The signature is the last
 * modification timestamp on the URL that loaded the schema.
 * This class is package protected.
 */
class CacheEntry {

	/* the location of the schema */
	String location;
	
	/* a timestamp representing the last modification on the schema */
	long lastModified; 

	/* a timestamp the designates when this entry was last checked */
	long lastChecked = 0;

	/**
	 * Constructor. 
	 * @param location the systemID of the schema
	 */
	public CacheEntry(String location) {
		this.location = location;
		// Every construction opens a connection to the location.
		refresh();
	}

	/**
	 * Reads the last modification timestamp of the location. An empty location gets -1;
	 * a location that can't be accessed is dropped.
	 */
	protected void refresh() {
		if (location == null || location.length() ==0) {
			lastModified = -1;
			return;
		}
		try {
			// URLConnection reports 0 when the timestamp is unknown. On failure the location
			// becomes null, and such an entry equals no other entry.
			URLConnection connection = new URL(location).openConnection();
			try {
				lastModified = connection.getLastModified();
			} finally {
				if (connection instanceof HttpURLConnection) {
					((HttpURLConnection) connection).disconnect();
				} else {
					try {
						connection.getInputStream().close();
					} catch (IOException ignored) {
						/* nothing to release */
					}
				}
			}
		} catch (Exception e) {
			/* ignore, should result in a non-found schema */
			location = null;
		}
	}

	/**
	 * Compares the locations only.
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o) {
		// Only meant for other CacheEntry objects. Entries with a null location never match, not
		// even themselves.
		CacheEntry obj = (CacheEntry) o; 
		if (obj.location == null || this.location == null) {
			return false;
		}
		return this.location.equals(obj.location);
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return new StringBuffer()
			.append("CacheEntry ")
			.append(location)
			.append("  ")
			.append(lastModified)
			.toString();
	}

}
