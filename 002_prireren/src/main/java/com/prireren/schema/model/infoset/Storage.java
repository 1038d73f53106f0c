package com.prireren.schema.model.infoset;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**Storage class for XML infoset data
 */
public class Storage
{
	/**hash table locations*/
	protected HashMap locations = new HashMap();
	/**Vector of sources*/
	protected Vector sources = new Vector();

	/**Removes certain object and its childs from storage
	 * @param object root object to be removde
	 * @param buffer buffer used for vector of child objects
	 * @return location of deleted objects
	 */
	public Location removeObjectAndChilds(Object object, Vector buffer)
	{
		// The buffer ends up holding exactly the removed pairs, so passing it to addCollection
		// restores them.
		buffer.clear();
		Location rootLocation = getLocation(object);
		if (rootLocation == null)
			return null;
		// Matches are collected first and removed afterwards, because removing from the HashMap
		// key set while iterating over it would fail.
		Set keys = locations.keySet();
		Iterator iter = keys.iterator();
		while (iter.hasNext())
		{
			Object key = iter.next();
			Location keyLocation = getLocation(key);
			if (!rootLocation.getSource().equals(keyLocation.getSource()))
				continue;
			// A descendant shares the source and starts inside the range [start, start+length).
			// The object itself also falls in that range.
			if (keyLocation.getStartTagOffset() < rootLocation.getStartTagOffset())
				continue;
			if (keyLocation.getStartTagOffset() >= rootLocation.getStartTagOffset() + rootLocation.getLength())
				continue;
			buffer.addElement(new Pair(key, keyLocation));
		}
		iter = buffer.iterator();
		while (iter.hasNext())
		{
			Pair p = (Pair)iter.next();
			locations.remove(p.m_object);
		}
		return rootLocation;
	}

	/**Offset in source is changed
	 * @param source source
	 * @param offset initial offset value
	 * @param delta value changed
	 */
	public void offsetInSource(Source source, int offset, int delta)
	{
		Set keys = locations.keySet();
		Iterator iter = keys.iterator();
		while (iter.hasNext())
		{
			Object key = iter.next();
			Location location = getLocation(key);
			if (!source.equals(location.getSource()))
				continue;
			// Locations that end at or before the offset are left unchanged.
			if (location.getStartTagOffset() + location.getLength() <= offset)
				continue;
			// A location starting at or after the offset shifts entirely. One that encloses the
			// offset moves only its end tag. For example, with offset 100 and delta 5, an element
			// spanning 50..120 gets its end tag moved by 5, and one starting at 110 moves to 115.
			if (location.getStartTagOffset() >= offset)
			{
				location.setStartTag(location.getStartTagOffset()+delta, location.getStartTagLength());
				location.setEndTag(location.getEndTagOffset()+delta, location.getEndTagLength());
			}
			else
			{
				location.setEndTag(location.getEndTagOffset()+delta, location.getEndTagLength());
			}
		}
	}

	/**Adds vector of objects to storage
	 */
	public void addCollection(Vector buffer)
	{
		Iterator iter = buffer.iterator();
		while (iter.hasNext())
		{
			Pair p = (Pair)iter.next();
			locations.put(p.m_object, p.m_location);
		}
	}

	/**Removes vector of objects from storage
	 */
	public void removeCollection(Vector buffer)
	{
		Iterator iter = buffer.iterator();
		while (iter.hasNext())
		{
			Pair p = (Pair)iter.next();
			locations.remove(p.m_object);
		}
	}

