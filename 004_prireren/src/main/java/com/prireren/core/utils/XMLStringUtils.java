/*
 * Builds XML text in StringBuffers. appendAttribute gathers name="value" pairs into an attribute
 * buffer, and appendTag wraps that buffer in an opening or self-closing tag. Names and values are
 * copied as given, with no escaping.
 */
package com.prireren.core.utils;

public class XMLStringUtils
{
	public static final int TAG_OPEN = 0;
	public static final int TAG_CLOSE = 1;
	public static final int TAG_SHORT = 2;

	//*****************************************************************************
	/**
	 *   Append XML attribute.
	 *   @param sb  Attribute string buffer.
	 *   @param name Attribute name.
	 *   @param value Attribute value.
	 */
	public static void appendAttribute( StringBuffer sb, String name, String value )
	{
		// The space is added only before the second and later attributes, so a="1" then b="2"
		// gives a="1" b="2" with no leading space.
		if( sb.length() != 0 ) sb.append( ' ' );
		sb.append( name ).append( '=' ).append( '"' );
		// A null value still writes the pair with empty quotes, name="".
		if( value != null )
			sb.append( value );
		sb.append( '"' );
	}
	//*****************************************************************************
	/**
	 *   Append tag.
	 *   @param buf String buffer.
	 *   @param name Tag name.
	 *   @param datablock Tag attributes.
	 *   @param nTagType Tag type.
	 */
	public static void appendTag( StringBuffer buf, String name, StringBuffer datablock, int nTagType )
	{
		// Any nTagType other than the three constants appends nothing.
		switch( nTagType )
		{
			case TAG_OPEN:
				buf.append( '<' ).append( name );

				if( datablock != null && datablock.length() > 0 )
					buf.append( ' ' ).append( datablock );
				buf.append( '>' );
				return;
			case TAG_CLOSE:
				buf.append( "</" ).append( name ).append( '>' );
				return;
			case TAG_SHORT:
				buf.append( "<" ).append( name );
				if( datablock != null && datablock.length() > 0 )
					buf.append( ' ' ).append( datablock );
				buf.append( "/>" );
		}
	}
	//*******************************************************************************
	public static void nextLine( StringBuffer sb )
	{
		sb.append( StringUtils.CRLF );
	}
	//*******************************************************************************
	public static String getNonEmptyAttributeString( String name, String value )
	{
		// A blank name or a null value gives a single space rather than an empty string, while an
		// empty value still gives name="".
		if( name == null || name.trim().length() == 0 )
			return( StringUtils.SPACE );

		if( value == null )
			return( StringUtils.SPACE );

		StringBuffer buf = new StringBuffer( 100 );
		buf.append( name ).append( '=' ).append( '"' );
		buf.append( value );
		buf.append( '"' );
		return( buf.toString() );
	}
}
