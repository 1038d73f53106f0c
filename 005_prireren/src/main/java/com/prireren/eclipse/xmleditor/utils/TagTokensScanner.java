/*
 * Static helpers that scan the text of a partly typed XML tag, such as everything from '<' up to a
 * caret, and report where its element name, prefix, attribute names and values begin and end. Name
 * characters are classed by Xerces XMLChar, with ':' kept out of identifiers so that a prefix and
 * its local part are scanned as two identifiers. scanTagNameInfo and scanAttribute combine the
 * lower scanners and return an XmlTokenInfo. Its token id says how far the tag or attribute has
 * been typed, and its inclusive index ranges are turned into strings by buildName and buildValue.
 * The scanners use -1 for no match, and checkChar accepts -1 as a position.
 */
package com.prireren.eclipse.xmleditor.utils;

import com.prireren.core.utils.log.Assert;

import org.apache.xerces.util.XMLChar;

public class TagTokensScanner
{

	/**
	 * TOKEN_UNKNOWN
	 */
	public static final int	TOKEN_UNKNOWN						= -1;

	/**
	 * Tag token ids lie just above 512 and attribute token ids just above 256, so the two families
	 * never share a value.
	 */
	private static final int	TAG_TOKEN_BASE						= 512;

	/**
	 * TOKEN_TAG_START
	 */
	public static final int	TOKEN_TAG_START					= TAG_TOKEN_BASE + 1;

	/**
	 * TOKEN_TAG_NAME_END
	 */
	public static final int	TOKEN_TAG_NAME_END				= TAG_TOKEN_BASE + 3;

	/**
	 * TOKEN_TAG_PREFIX_END
	 */
	public static final int	TOKEN_TAG_PREFIX_END			= TAG_TOKEN_BASE + 4;

	/**
	 * TOKEN_TAG_NAME_INCOMPLETED
	 */
	public static final int	TOKEN_TAG_NAME_INCOMPLETED	= TAG_TOKEN_BASE + 5;

	private static final int	ATTRIBUTE_TOKEN_BASE				= 256;

	/**
	 * TOKEN_ATTRIBUTE_NAMEPOS_MASK
	 */
	public static final int	TOKEN_ATTRIBUTE_NAMEPOS_MASK	= ATTRIBUTE_TOKEN_BASE + 8;

	/**
	 * TOKEN_ATTRIBUTE_NAME_END
	 */
	public static final int	TOKEN_ATTRIBUTE_NAME_END		= ATTRIBUTE_TOKEN_BASE + 2;

	/**
	 * TOKEN_ATTRIBUTE_PREFIX_END
	 */
	public static final int	TOKEN_ATTRIBUTE_PREFIX_END		= ATTRIBUTE_TOKEN_BASE + 3;

	/**
	 * TOKEN_ATTRIBUTE_NAME_INCOMPLETED
	 */
	public static final int	TOKEN_ATTRIBUTE_NAME_INCOMPLETED	= ATTRIBUTE_TOKEN_BASE + 4;

	/**
	 * TOKEN_ATTRIBUTE_STATE3 - after attribute name
	 */
	public static final int	TOKEN_ATTRIBUTE_STATE3				= ATTRIBUTE_TOKEN_BASE + 5;

	/**
	 * TOKEN_ATTRIBUTE_STATE_BROKEN - BROKEN
	 */
	public static final int	TOKEN_ATTRIBUTE_STATE_BROKEN		= ATTRIBUTE_TOKEN_BASE + 7;

	/**
	 * TOKEN_ATTRIBUTE_BEFORE_VALUE - after attribute =
	 */
	public static final int	TOKEN_ATTRIBUTE_BEFORE_VALUE		= ATTRIBUTE_TOKEN_BASE + 9;

	/**
	 * TOKEN_ATTRIBUTE_VALUE_START
	 */
	public static final int	TOKEN_ATTRIBUTE_VALUE_START	= ATTRIBUTE_TOKEN_BASE + 10;

	/**
	 * TOKEN_ATTRIBUTE_VALUE_END
	 */
	public static final int	TOKEN_ATTRIBUTE_VALUE_END		= ATTRIBUTE_TOKEN_BASE + 11;

