package com.prireren.core.utils;

import java.util.List;

/**
 * Pairs a string key with a value. Equality and hash code use only id, so pairs with the same key
 * and different values are equal.
 */
public class KeyValuePair
{
	public String id;
	public Object value;
	public String epart;
	public String apart;
	
	/** precalculated key info,
	 * if not present the corresponding mark is -1 
	 * <pre>
	 * idx	meaning
	 * 0	position of ':' before '@'
	 * 1	position of the last '/'
	 * 2	position of the '@'
	 * 3	position of ':' after '@'
	 * 4	kind of '*' before '@': 0x10 no ':' before it, 0x20 first after ':', 0x30 further ones
	 * 5	0xFF if '*' occurs after '@'
	 * 6	not used
	 * </pre> 
	 */
	private int[] marks = new int[] {-1,-1,-1,-1,-1,-1,-1};
	private int idLength = 0; 
	public KeyValuePair( String akey, Object avalue)
	{
		this.id = akey;
		this.value = avalue;
		idLength = akey.length();
		// marks are computed once, here. Reassigning the public id later leaves them describing
		// the old key.
		calculate( id, marks, id.length());
		// Only a key with '@' at index 2 or later gets epart and apart; otherwise both stay null.
		// A '/' just before the '@' ("e/@a") is left out of epart.
		if ( marks[2] >= 2 )
		{
			epart = akey.substring( 0, (akey.charAt( marks[2] - 1 ) == '/') ? marks[2] - 1 : marks[2] );
			apart = akey.substring( marks[2] + 1 );
		}
	}
	public boolean equals( Object other )
	{
		if( !(other instanceof KeyValuePair) )
			return false;
		return id.equals( ((KeyValuePair) other).id ); 
	}
	public int hashCode()
	{
		return id.hashCode();
	}
	/** checks whether this key, used as a mask, matches the given real key
	 */
	public boolean compareAsMask( String arealKey )
	{
		if( arealKey == null)
			return false;
		// A key without any '*' is never a mask, so even an identical real key gives false.
		if ( (marks[4] == -1) && (marks[5] == -1) )
			return false; //we are non-pattern key
		
		int[] cmk = {-1,-1,-1,-1,-1,-1,-1}; //calculate mark here
		int arl = arealKey.length();
		calculate( arealKey, cmk, arl );
		// Both keys without '@'. A ':' present in one key and absent in the other rules out a
		// match.
		if ( (marks[2] < 0) && (cmk[2] < 0) ) //job for first part
		{
			//	#1,1 id:id either side could be MASK
			//	#1,2 *:id right to ':'
			//	#1,3 *:SUBMASK right subpart
			//	#1,4 *:*
			//	#1,5 id:* left to phase ':'
			//	#1,10 should we support  '*' without ':'?
			if( (cmk[0] != marks[0]) && ((cmk[0] == -1) || (marks[0] == -1)) )
				return false;
			
			// Real key has no ':' and our only '*' comes before any ':', so it matches without
			// comparing characters.
			if( (cmk[0] < 0) && (marks[4] == 0x10) )
				return true; //*:atail - we are the only MASK here
			
			// 0x30 means a second '*' was seen after a ':', as in "*:*", so any real key with ':'
			// past index 0 matches.
			if( (cmk[0] > 0) && (marks[4] == 0x30) ) //*:*- we accept any  
				return true;

			//*: xxx - really compare tails after ':'
			return matchTail( cmk, arealKey, arl );
			
		} else if ( (marks[2] > 0) && (cmk[2] > 0) ) //mask for entity@action perhaps
		{
			//	#2,1 e:a*
			//	#2,2 e:*
			//	#2,3 *:a*
			//	#2,4 *:*
			//	#2,5 should we support  '*' without ':'?
			String arealEntityPart = arealKey.substring( 0, (arealKey.charAt( cmk[2] - 1 ) == '/') ? cmk[2] - 1 : cmk[2] );
			// An entity part of exactly "*" matches any real entity part without calling
			// compareWithMask.
			if( !"*".equals( epart ) ) //catch explicit *
			 if ( !compareWithMask( epart, arealEntityPart ) ) //catch any * yet
				return false;
			return compareWithMask( apart, arealKey.substring( cmk[2] + 1 ) );
			
		} else 
			return false; //mixture of styles not allowed i.e. *:app vs entity@action

	}
	
