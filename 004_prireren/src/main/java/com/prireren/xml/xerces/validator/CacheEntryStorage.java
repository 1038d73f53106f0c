package com.prireren.xml.xerces.validator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class holds entries used to determine whether
 * or not some schema has been modified since last time. The check state is 
 * reset upon calling {@link #invalidate()}. The storage can also be <b>cleared</b>,
 * which removes all entries.
 */
public class CacheEntryStorage {
		
	/** the known schema entries */
	private List entries = new ArrayList();

	/** 
	 * Pending entries, emptied by {@link #invalidate()}.
	 */	
	private List pending = new ArrayList();

	/**
	 * Call to reset the check timestamp of all cache entries. This does not clear the cache.
	 */
	public void invalidate() {
		/* starting over */
		pending.clear();
		Iterator it = entries.iterator();
		CacheEntry entry;
		while(it.hasNext()) {
			entry = (CacheEntry) it.next();
			entry.lastChecked = 0;
		}
	}

	/**
	 * Call to remove all entries.
	 */
	public void clear() {
		entries.clear();
	}

	/**
	 * Registers a location as a cache entry, or updates the timestamp of a known one.
	 * @param schemaextLocation the location of the schema
	 * @return <code>true</code> if the record is new or updated.
	 */
	public boolean updateEntry(String schemaextLocation) {
		// Each call reads the current timestamp from the source. An unreadable location never
		// matches a stored entry, so it is appended again and true is returned on every call.
		CacheEntry entry = new CacheEntry(schemaextLocation);
		int index = entries.indexOf(entry);
		// brand new entry?
		if ( index == -1) {
			entries.add(entry);
			return true;
		} else {
			CacheEntry stored = (CacheEntry) entries.get(index);
			// Example: stored 1000, read 1000 returns false. Stored 1000, read 2000 updates the
			// stored value and returns true.
			if (stored.lastModified == entry.lastModified) {
				return false;
			} else {
				stored.lastModified = entry.lastModified;
				return true;
			}
		}
	}

	/**
	 * Removes the entry for the location if its resource has been modified since it was stored.
	 * @param schemaLocation the URL of a resource to remove from cache
	 * @return true if an entry was found and removed
	 */
	public boolean removeObsolete(String schemaLocation) {
		if (schemaLocation == null) {
			return false;
		}
		CacheEntry entry = new CacheEntry(schemaLocation);
		int index = entries.indexOf(entry);
		// not cached
		if ( index == -1) {
			return false;
		}
			// A source that reports no timestamp gives 0 both times, so it is never taken as
			// modified.
			if (((CacheEntry)entries.get(index)).lastModified == entry.lastModified) {
				return false;
			} else {
				entries.remove(index);
				return true;
			}
	}

}
