/*
 * Deletes a component's text. execute records the removed objects, widens the span over
 * surrounding blank indentation and whitespace, shifts later locations back, and blanks the span.
 * It keeps the cut text in oldText for the inherited undo and redo.
 */
package com.prireren.schema.modifier.operation.textsynchronizer;

import com.prireren.schema.model.impl.Component;
import com.prireren.schema.model.infoset.Location;
import com.prireren.schema.modifier.ISynchronizer;

public class Deleter extends Common
{
	public Deleter(Component owner, ISynchronizer textsync)
	{
		super(owner,textsync);
	}
	
	public void execute()
	{
		Location loc = storage.removeObjectAndChilds(component, removed);
		source = loc.getSource();
		offset = loc.getStartTagOffset();
		int length = loc.getLength();
		
		String line = synchronizer.getLineBefore(offset);
		// Pulls in an indentation-only prefix so that no blank line remains.
		if (isLineEmpty(line))
		{
			offset -= line.length();
			length += line.length();
		}

		int emptyafterlength = synchronizer.getEmptyLengthAfter(offset+length);
		length += emptyafterlength;
		
		newText = "";
		storage.offsetInSource(source, offset, -length);
		oldText = synchronizer.replace(offset, length, newText);
	}
	
}