	/**
	 * TOKEN_EMPTY
	 */
	public static final int	TOKEN_EMPTY							= 0x0fffff;

	/**
	 * TOKEN_TAG_END
	 */
	public static final int	TOKEN_TAG_END					= '!';

	/**
	 * TOKEN_EMPTY_ELEMENT_END
	 */
	public static final int	TOKEN_EMPTY_ELEMENT_END			= '\"';

	/**
	 * POSITION_WITHIN_ELEMENT_NAME
	 */
	public static final int	POSITION_WITHIN_ELEMENT_NAME	= 0x1010;

	/**
	 * POSITION_WITHIN_ATTRIBUTE_NAME
	 */
	public static final int	POSITION_WITHIN_ATTRIBUTE_NAME		= 0x1020;

	/**
	 * POSITION_WITHIN_ATTRIBUTE_VALUE
	 */
	public static final int	POSITION_WITHIN_ATTRIBUTE_VALUE	= 0x1030;

	/**
	 * POSITION_WHITESPACE
	 */
	public static final int POSITION_WHITESPACE = 0x1040;

	/**
	 * POSITION_WITHIN_PREFFIX_DELIMETER
	 */
	public static final int POSITION_WITHIN_PREFFIX_DELIMETER = 0x1001;

	/**
	 * POSITION_TOKEN_START
	 */
	public static final int	POSITION_TOKEN_START				= 0x1002;

	/**
	 * POSITION_TOKEN_END
	 */
	public static final int	POSITION_TOKEN_END					= 0x1004;

	/**
	 * Result of one scan: tokenid tells how far the tag or attribute has been typed, tokenStart is
	 * the position the scan stopped at, and the name and content ranges are inclusive indexes into
	 * the scanned text, -1 while unset.
	 */
	public static class XmlTokenInfo
	{
		public int	tokenid;

		public int	tokenStart;

		protected int	nameStart	= -1;

		protected int	nameEnd		= -1;

		public int	content_start	= -1;

		public int	content_end		= -1;

		/**
		 * Set when the text cannot form a name at this point, such as two '/' in a row or a tag
		 * start followed by neither a name nor a prefix.
		 */
		public boolean	broken;

		/**
		 * for preliminaried tokens recognized in reverse order (used for start
		 * tag recognition)
		 */
		public boolean	reverse;

		XmlTokenInfo()
		{
			tokenStart = tokenid = -1;
		}

		public void setNameRange(int _nameStart, int _nameEnd)
		{
			this.nameStart = _nameStart;
			this.nameEnd = _nameEnd;
		}

		public void setValueRange(int _contentStart, int _contentEnd)
		{
			this.content_start = _contentStart;
			this.content_end = _contentEnd;
		}

		/**
		 * Returns this so a scanner can fill and return the info in one statement; this overload
		 * clears broken.
		 */
		public com.prireren.eclipse.xmleditor.utils.TagTokensScanner.XmlTokenInfo setInfo(int _id, int _tokenStart)
		{
			return this.setInfo(_id, _tokenStart, false);
		}

		public com.prireren.eclipse.xmleditor.utils.TagTokensScanner.XmlTokenInfo setInfo(int _id, int _tokenStart,
			boolean _broken)
		{
			this.tokenid = _id;
			this.tokenStart = _tokenStart;
			this.broken = _broken;
			return this;
		}

		public String buildName(String tagTextContent)
		{
			// The range is inclusive, so nameStart == nameEnd yields one character; unset or
			// reversed ranges and ranges past the text end give null rather than an exception.
			if (this.nameStart == -1 || nameEnd < nameStart)
			{
				return null;
			}
			int total = tagTextContent.length();
			if (nameStart >= total || nameEnd >= total)
			{
				return null;
			}
			return tagTextContent.substring(this.nameStart, this.nameEnd + 1);
		}

		public String buildValue(String tagName)
		{
			// Unlike buildName, an end one below the start is accepted and yields the empty
			// string, which is how scanAttribute records adjacent quotes; for id="" the range 4..3
			// gives "".
			if (this.content_start == -1 || content_end < content_start - 1)
			{
				return null;
			}
			int total = tagName.length();
			if (content_start >= total || content_end >= total)
			{
				return null;
			}
			return tagName.substring(content_start, content_end + 1);
		}
	}

