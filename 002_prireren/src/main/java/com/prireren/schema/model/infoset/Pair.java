package com.prireren.schema.model.infoset;

/**Helper class that represetns object and location pair
 */
public class Pair
{
	/**object*/
	public Object m_object;
	/**location*/
	public Location m_location;

	/**Constructor
	 * @param object certain object
	 * @param location location data
	 */
	public Pair(Object object, Location location)
	{
		// Storage uses m_object as the map key when a pair is put back or removed.
		m_object= object;
		m_location = location;
	}
}
