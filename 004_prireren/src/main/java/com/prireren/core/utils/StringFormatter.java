package com.prireren.core.utils;

import java.util.Arrays;
import java.util.StringTokenizer;

/**
Helper class to "beautify" text output
 */
public class StringFormatter
{
    public static final String EMPTY_STRING = "";
	public static final String SPECIAL_SYMBOLS = "\n\t\r";
    public static final char[] SPACE_WHITESPACE = new char[]{' '};
	public static final char[] EMPTY = new char[0];
    
    
    /**
     * Returns the text prefixed with <code>prepend</code>.
     * @param s text
     * @param prepend prefix characters
     * @return prefixed text
     */
    public static String format(String s, char[] prepend) 
    {	
		StringBuffer result = new StringBuffer(s.length() + prepend.length);
		int lastIndex = 0;
		int nextIndex;
		while ( (nextIndex = s.indexOf( lastIndex, '\n')) != -1 )
		{
			result.append( prepend );
			result.append( s.substring(lastIndex, nextIndex) ) 
				.append( '\n' );
			lastIndex = nextIndex + 1;
		}
		if(nextIndex == -1) //no more insertion
			return new StringBuffer(new String(prepend)).append( s ).toString();
		else
			return result.toString();
	}	
    
    /**
     * 
     * @return char array filled with the first char of <code>value</code>
     * @param count the new length of the array
     * @param value the value that all components of the array must be filled with  
     */
    protected static char[] filled(int count, char[] value)
    {
    	// Only value[0] is used. A count of 0 returns the shared EMPTY array, and a negative count
    	// throws NegativeArraySizeException.
    	if( count == 0)
    		return EMPTY;
    	
        char[] filled = new char[count];
        Arrays.fill( filled, value[0] );
        return filled;
    }
    
    /**
     * 
     * @return whitespace char array
     * @param length the new length of the array  
     */
	public static char[] getWhitespaceArray(int length) 
	{
		return filled(length, SPACE_WHITESPACE);
	}
	
	/**
	 * Replace special symbols (\t, \n, \r) with ' ' (space) in place
	 * @param readable StringBuffer
	 * @return the changed text
	 */
	public static String toReadableString(StringBuffer readable) 
	{
		// Changes the passed buffer itself, not a copy.
		for (int i = 0; i < readable.length(); i++)
		 if( SPECIAL_SYMBOLS.indexOf( readable.charAt(i) ) != -1 )
			readable.setCharAt(i, ' ');
		return readable.toString();
	}  
    
    
	/**
	 * Splits on any whitespace and follows each word with a space, so lines keep a trailing space.
	 * A word fits only if line length plus word length is below width: with width 5, "ab cd" gives
	 * "ab \ncd ". A word longer than width gets its own line and becomes the new width.
	 */
	public static String formatWords(String text, int width, boolean bIsText) 
	{
		StringBuffer sb = new StringBuffer(text.length());
		StringTokenizer t = new StringTokenizer(text);
		StringBuffer currentLine = new StringBuffer(width);
		while (t.hasMoreTokens()) 
		{
			String word = t.nextToken();
			int wl = word.length();
			if (currentLine.length() + wl < width)
			{
				currentLine.append(word).append(' ');
			} 
			else //it is maybe > page size
			{
				if (currentLine.length() > 0)
					sb.append(currentLine).append("\n");
				currentLine.setLength( 0 );
				//take a long word as a whole
				if ( wl > width )
				{
				  sb.append(word).append("\n");
				  width = wl;
				}
				else
				  currentLine.append(word).append(' ');
			}
		}
		if (currentLine.length() > 0) 
			sb.append( currentLine );
		return sb.toString();
	}


	/**
	 * Like formatWords, but null gives null, blank text gives "", and only spaces split words, so
	 * tabs and newlines stay inside words.
	 */
	public static String formatMessage(final String s, int sw, boolean bNotRegurarTextLine) 
	{
		if( s == null)
			return null;
		String trimText = s.trim();
		if( trimText.length() == 0)
			return trimText;
		//max length grows for words longer than it
		int maxLineLen = sw;
		StringBuffer sb = new StringBuffer(trimText.length());
		StringTokenizer t = new StringTokenizer(trimText, " ");
		
		StringBuffer currentLine = new StringBuffer(maxLineLen);
		
		while (t.hasMoreTokens()) {
			String word = t.nextToken();
			int wl = word.length();
			
			if (currentLine.length() + wl < maxLineLen) {
				currentLine.append(word).append(' ');
			} else {
			
				if (currentLine.length() > 0)
					sb.append(currentLine.toString()).append('\n');
				
				currentLine.setLength( 0 );				
				
				if ( wl > maxLineLen ) {
					sb.append(word).append('\n');
					maxLineLen = wl;
				} else
				  currentLine.append(word).append(' ');
			}
		}
		if (currentLine.length() > 0) {
			sb.append(currentLine);
		}
		return sb.toString();
	}
}