	/**
	 * 0x20 ("id:*") requires the same ':' position and equal characters before it. 0x10 ("*:id")
	 * requires equal tails after ':'. Any other kind gives false.
	 */
	protected boolean matchTail( int[] cmk, String arealKey, int arl )
	{
		//*: xxx - really compare REALKEY after ':'
		if ( marks[4] == 0x20 )
		{
			//id:* - with offset to cmk offset
			if( cmk[0] != marks[0] )
				return false; //heads of different length cannot match
			for( int i=0; i < cmk[0]; i++)
			{
				if( arealKey.charAt(i) != id.charAt(i) )
					return false;
			}
			return true;
			
		} else if ( marks[4] == 0x10 )
		{
			//*:id - with tail
			
				int atailLen = arl - cmk[0];  //offset of the VALUE area
				// The tail length counts the ':' itself. Mask "*:doc" has tail 5 - 1 = 4 and real
				// "ab:doc" has 6 - 2 = 4, so the loop below compares 3 characters.
				if( atailLen != (idLength - marks[0]) ) //MASK and REAL
					return false;
				
				if( "si:doc".equals( arealKey ) )
					System.out.println( arealKey);
	
				//compare check digit by digit
				for( int i=0; i < (atailLen - 1); i++)
				{
					if( arealKey.charAt(i + cmk[0] + 1) != id.charAt(i + marks[0] + 1) )
						return false;
				}
				return true;		
		}
		return false;
		
	}

	/**
	 * Only fills marks and never resets them, so callers pass an array of -1. A later '/' or '@'
	 * overwrites an earlier one. ':' goes to marks[0] until an '@' is seen, then to marks[3]. For
	 * "a:*" the result is marks[0]=1 and marks[4]=0x20.
	 */
	public static void calculate( String id, int[] marks, int akeyLength )
	{
		for ( int i = 0; i < akeyLength; i++)
		 switch( id.charAt(i))
		 {
			 case ':': 
				 if( marks[2] < 0 )
					 marks[0] = i;
				 else 
					 marks[3] = i;
			 break;
			 case '/': 
				 marks[1] = i;
			 break;
			 case '@': 
				 marks[2] = i;
			 break;
			 case '*': 
				 if (marks[2] < 0 )
				  marks[4] = (marks[0] < 0 ) ? 0x10 : ( (marks[4] < 0 )?0x20:0x30 );
				 	else
				  marks[5] = 0xFF;
			 break;
		 }
	}
	
	/** separator
	 * 	#1 ':'
	 * 	#2 *:*
	 *  #3 *:id
	 *  #4 id:*
	 * 	#10 *
	 *  #11 id
	 */
	public static boolean compareWithMask( String maskKey, String areal )
	{	
		// A real key without ':' matches only the mask "*". "*:x" compares the part after the
		// first ':' and "x:*" the part before it.
		if (maskKey == null )
			return false;
		if( maskKey.equals( areal) )
			return true;
		int i = areal.indexOf( ':');
		if( i == -1) //no ':' in the real key
			return "*".equals( maskKey );
		else if ( "*:*".equals( maskKey ) )
			return true;
		if( maskKey.startsWith( "*:") )
			return maskKey.substring(2).equals(areal.substring( i + 1 ));
		else if( maskKey.endsWith( ":*") )
			return maskKey.substring( 0, maskKey.length()-2 ).equals(areal.substring( 0, i )); //match before ":"
		else
			return false;
	}
 
	public String toString()
	{
		return new StringBuffer("KeyValuePair: key=")
		 .append( id ).append("  ").append(value).append("=").append(value).toString();
	}
	
	public static String[] toIDArray( KeyValuePair[] kvp )
	{
		if( kvp == null || kvp.length == 0 )
			return StringUtils.EMPTY_ARRAY;
		else 
		{
			String[] r = new String[ kvp.length ];
			for (int i = 0; i < r.length; i++)
				r[i] = kvp[i].id;
			return r;
		}
	}
	/**
	 * Every value must be a String, or the cast throws ClassCastException.
	 */
	public static String[] toStringValueArray( List kvp )
	{
		if( kvp == null || kvp.size() == 0 )
			return StringUtils.EMPTY_ARRAY;
		String[] r = new String[ kvp.size() ];
		for (int i = 0; i < r.length; i++)
			r[i] = (String)(( (KeyValuePair) kvp.get(i) ).value);
		return r;
	}

	/** search and return first pair whose value matches <code>o</code>
	 */
	public static KeyValuePair findFirstOccurenceByValue(List kvps, Object o)
	{
		if( (kvps == null) || kvps.isEmpty()) 
			return null;
		KeyValuePair element;
		for( int i=0; i < kvps.size(); i++)
		{
			element = (KeyValuePair) kvps.get(i);
			// The identity check first lets a null o match a null value.
			if (element.value == o)
				return element;
			else if( (o != null) && (o.equals( element.value ) ) )
				return element;
		}
		return null;
	}

	/** search and return first pair whose key matches <code>o</code>
	 */
	public static KeyValuePair findFirstOccurenceByKey(List kvps, Object o)
	{
		if( (kvps == null) || kvps.isEmpty()) 
			return null;
		KeyValuePair element;
		for( int i=0; i < kvps.size(); i++)
		{
			element = (KeyValuePair) kvps.get(i);
			if (element.id == o)
				return element;
			else if( (o != null) && (o.equals( element.id ) ) )
				return element;
		}
		return null;
	}


}
