package com.prireren.xml.providers;

import com.prireren.core.utils.log.Debug;

import org.xml.sax.Locator;

/***
 * Implementation of a store that contains the information associated with 
 * a node begin - end theorical position in the XML Document.
 * The structure is orthogonal it means :
 * 
 *  starLine,startColumn --------------------
 *  |                                       | 
 *  |                                       |
 *  |                                       |
 *  -------------------  endLine,endColumn.
 *  
 */
public class NodePositionInfo
{
    /**
     * The only mode for which isValid can return true.
     */
    public static final int MODE_LINE_COLUMN = 0x00100000;
    
    /**
     * -1 marks an unset value in all four position fields.
     */
    private int startLine = -1;
    private int startColumn = -1;
    
    private int endLine = -1;
    private int endColumn = -1;
    
    private int mode = MODE_LINE_COLUMN;
    
    /**
     * Create a node Position information storage.
     * @param locator locator giving the start position
     */
    public NodePositionInfo(Locator locator)
    {
        this.mode = MODE_LINE_COLUMN;
        
        // start informations
        this.setFirstPair(locator);
    }
    
    /**
     * Create a node Position information storage.
     * @param mode 
     * @param firstInfo
     * @param secondInfo
     */
    public NodePositionInfo(int mode,int firstInfo,int secondInfo)
    {
        // Any mode other than MODE_LINE_COLUMN makes isValid return false.
        this.setFirstPair(firstInfo,secondInfo);
        this.mode = mode;
    }

    public void setFirstPair(int firstInfo,int secondInfo)
    {
        this.startLine = firstInfo;
        this.startColumn = secondInfo;
    }

    public void setFirstPair(Locator locator)
    {
        // A SAX Locator returns -1 for an unknown line or column, and such a start leaves isValid
        // false.
        this.startLine = locator.getLineNumber();
        this.startColumn = locator.getColumnNumber();
    }
    
    public void setLastPair(int firstInfo,int secondInfo)
    {
        this.endLine = firstInfo;
        this.endColumn = secondInfo;
    }

    public void setLastPair(Locator locator)
    {
        this.endLine = locator.getLineNumber();
        this.endColumn = locator.getColumnNumber();
    }
    
    public void debug()
    {
        Debug.print("ELEMENT " + this.startLine + ":" + this.startColumn + " - " + this.endLine + ":" + this.endColumn);
    }
    
    /**
     * @return true if the element has correct informations.
     */
    public boolean isValid()
    {
        switch( mode )
        {
	        case MODE_LINE_COLUMN: return this.startLine >= 0 && this.startColumn >= 0;
	        	            
	        default: 
        }        
        return false;
    }
    
    /**
     * @param offset
     * @return offset in the document.
     */
    public int getAbsoluteOffset(int offset)
    {
        // Only the start column is used; the start line is ignored. For example, startColumn 5
        // with offset 3 gives 8.
        int column = this.startColumn;
        return column + offset;
    }

    /**
     * This method returns the end line of the element.
     * If the element does not have any content then the value of the end line is 
     * the value of the beginning of the line.
     * 
     * @return end line position information for the element.
     */
    public int getEndLine()
    {
        // With no end pair, or an empty region, the start line is reported instead.
        return this.hasContent()?this.endLine:this.startLine;
    }

    /**
     * @return start line position information for the element.
     */
    public int getStartLine()
    {
        return this.startLine;
    }

    /**
     * @return start column position information for the element.
     */
    public int getStartColumn()
    {
        return this.startColumn;
    }

    /**
     * This method returns the end column of the element.
     * @return end column position information for the element.
     */
    public int getEndColumn()
    {
        // Unlike getEndLine, this returns the raw value, which is -1 when no end pair is set.
        return this.endColumn;
    }
    
    /**
     * The helper only uses Element. and return true if the node is an element.
     * @return true
     */
    public boolean isElement()
    {
        return true;
    }

	/**
	 * This methods performs check on the last pair line, column.
	 * An element has a content if and only if  startLine,StartColumn pair is different from endLine, endColumn pair.
	 * @return true if the element has at least one character in the content.
	 * If the text contains anyother information ( spaces, carriage return) the method returns
	 * true. It is necessary to check the length of the Text Node value if the only check is the non empty aspect.
	 */
    public boolean hasContent()
    {
		// The end pair counts as unset only when both values are -1.
		if( this.endLine == -1 && this.endColumn == -1 )
		{
			return false;	// there is no end pair info set.
		}
		
		if( this.endLine == this.startLine && this.endColumn == this.startColumn )
		{
			return false; // The region is empty. there is no content in it.
		}
		
		return true;         
    }
    
    /**
     * @param c
     * @return true if the character is correct to end a markup structure.
     */
    public boolean isCorrectEndChar(char c)
    {
        return c == '>';
    }
    
    /**
     * @param c
     * @return true if the character is correct to start a markup structure.
     */
    public boolean isCorrectStartChar(char c)
    {
        return c == '<';
    }
    
    public String toString()
    {
        return "info(" + this.startLine + "," + this.startColumn + "  " + this.endLine + "," + this.endColumn + ")";
    }
    
   /**
    * Return true if the node contains the specified position information.
    * @see #getStartLine()
    * @see #getStartColumn()
    * @see #getEndLine()
    * @see #getEndColumn()
    * @see #hasContent()
    *  
    * @param line line number.
    * @param column column number.
    * @return true if the position is inside the content region.
    */
    public boolean containsContent(int line,int column)
    {
	    if( !hasContent() )  { return false; }
	    
	    // The region is half-open: the start column is included and the end column excluded. For
	    // example, 2:4 to 2:9 contains columns 4 to 8 on line 2.
	    if( line < getStartLine() || line > getEndLine() )  {  return false; }
	    else if( line > getStartLine() && line < getEndLine() ) 
	    {
	    	return true;	// between line include second and penultimate line.
	    }
	    else if( line == getEndLine() && getEndLine() == getStartLine() && column < getEndColumn() && column >= getStartColumn() )
	    {
	    	return true;  // start and last line are identical and column is correct i.e. inside boundaries.
	    }
	    else if( getStartLine() != getEndLine() )
	    {
	    	// identify inside line position if between start and end
		    if( line == getStartLine() )
		    {
		    	return column >= getStartColumn();
		    }
		    else if( line == getEndLine() )
		    {
		    	return column < getEndColumn();
		    }
	    }	    
	    
	    return false;	// not in range of any scenario
    }
}
