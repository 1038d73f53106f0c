package com.prireren.schema.model.infoset;

/**The Location item represents the XML Infoset location information for an XML Schema item.
 */
public class Location
{
	/**source*/
	protected Source source = null;
	/**start tag offset*/
	protected int startTagOffset = -1;
	/**start tag length*/
	protected int startTagLength = -1;
	/**end tag offset*/
	protected int endTagOffset = -1;
	/**end tag length*/
	protected int endTagLength = -1;

	/**Constructor*/
	protected Location()
	{
	}

	/**Whether location information is formed
	 * @return true if yes
	 */
	public boolean getFormed()
	{
		// -1 marks an unset value. A location is formed only after both setStartTag and setEndTag
		// have given non-negative values.
		if (startTagOffset < 0)
			return false;
		if (startTagLength < 0)
			return false;
		if (endTagOffset < 0)
			return false;
		if (endTagLength < 0)
			return false;
		return true;
	}

	/**Whether end tag is present or not
	 * @return true if end tag present
	 */
	public boolean getEndPresent()
	{
		// An end tag that is unset (-1) or not after the start tag counts as absent, as with an
		// empty element.
		if (endTagOffset <= startTagOffset)
			return false;
		return true;
	}

	/**Length of end tag
	 * @return length of end tag
	 */
	public int getEndTagLength()
	{
		return endTagLength;
	}

	/**Offset of end tag
	 * @return offset of end tag
	 */
	public int getEndTagOffset()
	{
		return endTagOffset;
	}

	/**Source
	 * @return source
	 */
	public Source getSource()
	{
		return source;
	}

	/**Length of start tag
	 * @return length of start tag
	 */
	public int getStartTagLength()
	{
		return startTagLength;
	}

	/**Offset of start tag
	 * @return offset of start tag
	 */
	public int getStartTagOffset()
	{
		return startTagOffset;
	}

	/**Length of element
	 * @return length of element
	 */
	public int getLength()
	{
		if (startTagOffset < 0)
			return 0;
		// Without an end tag, the element spans only its start tag.
		if (endTagOffset < 0)
			return startTagLength;
		// The span runs from the start tag to the end of the end tag. For example, start 10 with
		// an end tag at 40 of length 6 gives 40+6-10 = 36.
		return endTagOffset+endTagLength-startTagOffset;
	}

	/**Sets source
	 * @param s new source
	 */
	public void setSource(Source s)
	{
		source = s;
	}

	/**Sets data of the start tag
	* @param offset offset
	* @param length length
	*/
	public void setStartTag(int offset, int length)
	{
		startTagOffset = offset;
		startTagLength = length;
	}

	/**Sets data of the end tag
	* @param offset offset
	* @param length length
	*/
	public void setEndTag(int offset, int length)
	{
		endTagOffset = offset;
		endTagLength = length;
	}
}
