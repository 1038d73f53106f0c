package com.prireren.schema.modifier.operation.textsynchronizer;

import com.prireren.schema.model.impl.Component;
import com.prireren.schema.model.infoset.Source;
import com.prireren.schema.model.infoset.Storage;
import com.prireren.schema.modifier.ISynchronizer;

import java.util.Vector;

/**
 * One text edit on a source that keeps the infoset storage in step with the text. execute must set
 * offset, source, oldText, newText, added and removed so that undo and redo can replay it.
 */
public abstract class Common
{
	/** vector to store object that can be reloaded for undo. */
	protected Vector added = new Vector();
	/** vector to store object that can be reloaded for redo. */
	protected Vector removed = new Vector();
	/** the component. */
	protected Component component = null;
	/** the synchronizer to access text representation. */
	protected ISynchronizer synchronizer = null;
	/** the storage where added and removed can got for corresponding sourcecontent. */
	protected Storage storage = null;

	/** offset in source */
	protected int offset = 0;
	/** old text before alter (important for undo.)*/
	protected String oldText = "";
	/** new text after reload. */
	protected String newText = "";
	
	/** the current source. */
	protected Source source = null;
	
	public Common(Component owner, ISynchronizer textsync)
	{
		this.synchronizer = textsync;
		this.component = owner;
		storage = owner.getRoot().getInfoSet();
	}
	
	public abstract void execute();
	
	/**
	 * added is taken out before the shift and removed is put back after it, so only the locations
	 * still in storage are moved by the length difference.
	 */
	public void undo()
	{
		synchronizer.replace(offset, newText.length(), oldText);
		storage.removeCollection(added);
		storage.offsetInSource(source, offset, oldText.length()-newText.length());
		storage.addCollection(removed);
	}

	public void redo()
	{
		synchronizer.replace(offset, oldText.length(), newText);
		storage.removeCollection(removed);
		storage.offsetInSource(source, offset, newText.length()-oldText.length());
		storage.addCollection(added);
	}

	/**
	 * Display width of the line with tab stops every 4 columns, e.g. "ab\tc" gives 2, then 4 at
	 * the tab, then 5.
	 */
	public int getLineLength(String line)
	{
		int result = 0;
		for (int lpg=0; lpg<(line.length()); lpg++)
		{
			char c = line.charAt(lpg);
			if (c == '\t')
			{
				// a tab advances to the next multiple of 4
				result = (result/4)*4 + 4;
			}
			else
			{
				result ++;
			}
		}
  		return result;
	}
	
	/**
	 * Also true for an empty line.
	 */
	public boolean isLineEmpty(String line)
	{
		for (int lpg=0; lpg<line.length(); lpg++)
		{
			char c = line.charAt(lpg);
			switch (c)
			{
				case ' ':
				case '\t':
					break;
				default:
					return false;
			}
		}
  		return true;
	}
	
	/**
	 * Gives an empty string when num is zero or negative.
	 */
	public String getSpaces(int num)
	{
		StringBuffer result = new StringBuffer();
		for (int lpg=0; lpg<(num); lpg++)
		{
			result.append(' ');
		}
		return result.toString();
	}
}
