package com.prireren.core.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringBufferInputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Static, stateless helpers for strings, arrays and buffers; most methods accept null arguments
 * and return an empty result instead of throwing.
 */
public class StringUtils
{
	public static final String SPACE = " ";
	public static final char SPACE_CHAR = ' ';
	/**
	 * Despite the name, this is a single line feed, so text built with it uses '\n' line ends
	 * only.
	 */
	public static final String CRLF = "\n";
	public static final char CRLF_CHAR = '\n';
	public static final String EMPTY = "";
    public static final String[] EMPTY_ARRAY = new String[0];
    public static final String[][] EMPTY_ARRAY2 = new String[0][];
	public static final char[] EMPTY_CHAR_ARRAY = new char[0];

	// *****************************************************************************
	/**
	*  Check whether the string is non-<code>null</code> and not blank.
	*  @param value specified string
	*  @return an empty string for a <code>null</code> or blank value, otherwise the value itself
	*/
	public static String toSafeString(String value)
    {
		// Trim is used only for the blank test; a non-blank value is returned with its surrounding
		// whitespace intact.
		if( value != null && value.trim().length() != 0 )
			return value;

        return EMPTY;
	}
	// *****************************************************************************
	/**
	*  Verify whether the specified string is <code>null</code> or has
	*	zero length.
	*  @param s Source string.
	*  @return <code>true</code> for a null or empty string. Otherwise
	*		<code>false</code>.
	*/
	public static boolean isEmpty(String s)
	{
		return( s == null || s.length() == 0 );
	}
	// *****************************************************************************
	/**
	*	Verify whether the specified string array is <code>null</code> or has
	*	zero length.
	*  @param arr Source array.
	*  @return <code>true</code> for a null or empty array. Otherwise
	*		<code>false</code>.
	*/
	public static boolean isEmpty( String[] arr )
	{
		return( arr == null || arr.length == 0 );
	}
	// *****************************************************************************
	/**
	*	Verify whether the specified array is non-<code>null</code> and has the expected length.
	*  @param arr Source array.
	*  @param n Expected length.
	*  @return <code>true</code> for a correct array. Otherwise
	*		<code>false</code>.
	*/
	public static boolean isArrayCorrect( String[][] arr, int n )
	{
		return( arr != null && n >= 0 && arr.length == n );
	}
	//*****************************************************************************
	/**
	*	Verify whether the specified string is <code>null</code> or has
	*	zero length or blank characters only.
	*	@param s Source string
	*	@param blank Set <code>true</code> to treat blank strings as empty.
	*	@return <code>true</code> if the string is a null or empty string.
	*			Otherwise <code>false</code>.
	*/
	public static boolean isEmpty( 
		/* in */ String s, 
		/* in */ boolean blank )
	{
		boolean empty = isEmpty( s );
		// The blank test runs only for a non-empty string, so trim is never called on null.
		if( ! empty && blank )
			return s.trim().length() == 0;
		return empty;
	}
	//*****************************************************************************
	/**
	*	Compare two strings even if of them is <code>null</code>.
	*   @param s1 First string.
	*   @param s2 Second string.
	*   @return <code>true</code> if strings are equal. Otherwise <code>false</code>.
	*/
	public static boolean isEqual( String s1, String s2 )
	{
		// When s1 is null, the result is true only if s2 is also null.
		return( s1 == null ? s1 == s2 : s1.equals( s2 ) );
	}
	// *****************************************************************************
	/**
	*	Test whether the given range of characters contains whitespace only.
	*	@param chars Source characters.
	*	@param from Start index.
	*	@param n Number of characters to test.
	*/
	public static boolean hasEmptyContent( char[] chars, int from, int n )
	{
		// The range is not checked: from and from+n must lie within chars, otherwise
		// ArrayIndexOutOfBoundsException. A zero or negative n returns true.
		for( int i=from; i<from+n; i++ )
			if( ! Character.isWhitespace( chars[i] ) ) return false;

		return true;
	}
	//*****************************************************************************
	/**
	 * Convert a List instance to a string array.
	 * @param list A list instance.
	 * @param n Predefined return array size.
	 * @return A string array of size n holding a limited number of entries.
	 */
	public static String[] toStringArray( List list, int n )
	{
		// A negative n returns a copy sized to the whole list.
		if( n < 0 )
			return toStringArray( list );

		// A null or empty list still yields n null slots, not an empty array.
		if( list == null || list.isEmpty() )
			return new String[n];

		String[] arr = new String[n];
		// Entries beyond n are dropped, and a shorter list leaves the tail null. Each entry is
		// cast to String, so a non-string element throws ClassCastException.
		for( int i=0; i<list.size() && i<arr.length; i++ )
			arr[i] = (String) list.get( i );

		return arr;
	}
	//*****************************************************************************
	public static String[] toStringArray( Collection coll )
	{
		// Null and empty input both return the shared EMPTY_ARRAY instance.
		if( coll == null || coll.isEmpty() )
			return EMPTY_ARRAY;

		return (String[]) coll.toArray( new String[coll.size()] );
	}
	//*****************************************************************************
	/**
	 * Convert a Set instance to a string array.
	 * @param set A set instance.
	 * @return A string array if the set is not empty, otherwise an empty array.
	 */
	public static String[] toStringArray( Set set )
	{
		if( set == null || set.isEmpty() )
			return EMPTY_ARRAY;

		return (String[]) set.toArray( new String[set.size()] );
	}
	//*****************************************************************************
	/**
	 *	Append non-empty string to the buffer.
	 * 	@param buf Target buffer.
	 * 	@param value Source string.
	 */
	public static void addNonEmptyString( StringBuffer buf, String value )
	{
		if( buf == null || value == null || value.length() == 0 ) return;
		buf.append( value );
	}
	//*****************************************************************************
	/**
	 *	Append non-empty string to the list.
	 * 	@param dest Target list of strings.
	 * 	@param value Source string.
	 */
	public static void addNonEmptyString( List dest, String value )
	{
		// Unlike the StringBuffer overload, whitespace-only values are skipped as well. A value
		// that is added keeps its surrounding whitespace.
		if( value == null || value.trim().length() == 0 || dest == null ) return;
		dest.add( value );
	}
	//*****************************************************************************
	/**
	 *	Return string list content as a concatenated string.
	 * 	@param list List of strings.
	 * 	@param prefix Separator placed between the entries.
	 */
	public static String getListContent( List list, String prefix )
	{
		if( list == null || list.isEmpty() )
			return "";

		if( prefix == null )
			prefix = "";

		// Initial capacity allows about 20 characters per entry plus a separator, e.g. 3 entries
		// with ", " reserve 66.
		StringBuffer buf = new StringBuffer( list.size() * (prefix.length() + 20) );

		for( int i=0; i<list.size(); i++ )
		{
			// The separator depends on buffer length, not on position, so leading entries that
			// render empty get no separator: ["", "a"] with "," gives "a".
			if( buf.length() > 0 )
				buf.append( prefix );
			buf.append( list.get(i) );
		}
		return buf.toString();
	}
	//*****************************************************************************
	/**
	 *	Return single character string as an character.
	 * 	@param s Source string.
	 * 	@return First and only character in the string.
	 */
	public static char toChar( String s )
	{
		if( s == null || s.length() != 1 )
			throw new RuntimeException( "The length of the string is not equal to 1" );
		return s.charAt( 0 );
	}
	//*****************************************************************************
	/**
	 *	Append a line break unless the buffer is empty or already ends with one.
	 * 	@param buf Target buffer.
	 */
	public static void nextLine( StringBuffer buf )
	{
		if( buf == null || buf.length() == 0 ) return;
		// At most one trailing line feed is kept, so repeated calls do not stack blank lines.
		if( buf.charAt( buf.length() - 1 ) == CRLF_CHAR ) return;

		buf.append( CRLF_CHAR );
	}
	//*******************************************************************************
	public static String array2str( Object[] arr, String delimiter )
	{
		if( arr == null || arr.length == 0 ) return EMPTY;
		StringBuffer buf = new StringBuffer( arr.length * 20 );
		for( int i=0; i<arr.length; i++ )
		{
			// A null delimiter or element is appended as the text "null".
			if( i > 0 ) buf.append( delimiter );
			buf.append( arr[i] );
		}
		return( buf.toString() );
	}
	//*******************************************************************************
	public static boolean compareArrays( String[] a1, String[] a2 )
	{
		// Two null arrays compare as unequal.
		if( a1 == null || a2 == null ) return false;
		if( a1.length != a2.length ) return false;
		for( int i=0; i<a1.length; i++ )
		{
			// The identity test covers pairs where both are null. A null on only one side fails,
			// either directly or through equals.
			if( a1[i] != a2[i] && (a1[i] == null || ! a1[i].equals( a2[i] )))
				return false;
		}
		return( true );
	}
	//*******************************************************************************
	public static int findArray( List list, String[] arr )
	{
		if( list == null || list.isEmpty() ) return -1;
		for( int i=0; i<list.size(); i++ )
		{
			// Matches by reference only; an array with equal content but a different instance is
			// not found.
			if( list.get( i ) == arr )
				return( i );
		}
		return -1;
	}
	public static String[] concatenate( String[] a1, String[] a2 )
	{
		if( a1 == null ) a1 = EMPTY_ARRAY;
		if( a2 == null ) a2 = EMPTY_ARRAY;

		// When one side is empty, the other array itself is returned without copying, so the
		// result can share storage with an argument or be EMPTY_ARRAY.
		if( a1.length == 0 )
			return a2;
		if( a2.length == 0 )
			return a1;

		String res[] = new String[a1.length + a2.length];
		System.arraycopy( a1, 0, res, 0, a1.length );
		System.arraycopy( a2, 0, res, a1.length, a2.length );
		return res;
	}
	//*******************************************************************************
	/**
	 * Convert a string array to a list. Similar to Arrays.asList(), but handles nulls.
     * @param args An array of Strings.
     * @return a List of String elements.
	 */
	public static List toList( String[] args )
	{
		if( args == null || args.length == 0 )
			return Collections.EMPTY_LIST;
		// The list is backed by args: it is fixed-size and writes go through to the array. Null or
		// empty input gives the immutable Collections.EMPTY_LIST.
		return Arrays.asList( args );
	}
	// *****************************************************************************
	/**
	*  Split a string into an array of tokens.
	*  @param value The string.
	*  @param separator Token separator.
	*  @param trim Set <code>true</code> to trim tokens and skip empty ones.
	*/
	public static String[] parseArray( 
		/* in */  String value,
		/* in */  char   separator,
		/* in */  boolean trim )
	{
		if( value == null )
			return EMPTY_ARRAY;

		// StringTokenizer merges consecutive separators and skips leading and trailing ones, so
		// empty tokens never appear even with trim false: "a,,b," gives ["a", "b"].
		StringTokenizer tk = new StringTokenizer( value, Character.toString(separator) );
		// Capacity guess of one token per five characters plus two, e.g. 20 characters reserve 6
		// slots.
		List stringVector = new ArrayList( value.length()/5+2 );
		while( tk.hasMoreTokens() )
		{
			String str = tk.nextToken();
			if( trim )
			{
				str = str.trim();
				if( str.length() == 0 ) continue;
			}
			stringVector.add( str );
		}
		// Resolves to the Collection overload, so a string with no tokens gives EMPTY_ARRAY.
		return toStringArray( stringVector );
	}
	//*******************************************************************************
	/**
	*  Convert to a string array.
	*  @param o Original object.
	*/
	public static String[] convertToStringArray( Object o )
	{
		// A String[] is returned as the same instance. Null and unsupported types yield
		// EMPTY_ARRAY.
		if( o instanceof String[] )
			return (String[]) o;

		if( o instanceof String )
			return new String[] {(String) o};

		if( o instanceof Collection )
			return toStringArray( (Collection) o );

		return EMPTY_ARRAY;
	}
	//*******************************************************************************
	/**
	*  Check whether the string contains the defined XML entities.
	*  @param s The string.
	*/
	public static boolean hasXMLBuiltInEntities( String s )
	{
		if( s == null || s.length() == 0 )
			return false;

		for( int i=0; i<s.length(); i++ )
		{
			char c = s.charAt(i);

			// These are the five characters that have predefined XML entities.
			if( c == '&' || c == '"' || c == '\'' 
					|| c == '<' || c == '>' )
			{
				return true;
			}
		}
		return false;
	}
	//*******************************************************************************
	/**
	*  Check whether the string ends with one of the defined strings.
	*  @param s The string.
	*/
	public static boolean endStringWith( String s, String[] suffices )
	{
		if( s == null || s.length() == 0 ) 
			return false;
		if( suffices == null || suffices.length == 0 )
			return false;
		
		for( int i=0; i<suffices.length; i++ )	
		{
			// A null suffix throws NullPointerException from endsWith. An empty suffix matches any
			// non-empty s.
			if( s.endsWith( suffices[i] ))
				return true;
		}
		return false;
	}
	// *****************************************************************
	/**
	*	Test whether the array contains the null strings only.
	*	@param arr Target array of strings.
	*/
	public static final boolean hasEmptyContent( String[] arr )
        {
                // Only null entries count as empty; an array holding "" is not empty content.
                if( arr == null || arr.length == 0)
                        return true;

                for( int i=0; i<arr.length; i++ )
                        if( arr[i] != null )
                                return false;

                return true;
        }
	//*****************************************************************************
	/**
	*   Replace string.
	*   @param value String to be replaced.
	*   @param target Target string.
	*   @param replacement Replacement string.
	*   @param startIndex Index to start.
	*   @return Converted string.
	*/
	public static final String replace( String value, String target, 
					String replacement, int startIndex )
	{
		if( value == null || target == null )
			return( null );

		// Only the first match at or after startIndex is replaced; indexOf treats a negative
		// startIndex as 0.
		int idx = value.indexOf( target, startIndex );
		if( idx == -1 )
			return( value );

		int n = target.length();
		// A null or empty replacement removes the match.
		if( replacement == null || replacement.length() == 0 )
			return new StringBuffer().append(
				value.substring( 0, idx ) ).append( value.substring( idx + n )
					).toString();

		return new StringBuffer().append(
			   value.substring( 0, idx ) ).append( replacement ).append(
			   value.substring( idx + n )
				   ).toString();
	}
	//*****************************************************************************
	/**
	*  Convert string to input stream.
	*  @param value The string.
	*/
	public static InputStream createInputStream( String value )
	{
		// Each char becomes one byte taken from its low eight bits, so only characters in the
		// 0-255 range read back unchanged.
		return new StringBufferInputStream( value );
	}
	// *****************************************************************************
	/**
	*  Check whether the string contains another string.
	*  @param value String to be tested.
	*  @param substring Target string.
	*  @param leftChar Character expected right after the substring.
	*  @return <code>true</code> if it is a substring. Otherwise <code>false</code>.
	*/
	public static boolean contains( String value, String substring, char leftChar )
	{
		if( value == null || substring == null )
			return false;
		// The same instance counts as contained, without checking leftChar.
		if( value == substring )
			return true;

		int idx = value.indexOf( substring );
		if( idx == -1 ) return false;

		// A match ending the string counts. Otherwise the character after the first match must
		// equal leftChar, and later matches are never examined: ("ab,ab;", "ab", ';') is false.
		if( idx + substring.length() == value.length() )
			return true;

		if( value.charAt( idx + substring.length() ) != leftChar )
			return false;

		return true;
	}
	//*****************************************************************************
	/**
	*  Convert the string array to a string.
	*  @param arr Array of strings
	*  @param delimiter Separator.
	*  @return Converted string.
	*/
	public static String toStringArray( String[] arr, char delimiter )
	{
		// Null entries are written as "null"; an empty array gives "".
		if( arr == null )
			return EMPTY;

		StringBuffer buf = new StringBuffer( 1000 );
		for( int i=0; i<arr.length; i++ )
		{
			buf.append( arr[i] );
			if( i < arr.length - 1 )
				buf.append( delimiter );
		}
		return buf.toString();
	}
	//*****************************************************************************
	/**
	*   Write non-empty string to the writer.
	*   @param fout Target writer.
	*   @param s String to be written.
	*/
	public static void writeSafe( Writer fout, String s )
		throws IOException
	{
		if( fout == null || s == null || s.length() == 0 ) return;
		fout.write( s );
	}
	//*****************************************************************************
	/**
	*   Write a non-blank string, trimmed and preceded by a space, to the writer.
	*   @param fout Target writer.
	*   @param s String to be written.
	*/
	public static void writeToken( Writer fout, String s )
		throws IOException
	{
		if( fout == null || s == null || s.length() == 0 ) return;
		String s1 = s.trim();
		if( s1.length() == 0 ) return;

		fout.write( SPACE_CHAR );
		fout.write( s1 );
	}
	// *****************************************************************
	/**
	*   Create enumeration or string.
	*   @param word         Word to be repeated.
	*   @param delimiter    Separator.
	*	@param repeat		Number of words.
	*/
	public static String createEnumString( String word, char delimiter, int repeat )
	{
		// A negative repeat skips the loop and also returns an empty string.
		if( repeat == 0 || word == null )
			return EMPTY;

		if( repeat == 1 )
			return word;

		StringBuffer sb = new StringBuffer( 1000 );
		for( int i=0; i<repeat; i++ )
		{
			if( i > 0 )
				sb.append( delimiter );
			sb.append( word );
		}
		return sb.toString();

	}
	//*****************************************************************************
	/**
	*   Append token to the string buffer.
	*   @param value String to be appended.
	*   @param buf Target string buffer.
	*/
	public static void appendToken( String value, StringBuffer buf )
	{
		if( value == null || buf == null || value.length() == 0 ) return;

		// A space is inserted only when the buffer does not already end in whitespace, so tokens
		// are neither glued together nor double-spaced.
		if( buf.length() == 0 || Character.isWhitespace(buf.charAt( buf.length()-1 )) )
			buf.append( value );
		else
			buf.append( ' ' ).append( value );
	}
	//*****************************************************************************
	/**
	*  Compile template text using defined parameters.
	*  @param text Template text.
	*  @param map Parameters.
	*	@return Compiled text.
	*/
	public static String compileTextTemplate( String text, Map map )
	{
		// Text shorter than three characters cannot hold a complete "${...}" marker.
		if( text == null || map == null || map.size() == 0 || text.length() < 3 )
			return text;

		StringBuffer buf = new StringBuffer( text.length() + 100 );
		int start = 0;
		for( int i=0; i<text.length(); i++ )
		{
			// The scan jumps from marker to marker; setting i to the closing brace makes the loop
			// increment resume just after it.
			int idx = text.indexOf( "${", i );
			if( idx == -1 )
			{
				// Copies the tail after the last marker; an unclosed "${" also ends up here and is
				// kept as is.
				buf.append( text.substring( start ) );
				break;
			}
			int idx1 = text.indexOf( "}", idx+2 );
			if( idx1 == -1 )
			{
				buf.append( text.substring( start ) );
				break;
			}
			// Keys are taken verbatim, including whitespace. Map values must be Strings, otherwise
			// ClassCastException.
			String value = (String) map.get( text.substring( idx + 2, idx1 ) );
			if( value == null )
			{
				// Unknown keys keep the whole marker: "Hi ${a} ${b}" with a mapped to "Bob" gives
				// "Hi Bob ${b}".
				buf.append( text.substring( start, idx1 + 1 ));
				start = idx1 + 1;
				i = idx1;
			}
			else
			{
				buf.append( text.substring( start, idx ));
				buf.append( value );
				start = idx1 + 1;
				i = idx1;
			}
		}
		return buf.toString();
	}
}
