/*
 * Passes characters through from a wrapped Reader while recording the absolute offsets of every
 * '<', every '>' and of line starts, so callers can turn a parser's line and column into a
 * character offset and find the nearest tag boundary before it. All three records live in int
 * arrays that start at 256 entries and double when full, and position carries offsets across read
 * calls.
 */
package com.prireren.schema.reader;

import java.io.IOException;

public class ProxyReader extends java.io.Reader
{
	/*************************************************************************************************
	 * Protected
	 *************************************************************************************************/
	
	protected java.io.Reader reader = null;
	
	protected int position = 0;
	
	protected int[] openTagPositions = null;
	
	protected int openTagCapacity = 0;
	
	protected int openTagCount = 0;
	
	protected int[] closeTagPositions = null;
	
	protected int closeTagCapacity = 0;
	
	protected int closeTagCount = 0;
	
	protected int[] lineStarts = null;
	
	protected int lineStartCapacity = 0;
	
	protected int lineCount = 0;
	
	/**
	 * Offset of the most recent '\r', or -1; used to detect a carriage return not followed by
	 * '\n'.
	 */
	protected int lastCarriageReturn = -1;

	/*************************************************************************************************
	 * Public
	 *************************************************************************************************/

	protected ProxyReader(java.io.Reader reader)
	{
		this.reader = reader;
		openTagPositions = new int[256];
		openTagCapacity = openTagPositions.length;
		closeTagPositions = new int[256];
		closeTagCapacity = closeTagPositions.length;
		lineStarts = new int[256];
		lineStartCapacity = lineStarts.length;
	}

	public int getOffset(int lineNumber, int columnNumber)
	{
		lineNumber--;
		columnNumber--;
		if (lineCount <= lineNumber)
		{
			return -1;
		}
		return (lineStarts[lineNumber] + columnNumber);
	}

	/**
	 * Offsets are recorded in increasing order, so scanning backwards returns the greatest '<'
	 * strictly before offset, or -1.
	 */
	public int getLastOpenTagPos(int offset)
	{
		for (int i = (openTagCount - 1); i >= 0; i--)
		{
			if (openTagPositions[i] < offset)
			{
				return openTagPositions[i];
			}
		}

		return -1;
	}

	public int getLastCloseTagPos(int offset)
	{
		for (int i = (closeTagCount - 1); i >= 0; i--)
		{
			if (closeTagPositions[i] < offset)
			{
				return closeTagPositions[i];
			}
		}

		return -1;
	}

	/**
	 * Does nothing, so the wrapped reader is not closed by this object.
	 */
	public void close() throws IOException
	{
	}

	public int read(char[] ch, int off, int len) throws IOException
	{
		int count = reader.read(ch, off, len);
		
		if (count <= 0)
		{
			return count;
		}
		
		for (int i = 0; i < count; i++)
		{
			char letter = ch[off + i];
			
			// A '\r' not followed by '\n' starts a line at the next character; absolute offsets
			// make this work when the '\r' ended the previous chunk.
			if (lastCarriageReturn == position + i - 1 && letter != '\n')
			{
				if (lineCount == lineStartCapacity)
				{
					int[] lines = new int[lineStartCapacity * 2];
					System.arraycopy(lineStarts, 0, lines, 0, lineStartCapacity);
					lineStarts = lines;
					lineStartCapacity *= 2;
				}

				lineStarts[lineCount] = position + i;
				lineCount++;
			}

			if (letter == '<')
			{
				if (openTagCount == openTagCapacity)
				{
					int[] opens = new int[openTagCapacity * 2];
					System.arraycopy(openTagPositions, 0, opens, 0, openTagCapacity);
					openTagPositions = opens;
					openTagCapacity *= 2;
				}

				openTagPositions[openTagCount] = position + i;
				openTagCount++;
			}
			else
			{
				if (letter == '>')
				{
					if (closeTagCount == closeTagCapacity)
					{
						int[] closes = new int[closeTagCapacity * 2];
						System.arraycopy(closeTagPositions, 0, closes, 0, 
								closeTagCapacity);
						closeTagPositions = closes;
						closeTagCapacity *= 2;
					}

					closeTagPositions[closeTagCount] = position + i;
					closeTagCount++;
				}
				else if (letter == '\r')
				{
					lastCarriageReturn = position + i;
				}
				else if (letter == '\n')
				{
					
					// A '\n' at offset 0 also records offset 0, so lineStarts holds 0 and 1 for an
					// input beginning with a newline.
					if (position + i == 0)
					{
						lineStarts[0] = 0;
						lineCount++;
					}

					if (lineCount == lineStartCapacity)
					{
						int[] lines = new int[lineStartCapacity * 2];
						System.arraycopy(lineStarts, 0, lines, 0, lineStartCapacity);
						lineStarts = lines;
						lineStartCapacity *= 2;
					}

					lineStarts[lineCount] = position + i + 1;
					lineCount++;
				}
			}

		}

		// position advances only after the loop, since offsets inside it are computed as position
		// + i.
		position += count;
		return count;
	}

}