	/**
	 * True for ids 1 through 263; for example TOKEN_ATTRIBUTE_NAME_END (258) passes, while
	 * TOKEN_ATTRIBUTE_BEFORE_VALUE (265) and every tag id above 512 fail.
	 */
	public static boolean isAttributeNameToken(int token)
	{
		return token < TOKEN_ATTRIBUTE_NAMEPOS_MASK && (token & 0x1ff) != 0
			&& token > 0;
	}

	/**
	 * Returns the index of the last identifier character from startPos, or -1 when startPos is
	 * past the end or its character cannot start a name; for "ab c" from 0 it returns 1, and a ':'
	 * ends the identifier.
	 */
	public static int scanXmlIdentifier(String text, int startPos)
	{
		int pos = startPos;
		if (text.length() == 0 || startPos >= text.length())
		{
			return -1;
		}
		if (!isXmlIdentifierFirstChar(text.charAt(startPos)))
		{
			return -1;
		}

		for (; pos < text.length(); pos++)
		{
			if (!isXmlIdentifierChar(text.charAt(pos)))
			{
				return pos - 1;
			}
		}
		// Reached only when the identifier runs to the end of the text, so the result is the last
		// index.
		return pos - 1;
	}

	/**
	 * @param text
	 * @param startElementPos
	 * @return end position of qname token (last symbol of prefix name and
	 *         suffix name ) (position of ':' symbol) or -1 if error
	 */
	public final static int scanXmlQNameIdentifier(String text, int startElementPos)
	{
		// Strict form: the name, with or without a prefix, must be followed by whitespace or the
		// end of the text, otherwise -1; for "a:b c" from 0 it returns 2, while "ab>" and a bare
		// "a:" give -1.
		int pos = scanXmlIdentifier(text, startElementPos);
		if (pos == -1)
		{
			return pos;
		}
		int length = text.length() - 1;
		if (length <= (pos))
		{
			return pos;
		}
		char charAt = text.charAt(pos + 1);
		if (isXmlWhitespace(charAt))
		{
			return pos;
		}
		if (':' != charAt)
		{
			return -1;
		}
		if (length == (pos + 1))
		{
			return -1;
		}
		// Skips the colon and scans the local part as a second identifier.
		pos = scanXmlIdentifier(text, pos + 2);
		if (pos == -1)
		{
			return -1;
		}
		if (length == pos)
		{
			return pos;
		}
		if (isXmlWhitespace(text.charAt(pos + 1)))
		{
			return pos;
		}
		return -1;
	}

	/**
	 * Incomplete identifyer could be: v identifyer: first(previous)&listChar v
	 * prefixed identifyer: first;v[listChar v<identifyer>] v if whitespace
	 * then: end
	 */
	public final static int scanXmlQNameIdentifier2(String text, int startElementPos)
	{
		// Lenient form used for attribute names: an unprefixed name may also be followed by '=',
		// and after prefix and local part anything may follow; "x:y=" from 0 gives 2, "id =" gives
		// 1, and a name followed by '>' gives -1.
		int pos = scanXmlIdentifier(text, startElementPos);
		if (pos == -1)
		{
			return -1;
		}
		int length = text.length() - 1;
		if (length <= (pos))
		{
			return pos;
		}
		char charAt = text.charAt(pos + 1);
		if (!isXmlWhitespace(charAt) && charAt != '=')
		{
			// prefixed tag
			if (':' != charAt)
			{
				return -1;
			}
			if (length == (pos + 1))
			{
				return -1;
			}
			
			pos = scanXmlIdentifier(text, pos + 2);
			if (pos == -1)
			{
				return -1;
			}
			if (pos == length)
			{
				return pos;
			}
			return pos;
		}
		return pos;
	}

	public final static boolean isXmlIdentifierChar(final char charAt)
	{
		// The colon is excluded so that a prefix and a local part are scanned as separate
		// identifiers.
		return XMLChar.isName(charAt) && charAt != ':';
	}

	public final static boolean isXmlIdentifierFirstChar(final char charAt)
	{
		return XMLChar.isNameStart(charAt);
	}

