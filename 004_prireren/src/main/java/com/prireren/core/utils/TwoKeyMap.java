package com.prireren.core.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * TwoKeyMap class provides a structure equivalent to
 * two-dimensional array with the following difference:
 * each group of properties is associated with any unique string 
 * (not necessary an integer) . Each individual property is identified 
 * with its unique name within the group and can hold any Java object.
 */

public class TwoKeyMap
{
	/** Group collection */
	private Map groups;

	//************************************************************************************
	/**
	 *	Constructor. 
	 */
	public TwoKeyMap()
	{
		groups = new HashMap( 20 );
	}

	//************************************************************************************
	/** 
	 * Get the property value given parameter group key and its key.
	 * @param groupKey Group key.
	 * @param parameterKey Parameter key.
	 * @return Parameter value (which can be <code>null</code>) 
	 * or <code>null</code> if the group or key is undefined.
	 */
	public Object getValue( Object groupKey, Object parameterKey ) 
	{
		if( groupKey == null || parameterKey == null )
			return null;

		Object obj = groups.get( groupKey );
		if( obj == null ) 
			return null;
		else
		{
			Map parameters = (Map) obj;
			// A null result does not distinguish a missing key from a key stored with a null
			// value.
			return( parameters.get( parameterKey ));
		}
	}

	//************************************************************************************
	/** 
	 * Set parameter by its name and group.
	 * @param groupKey Group key.
	 * @param parameterKey Parameter key.
	 * @param value Parameter value, which can be <code>null</code> 
	 */
	public void setValue( Object groupKey, Object parameterKey, Object value ) 
	{
		if( groupKey == null || parameterKey == null )
			throw new RuntimeException( "Neither group key nor parameter key should be null." );

		Object obj = groups.get( groupKey );
		Map parameters;
		// The first write to a group creates its parameter map.
		if( obj == null )
		{
			parameters = new HashMap();
			groups.put( groupKey, parameters );
		}
		else
		{
			parameters = (Map) obj;
		}
		parameters.put( parameterKey, value );
	}

	//************************************************************************************
	/** 
	 * Get the property value given group key and its key.
	 * @param groupKey Group key.
	 * @param parameterKey Parameter key.
	 * @return Parameter value or <code>null</code> if the 
	 * parameters is not defined or not a string.
	 */
	public String getAsString( Object groupKey, Object parameterKey ) 
	{
		Object obj = getValue( groupKey, parameterKey );

		// Non-string values are reported as null, the same as absent ones.
		if( obj instanceof String )
			return( (String) obj );

		return null;
	}

}