	/**Gets the nearest object to specifed offest in source
	 * @param source source
	 * @param offset offset
	 * @return object for which certain offset is near its tag
	 */
	public Object getNearest(String source, int offset)
	{
		if (offset < 0)
			return null;
		int nearest = Integer.MAX_VALUE;
		Object o = null;
		int min = 0;
		Set keys = locations.keySet();
		Iterator iter = keys.iterator();
		while (iter.hasNext())
		{
			Object currentObject = iter.next();
			Location l = (Location)locations.get(currentObject);
			if (!l.getFormed())
				continue;
			// The argument is a String, so this calls Source.equals(String) and matches by system
			// ID.
			if (!l.getSource().equals(source))
				continue;
			// An offset inside a start tag or end tag returns that object at once.
			if (l.getStartTagOffset() <= offset && l.getStartTagOffset()+l.getStartTagLength() > offset)
				return currentObject;
			if (l.getEndTagOffset() <= offset && l.getEndTagOffset()+l.getEndTagLength() > offset)
				return currentObject;
			// Otherwise, the smallest element that encloses the offset is remembered.
			if (l.getStartTagOffset() <= offset && l.getStartTagOffset()+l.getLength() > offset)
			{
				if (l.getLength() < nearest)
				{
					min = l.getStartTagOffset();
					nearest = l.getLength();
					o= currentObject;
				}
			}
		}
		if (o == null)
			return null;
		int minNearest = Integer.MAX_VALUE;
		Object closest = null;

		// Among the elements starting inside that smallest element at or after the offset, the
		// nearest start is chosen. For example, with an offset of 50 in an element spanning
		// 40..100 and children starting at 60 and 80, the child at 60 is returned. If no such
		// child exists, the enclosing element is returned.
		iter = keys.iterator();
		while (iter.hasNext())
		{
			Object currentObject = iter.next();
			Location l = (Location)locations.get(currentObject);
			if (!l.getFormed())
				continue;
			if (!l.getSource().equals(source))
				continue;
			if (l.getStartTagOffset() < min || l.getStartTagOffset() >= min+nearest)
				continue;
			if (l.getStartTagOffset() < offset)
				continue;
			int d = l.getStartTagOffset() - offset;
			if (d < minNearest)
			{
				minNearest = d;
				closest = currentObject;
			}
		}
		if (closest != null)
			return closest;
		return o;
	}

	/**Gets source object
	 * @param systemId ID of source
	 * @return source object
	 */
	public Source getSource(String systemId)
	{
		// An existing equal source is reused, so repeated calls with one ID return the same
		// instance. A new source is created and registered only when none matches.
		Iterator iter = sources.iterator();
		while (iter.hasNext())
		{
			Source src = (Source)iter.next();
			if (src.equals(systemId))
				return src;
		}
		Source src = new Source(systemId);
		sources.addElement(src);
		return src;
	}

	/**Gets source object
	 * @param obj ID of source
	 * @return source object
	 */
	public Source getSource(Object obj)
	{
		Iterator iter = sources.iterator();
		while (iter.hasNext())
		{
			Source src = (Source)iter.next();
			if (src.equals(obj))
				return src;
		}
		Source src = new Source(obj);
		sources.addElement(src);
		return src;
	}

	/**Creates location object
	 * @return location object
	 */
	public Location createLocation()
	{
		// The location is created without a source, and setSource must be called before Storage
		// compares it.
		return new Location();
	}

	/**Creates location object
	 * @param systemId system ID of source for this location
	 * @return location object
	 */
	public Location createLocation(String systemId)
	{
		Location loc = new Location();
		loc.setSource(getSource(systemId));
		return loc;
	}

	/**Creates location object
	 * @param obj object ID of source for this location
	 * @return location object
	 */
	public Location createLocation(Object obj)
	{
		Location loc = new Location();
		loc.setSource(getSource(obj));
		return loc;
	}

	/**Creates location object
	 * @param source source object
	 * @return location object
	 */
	public Location createLocation(Source source)
	{
		Location loc = new Location();
		loc.setSource(source);
		return loc;
	}

	/**Gets location object
	 * @param key object ID
	 * @return location object
	 */
	public Location getLocation(Object key)
	{
		return (Location)locations.get(key);
	}

	/**Sets location object
	 * @param key object ID
	 * @param loc location object
	 */
	public void setLocation(Object key, Location loc)
	{
		locations.put(key, loc);
	}
}