	public final static boolean isXmlWhitespace(final int c)
	{
		int charAt = c;
		return XMLChar.isSpace(charAt);
	}

	/**
	 * Returns the first non-whitespace index at or after pos, or -1 if only whitespace remains or
	 * pos is past the end; callers hand the result to checkChar, which treats -1 as no match.
	 */
	public static final int skipWhitespaces(String text, int pos)
	{
		for (int i = pos; i < text.length(); i++)
		{
			if (!isXmlWhitespace(text.charAt(i)))
			{
				return i;
			}
		}
		return -1;
	}

	public static final int skipTill(String text, int pos, char _char)
	{
		for (int i = pos; i < text.length(); i++)
		{
			if (text.charAt(i) == _char)
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * only compliant with w3c spec xml names allowed
	 * 
	 */
	public static int scanElementPrefix(String tagName, int startPos)
	{
		if (tagName.length() == 0 || startPos >= tagName.length())
		{
			return -1;
		}
		if (!isXmlIdentifierFirstChar(tagName.charAt(startPos)))
		{
			return -1;
		}
		// Since the colon is never an identifier character, the test reduces to finding the first
		// ':'; the result is the index just before it, so "ns:" from 0 gives 1, and text without a
		// colon gives -1.
		for (int i = startPos; i < tagName.length(); i++)
		{
			char charAt = tagName.charAt(i);
			if (!isXmlIdentifierChar(charAt)
				&& charAt == ':')
			{
				return i - 1;
			}
		}
		return -1;
	}

	/**
	 * @param text
	 * @param fromPos
	 * @return end position of tag start '>' symbol if valid end of tag -1
	 *         otherwice (is '<')
	 */
	public static int searchForTagClose(String text, int fromPos)
	{
		Assert.assertNotNull(text);
		// Finds the first '>' outside quotes whose previous character passes
		// isValidPrecompletedTagChar and returns its index; a '<' anywhere, even inside quotes,
		// ends the search with -1. For a='x'> from 0 the closing quote becomes prev, so index 5 is
		// returned.
		char prev = 0;
		char inQuote = 0;
		for (int i = fromPos; i < text.length(); i++)
		{
			char curr = text.charAt(i);
			switch (curr)
			{
				case '"':
				case '\'':
					// an opening quote does not become the previous char, a closing quote does
					if (inQuote == 0)
					{
						inQuote = curr;
						continue;
					}
					if (inQuote == curr)
					{
						inQuote = 0;
						prev = curr;
						continue;
					}
					// A quote of the other kind inside a quoted value falls through and is treated
					// as an ordinary character.
					break;
				case '<':
					return -1;
				case '>':
					if (inQuote == 0 && isValidPrecompletedTagChar(prev))
					{
						return i;
					}
					break;
			}
			// An opening quote skips this via continue, so prev stays at the last char before the
			// quote.
			prev = curr;
		}
		return -1;
	}

	/**
	 * @param text
	 * @param startPos
	 * @return position of found pre completed tag start (position of '<' symbol)
	 */
	public static int searchForTagStart(String text, int startPos)
	{
		Assert.assertNotNull(text);
		// Looks for a '<' followed by '/' or a name start character and returns the index of the
		// character before that one, which is the '<' when it directly precedes; any other
		// character after '<' gives -1. For "ab<c" from 0 it returns 2, for "a < b" it returns -1.
		boolean inTag = false;
		int pos = 0;
		for (pos = startPos; pos < text.length(); pos++)
		{
			char curr = text.charAt(pos);
			switch (curr)
			{
				case '<':
					inTag = true;
					break;
				case '&':
					// Jumps to the ';' ending the entity, and the loop increment moves past it; an
					// unterminated entity aborts the whole search with -1.
					pos = scanEntity(text, pos + 1);
					if (pos == -1)
					{
						return -1;
					}
					break;
				case '/':
					if (inTag)
					{
						// not whitespafe style recognized
						return pos - 1;
					}
					break;
				default:
					if (inTag && isXmlIdentifierFirstChar(curr))
					{
						return pos - 1;
					}
					if (inTag)
					{
						return -1;
					}
			}
		}
		// Text ending in a '<' with nothing after it returns the final index, so a '<' just typed
		// still counts as a tag start.
		if (inTag)
		{
			return pos - 1;
		}
		return -1;
	}

	public static boolean isValidPrecompletedTagChar(char prev)
	{
		// A '>' after one of these characters, as in "-->", "]]>" or "?>", is not taken as a tag
		// close.
		return !(prev == ']' || prev == '[' || prev == '-' || prev == '?'
			|| prev == '&' || prev=='!');
	}

	public static int scanEntity(String text, int i)
	{
		// Returns the index of the ';' ending an entity reference begun at i, or -1 if whitespace,
		// another '&' or the end of the text comes first; for "amp;" from 0 it returns 3.
		for (int pos = i; pos < text.length(); pos++)
		{
			char curr = text.charAt(pos);
			if (isXmlWhitespace(curr))
			{
				return -1;
			}
			switch (curr)
			{
				case '&':
					return -1;
				case ';':
					return pos;
			}
		}
		return -1;
	}

	public static int scanTagStart(String text, int lastPos)
	{
		// Searches the whole text for the last '<' and returns its index, or the index of a '/'
		// right after it so an end tag starts at its slash; for "<a></" it returns 4.
		int end = text.lastIndexOf('<');
		if (end == - 1)
		{
			return -1;
		}
		if (end == text.length() - 1)
		{
			return end ;
		}
		if (text.charAt(end + 1) == '/')
		{
			return end + 1 ;
		}
		return end;
	}
	
	public static boolean checkChar(String str, int pos, char _char)
	{
		// False for -1 and positions past the end, so results of skipWhitespaces and other
		// scanners can be passed in unchecked.
		return !(pos == -1 || pos >= str.length()
			|| str.charAt(pos) != _char);
	}

	/**
	 * Scans one attribute from its name and stops at the first part not yet typed, naming it by
	 * token id: prefix only, broken, name at text end, no '=', no quote, unclosed or closed value.
	 * For id="x" from 0 the name range is 0..1, the value range 4..4, and
	 * TOKEN_ATTRIBUTE_VALUE_END is set at the closing quote, index 5.
	 */
	public static XmlTokenInfo scanAttribute(String text, int startPos)
	{
		XmlTokenInfo info = new XmlTokenInfo ();
		int cur_pos = startPos;
		int length = text.length();
		cur_pos = scanXmlQNameIdentifier2(text, cur_pos);
		if (cur_pos == -1)
		{// ok if only prefix suphic encountered
			// A prefix followed by ':' with no local part yet, as in "ns:", is a partial state
			// rather than a broken one.
			int end = scanXmlIdentifier(text, startPos);
			if (end != -1 && checkChar(text, end + 1, ':'))
			{
				return info.setInfo(TOKEN_ATTRIBUTE_PREFIX_END, startPos);
			}
			return info.setInfo(TOKEN_ATTRIBUTE_STATE_BROKEN, startPos);
		}
		info.setNameRange(startPos, cur_pos);
		// The name reaches the end of the text, so it may still be being typed.
		if (cur_pos == length - 1)
		{
			return info.setInfo(TOKEN_ATTRIBUTE_NAME_INCOMPLETED, startPos);
		}
		int afterName = cur_pos + 1;
		cur_pos = skipWhitespaces(text, afterName);
		if (!checkChar(text, cur_pos, '='))
		{// XXX self closed tag not allowed and handling
			return info.setInfo(TOKEN_ATTRIBUTE_STATE3, afterName);
		}
		int afterEquals = cur_pos + 1;
		cur_pos = skipWhitespaces(text, afterEquals);
		if (!checkChar(text, cur_pos, '"') && !checkChar(text, cur_pos, '\''))
		{
			return info.setInfo(TOKEN_ATTRIBUTE_BEFORE_VALUE, afterEquals);
		}
		int valueStart = cur_pos;
		cur_pos = scanAttributeValue(text, cur_pos);
		// -1 means no matching closing quote follows, so the value is taken to run to the end of
		// the text, with tokenStart at the opening quote.
		if (cur_pos == -1)
		{
			// value incompleted
			info.setValueRange(valueStart + 1, length - 1);
			return info.setInfo(TOKEN_ATTRIBUTE_VALUE_START, valueStart);
		}
		else
		{
			// The range excludes both quotes; adjacent quotes give an end one below the start,
			// which buildValue reads as empty.
			info.setValueRange(valueStart + 1, cur_pos - 1);
			return info.setInfo(TOKEN_ATTRIBUTE_VALUE_END, cur_pos);
		}
	}

	public static int scanAttributeValue(String text, int cur_pos)
	{
		// Returns the index of the next quote of the same kind as the one at cur_pos, so a double
		// quote inside a single-quoted value does not end it; -1 if cur_pos is not a quote or the
		// value is unclosed.
		if (!checkChar(text, cur_pos, '"') && !checkChar(text, cur_pos, '\''))
		{
			return -1;
		}
		return skipTill(text, cur_pos + 1, text.charAt(cur_pos));
	}

	public static boolean isLastEmptyPosition(String text, int pos)
	{
		if (pos == text.length() - 1
			&& isXmlWhitespace(text.charAt(pos)))
		{
			return true;
		}
		return false;
	}

	/**
	 * Start position of tag name including starting '/' if it is presented
	 * =atTagstart if only start is presented, tag start&name otherwise
	 */

	public static XmlTokenInfo scanTagNameInfo(String text, int tagStart)
	{
		// tagStart may point at the '<' or straight at the '/' of an end tag, as scanTagStart
		// returns; reverse marks an end tag in either case.
		XmlTokenInfo tsinfo = new XmlTokenInfo();
		
		tsinfo.reverse = checkChar(text, tagStart , '/');
		int cur_pos = tagStart;
		boolean reverse2 = checkChar(text, tagStart + 1, '/');
		// A '/' at both tagStart and tagStart + 1 cannot begin a tag, so the result is a broken
		// tag start.
		boolean broken = tsinfo.reverse && reverse2;
		tsinfo.reverse = tsinfo.reverse || reverse2;
		if (broken)
		{
			tsinfo.reverse = true;
			return tsinfo.setInfo(TOKEN_TAG_START, cur_pos, true);
		}
		if (reverse2)
		{
			tsinfo.reverse = true;
			// Moves the start onto the '/' so the name is scanned from the character after it, as
			// in the slash-first case; for "</ab c" from 0 the name range becomes 2..3.
			tagStart++;
			cur_pos = tagStart;
		}
	
		int length = text.length();
		// Only the start marker has been typed, such as a lone "<" or "</" at the end of the text.
		if (cur_pos == length-1)
		{// posledny tag
			return tsinfo.setInfo(TOKEN_TAG_START, cur_pos);
		}
		// The strict scan needs whitespace or the end of the text after the name, so a name
		// directly followed by '>' or '/' fails here and is retried as a prefix.
		cur_pos = scanXmlQNameIdentifier(text, cur_pos+1);
		// after marker tag
		if (cur_pos == -1)// mozno uvod prefixu
		{// ok if only prefix suphic encountered
			// Accepts a prefix ended by ':', recording the prefix as the name range and the index
			// before the colon as tokenStart; with no colon the tag start is marked broken.
			cur_pos = scanElementPrefix(text, tagStart + 1);
			if (cur_pos == -1)
			{// broken element
				return tsinfo.setInfo(TOKEN_TAG_START, tagStart, true);
			}
			tsinfo.setNameRange(tagStart + 1, cur_pos);
			return tsinfo.setInfo(TOKEN_TAG_PREFIX_END, cur_pos);
		}
		// uz ma pripojene attributy
		int tokenid = cur_pos == text.length() - 1 ? TOKEN_TAG_NAME_INCOMPLETED
			: TOKEN_TAG_NAME_END;
		// For "<ab" from 0 the name reaches the end, giving TOKEN_TAG_NAME_INCOMPLETED with range
		// 1..2; with text after the name the id is TOKEN_TAG_NAME_END.
		tsinfo.setNameRange(tagStart + 1, cur_pos);
		return tsinfo.setInfo(tokenid, cur_pos);
	}

	public static boolean isXmlQuoteSymbol(int keycode)
	{
		// 0x22 and 0x27 are the character codes of '"' and '\''.
		return keycode == 0x22 || keycode == 0x27;
	}

}
